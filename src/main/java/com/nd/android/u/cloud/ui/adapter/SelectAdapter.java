package com.nd.android.u.cloud.ui.adapter;

import android.widget.ListAdapter;

/**
 * Marker for list adapters used on selection screens; it adds no methods.
 */
public interface SelectAdapter extends ListAdapter {
}
