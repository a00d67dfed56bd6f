/* Part of the stand-in for the app's API server (see ApiServer): the calls of the square and the community boards. */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Posts of the square with their likes and comments, the community boards with their posts and
 * comments; follows go into the server's follows. Only the boards are seeded: every other thing is
 * made by a screen.
 */
class SquareApi implements ApiServer.Area {

	private static final int PAGE = 10;

	private final ApiServer server;
	private final List<Post> posts = new ArrayList<Post>();
	private final List<Board> boards = new ArrayList<Board>();
	private final List<BoardPost> boardPosts = new ArrayList<BoardPost>();
	private int lastId;

	SquareApi(ApiServer server) {
		this.server = server;
		boards.add(new Board(++lastId, "车友交流", "1", ""));
		boards.add(new Board(++lastId, "官方公告", "0", ""));
		boards.add(new Board(++lastId, "明星车主", "0", "http://app.example/placard/star"));
	}

	/** A square post. */
	private static final class Post {
		int id;
		Object userId;
		String text, city, address;
		List<String> pictures = new ArrayList<String>();
		long time;
		/** Who liked it, by user id, in order. */
		Map<Object, Long> likes = new LinkedHashMap<Object, Long>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a square post, or a reply to one (parent != 0). */
	private static final class Comment {
		int id, postId, parent;
		Object userId;
		String text;
		long time;
		boolean looked;
	}

	private static final class Board {
		final int id;
		final String name, writeable, url;
		/** Board posts each user has opened. */
		final Map<Object, Set<Integer>> seen = new LinkedHashMap<Object, Set<Integer>>();

		Board(int id, String name, String writeable, String url) {
			this.id = id;
			this.name = name;
			this.writeable = writeable;
			this.url = url;
		}
	}

	private static final class BoardPost {
		int id, boardId;
		Object userId;
		String title, content, img;
		long time;
		List<BoardComment> comments = new ArrayList<BoardComment>();
	}

	private static final class BoardComment {
		int id;
		Object userId;
		String content;
		long time;
	}

	@Override
	public String route(ApiServer.Call call) {
		String[] s = call.segments;
		String head = (s.length >= 2 ? s[0] + "/" + s[1] : call.path).toLowerCase();
		if (call.path.equals("placard/star")) {
			return HomeApi.page("明星车主", "明星车主风采");
		}
		switch (head) {
		case "content/getlist":
		case "content/zan":
		case "content/cancelzan":
		case "content/detail":
		case "content/getcomment":
		case "content/addcomment":
		case "content/addreplay":
		case "content/deletecomment":
		case "content/getusercomments":
		case "content/changelookstatus":
		case "content/create":
		case "userinfo/content":
		case "userinfo/delcontent":
		case "relation/f":
		case "relation/c":
		case "user/ginfo":
		case "homepage/you":
		case "placard/getlist":
		case "post/getlist":
		case "post/get":
		case "post/create":
		case "posts_comment/getlist":
		case "posts_comment/create":
		case "posts_comment/delpostcomment":
			break;
		default:
			return null;
		}
		Map<String, Object> me = server.user(call);
		if (head.equals("post/get")) {
			// a board post is public: the screen asks for it before it has read the token
			return boardPost(call);
		}
		if (me == null) {
			return ApiServer.reply(1100, "请重新登陆", "\"\"");
		}
		synchronized (this) {
			switch (head) {
			case "content/getlist":
				return ok(postList(posts, page(call), me));
			case "content/zan":
				return like(call, me);
			case "content/cancelzan":
				return unlike(call, me);
			case "content/detail":
				return detail(call, me);
			case "content/getcomment": {
				Post post = post(call.params.get("con_id"));
				return post == null ? missing() : ok(commentPage(post, page(call)));
			}
			case "content/addcomment":
				return comment(call, me, false);
			case "content/addreplay":
				return comment(call, me, true);
			case "content/deletecomment":
				return deleteComment(call, me);
			case "content/getusercomments":
				return repliesToMe(me);
			case "content/changelookstatus":
				for (Comment c : repliesTo(me)) {
					c.looked = true;
				}
				return ApiServer.reply(200, "ok", "\"\"");
			case "content/create":
				return publish(call, me);
			case "userinfo/content":
				return userPosts(call, me);
			case "userinfo/delcontent":
				return deletePost(call, me);
			case "relation/f":
			case "relation/c":
				return follow(call, me, s[1].equals("f"));
			case "user/ginfo":
				return userInfo(me);
			case "homepage/you":
				return posters(call);
			case "placard/getlist":
				return placards(me);
			case "post/getlist":
				return boardPosts(call);
			case "post/create":
				return publishBoardPost(call, me);
			case "posts_comment/getlist":
				return boardComments(call, me);
			case "posts_comment/create":
				return boardComment(call, me);
			default:
				return deleteBoardComment(call, me);
			}
		}
	}

