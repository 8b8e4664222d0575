/*
 * Carries a plugin outcome to a PluginCallback: a status, a numeric code recording which
 * constructor built it, a message string and a data payload.
 */
package com.zalrivio.lib.plugin;

import com.zalrivio.common.json.RequestParams;

public class PluginResult2 {
	/**
	 * 状态
	 */
	public enum ResultStatus {
		OK,
		ERROR,
		CANCEL, //取消
		WAIT, //等待
		close, //关闭结果
		CREATED_ORDER 
	}
	/**
	 * Indexed by ResultStatus ordinal, so its order must match the enum; for example,
	 * PluginResult2(ResultStatus.CANCEL) gets the message Cancel and code 1.
	 */
	private static String[] statusNames =  {"OK", "Error", "Cancel", "Wait", "CLOSE", "CREATED_ORDER"};
	
    private ResultStatus status;
	private int code;
    private String message;
    private Object data;
    
    public PluginResult2() {
    	
    }
    
    /**
     * 
     * @param status
     */
    public PluginResult2(ResultStatus status) {
    	this(status, statusNames[status.ordinal()]);
    }
    
    public PluginResult2(ResultStatus status, String message) {
    	this.status = status;
		// Code 1 marks a string result and 6 a null argument; the string also becomes the data.
		this.code = (message != null) ? 1 : 6;
        this.message = message;
        this.data = message;
    }
    
    public PluginResult2(ResultStatus status, RequestParams params) {
    	this.status = status;
		// A non-null params gives code 2 with its toString as the message.
		this.code = (params != null) ? 2 : 6;
        this.message = (params != null) ? params.toString() : null;
        this.data = params;
    }
    
    public PluginResult2(ResultStatus status, Object data) {
    	this.status = status;
		// Code 8 covers other objects; an argument whose static type is String goes to the String
		// constructor instead.
		this.code = (data != null) ? 8 : 6;
        this.message = (data != null) ? data.toString() : null;
        this.data = data;
    }

    public ResultStatus getStatus() { return this.status; }
	public void setData(Object data) { this.data = data; }
    public int getCode() {return this.code;}
    public String getMessage() { return this.message; }
	public Object getData() { return data; }
}
