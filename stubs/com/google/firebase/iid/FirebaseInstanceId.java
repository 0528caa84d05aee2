package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: it reaches no Firebase server. The token is made once per
 * process, as a new install would get one.
 */
public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null here, unlike Firebase's, which is null until a token arrives.
	 */
	public String getToken() {
		return token;
	}
}
