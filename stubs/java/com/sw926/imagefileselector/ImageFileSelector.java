// Stand-in for ImageFileSelector (com.sw926.imagefileselector), which no registry serves.
// Written from the app's calls (Main's profile photo): selectImage asks the system for an image;
// onActivityResult reads the chosen one, scales it down to fit setOutPutImageSize, saves it as a
// JPEG at setQuality in the cache folder and hands the file's path to Callback.onSuccess, or calls
// onError when the image cannot be read or saved.
package com.sw926.imagefileselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileSelector {

    public interface Callback {
        void onSuccess(String file);

        void onError();
    }

    private static final int REQUEST_SELECT_IMAGE = 0x1F5E;

    private final Context context;
    private int maxWidth, maxHeight;
    private int quality = 90;
    private Callback callback;

    public ImageFileSelector(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOutPutImageSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void selectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /** Results of other requests, and a cancelled pick, are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK) return;
        Uri uri = data == null ? null : data.getData();
        File file = uri == null ? null : save(uri);
        if (file == null) {
            callback.onError();
        } else {
            callback.onSuccess(file.getAbsolutePath());
        }
    }

    private File save(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halving while both sides stay at least the wanted size keeps memory low.
            if (maxWidth > 0 && maxHeight > 0) {
                while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                        && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                    options.inSampleSize *= 2;
                }
            }
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) return null;
            Bitmap scaled = scaleToFit(bitmap);

            File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null;
            }
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("No stream for " + uri);
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Scales down, keeping the aspect ratio, until the image fits the output size. */
    private Bitmap scaleToFit(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) return bitmap;
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** Nothing is pending between the request and its result, so there is no state to keep. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Picking through ACTION_GET_CONTENT asks for no permission. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
