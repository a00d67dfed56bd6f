/* Part of the stand-in for the app's API server (see ApiServer): the calls of account: log in, sign up, profile, labels, invitations. */
package stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.tencent.mm.sdk.openapi.WXApiStandIn;

public class AccountApi implements ApiServer.Area {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座" };
	private static final int[] SIGN_ENDS = { 120, 219, 320, 420, 521, 621, 722, 822, 922, 1023, 1122, 1221 };

	private final ApiServer server;
	private final Random random = new Random();

	/** The last SMS code sent to each phone number. */
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Users signed in from QQ, WeChat or Weibo, by "source:their id". */
	final Map<String, Map<String, Object>> thirdParty = new ConcurrentHashMap<String, Map<String, Object>>();
	/** Uploaded avatars (the JPEG bytes) by user id. */
	final Map<Object, byte[]> avatars = new ConcurrentHashMap<Object, byte[]>();
	/** Label categories and the labels of each (seed data: no screen creates them). */
	final List<Map<String, Object>> cates = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
	/** Each user's own labels, by user id. */
	final Map<Object, List<Map<String, Object>>> myLabels = new ConcurrentHashMap<Object, List<Map<String, Object>>>();
	/** The people recommended to new users (seed data). */
	final List<Map<String, Object>> recommended = new ArrayList<Map<String, Object>>();
	/** The users each user invited (entered their invitation code), by inviter's user id. */
	final Map<Object, List<Map<String, Object>>> invited = new ConcurrentHashMap<Object, List<Map<String, Object>>>();
	private int lastLabelId = 0;

	AccountApi(ApiServer server) {
		this.server = server;
		String[][] seed = { { "运动", "跑步", "篮球", "足球", "游泳", "骑行", "健身" },
				{ "音乐", "流行", "摇滚", "民谣", "古典", "K歌" }, { "美食", "火锅", "烧烤", "甜品", "咖啡" },
				{ "影视", "科幻片", "喜剧片", "纪录片", "动画片" } };
		for (int c = 0; c < seed.length; c++) {
			Map<String, Object> cate = new LinkedHashMap<String, Object>();
			cate.put("labelcate_icon", "http://img.example/label/" + (c + 1) + ".png");
			cate.put("labelcate_id", String.valueOf(c + 1));
			cate.put("labelcate_parent_id", "0");
			cate.put("labelcate_name", seed[c][0]);
			cate.put("labelcate_sort", String.valueOf(c + 1));
			cates.add(cate);
			for (int l = 1; l < seed[c].length; l++) {
				Map<String, Object> label = new LinkedHashMap<String, Object>();
				label.put("label_id", String.valueOf(++lastLabelId));
				label.put("label_name", seed[c][l]);
				label.put("label_cate_id", String.valueOf(c + 1));
				label.put("label_type", "1");
				label.put("label_num", "0");
				label.put("label_status", "1");
				label.put("label_sort", String.valueOf(l));
				label.put("label_weigth", "0");
				labels.add(label);
			}
		}
		String[][] people = { { "小雨", "female", "passenger" }, { "老王", "male", "owner" }, { "阿杰", "male", "owner" } };
		for (int i = 0; i < people.length; i++) {
			Map<String, Object> user = newUser("1390000000" + i, "seed" + i, "android");
			user.put("nick_name", people[i][0]);
			user.put("gender", people[i][1]);
			user.put("role", people[i][2]);
			user.put("step", 4);
			Map<String, Object> rec = new LinkedHashMap<String, Object>();
			rec.put("rec_id", String.valueOf(i + 1));
			rec.put("rec_user_id", String.valueOf(user.get("user_id")));
			rec.put("rec_create_time", user.get("date_recorded"));
			rec.put("rec_admin_id", "1");
			rec.put("rec_name", people[i][0]);
			rec.put("rec_mom", people[i][0]);
			rec.put("rec_status", "1");
			rec.put("rec_avatar_path", user.get("avatar_img"));
			rec.put("rec_sort", String.valueOf(i + 1));
			rec.put("avatar_thumb_img", user.get("avatar_thumb_img"));
			rec.put("avatar_img", user.get("avatar_img"));
			recommended.add(rec);
		}
	}

