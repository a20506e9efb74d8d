package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChosenImage (the library is not served on this machine):
 * the local copy of a picked picture.
 */
public class ChosenImage {

    private final String mFilePathOriginal;

    ChosenImage(String filePathOriginal) {
        mFilePathOriginal = filePathOriginal;
    }

    /**
     * Absolute path of the copy in the chooser's temp folder.
     */
    public String getFilePathOriginal() {
        return mFilePathOriginal;
    }
}
