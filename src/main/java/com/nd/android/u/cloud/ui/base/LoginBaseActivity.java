/*
 * Loads a user's profile into the shared ChatSessionManager singleton, fills in its unit details,
 * saves it and then routes to the main app or to identity selection. onCreate resets the session's
 * current conversation and marks the session as refreshing; goToMainApp and onDestroy clear that
 * flag again. initUserData is the core step: it reuses an already loaded profile whose update time
 * is not -1, and otherwise loads one through loadUser and completes it with fillUserDetails. Any
 * failure while filling details sets the profile's update time to -1, so the next call takes the
 * full load path again.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nd.android.cloud.activity.IdentityselectActivity;
import com.nd.android.cloud.activity.MainAppActivity;
import com.nd.android.http.HttpException;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.dialog.ClearAccountDialog;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopupWindow;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginInterceptor;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.OnLoginListener;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class LoginBaseActivity extends HeaderActivity
{
    /**
     * Handler built with this activity; showAccountDialog also passes it to ClearAccountDialog.
     */
    protected Handler loginHandler = new LoginBaseHandler(this);
    public EditText usernameEdit;
    public EditText passwordEdit;

    /**
     * Listener and interceptor for the login flow, each constructed with a reference to this
     * activity.
     */
    protected OnLoginListener loginListener = new LoginBaseResultListener(this);
    protected LoginInterceptor loginCallback = new LoginBaseLoginCallback(this);
    /**
     * Holds the last popup built by showMenuPopup and stays null until then, which
     * dismissPopupWindow checks for.
     */
    protected PopupWindow popupWindow;


    /**
     * Passed to each MenuPopupWindow as the handler for taps on login menu entries.
     */
    private AdapterView.OnItemClickListener itemClickListener = new LoginBaseMenuItemClickListener(this);
    
    /**
     * Completes a loaded profile in place. For type 3 with no unit code, it fetches a name for the
     * login's unit id and stores it as the unit name. For other types it refreshes the bound user,
     * then copies the unit code and type from the first group returned for the profile's unit id.
     * Each remote call has its own try block, so one failure does not skip the next, and any
     * failure sets update time -1.
     */
    private void fillUserDetails(final UserProfile data) {

        if (data.getType() == 3) {

            if (StringUtil.isEmpty(data.getUnitCode())) {
                try {
                    String name = CloudFacade.getInstance().getBindUserName(
                            ChatSessionManager.getInstance().getLoginInfo().getUnitId());
                    data.setUnitName(name);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("LoginActivity", "get unitname  fail");
                    data.setUpdateTime(-1);
                }
            }
        }
        else {
            try {
                CloudFacade.getInstance().refreshBindUser(data);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("LoginActivity", "get admin type fail");
                data.setUpdateTime(-1);
            }
            
            try {
                List<OrgUnit> orgUnitList = CloudFacade.getInstance().getGroups(data.getUnitId());
                // A null or empty group list leaves unit code and type unchanged and is not
                // counted as a failure.
                if (orgUnitList != null && orgUnitList.size()>0) {
                    OrgUnit orgUnit = orgUnitList.get(0);
                    data.setUnitCode(orgUnit.getUnitCode());
                    data.setUnitType(orgUnit.getUnitType());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("LoginActivity", "get unittype fail");
                data.setUpdateTime(-1);
            }
        }
    }

    // Tries twice; the second try is only made while the network is available.
    protected void loadUser(long uid) throws HttpException {
        // Example: a first HttpException with the network down is rethrown at once. With the
        // network up the loop tries again, and a failure on that second pass (i == 1) is rethrown.
        // A success stores the profile as the current conversation and leaves the loop.
        for (int i = 0; i < 2; i++) {
            try {
                UserProfile user = CloudFacade.getInstance().getBindUser(uid);
                ChatSessionManager.getInstance().setCurrentConversation(user);                
                break;
            } catch (HttpException ex) {
                ex.printStackTrace();
                if ((i == 0 && !CommonUtil.isNetworkAvailable()) || i == 1) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Returns true when the session holds a usable profile and false when loading produced none;
     * an HttpException from loadUser reaches the caller. A profile with update time -1 is not
     * reused as is; it is refilled and saved again without calling loadUser, because it is not
     * null.
     */
    protected boolean initUserData(UserAccount account) throws HttpException {

        if (ChatSessionManager.getInstance().getCurrentConversation() != null
                && ChatSessionManager.getInstance().getCurrentConversation().getUpdateTime() != -1) {
            // Fast path: the profile is loaded and complete, so only the session is reloaded.
            ChatSessionManager.getInstance().reload();
        }
        else {
            Log.v("LoginActivity", "First access to user's information");
            if (ChatSessionManager.getInstance().getCurrentConversation() == null) {
                this.loadUser(account.getOapUid());
            }
            // Checked again because getBindUser's result is stored as is, even if it is null.
            if (ChatSessionManager.getInstance().getCurrentConversation() == null) {
                Log.v("LoginActivity", "get user data is empty");
                return false;
            }
            fillUserDetails(ChatSessionManager.getInstance().getCurrentConversation());
            ChatSessionManager.getInstance().getCurrentConversation().setUpdateState(0);
            // Saved with friend update time -1 first, then set to 0 and updated after the cache refresh.
            // Changing this order changes what the saved record holds while the refresh runs.
            ChatSessionManager.getInstance().getCurrentConversation().setFriendUpdateTime(-1);
            CloudServiceLocator.getInstance().getSearchService().saveProfile(ChatSessionManager.getInstance().getCurrentConversation());
            ChatSessionManager.getInstance().refreshCache(true);
            ChatSessionManager.getInstance().getCurrentConversation().setFriendUpdateTime(0);
            CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
            // Runs last, after the local record has been saved and updated.
            ChatSessionManager.getInstance().syncWithServer(true);
        }
        return true;
    }

    /**
     * True only for a non-null account whose OAP uid and unit id are both 0; a null account gives
     * false.
     */
    protected boolean isEmptyLogin(UserAccount account) {
        return ((account != null) && account.getOapUid() == 0 && account.getUnitId() == 0);
    }

    /**
     * Stores the account in the session, drops any loaded profile and conversation list, and saves
     * the user name in preferences. It then opens identity selection with loginFrom=true and does
     * not finish this activity.
     */
    protected void goToIdentitySelect(UserAccount account) {
        ChatSessionManager.getInstance().setLoginInfo(account);
        ChatSessionManager.getInstance().setCurrentConversation(null);
        ChatSessionManager.getInstance().setConversations(null);
        PreferenceHelper.getInstance(this).putString("username", account.getUserName());

        Intent intent = new Intent();
        intent.putExtra("loginFrom", true);

        intent.setClass(LoginBaseActivity.this, IdentityselectActivity.class);
        startActivity(intent);
    }

    /**
     * Left empty, so a login-expired callback does nothing on this screen.
     */
    @Override
    public void handleLoginExpired() {
    }

    /**
     * Runs the clearing work on a new background thread so the caller does not block; each call
     * starts another thread.
     */
    protected void startClearThread() {
        (new LoginBaseSyncThread(this)).start();
    }

    /**
     * Opens the clear-account dialog only when the repository returns at least one saved user; a
     * null or empty list does nothing.
     */
    protected void showAccountDialog() {
        ArrayList userList = LoginRepository.getInstance(this).loadAllUsers();
        if(userList != null && userList.size() > 0){
            new ClearAccountDialog(this, loginHandler).create().show();
        }
    }

    /**
     * Back does not close the screen; it shows the inherited info dialog instead.
     */
    @Override
    public void onBackPressed() {
        showInfoDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // Session state is reset first so initUserData cannot reuse a profile left from an earlier
        // login; the refreshing flag stays set until goToMainApp or onDestroy.
        ChatSessionManager.getInstance().setCurrentConversation(null);
        ChatSessionManager.getInstance().setRefreshing(true);

        Session.getInstance().setDebug(false);
        Session.getInstance().setLastTimeMillis(0);
        ChatManager.getInstance().init();

        // When the activity is started with clearmem=true, clearing runs in the background while
        // the screen is built.
        boolean clear = getIntent().getBooleanExtra("clearmem", false);
        if (clear) {
            startClearThread();
        }

        // The header views are adjusted only after super.initViews() has run.
        super.initViews();
        this.leftButton.setVisibility(View.GONE);
        this.titleView.setText(getString(R.string.app_name));
    }

    @Override
    protected void onDestroy() {

        ChatSessionManager.getInstance().setRefreshing(false);
        super.onDestroy();
    }

    /**
     * Clears the refreshing flag before opening the main app; this activity is not finished here.
     */
    protected void goToMainApp() {
        ChatSessionManager.getInstance().setRefreshing(false);
        Intent intent = new Intent();
        intent.setClass(LoginBaseActivity.this, MainAppActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only if a popup existed, was showing and has now been dismissed; otherwise it
     * does nothing and returns false.
     */
    protected boolean dismissPopupWindow() {
        boolean dismiss = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * Builds a new menu from the login_menu raw resource, anchored to the login_foot view, and
     * replaces popupWindow with it, so dismissPopupWindow always acts on the latest one.
     */
    protected void showMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.menu_popupwindow, null, false);

        List menuData = MenuParser.getInstance().getMenu(R.raw.login_menu);

        View loginFoot = this.findViewById(R.id.login_foot);

        popupWindow = new MenuPopupWindow(layout, loginFoot, this, menuData, itemClickListener);
    }
}
