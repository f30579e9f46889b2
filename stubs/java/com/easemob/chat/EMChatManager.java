// Stand-in for the chat SDK's EMChatManager (the real SDK is not available here). There is no chat
// service: login signs in the account it is given (the app's own server has checked the password
// already) and reports success from another thread, as a network SDK would. Messages travel
// through an in-process hub (user -> that user's conversations), so an account signed in later in
// the same process finds what was sent to it. No notifications, no voice calls.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private final HashMap<String, Hashtable<String, EMConversation>> hub = new HashMap<String, Hashtable<String, EMConversation>>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The stub never calls onError; the real SDK checks the credentials with its service and
	 * reports a failure through onError.
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
		}
		new Thread() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		}.start();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "com.easemob.chat.incoming_voice_call";
	}

	/**
	 * The signed-in user's conversation with username, created when there is none yet.
	 */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/**
	 * The signed-in user's conversations by the other user's name.
	 */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations(currentUser));
	}

	/**
	 * Files the message in the sender's conversation with the receiver and in the receiver's
	 * conversation with the sender.
	 */
	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("未登录");
		}
		conversation(currentUser, message.getTo()).addMessage(message);
		conversation(message.getTo(), currentUser).addMessage(message);
	}

	public synchronized void deleteConversation(String username, boolean isGroup) {
		conversations(currentUser).remove(username);
	}

	private Hashtable<String, EMConversation> conversations(String user) {
		Hashtable<String, EMConversation> conversations = hub.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			hub.put(user, conversations);
		}
		return conversations;
	}

	private EMConversation conversation(String user, String other) {
		Hashtable<String, EMConversation> conversations = conversations(user);
		EMConversation conversation = conversations.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			conversations.put(other, conversation);
		}
		return conversation;
	}
}
