/*
 * Switches the group search screen between two modes: 0 uses the text in workIdEdit and 1 uses the
 * keyword in studentIdEdit. Tapping either the row or the icon of a mode shows its input section,
 * hides the other, and swaps the expand and folder icons. It then focuses that mode's field and
 * asks the soft keyboard to show. searchType records the active mode and is read by
 * SearchGroupSubmitListener.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.u.oap.R;

class SearchGroupModeSwitchListener implements View.OnClickListener {

    final SearchGroupActivity activity;

    SearchGroupModeSwitchListener(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_group_relative_userid:
            case R.id.search_group_img1:
                // Tapping the mode that is already active returns early, so focus and keyboard are
                // left as they are.
                if (activity.searchType == 0)
                    break;
                activity.userIdLayout.setVisibility(View.VISIBLE);
                activity.nicknameLayout.setVisibility(View.GONE);
                activity.workIdEdit.requestFocus();
                activity.userIdImage.setBackgroundResource(R.drawable.expand);
                activity.nicknameImage
                        .setBackgroundResource(R.drawable.expander_ic_folder);
                // SHOW_IMPLICIT marks this as an implicit request rather than an explicit user
                // request, so the system may decline to show the keyboard.
                activity.inputManager.showSoftInput(activity.workIdEdit,
                        InputMethodManager.SHOW_IMPLICIT);
                // searchType is the only record of the active mode. If it drifts from the visible
                // layout, the early-exit checks and the submit listener would read the wrong
                // field.
                activity.searchType = 0;
                break;

            case R.id.search_group_relative_nickname:
            case R.id.search_group_img2:
                if (activity.searchType == 1)
                    break;

                activity.nicknameLayout.setVisibility(View.VISIBLE);
                activity.userIdLayout.setVisibility(View.GONE);
                activity.nicknameImage
                        .setBackgroundResource(R.drawable.expand);
                activity.userIdImage
                        .setBackgroundResource(R.drawable.expander_ic_folder);
                activity.studentIdEdit.requestFocus();
                activity.inputManager.showSoftInput(activity.studentIdEdit,
                        InputMethodManager.SHOW_IMPLICIT);
                activity.searchType = 1;
                break;

            default:
                break;
        }
    }
}
