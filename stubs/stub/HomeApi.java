/* Part of the stand-in for the app's API server (see ApiServer): the calls of the Home and Found tabs and the discovery screens. */
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class HomeApi implements ApiServer.Area {

	private static final int PAGE = 10;
	/** Rounds of the speed game each user may play a day. */
	static final int GAMES_PER_DAY = 3;

	private final ApiServer server;
	private final Random random = new Random();

	/** The big picture and lead text at the top of the home page. */
	final Map<String, Object> firstImg = new LinkedHashMap<String, Object>();
	/** The home page's fixed blocks; their type decides the screen they open. */
	final List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
	/** The home page's banners, each with the activity it shows. */
	final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
	/** The activities (events) of the activity page. */
	final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
	/** The gifts one may send. */
	final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
	/** Rounds of the speed game played, by user id and day. */
	final Map<String, Integer> gamesPlayed = new ConcurrentHashMap<String, Integer>();
	/** Visits to a profile, by the visited user's id: the visitor and the time, latest first. */
	final Map<Object, List<Map<String, Object>>> visits = new ConcurrentHashMap<Object, List<Map<String, Object>>>();
	/** The last time each user (by id) called the server. */
	final Map<Object, Long> lastSeen = new ConcurrentHashMap<Object, Long>();

	HomeApi(ApiServer server) {
		this.server = server;
		firstImg.put("img_url", "http://img.example/home/first.png");
		firstImg.put("describe", "一起出发，路上不孤单");
		blocks.add(block("同城动态", "看看身边的人在聊什么", "2"));
		blocks.add(block("附近的群", "加入附近的拼车群", "group"));
		blocks.add(block("找乘客", "顺路捎上一程", "4"));
		blocks.add(block("广场", "大家的新鲜事", "5"));
		banners.add(banner("1", "周末自驾游", "周末一起去郊外", "结伴自驾，油费平摊"));
		banners.add(banner("2", "安全出行", "拼车安全须知", "上车前核对车牌和司机"));
		activities.add(activity("1", "拼车达人", "7"));
		activities.add(activity("2", "新人分享", "8"));
		gifts.add(gift("1", "鲜花", "1", "0", "送你一朵小红花"));
		gifts.add(gift("2", "咖啡", "2", "0", "路上提提神"));
		gifts.add(gift("3", "跑车", "5", "0", "一起去兜风"));
		gifts.add(gift("4", "金钥匙", "1", "1", "金牌会员专属"));
	}

	private static Map<String, Object> block(String name, String describe, String type) {
		Map<String, Object> block = new LinkedHashMap<String, Object>();
		block.put("name", name);
		block.put("describe", describe);
		block.put("img_url", "http://img.example/home/block_" + type + ".png");
		block.put("type", type);
		return block;
	}

	private static Map<String, Object> banner(String id, String name, String title, String content) {
		Map<String, Object> banner = new LinkedHashMap<String, Object>();
		banner.put("id", id);
		banner.put("banner_id", id);
		banner.put("name", name);
		banner.put("img_url", "http://img.example/banner/" + id + ".png");
		banner.put("url", "http://api.carpool.example/banner/page/" + id);
		banner.put("activity_title", title);
		banner.put("activity_content", content);
		banner.put("activity_background_image", "http://img.example/banner/" + id + "_bg.png");
		return banner;
	}

	private static Map<String, Object> activity(String id, String title, String honorId) {
		Map<String, Object> activity = new LinkedHashMap<String, Object>();
		activity.put("id", id);
		activity.put("title", title);
		activity.put("url", "http://api.rideshare.example/activity/page/" + id);
		activity.put("share_image", "http://img.example/activity/" + id + ".png");
		activity.put("honor_id", honorId);
		return activity;
	}

	private static Map<String, Object> gift(String id, String name, String level, String vip, String desc) {
		Map<String, Object> gift = new LinkedHashMap<String, Object>();
		gift.put("id", id);
		gift.put("present_name", name);
		gift.put("present_thumb", "http://img.example/gift/" + id + "_thumb.png");
		gift.put("present_img", "http://img.example/gift/" + id + ".png");
		gift.put("present_desc", desc);
		gift.put("present_level", level);
		gift.put("vip", vip);
		return gift;
	}

	@Override
	public String route(ApiServer.Call call) {
		Map<String, Object> user = server.user(call);
		if (user != null) {
			lastSeen.put(user.get("user_id"), System.nanoTime());
		}
		String[] s = call.segments;
		if (s.length >= 4 && s[0].equals("userinfo") && s[1].equals("dadainfo")) {
			// the profile call is the profile area's; a visit is noted here and the call passed on
			noteVisit(user, s[3]);
			return null;
		}
		if (s.length >= 2 && s[0].equals("activity") && s[1].equals("page")) {
			return page("活动", "活动详情");
		}
		if (s.length >= 2 && s[0].equals("banner") && s[1].equals("page")) {
			return page("活动", "活动详情");
		}
		switch (call.path) {
		case "newpage/gethomepagelist":
			return homePage(call);
		case "homepage/getBannerDetailById":
			return bannerDetail(call.params.get("banner_id"));
		case "popularization/getList":
			return page("车主必读", "安全驾驶，文明拼车");
		case "homepage/getDynamicSectionUser":
		case "user/getTopUsersList":
		case "user/allActivityUser":
		case "user/getLastGameCount":
		case "user/getActivityUserForGameSpeed":
		case "user/user_guide_share_finish":
		case "my/browser":
		case "label/same":
		case "present/getList":
			break;
		default:
			if (s.length == 3 && s[0].equals("activity") && s[1].equals("index")) {
				return activityIndex();
			}
			return null;
		}
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		switch (call.path) {
		case "homepage/getDynamicSectionUser":
			return labelUsers(call);
		case "user/getTopUsersList":
			return topUsers(user);
		case "user/allActivityUser":
			return activeUsers(call, user);
		case "user/getLastGameCount":
			return gamesLeft(user);
		case "user/getActivityUserForGameSpeed":
			return playGame(user);
		case "user/user_guide_share_finish":
			return ApiServer.reply(200, "ok", "\"\"");
		case "my/browser":
			return visitors(call, user);
		case "label/same":
			return sameLabel(call, user);
		default:
			return ApiServer.reply(200, "ok", ApiServer.toJson(gifts));
		}
	}

	/** Page 1 is the whole home page; later pages only carry more hot labels. */
	private String homePage(ApiServer.Call call) {
		int page = pageOf(call);
		List<Map<String, Object>> labels = slice(hotLabels(), page);
		if (labels.size() % 2 == 1) {
			// the labels are shown two to a row
			labels.remove(labels.size() - 1);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		if (page == 1) {
			info.put("firstImg", firstImg);
			info.put("fixSection", blocks);
			List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> banner : banners) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "img_url", "name", "url", "banner_id", "id" }) {
					item.put(key, banner.get(key));
				}
				shown.add(item);
			}
			info.put("banner", shown);
		}
		info.put("dynamicSection", labels);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	private String bannerDetail(String id) {
		for (Map<String, Object> banner : banners) {
			if (banner.get("banner_id").equals(id)) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "activity_title", "activity_content", "activity_background_image" }) {
					info.put(key, banner.get(key));
				}
				return ApiServer.reply(200, "ok", ApiServer.toJson(info));
			}
		}
		return ApiServer.reply(1000, "没有这个活动", "\"\"");
	}

	/** The labels users chose, most chosen first, each with its rank as sort. */
	List<Map<String, Object>> hotLabels() {
		Map<String, Map<String, Object>> byId = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Map<String, Object> label : catalog()) {
			String id = String.valueOf(label.get("label_id"));
			byId.put(id, label);
			counts.put(id, 0);
		}
		for (Map<String, Object> user : users()) {
			for (Map<String, Object> label : labelsOf(user)) {
				String id = String.valueOf(label.get("label_id"));
				byId.putIfAbsent(id, label);
				counts.merge(id, 1, Integer::sum);
			}
		}
		List<String> ids = new ArrayList<String>(byId.keySet());
		ids.sort(Comparator.comparing((String id) -> -counts.get(id)));
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", id);
			item.put("name", byId.get(id).get("label_name"));
			item.put("sort", String.valueOf(hot.size() + 1));
			hot.add(item);
		}
		return hot;
	}

	/** The users who chose a label, as the hot-label page shows them (level as a grade). */
	private String labelUsers(ApiServer.Call call) {
		String labelId = call.params.get("id");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : withLabel(labelId, call.params.get("gender"))) {
			Map<String, Object> item = card(user);
			item.put("avatar_img", text(user.get("avatar_img")));
			item.put("level", String.valueOf(grade(user)));
			item.put("vip", text(user.get("vip")));
			item.put("user_authenticated", text(user.getOrDefault("user_authenticated", "0")));
			item.put("city", text(user.get("city")));
			item.put("car_detail", cars(user));
			List<Object> names = new ArrayList<Object>();
			for (Map<String, Object> label : labelsOf(user)) {
				names.add(label.get("label_name"));
			}
			item.put("mylabel_label_name", names);
			found.add(item);
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(slice(found, pageOf(call))));
	}

	private String sameLabel(ApiServer.Call call, Map<String, Object> me) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : withLabel(call.params.get("label_id"), call.params.get("sex"))) {
			if (user != me) {
				Map<String, Object> item = card(user);
				item.put("avatar_thumb_img", text(user.get("avatar_thumb_img")));
				item.put("level", text(user.get("level")));
				found.add(item);
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(slice(found, pageOf(call))));
	}

	private List<Map<String, Object>> withLabel(String labelId, String gender) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : users()) {
			if (gender != null && gender.length() > 0 && !gender.equals(user.get("gender"))) {
				continue;
			}
			for (Map<String, Object> label : labelsOf(user)) {
				if (String.valueOf(label.get("label_id")).equals(labelId)) {
					found.add(user);
					break;
				}
			}
		}
		return found;
	}

	/** The hundred users with the most points, and the caller's own rank. */
	private String topUsers(Map<String, Object> me) {
		List<Map<String, Object>> ranked = users();
		ranked.sort(Comparator.comparing((Map<String, Object> u) -> -points(u)));
		List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : ranked.subList(0, Math.min(100, ranked.size()))) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("nick_name", text(user.get("nick_name")));
			item.put("vip", text(user.get("vip")));
			item.put("level", text(user.get("level")));
			item.put("dada_no", text(user.get("dada_no")));
			item.put("avatar_img", text(user.get("avatar_img")));
			top.add(item);
		}
		Map<String, Object> mine = new LinkedHashMap<String, Object>();
		mine.put("avatar_img", text(me.get("avatar_img")));
		mine.put("nick_name", text(me.get("nick_name")));
		mine.put("level", text(me.get("level")));
		mine.put("sort", String.valueOf(ranked.indexOf(me) + 1));
		mine.put("dada_no", text(me.get("dada_no")));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("user_top_list_data", top);
		info.put("my_top_list_data", mine);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** Other users, the one seen last first. */
	private String activeUsers(ApiServer.Call call, Map<String, Object> me) {
		List<Map<String, Object>> others = users();
		others.remove(me);
		others.sort(Comparator.comparing((Map<String, Object> u) -> -lastSeen.getOrDefault(u.get("user_id"), 0L)));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : others) {
			Map<String, Object> item = card(user);
			item.put("avatar_img", text(user.get("avatar_img")));
			item.put("level", text(user.get("level")));
			found.add(item);
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(slice(found, pageOf(call))));
	}

	private String gamesLeft(Map<String, Object> me) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("last_game_num", String.valueOf(GAMES_PER_DAY - gamesPlayed.getOrDefault(today(me), 0)));
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** One round: the car stops at a user picked by chance. */
	private String playGame(Map<String, Object> me) {
		String key = today(me);
		synchronized (gamesPlayed) {
			if (gamesPlayed.getOrDefault(key, 0) >= GAMES_PER_DAY) {
				return ApiServer.reply(1000, "今天的次数用完了", "\"\"");
			}
			gamesPlayed.merge(key, 1, Integer::sum);
		}
		List<Map<String, Object>> others = users();
		others.remove(me);
		if (others.isEmpty()) {
			return ApiServer.reply(1000, "附近没有人", "\"\"");
		}
		Map<String, Object> picked = others.get(random.nextInt(others.size()));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("avatar_img", text(picked.get("avatar_img")));
		info.put("dada_no", text(picked.get("dada_no")));
		info.put("user_id", text(picked.get("user_id")));
		info.put("nick_name", text(picked.get("nick_name")));
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	private static String today(Map<String, Object> me) {
		return me.get("user_id") + "/" + LocalDate.now();
	}

	/** Notes that the caller opened the profile of the user with this dada_no. */
	private void noteVisit(Map<String, Object> visitor, String dadaNo) {
		if (visitor == null) {
			return;
		}
		for (Map<String, Object> user : users()) {
			if (text(user.get("dada_no")).equals(dadaNo) && user != visitor) {
				List<Map<String, Object>> list = visits.computeIfAbsent(user.get("user_id"),
						k -> new ArrayList<Map<String, Object>>());
				synchronized (list) {
					list.removeIf(v -> v.get("visitor") == visitor);
					Map<String, Object> visit = new LinkedHashMap<String, Object>();
					visit.put("visitor", visitor);
					visit.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm")));
					list.add(0, visit);
				}
			}
		}
	}

	private String visitors(ApiServer.Call call, Map<String, Object> me) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> visit : visits.getOrDefault(me.get("user_id"), new ArrayList<Map<String, Object>>())) {
			@SuppressWarnings("unchecked")
			Map<String, Object> user = (Map<String, Object>) visit.get("visitor");
			Map<String, Object> item = card(user);
			item.put("browser_user_time", visit.get("time"));
			item.put("avatar_thumb_url", text(user.get("avatar_thumb_img")));
			item.put("level", text(user.get("level")));
			found.add(item);
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(slice(found, pageOf(call))));
	}

	/** The activity page: each activity calls the app's bridge with its share data. */
	private String activityIndex() {
		StringBuilder html = new StringBuilder("<html><head><title>活动</title></head><body>");
		for (Map<String, Object> a : activities) {
			String path = a.get("title") + "," + a.get("url") + "," + a.get("id") + "," + a.get("share_image") + ","
					+ a.get("honor_id");
			html.append("<p><a href=\"#\" onclick=\"obj.checkUserInfo('").append(path).append("')\">")
					.append(a.get("title")).append("</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	static String page(String title, String text) {
		return "<html><head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
	}

	/** The fields every user list shows. */
	private static Map<String, Object> card(Map<String, Object> user) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("nick_name", text(user.get("nick_name")));
		item.put("signature", text(user.get("signature")));
		item.put("gender", text(user.get("gender")));
		item.put("dada_no", text(user.get("dada_no")));
		return item;
	}

	/** The user's authenticated cars as {img, name}. */
	@SuppressWarnings("unchecked")
	private static List<Object> cars(Map<String, Object> user) {
		Object cars = user.get("car_detail");
		return cars instanceof List ? (List<Object>) cars : new ArrayList<Object>();
	}

	/** The labels one may choose (kept by the account calls), as {label_id, label_name}. */
	private List<Map<String, Object>> catalog() {
		return account().labels;
	}

	/** The labels of the catalog a user chose (kept by the account calls), as {label_id, label_name}. */
	private List<Map<String, Object>> labelsOf(Map<String, Object> user) {
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mine : account().myLabels.getOrDefault(user.get("user_id"),
				new ArrayList<Map<String, Object>>())) {
			// a label of one's own making (id 0) is no label others can share
			if (!"0".equals(mine.get("mylabel_label_id"))) {
				Map<String, Object> label = new LinkedHashMap<String, Object>();
				label.put("label_id", mine.get("mylabel_label_id"));
				label.put("label_name", mine.get("mylabel_label_name"));
				labels.add(label);
			}
		}
		return labels;
	}

	private AccountApi account() {
		for (ApiServer.Area area : server.areas) {
			if (area instanceof AccountApi) {
				return (AccountApi) area;
			}
		}
		throw new IllegalStateException("no account calls");
	}

	private List<Map<String, Object>> users() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(server.usersByToken.values());
		all.sort(Comparator.comparing((Map<String, Object> u) -> Integer.parseInt(text(u.get("user_id")))));
		return all;
	}

	private static int points(Map<String, Object> user) {
		return Integer.parseInt(text(user.get("level")));
	}

	/** The grade shown as "Lv.": one per thousand points. */
	private static int grade(Map<String, Object> user) {
		return points(user) / 1000 + 1;
	}

	private static int pageOf(ApiServer.Call call) {
		try {
			return Math.max(1, Integer.parseInt(call.params.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static <T> List<T> slice(Collection<T> all, int page) {
		List<T> list = new ArrayList<T>(all);
		int from = Math.min(list.size(), (page - 1) * PAGE);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE)));
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
