/*
 * A list row that shows one BatchTask. The constructor inflates the row layout into this view and
 * wires the listeners. bindRecord then fills the texts and icons and switches between a selection
 * mode, which shows the check box area, and a normal mode, which shows the image button. The click
 * and check listeners are built from this item, so they can reach its package-private record,
 * checkBox, selectMode, list, handler and context. Each if/else in bindRecord sets both
 * visibilities and the checked state, so rebinding a row to another record overwrites them.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.oap.R;

import java.util.ArrayList;

/**
 * 单封消息整个的panel
 *
 */
public class MessageRecordItem extends LinearLayout {

    private TextView userNameText;
    private TextView msgText;
    private TextView sendStatusText;
    private TextView belongToText;
    private ImageView imLogo;
    private ImageView messageLogo;
    private LinearLayout recordLayout;
    private LinearLayout checkBoxLayout;
    Context context;
    CheckBox checkBox;
    BatchTask record;
    private ImageButton recordImageButton;

    boolean selectMode;

    ArrayList list;

    Handler handler;

    public MessageRecordItem(Context context, ArrayList list, Handler handler) {
        super(context);
        this.handler = handler;
        this.list = list;
        this.context = context;
        this.initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.message_records_list_item, this, true);

        userNameText = (TextView) this.findViewById(R.id.message_records_list_item_usename);
        msgText = (TextView) this.findViewById(R.id.message_records_list_item_msg);
        sendStatusText = (TextView) this.findViewById(R.id.sendstatus);
        belongToText = (TextView) this.findViewById(R.id.message_belongto);
        imLogo = (ImageView) this.findViewById(R.id.im_logo);
        messageLogo = (ImageView) this.findViewById(R.id.message_logo);
        this.checkBox = (CheckBox) this.findViewById(R.id.record_cb);
        this.recordImageButton = (ImageButton) this.findViewById(R.id.message_records_img);
        this.recordLayout = (LinearLayout) this.findViewById(R.id.messagerecords_layout);
        this.checkBoxLayout = (LinearLayout) this.findViewById(R.id.record_cb_layout);

        // clickListener and checkChangeListener are field initializers, which Java runs right
        // after super(context) and before the rest of the constructor, so they are already set
        // when initView attaches them.
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        // The row, the image button and the check box area share one click listener, so a tap on
        // any of them is handled the same way.
        recordLayout.setOnClickListener(clickListener);
        recordImageButton.setOnClickListener(clickListener);
        checkBoxLayout.setOnClickListener(clickListener);
    }

    public void bindRecord(BatchTask record, boolean selectMode) {
        this.selectMode = selectMode;
        this.record = record;
        // With a null record only the mode and the null are stored; the views keep whatever the
        // previous record showed.
        if (record != null) {
            this.sendStatusText.setText(CommonUtil.formatDateSmart(record.getDate()));
            this.userNameText.setText(record.getFileName());
            this.msgText.setText(record.getFilePath());

            if (selectMode) {
                this.checkBoxLayout.setVisibility(View.VISIBLE);
                this.recordImageButton.setVisibility(View.GONE);
            } else {
                this.checkBoxLayout.setVisibility(View.GONE);
                this.recordImageButton.setVisibility(View.VISIBLE);
            }

            // Because the change listener is already attached, setChecked fires it whenever the
            // box's state actually changes.
            if (record.isFinished()) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }

            // An offset of exactly 100 shows imLogo instead of messageLogo; any other value,
            // including 99, shows messageLogo.
            if (record.getOffset() == 100) {
                this.messageLogo.setVisibility(View.GONE);
                this.imLogo.setVisibility(View.VISIBLE);
            } else {
                this.messageLogo.setVisibility(View.VISIBLE);
                this.imLogo.setVisibility(View.GONE);
            }

            // Sizes 1 to 5 pick one of five bracketed labels; any other value leaves belongToText
            // unchanged, so it keeps the previous record's label.
            switch (record.getSize()) {
            case 1:
                this.belongToText.setText("[单位]");
                break;
            case 2:
                this.belongToText.setText("[年段]");
                break;
            case 3:
                this.belongToText.setText("[班级]");
                break;
            case 4:
                this.belongToText.setText("[个人]");
                break;
            case 5:
                this.belongToText.setText("[部门]");
                break;
            }
        }

    }

    protected android.view.View.OnClickListener clickListener = new MessageRecordClickListener(
            this);
    CompoundButton.OnCheckedChangeListener checkChangeListener = new MessageRecordCheckedListener(
            this);

}
