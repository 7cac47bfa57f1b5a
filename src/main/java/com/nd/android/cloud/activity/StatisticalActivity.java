/*
 * Shows traffic statistics and lets the user clear them. The constructor takes the shared
 * TrafficRecord from TrafficStats. init inflates the layout, finds the views, fills them in
 * refreshData2 and binds the header's refresh button, which shows a delete image here. Table 1
 * shows the current counters, and table 2 adds the stored history counters to them. The clear
 * dialog's buttons are handled by separate listener objects that receive this activity.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.datadecoup.TrafficStats;
import com.nd.android.u.traffic.TrafficRecord;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;

import java.util.Calendar;

public class StatisticalActivity extends HeaderActivity {
    private final String logTag = "StatisticalActivity";

    TrafficRecord statsManager;
    
    TextView chatUpTable1;
    TextView chatDownTable1;
    TextView chatTotalTable1;
    TextView picUpTable1;
    TextView picDownTable1;
    TextView picTotalTable1;

    TextView chatUpTable2;
    TextView chatDownTable2;
    TextView chatTotalTable2;
    TextView picUpTable2;
    TextView picDownTable2;
    TextView picTotalTable2;
    
    TextView localLoginTime;
    TextView totalOnlineTime;
    
    TextView beginButton;
    
    private ImageView refreshButton;
    
    /**
     * statsManager is assigned at construction, before init, so refreshData2 can always read it.
     */
    public StatisticalActivity(){
        statsManager = TrafficStats.getInstance();
    }
    
    @Override
    protected void initViews() {
        super.initViews();

        chatUpTable1 = (TextView) findViewById(R.id.table1_chat_up);
        chatDownTable1 = (TextView) findViewById(R.id.table1_chat_down);
        chatTotalTable1 = (TextView) findViewById(R.id.table1_chat_total);
        picUpTable1 = (TextView) findViewById(R.id.table1_pic_up);
        picDownTable1 = (TextView) findViewById(R.id.table1_pic_down);
        picTotalTable1 = (TextView) findViewById(R.id.table1_pic_total);
        
        chatUpTable2 = (TextView) findViewById(R.id.table2_chat_up);
        chatDownTable2 = (TextView) findViewById(R.id.table2_chat_down);
        chatTotalTable2 = (TextView) findViewById(R.id.table2_chat_total);
        picUpTable2 = (TextView) findViewById(R.id.table2_pic_up);
        picDownTable2 = (TextView) findViewById(R.id.table2_pic_down);
        picTotalTable2 = (TextView) findViewById(R.id.table2_pic_total);
        
        localLoginTime = (TextView) findViewById(R.id.local_logintime);
        totalOnlineTime = (TextView) findViewById(R.id.total_onlinetime);
        
        beginButton = (TextView) findViewById(R.id.begin_statictical);
        
        // The header's refresh image is reused; refreshData2 gives it a delete image and
        // bindListeners gives it the click listener that leads to the clear dialog.
        refreshButton = (ImageView) this.findViewById(R.id.identity_bt_refresh);
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.statistical);
            initViews();
            refreshData2();
            bindListeners();
        }
        return true;
    }

    @Override
    protected void refreshData2() {
        super.refreshData2();
        leftButton.setText("返回");
        titleView.setText(getString(R.string.statistical));
        rightButton.setVisibility(View.GONE);
        
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(R.drawable.delete_title_bg);
        
    	// Every size on this screen is formatted with the same second argument, 1.
    	String chatUp = CommonUtil.formatSize(statsManager.getChatUp(),1);
    	String chatDown = CommonUtil.formatSize(statsManager.getChatDown(),1);
    	// The total parses the two formatted strings back with parseSizeWithUnit and formats their
    	// sum, so it adds the displayed values rather than the raw counters.
    	String chatTotal = CommonUtil.formatSize(CommonUtil.parseSizeWithUnit(chatUp) + CommonUtil.parseSizeWithUnit(chatDown),1);
		chatUpTable1.setText(chatUp);
        chatDownTable1.setText(chatDown);
        chatTotalTable1.setText(chatTotal);
        
        String picUp = CommonUtil.formatSize(statsManager.getPicUp(),1);
        String picDown = CommonUtil.formatSize(statsManager.getPicDown(),1);
        String picTotal = CommonUtil.formatSize(CommonUtil.parseSizeWithUnit(picUp)
                + CommonUtil.parseSizeWithUnit(picDown),1);
        picUpTable1.setText(picUp);
        picDownTable1.setText(picDown);
        picTotalTable1.setText(picTotal);
        
        
    	// Table 2 adds history to the current counters; for example, history 3000 plus current 500
    	// is formatted from 3500.
    	chatUp = CommonUtil.formatSize(statsManager.getHistoryChatUp() + statsManager.getChatUp(),1);
    	chatDown = CommonUtil.formatSize(statsManager.getHistoryChatDown() + statsManager.getChatDown(),1);
    	chatTotal = CommonUtil.formatSize(CommonUtil.parseSizeWithUnit(chatUp) + CommonUtil.parseSizeWithUnit(chatDown),1);
		chatUpTable2.setText(chatUp);
        chatDownTable2.setText(chatDown);
        chatTotalTable2.setText(chatTotal);
        
        picUp = CommonUtil.formatSize(statsManager.getHistoryPicUp() + statsManager.getPicUp(),1);
        picDown = CommonUtil.formatSize(statsManager.getHistoryPicDown() + statsManager.getPicDown(),1);
        picTotal = CommonUtil.formatSize(CommonUtil.parseSizeWithUnit(picUp)
                + CommonUtil.parseSizeWithUnit(picDown),1);
        picUpTable2.setText(picUp);
        picDownTable2.setText(picDown);
        picTotalTable2.setText(picTotal);
        
        // A stored begin date is cut with truncateTo10; without one, the current date is shown.
        if (!StringUtil.isEmpty(statsManager.getBeginDate()))
            beginButton.setText(CommonUtil.truncateTo10(statsManager.getBeginDate()));
        else
            beginButton.setText(CommonUtil.currentDate());
        
        // Live online time is added only when the session is connected and a last-update time
        // exists.
        if(Session.getInstance().isConnected() && ChatSessionManager.getInstance().getLastUpdate() != null){
            // The minute count is appended after the label's existing text and followed by "分".
            localLoginTime.append(new StringBuilder(String.valueOf(CommonUtil.minutesBetween(Calendar.getInstance().getTime(), ChatSessionManager.getInstance().getLastUpdate()))).append("分").toString());
            // Stored online time plus the milliseconds since the last update; for example, 60000
            // stored and 30000 since the update formats 90000.
            totalOnlineTime.append(CommonUtil.formatDuration(statsManager.getOnlineTime() + System.currentTimeMillis() - ChatSessionManager.getInstance().getLastUpdate().getTime()));
        }else{
            // Otherwise the minutes read "0分" and only the stored online time is shown.
            localLoginTime.append("0分");
            totalOnlineTime.append(CommonUtil.formatDuration(statsManager.getOnlineTime()));
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshButton.setOnClickListener(new StatisticalClickListener(this));
    }

    /**
     * 显示清空按钮的对话框
     */
    public void showClearDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("清空流量统计");
		builder.setMessage("确定清空所有的统计记录?");
		builder.setNegativeButton("取消", new StatisticalCancelListener(this));
		// The cancel and confirm choices are handled by StatisticalCancelListener and
		// StatisticalClearListener, each holding this activity.
		builder.setPositiveButton("确定", new StatisticalClearListener(this));
		builder.create();
		builder.show();
	}
}
