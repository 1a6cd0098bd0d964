package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt). Signing in and asking
 * for permissions succeed at once, with no login screen; state changes reach the callbacks on the
 * main thread, as the real ones do.
 */
public class Session {
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final ArrayList<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** A new active session; with login allowed it is opened for reading. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		session.callbacks.add(callback);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity));
		}
		return session;
	}

	/** The session that saveSession put in the bundle, in its saved state, or null. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_STATE) == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.permissions.addAll(bundle.getStringArrayList(SAVED_PERMISSIONS));
		session.callbacks.add(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			bundle.putStringArrayList(SAVED_PERMISSIONS, session.permissions);
		}
	}

	public void openForRead(OpenRequest openRequest) {
		permissions.add("basic_info");
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** No login activity is ever started here, so no result is the session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void close() {
		if (!isClosed()) {
			setState(SessionState.CLOSED);
		}
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		close();
	}

	private void setState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}
}
