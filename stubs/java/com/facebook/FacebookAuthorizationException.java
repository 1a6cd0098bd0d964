package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a failed sign-in. */
public class FacebookAuthorizationException extends RuntimeException {
}
