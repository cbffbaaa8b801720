package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.models.UserConfig;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.stub.StubServers;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the stand-in servers on the surefire ports with a fresh store, the app's
 * process-wide state cleared, a location fix near the seeded stations, and helpers to wait for
 * background work and follow started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800000000", PWD = "123456";

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start(URI.create(System.getProperty("gartevex.webservice")).getPort(),
				URI.create(System.getProperty("gartevex.pileserver")).getPort());
	}

	@Before
	public void freshState() {
		StubServers.reset();
		Config.g_configmessage = null;
		Config.g_isLogin = false;
		Config.g_isCharging = false;
		Config.g_cansendmsg = true;
		Config.g_userconfig = new UserConfig();
		Config.g_activityList.clear();
		Config.global(context());
		fix(32.0493, 120.8972);
	}

	/** The screens built through next, open and controller. */
	static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/**
	 * The test's screens close and the app's own threads end within the test, so what they post or
	 * tick (Main1's carousel timer) goes with it, not into the next one.
	 */
	@After
	public void appThreadsEnd() throws InterruptedException {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).destroy();
			}
		}
		screens.clear();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] s = t.getStackTrace();
			if (s.length > 1 && s[s.length - 2].getClassName().startsWith("gartevex.android.")) {
				t.join(10000);
			}
		}
	}

	/** The device's location fix from now on. */
	protected static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded user in as the app keeps a login (id 1, phone PHONE). */
	protected static void logIn() {
		Config.g_userconfig.u_id = 1L;
		Config.g_userconfig.u_uname = Long.parseLong(PHONE);
		AppSharedPreferences.setLogin();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the screen that the given activity started last, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null || !expected.getName().equals(it.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + it);
		}
		return controller(expected, it).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return controller(screen, null).setup().get();
	}

	protected static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent it) {
		ActivityController<T> c = Robolectric.buildActivity(screen, it);
		screens.add(c);
		return c;
	}

	/** The app as started from the launcher on a later run: Welcome, then Main on tab 1. */
	protected static Main startMain() {
		AppSharedPreferences.setNoFirstUse();
		return next(open(Welcome.class), Main.class);
	}

	protected static Main1 tab1(Main main) {
		return (Main1) main.getLocalActivityManager().getActivity("Main1");
	}

	/** Waits for the screen that the given activity starts, then starts it. */
	protected static <T extends Activity> T waitNext(Activity from, Class<T> expected) throws Exception {
		waitFor(expected.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The shown view with exactly this text (buttons the layouts give no id). */
	protected static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
		return found.get(0);
	}

	/** Checks the question of the confirm dialog shown last and taps its OK. */
	protected static Dialog confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, text(d.getWindow().getDecorView(), R.id.dialog_confirm_content));
		d.findViewById(R.id.dialog_confirm_enter).performClick();
		return d;
	}

	/** The list inside a pull-to-refresh list. */
	protected static ListView listView(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Scrolls the list to its top (bottom), drags it down (up) past the loading header (footer) and lets go. */
	protected static void pull(Activity a, int id, boolean down) throws Exception {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		final ListView lv = v.getRefreshableView();
		// The loading header and footer rows are not selectable: select the first / last row between them.
		lv.setSelection(down ? 1 : lv.getCount() - 2);
		waitFor("the list's end", () -> down ? lv.getFirstVisiblePosition() <= 1 : lv.getLastVisiblePosition() >= lv.getCount() - 2);
		long t = SystemClock.uptimeMillis();
		float from = v.getHeight() * (down ? 0.05f : 0.95f), to = v.getHeight() - from;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** The carousel page in view, once the pager has laid it out. */
	protected static View shown(ViewPager pager) {
		for (int i = 0; pager.getAdapter() != null && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
