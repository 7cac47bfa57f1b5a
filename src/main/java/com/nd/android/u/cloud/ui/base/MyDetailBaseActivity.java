/*
 * Profile detail screen for the logged-in user: it finds every detail row and text view, shows the
 * session profile's values, and makes editable rows open input or choice dialogs. initViews has to
 * run before refreshData2 and bindListeners, since both dereference the views it looks up, and
 * both do nothing while user is null. refreshData2 formats each value for display. bindListeners
 * chooses which ID rows to show from the user's roles or type and attaches click listeners. Edits
 * are handled by listener classes that receive this activity or uiHandler.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.action.InputDialogClickListener;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;

import java.util.Calendar;
import java.util.List;

public class MyDetailBaseActivity extends MyHeaderActivity
{
    private LinearLayout workIdLayout;
    private LinearLayout studentIdLayout;
    private LinearLayout teacherIdLayout;
    private RelativeLayout faxLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout postcodeLayout;
    private RelativeLayout signLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout bloodLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout homepageLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout mobileLayout;
    private ImageView refreshImage;
    /**
     * Most recent dialog from showSingleChoiceDialog; each call replaces the reference.
     */
    private AlertDialog dialog;

    protected TextView usernameText;
    protected TextView signText;
    public TextView bloodText;
    protected TextView unameText;
    protected TextView dutyText;
    protected TextView workIdText;
    protected TextView studentIdText;
    protected TextView teacherIdText;
    protected TextView mobileText;
    protected TextView telephoneText;

    protected TextView emailText;

    public TextView sexText;
    /**
     * This activity itself, used as the Context for dialogs and input listeners.
     */
    Context context = this;
    /**
     * Created at construction, holding the date and time of that moment.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Handler built with this activity and given to every InputDialogClickListener.
     */
    private Handler uiHandler = new MyDetailHandler(this);

    protected BaseTask avatarLoader;

    public TextView birthdayText;
    public TextView addressText;
    public TextView postcodeText;
    public TextView faxText;
    public TextView homepageText;
    public TextView explainText;
    
    /**
     * Shows a single-choice list with the given title and items, with index def preselected (for
     * AlertDialog, -1 selects nothing). which is passed unchanged, together with this activity, to
     * OptionClickListener. The negative button, labelled Cancel in Chinese, uses
     * DismissClickListener.
     */
    final void showSingleChoiceDialog(String title, final String[] items, final int which, int def) {
        AlertDialog.Builder bd = new AlertDialog.Builder(context);
        bd.setTitle(title);
        bd.setNegativeButton("取消", new DismissClickListener(this));
        bd.setSingleChoiceItems(items, def, new OptionClickListener(this, which));

        dialog = bd.create();
        dialog.show();
        
    }

    @Override
    protected void initViews()
    {
        // Parent views first; a missing id below yields null, and refreshData2 or bindListeners
        // would then fail on it.
        super.initViews();

        usernameText = (TextView) this.findViewById(R.id.my_contact_tx_91u_username);
        unameText = (TextView) this.findViewById(R.id.my_contact_tx_91uname);
        dutyText = (TextView) this.findViewById(R.id.my_contact_tx_duty);
        workIdText = (TextView) this.findViewById(R.id.my_contact_tx_workid);
        studentIdText = (TextView) this.findViewById(R.id.my_contact_tx_studentid);
        teacherIdText = (TextView) this.findViewById(R.id.my_contact_tx_teacherid);
        telephoneText = (TextView) this.findViewById(R.id.my_contact_tx_telephone);
        mobileText = (TextView) this.findViewById(R.id.my_contact_tx_mobilephone);
        faxText = (TextView) this.findViewById(R.id.my_contact_tx_fax);
        emailText = (TextView) this.findViewById(R.id.my_contact_tx_email);
        addressText = (TextView) this.findViewById(R.id.my_contact_tx_address);
        postcodeText = (TextView) this.findViewById(R.id.my_contact_tx_postcode);
        signText = (TextView) this.findViewById(R.id.my_contact_tx_sign);
        sexText = (TextView) this.findViewById(R.id.my_contact_tx_sex);
        bloodText = (TextView) this.findViewById(R.id.my_contact_tx_blood);
        birthdayText = (TextView) this.findViewById(R.id.my_contact_tx_birtyday);
        homepageText = (TextView) this.findViewById(R.id.my_contact_tx_homepage);
        explainText = (TextView) this.findViewById(R.id.my_contact_tx_explain);

        workIdLayout = (LinearLayout) this.findViewById(R.id.my_contact_rl_workid);
        studentIdLayout = (LinearLayout) this.findViewById(R.id.my_contact_rl_studentid);
        teacherIdLayout = (LinearLayout) this.findViewById(R.id.my_contact_rl_teacherid);
        faxLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_fax);
        emailLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_email);
        addressLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_address);
        postcodeLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_postcode);
        signLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_sign);
        sexLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_sex);
        bloodLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_blood);
        birthdayLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_birtyday);
        homepageLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_homepage);
        explainLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_explain);
        mobileLayout = (RelativeLayout) this.findViewById(R.id.my_contact_rl_mobilephone);
        refreshImage = (ImageView) this.findViewById(R.id.identity_bt_refresh);
    }

    /**
     * Does nothing here; it receives a field name and a view id.
     */
    protected void onFieldUpdated(String field, int id) {
    }

    @Override
    public void refreshData2()
    {
        super.refreshData2();

        // Nothing is shown while no profile is loaded.
        if (user != null) {
            this.usernameText.setText(StringUtil.toDisplayText(user.getUsername()));
            this.addressText.setText(StringUtil.toDisplayText(user.getAddress()));

            // A birthday of 0000-00-00 or empty counts as unset: its text is left unchanged and
            // the profile's birthday becomes null, so later code sees null instead of the
            // placeholder.
            if (!"0000-00-00".equals(user.getBirthday()) && !StringUtil.isEmpty(user.getBirthday())) {
                this.birthdayText.setText(StringUtil.toDisplayText(user.getBirthday()));
                Log.v("MyDetailBaseActivity", "birtydayText: " + user.getBirthday());
            }
            else
                user.setBirthday(null);
            // Blood type and gender are stored as strings; each is parsed with parseIntSafe and
            // mapped to a display label by ProfileLabels.
            this.bloodText.setText(ProfileLabels.getBloodTypeName(CommonUtil.parseIntSafe(user.getBlood())));
            this.emailText.setText(StringUtil.toDisplayText(user.getEmail()));
            this.explainText.setText(StringUtil.toDisplayText(user.getDescription()));
            this.homepageText.setText(StringUtil.toDisplayText(user.getSite()));
            this.faxText.setText(StringUtil.toDisplayText(user.getFax()));
            this.mobileText.setText(StringUtil.toDisplayText(user.getMobilephone()));
            this.postcodeText.setText(StringUtil.toDisplayText(user.getPostcode()));
            this.sexText.setText(ProfileLabels.getGenderName(CommonUtil.parseIntSafe(user.getGender())));
            this.signText.setText(StringUtil.toDisplayText(user.getSignature()));
            this.telephoneText.setText(StringUtil.toDisplayText(user.getTelephone()));
            this.workIdText.setText(StringUtil.toDisplayText(user.getWorkId()));
            this.studentIdText.setText(StringUtil.toDisplayText(user.getStudentId()));

            // The account name comes from the session's login info, not from the profile.
            this.unameText.setText(StringUtil.toDisplayText(ChatSessionManager.getInstance().getLoginInfo()
                    .getUserName()));

            // Header: the left button is labelled Back in Chinese, the title is my_detail, the
            // right button is hidden and the refresh icon is shown.
            this.leftButton.setText("返回");
            this.titleView.setText(getString(R.string.my_detail));
            this.rightButton.setVisibility(View.GONE);
            this.refreshImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindListeners()
    {
        super.bindListeners();

        if (user != null) {
            // Roles are read for the session's conversation id; a non-empty list takes priority
            // over the type-based choice below.
            List<String> roles = CloudServiceLocator.getInstance().getFileService().getRoles(ChatSessionManager.getInstance().getConversationId());
            int length =0;
            // length is assigned inside the condition so the join loop can reuse it.
            if (roles != null && (length= roles.size()) > 0) {
                this.workIdLayout.setVisibility(View.VISIBLE);
                this.studentIdLayout.setVisibility(View.GONE);
                this.teacherIdLayout.setVisibility(View.VISIBLE);
                StringBuffer role = new StringBuffer();
                // Joins the roles with commas and no trailing comma: [A, B, C] gives A,B,C, and a
                // single role gives just that role.
                for(int k=0; k<length; k++){
                    String roleName = roles.get(k);
                    role.append(roleName);
                    if(k != length-1){
                        role.append(",");
                    }
                }
                this.teacherIdText.setText(role.toString());
                this.dutyText.setText(StringUtil.toDisplayText(this.user.getDuty()));
            }
            else {
                // Without roles, type 2 shows only the student ID row with a fixed student label.
                // Type 3 hides all ID rows and shows a fixed parent label. Any other type shows
                // the work ID row with the profile's duty.
                if (user.getType() == 2) {
                    this.workIdLayout.setVisibility(View.GONE);
                    this.studentIdLayout.setVisibility(View.VISIBLE);
                    this.teacherIdLayout.setVisibility(View.GONE);
                    this.dutyText.setText("学生");
                }
                else if (user.getType() == 3) {
                    this.workIdLayout.setVisibility(View.GONE);
                    this.studentIdLayout.setVisibility(View.GONE);
                    this.teacherIdLayout.setVisibility(View.GONE);
                    this.dutyText.setText("家长");
                }
                else {
                    this.workIdLayout.setVisibility(View.VISIBLE);
                    this.studentIdLayout.setVisibility(View.GONE);
                    this.teacherIdLayout.setVisibility(View.GONE);
                    this.dutyText.setText(StringUtil.toDisplayText(this.user.getDuty()));
                }
            }
            // Each editable row gets an input dialog listener with its Chinese title, the text
            // view to update, its row id and a number that differs per field.
            this.faxLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "传真", faxText,
                    R.id.my_contact_rl_fax, 20));
            this.emailLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "电子邮箱", emailText,
                    R.id.my_contact_rl_email, 32));
            this.addressLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "联系地址", addressText,
                    R.id.my_contact_rl_address, 80));
            this.postcodeLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "邮编", postcodeText,
                    R.id.my_contact_rl_postcode, 6));
            this.homepageLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "个人主页", homepageText,
                    R.id.my_contact_rl_homepage, 80));
            this.explainLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "个人说明", explainText,
                    R.id.my_contact_rl_explain, 80));
            this.mobileLayout.setOnClickListener(new InputDialogClickListener(context, uiHandler, "常用手机", mobileText,
                    R.id.my_contact_rl_mobilephone, 11));

            // The signature row has its own listener; the birthday, sex and blood rows and the
            // refresh icon share fieldClickListener.
            this.signLayout.setOnClickListener(new SignatureClickListener(this));
            this.birthdayLayout.setOnClickListener(fieldClickListener);
            this.sexLayout.setOnClickListener(fieldClickListener);
            this.bloodLayout.setOnClickListener(fieldClickListener);

           this.refreshImage.setOnClickListener(fieldClickListener);

        }
    }

    /**
     * Set at construction, so it already exists when bindListeners attaches it; one instance
     * serves four views.
     */
    protected View.OnClickListener fieldClickListener = new MyDetailClickListener(this);

    @Override
    protected void onRestart() {
        // On return to the screen, the signature is re-read from the session's current profile. It
        // is shown only when not blank, so a blank signature keeps the old text.
        super.onRestart();
        if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
            if (!StringUtil.isBlank(ChatSessionManager.getInstance().getCurrentConversation().getSignature())) {
                signText.setText(ChatSessionManager.getInstance().getCurrentConversation().getSignature());
            }
        }
    }
    
    // Refreshes the identity details (the refresh button); subclasses implement it.
    protected void refreshIdentity() {
    };

    // Fetches the extended details; subclasses implement it.
    protected void loadExtendedInfo() {
    };

}
