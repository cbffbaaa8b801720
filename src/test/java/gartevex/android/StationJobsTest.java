/*
 * Exercises the station list, map, search, detail, favourites and navigation screens against
 * StubServers. rows() reads the visible text of each laid-out list row and skips the pull header
 * and footer, which are still counted by ListView.getCount, so counts carry two extra. Map tests
 * send MotionEvent sequences to the MapView: point() turns a place into view pixels from two
 * projected points, moveTo drags the map until the place is at its centre, and tap presses just
 * above a marker. search() passes through the search screen and hands its result back with
 * receiveResult, as a finished activity would.
 */
package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.mapapi.MapAPI;
import gartevex.android.system.Config;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Station list, map, search, detail, favourites and navigation. */
public class StationJobsTest extends AppTestBase {

	@Test
	public void stationListPagesByKind() throws Exception {
		ChargeStationList screen = stationList();
		ListView lv = listView(screen, R.id.chargestation_list_listview);
		// nearest first: name, distance from the fix, address, kind, slow and fast pile counts
		assertTrue(rows(lv).get(0), rows(lv).get(0).matches("南通火车站充电站 \\d\\.\\d\\d公里 江苏省南通市港闸区长泰路1号南通站北广场 自营 慢充 0 快充 2"));
		// The count includes the pull header and footer, so 12 means ten station rows.
		assertEquals(12, lv.getCount()); // ten rows between the pull header and footer
		// Scrolling lays out the later rows; rows() reads only laid-out children.
		lv.setSelection(10);
		waitFor("the end of page 1", () -> String.join("", rows(lv)).contains("如东县城充电站"));
		pull(screen, R.id.chargestation_list_listview, false);
		// One more than 12 means page 2 added a single station.
		waitFor("page 2 after page 1", () -> lv.getCount() == 13);
		lv.setSelection(11);
		waitFor("page 2 shown", () -> String.join("", rows(lv)).contains("如皋高铁站充电站"));

		lv.setSelection(0);
		waitFor("the top", () -> rows(lv).get(0).startsWith("南通火车站充电站"));
		pull(screen, R.id.chargestation_list_listview, true);
		// A pull from the top keeps page 1 only, back to ten stations.
		waitFor("page 1 alone again", () -> lv.getCount() == 12);

		screen.findViewById(R.id.chargestation_list_type2).performClick();
		// Again 2 for header and footer: six self-run stations, and then five stations of other
		// kinds.
		waitFor("the self-run stations", () -> lv.getCount() == 2 + 6 && rows(lv).get(0).startsWith("南通火车站充电站"));
		screen.findViewById(R.id.chargestation_list_type3).performClick();
		waitFor("the others' stations", () -> lv.getCount() == 2 + 5 && rows(lv).get(0).contains(" 非自营 "));

		// The fix is moved, then the screen re-locates; the wait on Config.g_lat confirms the new
		// fix before all stations are asked for again.
		fix(31.88, 121.17); // near 海门, relocated, then all stations again: the nearest comes first
		screen.findViewById(R.id.chargestation_list_readdress).performClick();
		waitFor("the new fix", () -> Config.g_lat == 31.88);
		screen.findViewById(R.id.chargestation_list_type1).performClick();
		// Joining with "|" lets one regex check that the very first row is the nearest station,
		// 1.xx km from the new fix.
		waitFor("the stations from the new fix", () -> String.join("|", rows(lv)).matches("海门汽车站充电站 1\\.\\d\\d公里 .*"));
	}

	/** The stations after the first ten show on the map as small markers once the map is moved to them, and go once it moves away. */
	@Test
	public void stationMapFollowsTheFixAndTheVisibleRegion() throws Exception {
		ChargeMap screen = stationMap();
		MapView mv = (MapView) screen.findViewById(R.id.bmapView);
		// The pixel at the view's centre, projected to coordinates, must match the fix to within
		// 0.001 degrees.
		LatLng centre = at(mv, mv.getWidth() / 2, mv.getHeight() / 2);
		assertEquals(32.0493, centre.latitude, 1e-3);
		assertEquals(120.8972, centre.longitude, 1e-3);
		// Card 0 is the nearest station.
		assertEquals("南通火车站充电站", text(cardAt(screen, 0), R.id.chargeTitle));

		// Dragging to the eleventh station brings it into the visible region that the map asks
		// stations for.
		moveTo(mv, new LatLng(32.376830, 120.580520)); // the eleventh, out of the first page
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.relayout);
		// The last child of the root layout is the card shown for a tapped small marker.
		View card = root.getChildAt(root.getChildCount() - 1);
		waitFor("its marker", () -> {
			// The tap is inside the condition, so it repeats until the marker has been placed and
			// the card shows.
			tap(mv, new LatLng(32.376830, 120.580520));
			return card.isShown();
		});
		assertEquals("如皋高铁站充电站", text(card, R.id.chargeTitle));
		card.findViewById(R.id.detail).performClick();
		ChargeStationDetail detail = next(screen, ChargeStationDetail.class);
		assertEquals("如皋高铁站充电站", text(detail, R.id.chargename));

