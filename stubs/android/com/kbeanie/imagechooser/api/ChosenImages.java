package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChosenImages (the library is not served on this machine).
 * The result of a multiple pick; this stand-in picks one picture at a time, so the class is only
 * the type that ImageChooserListener.onImagesChosen names.
 */
public class ChosenImages {

    private ChosenImages() {
    }
}
