/*
 * Checks the login screen: the launcher resolves to it, an empty field is refused on the device,
 * the seeded account signs in, and a wrong password is reported. The tests go through
 * AppTestCase's logIn and signIn against the stub server and inspect the form, toasts, dialogs and
 * MyApplication's stored credentials.
 */
package com.example.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.hfdemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void launcherShowsTheLoginForm() {
		// The package name is written out here, so this test checks the manifest of that exact
		// package.
		Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.hfdemo");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		String text = screenText(open().getWindow().getDecorView());
		assertTrue(text, text.contains("登录") && text.contains("注册"));
	}

	@Test
	public void emptyFieldShowsErrorAndSendsNothing() {
		// Each pair leaves one field empty, and both must give the same error, on the account
		// field.
		for (String[] input : new String[][] { { "1001", "" }, { "", "123456" } }) {
			LoginActivity activity = open();
			logIn(activity, input[0], input[1]);
			assertEquals("亲,账号和密码不能为空哦!",
					((EditText) activity.findViewById(R.id.username)).getError().toString());
			// 300 ms give a request time to raise a dialog, a toast or the next screen; none of
			// them may appear.
			pause(300);
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(ShadowToast.getLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void seededAccountSignsInToMainActivity() {
		// signIn already asserts that MainActivity started; this checks the credentials it stored
		// and the user the server returned.
		signIn("1001", "123456");
		assertEquals("1001", MyApplication.getInstance().getUserName());
		assertEquals("123456", MyApplication.getInstance().getPassword());
		assertEquals("张三", MyCaches.user.getName());
	}

	@Test
	public void wrongPasswordShowsErrorOnAccount() {
		LoginActivity activity = open();
		logIn(activity, "1001", "bad");
		// The error is set only when the server's reply arrives, hence the wait; the toast is
		// checked only by its prefix.
		waitFor(() -> ((EditText) activity.findViewById(R.id.username)).getError() != null);
		assertEquals("账号密码错误", ((EditText) activity.findViewById(R.id.username)).getError().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账号密码错误"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused sign-in stores no password.
		assertNull(MyApplication.getInstance().getPassword());
	}
}
