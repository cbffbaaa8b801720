// Stand-in for the SOAP web service at API/User.asmx: the methods the app's jobs call, answered
// from the shared Store. Each method returns the <root> document Include parses.
package gartevex.stub;

import gartevex.stub.Store.Article;
import gartevex.stub.Store.Battery;
import gartevex.stub.Store.Brand;
import gartevex.stub.Store.Car;
import gartevex.stub.Store.CarType;
import gartevex.stub.Store.Charge;
import gartevex.stub.Store.Code;
import gartevex.stub.Store.Pile;
import gartevex.stub.Store.Record;
import gartevex.stub.Store.Region;
import gartevex.stub.Store.Station;
import gartevex.stub.Store.Trade;
import gartevex.stub.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

class WebService {
	private static KeyPair alipayKey;

	private final Store db;
	/** Where this server is reached, e.g. "http://127.0.0.1:2269/", for the file URLs it gives. */
	private final String home;
	private final Map<String, String> p;

	WebService(Store db, String home, Map<String, String> params) {
		this.db = db;
		this.home = home;
		this.p = params;
	}

	String v(String name) {
		String s = p.get(name);
		return s == null ? "" : s;
	}

	Reply call(String method) {
		switch (method) {
		case "GetFocusPictureList": return GetFocusPictureList();
		case "GetCustomerPhone": return new Reply("SELECT000", "查询成功").row("phone", db.settings.get("customer_phone"));
		case "GetVersion": return new Reply("SELECT000", "查询成功").row("version", db.settings.get("version"));
		case "SendYZM": return SendYZM();
		case "CheckYZM": return CheckYZM();
		case "Register": return Register();
		case "Login": return Login();
		case "GetUser": return GetUser();
		case "EditUserPwd": return EditUserPwd();
		case "EditUserPayPwd": return EditUserPayPwd();
		case "EditUserAvatar": return EditUserAvatar();
		case "GetUserKwhSum": return GetUserKwhSum();
		case "AddUserCollectClip": return AddUserCollectClip();
		case "DelUserCollectClip": return DelUserCollectClip();
		case "GetUserCollectClipList": return GetUserCollectClipList();
		case "GetUserCollectClipNumber": return GetUserCollectClipNumber();
		case "GetUserCollectClip": return GetUserCollectClip();
		case "GetChargeStationList": return GetChargeStationList();
		case "GetChargeStationListForVision": return GetChargeStationListForVision();
		case "GetGarteVexList": return GetGarteVexList();
		case "GetGarteVexForCpCode": return GetGarteVexForCpCode();
		case "GetTransactionRecordList": return GetTransactionRecordList();
		case "GetUserCarList": return GetUserCarList();
		case "AddUserCar": return SaveUserCar(null);
		case "EditUserCar": return EditUserCar();
		case "DelUserCar": return DelUserCar();
		case "GetCARCarBrandList": return GetCARCarBrandList();
		case "GetCARCarTypeList": return GetCARCarTypeList();
		case "GetCARBelongsToList": return GetCARBelongsToList();
		case "GetAMCIMDataList": return GetAMCIMDataList();
		case "GetSystemMessageList": return GetSystemMessageList();
		case "GetSystemMessage": return GetSystemMessage();
		case "GetNewSystemMessageNumber": return GetNewSystemMessageNumber();
		case "SetSystemMessageReadCondition": return SetSystemMessageReadCondition();
		case "GetChargeHelp": return articles("help");
		case "GetAboutUs": return articles("about");
		case "GetAlipaySign": return GetAlipaySign();
		default: return Reply.unknown(method);
		}
	}

	// ---- rows ----

	private String url(String file) {
		return home + "Files/" + file;
	}

	private Reply userRow(Reply r, User u) {
		return r.row("u_id", u.id, "u_uname", u.phone, "u_pwd", "", "u_paypwd", "", "u_filename", u.filename,
				"u_fileurl", u.filename.isEmpty() ? "" : url("User/" + u.filename), "u_email", u.email, "u_tname", u.tname,
				"p_id", u.p_id, "c_id", u.c_id, "d_id", u.d_id, "pcdscm_address", u.address, "u_money", u.money,
				"u_examine", true, "u_addtime", u.addtime);
	}

