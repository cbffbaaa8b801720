// Stand-in for the charging-pile server (port 2261), which commands the piles: gun states, raise
// and lower, start, follow and stop a charge. Requests carry type=APP0001..APP0007.
package gartevex.stub;

import gartevex.stub.Store.Charge;
import gartevex.stub.Store.Gun;
import gartevex.stub.Store.Pile;
import gartevex.stub.Store.User;

import java.util.Map;

class PileServer {
	private final Store db;
	private final Map<String, String> p;
	private final long now = System.currentTimeMillis();

	PileServer(Store db, Map<String, String> params) {
		this.db = db;
		this.p = params;
	}

	String v(String name) {
		String s = p.get(name);
		return s == null ? "" : s;
	}

	Reply call() {
		db.settle(now);
		switch (v("type")) {
		case "APP0001": return pushChargeData();
		case "APP0002": return GetChargeData();
		case "APP0003": return GetQiangState();
		case "APP0004": return ColseCharge();
		case "APP0005": return GetChargingState();
		case "APP0006": return opeationGunState();
		case "APP0007": return GetChargeStationData();
		default: return Reply.unknown(v("type"));
		}
	}

	/** The gun named by cp_code and cp_guncode (1-based), or null. */
	private Gun gun() {
		Pile c = db.piles.get(v("cp_code"));
		try {
			return c.gun[Integer.parseInt(v("cp_guncode")) - 1];
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Charge chargeOf(User u) {
		for (Pile c : db.piles.values()) {
			for (Gun g : c.gun) {
				if (g.active != null && g.active.user == u) {
					return g.active;
				}
			}
		}
		return null;
	}

	private Reply pushChargeData() {
		Pile c = db.piles.get(v("cp_code"));
		Gun g = gun();
		User u = db.user(v("u_id"));
		if (g == null || !String.valueOf(c.station.id).equals(v("cs_id"))) {
			return new Reply("SEND001", "充电桩或枪头不存在");
		}
		if (!c.status.equals("ok")) {
			return new Reply("SEND002", c.status.equals("fault") ? "充电桩故障，暂时不能充电" : "充电桩离线，暂时不能充电");
		}
		if (g.active != null) {
			return new Reply("SEND003", "该枪头正在使用中");
		}
		if (u == null || !u.phone.equals(v("u_uname"))) {
			return new Reply("SEND004", "用户不存在");
		}
		if (chargeOf(u) != null) {
			return new Reply("SEND005", "您已有正在进行的充电");
		}
		if (u.money <= 0) {
			return new Reply("SEND006", "余额不足，请先充值");
		}
		double cal;
		try {
			cal = v("calmod").equals("1") ? Integer.parseInt(v("cal")) : Double.parseDouble(v("cal"));
		} catch (NumberFormatException e) {
			cal = 0;
		}
		if (cal <= 0) {
			return new Reply("SEND007", "请输入正确的充电量");
		}
		double hours;
		switch (v("calmod")) {
		case "1": hours = cal / 60; break;
		case "2": hours = cal / c.price / c.kw; break;
		case "3": hours = cal / c.kw; break;
		default: return new Reply("SEND008", "充电方式不正确");
		}
		// No longer than the balance pays for.
		hours = Math.min(hours, u.money / c.price / c.kw);
		Charge ch = new Charge();
		ch.user = u;
		ch.pile = c;
		ch.gun = Integer.parseInt(v("cp_guncode"));
		ch.calmod = Integer.parseInt(v("calmod"));
		ch.cal = Reply.text(ch.calmod == 1 ? (Object) (int) cal : (Object) cal);
		ch.start = now;
		ch.planned = Math.max(1, Math.round(hours * 3600000));
		g.active = ch;
		g.last = null;
		return new Reply("SEND000", "充电命令已下发");
	}

	private Reply GetChargeData() {
		Gun g = gun();
		if (g == null) {
			return new Reply("SELECT001", "充电桩或枪头不存在");
		}
		Charge ch = g.active != null ? g.active : g.last;
		if (ch == null || !ch.user.phone.equals(v("u_uname"))) {
			return new Reply("SELECT002", "该枪头没有您的充电");
		}
		if (ch == g.active) {
			Store.progress(ch, now);
		}
		long left = ch == g.active ? ch.start + ch.planned - now : 0;
		return new Reply("SELECT000", "查询成功").row("timeleft", left, "money", String.format(java.util.Locale.ROOT, "%.2f", ch.money),
				"kwh", String.format(java.util.Locale.ROOT, "%.3f", ch.kwh), "chargemod", ch.calmod, "chargemodcontent", ch.cal);
	}

	private Reply GetQiangState() {
		Pile c = db.piles.get(v("cp_code"));
		if (c == null) {
			return new Reply("SELECT001", "充电桩不存在");
		}
		StringBuilder s = new StringBuilder();
		for (Gun g : c.gun) {
			s.append(s.length() == 0 ? "" : c.guns == 4 ? "/" : "|").append(g.active != null ? "True" : "False");
		}
		return new Reply("SELECT000", "查询成功").row("guncondition", s);
	}

	private Reply ColseCharge() {
		Gun g = gun();
		if (g == null || g.active == null || !g.active.user.phone.equals(v("u_uname"))
				|| !String.valueOf(g.active.user.id).equals(v("u_id"))) {
			return new Reply("SEND001", "该枪头没有您正在进行的充电");
		}
		Charge ch = g.active;
		db.finish(g, now);
		return new Reply("SEND000", "充电结束，共充" + String.format(java.util.Locale.ROOT, "%.3f", ch.kwh) + "度，扣费" + String.format(java.util.Locale.ROOT, "%.2f", ch.money) + "元");
	}

	private Reply GetChargingState() {
		User u = db.user(v("u_id"));
		Charge ch = u == null || !u.phone.equals(v("u_uname")) ? null : chargeOf(u);
		if (ch == null) {
			return new Reply("SELECT001", "当前没有正在进行的充电");
		}
		return new Reply("SELECT000", "正在充电").row("cs_id", ch.pile.station.id, "cp_code", ch.pile.code, "cp_guncode", ch.gun);
	}

	private Reply opeationGunState() {
		Gun g = gun();
		if (g == null) {
			return new Reply("SEND001", "充电桩或枪头不存在");
		}
		if (g.active != null) {
			return new Reply("SEND002", "枪头正在充电，不能操作");
		}
		boolean up = v("condition").equals("1");
		if (!up && !v("condition").equals("2")) {
			return new Reply("SEND003", "操作不正确");
		}
		if (g.raised == up) {
			return new Reply("SEND004", up ? "枪头已经升起" : "枪头已经降下");
		}
		g.raised = up;
		return new Reply("SEND000", up ? "枪头已升起" : "枪头已降下");
	}

	private Reply GetChargeStationData() {
		Pile c = db.piles.get(v("cp_code"));
		if (c == null) {
			return new Reply("SELECT001", "充电桩不存在");
		}
		String condition = "1";
		for (Gun g : c.gun) {
			if (g.active != null) {
				condition = "2";
			}
		}
		if (c.status.equals("offline")) {
			condition = "0";
		} else if (c.status.equals("fault")) {
			condition = "4";
		}
		return new Reply("SELECT000", "查询成功").row("condition", condition, "ispolice", c.status.equals("fault"));
	}
}
