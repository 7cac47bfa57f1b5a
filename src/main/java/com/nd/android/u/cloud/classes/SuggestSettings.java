/*
 * Stores whether suggestions are on for the current conversation in the default shared preferences
 * under the key "<conversationId>-suggest", for example "42-suggest"; commit writes synchronously.
 */
package com.nd.android.u.cloud.classes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;

public class SuggestSettings {
	public static void setSuggestEnabled(boolean enabled)
	{
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext().getApplicationContext()).edit();
        editor.putBoolean(ChatSessionManager.getInstance().getConversationId() + "-suggest", enabled);
        editor.commit();
	}
}
