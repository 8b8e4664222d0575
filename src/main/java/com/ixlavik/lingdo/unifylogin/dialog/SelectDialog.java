/*
 * Lists one row per account entry and waits for a choice. Tapping the other account's entry asks
 * the account server for a login code to phone and, once the code is sent, replaces this dialog
 * with VerificationCodeloginDialog in login mode. That dialog gets the same listener, so the final
 * login outcome reaches the caller from there. Tapping the current account's entry or closing
 * reports onCancel.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The phone to bind belongs to another account: the player picks that account (a login with a
 * code sent to the phone) or keeps the current one (onCancel). Each entry has pid and
 * lastLoginTime; the other account's entry also has phone; gameInfoString when the host gave it.
 */
public class SelectDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final String phone;
    private final ArrayList<HashMap<String, String>> accounts;
    private final UnifyLoginListener listener;

    public SelectDialog(Activity activity, String phone, ArrayList<HashMap<String, String>> accounts,
                        UnifyLoginListener listener) {
        super(activity);
        this.phone = phone;
        this.accounts = accounts;
        this.listener = listener;
        setLayoutByName("unifylogin_select_dialog", "unifylogin_select_land_dialog");
        ArrayList<String> rows = new ArrayList<>();
        String playerId = activity.getString(resourceTools.getString("unifylogin_player_id"));
        // Row example: pid "1001" with a phone key and gameInfoString "Lv 20" gives the label,
        // then "1001", " • " and this dialog's phone, then " • Lv 20". The phone shown is the one
        // given to the dialog, not the entry's own value.
        for (HashMap<String, String> account : accounts) {
            String info = account.get("gameInfoString");
            rows.add(playerId + account.get("pid") + (account.containsKey("phone") ? " • " + phone : "")
                    + (info == null || info.isEmpty() ? "" : " • " + info));
        }
        ListView list = (ListView) findViewById(resourceTools.getid("unifylogin_select_list"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
    }

    @Override
    public void onClick(View v) {
        // Closing reports onCancel, meaning the player keeps the current account.
        dismiss();
        listener.onCancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the other account's entry has phone, so tapping the current account acts like
        // close.
        if (!accounts.get(position).containsKey("phone")) {
            onClick(view);
            return;
        }
        // The loading bar is closed on both outcomes below.
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().accountGetcode(CodeType.login.name(), phone, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                dismiss();
                new VerificationCodeloginDialog(activity, CodeType.login, phone, listener).show();
            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // The dialog stays open so the player can try again. The code and the raw body, or
                // the transport message when the code is -1, go to the listener unparsed.
                listener.loginFail(code, object.toString());
            }
        });
    }
}
