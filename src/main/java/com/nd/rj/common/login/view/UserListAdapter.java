/*
 * Supplies the saved-account rows of UserPopupWindow, each with a user name and a delete button.
 * Rows are inflated once and then recycled through a UserItemHolder stored in the view tag.
 */
package com.nd.rj.common.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    SelectionListener listener = null;
    ArrayList users;
    Context context;
    /**
     * One listener instance serves every row's delete button; the rows differ only by the position
     * tag set in getView.
     */
    private View.OnClickListener deleteListener = new DeleteAccountListener(this);
    
    public UserListAdapter(Context context, SelectionListener listener) {
        this.listener = listener;
        this.users = new ArrayList();
        this.context = context;
    }
    
    /**
     * index is a list position. notifyDataSetChanged makes the list rebind, so the rows after it
     * get their new positions as tags.
     */
    public void removeUser(int index) {
        this.users.remove(index);
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the list without notifying. UserPopupWindow calls setAdapter right after this,
     * which makes the ListView query the data again.
     */
    public void setUsers(ArrayList value){
        this.users = value;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int idx) {
        return users.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return 0;
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        final UserAccount account = (UserAccount) users.get(idx);
        View view =null;
        UserItemHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.nd_user_item, null);
            holder = new UserItemHolder(this);
            holder.usernameView = (TextView) view.findViewById(R.id.tvUsername);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.btnDel);
            holder.deleteButton.setOnClickListener(deleteListener);
            view.setTag(holder);
        } else {
            holder =  (UserItemHolder) convertView.getTag();
            view = convertView;
        }
        // Set on every bind, including recycled rows, because a reused button would otherwise keep
        // the position of its earlier row.
        holder.deleteButton.setTag(idx);
        // An unfocusable button lets taps on the rest of the row still reach the ListView's item
        // click listener.
        holder.deleteButton.setFocusable(false);
        holder.usernameView.setText(account.getUserName());
        return view;
    }
}
