package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.example.data.User;
import com.example.demo.AppTestCase;
import com.example.demo.MainActivity;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.tlx.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import net.sf.json.JSONObject;

/**
 * Drives the friend features through the real screens and the server: finding users and sending a
 * friend request, chatting both ways and deleting a conversation, and accepting or refusing
 * requests. Accounts are made fresh by newUser, and the tests switch accounts with signIn, so each
 * step sees what the account before it sent. The static helpers, also used by
 * FriendMessageRulesTest and others, open the screen behind the last started intent, tap menu
 * entries and rows, type and send, and close a screen by a right swipe.
 */
public class FriendJobsTest extends AppTestCase {

	/** A new account through the server's addUser; its password is its id. */
	static String newUser(String name) {
		User u = new User();
		// The id is 9 followed by at most the last eight digits of nanoTime, so each run gets new
		// accounts.
		u.setId("9" + (System.nanoTime() % 100000000));
		u.setName(name);
		u.setPassword(u.getId());
		u.setSex('男');
		assertEquals("success", JsonUtill.getResult(MyUrl.addUser, JsonUtill.toJson(u)));
		return u.getId();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent in = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T menu(MainActivity main, int entry) {
		main.findViewById(entry).performClick();
		return next(main);
	}

	static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static String row(Activity a, int id, int position) {
		return screenText(list(a, id).getChildAt(position));
	}

	/** Taps that row as the user does. */
	static <T extends Activity> T open(Activity a, int id, int position) {
		// The position is passed as the row id as well.
		list(a, id).performItemClick(list(a, id).getChildAt(position), position, position);
		return next(a);
	}

	static FriendInformationActivity profile(String uid, String name) {
		Intent in = new Intent().putExtra("uid", uid).putExtra("userName", name).putExtra("avatar", "");
		return Robolectric.buildActivity(FriendInformationActivity.class, in).setup().get();
	}

	static void type(Activity a, int field, String text, String button, String toast) {
		((EditText) a.findViewById(field)).setText(text);
		// The toast is reset first so an equal toast from an earlier step cannot satisfy the wait;
		// with a null toast nothing is awaited after the short pause.
		ShadowToast.reset();
		click(a.getWindow().getDecorView(), button);
		pause(50);
		if (toast != null)
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void swipeRight(Activity a) {
		// One finger goes down near the left edge at (20, 700), moves right in 40 px steps up to
		// 500 and lifts 600 ms after the down; the screen must then be finishing.
		long t = SystemClock.uptimeMillis();
		View decor = a.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 700, 0));
		for (int x = 60; x <= 500; x += 40)
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 705, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 500, 705, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void findUserOpenProfileSendRequest() throws Exception {
		String me = newUser("查找者"), b = newUser("被找到的人");
		// Signs in with the id as password, as newUser sets it.
		AddFriendActivity add = menu(signIn(me, me), R.id.menu_tjhy);
		type(add, R.id.search_edit, b, "查找", "查找成功");
		// A search by the exact id finds the new user; later the partial name 找到的 finds it too,
		// and 李 finds the server's user 李四, shown with id and college.
		assertEquals("被找到的人\n学号:" + b + "\n", row(add, R.id.friend_add_listView, 0));
		type(add, R.id.search_edit, "李", "查找", "查找成功");
		assertEquals("李四\n学号:1002  计算机学院\n", row(add, R.id.friend_add_listView, 0));
		type(add, R.id.search_edit, "查无此名", "查找", "查无此人");
		type(add, R.id.search_edit, "找到的", "查找", "查找成功");
		assertEquals("被找到的人\n学号:" + b + "\n", row(add, R.id.friend_add_listView, 0));
		String url = MyUrl.findFriends; // the server is out: the search fails, the last list is not its result
		// Pointing findFriends at a path the server does not serve makes the search fail; the
		// finally restores it for the later steps and tests.
		MyUrl.findFriends = MyUrl.baseUrl + "offline";
		try {
			type(add, R.id.search_edit, "李", "查找", "查找失败");
		} finally {
			MyUrl.findFriends = url;
		}

		FriendInformationActivity info = open(add, R.id.friend_add_listView, 0);
		waitFor(() -> text(info).contains("学号\n" + b + "\n性别\n男"));
		// the next open in a new process: no memory cache, the server's answer held back, the SD copy shows
		MyCaches.users.clear();
		CountDownLatch gate = holdQueue();
		// Set up while the server's answer is held, so the text checked next must already be on
		// screen without it.
		FriendInformationActivity again = Robolectric.buildActivity(FriendInformationActivity.class, info.getIntent()).setup().get();
		gate.countDown();
		assertTrue(text(again).contains("学号\n" + b + "\n性别\n男"));

		click(again.getWindow().getDecorView(), "加好友 / 发消息");
		assertEquals("好友请求已经发送,等待验证", ShadowToast.getTextOfLatestToast());
		// The request goes out as a chat message to b, tagged addFriend in attribute2.
		assertEquals("addFriend", EMChatManager.getInstance().getConversation(b)
				.getLastMessage().getStringAttribute("attribute2", null));
		swipeRight(again);
		// Both screens close by the right swipe.
		swipeRight(add);
	}

	@Test
	public void chatBetweenFriendsAndDeleteConversation() {
		signIn("1001", "123456");
		FriendInformationActivity info = profile("1002", "李四");
		// For an existing friend the same button opens the chat screen.
		click(info.getWindow().getDecorView(), "加好友 / 发消息");
		ChatActivity chat = next(info);
		String hello = "你好" + System.nanoTime();
		type(chat, R.id.chat_input, hello, "发送", null);
		assertTrue(text(chat).contains("我: " + hello));

		FriendMessageActivity msgs = menu(signIn("1002", "654321"), R.id.menu_xx);
		// Row 0 holds the friend requests, so the conversation with 1001, shown as 张三, is row 1
		// with its last message.
		assertTrue(row(msgs, R.id.list, 1).startsWith("张三\n"));
		assertTrue(row(msgs, R.id.list, 1).contains(hello));
		ChatActivity reply = open(msgs, R.id.list, 1);
		assertTrue(text(reply).contains("张三: " + hello));
		type(reply, R.id.chat_input, "收到" + hello, "发送", null);
		swipeRight(msgs);

		msgs = menu(signIn("1001", "123456"), R.id.menu_xx);
		assertTrue(row(msgs, R.id.list, 1).startsWith("李四\n"));
		assertTrue(row(msgs, R.id.list, 1).contains("收到" + hello));
		// A long press offers only 删除, which removes the conversation both from the list and from
		// EMChatManager.
		int rows = list(msgs, R.id.list).getCount();
		list(msgs, R.id.list).getChildAt(1).performLongClick();
		pause(50);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除\n", screenText(menu.getListView()));
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		assertEquals(rows - 1, list(msgs, R.id.list).getCount());
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("1002"));
	}

