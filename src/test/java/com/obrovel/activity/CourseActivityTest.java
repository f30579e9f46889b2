/*
 * Robolectric tests of CourseActivity's timetable, which has five day columns, Monday to Friday.
 * In each column child 0 is the day label and the course and free blocks follow. `open` signs in
 * and waits for the first load. `choose` sets the grade and major spinners and presses refresh.
 * The texts shown are compared with the server's courses, fetched directly by `expected`. A second
 * test checks that each block's height is a whole number of periods.
 */
package com.obrovel.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.example.demo.AppTestCase;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CourseActivityTest extends AppTestCase {

	/**
	 * The column ids, in the order `shown` and `expected` read them.
	 */
	private static final int[] DAYS = { R.id.monlinear, R.id.tueslinear, R.id.wednlinear, R.id.thurlinear, R.id.frilinear };
	private CourseActivity course;

	private void open() {
		signIn("1001", "123456");
		course = Robolectric.buildActivity(CourseActivity.class).setup().get();
		// A column with more than its label child means the courses have arrived.
		waitFor(() -> ((LinearLayout) course.findViewById(R.id.monlinear)).getChildCount() > 1);
	}

	private String shown() {
		StringBuilder sb = new StringBuilder();
		for (int day : DAYS)
			sb.append(screenText(course.findViewById(day)));
		return sb.toString();
	}

	/** The columns' texts for the server's courses of this grade and major. */
	private String expected(String grade, String major) {
		StringBuilder sb = new StringBuilder();
		for (int day : DAYS) {
			// Child 0 is the day label; its text ends in "\n", hence the `"\n"` added to `day`
			// below.
			String name = screenText(((LinearLayout) course.findViewById(day)).getChildAt(0));
			sb.append(name);
			// The server's reply is read in its own order, so the shown columns must list their
			// courses in that same order.
			for (Object o : JsonUtill.getJsons(MyUrl.downCourse, JSONObject.fromObject("{grade:'" + grade + "',major:'" + major + "'}"))) {
				JSONObject c = (JSONObject) o;
				if (name.equals(c.get("day") + "\n"))
					sb.append(c.get("course_name") + "\n" + c.get("place") + "\n" + c.get("class_room") + "\n" + c.get("teacher") + "\n");
			}
		}
		return sb.toString();
	}

	private void choose(String grade, String major) {
		Spinner g = course.findViewById(R.id.spinner1), m = course.findViewById(R.id.spinner2);
		g.setSelection(((ArrayAdapter) g.getAdapter()).getPosition(grade));
		m.setSelection(((ArrayAdapter) m.getAdapter()).getPosition(major));
		pause(50);
		course.findViewById(R.id.course_refresh).performClick();
		// The refresh click must answer with this toast at once, before the reply arrives.
		assertEquals("正在更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timetableOfChosenGradeAndMajor() {
		open();
		// With no choice made, the screen starts at grade 2024 and 软件工程.
		assertEquals("2024 软件工程", ((Spinner) course.findViewById(R.id.spinner1)).getSelectedItem() + " "
				+ ((Spinner) course.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals(expected("2024", "软件工程"), shown());
		choose("2023", "计算机科学与技术");
		// The test polls until a course of the newly chosen timetable appears.
		waitFor(() -> shown().contains("操作系统"));
		assertEquals(expected("2023", "计算机科学与技术"), shown());
		String url = MyUrl.downCourse; // the server is out: the timetable stays and the failure is told
		// MyUrl.downCourse is static and shared, so `finally` restores it even when the wait
		// fails, and later tests are not left offline.
		MyUrl.downCourse = MyUrl.baseUrl + "offline";
		try {
			course.findViewById(R.id.course_refresh).performClick();
			waitFor(() -> "更新失败!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			MyUrl.downCourse = url;
		}
		assertEquals(expected("2023", "计算机科学与技术"), shown());
		choose("2024", "会计学");
		waitFor(() -> !shown().contains("操作系统"));
		// This grade and major have no courses, so only the five day labels remain.
		assertEquals("周一\n周二\n周三\n周四\n周五\n", shown());
	}

	@Test
	public void freeBlocksFillTheGaps() {
		open();
		// `period` is the height of one period's label; `line` is the 3dp gap in pixels.
		int period = course.findViewById(R.id.textview_yi).getHeight(), line = DataChange.dip2px(course, 3);
		StringBuilder sb = new StringBuilder();
		for (int day : DAYS) {
			LinearLayout l = course.findViewById(day);
			// Blocks are children 2, 4, …; the odd children between them are skipped.
			for (int i = 1; i < l.getChildCount(); i += 2) {
				View block = l.getChildAt(i + 1);
				int periods = (block.getHeight() + line) / (period + line);
				assertEquals(periods * period + (periods - 1) * line, block.getHeight());
				// A plain TextView is a free block; any other block is a lesson layout that holds
				// `lesson_name`.
				sb.append(block instanceof TextView ? "空" : ((TextView) block.findViewById(R.id.lesson_name)).getText()).append(periods).append(' ');
			}
			sb.append("| ");
		}
		assertEquals("高等数学2 空2 大学英语2 | 程序设计基础2 空2 离散数学2 | 空2 数据结构2 空2 高等数学2 | "
				+ "数据结构2 空4 体育2 | 空2 计算机组成原理2 | ", sb.toString());
	}
}