	@Override
	public String route(ApiServer.Call call) {
		Map<String, String> p = call.params;
		switch (call.path) {
		case "user/login":
			return login(p.get("phone_number"), p.get("password"));
		case "passcode/send":
			return sendCode(p.get("phone_number"));
		case "user/register":
			return register(p);
		case "user/forgetpassword":
			return resetPassword(p);
		case "user/qqlogin":
			return thirdPartyLogin("qq", p.get("openid"), p);
		case "user/wxlogin":
			return thirdPartyLogin("weixin", WXApiStandIn.openIdForCode(p.getOrDefault("code", "")), p);
		case "user/wblogin":
			return thirdPartyLogin("weibo", p.get("uid"), p);
		case "label/get":
			return labels(null);
		default:
			break;
		}
		if (call.path.startsWith("label/get/")) {
			return labels(call.segments[2]);
		}
		if (!call.path.matches("user/(check|save|recommend)|relation/bf|label/(select|mylabel|setindex|delindex|delete|addmylabel)|invite/(getlist|add/.*|exchange/.*)")) {
			return null;
		}
		Map<String, Object> user = server.user(call);
		if (user == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		switch (call.path) {
		case "user/check":
			return nickTaken(user, p.get("nick_name")) ? ApiServer.reply(1004, "昵称已存在", "\"\"")
					: ApiServer.reply(200, "昵称可用", "\"\"");
		case "user/save":
			return save(user, p);
		case "user/recommend":
			return ApiServer.reply(200, "ok", ApiServer.toJson(recommended));
		case "relation/bf": {
			Set<Object> mine = server.follows.computeIfAbsent(user.get("user_id"), k -> Collections.synchronizedSet(new HashSet<Object>()));
			for (String id : indexed(p, "user_ids").values()) {
				mine.add(Integer.valueOf(id));
			}
			return ApiServer.reply(200, "关注成功", "\"\"");
		}
		case "label/select":
			return selectLabels(user, p);
		case "label/mylabel":
			return ApiServer.reply(200, "ok", ApiServer.toJson(myLabels(user)));
		case "label/setindex":
			return setLabelStatus(user, p.get("mylabel_id"), "2", "已添加到主页");
		case "label/delindex":
			return setLabelStatus(user, p.get("mylabel_id"), "1", "已从主页移除");
		case "label/delete":
			return myLabels(user).removeIf(l -> l.get("mylabel_id").equals(p.get("mylabel_id")))
					? ApiServer.reply(200, "删除成功", "\"\"") : ApiServer.reply(1007, "没有这个标签", "\"\"");
		case "label/addmylabel": {
			String name = p.getOrDefault("label_name", "").trim();
			if (name.isEmpty()) {
				return ApiServer.reply(1008, "标签不能为空", "\"\"");
			}
			addMyLabel(user, "0", name, "2");
			return ApiServer.reply(200, "添加成功", "\"\"");
		}
		case "invite/getlist":
			return inviteList(user, p.get("page"));
		default:
			break;
		}
		if (call.path.startsWith("invite/add/")) {
			return invite(user, call.segments[call.segments.length - 1]);
		}
		if (call.path.startsWith("invite/exchange/")) {
			return exchange(user, call.segments[2]);
		}
		return null;
	}

	/** The user with its fields for the app: every field it reads, and never the password. */
	static String userJson(Map<String, Object> user) {
		dated(user);
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("password");
		return ApiServer.toJson(info);
	}

	private Map<String, Object> newUser(String phone, String password, String source) {
		Map<String, Object> user = server.addUser(phone, password);
		user.put("source", source);
		dated(user);
		return user;
	}

	/** The sign-up and last login times, which every login reply carries. */
	private static void dated(Map<String, Object> user) {
		String now = LocalDateTime.now().format(TIME);
		user.putIfAbsent("last_login", now);
		user.putIfAbsent("date_recorded", now);
	}

	private Map<String, Object> byPhone(String phone) {
		for (Map<String, Object> user : server.usersByToken.values()) {
			if (phone != null && phone.length() > 0 && phone.equals(user.get("phone_number"))) {
				return user;
			}
		}
		return null;
	}

	private String login(String phone, String password) {
		Map<String, Object> user = byPhone(phone);
		if (user == null || !user.get("password").equals(password)) {
			return ApiServer.reply(1000, "用户名或密码错误", "\"\"");
		}
		user.put("last_login", LocalDateTime.now().format(TIME));
		return ApiServer.reply(200, "登陆成功", userJson(user));
	}

	private String sendCode(String phone) {
		if (phone == null || !phone.matches("1[0-9]{10}")) {
			return ApiServer.reply(1001, "请输入正确的手机号", "\"\"");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return ApiServer.reply(200, "验证码已发送", "\"\"");
	}

	/** Null when the code is the one last sent to the phone (it is used up), else the error reply. */
	private String checkCode(Map<String, String> p) {
		String phone = p.get("phone_number");
		if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("passcode"))) {
			return ApiServer.reply(1002, "验证码错误", "\"\"");
		}
		codes.remove(phone);
		return null;
	}

