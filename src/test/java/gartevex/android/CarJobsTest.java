package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.views.Dialog_CarNumberTypeWheelView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarJobsTest extends AppTestBase {

	/** Adds a car of the seeded user as another device would (brand 1 比亚迪, type 11 秦EV, region 1 苏). */
	static void addCar(String plate, String battery) {
		new Include().AddUserCar("1", battery, "1", "A", plate, "1", "11", "", "jpg");
	}

	static ListView rows(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Drags the list down (or up) past the loading header (footer) and lets go. */
	static void pull(android.app.Activity a, int id, boolean down) throws Exception {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		final ListView lv = v.getRefreshableView();
		// The loading header and footer rows are not selectable: select the first / last car.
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

	/** The view showing this text (buttons the layouts give no id). */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Object v, int id) {
		return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id))).getText().toString();
	}

	/** A picture as the gallery would hand it over: a file Uri. */
	static Uri picture(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(context().getCacheDir(), "pick" + color + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Picks the picture in the gallery and crops it in ClipUserCar, as AddCar's photo field does. */
	static void choosePhoto(AddCar add, int color) throws Exception {
		add.findViewById(R.id.addcar_pinimage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editpicture_gallery).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(color)));
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		ClipUserCar clip = controller(ClipUserCar.class, crop.intent).setup().get();
		clip.findViewById(R.id.clipuusercar_ok).performClick();
		shadowOf(add).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}

	static void save(AddCar add, String check) {
		byText(add.getWindow().getDecorView(), "保存").performClick();
		assertEquals(check, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addACarThroughItsPickersAfterTheFourChecks() throws Exception {
		logIn();
		final MyCar cars = open(MyCar.class);
		waitFor("the empty list", () -> rows(cars, R.id.mycar_list_listview).getAdapter() != null);
		byText(cars.getWindow().getDecorView(), "添加车辆").performClick();
		AddCar add = next(cars, AddCar.class);
		save(add, "请选择车牌所属");
		((View) add.findViewById(R.id.numbertypev).getParent()).performClick();
		waitFor("the plate wheels", () -> ShadowDialog.getLatestDialog() instanceof Dialog_CarNumberTypeWheelView);
		Dialog wheels = ShadowDialog.getLatestDialog();
		((NumberPicker) wheels.findViewById(R.id.country)).setValue(1);
		((NumberPicker) wheels.findViewById(R.id.city)).setValue(5);
		wheels.findViewById(R.id.carnumber_type_confirm).performClick();
		assertEquals("沪F", text(add, R.id.numbertypev));
		save(add, "请填写车牌号");
		((EditText) add.findViewById(R.id.addcar_license)).setText("D12345");
		save(add, "请选择品牌和车型");
		((View) add.findViewById(R.id.carping).getParent()).performClick();
		SelectCarModel model = next(add, SelectCarModel.class);
		final ListView brands = (ListView) model.findViewById(R.id.list);
		waitFor("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() == 6);
		View bar = model.findViewById(R.id.sideBar);
		long t = SystemClock.uptimeMillis();
		// T, the 20th of the bar's 27 cells: 比亚迪 北汽新能源 (B) 吉利 江淮 (J) 特斯拉 (T) 蔚来 (W).
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
		assertEquals(4, brands.getSelectedItemPosition());
		brands.performItemClick(null, 4, 4);
		SelectCarType type = next(model, SelectCarType.class);
		final ListView types = (ListView) type.findViewById(R.id.selectcartype_list);
		waitFor("the types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		types.performItemClick(null, 1, 1);
		assertEquals("特斯拉 Model Y", text(add, R.id.carping) + " " + text(add, R.id.cartype));
		save(add, "请填写电池序列号");
		((EditText) add.findViewById(R.id.addcar_batterycode)).setText("BT2024000002");
		choosePhoto(add, 0xff3366cc);
		byText(add.getWindow().getDecorView(), "保存").performClick();
		waitFor("the new car in the list", () -> add.isFinishing() && rows(cars, R.id.mycar_list_listview).getCount() == 3);
		assertTrue(ShadowToast.showedToast("车辆添加成功"));
		final ListView lv = rows(cars, R.id.mycar_list_listview);
		assertEquals("特斯拉 Model Y|沪F D12345|电池序列号：BT2024000002", text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_carname)
				+ "|" + text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_carnumber) + "|" + text(lv.getChildAt(1), R.id.simpleadapter_mycar_list_batternumber));
		// Glide fades from the placeholder to the picture it fetched from the car's photo URL.
		waitFor("the photo", () -> ((ImageView) lv.getChildAt(1).findViewById(R.id.simpleadapter_mycar_list_image)).getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void myCarsPageAndRowsOfLaterPagesOpenTheirOwnCar() throws Exception {
		for (int i = 1; i <= 12; i++) {
			addCar("C00" + (10 + i), "SN" + i);
		}
		logIn();
		gartevex.android.system.AppSharedPreferences.setNoFirstUse();
		Main main = next(open(Welcome.class), Main.class);
		Main1 main1 = (Main1) main.getLocalActivityManager().getActivity("Main1");
		main1.findViewById(R.id.main1_car).performClick();
		final MyCar cars = next(main1, MyCar.class);
		waitFor("page 1", () -> rows(cars, R.id.mycar_list_listview).getAdapter() != null
				&& rows(cars, R.id.mycar_list_listview).getAdapter().getCount() == 12);
		pull(cars, R.id.mycar_list_listview, false);
		waitFor("page 2", () -> rows(cars, R.id.mycar_list_listview).getAdapter().getCount() == 14);
		android.view.View row = rows(cars, R.id.mycar_list_listview).getAdapter().getView(12, null, rows(cars, R.id.mycar_list_listview));
		assertEquals("比亚迪 秦EV", ((TextView) row.findViewById(R.id.simpleadapter_mycar_list_carname)).getText().toString());
		assertEquals("苏A C0022", ((TextView) row.findViewById(R.id.simpleadapter_mycar_list_carnumber)).getText().toString());
		assertEquals("电池序列号：SN12", ((TextView) row.findViewById(R.id.simpleadapter_mycar_list_batternumber)).getText().toString());
		row.findViewById(R.id.simpleadapter_mycar_list_box).performClick();
		CarChargeDetail detail = next(cars, CarChargeDetail.class);
		assertEquals("苏A C0022", ((TextView) detail.findViewById(R.id.carnumber)).getText().toString());
		pull(cars, R.id.mycar_list_listview, true);
		waitFor("page 1 again", () -> rows(cars, R.id.mycar_list_listview).getAdapter().getCount() == 12);
	}
}
