/*
 * Robolectric tests that sign in, open the news sections through the menu and the job screens, and
 * check their lists against news fetched straight from the server with the same request the app
 * sends. The helpers `news` and `list` give the expected items and the list shown on a pager page.
 * `pages` steps through a pager's tabs and checks each page against its news type. The tests cover
 * which type each tab lists, paging with the cache shown again on a slow network, and the
 * two-items-a-row adapter.
 */
package com.example.newActivity;

import static com.example.demo.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.example.adapter.PeopleListAdapter;
import com.example.data.News;
import com.example.demo.*;
import com.example.hfdemo.R;
import com.example.util.*;
import com.google.gson.reflect.TypeToken;
import com.obrovel.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.util.*;
import java.util.concurrent.CountDownLatch;

public class NewsJobsTest extends AppTestCase {

	/**
	 * Page `page` (1-based) of news type `type`, parsed with Gson; the TypeToken keeps the element
	 * type that `ArrayList<News>.class` would lose.
	 */
	private static ArrayList<News> news(int type, int page) {
		return JsonUtill.getGson().fromJson(JsonUtill.getJsons(MyUrl.downNews, json("type", type, "currentPage", page)).toString(),
				new TypeToken<ArrayList<News>>() {}.getType());
	}

	private static ListView list(FragmentManager fm, int page) {
		// This is the tag FragmentPagerAdapter gives the fragment of page `page` of the pager, so
		// the result is null until that page's fragment exists and its view is inflated.
		Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.activity_main_pager + ":" + page);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.mListView);
	}

	/** Tab i lists type base + i (seeded contents start with the tab's name), types 6 and 7 two a row. */
	private static void pages(FragmentManager fm, View root, int base, int... tabs) {
		// The pager must have exactly one page per tab button.
		assertEquals(tabs.length, ((ViewPager) root.findViewById(R.id.activity_main_pager)).getAdapter().getCount());
		for (int i = 0; i < tabs.length; i++) {
			root.findViewById(tabs[i]).performClick();
			int page = i;
			// `second` is the title of the second item on the first page of this tab's type.
			String tab = ((TextView) root.findViewById(tabs[i])).getText() + "：", second = news(base + i, 1).get(1).getTitle();
			// The list fills asynchronously, so the test polls until both the tab prefix and the
			// second title are shown.
			waitFor(() -> list(fm, page) != null && screenText(list(fm, page)).contains(tab) && screenText(list(fm, page)).contains(second));
			// Child 0 is not a news row, so child 1 is the first row. With types 6 and 7 that row
			// holds items 0 and 1 and shows `second` (true). With any other type, for example 2,
			// it holds item 0 only (false).
			assertEquals(base + i == 6 || base + i == 7, screenText(list(fm, page).getChildAt(1)).contains(second));
		}
	}

	@Test
	public void sectionsListTheirTypes() {
		MainActivity m = signIn("1001", "123456");
		for (int i = 0; i < 3; i++) {
			// The bases are 2 + 3i, so the three sections list types 2–4, 5–7 and 8–10. Only the
			// second section therefore has two-a-row tabs.
			Fragment all = menu(m, "菜单", new String[] { "心灵代码", "成长坐标", "学习部落" }[i]);
			pages(all.getChildFragmentManager(), all.getView(), 2 + 3 * i, R.id.activity_main_btn_first, R.id.activity_main_btn_second,
					R.id.activity_main_btn_third);
		}
		for (int type : new int[] { 15, 11, 0 }) {
			// A positive newsType opens HelpInfoActivity, whose four tabs list that type and the
			// next three (15 gives 15–18). Type 0 opens HoppyActivity, which is checked as types
			// 11–14.
			Class<? extends FragmentActivity> c = type > 0 ? HelpInfoActivity.class : HoppyActivity.class;
			ActivityController<? extends FragmentActivity> ac = Robolectric.buildActivity(c, new Intent().putExtra("newsType", type)).setup();
			if (type == 15)
				ac.recreate(); // as after a rotation: the restored pages keep their types
			FragmentActivity a = ac.get();
			pages(a.getSupportFragmentManager(), a.getWindow().getDecorView(), type > 0 ? type : 11, R.id.benefit_jiajiao,
					R.id.benefit_jianzhi, R.id.benefit_shixi, R.id.benefit_zhaopin);
		}
	}

	@Test
	public void loadMoreThenCachedSecondStart() throws Exception {
		MainActivity m = signIn("1001", "123456");
		ArrayList<News> p1 = news(2, 1), p2 = news(2, 2);
		FragmentManager fm = menu(m, "菜单", "心灵代码").getChildFragmentManager();
		// `getCount() - 2` leaves out the list's two rows that are not news, so this waits until
		// exactly page 1 is shown.
		waitFor(() -> list(fm, 0) != null && list(fm, 0).getCount() - 2 == p1.size());
		ListView list = list(fm, 0);
		scrollToEnd(list);
		// Scrolling to the end appends page 2.
		waitFor(() -> list.getCount() - 2 == p1.size() + p2.size());
		scrollToEnd(list);
		// A further scroll past page 2 must end in this toast.
		waitFor(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));

		// slow network: opened again, the section shows its SD cache (both pages) until its refresh answers
		CountDownLatch gate = holdQueue();
		FragmentManager again = menu(m, "菜单", "心灵代码").getChildFragmentManager();
		pause(1500);
		// The reopened section shows both pages before its refresh answers, so this count is `p1 +
		// p2`, not `p1`.
		assertEquals(p1.size() + p2.size(), list(again, 0).getCount() - 2);
		assertTrue(screenText(list(again, 0)).contains(p1.get(0).getTitle()));
		gate.countDown();
		// Once the held refresh answers, the list is replaced by page 1 only.
		waitFor(() -> list(again, 0).getCount() - 2 == p1.size());
	}

	@Test
	public void peopleListAdapterRows() {
		Activity a = Robolectric.setupActivity(Activity.class);
		// Page 1 of type 6 plus one item of type 7, so the adapter pairs items two to a row.
		ArrayList<News> data = news(6, 1);
		data.add(news(7, 1).get(0));
		PeopleListAdapter rows = new PeopleListAdapter(a, data, R.layout.chengzhang_item, new int[] { R.id.first_img_view,
				R.id.first_name, R.id.first_content, R.id.second_img_view, R.id.second_name, R.id.second_content });
		View row = rows.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.second_img_view);
		// The download sets the picture as the background, so the test waits for a BitmapDrawable
		// there.
		waitFor(() -> image.getBackground() instanceof BitmapDrawable);
		assertNull(image.getDrawable()); // the server's picture, no placeholder over it
		image.performClick();
		// The second picture of row 0 stands for item 1, so clicking it must start an activity
		// carrying item 1's title.
		assertEquals(data.get(1).getTitle(), shadowOf(a).getNextStartedActivity().getStringExtra("title"));
		// Row 1 is built into the reused view and pairs item 2 with an empty second cell, which
		// shows the placeholder texts.
		assertTrue(screenText(rows.getView(1, row, null)).endsWith(data.get(2).getContent() + "\n神秘人\n或许你就是下一个\n"));
		image.performClick(); // the reused row's empty cell opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
