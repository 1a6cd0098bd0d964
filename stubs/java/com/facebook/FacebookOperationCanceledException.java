package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a sign-in that the user canceled. */
public class FacebookOperationCanceledException extends RuntimeException {
}
