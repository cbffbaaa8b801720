/*
 * Runs the start-up flow against StubServers: Welcome's intro pages and its first-use flag, the
 * tab box in Main, the back-key hint, tab 1's header, carousel, customer-service call, update
 * prompt and tile routing. Config.g_version is cleared before each test, so a test that waits for
 * it proves the version fetch ran in that test. started() waits for the intent an activity issues
 * from its background work and reduces it to the simple class name, which is what the routing
 * checks compare.
 */
package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.stub.StubServers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Welcome, Main and its tabs, and the jobs of tab 1 (Main1). */
public class StartJobsTest extends AppTestBase {

	@Before
	public void noVersionYet() {
		// g_version is a static shared by every test in the JVM; without clearing it, a value left
		// by an earlier test would pass the version wait at once.
		Config.g_version = "";
	}

	/** The screen the activity started, once its background work has started it. */
	static String started(Activity from) throws Exception {
		// A one-element array lets the lambda store the intent it finds, since a captured local
		// must be effectively final.
		final Intent[] it = new Intent[1];
		waitFor("a started screen", () -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
		String name = it[0].getComponent().getClassName();
		// Keeps what follows the last dot, e.g. gartevex.android.Main gives "Main".
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Test
	public void firstStartShowsTheIntroThenMainLaterStartsOpenMain() throws Exception {
		Welcome welcome = open(Welcome.class);
		ViewPager intro = (ViewPager) welcome.findViewById(R.id.welcome_box);
		assertEquals(4, intro.getAdapter().getCount());
		// Reaching the last intro page starts nothing by itself; only the button below does.
		intro.setCurrentItem(3);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		welcome.findViewById(R.id.welcome2_begin).performClick();
		assertFalse(AppSharedPreferences.isFirstUse());
		Main main = next(welcome, Main.class);
		assertTrue(welcome.isFinishing());
		// Tab 1's decor view sits as the first child of Main's box, so the tab is embedded in Main
		// rather than started as a separate screen.
		assertSame(tab1(main).getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.main_box)).getChildAt(0));
		// A second Welcome, with the first-use flag now cleared, goes straight to Main.
		assertEquals("Main", started(open(Welcome.class)));
	}

	@Test
	public void tab3OpensMain3AndTab2OpensLoginWhenLoggedOut() {
		Main main = startMain();
		ViewGroup box = (ViewGroup) main.findViewById(R.id.main_box);
		main.findViewById(R.id.view_pick_ll3).performClick();
		assertSame(main.getLocalActivityManager().getActivity("Main3").getWindow().getDecorView(), box.getChildAt(0));
		// Tab 3 replaces the box's content rather than adding to it: one child only, Main3's decor
		// view.
		assertEquals(1, box.getChildCount());
		main.findViewById(R.id.view_pick_ll2).performClick();
		next(main, Login.class);
	}

	@Test
	public void firstBackOnlyShowsTheHint() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch screen: no initial focus in the tab
		Main main = startMain();
		// A back press is a down then an up event; the first pair only shows the hint, and the
		// second pair finishes Main.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再次按下退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void headerShowsTheCityOfTheFixWithDateAndWeekday() throws Exception {
		Main1 main1 = tab1(startMain());
		// The expected city is ShadowHostGeocoder's default, so this waits until the fix has been
		// geocoded.
		waitFor("the city", () -> text(main1, R.id.main1_mod1_place).equals("南通市"));
		Calendar now = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()), text(main1, R.id.main1_mod1_date));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// seven-character string, e.g. Wednesday, 4, gives index 3.
		assertEquals("星期" + "天一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), text(main1, R.id.main1_mod1_week));
	}

	@Test
	public void carouselShowsThreePagesAdvancesAndATapOpensTheArticle() throws Exception {
		// The articles must carry the held image before the carousel's article is fetched.
		MoneyInfoJobsTest.imageInArticles();
		Main1 main1 = tab1(startMain());
		ViewPager pager = (ViewPager) main1.findViewById(R.id.main1_imagelist);
		waitFor("the pictures", () -> shown(pager) != null);
		assertEquals(3, pager.getChildCount());
		shown(pager).performClick();
		FocusPicture article = next(main1, FocusPicture.class);
		assertEquals("崇川区政府充电站正式运营", text(article, R.id.title2));
		// imageShown opens the latch, and the text check follows once the image is in.
		waitFor("the text and its image", () -> MoneyInfoJobsTest.imageShown(article));
		assertTrue(text(article, R.id.messageshow_show).contains("新增120千瓦快充桩"));
		int first = pager.getCurrentItem();
		// The carousel advances on its own: the current item must reach one more than it was after
		// the tap.
		waitFor("the next page", () -> pager.getCurrentItem() == first + 1);
	}

	@Test
	public void customerServiceAsksThenCallsTheFetchedNumber() throws Exception {
		Main main = startMain();
		Main1 main1 = tab1(main);
		// The version fetch is awaited first, so the later check that no update prompt came up
		// means something.
		waitFor("the version", () -> Config.g_version.equals("1.0"));
		main1.findViewById(R.id.main1_tophone).performClick();
		Dialog confirm = confirm("将拨打电话：4008205566");
		Intent call = shadowOf(main1).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008205566", call.getDataString());
		// Pending work is run first: had the same version raised a prompt, that prompt would now
		// be the latest dialog instead of confirm.
		waitFor("idle", () -> true);
		assertSame("no update prompt for the same version", confirm, ShadowDialog.getLatestDialog());

		main.findViewById(R.id.view_pick_ll3).performClick(); // tab 3's tile: the same number
		Main3 main3 = (Main3) main.getLocalActivityManager().getActivity("Main3");
		main3.findViewById(R.id.main3_tophone).performClick();
		confirm("将拨打电话：4008205566");
		assertEquals("tel:4008205566", shadowOf(main3).getNextStartedActivity().getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewerVersionOnTheServerOffersTheDownloadPage() throws Exception {
		// The store's private settings map is changed to report version 1.1, which is newer than
		// the app's 1.0.
		Field settings = StubServers.store().getClass().getDeclaredField("settings");
		settings.setAccessible(true);
		((Map<String, String>) settings.get(StubServers.store())).put("version", "1.1");
		Main1 main1 = tab1(startMain());
		waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
		confirm("有新的版本，是否前往更新？");
		Intent view = shadowOf(main1).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.chargeapp.example/appdownload/", view.getDataString());
	}

	@Test
	public void eachTileOpensItsScreenOrLoginWhenItNeedsOne() throws Exception {
		Main1 main1 = tab1(startMain());
		// Three parallel arrays indexed by tile: out holds the screen opened when logged out, in
		// the one opened when logged in; e.g. index 3, the pay tile, gives Login and then Pay,
		// while the list, map and help tiles open the same screen either way.
		int[] tiles = { R.id.main1_sweep, R.id.main1_chargestation_list, R.id.main1_map, R.id.main1_pay, R.id.main1_car, R.id.main1_help };
		String[] out = { "Login", "ChargeStationList", "ChargeMap", "Login", "Login", "Help" };
		String[] in = { "CaptureActivity", "ChargeStationList", "ChargeMap", "Pay", "MyCar", "Help" };
		for (int i = 0; i < tiles.length; i++) {
			main1.findViewById(tiles[i]).performClick();
			assertEquals(out[i], started(main1));
		}
		// After logging in, the same tiles are clicked again in the same order.
		logIn();
		for (int i = 0; i < tiles.length; i++) {
			main1.findViewById(tiles[i]).performClick();
			assertEquals(in[i], started(main1));
		}
	}
}
