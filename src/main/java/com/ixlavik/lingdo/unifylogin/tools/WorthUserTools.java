/*
 * Decides whether to ask the user to bind a phone. If the phone is already bound, or the prompt
 * limit is reached, it returns without calling back. Otherwise it asks the server through
 * checkisWorthUser and reports success only when the switch info has induce_bind set to 1.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.app.Activity;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;

public class WorthUserTools {

    public static void checkUserAndShowSafeDialog(final Activity activity, final RequestCallback callback){
        //判断是否已绑定。已经绑定不弹窗。
        if(!AccountManager.getInstance().isBindPhone()){
            //判断当前天数已经弹出过没有。
            if(SwitchManager.getInstance().islimitShowSafeDialog()){
                // Both early returns skip callback entirely, so callers get no reply in these
                // cases.
                return;
            }
        }else{
            return;
        }

        UnifyLoginRequest.getInstance().checkisWorthUser(new RequestCallback() {
            @Override
            public void onSuccess(int state, Object data) {
                //弹框
                if(SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 1){
                    // updateRecoder runs only on the path that reports success. Any induce_bind
                    // value other than 1 turns a server success into onFail with the same state
                    // and data.
                    SwitchManager.getInstance().updateRecoder();
                    callback.onSuccess(state, data);
                }else{
                    callback.onFail(state, data);
                }
            }

            @Override
            public void onFail(int state, Object data) {

                callback.onFail(state, data);

            }
        });

    }
}
