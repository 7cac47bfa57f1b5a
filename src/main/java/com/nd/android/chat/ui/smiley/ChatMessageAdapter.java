/*
 * Backs a chat conversation list in which each ChatItem is bound to a MessageItemView built with
 * the activity, an optional handler and the layout mode. In display mode 0, getView decides per
 * row whether a date header shows by comparing the item's creation time with the previous item's
 * display time. It then writes the chosen display time back to the item. Image loads reported
 * through a ChatMessageImageCallbackImpl call refresh, which redraws the rows.
 */
package com.nd.android.chat.ui.smiley;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.ui.widge.MessageItemView;
import com.nd.android.u.chat.util.TimeFormatter;
import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.u.chat.message.ChatItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements ExtendedListAdapter {
	private List messages;

	private Activity activity;

	private Handler handler;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Set per row in getView in display mode 0; other modes pass the value it last held, false at
	 * first.
	 */
	private boolean showDate;
	
	private int displayMode;

	private int layoutMode = 1;
	
	private ImageCallback listener = new ChatMessageImageCallbackImpl(this);

	public ChatMessageAdapter(Activity activity, int displayMode, int layoutMode) {

		this.activity = activity;
		this.displayMode = displayMode;
		this.layoutMode = layoutMode;
	}

	public ChatMessageAdapter(Activity activity, int displayMode, Handler handler,int layoutMode) {
		
		this.activity = activity;
		this.displayMode = displayMode;
		this.handler = handler;
		this.layoutMode = layoutMode;
	}

	/**
	 * Creates the list on first call, so callers can add to it before any setMessages.
	 */
	public List getMessages() {
		if (messages == null) {
			messages = new ArrayList();
		}

		return messages;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
	
	public void setMessages(List list) {
		messages = list;
	}

	/**
	 * A null first date counts as the same day; the first row, which has no previous time, gets
	 * showDate true in getView.
	 */
	public boolean isSameDay(Date d1, Date d2) {
		if (d1 == null) {
			return true;
		}

		return TimeFormatter.isSameDay(d1, d2);
	}

	public void clearMessages() {
		if (messages != null) {
			messages.clear();
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getCount() {
		return (messages == null) ? 0 : messages.size();
	}

	/**
	 * Out-of-range positions and a missing list yield null rather than an exception.
	 */
	public Object getItem(int position) {
		if (messages == null) {
			return null;
		}
		else if (position >= messages.size()) {
			return null;
		}
		else if (position < 0) {
			return null;
		}
		return messages.get(position);
	}
                           
	public long getItemId(int position) {
		return position;
	}
	
	public int getItemViewType(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ChatItem item = (ChatItem) messages.get(position);
		if (convertView == null) {
			v = new MessageItemView(activity, handler,layoutMode);
		}
		else {
			v = convertView;
		}

		MessageItemView messageItemView = ((MessageItemView) v);
		
		// in display mode 0 the date is compared with the previous item's display time
		if(this.displayMode == 0) {
			ChatItem preItem = null;
			Date preTime = null;
			if(position != 0) {
				preItem = (ChatItem) messages.get(position-1);
				if(null != preItem) {
					preTime = preItem.getDisplayTime();
				}	
			}
			
			// Example with items created at 09:00 and 15:00 on one day and 08:00 the next. Row 0
			// has no previous time, so it shows the date with display time 09:00. Row 1 is the
			// same day as 09:00, so it shows no date and its display time becomes 09:00. Row 2
			// compares with 09:00, falls on a different day and shows the date. Each same-day run
			// carries its first item's time, and the result depends on the previous row having
			// been bound first.
			showDate = preTime == null || !this.isSameDay(preTime, item.getCreateTime());
			if(!showDate) {
				// On the same day, the item takes the previous item's display time and is put
				// back at the same index, so the next row compares against it.
				item.setDisplayTime(preTime);
				messages.remove(position);
				messages.add(position, item);
			} else {
				item.setDisplayTime(item.getCreateTime());
			}
		}

		// A RuntimeException from setMessage is caught here and the view is still returned.
		try {
			messageItemView.setMessage(item, this.displayMode, showDate, position,listener);
		}
		catch (RuntimeException pe) {

		}

		return v;
	}
}
