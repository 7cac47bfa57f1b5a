/*
 * Background task that fetches the org units for the activity's unitId and stores the first one in
 * activity.orgUnit. A null or empty result returns FAILED and leaves orgUnit unchanged. Parse and
 * HTTP exceptions also return FAILED, with the exception message stored in name.
 */
package com.nd.android.cloud.activity;

import java.util.List;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class LoadOrgUnitTask extends BaseTask {

    final OrgDetailActivity activity;

    LoadOrgUnitTask(OrgDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {
        try {
            List<OrgUnit> groups = CloudFacade.getInstance().getGroups(activity.unitId);
            if (groups == null || groups.size() <= 0) {
                return TaskStatus.FAILED;
            }
            // Only the first unit is used; any further entries in the list are ignored.
            activity.orgUnit = groups.get(0);
        } catch (ResponseParseException e) {
            e.printStackTrace();
            // name is inherited from BaseTask and carries the error message out of the task.
            name = e.getMessage();
            return TaskStatus.FAILED;
        } catch (HttpException e) {
            e.printStackTrace();
            name = e.getMessage();
            return TaskStatus.FAILED;
        }

        return TaskStatus.OK;
    }

}
