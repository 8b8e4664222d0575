/*
 * Turns the outcome of a JSON HTTP call into one of two abstract callbacks. Transport or parse
 * failures and non-zero result codes go to onError, and a zero code hands the raw "data" string to
 * onSuccess.
 */
package com.sydanex.weplay.store.http.api;

import android.text.TextUtils;

import com.gsd.talvetro.weplay.http.request.callback.UploadCallback;
import com.gsd.talvetro.weplay.util.LogUtils;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class JsonResponseListener extends UploadCallback {

    /**
     * 网络或解析错误
     */
    @Override
    public void onFailure(Call call, Exception e, int id) {
        String exception=e==null?null:e.getMessage();
        if (!TextUtils.isEmpty(exception)){
            LogUtils.error("onSimpleJsonRequestListener",e.getMessage());
        }
        // Every failure reports the fixed code -57 with a generic busy message, whatever the
        // exception was.
        onError(-57, "服务器繁忙，请稍后再试");
    }

    /**
     * 接口响应
     */
    @Override
    public void onResponse(JSONObject jsonObject,int id) {
        LogUtils.info("onSimpleJsonRequestListener", "response" + jsonObject.toString());
        // optInt yields 0 when "c" is absent or not numeric, so such a response takes the success
        // path.
        int errorCode = jsonObject.optInt("c");
        if (errorCode == 0) {
            String data = jsonObject.optString("data");//具体的数据可以从此节点中取
            onSuccess(data);
        } else if (errorCode == 1001){//没有登录
            onError(errorCode, "请登录后再操作");
        } else {
            String errorMessage = jsonObject.optString("message");
            onError(errorCode, errorMessage);
        }
    }

    /**
     * 成功的回调
     *
     * @param data 具体的数据体
     */
    public abstract void onSuccess(String data);

    /**
     * 失败的回调
     */
    public abstract void onError(int errorCode, String errorMessage);
}
