/*
 * Full-screen activity that shows one chat image and closes when the root layout is tapped. A
 * non-empty "filename" extra is resolved through FileUtil, decoded at reduced size and rotated by
 * its EXIF orientation. Otherwise the "url" extra is handed to ImageLoader. decodeScaledBitmap
 * uses one Options object for two decodes: a bounds-only pass to read the size, then a pixel pass
 * with a power-of-two sample size.
 */
package com.sydanex.weplay.store.ui.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gsd.talvetro.weplay.util.FileUtil;
import com.gsd.talvetro.weplay.util.ImageLoader;
import com.talvetro.yogeng.R;

import java.io.IOException;

public class ImageViewActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window flags are set before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.chat_image_view_activity);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This id comes from the com.gsd.utils R class, not the app R class used for the rest of
        // the layout.
        ImageView imageView = (ImageView) findViewById(com.gsd.utils.R.id.image);

        String filePath = getIntent().getStringExtra("filename");
        // A null or empty filename falls through to the url branch.
        if (!TextUtils.isEmpty(filePath)) {
            String path = FileUtil.getFilePath(filePath);

            Bitmap bitmap = decodeScaledBitmap(path);

            // A null result means the decode failed (a toast was already shown) or EXIF could not
            // be read; the view is left empty.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            String url = getIntent().getStringExtra("url");
            ImageLoader.getInstance().load(url, imageView);
        }


    }

    private Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int scaledWidth = 0;
        int scaledHeight = 0;
        // The target box is half the screen on the longer side, with the aspect ratio kept. For
        // example, a 4000x3000 image on a 1080-pixel-wide screen gives 540x405. Portrait or square
        // images use half the screen height instead.
        if (width > height) {
            scaledWidth = dm.widthPixels / 2;
            scaledHeight = scaledWidth * height / width;
        } else {
            scaledHeight = dm.heightPixels / 2;
            scaledWidth = scaledHeight * width / height;
        }

        int scale = 1;
        // The sample size doubles while both halved dimensions divided by it still exceed the
        // target. For 4000x3000 against 540x405, the halves are 2000x1500; scale 1 passes, scale 2
        // passes (1000>540, 750>405), and scale 4 stops (500<540). That decodes to 1000x750.
        if (height > scaledHeight || width > scaledWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / scale) > scaledHeight
                    && (halfWidth / scale) > scaledWidth) {
                scale *= 2;
            }
        }

        try {
            // The same Options is reused, so bounds-only mode must be switched off or no bitmap is
            // returned.
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;

            Matrix m = new Matrix();

            Bitmap bmp = BitmapFactory.decodeFile(path, options);

            if (bmp == null) {
                Toast.makeText(this, "文件没有找到", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Only the 90, 180 and 270 EXIF orientations are applied; every other value leaves the
            // bitmap unrotated.
            ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);

                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    break;
                default:
                    break;
            }
            // The matrix is applied with filtering; for unrotated orientations it is the identity,
            // so only a same-size copy is made.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);


            return bmp;

        } catch (IOException e) {
            return null;
        }

    }


}
