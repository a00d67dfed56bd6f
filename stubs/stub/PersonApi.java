/*
 * Part of the stand-in for the app's API server (see ApiServer): the calls of the Me tab, profiles
 * and membership. Photos, authentications (pending until a review call, which only a test makes),
 * ratings and membership orders are kept in memory; follows and profile visits are the server's
 * and the home calls'. An order stays unpaid until the pay provider's notice (pay/notify, which
 * only a test sends) says it is paid.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PersonApi implements ApiServer.Area {

	private static final String PHOTO_HOST = "http://img.example/";
	private static final int MAX_PHOTOS = 8;

	private final ApiServer server;
	/** Album photos by user id. */
	private final Map<Object, List<Map<String, Object>>> photos = new ConcurrentHashMap<Object, List<Map<String, Object>>>();
	/** The ID authentication by user id. */
	private final Map<Object, Map<String, Object>> identities = new ConcurrentHashMap<Object, Map<String, Object>>();
	/** Car authentications by user id. */
	private final Map<Object, List<Map<String, Object>>> cars = new ConcurrentHashMap<Object, List<Map<String, Object>>>();
	/** Membership orders by their number. */
	private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<String, Map<String, Object>>();
	/** Ratings of ride partners. */
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	/** The car brands with their models, as car/get lists them. */
	private final List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
	private int lastId = 0;

	PersonApi(ApiServer server) {
		this.server = server;
		brand("大众", "A", "朗逸", "帕萨特", "高尔夫");
		brand("丰田", "F", "卡罗拉", "凯美瑞");
		brand("宝马", "B", "3系", "5系", "X5");
	}

	private void brand(String name, String first, String... models) {
		Map<String, Object> brand = car(nextId(), "", name, "0", first);
		List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
		for (String model : models) {
			child.add(car(nextId(), name, model, (String) brand.get("id"), first));
		}
		brand.put("child", child);
		brands.add(brand);
	}

	private static Map<String, Object> car(String id, String parentName, String name, String parentId, String first) {
		Map<String, Object> car = new LinkedHashMap<String, Object>();
		car.put("id", id);
		car.put("parent_name", parentName);
		car.put("name", name);
		car.put("parent_id", parentId);
		car.put("type", "car");
		car.put("price", "");
		car.put("img", "");
		car.put("first_charter", first);
		return car;
	}

	private synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	@Override
	public String route(ApiServer.Call call) {
		String path = call.path;
		if (path.equals("car/get")) {
			return ApiServer.reply(200, "ok", ApiServer.toJson(brands));
		}
		if (path.equals("version/updateversion")) {
			// the release this app is is the latest one
			Map<String, Object> release = new LinkedHashMap<String, Object>();
			release.put("update_url", "");
			release.put("is_update", 0);
			return ApiServer.reply(200, "ok", ApiServer.toJson(List.of(release)));
		}
		if (path.equals("pay/notify")) {
			return notifyPaid(call.params.get("out_trade_no"));
		}
		if (path.equals("review/identity") || path.equals("review/car")) {
			return review(path.endsWith("car"), call.params);
		}
		if (!isMine(path)) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		Object userId = user.get("user_id");
		String[] seg = call.segments;
		switch (path) {
		case "post/getUserBrowserCount": {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("BrowserCount", String.valueOf(visitors(userId)));
			return ApiServer.reply(200, "ok", ApiServer.toJson(info));
		}
		case "photo/get":
			return ApiServer.reply(200, "ok", ApiServer.toJson(album(userId)));
		case "photo/upload":
			return uploadPhoto(userId, call.params);
		case "photo/delete":
			album(userId).removeIf(photo -> photo.get("id").equals(call.params.get("id")));
			return ApiServer.reply(200, "删除成功", ApiServer.toJson(album(userId)));
		case "user/avator": {
			String version = "?v=" + nextId();
			user.put("avatar_img", PHOTO_HOST + "img/avatar/" + user.get("dada_no") + "/big" + version);
			user.put("avatar_thumb_img", PHOTO_HOST + "img/avatar/" + user.get("dada_no") + "/thumb" + version);
			return ApiServer.reply(200, "头像修改成功", "\"\"");
		}
		case "user/update":
			return update(user, call.params);
		case "identity/getList": {
			Map<String, Object> identity = identities.get(userId);
			return identity == null ? ApiServer.reply(404, "未认证", "\"\"") : ApiServer.reply(200, "ok", ApiServer.toJson(identity));
		}
		case "identity/authenticate":
			return authenticateIdentity(userId, call.params);
		case "car/getList":
			return ApiServer.reply(200, "ok", ApiServer.toJson(cars.getOrDefault(userId, List.of())));
		case "car/authenticate":
			return authenticateCar(userId, call.params);
		case "user/user_guide_photo_upload_finish":
		case "user/user_guide_identity_and_car_finish":
			user.put(seg[1], "1");
			return ApiServer.reply(200, "ok", "\"\"");
		case "comment/create": {
			Map<String, String> comment = new LinkedHashMap<String, String>(call.params);
			comment.put("date_recorded", now());
			synchronized (comments) {
				comments.add(comment);
			}
			return ApiServer.reply(200, "评价成功", "\"\"");
		}
		default:
			break;
		}
		if (path.startsWith("userinfo/dadainfo/") && seg.length == 4) {
			return profile(user, seg[3]);
		}
		if (path.startsWith("userinfo/relation/") && seg.length == 4) {
			return follow(user, seg[3]);
		}
		if (path.startsWith("pay/vipPage/")) {
			return vipPage(user);
		}
		if ((path.startsWith("pay/wxOrder/") || path.startsWith("pay/getorder/")) && seg.length == 4) {
			return order(user, seg[1].equals("wxOrder"), seg[3]);
		}
		return ApiServer.reply(404, "no such call: " + path, "\"\"");
	}

	private static boolean isMine(String path) {
		return List.of("post/getUserBrowserCount", "photo/get", "photo/upload", "photo/delete", "user/avator",
				"user/update", "identity/getList", "identity/authenticate", "car/getList",
				"car/authenticate", "user/user_guide_photo_upload_finish", "user/user_guide_identity_and_car_finish",
				"comment/create").contains(path)
				|| path.startsWith("userinfo/dadainfo/") || path.startsWith("userinfo/relation/")
				|| path.startsWith("pay/vipPage/") || path.startsWith("pay/wxOrder/") || path.startsWith("pay/getorder/");
	}

	private List<Map<String, Object>> album(Object userId) {
		return photos.computeIfAbsent(userId, k -> new ArrayList<Map<String, Object>>());
	}

	private String uploadPhoto(Object userId, Map<String, String> params) {
		String img = params.get("img");
		if (img == null || img.isEmpty()) {
			return ApiServer.reply(400, "请选择照片", "\"\"");
		}
		List<Map<String, Object>> album = album(userId);
		String id = params.get("id");
		Map<String, Object> photo = null;
		for (Map<String, Object> p : album) {
			if (p.get("id").equals(id)) {
				photo = p;
			}
		}
		if (photo == null) {
			if (album.size() >= MAX_PHOTOS) {
				return ApiServer.reply(400, "最多上传" + MAX_PHOTOS + "张照片", "\"\"");
			}
			photo = new LinkedHashMap<String, Object>();
			photo.put("id", nextId());
			photo.put("user_id", String.valueOf(userId));
			photo.put("rank", String.valueOf(album.size() + 1));
			photo.put("is_avatar", "0");
			album.add(photo);
		}
		String version = nextId();
		photo.put("img", PHOTO_HOST + "img/photo/" + photo.get("id") + ".jpg?v=" + version);
		photo.put("thumb", PHOTO_HOST + "img/photo/" + photo.get("id") + "_thumb.jpg?v=" + version);
		return ApiServer.reply(200, "上传成功", ApiServer.toJson(album));
	}

	/** user/update: the fields sent, then the user as the info screens read it. */
	private String update(Map<String, Object> user, Map<String, String> params) {
		for (String key : List.of("nick_name", "signature", "city", "gender")) {
			if (params.containsKey(key)) {
				user.put(key, params.get(key));
			}
		}
		if (params.containsKey("sign")) {
			user.put("signature", params.get("sign"));
		}
		String birthday = params.get("birthday");
		if (birthday != null) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
				Calendar born = Calendar.getInstance();
				born.setTime(date);
				Calendar today = Calendar.getInstance();
				int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
				if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
					age--;
				}
				user.put("birthday", birthday);
				user.put("age", String.valueOf(age));
				user.put("constellation", constellation(born.get(Calendar.MONTH) + 1, born.get(Calendar.DAY_OF_MONTH)));
			} catch (java.text.ParseException e) {
				return ApiServer.reply(400, "生日格式不对", "\"\"");
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("password");
		info.put("step", "4");
		info.putIfAbsent("last_login", now());
		info.putIfAbsent("date_recorded", now());
		return ApiServer.reply(200, "修改成功", ApiServer.toJson(info));
	}

	private static String constellation(int month, int day) {
		String[] names = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] firstDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		return day < firstDays[month - 1] ? names[month - 1] : names[month];
	}

	private String authenticateIdentity(Object userId, Map<String, String> params) {
		if (params.getOrDefault("id_img", "").isEmpty()) {
			return ApiServer.reply(400, "请上传证件照片", "\"\"");
		}
		Map<String, Object> identity = identities.get(userId);
		if (identity == null) {
			identity = new LinkedHashMap<String, Object>();
			identity.put("id", nextId());
			identity.put("user_id", String.valueOf(userId));
			identity.put("date_recorded", now());
			identities.put(userId, identity);
		}
		identity.put("img", PHOTO_HOST + "img/identity/" + identity.get("id") + ".jpg?v=" + nextId());
		identity.put("status", "init");
		identity.put("operator", "");
		identity.put("updated_time", now());
		return ApiServer.reply(200, "提交成功", ApiServer.toJson(identity));
	}

	private String authenticateCar(Object userId, Map<String, String> params) {
		if (params.getOrDefault("car_img", "").isEmpty()) {
			return ApiServer.reply(400, "请上传行驶证照片", "\"\"");
		}
		List<Map<String, Object>> list = cars.computeIfAbsent(userId, k -> new ArrayList<Map<String, Object>>());
		Map<String, Object> car = null;
		for (Map<String, Object> c : list) {
			if (c.get("id").equals(params.get("id"))) {
				car = c;
			}
		}
		String brandId = params.get("car_brand_id");
		Map<String, Object> model = model(brandId);
		if (car == null) {
			if (model == null) {
				return ApiServer.reply(400, "请选择车型", "\"\"");
			}
			car = new LinkedHashMap<String, Object>();
			car.put("id", nextId());
			car.put("user_id", String.valueOf(userId));
			car.put("plate_number", "");
			car.put("date_recorded", now());
			list.add(car);
		}
		if (model != null) {
			car.put("car_brand_id", brandId);
			car.put("parent_name", model.get("parent_name"));
			car.put("name", model.get("name"));
		}
		car.put("img", PHOTO_HOST + "img/car/" + car.get("id") + ".jpg?v=" + nextId());
		car.put("status", "init");
		car.put("reason", "");
		car.put("operator", "");
		car.put("updated_time", now());
		return ApiServer.reply(200, "提交成功", "\"\"");
	}

	private Map<String, Object> model(String id) {
		for (Map<String, Object> brand : brands) {
			for (Object child : (List<?>) brand.get("child")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> model = (Map<String, Object>) child;
				if (model.get("id").equals(id)) {
					return model;
				}
			}
		}
		return null;
	}

	/** The review desk's verdict on an authentication: form id, status (approved or refused), reason. */
	private String review(boolean car, Map<String, String> params) {
		String status = params.get("status");
		if (!"approved".equals(status) && !"refused".equals(status)) {
			return ApiServer.reply(400, "status is approved or refused", "\"\"");
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (car) {
			cars.values().forEach(all::addAll);
		} else {
			all.addAll(identities.values());
		}
		for (Map<String, Object> record : all) {
			if (record.get("id").equals(params.get("id"))) {
				record.put("status", status);
				String reason = params.getOrDefault("reason", "");
				record.put("reason", reason);
				record.put("operator", reason);
				record.put("updated_time", now());
				return ApiServer.reply(200, "ok", "\"\"");
			}
		}
		return ApiServer.reply(404, "no such authentication", "\"\"");
	}

	private Map<String, Object> userById(String id) {
		for (Map<String, Object> user : server.usersByToken.values()) {
			if (String.valueOf(user.get("user_id")).equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** userinfo/dadainfo: the profile of the user with that dada number, as the viewer sees it. */
	private String profile(Map<String, Object> viewer, String dadaNo) {
		Map<String, Object> user = null;
		for (Map<String, Object> u : server.usersByToken.values()) {
			if (String.valueOf(u.get("dada_no")).equals(dadaNo)) {
				user = u;
			}
		}
		if (user == null) {
			return ApiServer.reply(404, "没有这个用户", "\"\"");
		}
		Object userId = user.get("user_id");
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		Map<String, Object> identity = identities.get(userId);
		info.put("userstatus", identity != null && "approved".equals(identity.get("status")) ? 1 : 0);
		info.put("relationforme", follows(viewer).contains(userId) ? "1" : "");
		Map<String, Object> userinfo = new LinkedHashMap<String, Object>();
		for (String key : List.of("dada_no", "nick_name", "gender", "avatar_img", "signature", "city", "vip", "level",
				"user_id", "constellation")) {
			userinfo.put(key, String.valueOf(user.getOrDefault(key, "")));
		}
		info.put("userinfo", userinfo);
		info.put("u_medal", List.of());
		info.put("presents", List.of());
		List<Map<String, Object>> album = album(userId);
		if (!album.isEmpty()) {
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> photo : album) {
				imgs.add(Map.of("img", photo.get("img")));
			}
			info.put("photos", imgs);
		}
		List<Map<String, Object>> mycars = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> car : cars.getOrDefault(userId, List.of())) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("status", car.get("status"));
			row.put("b_name", car.get("parent_name"));
			row.put("car_name", car.get("name"));
			mycars.add(row);
		}
		info.put("mycars", mycars);
		info.put("labels", labels(userId));
		List<Map<String, Object>> routes = routes(userId);
		if (!routes.isEmpty()) {
			info.put("routes", routes);
		}
		for (ApiServer.Area area : server.areas) {
			if (area instanceof SquareApi && !((SquareApi) area).contents(userId).isEmpty()) {
				info.put("contents", ((SquareApi) area).contents(userId));
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/**
	 * The user's labels (the account calls keep them) in the profile's seven categories, keys "1"
	 * to "7"; a label of the user's own making counts as 自我.
	 */
	private Map<String, Object> labels(Object userId) {
		String[] names = { "个性", "自我", "美食", "音乐", "影视", "书籍", "运动" };
		Map<String, Object> byKey = new LinkedHashMap<String, Object>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> cate = new LinkedHashMap<String, Object>();
			cate.put("labelcate_name", names[i]);
			cate.put("labels", new ArrayList<Map<String, Object>>());
			byKey.put(String.valueOf(i + 1), cate);
		}
		for (ApiServer.Area area : server.areas) {
			if (!(area instanceof AccountApi)) {
				continue;
			}
			AccountApi account = (AccountApi) area;
			for (Map<String, Object> mine : new ArrayList<Map<String, Object>>(account.myLabels.getOrDefault(userId, List.of()))) {
				String cateName = "自我";
				for (Map<String, Object> label : account.labels) {
					if (label.get("label_id").equals(mine.get("mylabel_label_id"))) {
						for (Map<String, Object> cate : account.cates) {
							if (cate.get("labelcate_id").equals(label.get("label_cate_id"))) {
								cateName = (String) cate.get("labelcate_name");
							}
						}
					}
				}
				for (Object c : byKey.values()) {
					@SuppressWarnings("unchecked")
					Map<String, Object> cate = (Map<String, Object>) c;
					if (cate.get("labelcate_name").equals(cateName)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("mylabel_label_name", String.valueOf(mine.get("mylabel_label_name")));
						row.put("mylabel_label_id", String.valueOf(mine.get("mylabel_label_id")));
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> rows = (List<Map<String, Object>>) cate.get("labels");
						rows.add(row);
					}
				}
			}
		}
		return byKey;
	}

	/** The routes the user published (the route calls keep them), newest first, as the profile reads them. */
	private List<Map<String, Object>> routes(Object userId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (ApiServer.Area area : server.areas) {
			if (area instanceof RouteApi) {
				for (Map<String, Object> route : new ArrayList<Map<String, Object>>(((RouteApi) area).routes)) {
					if (userId.equals(route.get("publisher_id"))
							&& String.valueOf(route.get("start_time")).matches("\\d{4}-\\d{2}-\\d{2} .+")) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (String key : List.of("from_addr", "to_addr", "message", "type", "car_name", "start_time",
								"from_lng", "from_lat", "to_lng", "to_lat")) {
							row.put(key, String.valueOf(route.getOrDefault(key, "")));
						}
						row.put("distance", "");
						found.add(0, row);
					}
				}
			}
		}
		return found;
	}

	/** The ids of the users this user follows (the server's follows, as the square's calls keep them). */
	private Set<Object> follows(Map<String, Object> user) {
		return server.follows.computeIfAbsent(user.get("user_id"), k -> Collections.synchronizedSet(new HashSet<Object>()));
	}

	/** How many users viewed this user's profile (the visits the home calls note). */
	private int visitors(Object userId) {
		for (ApiServer.Area area : server.areas) {
			if (area instanceof HomeApi) {
				return ((HomeApi) area).visits.getOrDefault(userId, List.of()).size();
			}
		}
		return 0;
	}

	/** userinfo/relation: follows the user, or stops following one already followed. */
	private String follow(Map<String, Object> viewer, String id) {
		Map<String, Object> user = userById(id);
		if (user == null) {
			return ApiServer.reply(404, "没有这个用户", "\"\"");
		}
		Set<Object> follows = follows(viewer);
		if (follows.remove(user.get("user_id"))) {
			return ApiServer.reply(200, "已取消关注", "\"\"");
		}
		follows.add(user.get("user_id"));
		return ApiServer.reply(200, "关注成功", "\"\"");
	}

	private String vipPage(Map<String, Object> user) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		Object end = user.get("vip_end");
		if (end != null && ((String) end).compareTo(now()) < 0) {
			// the membership ran out
			user.put("vip", "0");
			user.put("status", "0");
			user.remove("vip_end");
			end = null;
		}
		info.put("status", String.valueOf(user.get("vip")));
		if (end != null) {
			info.put("end", end);
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** A new unpaid order for membership type 1 (gold, a year) or 2 (silver, a month). */
	private String order(Map<String, Object> user, boolean wechat, String type) {
		if (!type.equals("1") && !type.equals("2")) {
			return ApiServer.reply(400, "没有这种会员", "\"\"");
		}
		String number = "DD" + System.currentTimeMillis() + nextId();
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("token", user.get("token"));
		order.put("type", type);
		order.put("paid", Boolean.FALSE);
		orders.put(number, order);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("out_trade_no", number);
		info.put("subject", type.equals("1") ? "金牌会员年费" : "银牌会员月费");
		info.put("total_amount", type.equals("1") ? "100.00" : "10.00");
		if (wechat) {
			info.put("appid", "YOUR_WECHAT_APP_ID");
			info.put("mch_id", "stand-in");
			info.put("seller_id", "stand-in");
			info.put("nonce_str", nextId());
			info.put("prepay_id", "wx" + number);
			info.put("sign", "");
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** The pay provider's notice that an order is paid: the membership starts or runs longer. */
	private synchronized String notifyPaid(String number) {
		Map<String, Object> order = number == null ? null : orders.get(number);
		if (order == null) {
			return ApiServer.reply(404, "no such order", "\"\"");
		}
		if (Boolean.TRUE.equals(order.get("paid"))) {
			return ApiServer.reply(200, "ok", "\"\"");
		}
		order.put("paid", Boolean.TRUE);
		Map<String, Object> user = server.usersByToken.get(order.get("token"));
		boolean gold = order.get("type").equals("1");
		Calendar end = Calendar.getInstance();
		Object was = user.get("vip_end");
		if (was != null && String.valueOf(user.get("vip")).equals(order.get("type"))) {
			try {
				end.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) was));
			} catch (java.text.ParseException e) {
				// starts today
			}
		}
		end.add(gold ? Calendar.YEAR : Calendar.MONTH, 1);
		user.put("vip", order.get("type"));
		user.put("status", order.get("type"));
		user.put("vip_end", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
		// the perk of either membership: experience points
		user.put("level", ((Number) user.get("level")).intValue() + (gold ? 10000 : 1000));
		return ApiServer.reply(200, "ok", "\"\"");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
