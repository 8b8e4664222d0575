package com.talvetro.yogeng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.track.config.DebugConfig;
import com.gsd.talvetro.weplay.env.EnvManager;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;
import com.telrino.hotfix.util.PluginVersions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.AccountServer;
import stubs.AppServer;
import stubs.HotfixReportServer;
import stubs.StatServer;

/**
 * The app's start under Robolectric (README "Starting the app"), not a test: surefire runs it only
 * when asked ({@code mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}).
 * The host's part: it starts the stand-in servers, points the settings at them, launches the
 * manifest's launcher activity and prints what each screen shows as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer app = new AppServer();
        AccountServer accounts = new AccountServer();
        StatServer stats = new StatServer();
        HotfixReportServer hotfix = new HotfixReportServer();
        EnvManager.getInstance().setBaseUrl(app.url());
        DebugConfig.baseUrl = stats.url();
        PluginVersions.reportUrl = hotfix.url() + "report";
        launch(accounts.url());
        for (AutoCloseable server : new AutoCloseable[]{app::stop, accounts::stop, stats::stop, hotfix::stop}) {
            server.close();
        }
    }

    /**
     * Launches the manifest's launcher activity and opens each screen it starts. The splash's
     * IdsLingdo.initialize sets the sign-in URL to unifylogin.json's, so the host points it at
     * signInUrl before each screen the app opens after that.
     */
    public static void launch(String signInUrl) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        // Up to a minute (10 ms a tick, each also runs the app's clock 100 ms on) for the next
        // screen, and 5 s more after each.
        for (int tick = 0; tick < 6000; tick++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) {
                    UnifyLoginConfig.UNIFYLOGIN_URL = signInUrl;
                    open(started);
                    tick = Math.max(tick, 5500);
                }
            }
            Thread.sleep(10);
        }
    }

    /** Creates and shows the activity the intent names, and prints what it shows. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text);
        return activity;
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