	// ---- the square ----

	private String like(ApiServer.Call call, Map<String, Object> me) {
		Post post = post(call.params.get("con_id"));
		if (post == null) {
			return missing();
		}
		if (post.likes.containsKey(me.get("user_id"))) {
			return ApiServer.reply(400, "已经赞过了", "\"\"");
		}
		post.likes.put(me.get("user_id"), now());
		return ApiServer.reply(200, "ok", ApiServer.quote("点赞成功!"));
	}

	private String unlike(ApiServer.Call call, Map<String, Object> me) {
		Post post = post(call.params.get("con_id"));
		if (post == null) {
			return missing();
		}
		if (post.likes.remove(me.get("user_id")) == null) {
			return ApiServer.reply(400, "还没有赞过", "\"\"");
		}
		return ApiServer.reply(200, "ok", ApiServer.quote("操作成功!"));
	}

	private String detail(ApiServer.Call call, Map<String, Object> me) {
		Post post = post(call.params.get("con_id"));
		if (post == null) {
			return missing();
		}
		Map<String, Object> info = postFields(post, me);
		info.put("zan_num", String.valueOf(post.likes.size()));
		info.put("comment_num", String.valueOf(post.comments.size()));
		List<Object> likers = new ArrayList<Object>();
		for (Map.Entry<Object, Long> like : post.likes.entrySet()) {
			Map<String, Object> liker = userById(like.getKey());
			Map<String, Object> zan = new LinkedHashMap<String, Object>();
			zan.put("praise_id", post.id + "-" + like.getKey());
			zan.put("praise_user_id", String.valueOf(like.getKey()));
			zan.put("praise_con_id", String.valueOf(post.id));
			zan.put("praise_create_time", String.valueOf(like.getValue()));
			zan.put("nick_name", text(liker, "nick_name"));
			zan.put("avatar_img", text(liker, "avatar_img"));
			zan.put("avatar_thumb_img", text(liker, "avatar_thumb_img"));
			zan.put("dada_no", text(liker, "dada_no"));
			likers.add(zan);
		}
		info.put("zan_list", likers);
		info.put("comment_list", commentPage(post, 1));
		return ok(info);
	}