	@Test
	public void answerFriendRequests() {
		String b = newUser("收请求"), a1 = newUser("甲一"), a2 = newUser("甲二");
		// Two users each send b a request from b's profile.
		for (String a : new String[] { a1, a2 }) {
			signIn(a, a);
			click(profile(b, "收请求").getWindow().getDecorView(), "加好友 / 发消息");
		}
		FriendMessageActivity msgs = menu(signIn(b, b), R.id.menu_xx);
		assertEquals("好友请求\n新的好友请求和通知\n2\n", row(msgs, R.id.list, 0));
		// The two requests appear as one row with their count, not as two conversations.
		assertEquals(1, list(msgs, R.id.list).getCount());
		AddFriendMessageActivity req = open(msgs, R.id.list, 0);
		assertTrue(text(req).matches("(?s).*甲.\n接受\n拒绝\n甲.\n接受\n拒绝\n"));
		// The requests may come in either order, so the row of 甲一 is found first.
		int first = row(req, R.id.booking_listView, 0).startsWith("甲一") ? 0 : 1;
		list(req, R.id.booking_listView).getChildAt(first).findViewById(R.id.refuseBtn).performClick();
		list(req, R.id.booking_listView).getChildAt(1 - first).findViewById(R.id.acceptBtn).performClick();
		// 甲一 is refused and 甲二 accepted; accepting adds 甲二 to b's friends map and to the server's
		// friend list.
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("甲二", MyCaches.friendsMap.get(a2));
		String friends = JsonUtill.getJsons(MyUrl.downFriendsUrl, JSONObject.fromObject("{uid:'" + b + "'}")).toString();
		assertTrue(friends.contains(a2) && !friends.contains(a1));
		AddFriendMessageActivity reopened = Robolectric.buildActivity(AddFriendMessageActivity.class).setup().get();
		// A fresh screen shows the answers kept from before.
		assertTrue(text(reopened).contains("甲一\n已拒绝") && text(reopened).contains("甲二\n已接受"));
		swipeRight(reopened);

		MainActivity main = signIn(a2, a2);
		// On signing in, 甲二 has b as a friend and a text message saying so.
		assertEquals("收请求", MyCaches.friendsMap.get(b));
		assertEquals("收请求已经添加你为好友!", ((TextMessageBody) EMChatManager.getInstance().getConversation(b)
				.getLastMessage().getBody()).getMessage());
		msgs = menu(main, R.id.menu_xx);
		// 甲二 now has one request row of its own, from 收请求, with the accept and refuse buttons.
		assertEquals("好友请求\n新的好友请求和通知\n1\n", row(msgs, R.id.list, 0));
		assertTrue(text(open(msgs, R.id.list, 0)).contains("收请求\n接受\n拒绝"));
	}
}
