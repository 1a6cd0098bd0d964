package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's Request (a sign-in service, not rebuilt). An upload succeeds
 * when the session is open with publish_actions and there is a photo; the uploads are kept.
 */
public class Request {
	public static final List<Request> uploads = new CopyOnWriteArrayList<Request>();

	public final Bitmap photo;
	private final Session session;
	private final Callback callback;
	private final Bundle parameters = new Bundle();

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Session session, Bitmap photo, Callback callback) {
		this.session = session;
		this.photo = photo;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, image, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	/** Completes on the main thread. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookRequestError error = null;
				if (session == null || !session.isOpened() || !session.getPermissions().contains("publish_actions")) {
					error = new FacebookRequestError("The session is not open with publish_actions.");
				} else if (photo == null) {
					error = new FacebookRequestError("There is no photo to upload.");
				} else {
					uploads.add(Request.this);
				}
				callback.onCompleted(new Response(error));
			}
		});
	}
}
