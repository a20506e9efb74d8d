package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for image-chooser-library's ImageChooserManager (the library is not served on this
 * machine). choose() opens the system picture picker (ACTION_PICK) for result with the chooser
 * type as request code; submit() copies the picked content into the temp folder
 * &lt;cache dir&gt;/imagechooser on a background thread and reports the copy, or the failure, to
 * the listener from that thread. Thumbnails are never made.
 */
public class ImageChooserManager {

    /**
     * Folder name under Context.getCacheDir() that holds the copies.
     */
    private static final String TEMP_FOLDER = "imagechooser";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final int mType;
    private ImageChooserListener mListener;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        mActivity = activity;
        mFragment = null;
        mType = type;
    }

    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        mActivity = null;
        mFragment = fragment;
        mType = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        mListener = listener;
    }

    /**
     * @throws ChooserException when no listener is set or no picker app is installed
     */
    public void choose() throws ChooserException {
        if (mListener == null) {
            throw new ChooserException("ImageChooserListener not set");
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, mType);
            } else {
                mActivity.startActivityForResult(intent, mType);
            }
        } catch (ActivityNotFoundException e) {
            throw new ChooserException(e.getMessage());
        }
    }

    /**
     * Takes the picker's result data for this chooser's request code.
     */
    public void submit(int requestCode, Intent data) {
        final Uri uri = data == null ? null : data.getData();
        if (requestCode != mType || uri == null) {
            mListener.onError("No picture was picked");
            return;
        }
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mListener.onImageChosen(new ChosenImage(copyToTempFolder(context, uri)));
                } catch (IOException e) {
                    mListener.onError(e.getMessage());
                }
            }
        }, "ImageChooserManager").start();
    }

    /**
     * Deletes every copy made earlier.
     */
    public void clearOldFiles() {
        File[] files = getTempFolder(getContext()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private Context getContext() {
        return mFragment != null ? mFragment.getActivity().getApplicationContext() : mActivity.getApplicationContext();
    }

    private static File getTempFolder(Context context) {
        return new File(context.getCacheDir(), TEMP_FOLDER);
    }

    private static String copyToTempFolder(Context context, Uri uri) throws IOException {
        File folder = getTempFolder(context);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(folder, System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
