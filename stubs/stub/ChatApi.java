/* Part of the stand-in for the app's API server (see ApiServer): the calls of chat, contacts and groups. */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatApi implements ApiServer.Area {

	private final ApiServer server;
	/** Groups by server group id: id, hxid (the chat group's id), title, desc, city, lat, lng, avatar, created, owner (a dada_no) and members (dada_nos, the owner first). */
	final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
	private int lastGroupId = 0;

	ChatApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		if (!call.path.startsWith("group/")) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return null;
		}
		String me = String.valueOf(user.get("dada_no"));
		Map<String, String> p = call.params;
		synchronized (groups) {
			switch (call.path) {
			case "group/create":
				return create(me, p);
			case "group/member": {
				Map<String, Object> group = byHxid(p.get("group_hxid"));
				if (group == null) {
					return ApiServer.reply(404, "群组不存在", "\"\"");
				}
				return members(group);
			}
			case "group/update":
			case "group/dismiss":
			case "group/out": {
				Map<String, Object> group = groups.get(p.get("group_id"));
				if (group == null) {
					return ApiServer.reply(404, "群组不存在", "\"\"");
				}
				return change(call.path, group, me, p);
			}
			default:
				return null;
			}
		}
	}

	private String create(String me, Map<String, String> p) {
		if (empty(p.get("group_hxid")) || empty(p.get("group_name"))) {
			return ApiServer.reply(400, "群组信息不完整", "\"\"");
		}
		String id = String.valueOf(++lastGroupId);
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("id", id);
		group.put("hxid", p.get("group_hxid"));
		group.put("title", p.get("group_name"));
		group.put("desc", p.getOrDefault("group_desc", ""));
		group.put("city", p.getOrDefault("group_city", ""));
		group.put("lat", p.getOrDefault("group_lat", ""));
		group.put("lng", p.getOrDefault("group_lng", ""));
		group.put("avatar", "http://img.example/group/avatar/" + p.get("group_hxid") + "/thumb");
		group.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		group.put("owner", me);
		List<String> members = new ArrayList<String>();
		members.add(me);
		for (int i = 0; p.containsKey("group_dada_nos[" + i + "]"); i++) {
			String member = p.get("group_dada_nos[" + i + "]");
			if (!members.contains(member)) {
				members.add(member);
			}
		}
		group.put("members", members);
		groups.put(id, group);
		return ApiServer.reply(200, "群组创建成功", ApiServer.quote(id));
	}

	Map<String, Object> byHxid(String hxid) {
		for (Map<String, Object> group : groups.values()) {
			if (group.get("hxid").equals(hxid)) {
				return group;
			}
		}
		return null;
	}

	/** The user with that dada_no, or null. */
	private Map<String, Object> userByDadaNo(String dadaNo) {
		for (Map<String, Object> user : server.usersByToken.values()) {
			if (String.valueOf(user.get("dada_no")).equals(dadaNo)) {
				return user;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private String members(Map<String, Object> group) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		Map<String, Object> groupInfo = new LinkedHashMap<String, Object>();
		groupInfo.put("group_city", group.get("city"));
		groupInfo.put("group_id", group.get("id"));
		info.put("group_info", groupInfo);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String dadaNo : (List<String>) group.get("members")) {
			Map<String, Object> user = userByDadaNo(dadaNo);
			Map<String, Object> member = new LinkedHashMap<String, Object>();
			member.put("dada_no", dadaNo);
			member.put("nick_name", user == null ? "" : user.get("nick_name"));
			member.put("avatar_img", user == null ? "" : user.get("avatar_img"));
			member.put("avatar_thumb_img", user == null ? "" : user.get("avatar_thumb_img"));
			list.add(member);
		}
		info.put("list", list);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	@SuppressWarnings("unchecked")
	private String change(String path, Map<String, Object> group, String me, Map<String, String> p) {
		boolean owner = group.get("owner").equals(me);
		List<String> members = (List<String>) group.get("members");
		if (path.equals("group/out")) {
			if (owner || !members.contains(me)) {
				return ApiServer.reply(403, owner ? "群主不能退出群组" : "你不在这个群组中", "\"\"");
			}
			members.remove(me);
			return ApiServer.reply(200, "已退出群组", "\"\"");
		}
		if (!owner) {
			return ApiServer.reply(403, "只有群主可以这样做", "\"\"");
		}
		if (path.equals("group/dismiss")) {
			groups.remove(group.get("id"));
			return ApiServer.reply(200, "群组已解散", "\"\"");
		}
		if (empty(p.get("group_name"))) {
			return ApiServer.reply(400, "群组名称不能为空", "\"\"");
		}
		group.put("title", p.get("group_name"));
		return ApiServer.reply(200, "修改成功", "\"\"");
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}
}
