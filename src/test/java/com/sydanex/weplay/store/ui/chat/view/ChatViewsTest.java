/*
 * Builds a ChatInputControlView on the application context with a listener that appends each sent
 * text, and each recording as "time path", to sent. The emoji test instantiates the first pager
 * page into a throwaway FrameLayout and clicks grid cells. The voice test grants RECORD_AUDIO and
 * simulates a held press by dispatching down and up touch events, advancing the main looper in
 * between.
 */
package com.sydanex.weplay.store.ui.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chat's input: the emoji panel types and deletes; a held voice button records and sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {
    /**
     * One entry per text or voice callback, in call order. Image sends add nothing.
     */
    private final List<String> sent = new ArrayList<>();

    private ChatInputControlView inputView() {
        ChatInputControlView view = new ChatInputControlView(RuntimeEnvironment.getApplication());
        view.setControlListener(new ChatInputControlView.ChatControlListener() {
            @Override
            public void onVoiceRecorded(long time, String path) {
                sent.add(time + " " + path);
            }

            @Override
            public void onTextSend(String text) {
                sent.add(text);
            }

            @Override
            public void onImageSend(boolean isOri, String path) {
            }
        });
        return view;
    }

    @Test
    public void theEmojiPanelTypesDeletesAndSends() {
        ChatInputControlView input = inputView();
        ChatEmojiView emojiView = input.mEmojiView;
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The pager is never attached to a window, so page 0 of the adapter's 3 is instantiated by
        // hand to reach its grid.
        View page = (View) emojiView.mViewPager.getAdapter().instantiateItem(container, 0);
        GridView grid = page.findViewById(R.id.emoji_gridview);
        // Each page has 28 cells. Positions 0 and 1 append one emoji each. Position 27, the last
        // cell, removes the last emoji, a two-char surrogate pair, leaving only the first.
        assertEquals(28, grid.getAdapter().getCount());
        assertEquals(3, emojiView.mViewPager.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", input.mInputEditView.getText().toString());
        grid.performItemClick(null, 27, 27);
        assertEquals("\uD83D\uDE00", input.mInputEditView.getText().toString());

        // Send hands the field's text to onTextSend and then empties the field.
        emojiView.mBtnSend.performClick();
        assertEquals("\uD83D\uDE00", sent.get(0));
        assertEquals("", input.mInputEditView.getText().toString());
    }

    @Test
    public void aHeldVoiceButtonRecordsAndATooShortOneIsRefused() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatInputControlView input = inputView();
        View button = input.findViewById(R.id.chat_iv_speaking);

        // A 300 ms hold must show the toast "太短" and send nothing.
        press(button, Duration.ofMillis(300));
        assertEquals("太短", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        // A 2300 ms hold sends exactly one recording. Its entry starts "2 /", meaning a time of 2
        // for 2300 ms followed by a path beginning with "/".
        press(button, Duration.ofMillis(2300));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("2 /"));
    }

    /**
     * Each event gets the current uptime. idleFor advances that clock, so the gap between down and
     * up equals held.
     */
    private static void press(View button, Duration held) {
        long now = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState. Both events reuse now
        // for downTime and eventTime.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(held);
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
