/*
 * Lets the user write a notification to one or more classes, choose which roles (parent, student,
 * teacher) receive it, and send it in a background task. `init` runs `initViews`, `refreshData2`
 * and `bindListeners` in that order. `refreshData2` loads `selectedClasses` and the grid rows in
 * `itemData` from `ChatSessionManager`, and `bindListeners` binds the grid adapter to that same
 * `itemData` list. `onStart` can replace the selection with a "selectclasslist" extra from the
 * current intent and refills `itemData` in place so the adapter sees it. `sendMessage` validates
 * the input, builds the final text and the class IDs, and passes the IDs to `sendToReceivers`,
 * which keeps at most one send task running.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.view.widge.MyGridView;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopupWindow;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassMessageActivity extends HeaderActivity
{
    private final String tag = "ClassMessageActivity";
    private CheckBox parentCheckBox;
    private CheckBox studentCheckBox;
    private CheckBox teacherCheckBox;
    EditText classEdit;
    EditText messageEdit;
    private Button sendSmsButton;
    private RelativeLayout classLayout; // 整个班级部分
    private ImageView selectClassImg; // 选择班级列表按钮
    private MyGridView gridView;
    LinearLayout gridViewLayout;

    ArrayList selectedClasses;
    SimpleAdapter adapter;
    ArrayList itemData;
    /**
     * `sendMessage` adds `classNum`, `studentNum` and `teacherNum` into `totalCount`. With these
     * starting values the sum is 4, so the empty-recipient check fails only once all three counts
     * are zero.
     */
    int classNum = 4;
    int studentNum = 0;
    int teacherNum = 0;
    int totalCount;
    /**
     * Both buffers are reused. Each rebuild starts with `setLength(0)`. `classIds` ends up
     * comma-terminated, for example "12,15,".
     */
    StringBuffer classNames = new StringBuffer();
    StringBuffer classIds = new StringBuffer();

    /**
     * Set by `showProgressDialog` and cancelled in `onDestroy`, so an open dialog does not outlive
     * the activity.
     */
    ProgressDialog progressDialog4;
    int defaultType = 3;
    private TextView signNameText;
    TextView currentSignNumText;
    private TextView maxSignNumText;
    /**
     * Built by `sendMessage`. With conversation name "Li" and typed text "Hi" it becomes "Li:Hi".
     */
    String sendContent = "";
    String pendingMessage;

    private View.OnFocusChangeListener focusListener = new ClassMessageFocusListener(this);
    
    CompoundButton.OnCheckedChangeListener checkedListener = new ClassRoleCheckListener(this);

    private View.OnClickListener clickListener4 = new ClassMessageClickListener(this);

    private TextWatcher textWatcher = new MessageTextWatcher(this);
    private ImageView refreshButton;
    private LinearLayout messageButtonLayout;
    InputMethodManager inputMethodManager;

    /**
     * Kept so that `sendToReceivers` can skip a new send while one is running, and so that
     * `onDestroy` can cancel it.
     */
    private BaseTask sendTask;

    private TaskListener taskCallback = new ClassSendListener(this);
    /**
     * Assigned by `showMenu`. The menu key dismisses it if it is showing, otherwise it builds a
     * new one.
     */
    protected PopupWindow menuPopup;
    

    private AdapterView.OnItemClickListener menuItemListener = new ClassMenuItemListener(this);

    /**
     * Indeterminate and cancelable. It is stored in `progressDialog4` so that `onDestroy` can
     * close it.
     */
    void showProgressDialog(String message)
    {
        progressDialog4 = ProgressDialog.show(this, "", message, true);
        progressDialog4.setCancelable(true);
    }

    /**
     * Checks run in a fixed order: no class selected, then zero recipients, then empty text. Each
     * failure shows its own toast and returns before anything is sent.
     */
    final void sendMessage()
    {
        // Computed before the checks because the second check depends on it.
        this.totalCount = classNum + studentNum + teacherNum;
        if (selectedClasses == null || selectedClasses.size() == 0)
        {
            ToastUtil.show(this,"接收班级不能为空");
            return;
        }

        if (this.totalCount == 0)
        {
            ToastUtil.show(this,"接收对象不能为空");
            return;
        }

        if (StringUtil.isEmpty(this.messageEdit.getText().toString()))
        {
            ToastUtil.show(this,"发送内容不能为空");
            return;
        }

        // When a conversation name exists it is prefixed with a ":" separator. `refreshData2`
        // shortens the length limit by the same number of characters so the combined text stays
        // within `AppConfig.messageLength`.
        if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName()))
        {
            this.sendContent = ChatSessionManager.getInstance().getConversationName() + ":" + this.messageEdit.getText().toString();
        }
        else
        {
            this.sendContent = this.messageEdit.getText().toString();
        }

        // Every element of `selectedClasses` must be a `ClassInfo`, or the casts throw. Example:
        // classes with IDs 12 and 15 give `receiverIds` {12, 15} and `classIds` "12,15,".
        int length = selectedClasses.size();
        long[] receiverIds = new long[length];
        classIds.setLength(0);
        for (int i = 0; i < length; i++)
        {
            classIds.append(((ClassInfo) selectedClasses.get(i)).getClassId() + ",");
            receiverIds[i] = ((ClassInfo) selectedClasses.get(i)).getClassId();
        }

        // Only the ID array is passed. `sendContent` and `classIds` stay in fields of this
        // activity.
        sendToReceivers(receiverIds);

    }

    /**
     * Uses `findViewById`, so it must run after `setContentView`. `init` guarantees that order.
     */
    @Override
    public void initViews()
    {
        super.initViews();
        parentCheckBox = (CheckBox) findViewById(R.id.parent);
        studentCheckBox = (CheckBox) findViewById(R.id.student);
        teacherCheckBox = (CheckBox) findViewById(R.id.teacher);
        classEdit = (EditText) findViewById(R.id.class_edittxt);
        signNameText = (TextView) findViewById(R.id.signname_txt);
        currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
        maxSignNumText = (TextView) findViewById(R.id.maxSignNumText);
        messageEdit = (EditText) findViewById(R.id.messageEditText);

        gridView = (MyGridView) this.findViewById(R.id.gridView);
        selectClassImg = (ImageView) this.findViewById(R.id.selectclass_img);
        sendSmsButton = (Button) findViewById(R.id.sendSMSButton);
        classLayout = (RelativeLayout) findViewById(R.id.class_layout);
        gridViewLayout = (LinearLayout) findViewById(R.id.gridView_layout);
        refreshButton = (ImageView) findViewById(R.id.identity_bt_refresh2);
        messageButtonLayout = (LinearLayout) findViewById(R.id.message_bt_layout);
    }

    /**
     * A call made while a send is running is silently ignored. Otherwise a new task object is
     * created for each send. The key is spelled "recerver_ids", and the task must read that exact
     * key.
     */
    public void sendToReceivers(long[] receiverIds)
    {
        if (null == this.sendTask || this.sendTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            this.sendTask = new ClassMessageSendTask(this);
            this.sendTask.setListener(taskCallback);

            TaskParams params = new TaskParams();
            params.put("recerver_ids", receiverIds);

            this.sendTask.execute(new TaskParams[] { params });
        }
    }

    /**
     * The setup runs only when `super.init` succeeds, but true is returned either way.
     * `refreshData2` must come before `bindListeners` because the adapter is built only when
     * `itemData` is non-null.
     */
    @Override
    protected boolean init(Bundle savedInstanceState)
    {
        boolean res = super.init(savedInstanceState);
        if (res)
        {
            setContentView(R.layout.classmessage);
            this.initViews();
            this.refreshData2();
            this.bindListeners();
        }
        return true;
    }

    /**
     * Closing goes to `MessageRecordsActivity` instead of just finishing. The back key in
     * `onKeyDown` does the same.
     */
    @Override
    protected void close()
    {
        Intent intent = new Intent();
        intent.setClass(ClassMessageActivity.this, MessageRecordsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the class text as a resource prefix followed by the names joined with commas, for
     * example prefix + "A,B". It also builds one "ItemText" map per class for the grid. Both
     * branches assign `itemData`, so `bindListeners` always finds it non-null.
     */
    @Override
    public void refreshData2()
    {
        super.refreshData2();
        // The cast requires `getContactList` to return an `ArrayList` or null.
        selectedClasses = (ArrayList) ChatSessionManager.getInstance().getContactList();

        if (selectedClasses != null && selectedClasses.size() > 0)
        {
            classNames.setLength(0);
            classNames.append(this.getString(R.string.edittxtnonull_title));

            itemData = new ArrayList();
            int length = selectedClasses.size();
            for (int i = 0; i < length; i++)
            {
                classNames.append(((ClassInfo) selectedClasses.get(i)).getClassName());
                if (i != length - 1)
                {
                    classNames.append(",");
                }
                HashMap item = new HashMap();
                item.put("ItemText", ((ClassInfo) selectedClasses.get(i)).getClassName());
                itemData.add(item);
            }
        }
        else
        {
            classNames.append(this.getString(R.string.edittxtnull_title));
            itemData = new ArrayList();
        }
        classEdit.setText(classNames.toString());
        classEdit.setTextColor(Color.BLACK);

        leftButton.setText("取消");
        titleView.setText(this.getString(R.string.send_message_notification));
        signNameText.setText(ChatSessionManager.getInstance().getConversationName());
        this.messageButtonLayout.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName()))
        {
            // Reserves room for the name plus the ":" added in `sendMessage`. Example: a limit of
            // 70 and a 2-character name give 70 - 1 - 2 = 67, so "Li:" plus 67 characters is
            // exactly 70.
            int length = AppConfig.messageLength - 1 - ChatSessionManager.getInstance().getConversationName().length();
            this.maxSignNumText.setText("/" + length);
            messageEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        }
        else
        {
            // Without a conversation name nothing is prefixed, so the full length is allowed.
            messageEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppConfig.messageLength) });
        }

    }

    /**
     * One click listener serves the send button, the class area, the picker icon, the refresh icon
     * and the button bar, so that listener must tell these views apart. The adapter wraps
     * `itemData` itself, so later in-place edits of that list need only `notifyDataSetChanged`.
     */
    @Override
    public void bindListeners()
    {
        super.bindListeners();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        sendSmsButton.setOnClickListener(clickListener4);
        classLayout.setOnClickListener(clickListener4);
        selectClassImg.setOnClickListener(clickListener4);
        refreshButton.setOnClickListener(clickListener4);
        messageButtonLayout.setOnClickListener(clickListener4);
        classEdit.setOnFocusChangeListener(focusListener);
        messageEdit.setOnFocusChangeListener(focusListener);
        messageEdit.addTextChangedListener(textWatcher);

        parentCheckBox.setOnCheckedChangeListener(checkedListener);
        studentCheckBox.setOnCheckedChangeListener(checkedListener);
        teacherCheckBox.setOnCheckedChangeListener(checkedListener);

        if (itemData != null)
        {
            adapter = new SimpleAdapter(ClassMessageActivity.this, itemData, R.layout.friend_phone_item, new String[] { "ItemText" }, new int[] { R.id.ItemText });

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new ClassItemClickListener(this));
        }
    }

    /**
     * The running task is cancelled and the dialog closed before `super.onDestroy`, so neither is
     * left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            sendTask.cancel(true); // 如果Task还在运行，则先取消它
        }
        if (progressDialog4 != null)
            progressDialog4.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Both handled keys still fall through to `super.onKeyDown`, so the base class also sees
        // them.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Acting only when the repeat count is 0 means holding Back does not start
                // `MessageRecordsActivity` again for each repeat.
                if (event.getRepeatCount() == 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(ClassMessageActivity.this, MessageRecordsActivity.class);
                    startActivity(intent);
                    ClassMessageActivity.this.finish();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if ((menuPopup != null) && (menuPopup.isShowing()))
                {
                    menuPopup.dismiss(); // 关闭
                }
                else
                {
                    showMenu();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replacing the stored intent lets `onStart` read the newest "selectclasslist" extra when the
     * activity is brought back with a new selection.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The extra stays on the intent, so every later `onStart` applies the same selection again
     * until a new intent replaces it. An absent or empty list leaves the current selection alone.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ArrayList list = (ArrayList) getIntent().getSerializableExtra("selectclasslist");
        if (list != null && list.size() > 0)
        {
            classNames.setLength(0);
            classNames.append(this.getString(R.string.edittxtnonull_title));
            selectedClasses = list;
            // `itemData` is cleared in place rather than replaced, because the bound adapter holds
            // this list object.
            if (itemData == null)
            {
                itemData = new ArrayList();
            }
            else
            {
                this.itemData.clear();
            }

            int k = selectedClasses.size();
            for (int i = 0; i < k; i++)
            {
                classNames.append(((ClassInfo) selectedClasses.get(i)).getClassName());
                if (i != k - 1)
                {
                    classNames.append(",");
                }
                HashMap item = new HashMap();
                item.put("ItemText", ((ClassInfo) selectedClasses.get(i)).getClassName());
                itemData.add(item);
            }
            // While the class field has focus it shows gray placeholder text and the grid is
            // visible. Otherwise it shows the joined class names in black and the grid is hidden.
            if (classEdit.hasFocus())
            {
                classEdit.setText(this.getString(R.string.edittxtnull_title));
                classEdit.setTextColor(Color.GRAY);
                this.gridViewLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                classEdit.setText(classNames.toString());
                classEdit.setTextColor(Color.BLACK);
                this.gridViewLayout.setVisibility(View.GONE);
            }
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * The menu items come from a raw resource parsed by `MenuParser`. The window is anchored with
     * the view `login_foot` and stored in `menuPopup` for the next menu-key toggle.
     */
    public void showMenu()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footView = inflater.inflate(R.layout.menu_popupwindow, null, false);
        List menuList = MenuParser.getInstance().getMenu(R.raw.recordsview_menu);
        View dockbar = this.findViewById(R.id.login_foot);
        this.menuPopup = new MenuPopupWindow(footView, dockbar, this, menuList, menuItemListener);

    }
}
