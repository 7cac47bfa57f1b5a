/*
 * Declares an empty final class with no members and no behavior.
 */
package com.nd.android.u.chat;

public final class ChatConstants {
}
