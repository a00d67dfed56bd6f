/*
 * Drives the square, post detail, publishing, replies, community boards, own-posts and
 * home-section screens end to end under Robolectric, against one ApiServer started for the whole
 * class. Helpers create users on the server with other, log one of them in through the real login
 * screen with login, and act for everyone else with direct form posts through call and publish.
 * Navigation always starts at the launcher and walks through the main screen and the Found tab,
 * and follow builds each next screen from the intent its predecessor recorded, so a click that
 * starts a screen must come before follow. waitUntil keeps the main looper running while server
 * replies arrive, and rows and row read list items from behind the XListView's header wrapper.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.follow;
import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnelix.data.CommonDataInfo;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.conventlift.xlistview.XListView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The square and the community boards, driven through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

	/**
	 * Set once by startServer and shared by every test and helper in this class.
	 */
	private static ApiServer server;
	/**
	 * Counter for unique phone numbers; it is static, so it keeps growing across all tests of the
	 * class and no two users collide.
	 */
	private static int phones;

	/**
	 * Runs once before any test, so server is set before a helper touches it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start();
	}

	/** A registered user of the stand-in, logged in on the login screen. */
	static Map<String, Object> login(String nick, int level) throws Exception {
		// Registers the user first, then types its phone and the password "secret" that other
		// registered into the login screen.
		Map<String, Object> user = other(nick, level);
		// The intent logIn returns is dropped, so every test reaches its screens fresh from the
		// launcher.
		StartTest.logIn((String) user.get("phone_number"), "secret");
		return user;
	}

	/** A registered user who is not the one logged in here. */
	static Map<String, Object> other(String nick, int level) {
		// The pre-increment makes the first number "1390000" + 1 = "13900001". The puts below go
		// into the map addUser returned, and the tests later read token, phone_number and dada_no
		// from that same map.
		Map<String, Object> user = server.addUser("1390000" + (++phones), "secret");
		user.put("nick_name", nick);
		user.put("step", 2);
		user.put("level", level);
		return user;
	}

	/** What another user does on another phone: one call to the stand-in. */
	static JSONObject call(Map<String, Object> user, String path, String... form) throws Exception {
		// Turns alternating name/value arguments into a form body: ("page", "1") gives "page=1",
		// and ("a", "x y", "b", "z") gives "a=x+y&b=z". Only values are URL-encoded, so names such
		// as "con_pic[0]" go as written. An odd number of arguments makes form[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// The path is appended to a fixed https base; the user's token travels in the TOKEN
		// header, which tells the server who acts.
		HttpURLConnection con = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("TOKEN", (String) user.get("token"));
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body has to be written and the stream closed before getInputStream sends the request
		// and reads the reply.
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			// The whole reply is parsed as one JSON object. An error status makes getInputStream
			// throw, and the exception reaches the test, or an AssertionError in followed and
			// seen.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Returns the "info" field of the create reply, which the tests use as the post's con_id. The
	 * fixed city is the text the square row shows in its del view.
	 */
	static String publish(Map<String, Object> user, String text) throws Exception {
		return call(user, "content/create", "con_text", text, "con_city", "北京市").getString("info");
	}

	/**
	 * setup() takes the screen through create, start and resume and makes it visible, so its views
	 * and first loads are ready.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list's own adapter, inside the XListView's header and footer wrapper. */
	static BaseAdapter rows(ListView list) {
		// The cast works only while the list has header or footer views; Android wraps the adapter
		// in HeaderViewListAdapter only then.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int index) {
		// With no convertView, the row is built fresh from the adapter's current data. Earlier row
		// views do not change, so the tests fetch a row again after each change.
		return rows(list).getView(index, null, list);
	}

	/** The confirm dialog's message, once it shows; then its first button is tapped. */
	static String confirm() throws InterruptedException {
		// Both checks are needed: a dialog without btn_confirm does not count, and the click must
		// wait until the confirm dialog exists.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
		// The message is read from the dialog after the click; its views stay reachable after
		// dismissal.
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** The launcher, its guide pages, then the main screen. */
	static Activity mainScreen() throws Exception {
		// This assumes a first start, so the guide shows; page 3 is the last of the four pages
		// StartTest checks.
		Activity splash = StartTest.launch();
		((ViewPager) splash.findViewById(R.id.vpager)).setCurrentItem(3);
		splash.findViewById(R.id.start).performClick();
		return follow(splash);
	}

	/** The screen one of the Found tab's entries opens. */
	static Activity fromFoundTab(int entry) throws Exception {
		Activity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_found)).performClick();
		// Lets the tab switch's queued work run, so the Found tab's entry views exist before one
		// is tapped.
		ShadowLooper.idleMainLooper();
		main.findViewById(entry).performClick();
		return follow(main);
	}

	/** The square, once it shows its posts. */
	static SquareActivity square() throws Exception {
		SquareActivity square = (SquareActivity) fromFoundTab(R.id.square);
		XListView list = (XListView) square.findViewById(R.id.xListView);
		// Waits for the first page of posts. A test with no posts on the server would time out
		// here after ten seconds.
		waitUntil(() -> rows(list).getCount() > 0);
		return square;
	}

	/** The detail of the square's first post, opened by a tap on its text. */
	static Square_ItemInfo_Activity detail(SquareActivity square) {
		XListView list = (XListView) square.findViewById(R.id.xListView);
		// Row 0 is the newest post, so the detail shows the post published last.
		row(list, 0).findViewById(R.id.pub_content).performClick();
		ShadowLooper.idleMainLooper();
		return (Square_ItemInfo_Activity) follow(square);
	}


	@Test
	public void theSquareListsPostsNewestFirstAndLoadsMore() throws Exception {
		Map<String, Object> writer = other("Bo", 1000);
		// Eleven posts with ten on the first page leave exactly one for the second page. Newest
		// first, row 0 is "post 11" and item 10 after loading more is "post 1".
		for (int i = 1; i <= 11; i++) {
			publish(writer, "post " + i);
		}
		login("An", 1000);
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);
		assertEquals(10, rows(list).getCount());
		View first = row(list, 0);
		assertEquals("post 11", ((TextView) first.findViewById(R.id.pub_content)).getText().toString());
		assertEquals("Bo", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals("北京市", ((TextView) first.findViewById(R.id.del)).getText().toString());
		assertEquals("赞", ((CheckBox) first.findViewById(R.id.item_zan)).getText().toString());
		assertEquals("评论", ((TextView) first.findViewById(R.id.item_comment)).getText().toString());

		// A tap on the footer asks for the next page; the count growing past 10 shows that the
		// page arrived.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> rows(list).getCount() > 10);
		assertEquals("post 1", ((SquareListBean) rows(list).getItem(10)).getCon_text());
	}

	@Test
	public void aLikeCountsOnceAndCanBeTakenBack() throws Exception {
		publish(other("Bo", 1000), "like me");
		login("An", 1000);
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);

		// zan_selected is the tap target, and item_zan shows the state: checked with the count "1"
		// after the like, unchecked with its label after the second tap.
		row(list, 0).findViewById(R.id.zan_selected).performClick();
		// The wait is on the bean's flag, because the row view is rebuilt from the bean, not
		// updated in place.
		waitUntil(() -> "Yes".equals(((SquareListBean) rows(list).getItem(0)).getHas_praise_done()));
		CheckBox zan = (CheckBox) row(list, 0).findViewById(R.id.item_zan);
		assertTrue(zan.isChecked());
		assertEquals("1", zan.getText().toString());

		row(list, 0).findViewById(R.id.zan_selected).performClick();
		waitUntil(() -> "No".equals(((SquareListBean) rows(list).getItem(0)).getHas_praise_done()));
		zan = (CheckBox) row(list, 0).findViewById(R.id.item_zan);
		assertFalse(zan.isChecked());
		assertEquals("赞", zan.getText().toString());
	}

	@Test
	public void followingAnAuthorShowsOnAllTheirPostsAndUnfollowingAsksFirst() throws Exception {
		Map<String, Object> writer = other("Bo", 1000);
		publish(writer, "one");
		publish(writer, "two");
		Map<String, Object> me = login("An", 1000);
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);

		// Both posts are Bo's, so following from row 0 and then waiting on row 1's flag shows that
		// the follow reaches every post of the author. followed checks the server's side too.
		row(list, 0).findViewById(R.id.attention).performClick();
		waitUntil(() -> "1".equals(((SquareListBean) rows(list).getItem(1)).getIs_followed()));
		waitUntil(() -> "1".equals(followed(me, 1)));

		// A tap on an already followed author opens a confirm dialog; confirm returns its message
		// and taps confirm, which unfollows.
		row(list, 1).findViewById(R.id.attention).performClick();
		assertEquals("确定取消关注吗？", confirm());
		waitUntil(() -> "0".equals(((SquareListBean) rows(list).getItem(0)).getIs_followed()));
		waitUntil(() -> "0".equals(followed(me, 0)));
		assertFalse("the token went as plain http", server.plainCalls.stream().anyMatch(path -> path.startsWith("relation/")));
	}

	/** Whether the stand-in says I follow the author of the square's n-th post. */
	private static String followed(Map<String, Object> me, int n) {
		// Lambdas passed to waitUntil are BooleanSupplier and cannot throw checked exceptions, so
		// failures are rethrown as AssertionError. It reads page 1 of the list as me, newest
		// first.
		try {
			return call(me, "content/getList", "page", "1").getJSONArray("info").getJSONObject(n).getString("is_followed");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aPostsDetailShowsItsLikersAndCommentsAndFollowsBackIntoTheSquare() throws Exception {
		Map<String, Object> writer = other("Bo", 1000);
		String id = publish(writer, "look");
		// Cy likes the post and Di comments on it, so the square row shows a comment count of "1"
		// and the detail shows likers.
		call(other("Cy", 1000), "content/zan", "con_id", id);
		call(other("Di", 1000), "content/addComment", "con_id", id, "content", "first");
		login("An", 1000);
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.item_comment)).getText().toString());

		Square_ItemInfo_Activity detail = detail(square);
		Intent intent = detail.getIntent();
		assertEquals(id, intent.getStringExtra("con_id"));
		XListView comments = (XListView) detail.findViewById(R.id.xListView);
		// Row 0 of the detail list is the post itself and each comment follows it, so 2 rows are
		// the post plus Di's one comment.
		waitUntil(() -> rows(comments).getCount() == 2);
		View post = row(comments, 0);
		assertEquals("look", ((TextView) post.findViewById(R.id.pub_content)).getText().toString());
		// zan_img shows because Cy liked the post; in the text-only test, with no likes, it stays
		// GONE.
		assertEquals(View.VISIBLE, post.findViewById(R.id.zan_img).getVisibility());
		assertEquals("first", ((TextView) row(comments, 1).findViewById(R.id.content_com)).getText().toString());
		row(comments, 1).findViewById(R.id.com_user_img).performClick();
		// A tap on a commenter's avatar starts a profile screen carrying that commenter's
		// nick_name.
		assertEquals("Di", shadowOf(detail).getNextStartedActivity().getStringExtra("nick_name"));

		post.findViewById(R.id.attention).performClick();
		// The detail puts the follow state into its result intent. The test hands that result to
		// the square with result code 1911, as on a return, and the square's bean takes it over.
		waitUntil(() -> "1".equals(shadowOf(detail).getResultIntent().getStringExtra("is_followed")));
		shadowOf(square).receiveResult(intent, 1911, shadowOf(detail).getResultIntent());
		assertEquals("1", ((SquareListBean) rows(list).getItem(0)).getIs_followed());
	}

	@Test
	public void aTextOnlyPostTakesACommentAReplyAndLosesMyDeletedComment() throws Exception {
		publish(other("Bo", 1000), "talk");
		login("An", 1000);
		Square_ItemInfo_Activity detail = detail(square());
		XListView list = (XListView) detail.findViewById(R.id.xListView);
		// No comments yet, so the list holds only the post row.
		waitUntil(() -> rows(list).getCount() == 1);
		View post = row(list, 0);
		assertEquals(View.GONE, post.findViewById(R.id.four_pic_gridview).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.mores_pic_gridview).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.one_pic).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.zan_img).getVisibility());
		EditText edit = (EditText) detail.findViewById(R.id.comment_edit);
		// Robolectric does not move focus by itself, so the edit box is made the current focus
		// before sending.
		shadowOf(detail).setCurrentFocus(edit);

		detail.findViewById(R.id.send_button).performClick();
		// Sending empty text only raises this toast; no comment is added.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		edit.setText("nice");
		detail.findViewById(R.id.send_button).performClick();
		waitUntil(() -> rows(list).getCount() == 2);
		// After a successful send the list gains the comment and the edit box is cleared.
		assertEquals("", edit.getText().toString());

		// Positions count the list's header first, so position 2 is adapter row 1, An's comment
		// "nice"; the hint switches to a reply to An.
		list.performItemClick(null, 2, 1);
		assertEquals("回复 An :", edit.getHint().toString());
		edit.setText("thanks");
		detail.findViewById(R.id.send_button).performClick();
		waitUntil(() -> rows(list).getCount() == 3);
		// The stored reply text starts with the reply prefix followed by the typed text.
		assertEquals("回复 An :thanks", ((Comment_FirstPage) rows(list).getItem(2)).getComment_text_com());

		// Row 1 is my own comment, so its delete button shows. Once it is deleted, the reply moves
		// up to row 1.
		View mine = row(list, 1);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.del).getVisibility());
		mine.findViewById(R.id.del).performClick();
		confirm();
		waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("回复 An :thanks", ((Comment_FirstPage) rows(list).getItem(1)).getComment_text_com());
	}

	@Test
	public void publishingBelowLevelSixAsksForAFullerProfile() throws Exception {
		// Level 4999 is refused here, while 5000 publishes in the next test.
		login("An", 4999);
		Activity square = fromFoundTab(R.id.square);
		square.findViewById(R.id.add_message).performClick();
		assertEquals("完善您的资料及相册，升级到6级才能发布动态", confirm());
		// Confirming the dialog opens the profile editor.
		assertEquals("com.valsato.convenientlift.person.EditSelfInfo_Activity",
				shadowOf(square).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPublishedPostShowsInTheSquare() throws Exception {
		login("Ed", 5000);
		Activity square = fromFoundTab(R.id.square);
		square.findViewById(R.id.add_message).performClick();
		// The publish screen may start after a queued step, so the test waits for its intent
		// before following it.
		waitUntil(() -> shadowOf(square).peekNextStartedActivity() != null);
		Square_Pub_Dynamic pub = (Square_Pub_Dynamic) follow(square);
		pub.findViewById(R.id.addDyna).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) pub.findViewById(R.id.pub_content)).setText("my trip");
		pub.findViewById(R.id.pub_img).performClick();
		File picture = File.createTempFile("trip", ".jpg");
		// Three bytes are enough; the picker result only needs an existing file.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// Answers the picker request the publish screen started with the file's URI, as a gallery
		// would; the grid then holds one picture.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		assertEquals(1, ((GridView) pub.findViewById(R.id.gridview)).getAdapter().getCount());
		pub.findViewById(R.id.addDyna).performClick();
		waitUntil(pub::isFinishing);
		// The publish screen finishes with result code 1092. The test delivers that to the square
		// with the publish screen's intent, as Android would on return.
		assertEquals(1092, shadowOf(pub).getResultCode());

		XListView list = (XListView) square.findViewById(R.id.xListView);
		shadowOf(square).receiveResult(pub.getIntent(), 1092, null);
		waitUntil(() -> "my trip".equals(((SquareListBean) rows(list).getItem(0)).getCon_text()));
		SquareListBean post = (SquareListBean) rows(list).getItem(0);
		assertEquals(1, post.getCon_pic_thumb().size());
		// The author's own post hides the follow button.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.attention).getVisibility());
	}

	@Test
	public void aPostsPicturesAndItsAuthorsPhotosOpenFullSize() throws Exception {
		Map<String, Object> writer = other("Bo", 1000);
		// Two pictures are sent as base64 form fields, and one photo goes to the author's album.
		call(writer, "content/create", "con_text", "pics", "type", "base64", "con_pic[0]", "AQID", "con_pic[1]", "AQID");
		call(writer, "photo/upload", "type", "base64", "img", "AAAA");
		login("An", 1000);
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);
		View post = row(list, 0);
		GridView grid = (GridView) post.findViewById(R.id.more_pic_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Position 1 is the second picture, so the viewer's counter reads "2/2"; moving the pager
		// to page 0 changes it to "1/2".
		grid.performItemClick(null, 1, 1);
		Activity big = follow(square);
		assertEquals(ShowSquare_BigImgActivity.class, big.getClass());
		assertEquals("2/2", ((TextView) big.findViewById(R.id.gall_num)).getText().toString());
		((ViewPager) big.findViewById(R.id.viewpager_localPicture_detail)).setCurrentItem(0);
		assertEquals("1/2", ((TextView) big.findViewById(R.id.gall_num)).getText().toString());

		post.findViewById(R.id.user_img).performClick();
		Activity profile = follow(square);
		assertEquals(NewSelfActivity.class, profile.getClass());
		ViewPager photos = (ViewPager) profile.findViewById(R.id.viewpager);
		// The album pager fills once the profile's photo list arrives; the one uploaded photo
		// gives one child.
		waitUntil(() -> photos.getChildCount() == 1);
		photos.getChildAt(0).performClick();
		Activity photo = follow(profile);
		assertEquals(Show_person_PhotoActivity.class, photo.getClass());
		assertEquals("1/1", ((TextView) photo.findViewById(R.id.gall_num)).getText().toString());
		((ViewPager) photo.findViewById(R.id.viewpager_localPicture_detail)).getChildAt(0).performClick();
		// A tap on the full-size photo closes the viewer.
		assertTrue(photo.isFinishing());
	}

	@Test
	public void repliesToMyPostsAreCountedListedAndMarkedSeen() throws Exception {
		Map<String, Object> me = login("An", 1000);
		String id = publish(me, "mine");
		// A comment by someone else on my own post counts as a new reply.
		call(other("Bo", 1000), "content/addComment", "con_id", id, "content", "hello An");
		SquareActivity square = square();
		XListView list = (XListView) square.findViewById(R.id.xListView);
		// The reply banner is added as a second header once the count arrives; index 1 of the
		// wrapped adapter is that banner.
		waitUntil(() -> list.getHeaderViewsCount() == 2);
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
		assertEquals("1条新消息", ((TextView) header.findViewById(R.id.ts_msg)).getText().toString());
		header.performClick();
		Activity replies = follow(square);
		assertEquals(ReplayListActivity.class, replies.getClass());
		ListView rows = (ListView) replies.findViewById(R.id.replay_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("hello An", ((CommonDataInfo) rows.getAdapter().getItem(0)).getString("comment_text"));

		// Tapping a reply starts the post's detail with its con_id and "botem" set to "true".
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(replies).getNextStartedActivity();
		assertEquals(id, detail.getStringExtra("con_id"));
		assertEquals("true", detail.getStringExtra("botem"));

		// Opening the reply list makes the server count these replies as seen, dropping num to
		// "0".
		waitUntil(() -> "0".equals(seen(me)));
	}

	/** How many replies to my posts the stand-in still counts as new. */
	private static String seen(Map<String, Object> me) {
		try {
			return call(me, "Content/getUserComments").getJSONObject("info").getString("num");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void boardsListTheirPostsAndAWriteableBoardTakesANewPostWithComments() throws Exception {
		login("An", 1000);
		Activity community = fromFoundTab(R.id.community);
		LinearLayout boards = (LinearLayout) community.findViewById(R.id.community_top_view);
		// The three boards come from the server. Board 2 opens a web page by its url extra, board
		// 1 is read-only without pub_page, and board 0 takes posts.
		waitUntil(() -> boards.getChildCount() == 3);
		assertEquals("车友交流", ((TextView) boards.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
		boards.getChildAt(2).findViewById(R.id.placard_click_view).performClick();
		String star = shadowOf(community).getNextStartedActivity().getStringExtra("url");
		assertEquals("http://app.example/placard/star", star);
		// Fetches the board's page to check that the URL serves that page.
		try (InputStream page = new URL(star).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>明星车主</title>"));
		}
		boards.getChildAt(1).findViewById(R.id.placard_click_view).performClick();
		Activity readOnly = follow(community);
		assertEquals(View.GONE, readOnly.findViewById(R.id.pub_page).getVisibility());

		boards.getChildAt(0).findViewById(R.id.placard_click_view).performClick();
		PlacardDetailActivity board = (PlacardDetailActivity) follow(community);
		assertEquals("车友交流", ((TextView) board.findViewById(R.id.title_name)).getText().toString());
		board.findViewById(R.id.pub_page).performClick();
		Activity pub = follow(board);
		pub.findViewById(R.id.pub_submit).performClick();
		// A post without a title only raises this toast.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.pub_title)).setText("Weekend drive");
		((EditText) pub.findViewById(R.id.pub_content)).setText("Who joins?");
		pub.findViewById(R.id.pub_submit).performClick();
		waitUntil(pub::isFinishing);

		XListView posts = (XListView) board.findViewById(R.id.xListView);
		// onRefresh is called directly to reload the board after the post screen finishes.
		board.onRefresh();
		waitUntil(() -> rows(posts).getCount() > 0
				&& "Weekend drive".equals(((CommonDataInfo) rows(posts).getItem(0)).getString("title")));
		// Position 1 is the first post after the list header.
		posts.performItemClick(null, 1, 0);
		PostDetailActivity post = (PostDetailActivity) follow(board);
		TextView title = (TextView) post.findViewById(R.id.title_text);
		waitUntil(() -> "Weekend drive".equals(title.getText().toString()));

		XListView comments = (XListView) post.findViewById(R.id.xListView);
		View more = comments.findViewById(R.id.xlistview_footer_content);
		// The comment list's footer hides once loading ends with nothing more to load.
		waitUntil(() -> more.getVisibility() == View.GONE);
		EditText edit = (EditText) post.findViewById(R.id.comment_edit);
		shadowOf(post).setCurrentFocus(edit);
		edit.setText("Me!");
		post.findViewById(R.id.send_button).performClick();
		// Sending adds my comment as row 0, and its delete button shows because it is mine.
		waitUntil(() -> rows(comments).getCount() == 1);
		View mine = row(comments, 0);
		assertEquals("Me!", ((TextView) mine.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.del).getVisibility());
		mine.findViewById(R.id.del).performClick();
		confirm();
		waitUntil(() -> rows(comments).getCount() == 0);
	}

	@Test
	public void aBoardPostThatIsGoneStopsItsList() throws Exception {
		login("An", 1000);
		// Opens a post by an id that has no post on the server; the list header turns INVISIBLE
		// once loading stops.
		PostDetailActivity post = open(PostDetailActivity.class, new Intent().putExtra("posts_id", "0"));
		View header = post.findViewById(R.id.xlistview_header_content);
		waitUntil(() -> header.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aUsersOwnPostsCanBeLikedAndMineDeletedPageByPage() throws Exception {
		Map<String, Object> me = login("An", 1000);
		// Eleven posts fill one page of ten plus one. The footer shows while a page remains and
		// hides after the 11th arrives.
		for (int i = 1; i <= 11; i++) {
			publish(me, "day " + i);
		}
		NewSelfActivity profile = open(NewSelfActivity.class,
				new Intent().putExtra("dada_no", String.valueOf(me.get("dada_no"))));
		waitUntil(() -> "day 11".equals(((TextView) profile.findViewById(R.id.desc)).getText().toString()));
		profile.findViewById(R.id.rl_dynamic).performClick();
		DynamicDetailActivity mine = (DynamicDetailActivity) follow(profile);
		assertEquals("An 的动态", ((TextView) mine.findViewById(R.id.title)).getText().toString());
		XListView list = (XListView) mine.findViewById(R.id.lv);
		waitUntil(() -> rows(list).getCount() == 10);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitUntil(() -> rows(list).getCount() == 11);
		assertEquals(View.GONE, footer.getVisibility());
		// The check fails if the server recorded a plain-http call under "userinfo/content/".
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.stream().anyMatch(path -> path.startsWith("userinfo/content/")));

		row(list, 0).findViewById(R.id.zan_selected).performClick();
		// Liking my own top post raises its con_zan_num to "1".
		waitUntil(() -> "1".equals(((SquareListBean) rows(list).getItem(0)).getCon_zan_num()));

		View top = row(list, 0);
		assertEquals(View.GONE, top.findViewById(R.id.attention).getVisibility());
		// Deleting the top post "day 11" leaves "day 10" on top with "0" likes, which shows that
		// the like went with the deleted post.
		top.findViewById(R.id.con_del).performClick();
		confirm();
		waitUntil(() -> "day 10".equals(((SquareListBean) rows(list).getItem(0)).getCon_text()));
		assertEquals("0", ((SquareListBean) rows(list).getItem(0)).getCon_zan_num());
	}

	@Test
	public void theHomeDynamicSectionListsPostersAndFiltersByGender() throws Exception {
		Map<String, Object> man = other("Fu", 3000);
		man.put("gender", "male");
		// Gives the man one label, which his row in the section shows as a tag.
		call(man, "label/addmylabel", "label_name", "摄影");
		publish(man, "from him");
		Map<String, Object> woman = other("Gi", 1000);
		woman.put("gender", "female");
		publish(woman, "from her");
		login("An", 1000);
		Activity main = mainScreen();
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.gd);
		// The home screen shows four blocks; the first one's trun entry opens the dynamic section.
		waitUntil(() -> blocks.getChildCount() == 4);
		blocks.getChildAt(0).findViewById(R.id.trun).performClick();
		Activity section = follow(main);
		assertEquals(DynamicSectionDetail.class, section.getClass());
		XListView list = (XListView) section.findViewById(R.id.lv_near);
		waitUntil(() -> rows(list).getCount() >= 2);
		// The newest poster comes first, so Gi's later post is row 0 and Fu is row 1.
		assertEquals("from her", ((CommonDataInfo) rows(list).getItem(0)).getString("rec_mom"));
		View him = row(list, 1);
		// The stored level 3000 shows as "Lv.4" in the row.
		assertEquals("Lv.4", ((TextView) him.findViewById(R.id.level_img)).getText().toString());
		ViewGroup labels = (ViewGroup) him.findViewById(R.id.ll_lable);
		assertEquals(1, labels.getChildCount());
		assertEquals("摄影", ((TextView) labels.getChildAt(0).findViewById(R.id.tag_btn)).getText().toString());

		// select_sex opens the filter and see_male applies it. The wait ends when row 0 is male,
		// and the loop then checks every row.
		section.findViewById(R.id.select_sex).performClick();
		section.findViewById(R.id.see_male).performClick();
		waitUntil(() -> "male".equals(((CommonDataInfo) rows(list).getItem(0)).getString("gender")));
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertEquals("male", ((CommonDataInfo) rows(list).getItem(i)).getString("gender"));
		}
		// A tap on a poster starts their profile.
		list.performItemClick(null, 1, 0);
		assertEquals(NewSelfActivity.class.getName(),
				shadowOf(section).getNextStartedActivity().getComponent().getClassName());
	}
}