	/** The requested page of the items, a row each. */
	private <T> Reply pageOf(List<T> all, BiConsumer<Reply, T> row) {
		List<T> rows = page(all);
		Reply r = list(rows.size());
		for (T item : rows) {
			row.accept(r, item);
		}
		return r;
	}

	private Reply stationRow(Reply r, Station s) {
		int slow = 0, fast = 0;
		for (Pile c : s.piles) {
			if (c.kind == 1) {
				slow++;
			} else {
				fast++;
			}
		}
		return r.row("cs_id", s.id, "cs_uname", s.uname, "cs_pwd", "", "cs_name", s.name, "cs_phone", s.phone,
				"cs_appfilename", s.photo, "cs_appfileurl", url("ChargeStation/" + s.photo),
				"cs_lng", s.lng, "cs_lng_mark", s.lng < 0 ? "W" : "E", "cs_lat", s.lat, "cs_lat_mark", s.lat < 0 ? "S" : "N",
				"cs_gglng", s.gglng, "cs_gglat", s.gglat, "cs_bdlng", s.bdlng, "cs_bdlat", s.bdlat, "p_id", s.p_id, "c_id", s.c_id, "d_id", s.d_id, "pcdscm_address", s.address, "cs_endtime", s.endtime,
				"cs_power", s.power, "cs_operation", s.operation, "cs_ispub", true, "cs_examine", true, "cs_addtime", s.addtime,
				"chargemod_1", slow, "chargemod_2", fast);
	}

	private Reply pileRow(Reply r, Pile c) {
		Station s = c.station;
		return r.row("cp_id", c.id, "cs_id", s.id, "t_id", c.t_id, "v_id", c.v_id, "cp_chargemod", c.kind, "cp_code", c.code,
				"cp_name", c.name, "cs_lng", s.lng, "cs_lng_mark", s.lng < 0 ? "W" : "E", "cs_lat", s.lat,
				"cs_lat_mark", s.lat < 0 ? "S" : "N", "cs_gglng", s.gglng, "cs_gglat", s.gglat, "cs_bdlng", s.bdlng, "cs_bdlat", s.bdlat, "p_id", s.p_id, "c_id", s.c_id, "d_id", s.d_id,
				"pcdscm_address", s.address, "cp_money", c.price, "cp_operation", s.operation, "cp_gunnum", c.guns,
				"cp_examine", true, "cp_addtime", c.addtime);
	}

