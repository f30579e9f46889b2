/*
 * Gives every test the same runner, screen qualifiers and stub server, plus helpers that act like
 * a user and wait like a device. Most helpers rest on waitFor, which alternates advancing the main
 * looper's clock with real sleeps, so that background HTTP threads and main-thread callbacks both
 * make progress; pause, drainQueue and signIn are built on it. click and screenText walk the view
 * tree from a given root and skip invisible views, so tests address widgets by the text they show.
 * holdQueue and drainQueue put marker items on AbHttpQueue to block it, or to wait for what was
 * queued before them.
 */
package com.example.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.User;
import com.example.hfdemo.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app runs under Robolectric against the stub server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() {
		stubserver.StubServer.start();
	}

	/** Types the account and password into LoginActivity's form and taps 登录. */
	public static void logIn(LoginActivity login, String uid, String paw) {
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.userpwd)).setText(paw);
		click(login.getWindow().getDecorView(), "登录");
	}

	/**
	 * Signs out (as the menu's 退出登录 does), then in through the form with a finger (touch mode,
	 * storage mounted); the MainActivity it starts, once its friends list has loaded.
	 */
	public static MainActivity signIn(String uid, String paw) {
		// Logging out first keeps credentials remembered by an earlier test from signing in
		// automatically, which would skip the form this method fills.
		MyApplication.getInstance().logout();
		// Set before the LoginActivity is built, so the app sees touch mode and mounted storage
		// from its first lifecycle call on.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, uid, paw);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Compared by reference: MainActivity's load has to replace the list with a new object,
		// and if it filled the old one in place the wait would time out.
		ArrayList<User> before = MyCaches.friendsList;
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> MyCaches.friendsList != before);
		return main;
	}

	/**
	 * Runs the main looper until the condition holds, while the app's worker threads do their
	 * requests; the looper's clock moves on with the time waited, so delayed messages run too.
	 */
	public static void waitFor(BooleanSupplier done) {
		// The 15 s deadline is wall-clock time, independent of the looper's clock, which idleFor
		// moves on.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Moves the looper's clock by 20 ms and runs every message due by then, so the
			// condition is checked only after at least one slice has run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				// The real sleep gives worker threads time to finish their requests and post
				// results back to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Scrolls a list to its end as a finger does: slow drags up, each resting before it lifts (no
	 * fling), at least one, until the last row shows.
	 */
	public static void scrollToEnd(AbsListView list) {
		// n == 0 forces one drag even when the last row already shows; the cap of 20 drags ends
		// the loop on a list that never reaches its end.
		for (int n = 0; n == 0 || n < 20 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f, from = list.getHeight() * 0.9f, to = list.getHeight() * 0.1f;
			// Thirteen events: a down at i = 0, moves at 1 to 11 and an up at 12. y runs from 90%
			// to 10% of the height over i = 0..10 (min caps it), and event times are 0, 50, …,
			// 500, then 850 and 900 ms. The finger therefore rests at the top for 350 ms, and the
			// lift carries almost no velocity.
			for (int i = 0; i <= 12; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + (i >= 11 ? 300 : 0), action, x,
						from + (to - from) * Math.min(i, 10) / 10, 0));
			}
			pause(50);
		}
	}

	/** Holds AbHttpQueue's worker, as a slow server would, until the returned latch counts down. */
	public static CountDownLatch holdQueue() throws InterruptedException {
		// taken signals that the worker has entered get(); gate keeps it there until the caller
		// counts it down.
		CountDownLatch taken = new CountDownLatch(1), gate = new CountDownLatch(1);
		AbHttpItem slow = new AbHttpItem();
		slow.callback = new AbHttpCallback() {
			public void get() {
				taken.countDown();
				// An interrupt ends the wait early and is swallowed, which releases the worker as
				// a countdown would.
				try { gate.await(); } catch (InterruptedException e) { }
			}
			public void update() { }
		};
		AbHttpQueue.getInstance().download(slow);
		// Returns only once the worker is actually running the slow item, so the caller knows it
		// is occupied before queueing more.
		taken.await();
		return gate;
	}

	/** Waits until what AbHttpQueue holds now has run, each update() included. */
	public static void drainQueue() {
		// A one-element array, because the anonymous callback and the lambda can only share an
		// effectively final holder.
		boolean[] done = { false };
		AbHttpItem last = new AbHttpItem();
		last.callback = new AbHttpCallback() {
			public void get() { }
			public void update() { done[0] = true; }
		};
		// Its update sets the flag; waitFor keeps the main looper turning meanwhile, so results
		// posted to the main thread can run.
		AbHttpQueue.getInstance().download(last);
		waitFor(() -> done[0]);
	}

	/** Lets the app run for that many milliseconds. */
	public static void pause(long millis) {
		// Waiting on the clock through waitFor keeps the looper and the workers running for the
		// whole time, not just a sleep.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** The texts a user reads on screen, in view order, one per line. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** Taps the visible clickable view that shows this text, as a user would. */
	public static void click(View root, String text) {
		// find returns the first match in depth-first view order, so when two views show the same
		// text the earlier one in the tree is tapped.
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no view shows " + text + " in:\n" + screenText(root));
		v.performClick();
	}

	private static View find(View v, String text) {
		// An invisible or gone view prunes its whole subtree, just as a user couldn't see its
		// children.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Only clickable TextViews match, Buttons included since they extend TextView, and the
		// text must be equal in full; a substring won't do.
		if (v.isClickable() && v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped; an EditText contributes what has been typed into it.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
