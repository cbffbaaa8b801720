/*
 * Drives Include through whole flows against the servers AppTestBase starts: registration with an
 * SMS code, login, paged nearest-first station lists, favourites, a charge from start to stop with
 * the balance debited, and the boolean flags each model carries. Each Include call returns a map
 * whose "b" entry is the outcome (a boolean, or an int for the charge calls), "returner" a
 * message, and "list" the parsed rows, which list and first unwrap.
 */
package gartevex.android.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gartevex.android.AppTestBase;
import gartevex.android.models.ChargingState;
import gartevex.android.models.GetCARCarBrandList;
import gartevex.android.models.GetCARCarTypeList;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.models.GetChargeStationListForVision;
import gartevex.android.models.GetFocusPictureList;
import gartevex.android.models.GetGarteVexList;
import gartevex.android.models.GetTransactionRecordList;
import gartevex.android.models.GetUser;
import gartevex.android.models.GetUserCarList;
import gartevex.android.models.GetUserCollectClip;
import gartevex.android.models.GetUserCollectClipNumber;
import gartevex.stub.StubServers;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Include against the stand-in servers (stubs/server), started by AppTestBase on the surefire ports. */
public class IncludeServerTest extends AppTestBase {
	/**
	 * User id passed alongside PHONE; the charge test assumes this account starts with a balance
	 * of 100.0.
	 */
	static final String UID = "1";
	final Include inc = new Include();

	/**
	 * Unchecked cast: T is whatever the caller names, so a wrong type shows up as a
	 * ClassCastException only when an element is used.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> list(Map<String, Object> b) {
		return (List<T>) b.get("list");
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, and NullPointerException when the map has
	 * no "list" entry.
	 */
	static <T> T first(Map<String, Object> b) {
		return IncludeServerTest.<T>list(b).get(0);
	}

	@Test
	public void aNewPhoneRegistersWithTheSmsCodeSentToIt() {
		String phone = "13912345678";
		// The number must be unknown before the flow starts, so GetUser reports no such user.
		assertFalse((boolean) inc.GetUser(phone).get("b"));
		assertTrue((boolean) inc.SendYZM(phone).get("b"));
		// The code is read from the server's store, since the SMS itself is never delivered
		// anywhere the test can see.
		String code = StubServers.store().lastCode(phone);
		// Picks a code that surely differs from the sent one: 000000, or 111111 when the sent code
		// happens to be 000000.
		assertFalse((boolean) inc.CheckYZM(phone, code.equals("000000") ? "111111" : "000000").get("b"));
		assertTrue((boolean) inc.CheckYZM(phone, code).get("b"));
		assertTrue((boolean) inc.Register(phone, "pass word", "").get("b"));
		assertTrue((boolean) inc.Login(phone, "pass word").get("b"));
		GetUser user = first(inc.GetUser(phone));
		// u_uname holds the phone number as a Long, so the string is parsed before comparing.
		assertEquals(Long.valueOf(phone), user.u_uname);
		// Registering the same number again is refused with the "user already exists" message.
		assertEquals("该用户已存在！", inc.Register(phone, "other", "").get("returner"));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		Map<String, Object> b = inc.Login(PHONE, PWD + "9");
		assertFalse((boolean) b.get("b"));
		assertEquals("密码错误", b.get("returner"));
	}

	@Test
	public void stationsComeNearestFirstOnePageAtATime() {
		String lng = "120.897199", lat = "32.049292";
		// Page 1 and page 2, each of 3 rows, from the same position.
		List<GetChargeStationList> page1 = list(inc.GetChargeStationList("1", "3", lng, lat, "0", ""));
		List<GetChargeStationList> page2 = list(inc.GetChargeStationList("2", "3", lng, lat, "0", ""));
		assertEquals(3, page1.size());
		assertEquals(3, page2.size());
		page1.addAll(page2);
		double last = 0;
		for (GetChargeStationList s : page1) {
			// Approximate flat distance: longitude differences are scaled by cos(32.05°) ≈ 0.85,
			// so a degree east counts as about 0.85 of a degree north here; distances must never
			// decrease across both pages joined.
			double d = Math.hypot((s.cs_bdlng - 120.897199) * Math.cos(Math.toRadians(32.05)), s.cs_bdlat - 32.049292);
			assertTrue(s.cs_name, d >= last);
			last = d;
		}
		// Six distinct ids show page 2 repeats none of page 1.
		assertEquals(6, page1.stream().map(s -> s.cs_id).distinct().count());
	}

