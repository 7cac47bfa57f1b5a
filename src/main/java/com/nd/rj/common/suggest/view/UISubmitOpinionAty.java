package com.nd.rj.common.suggest.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.oap.R;

import java.util.ArrayList;

/**
 * Screen for writing a suggestion and viewing earlier ones with their answers. onCreate lays out
 * the views. loadData then reads the user id, product id and product name from the launching
 * intent, attaches the adapter to the shared items list and starts a background load. The helper
 * classes work through its package-private fields: CountTextWatcher and SubmitSuggestTask read
 * blogEdit, and LoadSuggestTask refills items and notifies adapter.
 */
public class UISubmitOpinionAty extends Activity implements View.OnClickListener {
	long userId;
	String prodId;
	String prodName;
	ArrayList items = null;
	SuggestAdapter adapter = null;
	TextView titleText;
	TextView hintText;
	EditText blogEdit;
	EditText contactEdit;
	ListView suggestList;
	TextView tvBack;
	TextView tvDo;
	private TextWatcher textWatcher = new CountTextWatcher(this);
	/**
	 * The length is checked after trimming, so whitespace-only input counts as empty. Only empty
	 * input returns false; the too-long branch shows a toast but still returns true.
	 */
	private boolean submit(){
		String newSuggest = blogEdit.getText().toString().trim();
		if (newSuggest.length() < 1) {
			Toast.makeText(this, R.string.suggest_empty, Toast.LENGTH_LONG).show();
			return false;
		}
		if (newSuggest.length() > 140) {
			Toast.makeText(this, R.string.suggest_too_long, Toast.LENGTH_LONG).show();
		} else {
			new SubmitSuggestTask(this, this, R.string.suggest_uploading).execute();
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_suggest_submitopinion);
		initViews();
		loadData();
	}
	void initViews() {
		titleText = (TextView)this.findViewById(R.id.tvTitle);
		titleText.setText(R.string.suggest_title);
		tvBack = (TextView)this.findViewById(R.id.tvBack);
		tvDo = (TextView)this.findViewById(R.id.tvDo);
		tvDo.setText(R.string.suggest_submit);
		tvDo.setVisibility(View.VISIBLE);
		hintText = (TextView)this.findViewById(R.id.textViewHit);
		blogEdit = (EditText)this.findViewById(R.id.edtBlogId);
		blogEdit.addTextChangedListener(textWatcher);
		contactEdit = (EditText)this.findViewById(R.id.contactId);
		suggestList = (ListView)this.findViewById(R.id.SuggestList);
		hintText.setText(R.string.suggest_remain);
		tvBack.setOnClickListener(this);
		tvDo.setOnClickListener(this);
		// The 140-character filter matches the count that CountTextWatcher shows and the limit
		// that submit checks.
		blogEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
	}
	void loadData() {
		// When the intent has no USER_ID extra, userId keeps its current value, which is 0 on the
		// first load; missing string extras become null.
		userId = getIntent().getLongExtra("USER_ID", userId);
		prodId = getIntent().getStringExtra("PROD_ID");
		prodName = getIntent().getStringExtra("PROD_NAME");
		// items and adapter are created once and reused if loadData runs again, because the
		// adapter holds a reference to this same list.
		if (items == null) {
			items = new ArrayList();
		}
		items.clear();
		if (adapter == null) {
			adapter = new SuggestAdapter(this, items);
		}
		suggestList.setAdapter(adapter);

		new LoadSuggestTask(this, this, R.string.suggest_downing).execute();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvBack) {
			finish();
		} else if (id == R.id.tvDo) {
			submit();
		}
	}
}
