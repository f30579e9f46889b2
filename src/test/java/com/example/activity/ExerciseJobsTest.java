/*
 * Runs the activity (活动) screens end to end against the server: signing up from the details
 * screen, the paged list of one's own sign-ups, and detail screens that only show their intent
 * extras. Each test makes its own account or data keyed by nanoTime, so runs do not collide. The
 * helpers open a screen and check its text, tap the sign-up button and wait for a given toast, and
 * post sign-ups straight to the server.
 */
package com.example.activity;

import static com.example.demo.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.example.ab.AbImageCache;
import com.example.data.News;
import com.example.demo.*;
import com.example.hfdemo.R;
import com.example.util.*;
import com.obrovel.activity.WebActivity;
import net.sf.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import java.io.*;
import java.lang.ref.SoftReference;

public class ExerciseJobsTest extends AppTestCase {

	/**
	 * Signs uid up for activity aid through the server's signUrl, without any screen; the result
	 * string is not checked.
	 */
	private static String signUp(int type, String uid, int aid) {
		return JsonUtill.getResult(MyUrl.signUrl, json("type", type, "uid", uid, "aid", aid));
	}

	/**
	 * Returns the button's label once the toast has shown, so a caller can check that 报名 and 已报名
	 * swap.
	 */
	private static String tap(Activity a, String toast) {
		a.findViewById(R.id.active_baoming).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return ((TextView) a.findViewById(R.id.active_baoming)).getText().toString();
	}

	/**
	 * Each expected string must occur in all the text of the new screen; when one is missing, the
	 * assert message shows that text.
	 */
	private static Activity start(Class<? extends Activity> c, Intent intent, String... shown) {
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		String text = screenText(a.getWindow().getDecorView());
		for (String s : shown)
			assertTrue(text, text.contains(s));
		return a;
	}

	@Test
	public void signUpThenMyActivitiesPageAndCancel() {
		String uid = "s" + System.nanoTime();
		assertEquals("success", JsonUtill.getResult(MyUrl.addUser, json("id", uid, "password", "pw")));
		JSONArray news = JsonUtill.getJsons(MyUrl.downNews, json("type", 2));
		// Nine sign-ups made ahead, to the first nine type-2 news items, so with the one made from
		// the screen the list holds ten, a full first page.
		for (int i = 0; i < 9; i++)
			signUp(0, uid, news.getJSONObject(i).getInt("id"));
		MainActivity m = signIn(uid, "pw");
		JSONObject n = JsonUtill.getJsons(MyUrl.downNews, json("type", 1)).getJSONObject(0);
		waitFor(() -> screenText(m.findViewById(R.id.main_content)).contains("活动"));
		click(m.findViewById(R.id.main_content), "活动");
		ListView list = (ListView) ((ViewGroup) m.findViewById(R.id.activity_main_pager)).getChildAt(1).findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() > 2);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = shadowOf(m).getNextStartedActivity();
		Activity first = start(ExerciseDetailsActivity.class, intent, n.getString("title"), n.getString("place"), "报名");
		// Opened before either tap, this second screen on the same intent sends its tap after the
		// first one has signed up; it gets 已经报名 and still ends showing 已报名.
		Activity second = start(ExerciseDetailsActivity.class, intent);
		assertEquals("已报名", tap(first, "报名成功"));
		assertEquals("已报名", tap(second, "已经报名"));

		Activity a = Robolectric.buildActivity(MyExerciseListActivity.class).setup().get();
		ListView mine = (ListView) a.findViewById(R.id.mListView);
		// Ten rows between the header and footer: the nine sign-ups plus the one made from the
		// screen.
		waitFor(() -> mine.getCount() - 2 == 10);
		scrollToEnd(mine);
		// The second page is empty, which the screen reports with this toast.
		waitFor(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
		signUp(0, uid, news.getJSONObject(9).getInt("id"));
		scrollToEnd(mine);
		// The row to open is searched for, because its place depends on the server's order.
		waitFor(() -> mine.getCount() - 2 == 11); // the empty page is asked for again
		int row = 1;
		while (((News) mine.getItemAtPosition(row)).getId() != n.getInt("id"))
			row++;
		mine.performItemClick(null, row, 0);
		// Opened from my list, the details already show 已报名, and tapping cancels and turns the
		// label back to 报名.
		assertEquals("报名", tap(start(ExerciseDetailsActivity.class, shadowOf(a).getNextStartedActivity(), n.getString("title"), "已报名"), "取消报名成功"));
	}

	@Test
	public void detailScreensShowTheirExtras() {
		start(BenefitMessageDetailActivity.class, new Intent().putExtra("title", "T1").putExtra("time", "D1")
				.putExtra("content", "<b>C1</b>").putExtra("userName", "N1"), "T1\nN1\nD1\nC1\n");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The shown bitmap must be this very object, so the image comes from AbImageCache under
		// key i2 and not from a download.
		AbImageCache.imageCache.put("i2", new SoftReference<Bitmap>(bitmap));
		Activity a = start(ShujiFengcaiDetailsActivity.class, new Intent().putExtra("title", "T2").putExtra("time", "D2")
				.putExtra("content", "C2").putExtra("image", "i2"), "T2\nD2\nC2");
		assertSame(bitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.active_bg)).getDrawable()).getBitmap());
		// An image key missing from the cache still leaves the title on screen.
		start(ShujiFengcaiDetailsActivity.class, new Intent().putExtra("title", "T4").putExtra("image", "not cached"), "T4");
		Intent lost = new Intent().putExtra("userName", "N3").putExtra("time", "D3").putExtra("avatar", "u3.png");
		a = start(LostCommentActivity.class, lost, "N3\nD3");
		// Without an image extra, the photo view is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.home_photo_item_photo).getVisibility());
		View photo = start(LostCommentActivity.class, lost.putExtra("image", "a1.png")).findViewById(R.id.home_photo_item_photo);
		// With a1.png the photo arrives later, as a background 480 pixels wide.
		waitFor(() -> photo.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) photo.getBackground()).getBitmap().getWidth() == 480);
		// With no intent the web screen loads a fixed default page; with a url extra it loads
		// exactly that url.
		a = start(WebActivity.class, null);
		assertTrue(shadowOf((WebView) a.findViewById(R.id.myWebView)).getLastLoadedUrl().startsWith("http://mp.weixin.qq.com/"));
		a = start(WebActivity.class, new Intent().putExtra("url", MyUrl.baseUrl + "page.html"));
		assertEquals(MyUrl.baseUrl + "page.html", shadowOf((WebView) a.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void jsonLibDemoPrintsWhatItsCommentSays() {
		// Captures System.out while the demo's main runs, and restores the real stream before
		// asserting.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		com.easemob.chatuidemo.adapter.Test.main(null);
		System.setOut(out);
		assertEquals("===\n===\n测试\n", printed.toString());
	}
}
