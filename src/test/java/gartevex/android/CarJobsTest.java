/*
 * Drives the car screens end to end against the servers that StubServers runs: adding a car
 * through the plate-region wheels, the brand and type pickers and a cropped photo, editing and
 * removing a car from its row, paging the car list and a car's charge records by pulling, and a
 * failed plate-region load. Cars are seeded through Include calls before MyCar is opened by a
 * logged-in user. Each pull-to-refresh list adds a loading header and footer row, so n items show
 * as n + 2 rows and item i is child i + 1. pullUpInStepWithTheAdapter holds the store's lock so
 * that a page request stays unanswered while the list is pulled.
 */
package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import gartevex.android.include.Include;
import gartevex.android.models.GetUserCarList;
import gartevex.android.system.Config;
import gartevex.android.views.ControlsView_Title;
import gartevex.android.views.Dialog_CarNumberTypeWheelView;
import gartevex.stub.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CarJobsTest extends AppTestBase {

	/** Adds a car of the seeded user as another device would (brand 1 比亚迪, type 11 秦EV, region 1 苏). */
	static void addCar(String plate, String battery, String photo) {
		// The photo string is passed through as given, with "jpg" as its type; the tests that need
		// no picture pass an empty one.
		new Include().AddUserCar("1", battery, "1", "A", plate, "1", "11", photo, "jpg");
	}

	/** MyCar opened, its first page shown. */
	static MyCar myCars(final int cars) throws Exception {
		// MyCar asks for the cars of Config.g_userconfig.u_id, which logIn sets to the seeded user
		// 1.
		logIn();
		final MyCar screen = open(MyCar.class);
		// The count includes the header and footer rows, so myCars(2) waits for 4 rows.
		waitFor("the cars", () -> listView(screen, R.id.mycar_list_listview).getCount() == cars + 2);
		return screen;
	}

	static View row(Activity a, int list, int i) {
		// Child 0 is the loading header, so item i is child i + 1; getChildAt only reaches rows
		// that are laid out, so this is for the first rows on screen.
		return listView(a, list).getChildAt(i + 1);
	}

	/** A picture as the gallery would hand it over: a file Uri. */
	static Uri picture(int width) throws Exception {
		// The height is fixed at 300, so only the width tells pictures apart: picture(400) for the
		// gallery and picture(500) for a stored photo.
		Bitmap b = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		// Naming the file by its width keeps pictures of different widths from overwriting one
		// another.
		File f = new File(context().getCacheDir(), "pick" + b.getWidth() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Picks the picture in the gallery and crops it in ClipUserCar, as AddCar's photo field does. */
	static void choosePhoto(AddCar add) throws Exception {
		add.findViewById(R.id.addcar_pinimage).performClick();
		// The photo field opens a dialog; its gallery choice starts the picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editpicture_gallery).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// The gallery answers with a 400-wide picture, after which AddCar asks ClipUserCar to crop
		// it.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(400)));
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		// Built through controller, so the crop screen is destroyed with the test's other screens.
		ClipUserCar clip = controller(ClipUserCar.class, crop.intent).setup().get();
		clip.findViewById(R.id.clipuusercar_ok).performClick();
		// The crop screen's own result code and intent are handed back under the crop request, as
		// the system would return them.
		shadowOf(add).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}

	static void save(AddCar add, String check) {
		byText(add, "保存").performClick();
		// The toast names the first field still missing; the form checks them in order: region,
		// plate number, brand and type, battery number.
		assertEquals(check, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addACarThroughItsPickersAfterTheFourChecks() throws Exception {
		logIn();
		final MyCar cars = open(MyCar.class);
		// An empty list has no count to wait for, so the wait is for the adapter the first load
		// sets.
		waitFor("the empty list", () -> listView(cars, R.id.mycar_list_listview).getAdapter() != null);
		byText(cars, "添加车辆").performClick();
		AddCar add = next(cars, AddCar.class);
		// Nothing is filled in yet, so the region check fails first.
		save(add, "请选择车牌所属");
		((View) add.findViewById(R.id.numbertypev).getParent()).performClick();
		// The wheels open only after the regions load in the background.
		waitFor("the plate wheels", () -> ShadowDialog.getLatestDialog() instanceof Dialog_CarNumberTypeWheelView);
		Dialog wheels = ShadowDialog.getLatestDialog();
		((NumberPicker) wheels.findViewById(R.id.country)).setValue(1);
		((NumberPicker) wheels.findViewById(R.id.city)).setValue(5);
		// Wheel values 1 and 5 make the region 沪F, as the next line checks.
		wheels.findViewById(R.id.carnumber_type_confirm).performClick();
		assertEquals("沪F", text(add, R.id.numbertypev));
		save(add, "请填写车牌号");
		type(add, R.id.addcar_license, "D12345");
		save(add, "请选择品牌和车型");
		((View) add.findViewById(R.id.carping).getParent()).performClick();
		SelectCarModel model = next(add, SelectCarModel.class);
		final ListView brands = (ListView) model.findViewById(R.id.list);
		// The six seeded brands fill the list, so the side bar can jump to one.
		waitFor("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() == 6);
		View bar = model.findViewById(R.id.sideBar);
		long t = SystemClock.uptimeMillis();
		// T, the 20th of the bar's 27 cells: 比亚迪 北汽新能源 (B) 吉利 江淮 (J) 特斯拉 (T) 蔚来 (W).
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
		// Touching at 19.5 / 27 of the bar's height lands in the middle of cell 20 (on a 540-pixel
		// bar, 540 × 19.5 / 27 = 390), which selects position 4, 特斯拉, the first brand under T.
		assertEquals(4, brands.getSelectedItemPosition());
		// Clicking the selected position opens that brand's types.
		brands.performItemClick(null, 4, 4);
		SelectCarType type = next(model, SelectCarType.class);
		final ListView types = (ListView) type.findViewById(R.id.selectcartype_list);
		waitFor("the types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		// The second of the two types is chosen; AddCar's brand and type fields show the result.
		types.performItemClick(null, 1, 1);
		assertEquals("特斯拉 Model Y", text(add, R.id.carping) + " " + text(add, R.id.cartype));
		save(add, "请填写电池序列号");
		type(add, R.id.addcar_batterycode, "BT2024000002");
		choosePhoto(add);
		View ok = byText(add, "保存"); // the form scrolls to it on the host's default screen
		// The button sits below the fold of the default screen, so the form is asked to scroll it
		// into view at once.
		ok.requestRectangleOnScreen(new Rect(0, 0, ok.getWidth(), ok.getHeight()), true);
		// Idling the looper lets the scroll and layout run before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		// A visible rect as tall as the view means the button is not clipped.
		assertTrue(ok.getGlobalVisibleRect(shown) && shown.height() == ok.getHeight());
		ok.performClick();
		// Three rows are the new car plus the header and footer, and AddCar must have finished
		// too.
		waitFor("the new car in the list", () -> add.isFinishing() && listView(cars, R.id.mycar_list_listview).getCount() == 3);
		assertTrue(ShadowToast.showedToast("车辆添加成功"));
		final ListView lv = listView(cars, R.id.mycar_list_listview);
		assertEquals("特斯拉 Model Y|沪F D12345|电池序列号：BT2024000002", text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_carname)
				+ "|" + text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_carnumber) + "|" + text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_batternumber));
		// Glide fades from the placeholder to the picture it fetched from the car's photo URL.
		waitFor("the photo", () -> ((ImageView) lv.getChildAt(1).findViewById(R.id.simpleadapter_mycar_list_image)).getDrawable() instanceof TransitionDrawable);
	}

	/**
	 * Pulls up for the next page from a slow server; once its answer waits for the main thread, the
	 * list's rows must not have changed behind its adapter (a layout between would throw).
	 */
	static void pullUpInStepWithTheAdapter(Activity screen, int list) throws Exception {
		ListView lv = listView(screen, list);
		// While this thread holds the store's monitor the server cannot answer, so the pull and
		// its loading dialog happen before the page arrives.
		synchronized (StubServers.store()) { // a slow server: the page is asked for, not yet answered
			pull(screen, list, false);
			waitFor("the request", () -> ShadowDialog.getLatestDialog().isShowing());
		}
		// At most 500 × 20 ms, ten seconds; the loop ends as soon as the main looper has work
		// queued, which is the answer being posted.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the answer waits for the main thread
		}
		// Equal counts show that the rows did not change under the list before the main thread
		// ran.
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
	}

	@Test
	public void plateRegionsFromAnUnreachableServerSaySoAndCloseTheLoading() throws Exception {
		String home = Config.g_webservice_home;
		// Nothing listens on port 1 of the loopback address, so the plate-region request fails to
		// connect.
		Config.g_webservice_home = "http://127.0.0.1:1/";
		try {
			((View) open(AddCar.class).findViewById(R.id.numbertypev).getParent()).performClick();
		} finally {
			// The address is process-wide and freshState does not reset it, so it is put back even
			// if the click throws.
			Config.g_webservice_home = home;
		}
		waitToast("服务器连接失败！");
		// The failure closes the loading dialog as well as showing the toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCarsPageAndRowsOfLaterPagesOpenTheirOwnCar() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve cars, C0011 to C0022, with SN1 to SN12; they come back oldest first, ten to a
			// page.
			addCar("C00" + (10 + i), "SN" + i, "");
		}
		logIn();
		// MyCar is reached here through tab 1's car button rather than opened directly.
		Main1 main1 = tab1(startMain());
		main1.findViewById(R.id.main1_car).performClick();
		final MyCar cars = next(main1, MyCar.class);
		// Twelve rows: the ten cars of page 1 plus header and footer.
		waitFor("page 1", () -> listView(cars, R.id.mycar_list_listview).getCount() == 12);
		pullUpInStepWithTheAdapter(cars, R.id.mycar_list_listview);
		// Fourteen rows: all twelve cars plus header and footer.
		waitFor("page 2", () -> listView(cars, R.id.mycar_list_listview).getCount() == 14);
		// Position 12 is off screen, so its row is built straight from the adapter: the header is
		// at 0, so this is the 12th car, the second of page 2.
		View row = listView(cars, R.id.mycar_list_listview).getAdapter().getView(12, null, listView(cars, R.id.mycar_list_listview));
		assertEquals("比亚迪 秦EV|苏A C0022|电池序列号：SN12", text(row, R.id.simpleadapter_mycar_list_carname) + "|"
				+ text(row, R.id.simpleadapter_mycar_list_carnumber) + "|" + text(row, R.id.simpleadapter_mycar_list_batternumber));
		// The 12th car, the second row of page 2, opens its own records.
		row.findViewById(R.id.simpleadapter_mycar_list_box).performClick();
		// The row's click opens the detail screen for this car, not one from page 1.
		assertEquals("苏A C0022", text(next(cars, CarChargeDetail.class), R.id.carnumber));
		// Its edit and remove buttons act on the 12th car too.
		row.findViewById(R.id.simpleadapter_mycar_list_edit).performClick();
		assertEquals("C0022", text(next(cars, AddCar.class), R.id.addcar_license));
		row.findViewById(R.id.simpleadapter_mycar_list_del).performClick();
		confirm("是否删除这辆车？");
		// Removing a car reloads only page 1, back to twelve rows.
		waitFor("page 1 after the removal", () -> listView(cars, R.id.mycar_list_listview).getCount() == 12);
		// Reading the server's second page directly shows that only C0021 is left on it, so the
		// removed car was C0022.
		List<GetUserCarList> page2 = (List<GetUserCarList>) new Include().GetUserCarList("2", "10", "1").get("list");
		assertEquals(1, page2.size());
		assertEquals("C0021", page2.get(0).uc_name);
		// Pulling down reloads page 1 and leaves the list at twelve rows.
		pull(cars, R.id.mycar_list_listview, true);
		waitFor("page 1 again", () -> listView(cars, R.id.mycar_list_listview).getCount() == 12);
	}

	@Test
	public void editACarFromItsRow() throws Exception {
		// A device with storage, where AddCar keeps the photos it fetched, by URL.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AddCar keeps fetched photos under this directory, which must exist on the mounted
		// storage.
		new File(Config.g_root_files_usercar).mkdirs();
		// The car is stored with a 500-wide JPEG as its Base64-encoded photo.
		addCar("E00001", "SN1", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(picture(500).getPath()).toPath())));
		final MyCar cars = myCars(1);
		row(cars, R.id.mycar_list_listview, 0).findViewById(R.id.simpleadapter_mycar_list_edit).performClick();
		final AddCar edit = next(cars, AddCar.class);
		assertEquals("编辑车辆|苏A|E00001|比亚迪|秦EV|SN1", ((ControlsView_Title) edit.findViewById(R.id.title)).getText() + "|" + text(edit, R.id.numbertypev) + "|"
				+ text(edit, R.id.addcar_license) + "|" + text(edit, R.id.carping) + "|" + text(edit, R.id.cartype) + "|" + text(edit, R.id.addcar_batterycode));
		// A width of 500 shows that the stored photo was fetched and set.
		waitFor("the car's photo", () -> photoWidth(edit) == 500);
		type(edit, R.id.addcar_license, "E00002");
		choosePhoto(edit);
		byText(edit, "保存").performClick();
		waitFor("the edited car", () -> edit.isFinishing() && text(row(cars, R.id.mycar_list_listview, 0), R.id.simpleadapter_mycar_list_carnumber).equals("苏A E00002"));
		assertTrue(ShadowToast.showedToast("车辆修改成功"));
		// The new photo comes under a new URL, so the edit screen does not show the kept old one.
		row(cars, R.id.mycar_list_listview, 0).findViewById(R.id.simpleadapter_mycar_list_edit).performClick();
		final AddCar again = next(cars, AddCar.class);
		// The crop is 480 wide, so 480 rather than 500 shows the edited photo replaced the kept
		// one.
		waitFor("the new photo (the 480x270 crop)", () -> photoWidth(again) == 480);
	}

	static int photoWidth(AddCar a) {
		ImageView iv = (ImageView) a.findViewById(R.id.addcar_pinimage);
		// The scale type is FIT_XY only once a photo is set; before that the width reads 0 and
		// waitFor keeps polling.
		return iv.getScaleType() == ImageView.ScaleType.FIT_XY ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void removeACarAfterTheConfirm() throws Exception {
		addCar("R00001", "SN1", "");
		addCar("R00002", "SN2", "");
		final MyCar cars = myCars(2);
		// Row 1 is the second car, R00002.
		row(cars, R.id.mycar_list_listview, 1).findViewById(R.id.simpleadapter_mycar_list_del).performClick();
		confirm("是否删除这辆车？");
		// Three rows: the one car left plus header and footer.
		waitFor("one car left", () -> listView(cars, R.id.mycar_list_listview).getCount() == 3);
		assertEquals("苏A R00001", text(row(cars, R.id.mycar_list_listview, 0), R.id.simpleadapter_mycar_list_carnumber));
	}

	static String record(View row) {
		// The seven fields of a record row, in the order the assertions list them.
		int[] ids = {R.id.simpleadapter_carchargedetail_chargestarttime, R.id.simpleadapter_carchargedetail_danjia, R.id.simpleadapter_mycar_list_batteryhealth,
				R.id.simpleadapter_carchargedetail_chargetime, R.id.simpleadapter_carchargedetail_chargenum, R.id.simpleadapter_mycar_list_carnumber,
				R.id.simpleadapter_carchargedetail_chargeaddress};
		String shown = "";
		for (int id : ids) {
			// The fields are joined with "|", with no leading separator before the first.
			shown += (shown.isEmpty() ? "" : "|") + text(row, id);
		}
		return shown;
	}

	@Test
	public void aCarsChargeRecordsPaged() throws Exception {
		addCar("D00001", "BT2024000001", "");
		MyCar cars = myCars(1);
		row(cars, R.id.mycar_list_listview, 0).findViewById(R.id.simpleadapter_mycar_list_box).performClick();
		final CarChargeDetail detail = next(cars, CarChargeDetail.class);
		assertEquals("比亚迪 秦EV|苏A D00001|电池序列号：BT2024000001", text(detail, R.id.carname) + "|" + text(detail, R.id.carnumber) + "|" + text(detail, R.id.batternumber));
		final int list = R.id.carchargedetail_list_listview;
		// BT2024000001 has 11 records in the seed, the newest first: ten on page 1, one on page 2.
		waitFor("page 1", () -> listView(detail, list).getCount() == 12);
		assertEquals("2024-04-20 08:30:00|单价:1.1元/度|电池健康度:97%|5小时40分|36.4度|40.04元|江苏省南通市崇川区狼山风景区北门停车场", record(row(detail, list, 0)));
		pullUpInStepWithTheAdapter(detail, list);
		// Thirteen rows: all eleven records plus header and footer.
		waitFor("page 2", () -> listView(detail, list).getCount() == 13);
		assertEquals("2024-03-02 09:00:00|单价:1.65元/度|电池健康度:99%|40分|30度|49.5元|江苏省南通市崇川区工农路57号万达广场地下二层",
				record(listView(detail, list).getAdapter().getView(11, null, listView(detail, list))));
		// Pulling down drops page 2 and reloads page 1.
		pull(detail, list, true);
		waitFor("page 1 again", () -> listView(detail, list).getCount() == 12);
	}
}
