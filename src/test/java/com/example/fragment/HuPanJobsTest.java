/*
 * Tests the 湖畔 screen through the pages of its pager: the booking form on page 0 and the on-duty
 * teacher list on page 1. open signs in, taps the menu entry and finds the page's fragment,
 * keeping main, the form and its submit button in fields the helpers share, so open must run first
 * in every test. The dialog helpers act on the latest dialog after a short pause, so each must
 * follow the tap that opened its dialog. A booking is checked both on screen and in the
 * appointments the stub server returns.
 */
package com.example.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.example.demo.AppTestCase;
import com.example.demo.MainActivity;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.obrovel.activity.ConsulationThemeInputActivity;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HuPanJobsTest extends AppTestCase {

	/**
	 * Set by open and read by every helper; they stay null until open has run.
	 */
	private MainActivity main;
	private View form, submit;

	/** Signs in as 1001, taps the menu's 湖畔 entry: that pager page's view. */
	private View open(int position) {
		main = signIn("1001", "123456");
		main.findViewById(R.id.menu_hupan).performClick();
		pause(50);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
		// finds the page's fragment without touching the adapter.
		form = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.hupan_pager + ":" + position).getView();
		submit = form.findViewById(R.id.btn_make_appointment);
		return form;
	}

	private View dialog() {
		// The 20 ms pause lets a dialog opened by the last tap show before the latest one is read.
		pause(20);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private void confirm() {
		click(dialog(), "确定");
		pause(20);
	}

	/**
	 * A row matches when its whole text is the name plus a newline; only rows already laid out are
	 * searched, and each match is tapped once before the dialog is confirmed.
	 */
	private void pick(String... names) {
		ListView l = dialog().findViewById(R.id.teacher_list);
		for (String name : names)
			for (int i = 0; i < l.getChildCount(); i++)
				if (screenText(l.getChildAt(i)).equals(name + "\n"))
					l.performItemClick(l.getChildAt(i), i, i);
		confirm();
	}

	/** Turns wheel 0 (day), 1 (hour) or 2 (minute) one step, through the picker's listener. */
	private int turn(int wheel) {
		// The date picker's children are its wheels, in the order day, hour, minute.
		NumberPicker p = (NumberPicker) ((ViewGroup) dialog().findViewById(R.id.datePicker)).getChildAt(wheel);
		int old = p.getValue();
		// Steps forward and wraps past the maximum, so a minute wheel with maximum 59 goes from 59
		// to 0.
		p.setValue((old + 1) % (p.getMaxValue() + 1));
		// setValue doesn't notify the listener, so it is called by hand with the old and new
		// values, as a user's turn would.
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, p.getValue());
		return p.getValue();
	}

	private void theme(String theme) {
		// The theme is typed in a separate activity, and receiveResult hands its result back to
		// main by hand, since separately built activities don't deliver results to each other.
		form.findViewById(R.id.consultation_theme_container).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		ConsulationThemeInputActivity input = Robolectric.buildActivity(ConsulationThemeInputActivity.class, started).setup().get();
		((EditText) input.findViewById(R.id.theme_input)).setText(theme);
		click(input.getWindow().getDecorView(), "确定");
		shadowOf(main).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	private void type(String name) {
		((EditText) dialog().findViewById(R.id.edit_input_name)).setText(name);
		confirm();
	}

	private String time() {
		return ((TextView) form.findViewById(R.id.textView_consultation_time)).getText().toString();
	}

	@Test
	public void bookingIsStored() {
		open(0);
		String theme = "选课咨询" + System.nanoTime();
		theme(theme);
		form.findViewById(R.id.consultation_time_container).performClick();
		// One step on the day wheel picks tomorrow, which the stored record is checked against
		// below.
		turn(0);
		confirm();
		click(form, "一对多");
		click(form, "选择老师");
		pick("王老师", "张老师");
		click(form, "多人");
		click(form, "添加咨询人");
		type("李四");
		// The form lists the theme and the chosen time first, in that order.
		assertTrue(screenText(form).startsWith("咨询主题\n" + theme + "\n咨询时间\n" + time() + "\n"));
		click(form, "提交预约");
		waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Fetches the first page of 1001's appointments straight from the server.
		String mine = JsonUtill.getJsons(MyUrl.downAppointment, JSONObject.fromObject("{uid:'1001',currentPage:1}")).toString();
		// Names and teachers are stored as one string, each entry followed by a comma.
		assertTrue(mine, mine.contains("\"time\":\"" + df.format(new Date(System.currentTimeMillis() + 86400000L)) + "\",\"theme\":\""
				+ theme + "\",\"pubTime\":\"" + df.format(new Date()) + "\",\"names\":\"李四,\",\"teacherName\":\"王老师,张老师,\""));
	}

	@Test
	public void onDutyTeachersListed() {
		View list = open(1);
		// Rows arrive after the server's reply, so the check waits until the list has children.
		waitFor(() -> ((ListView) list.findViewById(R.id.hupan_teacher_list)).getChildCount() > 0);
		for (Object o : JsonUtill.getJsons(MyUrl.downTeacher, new JSONObject())) {
			JSONObject t = (JSONObject) o;
			assertTrue(screenText(list).contains("姓名：\n" + t.get("name") + "\n年级：\n" + t.get("grade") + "\n专业：\n"
					+ t.get("major") + "\n电话：\n" + t.get("phone") + "\n"));
		}
	}

	@Test
	public void submitWaitsForCheckAndTimeMustBeLater() {
		open(0);
		theme("学业");
		form.findViewById(R.id.consultation_time_container).performClick();
		turn(2); // a minute ahead, or back to :00
		click(dialog(), "确定");
		// A rejected time leaves the time field empty.
		assertEquals("选择的时间有误，请重新选择", ShadowToast.getTextOfLatestToast());
		assertEquals("", time());
		String day = new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date(System.currentTimeMillis() + 86400000L));
		// Stepping the minute until it is one digit makes the %02d check below test the zero
		// padding; it wraps at the maximum, so the loop ends.
		int hour = turn(1), minute;
		do
			minute = turn(2);
		while (minute > 9); // a one-digit minute shows with its 0
		turn(0);
		confirm();
		// The field shows the day as yyyy年MM月dd日, a space, then the time as HH:mm.
		assertEquals(day + String.format("%02d:%02d", hour, minute), time());
		click(form, "一对一");
		click(form, "选择老师");
		pick("王老师", "李老师");
		click(form, "班级");
		assertTrue(screenText(form).contains("选择老师\n李老师\n咨询人"));
		// In 一对一 mode with 班级, submit stays disabled until a class is picked.
		assertFalse(submit.isClickable());
		click(form, "请选择班级");
		pick("软件工程1班");
		assertTrue(submit.isClickable() && !submit.isSelected());
		click(form, "一对多");
		// Switching to 一对多 drops the chosen teacher and disables submit again.
		assertFalse(screenText(form).contains("李老师") || submit.isClickable());
		click(form, "选择老师");
		pick("王老师", "张老师");
		((ListView) form.findViewById(R.id.selected_teacher_list)).getChildAt(0).performLongClick();
		// Confirms the dialog raised by the long press on the first selected teacher, which
		// removes that teacher.
		confirm();
		assertTrue(screenText(form).contains("选择老师\n张老师\n咨询人\n") && submit.isClickable());
		click(form, "单人");
		assertTrue(submit.isClickable());
		click(form, "选择老师"); // a choice that is cancelled is not kept
		ListView teachers = dialog().findViewById(R.id.teacher_list);
		teachers.performItemClick(teachers.getChildAt(0), 0, 0);
		click(dialog(), "取消");
		pause(20);
		click(form, "选择老师");
		// 张老师 was the only chosen teacher, and tapping it again unselects it.
		pick("张老师"); // none left: the list empties and submit waits
		assertTrue(screenText(form).contains("选择老师\n咨询人\n") && !submit.isClickable());
	}

	@Test
	public void studentDialogsEditAddAndDelete() {
		open(0);
		click(form, "单人");
		ListView students = form.findViewById(R.id.student_or_class_list);
		// Tapping a consultant row opens the edit dialog, which in 单人 mode also has the phone
		// field.
		students.performItemClick(students.getChildAt(0), 0, 0);
		((EditText) dialog().findViewById(R.id.edit_input_phone)).setText("13700000000");
		type("张小三");
		assertTrue(screenText(form).contains("张小三\n专业\n软件工程\n电话\n13700000000\n"));
		click(form, "多人");
		click(form, "添加咨询人");
		// In 多人 mode the dialog hides the phone field.
		assertEquals(View.GONE, dialog().findViewById(R.id.edit_input_phone).getVisibility());
		type("李四");
		click(form, "添加咨询人");
		type("王五");
		students.performItemClick(students.getChildAt(1), 1, 1);
		type("赵六");
		students.performItemClick(students.getChildAt(2), 2, 2);
		// The third row is confirmed with an empty name; the next check shows two named
		// consultants left.
		type("");
		assertTrue(screenText(form).contains("咨询人姓名\n赵六\n咨询人姓名\n王五\n添加咨询人"));
		View row = students.getChildAt(1); // held down as a finger does: the delete dialog, no edit one over it
		long t = SystemClock.uptimeMillis();
		students.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		// Held for 700 ms, longer than the platform's default long-press timeout, before the
		// finger lifts.
		pause(700);
		students.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		confirm();
		// The held row, 赵六, is gone after the delete is confirmed.
		assertTrue(screenText(form).contains("13700000000\n咨询人姓名\n王五\n添加咨询人"));
	}
}
