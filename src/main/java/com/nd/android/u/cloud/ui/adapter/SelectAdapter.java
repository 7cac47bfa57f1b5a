package com.nd.android.u.cloud.ui.adapter;

import android.widget.ListAdapter;

import java.util.List;

/**
 * List adapters used on selection screens; the shown list is replaced through setItems.
 */
public interface SelectAdapter extends ListAdapter {
	void setItems(List items);
}
