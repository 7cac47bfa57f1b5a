/*
 * Interface with no methods; SenderHolder only stores an instance of it.
 */
package com.nd.android.u.chat.provider.spi;

public interface ChatEventListener {
	
}
