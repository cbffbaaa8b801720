package gartevex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import gartevex.android.models.UserConfig;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.stub.StubServers;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.0493);
		fix.setLongitude(120.8972);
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
		return Robolectric.buildActivity(expected, it).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent it) {
		return Robolectric.buildActivity(screen, it);
	}
}
