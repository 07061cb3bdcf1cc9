// Stand-in for the app's backend (stubs/server, not the real one): the /meitu/v1 paths that OKHTTPUtil calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The /meitu/v1 endpoints over in-memory state loaded from the data file; callers hold its lock. */
class Api {
	/** A refused request: its code and message go into the reply envelope. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(text(code));
			this.code = code;
		}
	}

	/** Fare rule (the fee-rule page): 10 yuan start fare covers the first 3 km, then 2 yuan per km. */
	static double fare(double km) {
		return round2(km <= 3 ? 10 : 10 + 2 * (km - 3));
	}

	/** Great-circle (haversine) distance in km. */
	static double km(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	static final double CARPOOL_KM = 3;

	final JSONArray companies, drivers, passengers, coupons, orders;
	final Map<String, String> sessions = new HashMap<>();     // session_id -> passenger _id
	final Map<String, Object[]> codes = new HashMap<>();      // phone -> {code, valid until (ms)}
	final Map<String, JSONObject> tokens = new HashMap<>();   // upload token -> {photo_name, deadline (s)}
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	Api(String dataFile) throws IOException {
		JSONObject d = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8),
				Feature.OrderedField);
		companies = d.getJSONArray("companies");
		drivers = d.getJSONArray("drivers");
		passengers = d.getJSONArray("passengers");
		coupons = d.getJSONArray("coupons");
		orders = d.getJSONArray("orders");
	}

	static String text(int code) {
		switch (code) {
		case 101: return "手机号格式不正确";
		case 102: return "验证码错误或已过期";
		case 104: return "密码错误";
		case 105: return "请先登录";
		case 109: return "原密码错误";
		case 111: return "两次输入的密码不一致";
		case 113: return "该手机号已注册";
		case 114: return "该手机号未注册";
		case 120: return "订单不存在或当前状态不允许此操作";
		default: return "参数缺失或格式错误";
		}
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	/** The validate code last sent to phone (the SMS a tester would read), or null. */
	String lastCode(String phone) {
		Object[] c = codes.get(phone);
		return c == null ? null : (String) c[0];
	}

	/** Answers one /meitu/v1/&lt;name&gt; request; null for an unknown path. base = "http://host:port". */
	JSONObject call(String name, JSONObject q, String base) {
		try {
			return route(name, q, base);
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), null);
		}
	}

	private JSONObject route(String name, JSONObject q, String base) {
		JSONObject p, o;
		JSONArray list = new JSONArray();
		switch (name) {
		case "common/get_validate_code": {
			String phone = phone(q);
			int type = q.getIntValue("type");
			if (type != 1 && type != 2) throw new Fail(121);
			if (type == 1 && byPhone(phone) != null) throw new Fail(113);
			if (type == 2 && byPhone(phone) == null) throw new Fail(114);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new Object[] { code, System.currentTimeMillis() + 10 * 60 * 1000L });
			log("validate code " + phone + ": " + code);
			return ok("验证码已发送", null);
		}
		case "passenger/user/register_one": {
			String phone = phone(q);
			if (byPhone(phone) != null) throw new Fail(113);
			checkCode(phone, q);
			p = new JSONObject(true);
			p.put("_id", id("p"));
			p.put("phone_num", phone);
			p.put("passwd", passwords(q, "passwd"));
			for (String k : new String[] { "passenger_name", "real_name", "passenger_avatar", "birthday", "company_id", "department_id" })
				p.put(k, "");
			p.put("sex", 0);
			p.put("integral", 0);
			codes.remove(phone);
			passengers.add(p);
			return ok("注册第一步完成", null);
		}
		case "passenger/user/register_two":
			p = byPhone(phone(q));
			if (p == null) throw new Fail(114);
			copy(q, p, "passenger_name", "real_name", "passenger_avatar", "sex", "birthday", "company_id", "department_id");
			return ok("注册成功", null);
		case "passenger/user/login": {
			p = byPhone(phone(q));
			if (p == null) throw new Fail(114);
			if (!p.getString("passwd").equalsIgnoreCase(String.valueOf(q.getString("passwd")))) throw new Fail(104);
			String sid = hex(16);
			sessions.put(sid, p.getString("_id"));
			p.put("push_token", q.getString("push_token"));
			JSONObject d = new JSONObject(true);
			d.put("session_id", sid);
			for (String k : new String[] { "phone_num", "passenger_name", "real_name", "sex", "passenger_avatar", "birthday" })
				d.put(k, p.get(k));
			JSONObject c = find(companies, "company_id", p.getString("company_id"));
			JSONObject dep = c == null ? null : find(c.getJSONArray("departments"), "department_id", p.getString("department_id"));
			d.put("company", c == null ? "" : c.getString("company_name"));
			d.put("company_id", p.getString("company_id"));
			d.put("department", dep == null ? "" : dep.getString("department_name"));
			d.put("department_id", p.getString("department_id"));
			d.put("integral", p.getIntValue("integral"));
			return ok("登录成功", d);
		}
		case "passenger/user/reset_passwd": {
			String phone = phone(q);
			p = byPhone(phone);
			if (p == null) throw new Fail(114);
			checkCode(phone, q);
			p.put("passwd", passwords(q, "passwd"));
			codes.remove(phone);
			return ok("密码重置成功", null);
		}
		case "passenger/user/modified_passwd":
			p = user(q);
			if (!p.getString("passwd").equalsIgnoreCase(String.valueOf(q.getString("old_passwd")))) throw new Fail(109);
			p.put("passwd", passwords(q, "new_passwd"));
			return ok("密码修改成功", null);
		case "passenger/user/modified_info":
			copy(q, user(q), "passenger_name", "real_name", "sex", "birthday", "company_id", "department_id");
			return ok("个人信息已保存", null);
		case "passenger/user/company_lists": {
			String part = q.getString("company") == null ? "" : q.getString("company");
			for (Object x : companies) {
				JSONObject c = (JSONObject) x;
				if (c.getString("company_name").contains(part)) {
					JSONObject item = new JSONObject(true);
					item.put("company_id", c.get("company_id"));
					item.put("company_name", c.get("company_name"));
					list.add(item);
				}
			}
			return ok("", list);
		}
		case "passenger/user/department_lists": {
			JSONObject c = find(companies, "company_id", need(q, "company_id"));
			return ok("", c == null ? list : c.getJSONArray("departments"));
		}
		case "common/get_upload_token": {
			String photo = "avatar_" + System.currentTimeMillis() + "_" + (++seq) + ".jpg";
			JSONObject policy = new JSONObject(true);
			policy.put("scope", "meitu:" + photo);
			policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
			String token = "meitu-stand-in:" + hex(10) + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
			JSONObject t = new JSONObject(true);
			t.put("photo_name", photo);
			t.put("deadline", policy.get("deadline"));
			tokens.put(token, t);
			JSONObject d = new JSONObject(true);
			d.put("token", token);
			d.put("prefix_url", base + "/files/");
			d.put("photo_name", photo);
			return ok("", d);
		}
		case "passenger/user/upload_avatar": {
			p = user(q);
			String key = need(q, "avatar_url");
			p.put("passenger_avatar", key.startsWith("http") ? key : base + "/files/" + key);
			return ok("头像上传成功", null);
		}
		case "passenger/order/record_lists":
			p = user(q);
			for (int i = orders.size() - 1; i >= 0; i--) {
				o = orders.getJSONObject(i);
				if (p.get("_id").equals(o.get("passenger_id")) && !o.getBooleanValue("delete_by_passenger"))
					list.add(view(o));
			}
			return ok("", list);
		case "passenger/order/delete_order": {
			p = user(q);
			String[] ids = need(q, "sub_id").split(",");
			for (String id : ids) {
				int s = own(p, id).getIntValue("order_status");
				if (s != 6 && s != 7) throw new Fail(120);
			}
			for (String id : ids)
				own(p, id).put("delete_by_passenger", true);
			return ok("删除成功", null);
		}
		case "passenger/order/book_order_one":
			return ok("下单成功", view(book(user(q), q)));
		case "passenger/order/carpool_list": {
			p = user(q);
			double[] a = point(q, "start"), b = point(q, "arrive");
			for (Object x : orders) {
				o = (JSONObject) x;
				double[] s = coords(o, "start_location"), e = coords(o, "arrive_location");
				if (o.getIntValue("order_type") == 3 && o.getIntValue("order_status") == 1
						&& !o.getBooleanValue("delete_by_passenger") && !p.get("_id").equals(o.get("passenger_id"))
						&& km(a[0], a[1], s[0], s[1]) <= CARPOOL_KM && km(b[0], b[1], e[0], e[1]) <= CARPOOL_KM)
					list.add(view(o));
			}
			JSONObject r = ok("", null);
			r.put("carpool_list", list);
			r.put("first_price", fare(km(a[0], a[1], b[0], b[1])));
			return r;
		}
		case "passenger/order/order_details":
			return ok("", view(own(user(q), need(q, "sub_id"))));
		case "passenger/order/cancel_order":
			o = own(user(q), need(q, "sub_id"));
			if (o.getIntValue("order_status") < 1 || o.getIntValue("order_status") > 3) throw new Fail(120);
			o.put("order_status", 7);
			o.put("modified_time", now());
			return ok("订单已取消", null);
		case "passenger/order/get_driver_location": {
			JSONObject d = find(drivers, "_id", need(q, "driver_id"));
			if (d == null) throw new Fail(121);
			JSONObject r = new JSONObject(true);
			r.put("driver_latitude", d.getDoubleValue("latitude"));
			r.put("driver_longitude", d.getDoubleValue("longitude"));
			return ok("", r);
		}
		case "passenger/order/update_order_location":
			return trip(user(q), need(q, "master_id"));
		case "passenger/pay/pay_service":
			return ok("", charge(user(q), q));
		case "passenger/comment/order_comment": {
			o = own(user(q), need(q, "sub_id"));
			if (o.getIntValue("order_status") != 6) throw new Fail(120);
			int star = q.getIntValue("star");
			if (star < 0 || star > 5) throw new Fail(121);
			o.put("driver_star", star);
			o.put("driver_comment", need(q, "comment"));
			return ok("评价成功", null);
		}
		case "passenger/comment/comment_lists": {
			p = user(q);
			int type = q.getIntValue("comment_type");
			if (type != 1 && type != 2) throw new Fail(121);
			String who = type == 1 ? "passenger_" : "driver_";
			for (int i = orders.size() - 1; i >= 0; i--) {
				o = orders.getJSONObject(i);
				if (!p.get("_id").equals(o.get("passenger_id")) || o.getIntValue(who + "star") == 0 && o.get(who + "comment") == null)
					continue;
				JSONObject c = new JSONObject(true);
				c.put("driver_info", driverInfo(find(drivers, "_id", o.getString("driver_id"))));
				copy(o, c, "start_point", "dst_point", "start_off_time");
				c.put("star", o.getIntValue(who + "star"));
				c.put("remark", o.get(who + "comment") == null ? "" : o.getString(who + "comment"));
				list.add(c);
			}
			return ok("", list);
		}
		case "passenger/coupon/red_packets":
			p = user(q);
			for (Object x : coupons) {
				JSONObject c = (JSONObject) x;
				if (p.get("_id").equals(c.get("passenger_id")) && !c.getBooleanValue("used")) {
					JSONObject item = new JSONObject(true);
					copy(c, item, "coupon_id", "coupon_type", "amount", "expired_time");
					list.add(item);
				}
			}
			return ok("", list);
		case "passenger/coupon/gen_red_packet": {
			o = own(user(q), need(q, "sub_id"));
			if (o.getIntValue("order_status") != 6) throw new Fail(120);
			JSONObject c = find(coupons, "from_order", o.getString("sub_id"));
			if (c == null) {
				c = new JSONObject(true);
				c.put("coupon_id", id("cp"));
				c.put("coupon_type", o.getIntValue("order_type"));
				c.put("amount", 5);
				c.put("expired_time", time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
				c.put("from_order", o.getString("sub_id"));
				coupons.add(c);
			}
			return ok("", base + "/share/" + c.getString("coupon_id"));
		}
		default:
			return null;
		}
	}

	/** book_order_one: a new order in status 1; other_sub_id or master_id joins that open order's carpool. */
	private JSONObject book(JSONObject p, JSONObject q) {
		double[] a = point(q, "start"), b = point(q, "arrive");
		int type = q.getIntValue("order_type");
		if (type < 1 || type > 3) throw new Fail(121);
		String other = q.getString("other_sub_id"), master = q.getString("master_id");
		JSONObject host = null;
		if (other != null && !other.isEmpty() || master != null && !master.isEmpty()) {
			host = other != null && !other.isEmpty() ? find(orders, "sub_id", other) : find(orders, "master_id", master);
			if (host == null || host.getIntValue("order_status") != 1) throw new Fail(120);
			host.put("is_carpool", true);
		}
		String id = id("o");
		JSONObject o = new JSONObject(true);
		o.put("_id", id);
		o.put("sub_id", id);
		o.put("master_id", host == null ? id : host.getString("master_id"));
		o.put("passenger_id", p.getString("_id"));
		o.put("order_type", type);
		o.put("order_status", 1);
		o.put("start_point", need(q, "start_point"));
		o.put("dst_point", need(q, "dst_point"));
		o.put("start_location", location(a));
		o.put("arrive_location", location(b));
		String start = q.getString("start_off_time");
		o.put("start_off_time", start == null || start.isEmpty() ? now() : start);
		o.put("modified_time", now());
		o.put("distance", round2(km(a[0], a[1], b[0], b[1])));
		o.put("price", fare(o.getDoubleValue("distance")));
		o.put("passenger_num", Math.max(1, q.getIntValue("passenger_num")));
		o.put("passenger_message", q.getString("passenger_message") == null ? "" : q.getString("passenger_message"));
		o.put("is_carpool", host != null);
		o.put("delete_by_passenger", false);
		o.put("driver_star", 0);
		o.put("passenger_star", 0);
		o.put("__v", 0);
		copy(q, o, "origin_region", "destination_region");
		orders.add(o);
		return o;
	}

	/**
	 * update_order_location: while driving (status 4) each call moves the driver 0.5 km straight on towards the
	 * destination (the stand-in plays the driver's app); past_distance = start to the driver's position.
	 */
	private JSONObject trip(JSONObject p, String masterId) {
		JSONObject o = null;
		for (Object x : orders) {
			JSONObject y = (JSONObject) x;
			if (masterId.equals(y.get("master_id")) && p.get("_id").equals(y.get("passenger_id"))
					&& (o == null || y.getIntValue("order_status") == 4))
				o = y;
		}
		if (o == null) throw new Fail(120);
		double past = o.getIntValue("order_status") > 4 ? o.getDoubleValue("distance") : 0;
		JSONObject d = find(drivers, "_id", o.getString("driver_id"));
		if (o.getIntValue("order_status") == 4 && d != null) {
			double[] s = coords(o, "start_location"), e = coords(o, "arrive_location");
			double lng = d.getDoubleValue("longitude"), lat = d.getDoubleValue("latitude");
			double left = km(lng, lat, e[0], e[1]), f = left <= 0.5 ? 1 : 0.5 / left;
			d.put("longitude", lng + (e[0] - lng) * f);
			d.put("latitude", lat + (e[1] - lat) * f);
			past = km(s[0], s[1], d.getDoubleValue("longitude"), d.getDoubleValue("latitude"));
		}
		JSONObject r = ok("", null);
		r.put("pick_time", o.getString("pick_time"));
		r.put("past_distance", round2(past));
		r.put("current_price", fare(past));
		return r;
	}

	/** pay_service: a Ping++-like charge (amount in yuan = price - coupon) as JSON text; the order stays unpaid. */
	private String charge(JSONObject p, JSONObject q) {
		JSONObject o = own(p, need(q, "sub_id"));
		if (o.getIntValue("order_status") != 5) throw new Fail(120);
		int payType = q.getIntValue("payment_type");
		if (payType != 1 && payType != 2) throw new Fail(121);
		String couponId = q.getString("coupon_id");
		int off = 0;
		if (couponId != null && !couponId.isEmpty()) {
			JSONObject c = find(coupons, "coupon_id", couponId);
			if (c == null || !p.get("_id").equals(c.get("passenger_id")) || c.getBooleanValue("used")
					|| c.getString("expired_time").compareTo(now()) < 0
					|| c.getIntValue("coupon_type") != o.getIntValue("order_type"))
				throw new Fail(121);
			off = c.getIntValue("amount");
		}
		JSONObject ch = new JSONObject(true);
		ch.put("id", "ch_" + hex(12));
		ch.put("object", "charge");
		ch.put("created", System.currentTimeMillis() / 1000);
		ch.put("livemode", false);
		ch.put("paid", false);
		ch.put("channel", payType == 1 ? "alipay" : "wx");
		ch.put("order_no", o.getString("sub_id"));
		ch.put("amount", round2(Math.max(0, o.getDoubleValue("price") - off)));
		ch.put("currency", "cny");
		ch.put("subject", "美途出行车费");
		ch.put("body", o.getString("start_point") + " - " + o.getString("dst_point"));
		ch.put("coupon_id", off > 0 ? couponId : "");
		log("charge " + ch.toJSONString());
		return ch.toJSONString();
	}

	/** An order as sent to the app: the stored record plus driver_info, car_num and the passenger's avatar. */
	private JSONObject view(JSONObject o) {
		JSONObject v = (JSONObject) o.clone();
		JSONObject d = find(drivers, "_id", o.getString("driver_id"));
		if (d != null) {
			v.put("driver_info", driverInfo(d));
			v.put("car_num", d.getString("car_num"));
		}
		JSONObject p = find(passengers, "_id", o.getString("passenger_id"));
		v.put("passenger_avatar", p == null ? "" : p.getString("passenger_avatar"));
		return v;
	}

	private static JSONObject driverInfo(JSONObject d) {
		if (d == null) return null;
		JSONObject i = new JSONObject(true);
		copy(d, i, "_id", "real_name", "phone_num", "car_num", "driver_avatar", "company", "department", "sex", "birthday");
		return i;
	}

	private JSONObject user(JSONObject q) {
		String pid = sessions.get(q.getString("session_id"));
		if (pid == null) throw new Fail(105);
		return find(passengers, "_id", pid);
	}

	private JSONObject own(JSONObject p, String subId) {
		JSONObject o = find(orders, "sub_id", subId);
		if (o == null || !p.get("_id").equals(o.get("passenger_id"))) throw new Fail(120);
		return o;
	}

	private JSONObject byPhone(String phone) {
		return find(passengers, "phone_num", phone);
	}

	private static String phone(JSONObject q) {
		String phone = q.getString("phone_num");
		if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(101);
		return phone;
	}

	private void checkCode(String phone, JSONObject q) {
		Object[] c = codes.get(phone);
		if (c == null || !c[0].equals(q.getString("validate_code")) || (Long) c[1] < System.currentTimeMillis())
			throw new Fail(102);
	}

	/** The MD5 hex password in key (lower-cased); 111 when re_passwd differs. */
	private static String passwords(JSONObject q, String key) {
		String pw = need(q, key);
		if (!pw.matches("[0-9a-fA-F]{32}")) throw new Fail(121);
		if (!pw.equalsIgnoreCase(q.getString("re_passwd"))) throw new Fail(111);
		return pw.toLowerCase();
	}

	private static String need(JSONObject q, String key) {
		String v = q.getString(key);
		if (v == null || v.trim().isEmpty()) throw new Fail(121);
		return v;
	}

	/** {lng, lat} from &lt;prefix&gt;_longitude / &lt;prefix&gt;_latitude. */
	private static double[] point(JSONObject q, String prefix) {
		Double lng = q.getDouble(prefix + "_longitude"), lat = q.getDouble(prefix + "_latitude");
		if (lng == null || lat == null) throw new Fail(121);
		return new double[] { lng, lat };
	}

	private static double[] coords(JSONObject o, String key) {
		JSONArray c = o.getJSONObject(key).getJSONArray("coordinates");
		return new double[] { c.getDoubleValue(0), c.getDoubleValue(1) };
	}

	private static JSONObject location(double[] lngLat) {
		JSONObject l = new JSONObject(true);
		l.put("type", "Point");
		l.put("coordinates", new double[] { lngLat[0], lngLat[1] });
		return l;
	}

	private static JSONObject find(JSONArray list, String key, Object value) {
		if (value == null) return null;
		for (Object x : list)
			if (value.equals(((JSONObject) x).get(key))) return (JSONObject) x;
		return null;
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) {
		for (String k : keys)
			if (from.containsKey(k)) to.put(k, from.get(k));
	}

	static JSONObject reply(int code, String message, Object data) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("message", message);
		r.put("data", data);
		return r;
	}

	private static JSONObject ok(String message, Object data) {
		return reply(0, message, data);
	}

	private String id(String prefix) {
		return prefix + (++seq);
	}

	private String hex(int bytes) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			s.append(String.format("%02x", random.nextInt(256)));
		return s.toString();
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}
}
