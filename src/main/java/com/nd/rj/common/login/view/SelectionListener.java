/*
 * Notified by the account list after a row is removed, so the holder can choose a new account.
 */
package com.nd.rj.common.login.view;

public interface SelectionListener {
    public void onSelected();
}
