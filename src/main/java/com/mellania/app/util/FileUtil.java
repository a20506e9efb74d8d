package com.mellania.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Reads and writes the app's private files by name (MyProfile.json, MyCredits.json,
 * GroupProfile.json, MyLocations.json).
 */
public class FileUtil {

    /**
     * Folder under the cache dir where the image chooser keeps its copies of picked images.
     */
    private static final String IMAGE_CHOOSER_FOLDER = "imagechooser";

    /**
     * Never null: a missing, empty or unparsable file gives an empty object.
     */
    public static JSONObject readFileAsJSONObject(Context context, String fileName) {
        return JSONWrapper.newJSONObject(readFileAsString(context, fileName));
    }

    /**
     * Returns the whole file as UTF-8 text, or "" when it does not exist or cannot be read.
     */
    public static String readFileAsString(Context context, String fileName) {
        String result = "";
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copy(context.openFileInput(fileName), outputStream);
            result = outputStream.toString("UTF-8");
        } catch (Exception e) {
            // A file that was never written is the usual case here.
        }
        return result;
    }

    /**
     * Copies the stream to its end into outputStream, then closes the stream.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
    }

    /**
     * Replaces the file with data (UTF-8).
     */
    public static void writeToFile(Context context, String data, String fileName) {
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes("UTF-8"));
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files the image chooser copied picked images into. They are only needed until
     * the upload has read them.
     */
    public static void deleteImageChooserTemp(Context context) {
        File folder = new File(context.getCacheDir(), IMAGE_CHOOSER_FOLDER);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
