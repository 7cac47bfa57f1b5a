/*
 * Background task that encodes the activity's cropped and thumbnail bitmaps as strings, passes
 * them to CloudFacade, and then polls the image loader for the current conversation's head image.
 * A successful call returns OK whether or not the image appears. A failure returns FAILED, unless
 * it is an HttpException with status 409 and the image turns up during a second round of polling.
 */
package com.nd.android.u.cloud.ui.base;

import android.util.Log;

import com.nd.android.app.image.HeadImage;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.BitmapEncoder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class UpdateUserTask extends BaseTask {
    final PhotographyActivity activity;
    private String TAG = "UpdateUserTask";

    UpdateUserTask(PhotographyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {
        String croppedBmp = BitmapEncoder.encodeToString(activity.croppedBitmap);
        String thumbnailBmp = BitmapEncoder.encodeToString(activity.thumbnailBitmap);
        try {
            // The thumbnail string goes first and the cropped string second, the reverse of the
            // order in which they are encoded.
            CloudFacade.getInstance().verifyAccount(thumbnailBmp, croppedBmp);


            // Polls at most five times, sleeping one second after each miss, so it waits about
            // five seconds at most; an interrupted sleep moves straight on to the next try.
            for (int i = 0; i < 5; i++)
                if (OapApplication.getImageLoader().
                        isLoaded(new HeadImage(ChatSessionManager.getInstance().getConversationId(), FaceApi.buildFaceUrl(ChatSessionManager.getInstance().getConversationId()), false))) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof HttpException) {
                // On 409 the task polls again with five checks 800 ms apart and returns OK as soon
                // as the head image is loaded.
                if (((HttpException) e).getStatusCode() == 409) {
                    Log.i(TAG, "SocketTimeoutERROR");
                    for (int i = 0; i < 5; i++)
                        if (OapApplication.getImageLoader().
                                isLoaded(new HeadImage(ChatSessionManager.getInstance().getConversationId(), FaceApi.buildFaceUrl(ChatSessionManager.getInstance().getConversationId()), false))) {
                            return TaskStatus.OK;
                        } else {
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                }
            }
            return TaskStatus.FAILED;
        }
        return TaskStatus.OK;
    }
}