	private Reply articleRow(Reply r, Article a, Object... more) {
		Object[] base = {"sm_id", a.id, "smt_id", a.type, "sa_id", 1, "sm_title", a.title, "sm_content", a.content,
				"sm_filename", a.photo, "sm_fileurl", a.photo.isEmpty() ? "" : url("SystemMessage/" + a.photo), "sm_url", a.url, "sm_top", a.top, "sm_examine", true,
				"sm_addtime", a.time};
		Object[] all = new Object[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return r.row(all);
	}

	private Reply carRow(Reply r, Car c) {
		CarType t = db.types.get(c.type);
		Region g = db.regions.get(c.region);
		return r.row("uc_id", c.id, "u_id", c.user.id, "cb_id", c.battery.id, "cb_code", c.battery.code, "uc_bt", c.letter,
				"uc_name", c.name, "uc_filename", c.filename, "uc_fileurl", c.filename.isEmpty() ? "" : url("UserCar/" + c.filename),
				"uc_examine", true, "uc_addtime", c.addtime, "car_ct_id", t.id, "car_ct_name", t.name, "car_cb_id", c.brand,
				"car_ct_type", t.type, "car_ct_examine", true, "car_cb_name", db.brands.get(c.brand).name, "car_cb_examine", true,
				"car_bt_id", g.id, "car_bt_name", g.name, "car_bt_allname", g.allname);
	}

	/** One page of a list; a page size of 0 or less means the whole list. */
	private <T> List<T> page(List<T> all) {
		int page = number("page", 1), size = number("pagesize", 0);
		if (size <= 0) {
			return all;
		}
		int from = Math.max(page - 1, 0) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
	}

	private int number(String name, int otherwise) {
		try {
			return Integer.parseInt(v(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Reply list(int rows) {
		return new Reply("SELECT000", rows == 0 ? "暂无数据" : "查询成功");
	}

	/** The user named by u_id, or null. */
	private User user() {
		return db.user(v("u_id"));
	}

	// ---- content ----

	private Reply GetFocusPictureList() {
		List<Article> all = new ArrayList<Article>();
		for (Article a : db.articles) {
			if (a.kind.equals("picture")) {
				all.add(a);
			}
		}
		all.sort(Comparator.comparingInt((Article a) -> a.top));
		all = all.subList(0, Math.max(0, Math.min(number("top", all.size()), all.size())));
		Reply r = list(all.size());
		for (Article a : all) {
			articleRow(r, a);
		}
		return r;
	}

	private Reply articles(String kind) {
		List<Article> all = new ArrayList<Article>();
		for (Article a : db.articles) {
			if (a.kind.equals(kind)) {
				all.add(a);
			}
		}
		Reply r = list(all.size());
		for (Article a : all) {
			articleRow(r, a);
		}
		return r;
	}

	// ---- account ----

	private static boolean phone(String s) {
		return s.matches("1\\d{10}");
	}

	private Reply SendYZM() {
		String phone = v("u_phone");
		if (!phone(phone)) {
			return new Reply("YZM001", "请输入正确的手机号码");
		}
		String code = db.newCode(phone);
		// The code is only printed to standard output and kept in the store for lastCode, not sent
		// as a text message as the real service's SMS gateway would.
		System.out.println("[短信] " + phone + "：您的验证码是" + code + "，5分钟内有效。");
		return new Reply("YZM000", "验证码已发送");
	}

	private Reply CheckYZM() {
		Code c = db.codes.get(v("u_phone"));
		if (c == null) {
			return new Reply("YZM003", "请先获取验证码");
		}
		if (System.currentTimeMillis() - c.time > Store.SMS_VALID_MS) {
			return new Reply("YZM004", "验证码已过期，请重新获取");
		}
		if (!c.code.equals(v("yzm").trim())) {
			return new Reply("YZM001", "验证码错误");
		}
		db.codes.remove(v("u_phone"));
		return new Reply("YZM002", "验证成功");
	}

	private Reply Register() {
		String phone = v("u_uname");
		if (!phone(phone)) {
			return new Reply("REGISTER001", "请输入正确的手机号码");
		}
		if (v("u_pwd").isEmpty()) {
			return new Reply("REGISTER001", "请设置密码！");
		}
		if (db.userByPhone(phone) != null) {
			return new Reply("REGISTER002", "该用户已存在！");
		}
		User u = new User();
		u.id = db.id();
		u.phone = phone;
		u.pwd = v("u_pwd");
		u.paypwd = v("u_paypwd");
		u.tname = "";
		u.email = "";
		u.address = "";
		u.addtime = new Date();
		db.users.put(u.id, u);
		return new Reply("REGISTER000", "注册成功");
	}

	private Reply Login() {
		User u = db.userByPhone(v("u_uname"));
		if (u == null) {
			return new Reply("LOGIN001", "用户不存在");
		}
		if (!u.pwd.equals(v("u_pwd"))) {
			return new Reply("LOGIN002", "密码错误");
		}
		return new Reply("LOGIN000", "登录成功").row("u_id", u.id, "u_uname", u.phone);
	}

	private Reply GetUser() {
		User u = db.userByPhone(v("u_uname"));
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		return userRow(new Reply("SELECT000", "查询成功"), u);
	}

	private Reply EditUserPwd() {
		User u = db.userByPhone(v("u_uname"));
		if (u == null) {
			return new Reply("MANAGE001", "用户不存在");
		}
		if (v("u_pwd").isEmpty()) {
			return new Reply("MANAGE002", "请设置密码！");
		}
		u.pwd = v("u_pwd");
		return new Reply("MANAGE000", "登录密码修改成功");
	}

	private Reply EditUserPayPwd() {
		User u = db.userByPhone(v("u_uname"));
		if (u == null) {
			return new Reply("MANAGE001", "用户不存在");
		}
		if (!v("u_paypwd").matches("\\d{6}")) {
			return new Reply("MANAGE002", "支付密码须为6位数字");
		}
		u.paypwd = v("u_paypwd");
		return new Reply("MANAGE000", "支付密码设置成功");
	}

	private static String ext(String ext) {
		return ext.matches("[A-Za-z0-9]{1,5}") ? ext.toLowerCase() : "jpg";
	}

	private static byte[] image(String base64) {
		try {
			return Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	private Reply EditUserAvatar() {
		User u = user();
		if (u == null || !u.phone.equals(v("u_uname"))) {
			return new Reply("MANAGE001", "用户不存在");
		}
		byte[] data = image(v("filebase64"));
		if (data.length == 0) {
			return new Reply("MANAGE002", "图片数据不正确");
		}
		db.files.remove("/Files/User/" + u.filename);
		u.filename = db.saveFile("User", "u" + u.id, data, ext(v("ext")));
		return new Reply("MANAGE000", "头像修改成功").row("u_filename", u.filename);
	}

	private Reply GetUserKwhSum() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		double kwh = 0;
		for (Charge c : db.charges) {
			if (c.user == u) {
				kwh += c.kwh;
			}
		}
		return new Reply("SELECT000", "查询成功").row("kwh", Math.round(kwh * 1000) / 1000.0);
	}

	// ---- stations ----

	/** Stations of a kind (cs_operation 1 self-run, 2 not, anything else all) whose name or address holds the keyword. */
	private boolean matches(Station s) {
		String op = v("cs_operation"), key = v("keyword").trim();
		if (op.equals("1") && s.operation != 1 || op.equals("2") && s.operation == 1) {
			return false;
		}
		return key.isEmpty() || s.name.contains(key) || s.address.contains(key);
	}

	/** Great-circle distance in metres. */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private Reply GetChargeStationList() {
		final double lng, lat;
		try {
			lng = Double.parseDouble(v("cs_bdlng"));
			lat = Double.parseDouble(v("cs_bdlat"));
		} catch (NumberFormatException e) {
			return new Reply("SELECT001", "位置坐标不正确");
		}
		List<Station> all = new ArrayList<Station>();
		for (Station s : db.stations) {
			if (matches(s)) {
				all.add(s);
			}
		}
		all.sort(Comparator.comparingDouble((Station s) -> distance(lng, lat, s.bdlng, s.bdlat)));
		return pageOf(all, this::stationRow);
	}

	private Reply GetChargeStationListForVision() {
		double lng1, lat1, lng2, lat2;
		try {
			lng1 = Double.parseDouble(v("cs_bdlng1"));
			lat1 = Double.parseDouble(v("cs_bdlat1"));
			lng2 = Double.parseDouble(v("cs_bdlng2"));
			lat2 = Double.parseDouble(v("cs_bdlat2"));
		} catch (NumberFormatException e) {
			return new Reply("SELECT001", "位置坐标不正确");
		}
		List<Station> all = new ArrayList<Station>();
		for (Station s : db.stations) {
			if (matches(s) && s.bdlng >= Math.min(lng1, lng2) && s.bdlng <= Math.max(lng1, lng2)
					&& s.bdlat >= Math.min(lat1, lat2) && s.bdlat <= Math.max(lat1, lat2)) {
				all.add(s);
			}
		}
		return pageOf(all, this::stationRow);
	}

	// ---- favourites ----

	private Reply AddUserCollectClip() {
		User u = user();
		Station s = db.station(v("cs_id"));
		if (u == null || s == null) {
			return new Reply("MANAGE001", "用户或充电站不存在");
		}
		if (db.favouritesOf(u.id).containsKey(s.id)) {
			return new Reply("MANAGE002", "已经收藏过该充电站");
		}
		db.favouritesOf(u.id).put(s.id, new Date());
		return new Reply("MANAGE000", "收藏成功");
	}

	private Reply DelUserCollectClip() {
		User u = user();
		Station s = db.station(v("cs_id"));
		if (u == null || s == null || db.favouritesOf(u.id).remove(s.id) == null) {
			return new Reply("MANAGE001", "没有收藏该充电站");
		}
		return new Reply("MANAGE000", "已取消收藏");
	}

	private Reply GetUserCollectClipList() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		List<Station> all = new ArrayList<Station>();
		for (Long id : db.favouritesOf(u.id).keySet()) {
			Station s = db.station(String.valueOf(id));
			if (matches(s)) {
				all.add(s);
			}
		}
		Collections.reverse(all);
		return pageOf(all, this::stationRow);
	}

	private Reply GetUserCollectClipNumber() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		return new Reply("SELECT000", "查询成功").row("number", db.favouritesOf(u.id).size());
	}

	private Reply GetUserCollectClip() {
		User u = user();
		Station s = db.station(v("cs_id"));
		if (u == null || s == null || !db.favouritesOf(u.id).containsKey(s.id)) {
			return new Reply("SELECT001", "未收藏");
		}
		return stationRow(new Reply("SELECT000", "已收藏"), s);
	}

	// ---- piles ----

	private Reply GetGarteVexList() {
		Station s = db.station(v("cs_id"));
		if (s == null) {
			return new Reply("SELECT001", "充电站不存在");
		}
		List<Pile> all = new ArrayList<Pile>();
		for (Pile c : s.piles) {
			if (v("cp_chargemod").isEmpty() || v("cp_chargemod").equals(String.valueOf(c.kind))) {
				all.add(c);
			}
		}
		return pageOf(all, this::pileRow);
	}

	private Reply GetGarteVexForCpCode() {
		Pile c = db.piles.get(v("cp_code"));
		if (c == null || !String.valueOf(c.station.id).equals(v("cs_id"))) {
			return new Reply("SELECT001", "充电桩不存在");
		}
		return pileRow(new Reply("SELECT000", "查询成功"), c);
	}

	// ---- money ----

	private Reply GetTransactionRecordList() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		List<Trade> all = new ArrayList<Trade>();
		for (Trade t : db.trades) {
			if (t.user == u) {
				all.add(0, t);
			}
		}
		return pageOf(all, (r, t) -> r.row("pay_tr_id", t.id, "u_id", u.id, "pay_trt_name", t.type, "pay_trf_name", t.from, "pay_tr_money", t.money, "pay_tr_addtime", t.time));
	}

	/** An Alipay order string for a top-up, signed with this server's key, in Base64. */
	private Reply GetAlipaySign() {
		User u = user();
		if (u == null || !u.phone.equals(v("u_uname"))) {
			return new Reply("ALIPAY001", "用户不存在");
		}
		double fee;
		try {
			fee = Double.parseDouble(v("total_fee"));
		} catch (NumberFormatException e) {
			fee = 0;
		}
		if (fee <= 0) {
			return new Reply("ALIPAY002", "充值金额不正确");
		}
		String order = "partner=\"" + db.settings.get("alipay_partner") + "\"&seller_id=\"" + db.settings.get("alipay_seller")
				+ "\"&out_trade_no=\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.id()
				+ "\"&subject=\"账户充值\"&body=\"" + u.phone + "余额充值\"&total_fee=\"" + v("total_fee")
				+ "\"&notify_url=\"" + home + "API/AlipayNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		try {
			synchronized (WebService.class) {
				// The RSA key is made once per process, on first use, rather than being a merchant
				// key registered with Alipay, so Alipay cannot verify this signature and the order
				// string only serves the app's own flow.
				if (alipayKey == null) {
					KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
					g.initialize(1024);
					alipayKey = g.generateKeyPair();
				}
			}
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(alipayKey.getPrivate());
			sig.update(order.getBytes(StandardCharsets.UTF_8));
			order += "&sign=\"" + java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			return new Reply("ALIPAY003", "签名失败");
		}
		return new Reply("ALIPAY000", "订单已生成").row("content", Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- cars ----

	private Reply GetUserCarList() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		List<Car> all = new ArrayList<Car>();
		for (Car c : db.cars) {
			if (c.user == u) {
				all.add(c);
			}
		}
		return pageOf(all, this::carRow);
	}

	private Car car() {
		for (Car c : db.cars) {
			if (String.valueOf(c.id).equals(v("uc_id")) && String.valueOf(c.user.id).equals(v("u_id"))) {
				return c;
			}
		}
		return null;
	}

	private Reply EditUserCar() {
		Car c = car();
		if (c == null) {
			return new Reply("MANAGE001", "车辆不存在");
		}
		return SaveUserCar(c);
	}

	/** Adds a car (c null) or edits one: catalogue ids checked, the battery found or made by serial, the photo kept when sent. */
	private Reply SaveUserCar(Car c) {
		User u = user();
		Region g = db.regions.get(number("car_bt_id", -1));
		Brand b = db.brands.get(number("car_cb_id", -1));
		CarType t = db.types.get(number("car_ct_id", -1));
		if (u == null) {
			return new Reply("MANAGE001", "用户不存在");
		}
		if (g == null || !v("uc_bt").matches("[A-Z]") || v("uc_name").trim().isEmpty()) {
			return new Reply("MANAGE002", "车牌号不正确");
		}
		if (b == null || t == null || t.brand != b.id) {
			return new Reply("MANAGE003", "品牌或车型不正确");
		}
		if (v("cb_code").trim().isEmpty()) {
			return new Reply("MANAGE004", "请填写电池序列号");
		}
		byte[] data = v("filebase64").isEmpty() ? null : image(v("filebase64"));
		if (data != null && data.length == 0) {
			return new Reply("MANAGE005", "图片数据不正确");
		}
		boolean add = c == null;
		if (add) {
			c = new Car();
			c.id = db.id();
			c.user = u;
			c.addtime = new Date();
		}
		c.battery = db.battery(v("cb_code").trim());
		c.region = g.id;
		c.letter = v("uc_bt");
		c.name = v("uc_name").trim();
		c.brand = b.id;
		c.type = t.id;
		if (data != null) {
			db.files.remove("/Files/UserCar/" + c.filename);
			c.filename = db.saveFile("UserCar", "uc" + c.id, data, ext(v("ext")));
		}
		if (add) {
			db.cars.add(c);
		}
		return new Reply("MANAGE000", add ? "车辆添加成功" : "车辆修改成功");
	}

	private Reply DelUserCar() {
		Car c = car();
		if (c == null) {
			return new Reply("MANAGE001", "车辆不存在");
		}
		db.cars.remove(c);
		db.files.remove("/Files/UserCar/" + c.filename);
		return new Reply("MANAGE000", "车辆已删除");
	}

	private Reply GetCARCarBrandList() {
		List<Brand> all = new ArrayList<Brand>();
		for (Brand b : db.brands.values()) {
			for (CarType t : db.types.values()) {
				if (t.brand == b.id && String.valueOf(t.type).equals(v("car_ct_type"))) {
					all.add(b);
					break;
				}
			}
		}
		Reply r = list(all.size());
		for (Brand b : all) {
			r.row("car_cb_id", b.id, "car_cb_name", b.name, "car_cb_examine", true);
		}
		return r;
	}

	private Reply GetCARCarTypeList() {
		List<CarType> all = new ArrayList<CarType>();
		for (CarType t : db.types.values()) {
			if (String.valueOf(t.brand).equals(v("car_cb_id")) && String.valueOf(t.type).equals(v("car_ct_type"))) {
				all.add(t);
			}
		}
		Reply r = list(all.size());
		for (CarType t : all) {
			r.row("car_ct_id", t.id, "car_ct_name", t.name, "car_cb_id", t.brand, "car_ct_type", t.type, "car_ct_examine", true);
		}
		return r;
	}

	private Reply GetCARBelongsToList() {
		Reply r = list(db.regions.size());
		for (Region g : db.regions.values()) {
			r.row("car_bt_id", g.id, "car_bt_name", g.name, "car_bt_allname", g.allname);
		}
		return r;
	}

	/** Charge records of a battery fitted in one of the user's cars, newest first. */
	private Reply GetAMCIMDataList() {
		User u = user();
		Battery b = null;
		for (Car c : db.cars) {
			if (c.user == u && String.valueOf(c.battery.id).equals(v("cb_id"))) {
				b = c.battery;
			}
		}
		if (b == null) {
			return new Reply("SELECT001", "车辆不存在");
		}
		List<Record> all = new ArrayList<Record>();
		for (Record r : db.records) {
			if (r.battery == b) {
				all.add(r);
			}
		}
		all.sort(Comparator.comparing((Record r) -> r.begin));
		List<Record> numbered = new ArrayList<Record>(all);
		Collections.reverse(all);
		return pageOf(all, (reply, r) -> {
			Pile c = r.pile;
			reply.row("am_cimd_id", r.id, "cs_id", c.station.id, "t_id", c.t_id, "v_id", c.v_id, "cp_id", c.id, "cp_code", c.code,
					"cp_guncode", r.gun, "cb_id", r.battery.id, "cb_code", r.battery.code, "am_cimd_begintime", r.begin, "am_cimd_endtime", r.end,
					"am_cimd_addtime", r.end, "am_cimd_kwh", r.kwh, "am_cimd_unitmoney", c.price,
					"am_cimd_money", Math.round(r.kwh * c.price * 100) / 100.0, "am_cimd_health", r.health,
					"am_cimd_chargenum", numbered.indexOf(r) + 1, "u_id", u.id, "pcdscm_address", c.station.address);
		});
	}

	// ---- messages ----

	private Reply GetSystemMessageList() {
		User u = user();
		List<Article> all = new ArrayList<Article>();
		for (Article a : db.articles) {
			if (a.kind.equals("message")) {
				all.add(0, a);
			}
		}
		Reply r = list(all.size());
		for (Article a : all) {
			articleRow(r, a, "user_sm_isred", u != null && db.readBy(u.id).contains(a.id), "user_sm_isdel", false);
		}
		return r;
	}

	private Article message() {
		for (Article a : db.articles) {
			if (a.kind.equals("message") && String.valueOf(a.id).equals(v("sm_id"))) {
				return a;
			}
		}
		return null;
	}

	private Reply GetSystemMessage() {
		Article a = message();
		if (a == null) {
			return new Reply("SELECT001", "消息不存在");
		}
		return articleRow(new Reply("SELECT000", "查询成功"), a);
	}

	private Reply GetNewSystemMessageNumber() {
		User u = user();
		if (u == null) {
			return new Reply("SELECT001", "用户不存在");
		}
		int n = 0;
		for (Article a : db.articles) {
			if (a.kind.equals("message") && !db.readBy(u.id).contains(a.id)) {
				n++;
			}
		}
		return new Reply("SELECT000", "查询成功").row("number", n);
	}

	private Reply SetSystemMessageReadCondition() {
		User u = user();
		Article a = message();
		if (u == null || a == null) {
			return new Reply("MANAGE001", "消息不存在");
		}
		if (v("readCondition").equals("1")) {
			db.readBy(u.id).add(a.id);
		} else {
			db.readBy(u.id).remove(a.id);
		}
		return new Reply("MANAGE000", "设置成功");
	}
}
