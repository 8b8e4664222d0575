/*
 * Shows the user agreement text, rendered as HTML from AgreementCache, and reports the user's
 * decision. Agreeing notifies the SettingCallback and UnifyListener when present, saves the
 * agreement and dismisses the dialog. Closing opens a confirmation alert: refusing reports code 1
 * and ends the process, while continuing reports onFail to the SettingCallback and leaves the
 * agreement dialog open. Each constructor sets at most one of the two callbacks.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.lingdo.unifylogin.callback.SettingCallback;
import com.ixlavik.lingdo.unifylogin.callback.UnifyListener;
import com.ixlavik.lingdo.unifylogin.tools.AgreementCache;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentTextView;
    private ImageView closeButton;
    private Button agreeButton;
    private UnifyListener unifyListener;
    private SettingCallback settingCallback;

    public UserAgreementDialog(Context context) {
        super(context);
        setLayoutByName("unifylogin_user_agreement_dialog","unifylogin_user_agreement_land_dialog");
        initView();
    }

    /**
     * The listener is set after initView, which works because it is read only on clicks.
     */
    public UserAgreementDialog(Context context,UnifyListener unifyListener) {
        super(context);
        setLayoutByName("unifylogin_user_agreement_dialog","unifylogin_user_agreement_land_dialog");
        initView();
        this.unifyListener = unifyListener;
    }

    public UserAgreementDialog(Context context,SettingCallback settingCallback) {
        super(context);
        this.settingCallback = settingCallback;
        setLayoutByName("unifylogin_user_agreement_dialog","unifylogin_user_agreement_land_dialog");
        initView();
    }

    private void initView() {
        contentTextView = (TextView) findViewById(resourceTools.getid("unifylogin_user_agreement_content"));
        closeButton = (ImageView) findViewById(resourceTools.getid("unifylogin_user_agreement_close"));
        agreeButton = (Button) findViewById(resourceTools.getid("unifylogin_user_agreement_content_agree"));
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        // Without cached agreement data, the content view is left as inflated.
        if (AgreementCache.cache != null) {
            contentTextView.setText(Html.fromHtml(AgreementCache.cache.content));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_user_agreement_close")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final Dialog d = builder.create();
            builder.setMessage(resourceTools.getString("unifylogin_user_agreement_alert_content"));
            builder.setTitle(resourceTools.getString("unifylogin_user_agreement_alert_title"));
            builder.setNegativeButton(resourceTools.getString("unifylogin_user_agreement_alert_refuse"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Code 1 marks rejection, and the listener is notified before the
                            // process exits.
                            notifyUnifylistenerResult(unifyListener, 1, "Reject and exit.");
                            UserAgreementDialog.this.dismiss();
                            // Terminates the whole process with status 10099 right after
                            // dismissing.
                            System.exit(10099);
                        }
                    });
            builder.setPositiveButton(resourceTools.getString("unifylogin_user_agreement_alert_continue"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (settingCallback != null) {
                                settingCallback.onFail("");
                            }
                            d.dismiss();
                        }
                    });
            builder.show();
        } else if (id == resourceTools.getid("unifylogin_user_agreement_content_agree")) {
            if (settingCallback != null){
                settingCallback.onSuccess("");
            }
            // Code 0 marks agreement; both callbacks run before the agreement is saved.
            notifyUnifylistenerResult(unifyListener, 0, "Agreed to the latest user agreement.");
            AgreementCache.saveAgreementAgree();
            UserAgreementDialog.this.dismiss();

        }
    }

    /**
     * Null-safe relay: passes the code and message to the listener, or only logs when there is no
     * listener.
     */
    private static void notifyUnifylistenerResult(UnifyListener unifyListener, int code, Object msg){
        if(unifyListener != null){
            unifyListener.onResult(code, msg);
        }else{
            Log.i("RequestHelper", "UnifyListener is null");
        }
    }
}
