package com.example.activity;

import static com.example.activity.FriendJobsTest.list;
import static com.example.activity.FriendJobsTest.menu;
import static com.example.activity.FriendJobsTest.newUser;
import static com.example.activity.FriendJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.db.AddFirendDao;
import com.easemob.chatuidemo.domain.AddFriendMessage;
import com.example.demo.AppTestCase;
import com.example.hfdemo.R;

import org.junit.Test;

import java.util.List;

/**
 * Checks how the messages screen sorts what arrived: messages from others tagged addFriend or
 * notify leave the chat list for a stored request list, shown as one row with their count, while
 * one's own sent request stays in its conversation. Conversations are ordered by their last
 * message. Messages are sent under each account in turn by signing in, and everything is then read
 * as me.
 */
public class FriendMessageRulesTest extends AppTestCase {

	/** Sends from the signed-in account, as the app's senders do; tag goes into attribute2. */
	private static void send(String to, String text, String tag, String name) throws Exception {
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(to);
		if (tag != null)
			m.setAttribute("attribute2", tag);
		if (name != null)
			m.setAttribute("username", name);
		EMChatManager.getInstance().sendMessage(m);
		// A short pause so each message gets a later timestamp than the one before; the ordering
		// checks rely on it.
		Thread.sleep(5);
	}

	@Test
	public void requestsMovedOutSenderFilteredNewestFirstUnreadCounted() throws Exception {
		String me = newUser("规则"), x = newUser("乙方"), y = newUser("丙方");
		signIn(me, me);
		send(x, "我的请求", "addFriend", "规则");
		signIn(y, y);
		send(me, "丙方的话", null, "丙方");
		send(me, "丙方的通知", "notify", null);
		signIn(x, x);
		send(me, "乙方的请求", "addFriend", "乙方");
		send(me, "乙方的话", null, "乙方");

		FriendMessageActivity msgs = menu(signIn(me, me), R.id.menu_xx);
		// The request row plus one conversation each with 乙方 and 丙方.
		assertEquals(3, list(msgs, R.id.list).getCount());
		assertEquals("好友请求\n新的好友请求和通知\n2\n", row(msgs, R.id.list, 0));
		// by the last message: 乙方's conversation began earlier (with my own request) but ends later
		assertTrue(row(msgs, R.id.list, 1).matches("乙方\n.*\n乙方的话\n"));
		assertTrue(row(msgs, R.id.list, 2).matches("丙方\n.*\n丙方的话\n"));
		// my own request stays where it was, theirs are moved: a notice without a name as 未知
		assertEquals("我的请求", ((TextMessageBody) EMChatManager.getInstance().getConversation(x)
				.getAllMessages().get(0).getBody()).getMessage());
		List<AddFriendMessage> stored = new AddFirendDao(msgs).getMessagesList();
		// Only the two incoming tagged messages are stored: 乙方's request and 丙方's notice.
		assertEquals(2, stored.size());
		for (AddFriendMessage m : stored)
			assertEquals(m.getFriendid().equals(x) ? "乙方" : "未知", m.getUsername());
	}
}
