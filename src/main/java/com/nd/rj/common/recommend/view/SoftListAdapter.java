/*
 * Shows a list of SoftInfo rows. Each row view is inflated once and then reused through the
 * SoftViewHolder kept in its tag. Icons come from RecommendImageLoader: a null result shows a
 * placeholder, and an IconLoadCallback built from the adapter and the soft id is passed along with
 * the request. The same soft id is stored on the row's ImageView tag.
 */
package com.nd.rj.common.recommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.android.u.oap.R;
import com.nd.rj.common.recommend.RecommendImageLoader;
import com.nd.rj.common.recommend.model.SoftInfo;
import com.nd.rj.common.recommend.model.SoftViewHolder;

import java.util.ArrayList;

public class SoftListAdapter extends BaseAdapter {
	
	private ArrayList items;
	Context context;
	ListView listView;
	private RecommendImageLoader imageLoader;
	
	public SoftListAdapter(Context context, ListView lvRes){
		this.context = context;
		this.listView = lvRes;
		items = new ArrayList();
		
		imageLoader = new RecommendImageLoader(context);
	}
	
	/**
	 * Copies listSrc into the adapter's own list. Nothing here calls notifyDataSetChanged.
	 */
	public void setItems(ArrayList listSrc){
		items.clear();
		items.addAll(listSrc);
	}

    
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoftViewHolder holder;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.nd_recommend_soft_iteminfo, null);
			
			holder = new SoftViewHolder(convertView);
            convertView.setTag(holder);
		}else{
			holder = (SoftViewHolder)convertView.getTag();
		}
		
		SoftInfo item = (SoftInfo)items.get(position);
		Integer softId = item.getSoftId();
		
		ImageView imgView = holder.getImageView();
		imgView.setTag(softId);
		
		//加载软件图标
		Drawable drawable = null;
		IconLoadCallback callback = new IconLoadCallback(this, softId);
		drawable = imageLoader.loadDrawable(item, callback);
		if(drawable==null){
			imgView.setImageResource(R.drawable.nd_recommend_smile);
		}else{
			imgView.setImageDrawable(drawable);
		}
		
		//含软件id的下载按钮OnClick侦听
		if(itemClickListener!=null){
			holder.getDownloadLayout().setOnClickListener(itemClickListener);
			holder.getDownloadLayout().setTag(item);
		}
		
		holder.getTitleView().setText(item.getSoftName());
		
		String strContent = item.getDescribe();
		strContent = strContent.replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "");
		strContent = strContent.replaceAll("\u3000", "");
		
		holder.getContentView().setText(strContent);
		
		return convertView;
	}
	
	
    private View.OnClickListener itemClickListener = new SoftClickListener(this);
}
