/*
 * Robolectric tests that drive the account screens as a user would, by clicks and typed text,
 * against StubServers, then check both the screens and the server's stored data. The helpers at
 * the top build the repeated steps: tab3 checks which tab Main actually shows, smsCode runs the
 * send-and-enter-code step shared by registration and both password changes, and ok closes the
 * finished page. Login state lives in the static Config fields, which the tests read directly and,
 * in one case, clear by hand to imitate a fresh start.
 */
package gartevex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import gartevex.android.include.Include;
import gartevex.android.models.GetUser;
import gartevex.android.models.UserConfig;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.stub.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, log in and out, account page, avatar, passwords, settings. */
public class AccountJobsTest extends AppTestBase {

	/** The class of the screen that the given activity started last. */
	static String started(Activity a) {
		// The started intent is used without a null check, so a tap that starts no activity fails
		// here with an exception rather than at the caller's assert.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the finished page's button (its last view, android:onClick="okFinish"). */
	static void ok(ExecY done) {
		ViewGroup page = (ViewGroup) ((ViewGroup) done.findViewById(android.R.id.content)).getChildAt(0);
		// Relies on the button being the last child of the layout's root; adding a view after it
		// in the layout would make this tap the wrong view.
		page.getChildAt(page.getChildCount() - 1).performClick();
		assertTrue(done.isFinishing());
	}

	/** The account page (tab 3) as Main shows it. */
	static Main3 tab3(Main main) {
		Main3 main3 = (Main3) main.getLocalActivityManager().getActivity("Main3");
		// Being created is not enough: the tab's window must be the first child of main_box, which
		// is what the user sees.
		assertSame(main3.getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.main_box)).getChildAt(0));
		return main3;
	}

	/** Sends the SMS code, types in the one sent to the phone and goes on to the next step. */
	static <T extends Activity> T smsCode(Activity a, int send, String phone, int code, int next, Class<T> step) throws Exception {
		a.findViewById(send).performClick();
		// Waiting for the toast ensures the server has stored a code before it is read back from
		// the stub store.
		waitToast("验证码已发送，5分钟内有效！");
		type(a, code, StubServers.store().lastCode(phone));
		a.findViewById(next).performClick();
		return waitNext(a, step);
	}

	@Test
	public void registrationFromATab1TileEndsLoggedInOnTheAccountPage() throws Exception {
		Main main = startMain();
		Main1 main1 = tab1(main);
		main1.findViewById(R.id.main1_car).performClick();
		Login login = next(main1, Login.class);
		login.findViewById(R.id.login_register).performClick();
		Register reg = next(login, Register.class);

		// A ten-digit number is refused on the phone itself, so the toast is there at once with no
		// waiting.
		type(reg, R.id.tel, "1380000000");
		reg.findViewById(R.id.register_sendyzm).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.tel, PHONE);
		reg.findViewById(R.id.register_sendyzm).performClick();
		// PHONE is the seeded user, so the server refuses it.
		waitToast("该用户已存在！");

		String phone = "13912345678";
		type(reg, R.id.tel, phone);
		Register2 reg2 = smsCode(reg, R.id.register_sendyzm, phone, R.id.yanzhenma, R.id.register_next, Register2.class);
		type(reg2, R.id.password, "abc123");
		reg2.findViewById(R.id.register2_next).performClick();
		ok(waitNext(reg2, ExecY.class));

		// The whole chain from Login closes, not only the last step.
		assertTrue(login.isFinishing() && reg.isFinishing() && reg2.isFinishing());
		Main3 main3 = tab3(main);
		assertTrue(Config.g_isLogin);
		// The account name is the phone number kept as a Long.
		assertEquals(Long.valueOf(phone), Config.g_userconfig.u_uname);
		// The balance comes from a look-up after login, hence the wait rather than a direct
		// assert.
		waitFor("the new user's balance", () -> "0.0".equals(text(main3, R.id.user_money)));
	}

	/** Main3 on its own with the seeded user logged in, once its four look-ups have shown. */
	static Main3 accountPage() throws Exception {
		logIn();
		Main3 main3 = open(Main3.class);
		// Only the toast marks the end of loading here, so later asserts on the figures can be
		// direct.
		waitFor("the account page", () -> "查询成功".equals(ShadowToast.getTextOfLatestToast()));
		return main3;
	}

	@Test
	public void loginIsKeptForTheNextStart() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.view_pick_ll3).performClick();
		Main3 main3 = tab3(main);
		main3.findViewById(R.id.main3_head).performClick();
		Login login = next(main3, Login.class);
		type(login, R.id.login_uname, PHONE);
		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_login).performClick();
		// A wrong password keeps Login open; the right one then closes it.
		waitToast("密码错误");
		type(login, R.id.login_pwd, PWD);
		login.findViewById(R.id.login_login).performClick();
		waitFor("login to close", login::isFinishing);
		Main3 shown = tab3(main);
		waitFor("the balance", () -> "100.0".equals(text(shown, R.id.user_money)));

		// Clears the in-memory login as a new process would, so the following startMain can only
		// find it in stored preferences.
		Config.g_isLogin = false;
		Config.g_userconfig = new UserConfig();
		Config.g_activityList.clear();
		startMain();
		assertTrue(Config.g_isLogin);
		// u_id 1 is the seeded user's id.
		assertEquals(Long.valueOf(1), Config.g_userconfig.u_id);
		assertEquals(Long.valueOf(PHONE), Config.g_userconfig.u_uname);
	}

	@Test
	public void logoutAsksFirstThenShowsTheLoggedOutPage() throws Exception {
		Main3 main3 = accountPage();
		main3.findViewById(R.id.main3_exit).performClick();
		// The tap only asks: the user stays logged in until the dialog is confirmed.
		assertTrue(Config.g_isLogin);
		Dialog confirm = confirm("是否退出当前账号？");
		assertFalse(Config.g_isLogin);
		// The stored flag is the string "false" in the shared preferences, not a boolean.
		assertEquals("false", Config.g_configmessage.getString("g_isLogin", null));
		assertEquals(View.GONE, main3.findViewById(R.id.message_num).getVisibility());
		main3.findViewById(R.id.main3_exit).performClick();
		// Once logged out, a second tap on exit opens no new dialog.
		assertSame(confirm, ShadowDialog.getLatestDialog());
	}

	@Test
	public void accountPageShowsTheUsersFiguresAndOpensEachTile() throws Exception {
		// One collected station is added before the page opens, so the collection count reads 1.
		new Include().AddUserCollectClip("1", "1");
		Main3 main3 = accountPage();
		assertEquals("100.0", text(main3, R.id.user_money));
		assertEquals("0.0", text(main3, R.id.kwh_num));
		assertEquals("1", text(main3, R.id.cs_num));
		assertEquals("3", text(main3, R.id.message_num));
		Object[][] tiles = { { R.id.main3_message, MessageList.class }, { R.id.main3_transactionrecord, TransactionRecordList.class },
				{ R.id.main3_editpwd, EditPwd.class }, { R.id.main3_help, Help.class }, { R.id.main3_pay, Pay.class },
				{ R.id.main3_about, About.class } };
		for (Object[] t : tiles) {
			main3.findViewById((Integer) t[0]).performClick();
			assertEquals(((Class<?>) t[1]).getName(), started(main3));
		}
		((View) main3.findViewById(R.id.cs_num).getParent()).performClick();
		Intent it = shadowOf(main3).getNextStartedActivity();
		assertEquals(ChargeStationList.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("isCollect", false));
	}

	@Test
	public void loggedOutTheAccountTilesOpenLogin() {
		Main3 main3 = open(Main3.class);
		for (int id : new int[] { R.id.main3_head, R.id.main3_message, R.id.main3_transactionrecord, R.id.main3_editpwd,
				R.id.main3_help, R.id.main3_pay, R.id.main3_about }) {
			// Logged out, every tile, About included, leads to Login instead of its own screen.
			main3.findViewById(id).performClick();
			assertEquals(Login.class.getName(), started(main3));
		}
	}

	/** Robolectric's MediaStore gives a 100x100 bitmap named after the picked Uri: the avatar is cut from it. */
	@Test
	@SuppressWarnings("unchecked")
	public void newAvatarIsShownAndServed() throws Exception {
		Main3 main3 = accountPage();
		File picture = new File(context().getCacheDir(), "pick.jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		main3.findViewById(R.id.main3_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editpicture_gallery).performClick();
		Intent pick = shadowOf(main3).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picked file as the gallery would, which makes Main3 go on to start
		// ClipUserAvatar for a result.
		shadowOf(main3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent toClip = shadowOf(main3).getNextStartedActivityForResult().intent;
		ClipUserAvatar clip = controller(ClipUserAvatar.class, toClip).setup().get();
		View screen = clip.getWindow().getDecorView();
		// Draws the clip screen once into an offscreen bitmap so its views have been drawn before
		// OK is tapped.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		clip.findViewById(R.id.clipuseravatar_ok).performClick();
		waitFor("the upload", clip::isFinishing);
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(clip).getResultIntent();
		// Hands ClipUserAvatar's code and intent back to Main3, as the system would on return.
		shadowOf(main3).receiveResult(toClip, shadowOf(clip).getResultCode(), result);
		Bitmap avatar = (Bitmap) result.getExtras().getParcelable("data");
		Bitmap shown = ((BitmapDrawable) ((ImageView) main3.findViewById(R.id.main3_head)).getDrawable()).getBitmap();
		// The avatar shown is a bitmap made from the returned one, not that bitmap itself.
		assertSame(avatar, shadowOf(shown).getCreatedFromBitmap());
		// Ties the avatar back to the picked file through Robolectric's bitmap description.
		assertTrue(shadowOf(avatar).getDescription().startsWith("Bitmap for " + Uri.fromFile(picture)));

		GetUser user = ((List<GetUser>) new Include().GetUser(PHONE).get("list")).get(0);
		HttpURLConnection http = (HttpURLConnection) new URL(user.u_fileurl).openConnection();
		assertEquals("image/jpeg", http.getContentType());
		ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 100, uploaded);
		// The server serves exactly the avatar compressed as JPEG at quality 100, byte for byte.
		assertArrayEquals(uploaded.toByteArray(), http.getInputStream().readAllBytes());
	}

	@Test
	public void newLoginPasswordWorksAtTheNextLogin() throws Exception {
		Main main = startMain();
		logIn();
		EditPwd menu = open(EditPwd.class);
		menu.findViewById(R.id.main3_editpwdlogin).performClick();
		EditPwdLogin step1 = next(menu, EditPwdLogin.class);
		// Only the first three and last four digits of the phone are shown.
		assertEquals("138****0000", text(step1, R.id.phoneNumber));
		EditPwdLogin2 step2 = smsCode(step1, R.id.editpwdlogin_sendyzm, PHONE, R.id.loginyanzhenma, R.id.editpwdlogin_next, EditPwdLogin2.class);
		type(step2, R.id.loginpassword, "new pwd");
		step2.findViewById(R.id.editpwdlogin2_finish).performClick();
		ok(waitNext(step2, ExecY.class));
		assertTrue(step1.isFinishing() && step2.isFinishing());

		// Drops the stored login so the new password must be typed at Login.
		AppSharedPreferences.setunLogin();
		Login login = open(Login.class);
		type(login, R.id.login_uname, PHONE);
		type(login, R.id.login_pwd, "new pwd");
		login.findViewById(R.id.login_login).performClick();
		waitFor("login to close", login::isFinishing);
		assertTrue(Config.g_isLogin);
		// tab3 asserts that Main shows the account page after this login.
		tab3(main);
	}

	@Test
	public void payPasswordIsSetFromTheKeypad() throws Exception {
		logIn();
		EditPwd menu = open(EditPwd.class);
		menu.findViewById(R.id.main3_editpwdpay).performClick();
		EditPwdPay step1 = next(menu, EditPwdPay.class);
		EditPwdPay2 step2 = smsCode(step1, R.id.editpwdpay_sendyzm, PHONE, R.id.payyanzhenma, R.id.editpwdpay_next, EditPwdPay2.class);
		// Keys 1, 9, delete, 2, 4, 6, 8, 0, 7: delete removes the 9, the code becomes the six
		// digits 124680, and the final 7 does not enter it.
		for (int id : new int[] { R.id.controlsview_keypad_1, R.id.controlsview_keypad_9, R.id.controlsview_keypad_del,
				R.id.controlsview_keypad_2, R.id.controlsview_keypad_4, R.id.controlsview_keypad_6, R.id.controlsview_keypad_8,
				R.id.controlsview_keypad_0, R.id.controlsview_keypad_7 }) {
			step2.findViewById(id).performClick();
		}
		// The digits are read from the number view's tag.
		assertEquals("124680", step2.findViewById(R.id.editpwdpay2_number).getTag());
		ok(waitNext(step2, ExecY.class));
		assertTrue(step1.isFinishing() && step2.isFinishing());
	}

	@Test
	public void settingsIconOpensSittings() {
		Main3 main3 = open(Main3.class);
		main3.findViewById(R.id.main3_settings).performClick();
		// No one is logged in here, so the password row of the settings leads to Login.
		Sittings settings = next(main3, Sittings.class);
		settings.findViewById(R.id.sittings_about).performClick();
		assertEquals(About.class.getName(), started(settings));
		settings.findViewById(R.id.sittings_editpwd).performClick();
		assertEquals(Login.class.getName(), started(settings));
	}
}
