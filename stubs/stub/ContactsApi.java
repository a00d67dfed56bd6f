/*
 * Part of the stand-in for the app's API server (see ApiServer): the calls of contacts and groups.
 * Friends, fans and follows come from whom each user follows (ApiServer.follows; a user I follow
 * who follows me back is a friend); groups, their members (by dada_no) and the requests to join
 * them are kept in memory. A group is near a place in the same city or within 50 km of it.
 */
package stub;

import java.util.ArrayList;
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
	/** The groups, oldest first. */
	final List<Group> groups = new ArrayList<Group>();
	private int lastGroupId = 300;

	/** One group as the server keeps it. */
	static final class Group {
		String id;
		String hxid;
		String title;
		String desc;
		String city;
		double lat;
		double lng;
		String owner;
		String created;
		/** Members' dada_no, the owner first. */
		final Set<String> members = new LinkedHashSet<String>();
		/** dada_no of those who asked to join and have no answer yet. */
		final Set<String> applicants = new LinkedHashSet<String>();
	}

	ContactsApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		String path = call.path;
		boolean mine = path.matches("my/(friend|follow|followed)|user/search|group/(create|addmember|get|search|join|pass)")
				|| path.startsWith("group/getMyGroups");
		if (!mine) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		Map<String, String> p = call.params;
		synchronized (this) {
			switch (path) {
			case "my/friend":
				return people(user, true, true);
			case "my/follow":
				return people(user, true, false);
			case "my/followed":
				return people(user, false, true);
			case "user/search":
				return search(p.getOrDefault("key", "").trim());
			case "group/create":
				return create(user, p);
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

	/** The letter a name is filed under: its first Latin letter, else "#". */
	private static String letter(String name) {
		String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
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

	private String create(Map<String, Object> me, Map<String, String> p) {
		String hxid = p.getOrDefault("group_hxid", "");
		String title = p.getOrDefault("group_name", "");
		if (hxid.isEmpty() || title.isEmpty()) {
			return ApiServer.reply(1000, "群组信息不完整", "\"\"");
		}
		Group group = new Group();
		group.id = String.valueOf(++lastGroupId);
		group.hxid = hxid;
		group.title = title;
		group.desc = p.getOrDefault("group_desc", "");
		group.city = p.getOrDefault("group_city", "");
		group.lat = number(p.get("group_lat"));
		group.lng = number(p.get("group_lng"));
		group.owner = text(me, "dada_no");
		group.created = String.valueOf(System.currentTimeMillis() / 1000);
		group.members.add(group.owner);
		group.members.addAll(members(p));
		groups.add(group);
		return ApiServer.reply(200, "群组创建成功", ApiServer.quote(group.id));
	}

	/** The dada_no sent as group_dada_nos[0], group_dada_nos[1], ... */
	private static List<String> members(Map<String, String> p) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; p.containsKey("group_dada_nos[" + i + "]"); i++) {
			list.add(p.get("group_dada_nos[" + i + "]"));
		}
		return list;
	}

	private Group find(String id) {
		for (Group group : groups) {
			if (group.id.equals(id) || group.hxid.equals(id)) {
				return group;
			}
		}
		return null;
	}

	private String addMembers(Map<String, Object> me, Map<String, String> p) {
		Group group = find(p.getOrDefault("group_hxid", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		if (!group.members.contains(text(me, "dada_no"))) {
			return ApiServer.reply(403, "你不是群成员", "\"\"");
		}
		for (String member : members(p)) {
			group.members.add(member);
			group.applicants.remove(member);
		}
		return ApiServer.reply(200, "添加成功", "\"\"");
	}

	/** group/get: the groups near the place, the nearest first, ten a page. */
	private String near(Map<String, Object> me, Map<String, String> p) {
		String city = p.getOrDefault("city", "");
		double lat = number(p.get("lat"));
		double lng = number(p.get("lng"));
		List<Group> found = new ArrayList<Group>();
		for (Group group : groups) {
			boolean sameCity = !city.isEmpty() && !group.city.isEmpty() && (city.contains(group.city) || group.city.contains(city));
			if (sameCity || km(lat, lng, group.lat, group.lng) <= NEAR_KM) {
				found.add(group);
			}
		}
		found.sort(Comparator.comparingDouble(group -> km(lat, lng, group.lat, group.lng)));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("grouplist", rows(me, page(found, p.get("page"))));
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** group/search: the groups whose name or description holds the key, the nearest first. */
	private String searchGroups(Map<String, Object> me, Map<String, String> p) {
		String key = p.getOrDefault("key", "").trim();
		double lat = number(p.get("lat"));
		double lng = number(p.get("lng"));
		List<Group> found = new ArrayList<Group>();
		for (Group group : groups) {
			if (!key.isEmpty() && (group.title.contains(key) || group.desc.contains(key) || group.id.equals(key))) {
				found.add(group);
			}
		}
		found.sort(Comparator.comparingDouble(group -> km(lat, lng, group.lat, group.lng)));
		return ApiServer.reply(200, "ok", ApiServer.toJson(rows(me, page(found, p.get("page")))));
	}

	private static List<Group> page(List<Group> list, String page) {
		int n = Math.max(1, (int) number(page));
		int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** The fields of the group lists; group_join_status: 0 may ask, 1 asked, 2 a member. */
	private static List<Map<String, Object>> rows(Map<String, Object> me, List<Group> list) {
		String dadaNo = text(me, "dada_no");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Group group : list) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("group_id", group.id);
			row.put("group_title", group.title);
			row.put("group_create_time", group.created);
			row.put("group_status", "1");
			row.put("group_type", "0");
			row.put("group_mn_id", group.owner);
			row.put("group_rong_id", group.hxid);
			row.put("is_owner", String.valueOf(group.owner.equals(dadaNo)));
			row.put("group_city", group.city);
			row.put("group_lng", String.valueOf(group.lng));
			row.put("group_lat", String.valueOf(group.lat));
			row.put("group_desc", group.desc);
			row.put("group_join_status", group.members.contains(dadaNo) ? "2" : group.applicants.contains(dadaNo) ? "1" : "0");
			rows.add(row);
		}
		return rows;
	}

	private String join(Map<String, Object> me, Map<String, String> p) {
		Group group = find(p.getOrDefault("group_id", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		String dadaNo = text(me, "dada_no");
		if (group.members.contains(dadaNo)) {
			return ApiServer.reply(1000, "你已经是群成员了", "\"\"");
		}
		group.applicants.add(dadaNo);
		return ApiServer.reply(200, "申请已发送，等待群主审核", "\"\"");
	}

	/** group/pass: the owner lets an applicant in (status 2) or refuses (3). */
	private String pass(Map<String, Object> me, Map<String, String> p) {
		Group group = find(p.getOrDefault("group_id", ""));
		if (group == null) {
			return ApiServer.reply(404, "群组不存在", "\"\"");
		}
		if (!group.owner.equals(text(me, "dada_no"))) {
			return ApiServer.reply(403, "只有群主可以审核", "\"\"");
		}
		String applicant = p.getOrDefault("dada_no", "");
		if (!group.applicants.remove(applicant)) {
			return ApiServer.reply(1000, "没有这个申请", "\"\"");
		}
		if ("2".equals(p.get("status"))) {
			group.members.add(applicant);
			return ApiServer.reply(200, "已通过", "\"\"");
		}
		return ApiServer.reply(200, "已拒绝", "\"\"");
	}

	/** group/getMyGroups/{token}: the groups I am a member of. */
	private String myGroups(Map<String, Object> me) {
		String dadaNo = text(me, "dada_no");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Group group : groups) {
			if (group.members.contains(dadaNo)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("gu_group_id", group.id);
				row.put("gu_group_hxid", group.hxid);
				row.put("group_title", group.title);
				row.put("group_city", group.city);
				row.put("group_desc", group.desc);
				row.put("group_avatar", "http://img.example/group/avatar/" + group.hxid + "/thumb");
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

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
