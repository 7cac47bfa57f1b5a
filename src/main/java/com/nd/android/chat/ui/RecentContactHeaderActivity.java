/*
 * Base for screens that use the recent-contact header. initLayout finds the title text and the
 * header layout. setTitleText writes to the title, so it only works once initLayout has run. The
 * remaining overrides only delegate to the base class.
 */
package com.nd.android.chat.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public class RecentContactHeaderActivity extends BaseActivity {

    protected TextView titleText;
    protected RelativeLayout headerLayout;

    @Override
    protected void initLayout() {
        super.initLayout();
        titleText = (TextView) findViewById(R.id.header_text_title);
        headerLayout = (RelativeLayout) findViewById(R.id.recent_header);
    }

    protected void setTitleText(String str) {
        titleText.setText(str);
    }

    @Override
    protected boolean initContent(Bundle savedInstanceState) {
        return super.initContent(savedInstanceState);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
