package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a session's states. */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
