// Stand-in for the database behind the web service (API/User.asmx) and the charging-pile server:
// one in-memory store shared by both, seeded from seed.xml.
package gartevex.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps every table in plain in-memory collections that load() fills afresh from seed.xml, unlike
 * the database it stands for, so users, cars, charges and trades added while running are lost on
 * reset() or restart.
 */
public class Store {
	static final String SEED = "stubs/server/gartevex/stub/seed.xml";
	static final long SMS_VALID_MS = 5 * 60 * 1000;

	static class User { long id; String phone, pwd, paypwd, tname, email, address, filename = ""; int p_id, c_id, d_id; double money; Date addtime; }
	static class Station { long id; String uname, name, phone, photo, address; double lng, lat, gglng, gglat, bdlng, bdlat, power; int operation, p_id, c_id, d_id; Date addtime, endtime; List<Pile> piles = new ArrayList<Pile>(); }
	static class Pile { long id; Station station; String code, name, status; int kind, guns, t_id, v_id; double price, kw; Date addtime; Gun[] gun; }
	static class Gun { boolean raised; Charge active, last; }
	static class Charge { User user; Pile pile; int gun; int calmod; String cal; long start, planned; double kwh, money; }
	static class Brand { int id; String name; }
	static class CarType { int id, brand, type; String name; }
	static class Region { int id; String name, allname; }
	static class Article { int id, type, top; String kind, title, content, photo = "", url = ""; Date time; }
	static class Battery { long id; String code; }
	static class Record { long id; Battery battery; Pile pile; int gun, health; double kwh; Date begin, end; }
	static class Car { long id; User user; Battery battery; int region, brand, type; String letter, name, filename = ""; Date addtime; }
	static class Trade { long id; User user; String type, from; double money; Date time; }
	static class Code { String code; long time; }

