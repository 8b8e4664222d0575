/*
 * A Robolectric test checks that DownloadView fetches a file from its bound URL and saves it in
 * the app's external files directory, named after the third bind argument. It then starts an
 * install intent through the app's file provider. A temporary file of 20000 seeded random bytes,
 * reached by a file URI, stands as the download, and the saved copy is compared byte for byte.
 */
package com.talvetro.yogeng.module.game.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {
    @Test
    public void aGameIsDownloadedFromItsUrlAndHandedToTheInstaller() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Robolectric reports that this app may request package installs.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = File.createTempFile("game", ".apk");
        byte[] bytes = new byte[20000];
        // A fixed seed makes the content the same on every run.
        new java.util.Random(1).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);

        DownloadView view = new DownloadView(activity);
        activity.setContentView(view);
        // The third argument, "42", becomes the saved name 42.apk, as checked below.
        view.bind(apk.toURI().toString(), "com.example.notinstalled", "42");
        view.findViewById(R.id.tv_download).performClick();

        Intent[] install = new Intent[1];
        // The download runs asynchronously, so the test polls until an activity is started.
        AppServerSetup.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over through a content URI from the app's file provider, not a file
        // path.
        assertEquals("com.talvetro.yogeng.file.provider", install[0].getData().getAuthority());
        assertArrayEquals(bytes, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "42.apk").toPath()));
    }
}