	private List<Object> commentPage(Post post, int page) {
		List<Object> list = new ArrayList<Object>();
		for (Comment c : slice(post.comments, page)) {
			Map<String, Object> user = userById(c.userId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("comment_id", String.valueOf(c.id));
			item.put("comment_con_id", String.valueOf(c.postId));
			item.put("comment_parent_id", String.valueOf(c.parent));
			item.put("comment_user_id", String.valueOf(c.userId));
			item.put("comment_type", c.parent == 0 ? "1" : "2");
			item.put("comment_text", c.text);
			item.put("comment_create_time", String.valueOf(c.time));
			item.put("comment_status", "1");
			item.put("comment_look_status", c.looked ? "1" : "0");
			item.put("nick_name", text(user, "nick_name"));
			item.put("vip", text(user, "vip"));
			item.put("dada_no", text(user, "dada_no"));
			item.put("avatar_img", text(user, "avatar_img"));
			item.put("comment_date", date(c.time, "yyyy-MM-dd HH:mm"));
			list.add(item);
		}
		return list;
	}

	private String comment(ApiServer.Call call, Map<String, Object> me, boolean reply) {
		Post post = post(call.params.get("con_id"));
		String content = call.params.get("content");
		if (post == null) {
			return missing();
		}
		if (content == null || content.isEmpty()) {
			return ApiServer.reply(400, "请输入内容", "\"\"");
		}
		Comment c = new Comment();
		if (reply) {
			// a reply names the comment it answers; one without (the post's own row) answers the post
			for (Comment other : post.comments) {
				if (String.valueOf(other.id).equals(call.params.get("comment_id"))) {
					c.parent = other.id;
				}
			}
		}
		c.id = ++lastId;
		c.postId = post.id;
		c.userId = me.get("user_id");
		c.text = content;
		c.time = now();
		c.looked = c.userId.equals(post.userId);
		post.comments.add(c);
		return ApiServer.reply(200, "ok", ApiServer.quote(reply ? "回复成功!" : "评论成功!"));
	}

	private String deleteComment(ApiServer.Call call, Map<String, Object> me) {
		for (Post post : posts) {
			for (Comment c : post.comments) {
				if (String.valueOf(c.id).equals(call.params.get("comment_id"))) {
					if (!c.userId.equals(me.get("user_id"))) {
						return ApiServer.reply(403, "只能删除自己的评论", "\"\"");
					}
					post.comments.remove(c);
					return ApiServer.reply(200, "删除成功", "\"\"");
				}
			}
		}
		return ApiServer.reply(404, "评论不存在", "\"\"");
	}

	/** Comments of others on my posts, oldest first. */
	private List<Comment> repliesTo(Map<String, Object> me) {
		List<Comment> list = new ArrayList<Comment>();
		for (Post post : posts) {
			if (post.userId.equals(me.get("user_id"))) {
				for (Comment c : post.comments) {
					if (!c.userId.equals(me.get("user_id"))) {
						list.add(c);
					}
				}
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	private String repliesToMe(Map<String, Object> me) {
		List<Comment> replies = repliesTo(me);
		int unread = 0;
		String newest = "";
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		for (Comment c : replies) {
			Map<String, Object> user = userById(c.userId);
			Post post = post(String.valueOf(c.postId));
			if (!c.looked) {
				unread++;
				newest = text(user, "avatar_img");
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("comment_text", c.text);
			item.put("nick_name", text(user, "nick_name"));
			item.put("first_img", post.pictures.isEmpty() ? "" : post.pictures.get(0));
			item.put("avatar_img", text(user, "avatar_img"));
			item.put("comment_con_id", String.valueOf(c.postId));
			item.put("is_followed", follows(me).contains(post.userId) ? "1" : "0");
			list.put(String.valueOf(list.size()), item);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("num", String.valueOf(unread));
		info.put("new", newest);
		info.put("list", list);
		return ok(info);
	}

	private String publish(ApiServer.Call call, Map<String, Object> me) {
		String text = value(call, "con_text");
		List<byte[]> pictures = pictures(call, "con_pic");
		if (text.isEmpty() && pictures.isEmpty()) {
			return ApiServer.reply(400, "请输入内容", "\"\"");
		}
		Post post = new Post();
		post.id = ++lastId;
		post.userId = me.get("user_id");
		post.text = text;
		post.city = value(call, "con_city");
		post.address = value(call, "con_address");
		post.time = now();
		for (int i = 0; i < pictures.size(); i++) {
			post.pictures.add("http://img.example/content/" + post.id + "/" + i + ".jpg");
		}
		posts.add(0, post);
		return ApiServer.reply(200, "发布成功", ApiServer.quote(String.valueOf(post.id)));
	}

	private String userPosts(ApiServer.Call call, Map<String, Object> me) {
		String userId = call.segments.length > 3 ? call.segments[3] : "";
		List<Post> theirs = new ArrayList<Post>();
		for (Post post : posts) {
			if (String.valueOf(post.userId).equals(userId)) {
				theirs.add(post);
			}
		}
		return ok(postList(theirs, page(call), me));
	}

	/**
	 * A user's posts as the profile lists them ("contents" of userinfo/dadainfo), newest first: the
	 * profile's calls can ask for them here.
	 */
	synchronized List<Map<String, Object>> contents(Object userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Post post : posts) {
			if (String.valueOf(post.userId).equals(String.valueOf(userId))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("con_text", post.text);
				item.put("con_create_time", String.valueOf(post.time));
				item.put("con_pic", String.join(",", post.pictures));
				item.put("con_address", post.address);
				item.put("con_city", post.city);
				item.put("nick_name", text(userById(post.userId), "nick_name"));
				list.add(item);
			}
		}
		return list;
	}

	private String deletePost(ApiServer.Call call, Map<String, Object> me) {
		Post post = post(call.segments.length > 3 ? call.segments[3] : "");
		if (post == null) {
			return missing();
		}
		if (!post.userId.equals(me.get("user_id"))) {
			return ApiServer.reply(403, "只能删除自己的动态", "\"\"");
		}
		posts.remove(post);
		return ApiServer.reply(200, "删除成功", "\"\"");
	}

	private String follow(ApiServer.Call call, Map<String, Object> me, boolean follow) {
		Map<String, Object> other = call.segments.length > 3 ? userById(call.segments[3]) : null;
		if (other == null) {
			return ApiServer.reply(404, "用户不存在", "\"\"");
		}
		if (follow) {
			follows(me).add(other.get("user_id"));
		} else {
			follows(me).remove(other.get("user_id"));
		}
		return ApiServer.reply(200, follow ? "关注成功" : "已取消关注", "\"\"");
	}

	/** The ids of the users this user follows (the server's follows, which the profile and the contacts read). */
	private Set<Object> follows(Map<String, Object> user) {
		return server.follows.computeIfAbsent(user.get("user_id"), k -> Collections.synchronizedSet(new HashSet<Object>()));
	}

	private String userInfo(Map<String, Object> me) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> field : me.entrySet()) {
			if (!field.getKey().equals("password") && !(field.getValue() instanceof java.util.Collection)) {
				info.put(field.getKey(), String.valueOf(field.getValue()));
			}
		}
		info.putIfAbsent("last_login", date(now(), "yyyy-MM-dd HH:mm:ss"));
		info.putIfAbsent("date_recorded", date(now(), "yyyy-MM-dd HH:mm:ss"));
		return ok(info);
	}

	/** The users who posted to the square, the latest poster first, each with their latest post. */
	private String posters(ApiServer.Call call) {
		String gender = value(call, "gender");
		List<Object> list = new ArrayList<Object>();
		Set<Object> done = new HashSet<Object>();
		for (Post post : posts) {
			Map<String, Object> user = userById(post.userId);
			if (user == null || !done.add(post.userId) || !(gender.isEmpty() || gender.equals(user.get("gender")))) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("nick_name", text(user, "nick_name"));
			item.put("city", text(user, "city"));
			item.put("rec_mom", post.text);
			item.put("gender", text(user, "gender"));
			item.put("avatar_img", text(user, "avatar_img"));
			item.put("car_detail", user.get("car_detail") instanceof List ? user.get("car_detail") : new ArrayList<Object>());
			item.put("level", String.valueOf(user.get("level") instanceof Number ? ((Number) user.get("level")).intValue() / 1000 + 1 : 1));
			item.put("user_authenticated", user.containsKey("user_authenticated") ? text(user, "user_authenticated") : "0");
			item.put("vip", text(user, "vip"));
			item.put("mylabel_label_name", labelNames(post.userId));
			item.put("dada_no", text(user, "dada_no"));
			list.add(item);
		}
		return ok(slice(list, page(call)));
	}

	/** The names of the labels a user chose (kept by the account calls). */
	private List<Object> labelNames(Object userId) {
		List<Object> names = new ArrayList<Object>();
		for (ApiServer.Area area : server.areas) {
			if (area instanceof AccountApi) {
				for (Map<String, Object> mine : ((AccountApi) area).myLabels.getOrDefault(userId,
						new ArrayList<Map<String, Object>>())) {
					names.add(mine.get("mylabel_label_name"));
				}
			}
		}
		return names;
	}

	/** The square's fields of a post, as the viewer sees them. */
	private Map<String, Object> postFields(Post post, Map<String, Object> me) {
		Map<String, Object> user = userById(post.userId);
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("con_id", String.valueOf(post.id));
		item.put("con_user_id", String.valueOf(post.userId));
		item.put("con_text", post.text);
		item.put("con_create_time", String.valueOf(post.time));
		item.put("con_create_date", date(post.time, "yyyy-MM-dd HH:mm"));
		item.put("con_route_id", "");
		item.put("con_address", post.address);
		item.put("con_status", "1");
		item.put("con_city", post.city);
		item.put("con_pic", post.pictures.isEmpty() ? "" : post.pictures.get(0));
		item.put("con_pic_list", post.pictures);
		item.put("con_pic_thumb", thumbs(post.pictures));
		item.put("nick_name", text(user, "nick_name"));
		item.put("dada_no", text(user, "dada_no"));
		item.put("vip", text(user, "vip"));
		item.put("avatar_img", text(user, "avatar_img"));
		item.put("avatar_thumb_img", text(user, "avatar_thumb_img"));
		item.put("has_praise_done", post.likes.containsKey(me.get("user_id")) ? "Yes" : "No");
		item.put("is_followed", follows(me).contains(post.userId) ? "1" : "0");
		return item;
	}

	private List<Object> postList(List<Post> from, int page, Map<String, Object> me) {
		List<Object> list = new ArrayList<Object>();
		for (Post post : slice(from, page)) {
			Map<String, Object> item = postFields(post, me);
			item.put("con_zan_num", String.valueOf(post.likes.size()));
			item.put("con_comment_num", String.valueOf(post.comments.size()));
			list.add(item);
		}
		return list;
	}

	private static List<String> thumbs(List<String> pictures) {
		List<String> thumbs = new ArrayList<String>();
		for (String picture : pictures) {
			thumbs.add(picture.replace(".jpg", "_thumb.jpg"));
		}
		return thumbs;
	}

	private Post post(String id) {
		for (Post post : posts) {
			if (String.valueOf(post.id).equals(id)) {
				return post;
			}
		}
		return null;
	}

	// ---- the community boards ----

	private String placards(Map<String, Object> me) {
		List<Object> list = new ArrayList<Object>();
		for (Board board : boards) {
			int count = 0;
			Set<Integer> seen = board.seen.getOrDefault(me.get("user_id"), Collections.emptySet());
			int unread = 0;
			for (BoardPost post : boardPosts) {
				if (post.boardId == board.id) {
					count++;
					unread += seen.contains(post.id) || post.userId.equals(me.get("user_id")) ? 0 : 1;
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", String.valueOf(board.id));
			item.put("name", board.name);
			item.put("unread_count", String.valueOf(unread));
			item.put("count", String.valueOf(count));
			item.put("background", "");
			item.put("url", board.url);
			item.put("is_writeable", board.writeable);
			list.add(item);
		}
		List<BoardPost> hot = new ArrayList<BoardPost>(boardPosts);
		hot.sort((a, b) -> b.comments.size() - a.comments.size());
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("placards", list);
		info.put("posts", boardPostList(slice(hot, 1)));
		return ok(info);
	}

	private String boardPosts(ApiServer.Call call) {
		List<BoardPost> inBoard = new ArrayList<BoardPost>();
		for (BoardPost post : boardPosts) {
			if (String.valueOf(post.boardId).equals(call.params.get("placard_id"))) {
				inBoard.add(post);
			}
		}
		return ok(boardPostList(slice(inBoard, page(call))));
	}

	private List<Object> boardPostList(List<BoardPost> from) {
		List<Object> list = new ArrayList<Object>();
		for (BoardPost post : from) {
			Map<String, Object> user = userById(post.userId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", String.valueOf(post.id));
			item.put("title", post.title);
			item.put("content", post.content);
			item.put("comment_num", String.valueOf(post.comments.size()));
			item.put("date_recorded", date(post.time, "yyyy-MM-dd HH:mm:ss"));
			item.put("nick_name", text(user, "nick_name"));
			item.put("avatar_img", text(user, "avatar_img"));
			item.put("vip", text(user, "vip"));
			list.add(item);
		}
		return list;
	}

	private String boardPost(ApiServer.Call call) {
		synchronized (this) {
			BoardPost post = boardPost(call.params.get("id"));
			if (post == null) {
				return missing();
			}
			Map<String, Object> user = userById(post.userId);
			Map<String, Object> author = new LinkedHashMap<String, Object>();
			author.put("nick_name", text(user, "nick_name"));
			author.put("avatar_img", text(user, "avatar_img"));
			author.put("vip", text(user, "vip"));
			author.put("dada_no", text(user, "dada_no"));
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("title", post.title);
			info.put("content", post.content);
			info.put("comment_num", String.valueOf(post.comments.size()));
			info.put("date_recorded", date(post.time, "yyyy-MM-dd HH:mm:ss"));
			info.put("img", post.img);
			info.put("vip", text(user, "vip"));
			info.put("user", author);
			return ok(info);
		}
	}

	private String publishBoardPost(ApiServer.Call call, Map<String, Object> me) {
		Board board = null;
		for (Board b : boards) {
			if (String.valueOf(b.id).equals(call.params.get("placard_id"))) {
				board = b;
			}
		}
		if (board == null) {
			return ApiServer.reply(404, "版块不存在", "\"\"");
		}
		if (!"1".equals(board.writeable)) {
			return ApiServer.reply(403, "该版块不能发帖", "\"\"");
		}
		if (value(call, "title").isEmpty() || value(call, "content").isEmpty()) {
			return ApiServer.reply(400, "请输入内容", "\"\"");
		}
		BoardPost post = new BoardPost();
		post.id = ++lastId;
		post.boardId = board.id;
		post.userId = me.get("user_id");
		post.title = value(call, "title");
		post.content = value(call, "content");
		post.img = pictures(call, "img").isEmpty() ? "" : "http://img.example/post/" + post.id + ".jpg";
		post.time = now();
		boardPosts.add(0, post);
		return ApiServer.reply(200, "发布成功", ApiServer.quote(String.valueOf(post.id)));
	}

	private String boardComments(ApiServer.Call call, Map<String, Object> me) {
		BoardPost post = boardPost(call.params.get("posts_id"));
		if (post == null) {
			return missing();
		}
		for (Board board : boards) {
			if (board.id == post.boardId) {
				board.seen.computeIfAbsent(me.get("user_id"), k -> new HashSet<Integer>()).add(post.id);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (BoardComment c : slice(post.comments, page(call))) {
			Map<String, Object> user = userById(c.userId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", String.valueOf(c.id));
			item.put("content", c.content);
			item.put("date_recorded", date(c.time, "yyyy-MM-dd HH:mm:ss"));
			item.put("nick_name", text(user, "nick_name"));
			item.put("avatar_thumb_img", text(user, "avatar_thumb_img"));
			item.put("dada_no", text(user, "dada_no"));
			item.put("vip", text(user, "vip"));
			item.put("title", post.title);
			item.put("comment_num", String.valueOf(post.comments.size()));
			list.add(item);
		}
		return ok(list);
	}

	private String boardComment(ApiServer.Call call, Map<String, Object> me) {
		BoardPost post = boardPost(call.params.get("posts_id"));
		if (post == null) {
			return missing();
		}
		if (value(call, "content").isEmpty()) {
			return ApiServer.reply(400, "请输入内容", "\"\"");
		}
		BoardComment c = new BoardComment();
		c.id = ++lastId;
		c.userId = me.get("user_id");
		c.content = value(call, "content");
		c.time = now();
		post.comments.add(c);
		return ApiServer.reply(200, "评论成功", "\"\"");
	}

	private String deleteBoardComment(ApiServer.Call call, Map<String, Object> me) {
		for (BoardPost post : boardPosts) {
			for (BoardComment c : post.comments) {
				if (String.valueOf(c.id).equals(call.params.get("posts_comment_id"))) {
					if (!c.userId.equals(me.get("user_id"))) {
						return ApiServer.reply(403, "只能删除自己的评论", "\"\"");
					}
					post.comments.remove(c);
					return ApiServer.reply(200, "删除成功", "\"\"");
				}
			}
		}
		return ApiServer.reply(404, "评论不存在", "\"\"");
	}

	private BoardPost boardPost(String id) {
		for (BoardPost post : boardPosts) {
			if (String.valueOf(post.id).equals(id)) {
				return post;
			}
		}
		return null;
	}

	// ---- helpers ----

	private Map<String, Object> userById(Object id) {
		for (Map<String, Object> user : server.usersByToken.values()) {
			if (String.valueOf(user.get("user_id")).equals(String.valueOf(id))) {
				return user;
			}
		}
		return null;
	}

	/** Pictures sent as base64 form fields name[0], name[1] ... (type=base64). */
	private static List<byte[]> pictures(ApiServer.Call call, String name) {
		List<byte[]> pictures = new ArrayList<byte[]>();
		for (int i = 0; call.params.containsKey(name + "[" + i + "]"); i++) {
			pictures.add(Base64.getMimeDecoder().decode(call.params.get(name + "[" + i + "]")));
		}
		return pictures;
	}

	private static <T> List<T> slice(List<T> all, int page) {
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static int page(ApiServer.Call call) {
		try {
			return Math.max(1, Integer.parseInt(value(call, "page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static String value(ApiServer.Call call, String name) {
		String value = call.params.get(name);
		return value == null ? "" : value.trim();
	}

	private static String text(Map<String, Object> user, String field) {
		return user == null || user.get(field) == null ? "" : String.valueOf(user.get(field));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String date(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	private static String ok(Object info) {
		return ApiServer.reply(200, "ok", ApiServer.toJson(info));
	}

	private static String missing() {
		return ApiServer.reply(404, "内容不存在", "\"\"");
	}
}
