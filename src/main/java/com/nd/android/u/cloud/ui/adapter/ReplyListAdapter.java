/*
 * Shows SmsInfo entries, one row per entry, with its two phone fields and its first time field.
 * Rows are recycled through a ReplyItemHolder kept in the view tag. The list passed to the
 * constructor or to setItems is kept by reference, and a null list gives zero rows.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.cloud.bean.SmsInfo;
import com.nd.android.u.oap.R;

import java.util.List;

/**
 * 回复消息内容列表
 */
public class ReplyListAdapter extends BaseAdapter implements SelectAdapter
{
    Context context = null;
    private List items = null;

    /**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            回复消息内容数据集合
	 */
    public ReplyListAdapter(Context context, List list)
    {
        this.context = context;
        items = list;
    }

    /**
	 * 设置回复消息内容列表
	 * 
	 * @param items
	 *            回复消息内容数据集合
	 */
    public void setItems(List items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View result = null;
        SmsInfo smsInfo = (SmsInfo) getItem(position);
        TextView nameTxt = null;
        TextView phoneTxt = null;
        TextView timeTxt = null;
        ReplyItemHolder holder;
        ReplyClickListener clickListener;

        // Only a new row inflates the layout and looks up its text views; a recycled row reuses
        // the holder from its tag.
        if (convertView == null)
        {
            holder = new ReplyItemHolder(this);
            result = LayoutInflater.from(context).inflate(R.layout.message_replylist_item, null);
            nameTxt = (TextView) result.findViewById(R.id.message_sendlist_item_usename);
            phoneTxt = (TextView) result.findViewById(R.id.message_sendlist_item_phone);
            timeTxt = (TextView) result.findViewById(R.id.message_sendlist_item_time);
            holder.titleView = nameTxt;
            holder.detailView = phoneTxt;
            holder.timeView = timeTxt;

            result.setTag(holder);
        } else
        {
            result = convertView;
        }

        holder = (ReplyItemHolder) result.getTag();

        // The first phone goes in the name view and the second phone in the phone view.
        holder.titleView.setText(smsInfo.getPhone1());
        holder.detailView.setText(smsInfo.getPhone2());
        holder.timeView.setText(smsInfo.getTime1());
        
        // A new listener is made on every bind, so a recycled row always carries the SmsInfo of
        // its current position, not the one it was first built for.
        clickListener = new ReplyClickListener(this, smsInfo);
        result.setOnClickListener(clickListener);

        return result;
    }
}
