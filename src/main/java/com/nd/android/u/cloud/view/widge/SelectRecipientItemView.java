/*
 * Recipient row with a checkbox. bindContract binds the row to the SearchContract in the shared
 * contracts list that has the same id, and shows its name, extra info, face and checked state. Row
 * taps go to ContactCheckClickListener and checkbox changes go to ContactCheckChangeListener, both
 * given this view. isSelected checks a contact by id against selectedList, a list of FriendInfo.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.DefaultBitmaps;
import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectRecipientItemView extends LinearLayout {
	Context context;

	private LinearLayout itemLayout;

	private TextView nameView;

	private ImageView faceView;

	private TextView phoneView;

	SearchContract contract;

	protected OnClickListener itemClickListener = new ContactCheckClickListener(
			this);

	CheckBox checkBox;

	/**
	 * Shared list of SearchContract objects that bindContract searches; bindContract needs it to
	 * be non-null.
	 */
	ArrayList contracts = null;

	CompoundButton.OnCheckedChangeListener checkedListener = new ContactCheckChangeListener(
			this);

	private List selectedList;
	
	private ImageLoadCallback imageLoader; // 图片加载Loader

	public SelectRecipientItemView(Context context,ImageLoadCallback imageLoader,
			ArrayList contracts, List selectedList) {
		super(context);
		this.selectedList = selectedList;
		this.contracts = contracts;
		this.context = context;
		this.imageLoader = imageLoader;
		initViews();
	}

	/**
	 * Linear scan that matches the contact's id to each FriendInfo uid; a null list gives false.
	 * Every element must be a FriendInfo or the cast fails.
	 */
	final boolean isSelected(SearchContract phoneContact) {
		if (selectedList != null) {
			for (Iterator iter = selectedList.iterator(); iter.hasNext();) {
				FriendInfo element = (FriendInfo) iter.next();
				if (phoneContact.getId() == element.getUid()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.select_recipient_item,
				this, true);
		itemLayout = (LinearLayout) findViewById(R.id.user_item_layout);
		nameView = (TextView) findViewById(R.id.phonecontact_item_tx_name);
		faceView = (ImageView) findViewById(R.id.user_item_img_face);
		phoneView = (TextView) findViewById(R.id.phonecontact_item_tx_phoneNumber);
		checkBox = (CheckBox) findViewById(R.id.recipient_cb);
		itemLayout.setOnClickListener(itemClickListener);
		checkBox.setOnCheckedChangeListener(checkedListener);
	}

	public void bindContract(SearchContract contract) {
		if (contract == null)
			return;
		long uid = contract.getId();

		// Swaps in the list's own object with the same id, so the checked state shown is the one
		// kept in the list; with no match the passed contract is used.
		for (Iterator it = contracts.iterator(); it.hasNext();) {
			SearchContract temp = (SearchContract) it.next();
			long uid2 = temp.getId();
			if (uid == uid2) {
				contract = temp;
				break;
			}
		}
		// Assigned before setChecked, because setChecked calls the checked listener when the state
		// changes, and that listener holds this view.
		this.contract = contract;

		nameView.setText(StringUtil.toDisplayText(contract.getName()));
		phoneView.setText(StringUtil.toDisplayText(contract.getExtraInfo()));
		if (contract.isChecked()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		// Id 0 shows the default face; other ids load the face by id and contract.getCount(), with
		// imageLoader as the callback.
		if (uid != 0) {
			faceView.setImageBitmap(OapApplication.getImageLoader()
					.getBitmapWithCallback(uid, contract.getCount(),
							FaceApi.buildFaceUrl(uid), false, imageLoader));
		} else {
			faceView.setImageBitmap(DefaultBitmaps.defaultFace);
		}
		return;

	}

}
