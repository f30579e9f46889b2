/*
 * Runs the post screens, 交流空间 in the main screen and TieZiActivity, against the server: page
 * loading with a pull-to-reload header and a load-more footer, comments shown under each post, a
 * tap on an avatar, and writing comments and replies. Posts are made straight through the server
 * with post, titled with a nanoTime mark so this run's rows can be found among older ones. The
 * static helpers are shared with PublishJobsTest.
 */
package com.example.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.example.adapter.TieZiListAdapter;
import com.example.data.TieZi;
import com.example.demo.*;
import com.example.hfdemo.R;
import com.example.util.*;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.concurrent.CountDownLatch;

/** Posts with their comments, reload, load more, avatar tap; comment and reply. */
public class PostJobsTest extends AppTestCase {

	/**
	 * Twelve events 20 ms apart: a down at y 50, then moves of 60 px each up to y 650, which also
	 * holds for the final up; action 0 is down, 1 up and 2 move.
	 */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : i == 11 ? 1 : 2, 100, 50 + Math.min(i, 10) * 60, 0));
	}

	/**
	 * Only rows now on screen are searched, so null means the post is not visible now, not that it
	 * is gone.
	 */
	static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.home_photo_item_titie);
			if (t != null && title.contentEquals(t.getText()))
				return lv.getChildAt(i);
		}
		return null;
	}

	/**
	 * Builds the body from key, value pairs and fails when the server answers wrong.
	 */
	private static void post(String path, Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put(kv[i], kv[i + 1]);
		assertNotEquals("wrong", JsonUtill.getResult(path, j));
	}

	static void waitForLines(ListView lv, String title, String lines) {
		waitFor(() -> row(lv, title) != null && screenText(row(lv, title).findViewById(R.id.pinlun)).equals(lines));
	}

	@Test
	public void postsWithCommentsReloadLoadMoreAndAvatar() throws Exception {
		MainActivity main = signIn("1001", "123456");
		String f = "帖" + System.nanoTime() % 100000 + "-";
		// Eleven posts, one more than a page, so the oldest, f + 0, only comes with load more.
		for (int i = 0; i <= 10; i++)
			post(MyUrl.addWord, "type", 0, "uid", "1002", "content", f + i);
		CountDownLatch gate = holdQueue(); // a slow server: 交流空间 is left before its posts come
		MainScreenTest.menu(main, "菜单", "交流空间");
		MainScreenTest.menu(main, "返回", "原点资讯");
		gate.countDown();
		// Runs the answer that was held while the screen was left, before the screen is opened
		// again.
		drainQueue();
		MainScreenTest.menu(main, "菜单", "交流空间");
		ListView lv = (ListView) main.findViewById(R.id.mListView);
		waitFor(() -> lv.isShown() && row(lv, f + 10) != null);
		assertEquals("交流空间", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertEquals(12, lv.getCount()); // page 1: ten posts between the pull header and the footer

		// Item 1 is the newest post, f + 10; user 1003 comments on it and shows as 王五.
		post(MyUrl.addComment, "type", 0, "content", "沙发", "userid", "1003", "touserid", "1002", "tzid", ((TieZi) lv.getItemAtPosition(1)).getTid());
		pull(lv);
		waitForLines(lv, f + 10, "王五:沙发\n");
		scrollToEnd(lv);
		// Waits for the load-more rows, then scrolls until the oldest post is on screen.
		waitFor(() -> lv.getCount() > 12);
		lv.setSelection(11);
		waitFor(() -> row(lv, f + 0) != null);

		row(lv, f + 0).findViewById(R.id.home_photo_item_avatar).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		// The avatar tap opens the poster's profile with uid 1002, which shows as 李四.
		assertEquals("1002", profile.getStringExtra("uid"));
		Activity info = Robolectric.buildActivity(FriendInformationActivity.class, profile).setup().get();
		assertTrue(screenText(info.getWindow().getDecorView()).contains("李四"));
	}

	@Test
	public void commentAndReplyStayUnderThePost() {
		signIn("1001", "123456");
		String title = "求助" + System.nanoTime() % 100000;
		post(MyUrl.addWord, "type", 0, "uid", "1003", "content", title);
		Activity a = Robolectric.buildActivity(TieZiActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> row(lv, title) != null);
		assertEquals("交流天地", ((TextView) a.findViewById(R.id.title)).getText().toString());
		EditText text = (EditText) a.findViewById(R.id.chat_content);
		TieZiListAdapter adapter = (TieZiListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// two comments; a reply to the first goes right under it; a reply to a reply keeps fid = the comment's plid
		String[][] steps = { { "-1", "评论:王五", "一楼" }, { "-1", "评论:王五", "二楼" }, { "0", "回复:张三", "回一楼" }, { "1", "回复:张三", "回回复" } };
		for (String[] s : steps) {
			int i = Integer.parseInt(s[0]);
			ListView pl = (ListView) row(lv, title).findViewById(R.id.pinlun);
			if (i < 0)
				row(lv, title).findViewById(R.id.home_photo_item_comment_count).performClick();
			else
				pl.performItemClick(pl.getChildAt(i), i, i);
			assertEquals(s[1], text.getHint().toString());
			if (i >= 0)
				assertEquals(((TieZi) lv.getItemAtPosition(1)).getPlList().get(0).getPlid(), adapter.newPl.getFid());
			text.setText(s[2]);
			ShadowToast.reset();
			click(a.getWindow().getDecorView(), "发送");
			waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		row(lv, title).findViewById(R.id.home_photo_item_comment_count).performClick();
		text.setText("三楼"); // sent, then another post's comment opened before the reply comes
		ShadowToast.reset();
		click(a.getWindow().getDecorView(), "发送");
		// Child 2 is another post's row; opening its panel must not move the pending comment to
		// that post.
		lv.getChildAt(2).findViewById(R.id.home_photo_item_comment_count).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Replies follow right after their comment in order, then come the later comments.
		String lines = "张三:一楼\n张三回复张三:回一楼\n张三回复张三:回回复\n张三:二楼\n张三:三楼\n";
		waitForLines(lv, title, lines);
		pull(lv);
		pause(1000);
		waitForLines(lv, title, lines); // as the server lists them
	}
}
