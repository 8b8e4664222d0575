/*
 * Signs in to the app server and drives EditProfileActivity, EditNickNameActivity and
 * EditSignActivity. After each change it waits with AppServerSetup.await until UserManager's
 * cached user shows the change, then compares with the server's stored profile for the same uid.
 * The area and birthday dialog fragments are found by tag, and their wheels are set by index
 * before confirm. The avatar is chosen by answering the started pick activity with a file Uri.
 */
package com.sydanex.weplay.store.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.weplay.store.im.ImTest;
import com.sydanex.weplay.store.ui.chat.ChatActivity2Test;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/** Profile editing against the app server: gender, area, birthday, avatar, nick name and signature. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Registered only in the first test, and unregistered in its finally block.
     */
    private final ImTest.Events events = new ImTest.Events();

    /**
     * Reads the server's stored profile map for the signed-in uid. Each call fetches it again, so
     * it reflects the latest update.
     */
    private Map<String, String> serverProfile() throws Exception {
        return AppServerSetup.server().getUser(UserManager.getUid()).profile;
    }

    @Test
    public void genderAreaBirthdayAndAvatarGoToTheServerAndTheCache() throws Exception {
        ChatActivity2Test.signIn("ids-profile");
        EventBus.getDefault().register(events);
        try {
            EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
            // Selecting "女" stores gender "1" on the server and in the cache, while the label
            // shows "女". The first event posted must carry code 4.
            activity.onGenderSelected("女");
            AppServerSetup.await(() -> "1".equals(UserManager.getCurrentUserInfo().getGender()));
            assertEquals("1", serverProfile().get("gender"));
            assertEquals("女", activity.tvGender.getText().toString());
            assertEquals(4, events.events.get(0).code);

            activity.findViewById(R.id.btn_location).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SetArearDialogFragment area = (SetArearDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SetArearDialogFragment");
            // Province index 10, with the city wheel left unchanged, gives 江苏省 and 南京市. The label
            // joins the two with "-".
            area.mViewProvince.setCurrentItem(10);
            area.mBtnConfirm.performClick();
            AppServerSetup.await(() -> "南京市".equals(UserManager.getCurrentUserInfo().getCity()));
            assertEquals("江苏省", serverProfile().get("province"));
            assertEquals("江苏省-南京市", activity.tvLocation.getText().toString());

            activity.findViewById(R.id.btn_age).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SetBirthdayDialogFragment birthday = (SetBirthdayDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SetBirthdayDialogFragment");
            // Year index 90 with month and day at index 0 gives 1990-01-01, so the year list
            // counts up from 1900. The cached constellation is derived from that date as 摩羯座.
            birthday.mViewYear.setCurrentItem(90);
            birthday.mViewMonth.setCurrentItem(0);
            birthday.mViewDay.setCurrentItem(0);
            birthday.mBtnConfirm.performClick();
            AppServerSetup.await(() -> "1990-01-01".equals(UserManager.getCurrentUserInfo().getBirthday()));
            assertEquals("1990-01-01", serverProfile().get("birthday"));
            assertEquals("摩羯座", UserManager.getCurrentUserInfo().getConstellatory());

            File picked = new File(activity.getCacheDir(), "avatar.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                // A large 2000×1500 bitmap goes through the avatar path. The resulting URL must be
                // identical in the cache and on the server and must lie under the server's
                // "files/" path.
                Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.findViewById(R.id.btn_avatar).performClick();
            // Clicking the avatar button starts an activity. Its intent is answered with RESULT_OK
            // and the file's Uri as data, as a picker would answer.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            AppServerSetup.await(() -> !UserManager.getCurrentUserInfo().getAvatar().isEmpty());
            String avatar = UserManager.getCurrentUserInfo().getAvatar();
            assertEquals(avatar, serverProfile().get("avatar"));
            assertTrue(avatar.startsWith(AppServerSetup.server().url() + "files/"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aNickNameAndASignatureAreSaved() throws Exception {
        ChatActivity2Test.signIn("ids-nick");
        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
        TextView field = nick.findViewById(R.id.edit_nickname);
        field.setText("新昵称");
        // The counter shows characters typed over the limit: "新昵称" is 3 characters, giving "3/12".
        // Saving is done through the title bar's third child.
        assertEquals("3/12", ((TextView) nick.findViewById(R.id.tv_length)).getText().toString());
        ((ViewGroup) nick.getTitleBar()).getChildAt(2).performClick();
        AppServerSetup.await(() -> "新昵称".equals(UserManager.getCurrentUserInfo().getNickname()));
        assertEquals("新昵称", serverProfile().get("nickname"));
        // The activity must be finishing with RESULT_OK only after 800 ms of looper time have
        // passed since the save was confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        // The signature screen is saved the same way, through the title bar's third child. Only
        // the stored value is checked, not whether the screen finishes.
        EditSignActivity sign = Robolectric.buildActivity(EditSignActivity.class).setup().get();
        ((TextView) sign.findViewById(R.id.edit_signature)).setText("你好");
        ((ViewGroup) sign.getTitleBar()).getChildAt(2).performClick();
        AppServerSetup.await(() -> "你好".equals(UserManager.getCurrentUserInfo().getSignature()));
        assertEquals("你好", serverProfile().get("signature"));
    }
}
