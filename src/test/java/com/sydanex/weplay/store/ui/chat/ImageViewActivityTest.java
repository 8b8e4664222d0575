/*
 * Writes a 64×48 PNG into the app cache directory and opens ImageViewActivity with only the file
 * name as the "filename" extra. It checks that the ImageView shows a bitmap of that size and that
 * clicking the root view finishes the activity. Matching the width and height ties the shown
 * bitmap to the written file.
 */
package com.sydanex.weplay.store.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The picture viewer: a cached file by its name; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    @Test
    public void showsTheCachedPictureAndATapCloses() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("filename", "chat_picture.png");
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();

        // The cast chain expects a BitmapDrawable. Any other drawable type fails here with a
        // ClassCastException rather than at the size check.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        activity.findViewById(R.id.root).performClick();
        assertTrue(activity.isFinishing());
    }
}
