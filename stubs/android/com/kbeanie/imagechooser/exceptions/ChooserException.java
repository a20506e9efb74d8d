package com.kbeanie.imagechooser.exceptions;

/**
 * Stand-in for image-chooser-library's ChooserException (the library is not served on this
 * machine): the picker could not be started.
 */
public class ChooserException extends Exception {

    public ChooserException(String detailMessage) {
        super(detailMessage);
    }
}
