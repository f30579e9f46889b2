// Stand-in for the chat SDK's EMConversation (the real SDK is not available here): the messages
// one user exchanged with another, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/**
	 * A message already in the conversation is not added twice (callers add a message before
	 * sending it, and sending files it in the sender's conversation too).
	 */
	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/**
	 * A copy, so callers may remove messages while going through it.
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void removeMessage(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				messages.remove(i);
				return;
			}
		}
	}

	public String getUserName() {
		return userName;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * In this stub this is always false, as no group chats are kept; the real SDK returns true for
	 * group conversations.
	 */
	public boolean isGroup() {
		return false;
	}
}
