/* Part of the stand-in for the app's API server (see ApiServer): the calls of carpool routes. */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RouteApi implements ApiServer.Area {

	private static final int PAGE_SIZE = 10;
	/** The route categories' type ids: 上下班, 长途搭车, 约玩儿, 市内出行. */
	private static final List<String> CATEGORIES = List.of("1", "2", "3", "4");

	private final ApiServer server;
	/** Published routes, oldest first; each keeps its publisher's user id. */
	final List<Map<String, Object>> routes = new ArrayList<Map<String, Object>>();
	private int lastRouteId = 500;

	RouteApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		String[] s = call.segments;
		boolean routeCall = call.path.startsWith("route_type/") || call.path.equals("route/answer")
				|| call.path.startsWith("userinfo/route/") || call.path.startsWith("userinfo/delroute/");
		if (!routeCall) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		synchronized (this) {
			if (call.path.equals("route_type/publish")) {
				return publish(user, call.params);
			}
			if ((s.length == 7 || s.length == 8) && s[1].equals("getRouteType")) {
				return list(s[2], s[3], s[4], number(s[5]), number(s[6]), s.length == 8 ? segment(s[7]) : "",
						call.params.get("page"));
			}
			if (s.length == 7 && s[1].equals("recommend")) {
				return recommend(user, s[2], number(s[3]), number(s[4]), segment(s[5]), s[6]);
			}
			if (call.path.equals("route/answer")) {
				return answer(user, call.params);
			}
			if (s.length == 4 && s[1].equals("route")) {
				return routesOf(s[3]);
			}
			if (s.length == 4 && s[1].equals("delroute")) {
				return delete(user, s[3]);
			}
		}
		return ApiServer.reply(404, "no such call: " + call.path, "\"\"");
	}

	private String publish(Map<String, Object> user, Map<String, String> p) {
		String[] needed = { "from_addr", "to_addr", "from_lat", "from_lng", "to_lat", "to_lng", "start_time",
				"type_id", "type" };
		for (String key : needed) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return ApiServer.reply(1000, "缺少" + key, "\"\"");
			}
		}
		if ("owner".equals(p.get("type")) && (p.get("car_brand_id") == null || p.get("car_brand_id").isEmpty())) {
			return ApiServer.reply(1000, "请选择座驾", "\"\"");
		}
		Map<String, Object> route = new LinkedHashMap<String, Object>();
		route.put("id", ++lastRouteId);
		route.put("publisher_id", user.get("user_id"));
		for (String key : new String[] { "type_id", "type", "from_addr", "to_addr", "from_lat", "from_lng",
				"to_lat", "to_lng", "start_time", "message", "city", "auto", "repeatweek", "route_type",
				"car_brand_id", "plate_number" }) {
			route.put(key, p.get(key) == null ? "" : p.get(key));
		}
		JSONObject model = carModel(p.get("car_brand_id"));
		route.put("car_name", model.optString("name"));
		route.put("car_img", model.optString("img"));
		route.put("status", "1");
		routes.add(route);
		return ApiServer.reply(200, "发布成功", ApiServer.toJson(strings(route)));
	}

	/**
	 * Routes of one category (any category when the id names none) whose publisher plays the role and has
	 * the gender asked, in the city (any city when none is named), nearest first.
	 */
	private String list(String typeId, String role, String gender, double lng, double lat, String city, String page) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> route : routes) {
			Map<String, Object> publisher = publisher(route);
			if (publisher != null && (typeId.equals(route.get("type_id")) || !CATEGORIES.contains(typeId))
					&& role.equals(route.get("type")) && ("all".equals(gender) || gender.equals(publisher.get("gender")))
					&& (city.isEmpty() || city.equals(route.get("city")))) {
				found.add(route);
			}
		}
		found.sort(Comparator.comparingDouble(r -> metres(lat, lng, r)));
		int from = (page == null ? 0 : Math.max(0, (int) number(page) - 1)) * PAGE_SIZE;
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
			Map<String, Object> route = found.get(i);
			Map<String, Object> publisher = publisher(route);
			Map<String, Object> row = new LinkedHashMap<String, Object>(route);
			String[] when = route.get("start_time").toString().split(" ");
			String[] day = when[0].split("-");
			row.put("s_date", day.length == 3 ? day[1] + "月" + day[2] + "日" : when[0]);
			row.put("s_time", when.length > 1 ? when[1].substring(0, Math.min(5, when[1].length())) : "");
			row.put("dis", String.format(java.util.Locale.ROOT, "%.1fkm", metres(lat, lng, route) / 1000));
			row.put("dada_no", publisher.get("dada_no"));
			row.put("nick_name", publisher.get("nick_name"));
			row.put("gender", publisher.get("gender"));
			row.put("signature", publisher.get("signature"));
			row.put("level", publisher.get("level"));
			row.put("lables", ApiServer.toJson(labelsOf(route.get("publisher_id"))));
			rows.add(strings(row));
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(rows));
	}

	/** People of the other role with routes of the same category in the city, nearest first, one entry each. */
	private String recommend(Map<String, Object> user, String typeId, double lng, double lat, String city,
			String role) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> route : routes) {
			if (typeId.equals(route.get("type_id")) && city.equals(route.get("city"))
					&& !role.equals(route.get("type")) && !user.get("user_id").equals(route.get("publisher_id"))) {
				found.add(route);
			}
		}
		found.sort(Comparator.comparingDouble(r -> metres(lat, lng, r)));
		Map<Object, Object> people = new LinkedHashMap<Object, Object>();
		for (Map<String, Object> route : found) {
			Map<String, Object> publisher = publisher(route);
			if (publisher != null && !people.containsKey(route.get("publisher_id"))) {
				Map<String, Object> person = new LinkedHashMap<String, Object>();
				person.put("avatar_img", publisher.get("avatar_thumb_img"));
				person.put("nick_name", publisher.get("nick_name"));
				person.put("gender", publisher.get("gender"));
				person.put("dada_no", publisher.get("dada_no"));
				people.put(route.get("publisher_id"), strings(person));
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(new ArrayList<Object>(people.values())));
	}

	private String answer(Map<String, Object> user, Map<String, String> p) {
		Map<String, Object> route = byId(p.get("route_id"));
		if (route == null) {
			return ApiServer.reply(1000, "路线不存在", "\"\"");
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("route_id", route.get("id"));
		answer.put("ask_id", user.get("user_id"));
		answer.put("answer_id", route.get("publisher_id"));
		answer.put("type", p.get("type") == null ? "" : p.get("type"));
		answer.put("status", "1");
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("info", strings(answer));
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	/** One user's routes, newest first. */
	private String routesOf(String userId) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = routes.size() - 1; i >= 0; i--) {
			Map<String, Object> route = routes.get(i);
			if (String.valueOf(route.get("publisher_id")).equals(userId)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(route);
				row.put("route_date", route.get("repeatweek"));
				rows.add(strings(row));
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(rows));
	}

	private String delete(Map<String, Object> user, String routeId) {
		Map<String, Object> route = byId(routeId);
		if (route == null || !user.get("user_id").equals(route.get("publisher_id"))) {
			return ApiServer.reply(1000, "不能删除这条路线", "\"\"");
		}
		routes.remove(route);
		return ApiServer.reply(200, "删除成功", "\"\"");
	}

	/** A car model, as the car models call (car/get) lists it; empty when unknown. */
	private JSONObject carModel(String modelId) {
		try {
			JSONArray brands = new JSONObject(server.route(new ApiServer.Call("car/get",
					new LinkedHashMap<String, String>(), "", new byte[0], null))).getJSONArray("info");
			for (int i = 0; i < brands.length(); i++) {
				JSONArray models = brands.getJSONObject(i).optJSONArray("child");
				for (int j = 0; models != null && j < models.length(); j++) {
					if (models.getJSONObject(j).optString("id").equals(modelId)) {
						return models.getJSONObject(j);
					}
				}
			}
		} catch (JSONException e) {
			// no car models known
		}
		return new JSONObject();
	}

	/** A user's own labels, as the account calls keep them. */
	private List<Map<String, Object>> labelsOf(Object userId) {
		for (ApiServer.Area area : server.areas) {
			if (area instanceof AccountApi) {
				return new ArrayList<Map<String, Object>>(
						((AccountApi) area).myLabels.getOrDefault(userId, List.of()));
			}
		}
		return List.of();
	}

	private Map<String, Object> byId(String id) {
		for (Map<String, Object> route : routes) {
			if (String.valueOf(route.get("id")).equals(id)) {
				return route;
			}
		}
		return null;
	}

	private Map<String, Object> publisher(Map<String, Object> route) {
		for (Map<String, Object> user : server.usersByToken.values()) {
			if (user.get("user_id").equals(route.get("publisher_id"))) {
				return user;
			}
		}
		return null;
	}

	/** A copy with every value as text, as the app's replies send scalars. */
	private static Map<String, Object> strings(Map<String, Object> fields) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			copy.put(field.getKey(), String.valueOf(field.getValue()));
		}
		return copy;
	}

	private static String segment(String raw) {
		return URLDecoder.decode(raw, StandardCharsets.UTF_8);
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Great-circle distance from a point to a route's start, in metres. */
	private static double metres(double lat, double lng, Map<String, Object> route) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(number((String) route.get("from_lat")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(number((String) route.get("from_lng")) - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
