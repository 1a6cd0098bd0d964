package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a request's answer. */
public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	/** null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}
}
