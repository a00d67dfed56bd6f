/*
 * Part of the stand-in for the app's API server (see ApiServer): the calls of contacts and groups.
 * Friends, fans and follows come from whom each user follows (ApiServer.follows; a user I follow
 * who follows me back is a friend). The groups are the chat calls' (ChatApi.groups); the requests
 * to join a group are kept in it as "applicants". A group is near a place in the same city or
 * within 50 km of it.
 */
package stub;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContactsApi implements ApiServer.Area {

	private static final int PAGE_SIZE = 10;
	private static final double NEAR_KM = 50;

	private final ApiServer server;

	ContactsApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		String path = call.path;
		boolean mine = path.matches("my/(friend|follow|followed)|user/search|group/(addmember|get|search|join|pass)")
				|| path.startsWith("group/getMyGroups");
		if (!mine) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		Map<String, String> p = call.params;
		switch (path) {
		case "my/friend":
			return people(user, true, true);
		case "my/follow":
			return people(user, true, false);
		case "my/followed":
			return people(user, false, true);
		case "user/search":
			return search(p.getOrDefault("key", "").trim());
		default:
			break;
		}
		Map<String, Map<String, Object>> groups = groups();
		synchronized (groups) {
			switch (path) {
			case "group/addmember":
				return addMembers(user, p);
			case "group/get":
				return near(user, p);
			case "group/search":
				return searchGroups(user, p);
			case "group/join":
				return join(user, p);
			case "group/pass":
				return pass(user, p);
			default:
				return myGroups(user);
			}
		}
	}

	/** The groups, as the chat calls keep them (ChatApi.groups: group/create makes them), oldest first. */
	private Map<String, Map<String, Object>> groups() {
		for (ApiServer.Area area : server.areas) {
			if (area instanceof ChatApi) {
				return ((ChatApi) area).groups;
			}
		}
		throw new IllegalStateException("no chat calls");
	}

	/** The ids of the users this user follows. */
	private Set<String> followed(Object userId) {
		Set<String> ids = new LinkedHashSet<String>();
		Set<Object> set = server.follows.get(userId);
		if (set != null) {
			synchronized (set) {
				for (Object id : set) {
					ids.add(String.valueOf(id));
				}
			}
		}
		return ids;
	}

	/** The people I follow (out), who follow me (in), or both (friends), sorted by their letter. */
	private String people(Map<String, Object> me, boolean out, boolean in) {
		String myId = String.valueOf(me.get("user_id"));
		Set<String> mine = followed(me.get("user_id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> other : server.usersByToken.values()) {
			String id = String.valueOf(other.get("user_id"));
			if (id.equals(myId) || out && !mine.contains(id) || in && !followed(other.get("user_id")).contains(myId)) {
				continue;
			}
			Map<String, Object> row = person(other);
			row.put("type", out && in ? "friend" : out ? "follow" : "followed");
			row.put("owner_id", myId);
			row.put("first_charter", letter(text(other, "nick_name")));
			list.add(row);
		}
		list.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("first_charter"))
				.thenComparing(row -> (String) row.get("nick_name")));
		return ApiServer.reply(200, "ok", ApiServer.toJson(list));
	}

	private static Map<String, Object> person(Map<String, Object> user) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "nick_name", "user_id", "dada_no", "avatar_img", "avatar_thumb_img" }) {
			row.put(key, text(user, key));
		}
		return row;
	}

	/** The letter a name is filed under: the first letter of its pinyin (as the chat SDK spells it) when that is a Latin letter, else "#". */
	private static String letter(String name) {
		List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
		String first = tokens.isEmpty() ? "#" : tokens.get(0).target.substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}

	/** Users whose nick name holds the key, or whose dada_no or phone number is the key. */
	private String search(String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!key.isEmpty()) {
			for (Map<String, Object> user : server.usersByToken.values()) {
				if (text(user, "nick_name").contains(key) || key.equals(text(user, "dada_no"))
						|| key.equals(text(user, "phone_number"))) {
					Map<String, Object> row = person(user);
					row.put("phone_number", text(user, "phone_number"));
					list.add(row);
				}
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(list));
	}

	/** The dada_no sent as group_dada_nos[0], group_dada_nos[1], ... */
	private static List<String> sent(Map<String, String> p) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; p.containsKey("group_dada_nos[" + i + "]"); i++) {
			list.add(p.get("group_dada_nos[" + i + "]"));
		}
		return list;
	}

	/** The group with that server id or chat group id, or null. */
	private Map<String, Object> find(String id) {
		for (Map<String, Object> group : groups().values()) {
			if (group.get("id").equals(id) || group.get("hxid").equals(id)) {
				return group;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<String> members(Map<String, Object> group) {
		return (List<String>) group.get("members");
	}

	/** dada_no of those who asked to join the group and have no answer yet. */
	@SuppressWarnings("unchecked")
	private static List<String> applicants(Map<String, Object> group) {
		return (List<String>) group.computeIfAbsent("applicants", k -> new ArrayList<String>());
	}

	private String addMembers(Map<String, Object> me, Map<String, String> p) {
		Map<String, Object> group = find(p.getOrDefault("group_hxid", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		if (!members(group).contains(text(me, "dada_no"))) {
			return ApiServer.reply(403, "你不在这个群组中", "\"\"");
		}
		for (String member : sent(p)) {
			if (!members(group).contains(member)) {
				members(group).add(member);
			}
			applicants(group).remove(member);
		}
		return ApiServer.reply(200, "添加成功", "\"\"");
	}

	/** group/get: the groups near the place, the nearest (then the newest) first, ten a page. */
	private String near(Map<String, Object> me, Map<String, String> p) {
		String city = p.getOrDefault("city", "");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : groups().values()) {
			String groupCity = text(group, "city");
			boolean sameCity = !city.isEmpty() && !groupCity.isEmpty() && (city.contains(groupCity) || groupCity.contains(city));
			if (sameCity || km(p, group) <= NEAR_KM) {
				found.add(group);
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("grouplist", rows(me, page(nearestFirst(found, p), p.get("page"))));
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** group/search: the groups whose name or description holds the key, or whose id is the key. */
	private String searchGroups(Map<String, Object> me, Map<String, String> p) {
		String key = p.getOrDefault("key", "").trim();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : groups().values()) {
			if (!key.isEmpty() && (text(group, "title").contains(key) || text(group, "desc").contains(key)
					|| key.equals(group.get("id")))) {
				found.add(group);
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(rows(me, page(nearestFirst(found, p), p.get("page")))));
	}

	/** The nearest to lat, lng first; of those as near, the newest first. */
	private static List<Map<String, Object>> nearestFirst(List<Map<String, Object>> found, Map<String, String> p) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(found);
		Collections.reverse(sorted);
		sorted.sort(Comparator.comparingDouble(group -> km(p, group)));
		return sorted;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, String page) {
		int n = Math.max(1, (int) number(page));
		int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** The fields of the group lists; group_join_status: 0 may ask, 1 asked, 2 a member. */
	private static List<Map<String, Object>> rows(Map<String, Object> me, List<Map<String, Object>> list) {
		String dadaNo = text(me, "dada_no");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : list) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("group_id", text(group, "id"));
			row.put("group_title", text(group, "title"));
			row.put("group_create_time", text(group, "created"));
			row.put("group_status", "1");
			row.put("group_type", "0");
			row.put("group_mn_id", text(group, "owner"));
			row.put("group_rong_id", text(group, "hxid"));
			row.put("is_owner", String.valueOf(dadaNo.equals(group.get("owner"))));
			row.put("group_city", text(group, "city"));
			row.put("group_lng", text(group, "lng"));
			row.put("group_lat", text(group, "lat"));
			row.put("group_desc", text(group, "desc"));
			row.put("group_join_status", members(group).contains(dadaNo) ? "2" : applicants(group).contains(dadaNo) ? "1" : "0");
			rows.add(row);
		}
		return rows;
	}

	private String join(Map<String, Object> me, Map<String, String> p) {
		Map<String, Object> group = find(p.getOrDefault("group_id", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		String dadaNo = text(me, "dada_no");
		if (members(group).contains(dadaNo)) {
			return ApiServer.reply(1000, "你已经是群成员了", "\"\"");
		}
		if (!applicants(group).contains(dadaNo)) {
			applicants(group).add(dadaNo);
		}
		return ApiServer.reply(200, "申请已发送，等待群主审核", "\"\"");
	}

	/** group/pass: the owner lets an applicant in (status 2) or refuses (3). */
	private String pass(Map<String, Object> me, Map<String, String> p) {
		Map<String, Object> group = find(p.getOrDefault("group_id", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		if (!text(me, "dada_no").equals(group.get("owner"))) {
			return ApiServer.reply(403, "只有群主可以审核", "\"\"");
		}
		String applicant = p.getOrDefault("dada_no", "");
		if (!applicants(group).remove(applicant)) {
			return ApiServer.reply(1000, "没有这个申请", "\"\"");
		}
		if ("2".equals(p.get("status"))) {
			members(group).add(applicant);
			return ApiServer.reply(200, "已通过", "\"\"");
		}
		return ApiServer.reply(200, "已拒绝", "\"\"");
	}

	/** group/getMyGroups/{token}: the groups I am a member of. */
	private String myGroups(Map<String, Object> me) {
		String dadaNo = text(me, "dada_no");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : groups().values()) {
			if (members(group).contains(dadaNo)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("gu_group_id", text(group, "id"));
				row.put("gu_group_hxid", text(group, "hxid"));
				row.put("group_title", text(group, "title"));
				row.put("group_city", text(group, "city"));
				row.put("group_desc", text(group, "desc"));
				row.put("group_avatar", text(group, "avatar"));
				list.add(row);
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("groups", list);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	private static String text(Map<String, Object> user, String key) {
		Object value = user.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	private static double number(String text) {
		try {
			return text == null ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** How far the group is from the place asked about (lat, lng). */
	private static double km(Map<String, String> p, Map<String, Object> group) {
		return km(number(p.get("lat")), number(p.get("lng")), number(text(group, "lat")), number(text(group, "lng")));
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
