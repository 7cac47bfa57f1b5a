/*
 * Declares a ChatEventListener implementation that adds no members of its own.
 */
package com.nd.android.u.chat.action;

import com.nd.android.u.chat.provider.spi.ChatEventListener;

public class DefaultChatNavigator implements ChatEventListener {

}
