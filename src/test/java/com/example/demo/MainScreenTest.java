/*
 * Drives MainActivity's drawer menu and its home screen. Each menu entry either replaces the
 * fragment in main_content or starts another activity, and the home shows a server-fed image
 * carousel, a refresh button and two news tabs. menu is the shared path: it taps the content's
 * button, advances the drawer until it is open, taps the entry, advances it until closed and
 * returns the fragment now shown. Tests compare the screen with what JsonUtill fetches straight
 * from the stub server.
 */
package com.example.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;
import com.example.hfdemo.R;
import com.example.util.*;
import net.sf.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

	/** Opens the menu with the screen's button, taps the entry; returns the screen shown. */
	public static Fragment menu(MainActivity m, String button, String entry) {
		DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.main_drawer);
		View menu = m.findViewById(R.id.main_menu);
		click(m.findViewById(R.id.main_content), button);
		// The drawer slides by scroller and nothing draws frames, so each check calls
		// computeScroll to move it on.
		waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(menu); });
		click(menu, entry);
		waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(menu); });
		return m.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	public static JSONObject json(Object... kv) {
		// Takes keys and values in alternating pairs; an odd number of arguments throws
		// ArrayIndexOutOfBoundsException at the last key.
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put(kv[i], kv[i + 1]);
		return j;
	}

	@Test
	public void menuEntriesShowTheirScreens() {
		MainActivity m = signIn("1001", "123456");
		// Counted while the home is still shown, so that the check after leaving it can prove its
		// carousel thread ended.
		long carousels = carouselThreads();
		waitFor(() -> "李四".equals(MyCaches.friendsMap.get("1002")) && "王五".equals(MyCaches.friendsMap.get("1003")));
		String shown = ""; // 心灵代码, 成长坐标, 学习部落: NewsJobsTest
		for (String entry : new String[] { "交流空间", "湖畔", "原点资讯" }) {
			// The button's text depends on the screen shown, 返回 after 交流空间 and 菜单 otherwise; shown
			// is updated inside the argument list, after the button has been chosen from its old
			// value.
			menu(m, shown.equals("交流空间") ? "返回" : "菜单", shown = entry);
			waitFor(() -> screenText(m.findViewById(R.id.main_content)).contains(entry));
		}
		waitFor(() -> carouselThreads() == carousels); // the home left behind stopped its carousel
		// Pairs of a menu entry and the start of the activity class name it must launch.
		String[] o = { "失物招领", "LostAndFound", "实用信息", "HelpInfo", "闲暇时光", "Hoppy", "课程表", "Course",
				"我的预约", "Book", "已报名", "MyExerciseList", "消息", "FriendMessage", "添加好友", "AddFriend",
				"交流天地", "TieZi", "修改资料", "InformationEdit" };
		for (int i = 0; i < o.length; i += 2) {
			menu(m, "菜单", o[i]);
			// peek leaves the intent queued, so the getNextStartedActivity below consumes it and
			// the next entry is checked against its own intent.
			assertTrue(o[i], shadowOf(m).peekNextStartedActivity().getComponent().getClassName().endsWith(o[i + 1] + "Activity"));
			// Only the second pair (实用信息, i == 2) must carry newsType 15; every other intent has
			// no such extra and reads the default 0.
			assertEquals(i == 2 ? 15 : 0, shadowOf(m).getNextStartedActivity().getIntExtra("newsType", 0));
		}
	}

	@Test
	public void homeCarouselAndNewsTabs() {
		MainActivity m = signIn("1001", "123456");
		View home = m.findViewById(R.id.main_content);
		ViewPager vp = (ViewPager) m.findViewById(R.id.vp);
		TextView tv = (TextView) m.findViewById(R.id.title);
		JSONArray c = JsonUtill.getJsons(MyUrl.downYdzx, null);
		waitFor(() -> image(vp) != null && image(vp).getWidth() == 480); // the server's 160x100, fit in 480x480
		// The shown title belongs to the server's item at the pager's current index.
		assertEquals(c.getJSONObject(vp.getCurrentItem()).get("title"), tv.getText().toString());
		int next = vp.getCurrentItem() + 1; // advances after 3 s, its dot follows
		waitFor(() -> tv.getText().toString().equals(c.getJSONObject(next).get("title")));
		// Page k's dot is child k + 1 of the title's parent, one child coming before the dots.
		View dot = ((ViewGroup) tv.getParent()).getChildAt(next + 1);
		assertEquals(R.drawable.dot_focused, shadowOf(dot.getBackground()).getCreatedFromResId());
		// Swipes through the remaining pages one at a time; the title follows each one.
		for (int i = next + 1; i < c.size(); i++) {
			swipe(vp);
			assertEquals(c.getJSONObject(i).get("title"), tv.getText().toString());
		}
		// A reload is detected by a new Bitmap object in the first page, not by its pixels.
		Bitmap before = image(vp);
		click(home, "刷新");
		assertEquals("正在刷新", ShadowToast.getTextOfLatestToast());
		waitFor(() -> image(vp) != before);

		ViewPager tabs = (ViewPager) m.findViewById(R.id.activity_main_pager);
		assertEquals(2, tabs.getAdapter().getCount());
		click(home, "活动");
		for (int type = 0; type < 2; type++) {
			// Takes the pager's children in page order: child 0 is tab 0, child 1 is tab 1.
			View page = tabs.getChildAt(type);
			for (Object row : JsonUtill.getJsons(MyUrl.downNews, json("type", type)))
				waitFor(() -> screenText(page).contains(((JSONObject) row).getString("title")));
			// Only the second tab's rows show a signed-up count.
			assertEquals(type == 1, screenText(page).contains("人报名"));
		}

		String url = MyUrl.downYdzx; // the carousel's server is out: a new home keeps its cached titles
		MyUrl.downYdzx = MyUrl.baseUrl + "offline";
		try {
			menu(m, "菜单", "原点资讯");
			// drainQueue waits until the carousel's failed request and its update have run, so the
			// title read below is final.
			drainQueue();
		} finally {
			// MyUrl.downYdzx is static, so it has to be restored even when the menu step fails, or
			// later tests would load from the dead address.
			MyUrl.downYdzx = url;
		}
		// With no answer from the server, the new home shows the first title it cached earlier.
		assertEquals(c.getJSONObject(0).get("title"), ((TextView) m.findViewById(R.id.title)).getText().toString());
	}

	/** Threads of a scheduled executor, as the carousel's. */
	private static long carouselThreads() {
		// Counts threads named pool-* whose stack mentions DelayedWorkQueue, the scheduled
		// executor's queue; a thread busy in a task at that instant is not counted.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getName().startsWith("pool-")
				&& java.util.Arrays.toString(e.getValue()).contains("DelayedWorkQueue")).count();
	}

	private static Bitmap image(ViewPager pager) {
		// Null until the first page has a bitmap background; callers compare Bitmap objects to
		// notice reloads.
		View v = pager.getChildAt(0);
		return v != null && v.getBackground() instanceof BitmapDrawable ? ((BitmapDrawable) v.getBackground()).getBitmap() : null;
	}

	/** A finger drag to the left, once the pager's last move has ended. */
	private static void swipe(View v) {
		// Advancing the scroller for 700 ms lets the previous page change finish, so the new drag
		// starts from rest.
		long end = System.currentTimeMillis() + 700;
		waitFor(() -> { v.computeScroll(); return System.currentTimeMillis() > end; });
		long t = SystemClock.uptimeMillis();
		// Action codes 0, 1 and 2 are DOWN, UP and MOVE; x runs from 90% to 9% of the width in 90
		// ms, along the vertical middle.
		for (int i = 0; i <= 9; i++) // down, moves, up
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? 0 : i == 9 ? 1 : 2, v.getWidth() * (0.9f - i * 0.09f), v.getHeight() / 2, 0));
	}
}
