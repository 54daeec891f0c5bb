/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message, passed
 * in Intents as a Serializable; it holds the fields set on it. notified: shown as a notification
 * (rather than passed through to the app).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private String messageId;
	private String title;
	private String description;
	private String content;
	private boolean notified;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}
}
