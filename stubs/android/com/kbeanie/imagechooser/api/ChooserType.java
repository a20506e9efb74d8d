package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChooserType (the library is not served on this machine):
 * the chooser type, which is also the request code of the picker activity.
 */
public final class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;

    private ChooserType() {
    }
}
