package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ImageChooserListener (the library is not served on this
 * machine). Called on a background thread.
 */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
