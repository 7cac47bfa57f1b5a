/*
 * Background task for SearchUserResultActivity. It searches users by activity.username through the
 * album API, stores the result in activity.results, and returns OK or FAILED.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class SearchUserTask extends BaseTask {
    
    SearchUserResultActivity activity;

    SearchUserTask(SearchUserResultActivity activity) {
        this.activity = activity;
        
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {
        try {
            activity.results  = DataAccessFactory.getInstance().getAlbumApi().searchUsersByKey(activity.username);

        } catch (HttpException e) {
            // On an HTTP error the status code is kept as text in the task's name; for example,
            // 404 becomes "404". A JSON error leaves the name as it was.
            name = "" + e.getStatusCode();
            e.printStackTrace();
            return TaskStatus.FAILED;
        } catch (JSONException e) {
            e.printStackTrace();
            return TaskStatus.FAILED;
        }
        return TaskStatus.OK;
    }

}
