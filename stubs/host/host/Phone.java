package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.zenlatix.gusoku.Gusoku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a stand-in for the phone and the player, hosted by Robolectric. It starts the app's
 * launcher activity as Android does, prints the app's log, and reads lines from standard input:
 * "NAME arg | arg ..." is the game calling Gusoku's static method NAME ("null" for none), "tap NAME"
 * clicks the front activity's first shown view with that id name or class simple name, "back" is
 * the back key. Between lines it keeps Android going: it starts the app's activities that the app
 * starts, hands a finished one's result to its caller, and prints the intents that other apps
 * take. The phone has a browser (http, https), which fetches pages of this machine without
 * following redirects and hands a redirect to an app that takes it, and one app that takes
 * ACTION_SEND; an intent that nothing takes fails with ActivityNotFoundException.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	private static final long QUIET_MS = 2000;
	private static final long MAX_MS = 20000;
	private static final String END = new String("end of input");
	private static volatile long lastOutput;

	/** Everything the phone and the app print; anything printed counts as Android still at work. */
	public static final PrintStream out = new PrintStream(new OutputStream() {
		@Override
		public void write(int b) {
			lastOutput = System.nanoTime();
			System.out.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			lastOutput = System.nanoTime();
			System.out.write(b, off, len);
		}
	}, true, StandardCharsets.UTF_8);

	/** The intents that other apps took (the browser, a share), in order. */
	public final List<Intent> others = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private Application app;
	private int toasts;

	@Test
	public void run() throws Exception {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		start();
		for (String line; (line = lines.poll(10, TimeUnit.MILLISECONDS)) != END; ) {
			if (line == null) {
				pump();
			} else if (!line.trim().isEmpty()) {
				type(line);
			}
		}
		stop();
	}

	/** Starts the launcher activity, as Android does, and lets it settle. */
	public Gusoku start() throws Exception {
		TwitterServer.start();
		ShadowLog.stream = out;
		ShadowGusoku.events.clear();
		// A new process: no Facebook session is active yet.
		Session.setActiveSession(null);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		browser.addCategory(Intent.CATEGORY_BROWSABLE);
		browser.addDataScheme("http");
		browser.addDataScheme("https");
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.addDataType("*/*");
		for (IntentFilter filter : new IntentFilter[] {browser, share}) {
			ComponentName other = new ComponentName("phone." + filter.getAction(0), "phone.App");
			pm.addActivityIfNotPresent(other);
			pm.addIntentFilterForActivity(other, filter);
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
		return (Gusoku) front();
	}

	/** One typed line, then Android is kept going until it is quiet; gives what a call returned. */
	public Object type(String line) throws Exception {
		out.println("> " + line);
		if (stack.isEmpty()) {
			out.println("the app is closed");
			return null;
		}
		String[] words = line.trim().split(" ", 2);
		String rest = words.length > 1 ? words[1].trim() : "";
		Object result = null;
		if (words[0].equals("tap")) {
			View view = find(front().getWindow().getDecorView(), rest);
			if (view == null) {
				out.println("nothing shown to tap: " + rest);
			} else {
				view.performClick();
			}
		} else if (words[0].equals("back")) {
			front().onBackPressed();
		} else {
			result = call(words[0], rest.isEmpty() ? new String[0] : rest.split("\\|", -1));
		}
		settle();
		return result;
	}

	/** The game's call, through the engine's bridge, which reaches private static methods too. */
	private Object call(String name, String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim().equals("null") ? null : args[i].trim();
		}
		for (Method method : Gusoku.class.getDeclaredMethods()) {
			int modifiers = method.getModifiers();
			if (method.getName().equals(name) && Modifier.isStatic(modifiers) && !Modifier.isNative(modifiers)
					&& method.getParameterCount() == args.length) {
				method.setAccessible(true);
				try {
					Object result = method.invoke(null, (Object[]) args);
					if (method.getReturnType() != void.class) {
						out.println("returned: " + result);
					}
					return result;
				} catch (InvocationTargetException e) {
					out.println("the call threw " + e.getCause());
					return null;
				}
			}
		}
		out.println("Gusoku has no static " + name + " with " + args.length + " arguments");
		return null;
	}

	private View find(View view, String name) {
		if (view.isShown() && (view.getClass().getSimpleName().equals(name) || name.equals(idName(view)))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		try {
			return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** Pumps until nothing has been printed for a while (bounded). */
	public void settle() throws Exception {
		long start = System.nanoTime();
		lastOutput = start;
		while (System.nanoTime() - lastOutput < QUIET_MS * 1000000 && System.nanoTime() - start < MAX_MS * 1000000) {
			pump();
			Thread.sleep(10);
		}
	}

	/** One round of Android's work: the main looper, started activities, a finished one, toasts. */
	public void pump() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		if (stack.isEmpty()) {
			return;
		}
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next; (next = shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
			started.add(0, next);
		}
		for (IntentForResult next : started) {
			deliver(next.intent, next.requestCode);
		}
		if (front().isFinishing()) {
			finish();
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Hands an intent to the activity that takes it: the app's own, the browser, or another app. */
	public void deliver(Intent intent, int requestCode) throws Exception {
		if (appActivity(intent) != null) {
			open(intent, requestCode);
			return;
		}
		others.add(intent);
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			browse(intent.getDataString());
		} else {
			out.println("another app takes " + intent.toUri(0));
		}
	}

	/** The browser goes to url. */
	public void browse(String url) throws Exception {
		out.println("browser: " + url);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		if (appActivity(view) != null) {
			open(view, -1);
		} else if (url.startsWith("http://127.0.0.1:")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			out.println("browser: " + status + " from " + url);
			if (location != null) {
				browse(location);
			}
		}
	}

	/** The app's own activity that takes the intent, or null. */
	private ActivityInfo appActivity(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo.packageName.equals(app.getPackageName()) ? info.activityInfo : null;
	}

	private void open(Intent intent, int requestCode) throws Exception {
		ActivityInfo info = appActivity(intent);
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		for (ActivityController<? extends Activity> running : stack) {
			if (running.get().getClass() == type && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				out.println("new intent for " + type.getSimpleName() + ": " + intent.getDataString());
				running.newIntent(intent);
				return;
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		out.println("screen: " + type.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
		if (below != null) {
			below.stop();
		}
	}

	/** The front activity finished: the one below comes back, with its result when it asked for one. */
	private void finish() {
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		out.println("closed: " + done.get().getClass().getSimpleName());
		done.pause();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.restart();
			if (requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
			}
			below.resume();
		}
		done.stop().destroy();
	}

	/** The end of input: the app is stopped. */
	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Only the front one is still resumed; those below it are stopped already.
			if (i == stack.size() - 1) {
				stack.get(i).pause().stop();
			}
			stack.get(i).destroy();
		}
		stack.clear();
		out.println("app stopped");
	}
}
