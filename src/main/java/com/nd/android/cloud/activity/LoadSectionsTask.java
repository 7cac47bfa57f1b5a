/*
 * Background task that fetches all tags into activity.sections and switches ChatSessionManager to
 * show-all. It publishes the list as the recent list only when it is non-empty.
 */
package com.nd.android.cloud.activity;

import java.util.ArrayList;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class LoadSectionsTask extends BaseTask {

  final SelectSectionActivity activity;

  LoadSectionsTask(SelectSectionActivity activity) {
    this.activity = activity;
  }

  @Override
  protected TaskStatus doTask(TaskParams... params) {
    try {
      // The raw cast needs getTags to return an ArrayList; a ClassCastException would fall into
      // the catch below and give FAILED.
      activity.sections = (ArrayList) CloudFacade.getInstance()
          .getTags(-1);
      // setShowAll runs even when the list turns out null or empty.
      ChatSessionManager.getInstance().setShowAll(true);
      if (null != activity.sections && activity.sections.size() > 0) {
        ChatSessionManager.getInstance().setRecentList(activity.sections);
      }
      return TaskStatus.OK;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return TaskStatus.FAILED;
  }

}
