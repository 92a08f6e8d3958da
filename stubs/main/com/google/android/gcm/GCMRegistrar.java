package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's client: no push service is reached. The registration id
 * is kept in the app's preferences; register stores a new id as GCM would once it registered the
 * device, unregister clears it.
 */
public final class GCMRegistrar {
	private static final String KEY_REG_ID = "regId";

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Saves a random id at once; real GCM only requests one, delivered later.
		preferences(context).edit().putString(KEY_REG_ID, UUID.randomUUID().toString()).commit();
	}

	public static void unregister(Context context) {
		preferences(context).edit().remove(KEY_REG_ID).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
