/*
 * Wraps one list item view and looks up its download layout, icon, title and content children by
 * resource id on every call, without caching them. The no-argument constructor leaves itemView
 * null, so any getter on such a holder throws NullPointerException.
 */
package com.nd.rj.common.recommend.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public class SoftViewHolder {
    private View itemView;

    public SoftViewHolder() {
        super();
    }

    public SoftViewHolder(View itemView) {
        super();
        this.itemView = itemView;
    }

    /**
     * 获取下载布局
     */
    public RelativeLayout getDownloadLayout() {
        return (RelativeLayout) itemView.findViewById(R.id.SoftDownloadId);
    }

    /**
     * 获取图标view
     */
    public ImageView getImageView() {
        return (ImageView) itemView.findViewById(R.id.image);
    }

    /**
     * 获取标题view
     */
    public TextView getTitleView() {
        return (TextView) itemView.findViewById(R.id.titleId);
    }

    /**
     * 获取内容view
     */
    public TextView getContentView() {
        return (TextView) itemView.findViewById(R.id.contenId);
    }

}
