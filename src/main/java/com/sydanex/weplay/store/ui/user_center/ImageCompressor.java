/*
 * Reports through a Luban OnCompressListener on the caller's thread: onStart, then either
 * onSuccess with the new file or onError with whatever was thrown.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import top.zibin.luban.OnCompressListener;

/** Shrinks a picture to at most 1280 px a side, as a JPEG in the app's cache. */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    public static void compress(Context context, String path, OnCompressListener listener) {
        listener.onStart();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the size, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. 5000 px goes 1, 2, 4 and ends at
            // 1250, while 3000 px also needs 4 and ends at 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // If the file cannot be decoded, this exception reaches onError.
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + path);
            }
            // The time-stamped name gives each result its own file; earlier results are not
            // removed here.
            File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // JPEG at quality 80; the stream is closed before onSuccess runs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            listener.onSuccess(out);
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
