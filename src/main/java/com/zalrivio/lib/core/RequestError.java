package com.zalrivio.lib.core;

/**
 * A failed request: the server's error code and message, or -1 when no reply came.
 */
public class RequestError {
	public final int code;
	public final String message;

	public RequestError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
