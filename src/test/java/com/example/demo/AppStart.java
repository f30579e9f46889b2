/*
 * Starts the manifest's launcher activity as a device would, prints its texts and screenshots it
 * through show, and can go on to sign in with credentials from a system property. Both the launch
 * intent and the intent started after login name their activity by class name, which Class.forName
 * resolves. The same code therefore serves whichever activities the manifest and the login flow
 * pick.
 */
package com.example.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.widget.EditText;

import com.example.hfdemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (Robolectric), see README: the stub server starts, MyApplication is
 * created, the manifest's launcher activity starts, its texts are printed and a screenshot is
 * written to target/start.png; with -Dlogin=account:password it signs in through the form and
 * shows the next screen the same way (target/login.png). Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Unchecked, because Class.forName returns Class<?>; the launcher named in the manifest is
		// taken to be an Activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		show(activity, "target/start.png");
		String login = System.getProperty("login"); // account:password, typed into the form and sent with 登录
		// split(":") takes the account from before the first colon and the password from between
		// the first and second colons, so "a:b:c" signs in with password "b".
		if (login != null) {
			((EditText) activity.findViewById(R.id.username)).setText(login.split(":")[0]);
			((EditText) activity.findViewById(R.id.userpwd)).setText(login.split(":")[1]);
			click(activity.getWindow().getDecorView(), "登录");
			// Stops on either outcome: a started activity means success, a toast means refusal, so
			// a refused sign-in doesn't wait out waitFor's 15 s timeout.
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// No next activity means the sign-in was refused, so the login screen itself is
			// captured, with its error showing.
			if (next == null) {
				show(activity, "target/login.png");
				return;
			}
			Activity main = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			show(main, "target/login.png");
		}
	}

	private void show(Activity activity, String file) throws Exception {
		// Two seconds let network loads and images arrive before the texts are read and the screen
		// is drawn.
		pause(2000);
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + "\n" + screenText(screen));
		// The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
		// is what makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(file);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
