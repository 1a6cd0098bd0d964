package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt). The content view is a
 * FrameLayout holding the engine's view; work for the engine runs on one "GL" thread of its own.
 */
public abstract class Cocos2dxActivity extends Activity {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	public abstract Cocos2dxGLSurfaceView onCreateGLSurfaceView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.addView(onCreateGLSurfaceView());
		setContentView(frameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
