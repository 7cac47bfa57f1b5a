/*
 * Adds nothing to ListAdapter; several adapters here implement it as a shared type.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ListAdapter;

public  interface SelectionAdapter extends ListAdapter {
}
