/*
 * Exercises account flows end to end against the stub server: two-step registration with its field
 * checks and a taken id, automatic sign-in from remembered credentials, profile editing reached
 * from the sliding menu, and signing out. The private helpers type into fields, read their error
 * text, pick popup choices and drive the menu's slide. All of them rest on AppTestCase's click,
 * pause and waitFor, which turn the main looper while the app's worker threads make their
 * requests. Each test starts its own activities and checks results both on screen and in MyCaches
 * and MyApplication, which signIn resets by logging out first.
 */
package com.example.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.activity.InformationEditActivity;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.obrovel.activity.NewRegisterActivity;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestCase {

	private static String freshId() {
		// Builds an account id unlikely to clash with earlier runs: "9" followed by nanoTime
		// modulo 10^8, so nanoTime 123456789012 gives "956789012"; leading zeros of the remainder
		// are dropped, so the length can vary.
		return "9" + System.nanoTime() % 100000000;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		// Null when no error is set, so tests can assertNull the absence of an error as well as
		// compare its text.
		return e == null ? null : e.toString();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps the field, then the row showing choice in the popup it opens. */
	private static void pick(Activity a, int field, String choice) {
		// The popup is taken as the application's latest popup window, so this only works right
		// after this field has opened one.
		a.findViewById(field).performClick();
		pause(50);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
		pause(50);
		// Proves the chosen row was written back into the field that opened the popup.
		assertEquals(choice, ((TextView) a.findViewById(field)).getText().toString());
	}

	/** Opens the sliding menu, running the drawer's slide as drawing frames would. */
	private static void openMenu(MainActivity main) {
		// showMenu only starts the slide, and nothing draws frames here.
		main.getSlidingMenu().showMenu();
		// Fifty computeScroll calls, 20 ms apart (about one second), move the drawer's scroller to
		// its end, so the menu entries become visible to click's visibility check.
		for (int i = 0; i < 50; i++) {
			pause(20);
			main.findViewById(R.id.main_drawer).computeScroll();
		}
	}

	private static NewRegisterActivity openRegister() {
		// Registration is reached through the login screen's button, so the register screen gets
		// the intent and extras the app itself builds.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(root(login), "注册新账号");
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(NewRegisterActivity.class, next).setup().get();
	}

	private static void stepOne(NewRegisterActivity reg, String id, String pwd, String repeat) {
		type(reg, R.id.first_edit, id);
		type(reg, R.id.second_edit, pwd);
		type(reg, R.id.third_edit, repeat);
		// The caller checks afterwards whether step two's views appeared or an error was set on a
		// field.
		click(root(reg), "下一步");
		pause(50);
	}

	@Test
	public void registerThenSignIn() {
		String id = freshId();
		NewRegisterActivity reg = openRegister();
		stepOne(reg, id, "pw" + id, "pw" + id);
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) // back on step two: step one again
			reg.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		pause(50);
		// The activity stays open and step two's sex selector is gone, which shows that back
		// returned to step one instead of finishing.
		assertFalse(reg.isFinishing());
		assertNull(reg.findViewById(R.id.selectSex));
		stepOne(reg, id, "pw" + id, "pw" + id);
		type(reg, R.id.name, "赵六");
		pick(reg, R.id.selectSex, "女");
		pick(reg, R.id.selectyuanxi, "外国语学院");
		pick(reg, R.id.selectzhuanye, "英语");
		pick(reg, R.id.selectnianji, "2025");
		click(root(reg), "完成注册");
		// The registration request runs on a worker thread, and the screen finishes only once its
		// reply has been handled.
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		signIn(id, "pw" + id);
		assertEquals("赵六", MyCaches.user.getName());
		// One concatenation checks four fields that the sign-in fetched back from the server.
		assertEquals("外国语学院英语2025女", MyCaches.user.getDepartment() + MyCaches.user.getMajor()
				+ MyCaches.user.getGrade() + MyCaches.user.getSex());
	}

	@Test
	public void registerChecksAndTakenId() {
		NewRegisterActivity reg = openRegister();
		// Each of the first three calls leaves exactly one field empty, and the error must land on
		// that field.
		stepOne(reg, "", "a", "b");
		assertEquals("亲,你这项没填哦!", error(reg, R.id.first_edit));
		stepOne(reg, "1", "", "b");
		assertEquals("亲,你这项没填哦!", error(reg, R.id.second_edit));
		stepOne(reg, "1", "a", "");
		assertEquals("亲,你这项没填哦!", error(reg, R.id.third_edit));
		// Mismatched passwords put the error on the repeat field and keep the screen on step one.
		stepOne(reg, "1", "a", "b");
		assertEquals("亲,你这两项密码不一样！!", error(reg, R.id.third_edit));
		assertNull(reg.findViewById(R.id.selectSex));
		// Reuses an account that the other tests sign in with, so the server refuses it, and the
		// screen still finishes, with that toast.
		stepOne(reg, "1001", "other", "other");
		type(reg, R.id.name, "冒名");
		click(root(reg), "完成注册");
		waitFor(reg::isFinishing);
		assertEquals("用户已经存在,请联系管理员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticSignIn() {
		// signIn leaves the account and password remembered, so a fresh login screen shows no form
		// and starts MainActivity by itself.
		signIn("1002", "654321");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(again.findViewById(R.id.username));
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// A wrong remembered password makes the automatic attempt fail, so the form appears with
		// the account filled in and the error on it.
		MyApplication.getInstance().setPassword("stale");
		LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> refused.findViewById(R.id.username) != null);
		assertEquals("账号密码错误", error(refused, R.id.username));
		assertEquals("1002", ((EditText) refused.findViewById(R.id.username)).getText().toString());
		assertNull(shadowOf(refused).getNextStartedActivity());
		click(root(refused), "记住密码"); // unchecked: the next start shows the form with the account only
		logIn(refused, "1002", "654321");
		waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		// After a sign-in with the box unchecked, a new login screen fills in only the account,
		// not the password.
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("1002", ((EditText) form.findViewById(R.id.username)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.userpwd)).getText().toString());
	}

	@Test
	public void editProfile() {
		String id = freshId();
		// The user is created directly through the server's API, so this test covers only editing,
		// not registration.
		JSONObject u = new JSONObject();
		u.put("id", id);
		u.put("name", "钱七");
		u.put("password", "pw");
		u.put("sex", "男");
		// Only the fields set here exist; the department is added by the edit and the sex must
		// survive it.
		assertEquals("success", JsonUtill.getResult(MyUrl.addUser, u));
		MainActivity main = signIn(id, "pw");
		openMenu(main);
		click(root(main), "修改资料");
		Intent next = shadowOf(main).getNextStartedActivity();
		InformationEditActivity edit = Robolectric.buildActivity(InformationEditActivity.class, next).setup().get();
		type(edit, R.id.name, "钱八");
		pick(edit, R.id.selectyuanxi, "文学院");
		click(root(edit), "确认修改");
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Separately built activities don't hand results to each other, so receiveResult passes
		// the edit screen's result code to main by hand; main then refreshes the menu's name.
		assertEquals(1001, shadowOf(edit).getResultCode());
		shadowOf(main).receiveResult(next, 1001, null);
		assertEquals("钱八", ((TextView) main.findViewById(R.id.menu_name)).getText().toString());
		assertEquals("钱八文学院", MyCaches.user.getName() + MyCaches.user.getDepartment());
		JSONObject q = new JSONObject();
		q.put("uid", id);
		// Reads the user back from the server, which shows that the edit was stored and that the
		// untouched sex was kept.
		JSONObject stored = JsonUtill.getJson(MyUrl.downFriend, q);
		assertEquals("钱八文学院男", stored.getString("name") + stored.getString("department") + stored.getString("sex"));
	}

	@Test
	public void signOut() throws Exception {
		MainActivity main = signIn("1003", "111111");
		openMenu(main);
		click(root(main), "退出登录");
		assertNull(MyApplication.getInstance().getPassword());
		// After sign-out, sending through the chat manager has to throw; a send that returns
		// normally fails the test.
		boolean sent = true;
		try {
			EMChatManager.getInstance().sendMessage(EMMessage.createSendMessage(EMMessage.Type.TXT));
		} catch (Exception e) {
			sent = false;
		}
		assertFalse(sent);
		assertTrue(main.isFinishing());
		// Sign-out finishes main and starts a login screen with the account filled in.
		Intent next = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("1003", ((EditText) login.findViewById(R.id.username)).getText().toString());
		// 300 ms with no activity started shows that the login screen does not sign in
		// automatically after a sign-out.
		pause(300);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