	final Map<String, String> settings = new HashMap<String, String>();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final List<Station> stations = new ArrayList<Station>();
	final Map<String, Pile> piles = new LinkedHashMap<String, Pile>();
	final Map<Integer, Brand> brands = new LinkedHashMap<Integer, Brand>();
	final Map<Integer, CarType> types = new LinkedHashMap<Integer, CarType>();
	final Map<Integer, Region> regions = new LinkedHashMap<Integer, Region>();
	final List<Article> articles = new ArrayList<Article>();
	final Map<String, Battery> batteries = new LinkedHashMap<String, Battery>();
	final List<Record> records = new ArrayList<Record>();
	final List<Car> cars = new ArrayList<Car>();
	final List<Trade> trades = new ArrayList<Trade>();
	final List<Charge> charges = new ArrayList<Charge>();
	/** Favourites: user id to station ids, in the order saved. */
	final Map<Long, LinkedHashMap<Long, Date>> favourites = new HashMap<Long, LinkedHashMap<Long, Date>>();
	/** Read messages: user id to article ids. */
	final Map<Long, Set<Integer>> read = new HashMap<Long, Set<Integer>>();
	/** Files served over GET, by path ("/Files/User/u1_....jpg"). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, String> lastCodes = new HashMap<String, String>();
	final SecureRandom random = new SecureRandom();
	long nextId = 1000;

	static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	}

	/** A fresh store from seed.xml (class path first, then the file under the project root). */
	static Store load() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.xml");
			if (in == null) {
				in = new FileInputStream(new File(SEED));
			}
			try {
				Store s = new Store();
				s.seed(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
				return s;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + SEED, e);
		}
	}

	/** The last SMS code sent to this phone (what the SMS gateway would deliver), or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	long id() {
		return ++nextId;
	}

	private void seed(Element root) throws ParseException {
		for (Element e : children(root, "setting")) {
			settings.put(e.getAttribute("name"), e.getAttribute("value"));
		}
		for (Element e : children(root, "user")) {
			User u = new User();
			u.id = Long.parseLong(e.getAttribute("id"));
			u.phone = e.getAttribute("phone");
			u.pwd = e.getAttribute("pwd");
			u.paypwd = e.getAttribute("paypwd");
			u.tname = e.getAttribute("tname");
			u.email = e.getAttribute("email");
			u.p_id = Integer.parseInt(e.getAttribute("p_id"));
			u.c_id = Integer.parseInt(e.getAttribute("c_id"));
			u.d_id = Integer.parseInt(e.getAttribute("d_id"));
			u.address = e.getAttribute("address");
			u.money = Double.parseDouble(e.getAttribute("money"));
			u.addtime = format().parse(e.getAttribute("addtime"));
			users.put(u.id, u);
		}
		for (Element e : children(root, "trade")) {
			addTrade(users.get(Long.parseLong(e.getAttribute("user"))), e.getAttribute("type"), e.getAttribute("from"),
					Double.parseDouble(e.getAttribute("money")), format().parse(e.getAttribute("time")));
		}
		for (Element e : children(root, "station")) {
			Station s = new Station();
			s.id = Long.parseLong(e.getAttribute("id"));
			s.uname = e.getAttribute("uname");
			s.name = e.getAttribute("name");
			s.phone = e.getAttribute("phone");
			s.photo = photo("ChargeStation", e);
			s.lng = Double.parseDouble(e.getAttribute("lng"));
			s.lat = Double.parseDouble(e.getAttribute("lat"));
			s.gglng = Double.parseDouble(e.getAttribute("gglng"));
			s.gglat = Double.parseDouble(e.getAttribute("gglat"));
			s.bdlng = Double.parseDouble(e.getAttribute("bdlng"));
			s.bdlat = Double.parseDouble(e.getAttribute("bdlat"));
			s.operation = Integer.parseInt(e.getAttribute("operation"));
			s.power = Double.parseDouble(e.getAttribute("power"));
			s.p_id = Integer.parseInt(e.getAttribute("p_id"));
			s.c_id = Integer.parseInt(e.getAttribute("c_id"));
			s.d_id = Integer.parseInt(e.getAttribute("d_id"));
			s.address = e.getAttribute("address");
			s.addtime = format().parse(e.getAttribute("addtime"));
			s.endtime = format().parse(e.getAttribute("endtime"));
			for (Element c : children(e, "pile")) {
				Pile p = new Pile();
				p.id = Long.parseLong(c.getAttribute("id"));
				p.station = s;
				p.code = c.getAttribute("code");
				p.name = c.getAttribute("name");
				p.kind = Integer.parseInt(c.getAttribute("kind"));
				p.price = Double.parseDouble(c.getAttribute("price"));
				p.guns = Integer.parseInt(c.getAttribute("guns"));
				p.kw = Double.parseDouble(c.getAttribute("kw"));
				p.t_id = Integer.parseInt(c.getAttribute("t_id"));
				p.v_id = Integer.parseInt(c.getAttribute("v_id"));
				p.status = c.getAttribute("status");
				p.addtime = format().parse(c.getAttribute("addtime"));
				p.gun = new Gun[p.guns];
				for (int i = 0; i < p.guns; i++) {
					p.gun[i] = new Gun();
				}
				s.piles.add(p);
				piles.put(p.code, p);
			}
			stations.add(s);
		}
		for (Element e : children(root, "brand")) {
			Brand b = new Brand();
			b.id = Integer.parseInt(e.getAttribute("id"));
			b.name = e.getAttribute("name");
			brands.put(b.id, b);
			for (Element c : children(e, "cartype")) {
				CarType t = new CarType();
				t.id = Integer.parseInt(c.getAttribute("id"));
				t.brand = b.id;
				t.type = Integer.parseInt(c.getAttribute("type"));
				t.name = c.getAttribute("name");
				types.put(t.id, t);
			}
		}
		for (Element e : children(root, "region")) {
			Region r = new Region();
			r.id = Integer.parseInt(e.getAttribute("id"));
			r.name = e.getAttribute("name");
			r.allname = e.getAttribute("allname");
			regions.put(r.id, r);
		}
		for (Element e : children(root, "article")) {
			Article a = new Article();
			a.id = Integer.parseInt(e.getAttribute("id"));
			a.kind = e.getAttribute("kind");
			a.type = Integer.parseInt(e.getAttribute("type"));
			a.top = Integer.parseInt(e.getAttribute("top"));
			a.title = e.getAttribute("title");
			a.content = e.getTextContent();
			a.url = e.getAttribute("url");
			a.time = format().parse(e.getAttribute("time"));
			if (e.hasAttribute("photo")) {
				a.photo = photo("SystemMessage", e);
			}
			articles.add(a);
		}
		for (Element e : children(root, "battery")) {
			Battery b = battery(e.getAttribute("code"));
			b.id = Long.parseLong(e.getAttribute("id"));
			for (Element c : children(e, "record")) {
				Record r = new Record();
				r.id = id();
				r.battery = b;
				r.pile = piles.get(c.getAttribute("pile"));
				r.gun = Integer.parseInt(c.getAttribute("gun"));
				r.begin = format().parse(c.getAttribute("begin"));
				r.end = format().parse(c.getAttribute("end"));
				r.kwh = Double.parseDouble(c.getAttribute("kwh"));
				r.health = Integer.parseInt(c.getAttribute("health"));
				records.add(r);
			}
		}
	}

	/** Draws a seeded photo as a plain tile of its colour and keeps it under /Files/folder/. */
	private String photo(String folder, Element e) {
		String name = e.getAttribute("photo");
		try {
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(Color.decode(e.getAttribute("color")));
			g.fillRect(0, 0, 320, 200);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put("/Files/" + folder + "/" + name, out.toByteArray());
		} catch (Exception ex) {
			throw new IllegalStateException("photo " + name, ex);
		}
		return name;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getParentNode() == parent) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	User user(String id) {
		try {
			return users.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	Station station(String id) {
		for (Station s : stations) {
			if (String.valueOf(s.id).equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** The battery with this serial, made on first use. */
	Battery battery(String code) {
		Battery b = batteries.get(code);
		if (b == null) {
			b = new Battery();
			b.id = id();
			b.code = code;
			batteries.put(code, b);
		}
		return b;
	}

	void addTrade(User u, String type, String from, double money, Date time) {
		Trade t = new Trade();
		t.id = id();
		t.user = u;
		t.type = type;
		t.from = from;
		t.money = money;
		t.time = time;
		trades.add(t);
	}

	/** Keeps a file under /Files/folder/ and returns its name. */
	String saveFile(String folder, String prefix, byte[] data, String ext) {
		String name = prefix + "_" + id() + "." + ext;
		files.put("/Files/" + folder + "/" + name, data);
		return name;
	}

	/** Ends every charge whose planned time has passed. */
	void settle(long now) {
		for (Pile p : piles.values()) {
			for (Gun g : p.gun) {
				if (g.active != null && now >= g.active.start + g.active.planned) {
					finish(g, g.active.start + g.active.planned);
				}
			}
		}
	}

	/** Progress of a charge at a time: kWh and money from the elapsed time, at the pile's power. */
	static void progress(Charge c, long now) {
		long elapsed = Math.max(0, Math.min(now - c.start, c.planned));
		c.kwh = Math.round(c.pile.kw * elapsed / 3600.0) / 1000.0;
		c.money = Math.round(c.kwh * c.pile.price * 100) / 100.0;
	}

	/** Ends the gun's charge: debits the balance and adds a transaction record. */
	void finish(Gun g, long end) {
		Charge c = g.active;
		progress(c, end);
		c.money = Math.min(c.money, c.user.money);
		c.planned = end - c.start;
		c.user.money = Math.round((c.user.money - c.money) * 100) / 100.0;
		addTrade(c.user, "充电", "余额", c.money, new Date(end));
		charges.add(c);
		g.active = null;
		g.last = c;
	}

	String newCode(String phone) {
		Code c = new Code();
		c.code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.put(phone, c);
		lastCodes.put(phone, c.code);
		return c.code;
	}

	Set<Integer> readBy(long uid) {
		Set<Integer> s = read.get(uid);
		if (s == null) {
			s = new HashSet<Integer>();
			read.put(uid, s);
		}
		return s;
	}

	LinkedHashMap<Long, Date> favouritesOf(long uid) {
		LinkedHashMap<Long, Date> m = favourites.get(uid);
		if (m == null) {
			m = new LinkedHashMap<Long, Date>();
			favourites.put(uid, m);
		}
		return m;
	}
}
