/*
 * Confirms deleting a saved account. It removes the user from LoginRepository by uid, drops the
 * row from the owning list, lets the list's selection listener react, then announces the logout
 * through LoginCallbacks.
 */
package com.nd.rj.common.login.view;

import android.content.DialogInterface;

import com.nd.rj.common.login.LoginCallbacks;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.model.UserAccount;

class DeleteUserClickListener implements DialogInterface.OnClickListener{
    final DeleteAccountListener owner;
    /**
     * Position of the row passed to removeUser, which is separate from the account uid used for
     * the repository.
     */
    private final Integer userId;
    private final UserAccount account;

    DeleteUserClickListener(final DeleteAccountListener owner, final UserAccount account,
                            final Integer userId) {
        this.owner = owner;
        this.account = account;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginRepository eng = LoginRepository.getInstance(owner.owner.context);
        eng.removeUser(account.getUid());
        // removeUser takes an int, so the row at that index is removed.
        owner.owner.removeUser(userId);
        // The selection listener is optional; when it is null, only the list is updated.
        if (owner.owner.listener != null) {
            owner.owner.listener.onSelected();
        }
        // notify
        LoginCallbacks.notifyLogout(account);
    }
}
