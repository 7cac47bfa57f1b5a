/*
 * Background task that passes type 1, the activity's department ids, mode and message content to
 * CloudFacade.getUserNames, and stores the returned string in activity.selectedName. Every checked
 * failure returns FAILED and sets the inherited name field to the exception's HTTP status code as
 * text. A JSON error has no status, so name is set to "0".
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class SendMessageTask extends BaseTask {

    final DepartmentMessageActivity activity;

    SendMessageTask(DepartmentMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {

        // At least one TaskParams must be passed, or this indexing throws before the try block is
        // entered.
        TaskParams param = params[0];
        try {
            activity.selectedName = CloudFacade.getInstance().getUserNames(1, activity.departIds, activity.mode, activity.sendContent);
            Log.v("DepartmentMessageActivity", "dapartsmsid: " + activity.selectedName);
        } catch (UnauthorizedException e) {
            e.printStackTrace();
            // Example: an UnauthorizedException with status 401 leaves name as the string "401".
            int statusCode = e.getStatusCode();
            name = statusCode + "";
            return TaskStatus.FAILED;
        } catch (ResponseParseException e) {
            e.printStackTrace();
            int statusCode = e.getStatusCode();
            name = statusCode + "";
            return TaskStatus.FAILED;
        } catch (ServerException e) {
            e.printStackTrace();
            int statusCode = e.getStatusCode();
            name = statusCode + "";
            return TaskStatus.FAILED;
        } catch (HttpException e) {
            e.printStackTrace();
            int statusCode = e.getStatusCode();
            name = statusCode + "";
            return TaskStatus.FAILED;
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error carries no status code, so "0" stands in its place.
            name = 0 + "";
            return TaskStatus.FAILED;
        }

        return TaskStatus.OK;
    }
}
