package com.ellarel.sdk;

/* An ad request that the server refused, that could not be sent or whose answer could not be read */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}

	/**
	 * Wraps an IOException or JSONException and keeps it as the cause.
	 */
	public RequestException(Throwable cause) {
		super(cause);
	}
}
