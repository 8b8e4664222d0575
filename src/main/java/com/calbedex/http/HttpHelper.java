/*
 * Sends form-encoded POST or query-string GET requests through one shared pooled HTTP client and
 * packs each outcome into a Response2 tagged with a ResultCode. requestAsync runs sendRequest on a
 * five-thread pool and passes the result to a ResultCallback. sendRequest raises a shared count on
 * each I/O failure and clears it on any 200 reply. Once that count reaches 3, each later async
 * request first notifies the registered FailureListener. sendGet takes a full URL, clears the
 * count on success but never raises it, and the client registers just the plain "http" scheme on
 * port 80.
 */
package com.calbedex.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.calbedex.track.config.DebugConfig;

public class HttpHelper {

	/**
	 * TIMEOUT_ERROR is chosen for a ConnectTimeoutException and IO_ERROR for any other
	 * IOException. In sendRequest that includes a non-200 status code. OTHER_ERROR covers every
	 * other exception raised while executing.
	 */
	public enum ResultCode {
        OK, TIMEOUT_ERROR, IO_ERROR, OTHER_ERROR
    }
	
	/**
	 * errCode stays -1 and errMsg and result stay empty unless a 200 body parses as JSON carrying
	 * those fields.
	 */
	public static class Response2 {
		/**
		 * Holds the path or URL exactly as the caller passed it, without the base URL, and is set
		 * only once the server has answered.
		 */
		public String url;
        public String result = "";
        public int errCode = -1;
        public String errMsg = "";
        public ResultCode status;
        public String rawBody;
	}
	
	public interface FailureListener {
		public void onConsecutiveFailures();
	}
	
	public interface ResultCallback {
		public void onResult(String url, boolean success, Response2 response);
	}
	
	private static String keyValueSeparator = "=";
    private static String paramSeparator = "&";
    private static HttpClient httpClient;
    /**
     * Volatile so pool threads read it without locking; the ++ and reset writes still synchronize
     * on the class because ++ is not atomic.
     */
    private static volatile int consecutiveFailures;
    private static FailureListener failureListener;
    /**
     * At most five requests run at once; further submissions wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Keeps overlapping tasks from calling the failure listener at the same time.
     */
    private static ReentrantLock lock = new ReentrantLock();
    
    static {
    	// Allows up to 20 connections per route and 100 in total, and the thread-safe manager lets
    	// all pool threads share the single client.
    	BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(20));
        ConnManagerParams.setMaxTotalConnections(params, 100);

