/*
 * Drives the charging screens against the servers: scanning a pile code from Main's scan tab or
 * from tab 1, choosing a gun, setting an amount and starting a charge, raising and lowering a gun,
 * showing a gun in use, and watching and stopping a running charge. Every scan goes through scan,
 * which fills in the scanner screen's code field, taps its button and delivers the result to Main
 * through Activity's dispatchActivityResult. Server state is set up and checked directly with
 * Include calls, such as pushChargeData before a screen opens and GetChargingState or the
 * transaction list after it acts.
 */
package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import gartevex.android.include.Include;
import gartevex.android.models.GetTransactionRecordList;
import gartevex.android.models.GetUser;
import gartevex.android.views.Dialog_Alert;

import com.google.zxing.client.android.CaptureActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan a pile and start a charge, raise or lower a gun, watch and stop a charge. */
public class ChargingJobsTest extends AppTestBase {
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own Include.
	 */
	final Include inc = new Include();

	/**
	 * Types the code into the scanner the app started and hands its answer to Main as the system
	 * does: addressed to the tab that asked (who = its id in Main), or to Main itself (who null).
	 */
	static void scan(Main main, String who, String code) throws Exception {
		// The scanner request is made from app code that may still be queued on the main looper,
		// so the test waits for it.
		waitFor("the scanner", () -> {
			IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
			return asked != null && CaptureActivity.class.getName().equals(asked.intent.getComponent().getClassName());
		});
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The scanner start is also taken off the plain started list, so the next screen read from
		// main is the one the scan leads to.
		shadowOf(main).getNextStartedActivity();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
		// The scanner's first content child holds the code field at index 0 and its button at
		// index 1.
		ViewGroup box = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) box.getChildAt(0)).setText(code);
		box.getChildAt(1).performClick();
		// As ActivityThread.deliverResults does; ActivityGroup hands a result for who to that tab.
		Method deliver = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		// dispatchActivityResult is not public, so reflection must open it before the call.
		deliver.setAccessible(true);
		// With who null the result goes to Main itself; with a tab id Main passes it on to that
		// tab.
		deliver.invoke(main, who, asked.requestCode, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent(), null, "scan");
	}

	/** Waits until the app starts the given screen and returns the intent it started it with. */
	static Intent started(Activity from, Class<?> screen) throws Exception {
		waitFor(screen.getSimpleName(), () -> {
			// Only a start of the expected screen ends the wait; another screen started first
			// keeps it waiting.
			Intent it = shadowOf(from).peekNextStartedActivity();
			return it != null && screen.getName().equals(it.getComponent().getClassName());
		});
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void tab2ScanOfAFourGunPileStartsAChargeOnTheChosenGun() throws Exception {
		logIn();
		Main main = startMain();
		main.findViewById(R.id.view_pick_ll2).performClick();
		// A pile's code has the form "1|" followed by the pile number.
		scan(main, null, "1|NT0102");
		ChargingFourGun picker = waitNext(main, ChargingFourGun.class);
		// The gun buttons become clickable only once the gun states have loaded.
		waitFor("gun states", () -> picker.findViewById(R.id.rightqiang1).isClickable());
		assertEquals("选择\n前右", text(picker, R.id.righttext2));
		picker.findViewById(R.id.rightqiang1).performClick();
		ChargingOpeation op = next(picker, ChargingOpeation.class);
		byText(op, "充电设置").performClick();
		ChargingSettings settings = next(op, ChargingSettings.class);
		byText(settings, "充电枪操作").performClick();
		// Without an amount the gun button only shows a toast.
		assertEquals("请输入充电量", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.chargingsetting_type2).performClick();
		// The type2 choice charges by money, so the unit shows 元.
		assertEquals("元", text(settings, R.id.chargingsettings_danwei));
		type(settings, R.id.chargeValue, "5");
		byText(settings, "开始充电").performClick();
		Intent it = started(settings, Charging.class);
		waitToast("充电命令已下发");
		// The tapped rightqiang1 goes out as gun code 2 and the money choice as calmod 2, with the
		// typed 5 as cal.
		assertEquals("NT0102 1 2 2 5", it.getStringExtra("cp_code") + " " + it.getStringExtra("cs_id") + " "
				+ it.getStringExtra("cp_guncode") + " " + it.getStringExtra("calmod") + " " + it.getStringExtra("cal"));
		// Starting the charge finishes both the gun picker and the settings screen.
		assertTrue(picker.isFinishing() && settings.isFinishing());
		assertEquals(1, inc.GetChargingState(PHONE, "1").get("b"));
	}

	@Test
	public void aGunIsRaisedAndLoweredFromTab1sScanOfATwoGunPile() throws Exception {
		logIn();
		Main main = startMain();
		tab1(main).findViewById(R.id.main1_sweep).performClick();
		// A bare pile number without the "1|" prefix is refused with a toast.
		scan(main, "Main1", "NT0101"); // not the pile's code "1|NT0101"
		waitToast("请扫描充电桩上的二维码");
		tab1(main).findViewById(R.id.main1_sweep).performClick();
		scan(main, "Main1", "1|NT0101");
		ChargingDoubleGun picker = waitNext(main, ChargingDoubleGun.class);
		waitFor("gun states", () -> picker.findViewById(R.id.leftqian).isClickable());
		picker.findViewById(R.id.leftqian).performClick();
		ChargingOpeation op = next(picker, ChargingOpeation.class);
		byText(op, "升枪").performClick();
		waitToast("枪头已升起");
		byText(op, "升枪").performClick();
		// A second raise of a raised gun reports that it is already up.
		waitToast("枪头已经升起");
		byText(op, "降枪").performClick();
		waitToast("枪头已降下");
	}

	@Test
	public void aGunInUseCannotBeChosen() throws Exception {
		logIn();
		// A charge is recorded on NT0102 for the user before the picker opens, so one gun shows as
		// busy.
		assertEquals(1, inc.pushChargeData("NT0102", "1", "3", "1", "30", PHONE, "1").get("b"));
		Intent it = new Intent(context(), ChargingFourGun.class).putExtra("cp_code", "NT0102").putExtra("cs_id", "1").putExtra("t_id", "2");
		ChargingFourGun picker = Robolectric.buildActivity(ChargingFourGun.class, it).setup().get();
		waitFor("gun states", () -> picker.findViewById(R.id.leftqiang1).isClickable());
		assertEquals("正在\n使用", text(picker, R.id.lefttext2));
		// The busy gun's button stays not clickable while the others become clickable.
		assertFalse(picker.findViewById(R.id.leftqiang2).isClickable());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRunningChargeIsWatchedAndStopped() throws Exception {
		logIn();
		Main main = startMain();
		// With a charge running, tab 1's scan button leads straight to Charging instead of the
		// scanner, as the next assertion checks.
		assertEquals(1, inc.pushChargeData("NT0101", "1", "2", "2", "5", PHONE, "1").get("b"));
		tab1(main).findViewById(R.id.main1_sweep).performClick();
		assertEquals("NT0101", started(main, Charging.class).getStringExtra("cp_code"));
		main.findViewById(R.id.view_pick_ll2).performClick();
		// The scan tab also leads to Charging; this start is the one built into a screen.
		ActivityController<Charging> c = Robolectric.buildActivity(Charging.class, started(main, Charging.class)).setup();
		Charging charging = c.get();
		waitFor("progress", () -> !"0".equals(text(charging, R.id.bfbtext)));
		// A charge just started shows under ten minutes.
		assertTrue(text(charging, R.id.timelabel).matches("00:0\\d:\\d\\d"));
		assertTrue(Double.parseDouble(text(charging, R.id.moneylabel)) > 0);
		byText(charging, "结束充电").performClick();
		confirm("是否结束充电？");
		// After the confirm, the server's answer to the stop shows in a Dialog_Alert.
		waitFor("the end", () -> ShadowDialog.getLatestDialog() instanceof Dialog_Alert);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_enter).performClick();
		assertTrue(charging.isFinishing());
		// Charging is destroyed here, before the server checks, rather than in @After.
		c.destroy();
		assertEquals(2, inc.GetChargingState(PHONE, "1").get("b"));
		GetUser user = ((List<GetUser>) inc.GetUser(PHONE).get("list")).get(0);
		GetTransactionRecordList last = ((List<GetTransactionRecordList>) inc.GetTransactionRecordList("1", "100", "1").get("list")).get(0);
		assertEquals("充电", last.pay_trt_name);
		// The seeded balance of 100 loses exactly the charge's cost.
		assertEquals(100 - last.pay_tr_money, user.u_money, 0.001);
		assertTrue(last.pay_tr_money > 0);
	}
}
