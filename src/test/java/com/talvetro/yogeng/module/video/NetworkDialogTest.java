/*
 * Shows a fresh NetworkDialog once for each of its three buttons and checks where each click goes.
 * The continue button must reach onContinue, and pause and close must both reach onCancel. Every
 * click must also remove the dialog from the fragment manager. The answers list keeps the listener
 * calls in click order.
 */
package com.talvetro.yogeng.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkDialogTest {
    @Test
    public void continueGoesOnAndPauseOrCloseCancelsBothClosingTheDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        for (int button : new int[] {R.id.tv_continue, R.id.tv_pause, R.id.iv_close}) {
            NetworkDialog dialog = new NetworkDialog();
            dialog.setListener(new NetworkDialog.NetworkDialogListener() {
                @Override
                public void onContinue() {
                    answers.add("continue");
                }

                @Override
                public void onCancel() {
                    answers.add("cancel");
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "NetworkDialog");
            // Commits the show transaction and runs the main looper so the dialog and its view
            // exist before getDialog and getView are used.
            activity.getSupportFragmentManager().executePendingTransactions();
            ShadowLooper.idleMainLooper();
            assertTrue(dialog.getDialog().isShowing());
            dialog.getView().findViewById(button).performClick();
            // Commits the dismissal the click queued, so isAdded reflects it.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertFalse(dialog.isAdded());
        }
        assertEquals(List.of("continue", "cancel", "cancel"), answers);
    }
}
