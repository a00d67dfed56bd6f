/*
 * Part of the stand-in for the app's API server (see ApiServer): the calls of the group chat's
 * settings page (members, rename, leave, dismiss), on the groups that ContactsApi keeps.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatApi implements ApiServer.Area {

	private final ApiServer server;

	ChatApi(ApiServer server) {
		this.server = server;
	}

	private ContactsApi contacts() {
		for (ApiServer.Area area : server.areas) {
			if (area instanceof ContactsApi) {
				return (ContactsApi) area;
			}
		}
		throw new IllegalStateException("no ContactsApi");
	}

	@Override
	public String route(ApiServer.Call call) {
		if (!call.path.matches("group/(member|update|out|dismiss)")) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		String me = String.valueOf(user.get("dada_no"));
		ContactsApi contacts = contacts();
		synchronized (contacts) {
			ContactsApi.Group group = null;
			String id = call.path.equals("group/member") ? call.params.get("group_hxid") : call.params.get("group_id");
			for (ContactsApi.Group each : contacts.groups) {
				if ((call.path.equals("group/member") ? each.hxid : each.id).equals(id)) {
					group = each;
				}
			}
			if (group == null) {
				return ApiServer.reply(404, "群组不存在", "\"\"");
			}
			switch (call.path) {
			case "group/member":
				return members(group);
			case "group/out":
				if (group.owner.equals(me) || !group.members.contains(me)) {
					return ApiServer.reply(403, group.owner.equals(me) ? "群主不能退出群组" : "你不在这个群组中", "\"\"");
				}
				group.members.remove(me);
				return ApiServer.reply(200, "已退出群组", "\"\"");
			default:
				if (!group.owner.equals(me)) {
					return ApiServer.reply(403, "只有群主可以这样做", "\"\"");
				}
				if (call.path.equals("group/dismiss")) {
					contacts.groups.remove(group);
					return ApiServer.reply(200, "群组已解散", "\"\"");
				}
				String name = call.params.get("group_name");
				if (name == null || name.isEmpty()) {
					return ApiServer.reply(400, "群组名称不能为空", "\"\"");
				}
				group.title = name;
				return ApiServer.reply(200, "修改成功", "\"\"");
			}
		}
	}

	/** The group's city and server id, and its members as the settings page shows them. */
	private String members(ContactsApi.Group group) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		Map<String, Object> groupInfo = new LinkedHashMap<String, Object>();
		groupInfo.put("group_city", group.city);
		groupInfo.put("group_id", group.id);
		info.put("group_info", groupInfo);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String dadaNo : group.members) {
			Map<String, Object> user = null;
			for (Map<String, Object> each : server.usersByToken.values()) {
				if (String.valueOf(each.get("dada_no")).equals(dadaNo)) {
					user = each;
				}
			}
			Map<String, Object> member = new LinkedHashMap<String, Object>();
			member.put("dada_no", dadaNo);
			for (String key : new String[] { "nick_name", "avatar_img", "avatar_thumb_img" }) {
				member.put(key, user == null || user.get(key) == null ? "" : user.get(key));
			}
			list.add(member);
		}
		info.put("list", list);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}
}
