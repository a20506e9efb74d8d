/*
 * Image helpers for unit conversion, output file locations, blurring, size fitting and
 * downsampling. Output files go in a folder named after the app under the shared Pictures
 * directory, which getOutputImagePath creates on demand. getOutputImageFile and resizeImageFile
 * build timestamped names inside that folder that include the user id.
 */
package com.mellania.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mellania.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageUtil {
    public static int convertDpToPx(Context context, int dp) {
        // Scales by the screen's horizontal physical dpi over 160, not by the density bucket; at
        // an xdpi of 320, 10 dp gives 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static File getOutputImageFile(Context context) {
        // To be safe, you should check that the SDCard is mounted using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = getOutputImagePath(context);

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "android_image_" + UserProfile.getUserId(context) + "_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public static File getOutputImagePath(Context context) {
        // To be safe, you should check that the SDCard is mounted using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        // Create the storage directory on SDCard if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("debug", "failed to create directory");
                // Callers get null when the folder is missing and cannot be made.
                return null;
            }
        }
        return mediaStorageDir;
    }

    public static Bitmap createBlurBitmap(Context context, Bitmap inputBitmap) {
        // The blur writes into this new bitmap of the same size, not into the input.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(25f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

    public static Rect scaleToTargetSize(int originalWidth, int originalHeight, int maxDimension) {
        int newWidth = -1;
        int newHeight = -1;
        float multFactor;
        // The longer side becomes maxDimension and the shorter side keeps the aspect ratio,
        // truncated: 400x800 with 200 gives a factor of 0.5 and 100x200.
        if (originalHeight > originalWidth) {
            newHeight = maxDimension;
            multFactor = (float) originalWidth / (float) originalHeight;
            newWidth = (int) (newHeight * multFactor);
        } else if (originalWidth > originalHeight) {
            newWidth = maxDimension;
            multFactor = (float) originalHeight / (float) originalWidth;
            newHeight = (int) (newWidth * multFactor);
        } else if (originalHeight == originalWidth) {
            newHeight = maxDimension;
            newWidth = maxDimension;
        }
        return new Rect(0, 0, newWidth, newHeight);
    }

    public static String resizeImageFile(Context context, String fileSrcPath) {
        int desired_width = 600;
        int desired_height = 600;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileSrcPath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // inSampleSize doubles while both half-dimensions still exceed 600 after dividing. For
        // 2400x1800 the halves are 1200 and 900; at 1 both exceed, so it becomes 2; at 2, 1200/2
        // is 600, which is not over, so decoding uses 2 and yields about 1200x900.
        if (height > desired_height || width > desired_width) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > desired_height && (halfWidth / inSampleSize) > desired_width) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap smaller_bm = BitmapFactory.decodeFile(fileSrcPath, options);
        String smaller_path;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            String fileName = UserProfile.getUserId(context) + "_" + timeStamp + ".jpg";
            File small_picture = new File(getOutputImagePath(context).getAbsolutePath() + File.separator + fileName);
            FileOutputStream f_out = new FileOutputStream(small_picture);
            smaller_bm.compress(Bitmap.CompressFormat.PNG, 100, f_out);
            f_out.flush();
            f_out.close();
            smaller_bm.recycle();
            smaller_path = small_picture.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            smaller_path = null;
        }

        return smaller_path;
    }
}
