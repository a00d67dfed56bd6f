package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.follow;
import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AccountApi;
import stub.ApiServer;

/** The account screens: log in, sign up, reset the password, profile, labels, invitations. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A user the server knows, put into the app as a login leaves it. */
	static Map<String, Object> loggedIn(String phone) throws Exception {
		Map<String, Object> user = ApiServer.start().addUser(phone, "secret1");
		DadaApplication app = (DadaApplication) RuntimeEnvironment.getApplication();
		app.setUser(new User((Integer) user.get("user_id"), (Integer) user.get("dada_no"), (String) user.get("token"),
				"", "", "", "", 1000));
		app.isLogin = true;
		return user;
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		ApiServer.start().addUser("13800000401", "oldpass1");
		Activity reset = Robolectric.buildActivity(FrogetPasswordActivity.class).setup().get();
		type(reset, R.id.txt_phone, "13800000401");
		click(reset, R.id.btn_verification_code);
		waitForToast("验证码已发送");
		assertTrue(((TextView) reset.findViewById(R.id.btn_verification_code)).getText().toString().endsWith("秒"));

		type(reset, R.id.txt_verification_code, AccountApi.sentCode("13800000401"));
		type(reset, R.id.txt_password, "newpass1");
		click(reset, R.id.btn_submit);
		waitForToast("密码修改成功");
		assertTrue(reset.isFinishing());
		assertEquals("newpass1", AccountApi.userByPhone("13800000401").get("password"));
	}

	@Test
	public void recommendedPeopleAreFollowedAndTheMainScreenOpens() throws Exception {
		Map<String, Object> user = loggedIn("13800000801");
		Activity interest = Robolectric.buildActivity(AddInterestActivity.class).setup().get();
		GridView grid = (GridView) interest.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("小雨", ((TextView) first.findViewById(R.id.username)).getText().toString());
		assertTrue(((CheckBox) first.findViewById(R.id.checkbox_is_add)).isChecked());

		grid.performItemClick(null, 0, 0);
		click(interest, R.id.btn_submit);
		waitForToast("关注成功");
		assertEquals(MainActivity.class, follow(interest).getClass());
		assertEquals(2, AccountApi.follows(user.get("user_id")).size());
	}
}
