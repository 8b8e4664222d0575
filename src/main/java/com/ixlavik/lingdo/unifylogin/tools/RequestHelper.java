/*
 * Static wrappers that send HTTP requests through RequestCall and turn each outcome into one
 * RequestCallback call. Success calls onSuccess with state 0 and the response body, or a decoded
 * Bitmap for images. Failure calls onFail with state -1 through callbackOnFail. The POST variants
 * send a JSON body with user-agent, language and Authorization headers, and they read the Activity
 * from UnifyLoginCache, so UnifyLoginCache.get(Activity) must have run first. Results reach the
 * caller only through the callback passed to execute.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixlavik.lingdo.unifylogin.action.HeaderUtils;
import com.ixlavik.lingdo.unifylogin.action.UseragentUtils;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.GetRequest;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.PostStringRequest;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    public static final String tag = "RequestHelper";
    public static void stringRequest(String url, String json, final RequestCallback cb){

        Map<String, String> headers = new HashMap<>();
        headers.put("user-agent", UseragentUtils.getUseragent(UnifyLoginCache.get().getmActivity()));
        headers.put("Accept-Language", "zh_CN");
        // Authorization here is the access token cached in UnifyLoginCache, sent unchanged.
        headers.put("Authorization", UnifyLoginCache.get().getAccessToken());


        // The caller's JSON string is sent as-is as the body, with type application/json.
        PostStringRequest postJsonRequest = new PostStringRequest(url, null, null, headers,
                json, MediaType.parse("application/json"), 0);

        RequestCall call = new RequestCall(postJsonRequest);
        call.execute(new StringCallBack(){

            @Override
            public void onError(BasicException e, int account_id) {
                // Failures always report state -1, and callbackOnFail chooses between the
                // exception and a fixed message.
                RequestHelper.callbackOnFail(cb, -1, e);
                Log.i(tag, "getUserInfo onError:" + e.getDesc());
                Log.i(tag, "getUserInfo account_id:" + account_id);
            }

            @Override
            public void onResponse(String response, int account_id) {
                // Success always reports state 0 with the raw response string, and the full
                // response is also logged.
                cb.onSuccess(0, response);
                Log.i(tag, "getUserInfo account_id:" + account_id);
                Log.i(tag, "getUserInfo response:" + response);
            }
        });

    }

    /**
     * Same POST flow as the JSON-string version, but Authorization comes from
     * HeaderUtils.addHeaderTokenOnly for this URL and method, and the body is built from a map.
     */
    public static void stringRequest(String url, Map<String,String> jparams, final RequestCallback cb){
        Map<String, String> headers = new HashMap<>();
        headers.put("user-agent", UseragentUtils.getUseragent(UnifyLoginCache.get().getmActivity()));
        headers.put("Accept-Language", "zh_CN");
        headers.put("Authorization", HeaderUtils.addHeaderTokenOnly(url, "POST"));



        // A null map gives an empty body rather than "{}". Values are strings, so numbers go out
        // quoted, for example {"page":"1"}.
        String json = paramsToJsonStr(jparams);

        PostStringRequest postJsonRequest = new PostStringRequest(url, null, null, headers,
                json, MediaType.parse("application/json"), 0);

        RequestCall call = new RequestCall(postJsonRequest);
        call.execute(new StringCallBack(){
            @Override
            public void onError(BasicException e, int account_id) {
                RequestHelper.callbackOnFail(cb, -1, e);
                Log.i(tag, "getUserInfo getCode:" + e.getCode());
                Log.i(tag, "getUserInfo onError:" + e.getDesc());
                Log.i(tag, "getUserInfo account_id:" + account_id);
            }

            @Override
            public void onResponse(String response, int account_id) {

                cb.onSuccess(0, response);

                Log.i(tag, "getUserInfo account_id:" + account_id);
                Log.i(tag, "getUserInfo response:" + response);
            }
        });

    }

    public static void imageRequest(String url, final RequestCallback callback){
        // Plain GET with no params or headers, so none of the user-agent or Authorization headers
        // that the POST helpers set are sent.
        GetRequest getrequest = new GetRequest(url, null, null, null, 0);
        RequestCall call = new RequestCall(getrequest);
        call.execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) {
                // The Bitmap decoded here becomes o in onResponse. decodeStream returns null for
                // bytes it cannot decode, and that null still reaches onSuccess.
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onError(Call call, Exception e, int account_id) {
                // The exception is dropped, so callbackOnFail sends the fixed network message.
                RequestHelper.callbackOnFail(callback, -1, null);
            }

            @Override
            public void onErrorOld(Call call, Exception e, int id, int status) {
                // Wraps status and message into a BasicException. A status of -200 still maps to
                // the fixed message.
                RequestHelper.callbackOnFail(callback, -1, new BasicException(status, e.getMessage()));
            }

            @Override
            public void onResponse(Object o, int account_id) {
                callback.onSuccess(0, o);
            }
        });
    }

    public static void getRequest(String url, HashMap<String, String> params,final RequestCallback cb){

        // params go to GetRequest as its parameter map with no extra headers, unlike the POST
        // helpers.
        GetRequest getrequest = new GetRequest(url, null, params, null, 0);
        RequestCall call = new RequestCall(getrequest);
        call.execute(new StringCallBack() {

            @Override
            public void onError(BasicException error, int account_id) {
                RequestHelper.callbackOnFail(cb, -1, error);
                Log.i(tag, "strRequest onError:" + error.getDesc());
                Log.i(tag, "strRequest account_id:" + account_id);
            }

            @Override
            public void onResponse(String response, int account_id) {
                cb.onSuccess(0, response);

                Log.i(tag, "strRequest account_id:" + account_id);
                Log.i(tag, "strRequest response:" + response);
            }
        });
    }

    public static void getRequest(String url, HashMap<String, String> params, HashMap<String,String> headers, final RequestCallback cb){

        // Same as the three-argument getRequest, but forwards the caller-supplied headers
        // unchanged.
        GetRequest getrequest = new GetRequest(url, null, params, headers, 0);
        RequestCall call = new RequestCall(getrequest);
        call.execute(new StringCallBack() {
            @Override
            public void onError(BasicException error, int account_id) {
                RequestHelper.callbackOnFail(cb, -1, error);
                Log.i(tag, "strRequest onError:" + error.getDesc());
                Log.i(tag, "strRequest account_id:" + account_id);
            }

            @Override
            public void onResponse(String response, int account_id) {
                cb.onSuccess(0, response);

                Log.i(tag, "strRequest account_id:" + account_id);
                Log.i(tag, "strRequest response:" + response);
            }
        });
    }

    private static void callbackOnFail(RequestCallback cb, int status, BasicException e){
        Object errMsg = "网络连接失败";
        // -200 是网络错误码
        if(e != null && e.getCode().intValue() != -200 ){
            errMsg = e;
        }else{
            errMsg = "网络连接失败";
        }
        cb.onFail(status, errMsg);

    }

    /**
     * Copies each entry into a JSONObject. If a put fails, the error is printed and the entries
     * added so far are still returned.
     */
    private static String paramsToJsonStr(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {

            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();

    }

}