        // 设置我们的HttpClient只支持HTTP模式
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                params, schReg);
        httpClient = new DefaultHttpClient(conMgr, params);
    }

    /**
     * Returns the task's Future, whose get() yields null. Exceptions thrown inside the task,
     * including from the callback, are caught there, so the Future completes normally.
     */
    public static Future requestAsync(final String path, final String method, final Map<String, Object> params, final ResultCallback callback) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                	// The check runs before sending, so after three failures the fourth request
                	// notifies. Every later one notifies too until a 200 reply clears the count,
                	// because notifying does not reset it.
                	if (consecutiveFailures >= 3){
                    	if (failureListener != null){
                    		// A task that finds the lock held skips the notification but still
                    		// sends its request.
                    		if (lock.tryLock()){
                    			try {
                    				failureListener.onConsecutiveFailures();
								} finally{
									lock.unlock();
								}
                    		}
                    	}
                    }
                    boolean success = false;
                    // absUrl is false, so path is always appended to DebugConfig.baseUrl.
                    Response2 response = sendRequest(path, false, method, params);
                    if (response.status == HttpHelper.ResultCode.OK){
                    	success = true;
                    }
                    if (callback != null){
                    	callback.onResult(path, success, response);
                    }
                } catch (Exception e) {
                    if (DebugConfig.enabled)
                        e.printStackTrace();
                }

            }
        });
    }
    
    /**
     * @param path: url根据absUrl不同确定是否包含BaseUrl
     * @param absUrl: 是否包含BaseUrl true:不包含BaseUrl，false:包含BaseUrl
     * */
    public static Response2 sendRequest(String path, boolean absUrl, String method, Map<String, Object> params){
    	// Any method other than "POST", compared case-insensitively, is sent as GET. For example,
    	// "post" with {a:1} sends the body a=1.
    	HttpUriRequest request;
        if ("POST".equals(method.toUpperCase())) {
        	if (absUrl == false){
				TrackLog.info("DsTrackstat", "POST URL===> " + DebugConfig.baseUrl + path);
                request = new HttpPost(DebugConfig.baseUrl + path);
        	} else{
                TrackLog.info("DsTrackstat", "POST URL===> " + path);
                request = new HttpPost(path);
            }
            // Null or empty params give a POST with no body.
            if (params != null && params.size() > 0) {
                List<NameValuePair> newparams = new ArrayList<NameValuePair>();

                Set<String> keys = params.keySet();
                for (String key : keys) {
                    // String.valueOf turns a null value into the text "null".
                    newparams.add(new BasicNameValuePair(key, String
                            .valueOf(params.get(key))));
                }

                try {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                            newparams, HTTP.UTF_8);
                    ((HttpPost) request).setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                }
            }
        } else {
            StringBuilder urlBuilder = new StringBuilder();
        	if (absUrl == false){
        		urlBuilder.append(DebugConfig.baseUrl);
        	}
            urlBuilder.append(path);

            // Only values are URL-encoded, not keys. For example, path "stat" with {a:"x y", b:2}
            // becomes baseUrl+"stat?a=x+y&b=2", with pairs in the map's iteration order.
            if (params != null && params.size() > 0) {
                urlBuilder.append("?");
                int total = params.size();
                int counter = 0;
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    urlBuilder.append(key);
                    urlBuilder.append(keyValueSeparator);
					try {
						urlBuilder.append(URLEncoder.encode(
		                        String.valueOf(params.get(key)), HTTP.UTF_8));
					} catch (UnsupportedEncodingException e) {
					}
                    // The counter keeps a separator from following the last pair.
                    if (counter < total - 1) {
                        urlBuilder.append(paramSeparator);
                    }
                    counter++;
                }
            }
            TrackLog.info("DsTrackstat", "GET URL===> " + urlBuilder.toString());
            TrackLog.trace("GET URL===> " + urlBuilder.toString());
            request = new HttpGet(urlBuilder.toString());
        }
        
        Response2 response = new Response2();
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            response.url = path;
            // The body is consumed to free the pooled connection. Throwing an IOException then
            // routes the status code into the failure count and IO_ERROR.
            if (responseCode != 200) {
            	TrackLog.error("DsTrackstat", "request error !!!" + responseCode);
                if (httpResponse.getEntity() != null) httpResponse.getEntity().consumeContent();
                throw new IOException(String.valueOf(responseCode));
            } else {
                // Any 200 clears the count, even if the body later fails to parse.
                synchronized (HttpHelper.class) { consecutiveFailures = 0; }
                response.status = HttpHelper.ResultCode.OK;
                String resultBody = EntityUtils.toString(httpResponse
                        .getEntity());
                response.rawBody = resultBody;
                response.status = ResultCode.OK;
                // Fields are read in order, so a missing err_code or err_msg stops parsing and
                // leaves the later fields at their defaults.
                try {
                    JSONObject json = new JSONObject(resultBody);
                    response.errCode = json.getInt("err_code");
                    response.errMsg = json.getString("err_msg");
                    response.result = json.getString("result");
                } catch (Exception e) {
                }
                TrackLog.info("DsTrackstat", " request success " + resultBody);
            }
        } catch (IOException e) {
            // Only IOExceptions count as failures; OTHER_ERROR outcomes leave the count unchanged.
            synchronized (HttpHelper.class) { ++consecutiveFailures; }
            response.status = ResultCode.IO_ERROR;
            // ConnectTimeoutException is a subclass of IOException, so it is caught here and given
            // its own status.
            if (e instanceof ConnectTimeoutException) {
                response.status = ResultCode.TIMEOUT_ERROR;
            } else {
                response.status = ResultCode.IO_ERROR;
            }
            if (DebugConfig.enabled)
                e.printStackTrace();
        } catch (Exception e) {
            response.status = ResultCode.OTHER_ERROR;
            if (DebugConfig.enabled)
                e.printStackTrace();
        }
        return response;
    }
    
    /*
     * 构造HTTP GET请求, 必须提供URL 将以query字符串形式自动拼接参数
     * */
    public static Response2 sendGet(String url, String _urlSuffix, Map<String, Object> params){
        // The URL is used as given, with no base URL prefixed; the query is built the same way as
        // in sendRequest.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        
        if(params != null && params.size() > 0) {
            urlBuilder.append("?");
            int total = params.size();
            int counter = 0;
            Set<String> keys = params.keySet();
            for (String key : keys) {
                urlBuilder.append(key);
                urlBuilder.append(keyValueSeparator);
				try {
					urlBuilder.append(URLEncoder.encode(
	                        String.valueOf(params.get(key)), HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
				}
                if (counter < total-1) {
                    urlBuilder.append(paramSeparator);
                }
                counter++;
            }
        }
        TrackLog.info("DsTrackstat", "GET URL===> " + urlBuilder.toString());
        TrackLog.trace("GET URL===> " + urlBuilder.toString());
        HttpUriRequest request = new HttpGet(urlBuilder.toString());
        Response2 response = new Response2();
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            response.url = url;
            // No exception is thrown here, so the failure count is unchanged and status and
            // rawBody stay null.
            if (responseCode != 200) {
            	TrackLog.error("DsTrackstat", "request error !!!" + responseCode);
                if (httpResponse.getEntity() != null) httpResponse.getEntity().consumeContent();
            } else {
                // Clears the count shared with sendRequest, so a successful call here also stops
                // async failure notifications.
                synchronized (HttpHelper.class) { consecutiveFailures = 0; }
                response.status = HttpHelper.ResultCode.OK;
                String resultBody = EntityUtils.toString(httpResponse
                        .getEntity());
                response.rawBody = resultBody;
                response.status = ResultCode.OK;
                TrackLog.info("DsTrackstat", " request success " + resultBody);
            }
        } catch (IOException e) {
            // Failures here never raise the count, so this method alone cannot trigger the failure
            // listener.
            response.status = ResultCode.IO_ERROR;
            if (e instanceof ConnectTimeoutException) {
                response.status = ResultCode.TIMEOUT_ERROR;
            } else {
                response.status = ResultCode.IO_ERROR;
            }
            if (DebugConfig.enabled)
                e.printStackTrace();
        } catch (Exception e) {
            response.status = ResultCode.OTHER_ERROR;
            if (DebugConfig.enabled)
                e.printStackTrace();
        }
        return response;
    }
    
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public static void setFailureListener(FailureListener listener){
    	failureListener = listener;
    }
}