	private String register(Map<String, String> p) {
		if (byPhone(p.get("phone_number")) != null) {
			return ApiServer.reply(1003, "该手机号已注册", "\"\"");
		}
		String wrong = checkCode(p);
		if (wrong != null) {
			return wrong;
		}
		Map<String, Object> user = newUser(p.get("phone_number"), p.get("password"), p.getOrDefault("source", "android"));
		return ApiServer.reply(200, "注册成功", userJson(user));
	}

	private String resetPassword(Map<String, String> p) {
		Map<String, Object> user = byPhone(p.get("phone_number"));
		if (user == null) {
			return ApiServer.reply(1005, "该手机号未注册", "\"\"");
		}
		String wrong = checkCode(p);
		if (wrong != null) {
			return wrong;
		}
		user.put("password", p.get("password"));
		return ApiServer.reply(200, "密码修改成功", "\"\"");
	}

	/** QQ, WeChat and Weibo users: made on their first sign-in, found again by their id there. */
	private String thirdPartyLogin(String source, String id, Map<String, String> p) {
		if (id == null || id.isEmpty()) {
			return ApiServer.reply(1006, "授权失败", "\"\"");
		}
		Map<String, Object> user = thirdParty.computeIfAbsent(source + ":" + id, k -> {
			Map<String, Object> made = newUser("", "", source);
			made.put("nick_name", p.getOrDefault("nick_name", ""));
			if ("m".equals(p.get("gender")) || "f".equals(p.get("gender"))) {
				made.put("gender", "m".equals(p.get("gender")) ? "male" : "female");
			}
			if (p.containsKey("avatar_img_url")) {
				made.put("avatar_img", p.get("avatar_img_url"));
			}
			return made;
		});
		user.put("last_login", LocalDateTime.now().format(TIME));
		return ApiServer.reply(200, "登陆成功", userJson(user));
	}

	private boolean nickTaken(Map<String, Object> user, String nick) {
		for (Map<String, Object> other : server.usersByToken.values()) {
			if (other != user && nick != null && nick.equals(other.get("nick_name"))) {
				return true;
			}
		}
		return false;
	}

	private String save(Map<String, Object> user, Map<String, String> p) {
		if (nickTaken(user, p.get("nick_name"))) {
			return ApiServer.reply(1004, "昵称已存在", "\"\"");
		}
		for (String key : new String[] { "nick_name", "birthday", "gender", "role", "city" }) {
			user.put(key, p.getOrDefault(key, ""));
		}
		try {
			LocalDate birthday = LocalDate.parse(p.get("birthday"));
			user.put("age", String.valueOf(birthday.until(LocalDate.now()).getYears()));
			int day = birthday.getMonthValue() * 100 + birthday.getDayOfMonth();
			int sign = 0;
			while (sign < SIGN_ENDS.length && day > SIGN_ENDS[sign]) {
				sign++;
			}
			user.put("constellation", SIGNS[sign % SIGNS.length]);
		} catch (RuntimeException e) {
			user.put("age", "");
			user.put("constellation", "");
		}
		if ("base64".equals(p.get("type")) && p.get("avatar_img_url") != null) {
			avatars.put(user.get("user_id"), Base64.getMimeDecoder().decode(p.get("avatar_img_url").getBytes(StandardCharsets.US_ASCII)));
			user.put("avatar_img", "http://img.example/img/avatar/" + user.get("dada_no") + "/big");
			user.put("avatar_thumb_img", "http://img.example/img/avatar/" + user.get("dada_no") + "/thumb");
		}
		if (Integer.valueOf(1).equals(user.get("step"))) {
			user.put("step", 2);
		}
		return ApiServer.reply(200, "保存成功", userJson(user));
	}

