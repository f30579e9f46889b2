/*
 * Checks the appointment screen against the server as user 1001: ten fresh appointments fill the
 * first page, scrolling to the end loads the next page, and two quick cancels both go through. The
 * nanoTime mark keeps this run's themes apart from older data.
 */
package com.example.activity;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.example.data.Appointment;
import com.example.demo.AppTestCase;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BookActivityTest extends AppTestCase {

	/**
	 * Asks the server directly for one page of user 1001's appointments, the same query the screen
	 * uses.
	 */
	private JSONArray serverPage(int page) {
		return JsonUtill.getJsons(MyUrl.downAppointment, JSONObject.fromObject("{uid:'1001',currentPage:" + page + "}"));
	}

	@Test
	public void listsLoadsMoreAndCancels() {
		signIn("1001", "123456");
		String mark = "预约" + System.nanoTime() + "-";
		for (int i = 0; i < 10; i++) { // a full first page of this user's newest appointments
			Appointment at = new Appointment();
			at.setUid("1001");
			at.setTheme(mark + i);
			assertEquals("success", JsonUtill.getResult(MyUrl.addAppointment, JsonUtill.toJson(at)));
		}
		// Taken before the screen opens, so it counts page 2 as the load-more will receive it.
		int older = serverPage(2).size();
		BookActivity book = Robolectric.buildActivity(BookActivity.class).setup().get();
		ListView list = book.findViewById(R.id.booking_listView);
		waitFor(() -> screenText(list).contains(mark + 9));
		assertTrue(screenText(list).startsWith("咨询主题：\n" + mark + 9 + "\n预约时间：\n地点：\n老师：\n咨询人：\n提交时间：\n状态：\n审核中\n"));
		assertEquals(10, list.getAdapter().getCount() - 2); // less the refresh header and load-more footer
		scrollToEnd(list);
		// The footer's load-more appends page 2 after the ten rows of page 1.
		waitFor(() -> list.getAdapter().getCount() - 2 == 10 + older);
		list.setSelection(0);
		pause(20);
		// With the list at the top, child 0 is the refresh header, so child 2 is the second
		// appointment, mark 8.
		assertTrue(screenText(list.getChildAt(2)).contains(mark + 8));
		for (int row = 1; row <= 2; row++) // two cancelled before either reply comes
			list.getChildAt(row).findViewById(R.id.booking_item_button).performClick();
		// Both cancels are applied, so the count drops from 10 + older to 8 + older.
		waitFor(() -> list.getAdapter().getCount() - 2 == 8 + older);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		pause(20);
		assertFalse(screenText(list).contains(mark + 9) || screenText(list).contains(mark + 8) || screenText(list).contains("取消成功"));
		assertTrue(screenText(list).contains(mark + 7));
		assertTrue(serverPage(1).toString().contains(mark + 7) && !serverPage(1).toString().contains(mark + 8));
	}
}
