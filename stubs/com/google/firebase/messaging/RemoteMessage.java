package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's message: the sender and the data payload; it carries no notification
 * payload.
 */
public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;

	public RemoteMessage(String from, Map<String, String> data) {
		this.from = from;
		this.data = data;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return null;
	}

	public static class Notification {
		public String getBody() {
			return null;
		}
	}
}
