/*
 * Switches SectionMessageActivity between typing the message and choosing recipients as focus
 * moves between its two fields. Only focus gains act; focus losses are ignored.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.nd.android.u.oap.R;

class SectionFocusChangeListener implements OnFocusChangeListener {

    final SectionMessageActivity activity;

    SectionFocusChangeListener(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            switch (v.getId()) {
            // When the message field gains focus, the recipient grid is hidden, the joined
            // classNames are shown in black and the soft keyboard is raised. Flag 1 is
            // InputMethodManager.SHOW_IMPLICIT.
            case R.id.messageEditText:
                activity.gridLayout.setVisibility(View.GONE);
                activity.classEdit.setText(activity.classNames.toString());
                activity.classEdit.setTextColor(Color.BLACK);
                activity.inputMethodManager.showSoftInput(
                        activity.messageEdit, 1);
                break;
            // When the recipient field gains focus, the gray placeholder is shown and the keyboard
            // is hidden using the field's window token. The grid is shown only when something is
            // selected; a null or empty selection leaves the grid as it was.
            case R.id.class_edittxt:
                activity.classEdit.setText(activity
                        .getString(R.string.edittxtnull_sectiontitle));
                activity.classEdit.setTextColor(Color.GRAY);
                if (activity.selectedClasses != null
                        && activity.selectedClasses.size() > 0) {
                    activity.gridLayout.setVisibility(View.VISIBLE);
                }
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.classEdit.getWindowToken(), 0);

                break;
            }
        }

    }
}