	@Test
	public void aFavouriteAddedIsCounted() {
		assertTrue((boolean) inc.AddUserCollectClip("3", UID).get("b"));
		assertTrue((boolean) inc.GetUserCollectClip(UID, "3").get("b"));
		// Station 4 was never added, so its lookup fails.
		assertFalse((boolean) inc.GetUserCollectClip(UID, "4").get("b"));
		GetUserCollectClipNumber count = first(inc.GetUserCollectClipNumber(UID));
		// Exactly 1 assumes the user held no favourites before this test.
		assertEquals(Integer.valueOf(1), count.number);
	}

	@Test
	public void aChargeIsStartedFollowedAndStoppedWithTheBalanceDebited() throws Exception {
		// The charge calls report b as an int, not a boolean; 1 is the expected result of
		// starting.
		assertEquals(1, inc.pushChargeData("NT0101", "1", "1", "1", "30", PHONE, UID).get("b"));
		ChargingState state = first(inc.GetChargingState(PHONE, UID));
		assertEquals("NT0101", state.cp_code);
		ChargingState guns = first(inc.GetQiangState("NT0101", PHONE));
		// The point's gun states, one per gun, joined by "|".
		assertEquals("True|False", guns.guncondition);
		// Waits so the running charge has had time to report energy delivered and time left above
		// zero.
		Thread.sleep(1500);
		ChargingState data = first(inc.GetChargeData("NT0101", "1", PHONE));
		assertTrue(Long.parseLong(data.timeleft) > 0 && Double.parseDouble(data.kwh) > 0);
		assertEquals(1, inc.ColseCharge("NT0101", "1", "1", PHONE, UID).get("b"));
		// Once stopped, the state call answers 2 instead of the 1 it gave while charging.
		assertEquals(2, inc.GetChargingState(PHONE, UID).get("b"));
		GetTransactionRecordList trade = first(inc.GetTransactionRecordList("1", "10", UID));
		// The record is of the "charging" type and carries a non-zero amount.
		assertEquals("充电", trade.pay_trt_name);
		assertNotEquals(0.0, trade.pay_tr_money, 0.0);
		GetUser user = first(inc.GetUser(PHONE));
		// The balance falls from 100.0 by exactly the recorded amount, with 0.001 allowed for
		// floating-point rounding.
		assertEquals(100.0 - trade.pay_tr_money, user.u_money, 0.001);
	}

	@Test
	public void theFlagsTheServerSetsReadTrue() {
		assertTrue(IncludeServerTest.<GetFocusPictureList>first(inc.GetFocusPictureList("3")).sm_examine);
		assertTrue(IncludeServerTest.<GetUser>first(inc.GetUser(PHONE)).u_examine);
		// Adds a favourite so the favourites list and the single lookup below both have a row to
		// read.
		inc.AddUserCollectClip("3", UID);
		GetChargeStationList fav = first(inc.GetUserCollectClipList("1", "10", UID, "0", ""));
		GetUserCollectClip one = first(inc.GetUserCollectClip(UID, "3"));
		GetChargeStationList near = first(inc.GetChargeStationList("1", "3", "120.9", "32.05", "0", ""));
		// The box spans longitudes 120 to 122 and latitudes 33 to 31, around the stations used
		// above.
		GetChargeStationListForVision seen = first(inc.GetChargeStationListForVision("0", "0", "120", "33", "122", "31", ""));
		assertTrue(fav.cs_ispub && fav.cs_examine && one.cs_ispub && one.cs_examine && near.cs_examine && seen.cs_examine);
		assertTrue(IncludeServerTest.<GetGarteVexList>first(inc.GetGarteVexList("1", "0", "1", "")).cp_examine);
		assertTrue(IncludeServerTest.<GetGarteVexList>first(inc.GetGarteVexForCpCode("1", "NT0101")).cp_examine);
		// Adds a car so GetUserCarList has a row whose car, type and brand flags can be checked.
		inc.AddUserCar(UID, "BT1", "1", "A", "12345", "1", "11", "", "jpg");
		GetUserCarList car = first(inc.GetUserCarList("1", "10", UID));
		assertTrue(car.uc_examine && car.car_ct_examine && car.car_cb_examine);
		assertTrue(IncludeServerTest.<GetCARCarTypeList>first(inc.GetCARCarTypeList("1", "1")).car_ct_examine);
		assertTrue(IncludeServerTest.<GetCARCarBrandList>first(inc.GetCARCarBrandList("1")).car_cb_examine);
	}
}
