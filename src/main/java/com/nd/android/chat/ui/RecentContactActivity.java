/*
 * Lists recent conversations through a ChatListAdapter. When ChatSessionManager has no recent
 * messages, a prompt layout is shown in place of the list. The title carries the number of queued
 * messages whenever that number is not zero. loadData creates the adapter once and afterwards only
 * refreshes it, and it runs on both start and resume. refreshContent, onInitData, onSetup and
 * onHookZ repeat the refresh and retitle steps. The menu key toggles a popup built from a raw menu
 * config, and the header's right button is shown only while TextResolverHolder reports itself
 * visible.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.u.chat.ChatFlags;
import com.nd.android.u.chat.menu.MenuConfigLoader;
import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.provider.ChatHub;
import com.nd.android.u.chat.provider.ItemViewHelper;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.chat.ui.smiley.ChatListAdapter;
import com.nd.android.u.oap.R;

import java.util.List;

public class RecentContactActivity extends NetWarnActivity implements View.OnClickListener {

    protected ListView contactList = null;
    protected ChatListAdapter contactAdapter = null;
    protected MessageTarget selectedContact = null;
    protected LinearLayout promptLayout;
    protected AbsListView.OnScrollListener scrollListener = new RecentContactScrollListener(this);
    private MenuPopup menuPopup;
    private View menuFootLayout;
    private ImageView leftButton;
    private ImageView rightButton;
    AlertDialog dialog;
    /**
     * Passed to ChatListAdapter when loadData creates it.
     */
    Handler handler = new RecentContactHandler(this);

    @Override
    public void refreshContent() {
        super.refreshContent();

        if (contactAdapter != null) {
            contactAdapter.refresh();
        }

        updateTitle();
        updateEmptyState();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        contactList = (ListView) findViewById(R.id.recentcontact_list);
        this.contactList.setCacheColorHint(0);
        this.contactList.setDivider(null);

        leftButton = (ImageView) findViewById(R.id.recent_header_btn_left);
        rightButton = (ImageView) findViewById(R.id.recent_header_btn_right);
        this.promptLayout = (LinearLayout) findViewById(R.id.recentcontact_prompt);
        menuFootLayout = findViewById(R.id.menu_foot_layout);

        // ChatFlags.hideHeader hides the inherited header; the null check covers layouts that have
        // no header.
        if (ChatFlags.hideHeader && this.headerLayout != null) {
            this.headerLayout.setVisibility(View.GONE);
        }

        if (TextResolverHolder.getInstance().isVisible()) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean initContent(Bundle savedInstanceState) {
        if (super.initContent(savedInstanceState)) {
            setContentView(R.layout.recentcontact);
            initLayout();
            bindListeners();

            setTitleText(getString(R.string.mymessage));
            // Loaded once here; loadData and updateEmptyState later read the list through
            // reloadRecentMessages.
            ChatSessionManager.getInstance().loadRecentMessages();

            List menuConfig = MenuConfigLoader.getInstance()
                    .getMenu(R.raw.main_recentlist_menu);
            menuPopup = new MenuPopup(RecentContactActivity.this, menuConfig);

            // The click listener from ItemViewHelper receives both the popup and this activity.
            menuPopup.setItemClickListener(
                    ItemViewHelper.getInstance().createItemClickListener(menuPopup, this));

            return true;

        } else {
            return false;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        contactList.setOnItemClickListener(new RecentContactItemClickListener(this));
        contactList.setOnItemLongClickListener(new RecentContactLongClickListener(this));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first call creates and attaches the adapter; later calls from onStart and onResume
        // only refresh it.
        if (contactAdapter == null) {
            contactAdapter = new ChatListAdapter(this, handler);
            contactList.setAdapter(contactAdapter);
        } else {
            contactAdapter.refresh();
        }

        updateEmptyState();
    }

    /**
     * A non-empty recent list shows the list and hides the prompt. A null or empty list shows the
     * prompt, clears the adapter and hides the list. contactAdapter must already exist, which
     * loadData ensures before calling this.
     */
    public void updateEmptyState() {
        if (ChatSessionManager.getInstance().reloadRecentMessages() != null
                && ChatSessionManager.getInstance().reloadRecentMessages().size() != 0) {
            promptLayout.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);
        } else {
            promptLayout.setVisibility(View.VISIBLE);
            contactAdapter.clear();
            contactAdapter.notifyDataSetChanged();
            contactList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();

        if (contactAdapter != null) {
            contactAdapter.refresh();
        }

        updateTitle();
        updateEmptyState();
    }

    /**
     * Adds the queue size in parentheses when it is not zero; with 3 queued messages, the title is
     * the base string followed by "(3)".
     */
    public void updateTitle() {
        int count = MessageQueue.getInstance().size();
        if (count == 0) {
            setTitleText(getString(R.string.mymessage));
        } else {
            setTitleText(getString(R.string.mymessage) + "(" + MessageQueue.getInstance().size()
                    + ")");
        }
    }

    @Override
    public void onSetup() {
        if (contactAdapter != null) {
            contactAdapter.refresh();
        }
        updateTitle();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.recent_header_btn_left) {
            finish();
        } else if (id == R.id.recent_header_btn_right) {
            ChatHub.getInstance().notifyContext(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and the popup so their windows do not outlive the activity.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key only toggles the popup anchored on the footer layout and returns false;
        // every other key goes to the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                menuPopup.toggle(menuFootLayout);
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs loadData here, and a normal start runs it again from onResume right after.
        loadData();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onHookY() {
        // Applies the same right-button visibility rule as initLayout, for when the resolver's
        // visibility is reported again.
        if (TextResolverHolder.getInstance().isVisible()) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHookZ() {
        super.onHookZ();
        if (contactAdapter != null) {
            contactAdapter.refresh();
        }
        updateTitle();
    }
}