		// Run from the map's own search button; the selected small marker and its card are
		// expected to go.
		search(screen, screen.findViewById(R.id.serachBut), "充电站"); // the selected small marker goes with the search
		waitFor("the search's stations", () -> !card.isShown());
		moveTo(mv, new LatLng(32.36, 120.59)); // a drag nearby asks for the visible area again
		waitFor("its marker after the search", () -> {
			tap(mv, new LatLng(32.376830, 120.580520));
			return card.isShown();
		});
		assertEquals("如皋高铁站充电站", text(card, R.id.chargeTitle));
		moveTo(mv, new LatLng(32.0493, 120.8972)); // back at the fix, 如皋 is out of the area: its marker and card go
		waitFor("its card gone", () -> !card.isShown());
		// BaiduMap keeps its markers in a private list; back at the fix, only the ten list markers
		// remain.
		java.lang.reflect.Field markers = BaiduMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		assertEquals(10, ((List<?>) markers.get(mv.getMap())).size()); // the list's ten
	}

	/** A second start (say with another span) stops the first, so one stop ends the reports. */
	@Test
	public void locatingStartedAgainStopsAtOneStop() {
		// A one-element array lets the listener lambda count the reports.
		final int[] fixes = {0};
		MapAPI m = new MapAPI(context());
		m.setCallBackListener(data -> fixes[0]++);
		m.star();
		m.setScanSpan(2000);
		m.star();
		m.stop();
		// Idling three seconds with a 2000 ms span would let either start report at least once had
		// it survived; none may arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, fixes[0]);
	}

	@Test
	public void searchNarrowsTheListAndKeepsTheTerm() throws Exception {
		ChargeStationList screen = stationList();
		ListView lv = listView(screen, R.id.chargestation_list_listview);
		search(screen, byText(screen, "搜索"), "万达");
		// 2 + 1 means a single matching station between header and footer.
		waitFor("the match", () -> lv.getCount() == 2 + 1 && rows(lv).get(0).startsWith("万达广场充电站"));

		SearchMapChargeStationList search = open(SearchMapChargeStationList.class);
		ListView history = (ListView) search.findViewById(R.id.searchListTable);
		assertEquals(1, history.getCount());
		shadowOf(history).performItemClick(0);
		// Tapping the kept term returns it as the search result.
		assertEquals("万达", shadowOf(search).getResultIntent().getStringExtra("searchstr"));
	}

	/** Ten terms at most, the latest first; a blank term is searched but not kept. */
	@Test
	public void searchHistoryKeepsTheLatestTenTerms() {
		// Eleven named terms and a blank one, each searched from a freshly opened screen.
		for (String term : new String[]{"站1", "站2", "站3", "站4", "站5", "站6", "站7", "站8", "站9", "站10", "站11", "  "}) {
			SearchMapChargeStationList search = open(SearchMapChargeStationList.class);
			type(search, R.id.searchtext, term);
			byText(search, "搜索").performClick();
			// Even the blank term is handed back as the search.
			assertEquals(term, shadowOf(search).getResultIntent().getStringExtra("searchstr"));
		}
		// Stored comma-joined, newest first: the eleventh term pushes the first out, and the blank
		// term is not stored.
		assertEquals("站11,站10,站9,站8,站7,站6,站5,站4,站3,站2",
				context().getSharedPreferences("data", Activity.MODE_PRIVATE).getString("historySearchData", null));
	}

	@Test
	public void stationDetailShowsEachPileKindWithPriceAndCondition() throws Exception {
		// Pushing a charge at pile NT0201 gives it a charging condition that the fast pile row
		// must show.
		assertEquals(1, new Include().pushChargeData("NT0201", "2", "1", "1", "30", PHONE, "1").get("b")); // someone charges at 万达 NT0201
		ChargeStationList list = stationList();
		ListView lv = listView(list, R.id.chargestation_list_listview);
		// Child 0 is the pull header, so child 2 is the second station row.
		lv.getChildAt(2).findViewById(R.id.simpleadapter_chargestation_list_box).performClick(); // the second row
		ChargeStationDetail detail = next(list, ChargeStationDetail.class);
		ListView piles = (ListView) detail.findViewById(R.id.chargestationdetail_listview);
		assertEquals("万达广场充电站", text(detail, R.id.chargename));
		waitFor("the slow pile", () -> rows(piles).equals(List.of("2号慢充桩 编号：NT0202 1.30/度 离线")));
		// The detail opens on the slow piles; the type2 button switches the list to fast piles.
		detail.findViewById(R.id.chargestationdetail_list_type2).performClick();
		waitFor("the fast pile", () -> rows(piles).equals(List.of("1号快充桩 编号：NT0201 1.65/度 在充")));

		lv.getChildAt(1).findViewById(R.id.simpleadapter_chargestation_list_box).performClick(); // 南通火车站
		ChargeStationDetail detail2 = next(list, ChargeStationDetail.class);
		ListView piles2 = (ListView) detail2.findViewById(R.id.chargestationdetail_listview);
		detail2.findViewById(R.id.chargestationdetail_list_type2).performClick();
		waitFor("the fast piles", () -> rows(piles2).equals(List.of("1号快充桩 编号：NT0301 1.55/度 空闲", "2号快充桩 编号：NT0302 1.55/度 故障")));
	}

	@Test
	public void favouritesAreAddedOnTheDetailAndRemovedFromTheList() throws Exception {
		logIn();
		ChargeStationList list = stationList();
		ListView lv = listView(list, R.id.chargestation_list_listview);
		lv.getChildAt(1).findViewById(R.id.simpleadapter_chargestation_list_box).performClick();
		ChargeStationDetail detail = next(list, ChargeStationDetail.class);
		View collect = detail.findViewById(R.id.collectBut);
		// The button's background resource tells the state: w_62 not a favourite, w_63 a
		// favourite; each click flips it.
		waitFor("not a favourite", () -> background(collect) == R.mipmap.w_62);
		collect.performClick();
		waitFor("added", () -> background(collect) == R.mipmap.w_63);
		collect.performClick();
		waitFor("removed", () -> background(collect) == R.mipmap.w_62);
		collect.performClick();
		waitFor("added again", () -> background(collect) == R.mipmap.w_63);

		Main3 main3 = open(Main3.class);
		waitFor("the count", () -> "1".equals(text(main3, R.id.cs_num)));
		((View) main3.findViewById(R.id.cs_num).getParent()).performClick();
		ChargeStationList favourites = next(main3, ChargeStationList.class);
		ListView fv = listView(favourites, R.id.chargestation_list_listview);
		waitFor("the favourite", () -> rows(fv).size() == 1 && rows(fv).get(0).startsWith("南通火车站充电站") && rows(fv).get(0).endsWith("删除"));
		fv.getChildAt(1).findViewById(R.id.deleteLayout).performClick();
		confirm("是否取消收藏该充电站？");
		// Only header and footer left, and no rows.
		waitFor("no favourites", () -> fv.getCount() == 2 && rows(fv).isEmpty());
	}

	/** A removal after page 2 reloads page 1 without the removed station. */
	@Test
	public void favouriteRemovedOnALaterPage() throws Exception {
		logIn();
		// Station ids 1 to 11 are added for user "1", so the latest addition comes first in the
		// list.
		for (int id = 1; id <= 11; id++) {
			new Include().AddUserCollectClip(String.valueOf(id), "1");
		}
		ChargeStationList favourites = controller(ChargeStationList.class, new Intent().putExtra("isCollect", true)).setup().get();
		ListView fv = listView(favourites, R.id.chargestation_list_listview);
		waitFor("page 1", () -> fv.getCount() == 12 && rows(fv).get(0).startsWith("如皋高铁站充电站")); // the latest first
		pull(favourites, R.id.chargestation_list_listview, false);
		waitFor("page 2", () -> fv.getCount() == 13);
		fv.setSelection(0);
		waitFor("the top", () -> rows(fv).get(0).startsWith("如皋高铁站充电站"));
		// getChildAt counts from the first visible position, so subtracting it reaches list
		// position 1, the first data row, shown after setSelection(0).
		fv.getChildAt(1 - fv.getFirstVisiblePosition()).findViewById(R.id.deleteLayout).performClick(); // its first row
		confirm("是否取消收藏该充电站？");
		// The removal reloads page 1 alone: ten rows again, with the next station now on top.
		waitFor("the ten left", () -> fv.getCount() == 12 && rows(fv).get(0).startsWith("如东县城充电站"));
	}

	@Test
	public void navigationOpensTheMapAppForTheCardsStation() throws Exception {
		ChargeMap screen = stationMap();
		MapView mv = (MapView) screen.findViewById(R.id.bmapView);
		// Tapping the second station's marker moves the pager to card 1.
		tap(mv, new LatLng(32.027614, 120.873502)); // 万达广场充电站, the second card
		ViewPager vp = (ViewPager) screen.findViewById(R.id.main1_imagelist);
		assertEquals(1, vp.getCurrentItem());
		cardAt(screen, 1).findViewById(R.id.daohang).performClick();
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The geo URI starts with the card station's latitude and longitude.
		assertTrue(it.getDataString(), it.getDataString().startsWith("geo:32.027614,120.873502?"));
	}

	private static ChargeStationList stationList() throws Exception {
		Main1 main1 = open(Main1.class);
		main1.findViewById(R.id.main1_chargestation_list).performClick();
		ChargeStationList screen = next(main1, ChargeStationList.class);
		ListView lv = listView(screen, R.id.chargestation_list_listview);
		waitFor("the stations", () -> rows(lv).size() > 1);
		return screen;
	}

	private static ChargeMap stationMap() throws Exception {
		Main1 main1 = open(Main1.class);
		main1.findViewById(R.id.main1_map).performClick();
		ChargeMap screen = next(main1, ChargeMap.class);
		ViewPager vp = (ViewPager) screen.findViewById(R.id.main1_imagelist);
		// The map is ready once ten cards, one per listed station, are in the pager.
		waitFor("the cards", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 10);
		return screen;
	}

	/** Searches the term from the screen's search button and hands the result back to it. */
	private static void search(Activity screen, View button, String term) {
		button.performClick();
		// The request is peeked before next consumes it, so it can be paired with the result
		// afterwards.
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		SearchMapChargeStationList search = next(screen, SearchMapChargeStationList.class);
		type(search, R.id.searchtext, term);
		byText(search, "搜索").performClick();
		// Delivers the search screen's result code and intent to the waiting screen, as if the
		// search had finished and returned.
		shadowOf(screen).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	private static View cardAt(ChargeMap screen, int i) {
		// Cards are tagged 10000 plus their index.
		return screen.findViewById(R.id.main1_imagelist).findViewWithTag(10000 + i);
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The texts each shown row of the list shows, space-separated. */
	private static List<String> rows(ListView lv) {
		// Idling 20 ms lets pending layout run before the children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			String s = texts(lv.getChildAt(i)).trim();
			// FrameLayout children are the pull header and footer; empty rows are dropped as well.
			if (!s.isEmpty() && !(lv.getChildAt(i) instanceof FrameLayout)) { // not the pull header or footer
				rows.add(s);
			}
		}
		return rows;
	}

	private static String texts(View v) {
		// Hidden views add nothing, and each TextView adds its text after one space, so rows read
		// as space-separated fields.
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView) {
			return " " + ((TextView) v).getText();
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** The map coordinates under a point of the map view. */
	private static LatLng at(MapView mv, float x, float y) {
		return mv.getMap().getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
	}

	/** Where on the map view a place is now. */
	private static float[] point(MapView mv, LatLng place) {
		// Projects pixels (0,0) and (1000,1000) and interpolates between them linearly; e.g. a
		// place halfway between them in longitude gives x = 500.
		LatLng a = at(mv, 0, 0), b = at(mv, 1000, 1000);
		return new float[]{(float) ((place.longitude - a.longitude) / (b.longitude - a.longitude) * 1000),
				(float) ((place.latitude - a.latitude) / (b.latitude - a.latitude) * 1000)};
	}

	/** Drags the map so that the place comes to its centre. */
	private static void moveTo(MapView mv, LatLng place) {
		float[] p = point(mv, place);
		float cx = mv.getWidth() / 2f, cy = mv.getHeight() / 2f;
		// Down at the place, one move a twentieth of the way to the centre, then the centre, where
		// the finger lifts, dragging the map with it.
		finger(mv, p[0], p[1], p[0] + (cx - p[0]) / 20, p[1] + (cy - p[1]) / 20, cx, cy);
	}

	/** A tap just above a place, on the icon of a marker there. */
	private static void tap(MapView mv, LatLng place) {
		float[] p = point(mv, place);
		// Four pixels above the place, so the press lands on the marker's icon.
		finger(mv, p[0], p[1] - 4);
	}

	/** A finger down at the first point, moved through the others and lifted at the last. */
	private static void finger(View v, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// Points are 10 ms apart per step of i, which advances by two, so the second point
			// comes at t + 20.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// The up event repeats the last point, after every move.
		MotionEvent up = MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0);
		v.dispatchTouchEvent(up);
		up.recycle();
		// Idling the main looper runs the work the touch events posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
