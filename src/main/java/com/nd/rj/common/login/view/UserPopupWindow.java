package com.nd.rj.common.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;

/**
 * 选择账号的PopupWindow
 */
public class UserPopupWindow extends PopupWindow implements SelectionListener {

    /**
     * The popup window that shows the user list below the anchor view.
     */
    protected final PopupWindow popupWindow;
    private ListView userListView;
    /**
     * Window manager of the anchor view.
     */
    protected final WindowManager windowManager;
    /**
     * Layout inflater used to load the popup layout.
     */
    protected final LayoutInflater inflater;
    protected final View anchorView;
    /**
     * Root of the layout of the popup window.
     */
    protected View popupView;
    /**
     * {@link Drawable} to be used as the background of the popup window.
     */
    protected Drawable background = null;
    /**
     * Anchor's context.
     */
    protected final Context context;
    AccountSelectListener callback;
    UserListAdapter adapter;

    /**
     * Wraps an inner PopupWindow that is the one actually shown; the touch interceptor dismisses
     * it on outside touches.
     */
    public UserPopupWindow(View anchor, AccountSelectListener onSelectCallback) {
        super(anchor);
        this.callback = onSelectCallback;
        this.anchorView = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        this.windowManager = (WindowManager) this.anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.context = anchor.getContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    /**
     * Reloads saved users on every show so deletions and new logins are reflected; the adapter is
     * created once and reused.
     */
    private void refreshUsers() {
        LoginRepository rep = LoginRepository.getInstance(context);
        ArrayList users = rep.loadAllUsers();
        if (adapter == null) {
            adapter = new UserListAdapter(context, this);
        }
        adapter.setUsers(users);
        userListView.setAdapter(adapter);
    }

    /**
     * Called after a user is deleted: selects the first remaining account, or passes null when the
     * list is empty so the caller clears its inputs.
     */
    @Override
    public void onSelected() {
        if (adapter.getCount() > 0) {
            UserAccount account = (UserAccount) adapter.getItem(0);
            this.callback.onAccountSelected(account);
        } else {
            this.callback.onAccountSelected(null);
        }
        this.popupWindow.dismiss();
    }

    /**
     * The type argument is not used. Users are reloaded before showing, then the popup drops below
     * the anchor, 2 pixels up, fading in over 100 ms.
     */
    public void show(int type) {
        preparePopup();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.popupWindow.showAsDropDown(anchorView, 0, -2);
        AlphaAnimation showAnimation = new AlphaAnimation(0.1f, 1.0f);
        showAnimation.setDuration(100);
        popupView.startAnimation(showAnimation);
    }

    /**
     * Focusable in touch mode so the key listener can receive the menu key while the popup is
     * open.
     */
    protected void initView() {
        popupView = (ViewGroup) inflater.inflate(R.layout.nd_user_popup, null);
        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(new PopupKeyListener(this));
        userListView = (ListView) popupView.findViewById(R.id.lvUserList);
        setContentView(popupView);
        userListView.setOnItemClickListener(new UserItemClickListener(this));
    }

    /**
     * Must run before each show because it reloads the list and sets the size from the anchor's
     * current measured width.
     */
    protected void preparePopup() {
        refreshUsers();
        // if the background drawable was not set, then set a transparent background
        // this makes it easier to catch touch events outside the popup window in that case
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        // the popup is as wide as the anchor view
        int minWidth = anchorView.getMeasuredWidth();
        popupWindow.setWidth(minWidth);
        // height of the popup follows its content
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);

    }
}
