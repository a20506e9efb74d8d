package com.mellania.app.view;

/**
 * Frame animation built in code (HomeActivity's dolphin hint): frames are added with addFrame,
 * setOneShot(true) stops on the last frame, start() runs it once the drawable is attached to an
 * ImageView. All of that is the platform AnimationDrawable's own work.
 */
public class AnimationDrawable extends android.graphics.drawable.AnimationDrawable {

    public AnimationDrawable() {
        super();
    }
}
