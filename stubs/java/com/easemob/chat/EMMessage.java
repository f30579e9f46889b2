// Stand-in for the chat SDK's EMMessage (the real SDK is not available here): a text message with
// a sender, a receiver, a body and string attributes. createSendMessage stamps it with the
// signed-in user, a new id and the current time.
package com.easemob.chat;

import java.util.HashMap;

public class EMMessage {
	/**
	 * Only TXT exists here; the real SDK's type also has image, voice, file and other message
	 * kinds.
	 */
	public enum Type {
		TXT
	}

	private static long lastId;

	private final String msgId;
	private final String from;
	private final long msgTime;
	private String to;
	private MessageBody body;
	private final HashMap<String, String> attributes = new HashMap<String, String>();

	private EMMessage(String msgId, String from, long msgTime) {
		this.msgId = msgId;
		this.from = from;
		this.msgTime = msgTime;
	}

	public static EMMessage createSendMessage(Type type) {
		String msgId;
		synchronized (EMMessage.class) {
			msgId = String.valueOf(++lastId);
		}
		return new EMMessage(msgId, EMChatManager.getInstance().getCurrentUser(),
				System.currentTimeMillis());
	}

	public synchronized void addBody(MessageBody body) {
		this.body = body;
	}

	public synchronized MessageBody getBody() {
		return body;
	}

	public synchronized void setReceipt(String to) {
		this.to = to;
	}

	synchronized String getTo() {
		return to;
	}

	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value != null ? value : defaultValue;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
