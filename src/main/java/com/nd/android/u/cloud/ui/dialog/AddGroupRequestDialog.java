/*
 * Builds the confirmation dialog for joining a group. It shows the group name with its id, the
 * creator's name, a fixed group avatar and a verification field, with send and cancel buttons
 * wired to listeners that receive this builder. The creator is looked up in the constructor,
 * before the view is built, because createView reads it.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.oap.R;

/**
 * 添加群的确认对话框
 */
public class AddGroupRequestDialog extends AlertDialog.Builder {

    Context context;
    GroupInfo group;

    /**
     * 群名称
     */
    private TextView groupNameView;

    /**
     * 群主名称
     */
    TextView creatorView;

    // 头像ImageView
    private ImageView faceView;

    /**
     * 验证输入框
     */
    EditText checkInput;

    final String tag = "AddFriendDialog";
    private String title = "添加群";

    public AddGroupRequestDialog(Context context, GroupInfo group) {
        super(context);
        this.context = context;
        this.group = group;

        // The returned user is stored before setView(createView()) runs, since createView reads
        // creator; a null result is handled there.
        creator = UserManager.getInstance().loadUser(group.getCreatorId(), new GroupCountCallback(this, group));

        setView(createView());
        setupButtons();
    }

    public View createView() {
        setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.addgroup_request_dialog, null);

        groupNameView = (TextView) view
                .findViewById(R.id.addgroup_request_dialog_tx_groupname);
        creatorView = (TextView) view
                .findViewById(R.id.addgroup_request_dialog_tx_creatername);
        faceView = (ImageView) view
                .findViewById(R.id.addgroup_request_dialog_img_face);
        checkInput = (EditText) view
                .findViewById(R.id.addgroup_request_dialog_edit_check);
        
        // Example: display name Team and id 1001 give "Team(1001)". When group is null the name
        // view keeps its layout text.
        if (group != null) {
            groupNameView.setText(group.getDisplayName() + "(" + group.getGroupId()
                    + ")");
        }
        // A missing creator and an empty username both show the unknown placeholder instead of a
        // blank line.
        if (creator == null || "".equals(creator.getUsername())) {
        	creatorView.setText("未知");
        } else {
        	creatorView.setText(creator.getUsername());
        }
        // 设置头像
        faceView.setImageResource(R.drawable.group_face);

        return view;
    }

    public void setupButtons() {
        setPositiveButton(context.getResources().getString(R.string.send),
                new JoinGroupClickListener(this));
        setNegativeButton(context.getResources().getString(R.string.cancel),
                new DismissClickListener(this));
    }

    private OapUser creator;
}