	private String labels(String cateId) {
		String cate = cateId == null ? (String) cates.get(0).get("labelcate_id") : cateId;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> label : labels) {
			if (label.get("label_cate_id").equals(cate)) {
				list.add(label);
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		if (cateId == null) {
			info.put("cates", cates);
		}
		info.put("list", list);
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	private List<Map<String, Object>> myLabels(Map<String, Object> user) {
		return myLabels.computeIfAbsent(user.get("user_id"), k -> new ArrayList<Map<String, Object>>());
	}

	private synchronized void addMyLabel(Map<String, Object> user, String labelId, String name, String type) {
		for (Map<String, Object> mine : myLabels(user)) {
			if (mine.get("mylabel_label_name").equals(name)) {
				return;
			}
		}
		String now = LocalDateTime.now().format(TIME);
		Map<String, Object> mine = new LinkedHashMap<String, Object>();
		mine.put("mylabel_id", String.valueOf(++lastLabelId));
		mine.put("mylabel_label_id", labelId);
		mine.put("mylabel_user_id", String.valueOf(user.get("user_id")));
		mine.put("mylabel_label_name", name);
		mine.put("mylabel_label_type", type);
		mine.put("mylabel_create_time", now);
		mine.put("mylabel_sort", String.valueOf(myLabels(user).size() + 1));
		mine.put("mylabel_status", "1");
		mine.put("mylabel_last_time", now);
		myLabels(user).add(mine);
	}

	/** PHP-style array parameters: name[0], name[1] ... in index order. */
	private static Map<Integer, String> indexed(Map<String, String> p, String name) {
		Map<Integer, String> values = new java.util.TreeMap<Integer, String>();
		for (Map.Entry<String, String> entry : p.entrySet()) {
			if (entry.getKey().startsWith(name + "[") && entry.getKey().endsWith("]")) {
				values.put(Integer.valueOf(entry.getKey().substring(name.length() + 1, entry.getKey().length() - 1)), entry.getValue());
			}
		}
		return values;
	}

	private String selectLabels(Map<String, Object> user, Map<String, String> p) {
		Map<Integer, String> ids = indexed(p, "label_ids");
		Map<Integer, String> names = indexed(p, "label_names");
		if (ids.isEmpty()) {
			return ApiServer.reply(1010, "请选择标签", "\"\"");
		}
		for (Map.Entry<Integer, String> id : ids.entrySet()) {
			addMyLabel(user, id.getValue(), names.getOrDefault(id.getKey(), ""), "1");
		}
		if (Integer.valueOf(2).equals(user.get("step"))) {
			user.put("step", 3);
		}
		return ApiServer.reply(200, "标签已保存", "\"\"");
	}

	private String setLabelStatus(Map<String, Object> user, String id, String status, String msg) {
		for (Map<String, Object> mine : myLabels(user)) {
			if (mine.get("mylabel_id").equals(id)) {
				mine.put("mylabel_status", status);
				mine.put("mylabel_last_time", LocalDateTime.now().format(TIME));
				return ApiServer.reply(200, msg, "\"\"");
			}
		}
		return ApiServer.reply(1007, "没有这个标签", "\"\"");
	}

	/** An invitation code is the inviter's dada number. */
	private String invite(Map<String, Object> user, String code) {
		for (Map<String, Object> inviter : server.usersByToken.values()) {
			if (String.valueOf(inviter.get("dada_no")).equals(code)) {
				if (inviter == user) {
					return ApiServer.reply(1011, "不能填写自己的邀请码", "\"\"");
				}
				List<Map<String, Object>> list = invited.computeIfAbsent(inviter.get("user_id"), k -> new ArrayList<Map<String, Object>>());
				synchronized (list) {
					for (Map<String, Object> row : list) {
						if (row.get("user") == user) {
							return ApiServer.reply(1012, "已经填写过邀请码", "\"\"");
						}
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("user", user);
					row.put("status", 0);
					list.add(row);
				}
				return ApiServer.reply(200, "邀请码已提交", "\"\"");
			}
		}
		return ApiServer.reply(1013, "邀请码不存在", "\"\"");
	}

	/**
	 * The people I invited, ten a page; each row also carries anum (invitations not yet exchanged
	 * for a membership) and bnum (those exchanged).
	 */
	private String inviteList(Map<String, Object> user, String page) {
		List<Map<String, Object>> list = invited.getOrDefault(user.get("user_id"), new ArrayList<Map<String, Object>>());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (list) {
			int exchanged = 0;
			for (Map<String, Object> row : list) {
				exchanged += Integer.valueOf(1).equals(row.get("status")) ? 1 : 0;
			}
			int first = (page == null ? 0 : Integer.parseInt(page) - 1) * 10;
			for (int i = first; i < list.size() && i < first + 10; i++) {
				Map<String, Object> friend = (Map<String, Object>) list.get(i).get("user");
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("user_id", friend.get("user_id"));
				row.put("nick_name", friend.get("nick_name"));
				row.put("avatar_img", friend.get("avatar_img"));
				row.put("date_recorded", friend.get("date_recorded"));
				row.put("level", friend.get("level"));
				row.put("status", list.get(i).get("status"));
				row.put("anum", list.size() - exchanged);
				row.put("bnum", exchanged);
				rows.add(row);
			}
		}
		return ApiServer.reply(200, "ok", ApiServer.toJson(rows));
	}

	/** Ten invitations buy a month of gold membership (status 2), thirty a year (status 1). */
	private String exchange(Map<String, Object> user, String status) {
		int needed = "1".equals(status) ? 30 : 10;
		List<Map<String, Object>> list = invited.getOrDefault(user.get("user_id"), new ArrayList<Map<String, Object>>());
		synchronized (list) {
			List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : list) {
				if (!Integer.valueOf(1).equals(row.get("status")) && open.size() < needed) {
					open.add(row);
				}
			}
			if (open.size() < needed) {
				return ApiServer.reply(1014, "邀请的好友不够" + needed + "个", "\"\"");
			}
			for (Map<String, Object> row : open) {
				row.put("status", 1);
			}
		}
		user.put("vip", "1");
		user.put("status", "1");
		return ApiServer.reply(200, "兑换成功", "\"\"");
	}

	private static AccountApi running() throws Exception {
		for (ApiServer.Area area : ApiServer.start().areas) {
			if (area instanceof AccountApi) {
				return (AccountApi) area;
			}
		}
		throw new IllegalStateException("no account calls");
	}

	/** The code last sent to a phone, as the user would read it from the SMS. */
	public static String sentCode(String phone) throws Exception {
		return running().codes.get(phone);
	}

	/** The user with this phone number, as the stand-in keeps it (null when there is none). */
	public static Map<String, Object> userByPhone(String phone) throws Exception {
		return running().byPhone(phone);
	}

	/** The user with this token (null when there is none). */
	public static Map<String, Object> userByToken(String token) throws Exception {
		return ApiServer.start().usersByToken.get(token);
	}

	/** The JPEG that a user uploaded as avatar (null when none). */
	public static byte[] avatar(Object userId) throws Exception {
		return running().avatars.get(userId);
	}

	/** Whom a user follows. */
	public static Set<Object> follows(Object userId) throws Exception {
		return ApiServer.start().follows.getOrDefault(userId, new HashSet<Object>());
	}
}
