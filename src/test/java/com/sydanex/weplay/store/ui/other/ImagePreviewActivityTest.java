/*
 * Writes a 40×30 PNG to the cache directory and opens ImagePreviewActivity with its full path as
 * "path". It ticks the original-size CheckBox and clicks the title bar's third child. The activity
 * must then finish with RESULT_OK and a result intent carrying the same path and isOri set to
 * true.
 */
package com.sydanex.weplay.store.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The picked picture's preview: "发送" answers with its path and the original-size choice. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    @Test
    public void sendAnswersWithThePathAndOriginal() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("path", file.getPath());
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        CheckBox original = activity.findViewById(R.id.isOri);
        // Only the label's prefix is checked, so the text after the parenthesis can vary.
        assertTrue(original.getText().toString().startsWith("原图发送("));
        // The box is ticked before the title bar's third child is clicked, so the result must
        // carry isOri true.
        original.setChecked(true);

        ((ViewGroup) activity.getTitleBar()).getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        // The result code and intent are the ones the activity passed to setResult before
        // finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(file.getPath(), result.getStringExtra("path"));
        assertTrue(result.getBooleanExtra("isOri", false));
    }
}
