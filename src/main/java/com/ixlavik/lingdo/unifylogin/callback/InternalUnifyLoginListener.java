/*
 * Forwards each login event (success, failure, logout, cancel) to the listener that
 * CallBackManager's singleton currently holds. A subclass can override one callback, add its own
 * step, and still call super to pass the event on.
 */
package com.ixlavik.lingdo.unifylogin.callback;

import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.tools.manger.CallBackManager;

public abstract class InternalUnifyLoginListener implements UnifyLoginListener{

    public InternalUnifyLoginListener() {
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        CallBackManager.getInstance().getLoginListener().loginSuccess(userInfo);
    }

    @Override
    public void loginFail(int errorCode, String errorMessage) {
        CallBackManager.getInstance().getLoginListener().loginFail(errorCode, errorMessage);
    }

    @Override
    public void loginout() {
        CallBackManager.getInstance().getLoginListener().loginout();
    }

    @Override
    public void onCancel() {
        CallBackManager.getInstance().getLoginListener().onCancel();
    }

}
