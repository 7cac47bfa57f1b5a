/*
 * Abstract base for single-field edit dialogs. setupView inflates an edit field, fills it with
 * content, puts the cursor at the end and shows the keyboard after a delay; subclasses keep the
 * type and flag codes passed in.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.oap.R;

public abstract class InfoEditDialog extends BaseEditDialog 
{
	public EditText editText;
	public int flagCode;
	public int typeCode;
	
	public InfoEditDialog(Context context)
	{
		super(context);
	}
	
	public InfoEditDialog(Context context, int typecode, int flagCode, String title, String content)
	{
		super(context, title, content);
		this.flagCode = flagCode;
		this.typeCode = typecode;
	}
	
	@Override
	public void setupView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.mydetail_modify, null);
		editText = (EditText) view.findViewById(R.id.mydetail_modify_edit);
		editText.setText(content);
		// Guarded because content.length() would fail on null; empty content needs no cursor move.
		if(content != null && !content.equals("")){
			editText.setSelection(content.length());
		}
		setView(view);
		PubUtil.showKeyboardDelayed(context, editText);
	}
}
