/*
 * Runs the organization permission request off the UI thread, sending the unit id, the unit flag
 * and the applicant's name, mobile and message taken from the owning dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class AddOrgTask extends BaseTask
{

	final AddOrgDialog owner;

	AddOrgTask(AddOrgDialog owner)
	{
		super();
		this.owner = owner;
	}


	@Override
	protected TaskStatus doTask(TaskParams... tasks)
	{
		TaskStatus status = TaskStatus.OK;
		
		try
		{
			CloudFacade.getInstance().checkPermission(owner.org.getUnitId(), owner.org.getUnitFlag(), owner.orgName, owner.orgMobile, owner.orgMessage);
		}
		catch (UnauthorizedException e1)
		{
			e1.printStackTrace();
			// Stores the status code as text in the inherited name, which AddOrgCallback matches;
			// for example, 404 becomes "404".
			name = e1.getStatusCode()+"";
			return TaskStatus.FAILED;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			name = e.getStatusCode()+"";
			return TaskStatus.FAILED;
		} catch (ServerException e) {
			e.printStackTrace();
			name = e.getStatusCode()+"";
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure carries no status code, so name is not assigned on this path.
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getStatusCode()+"";
			return TaskStatus.FAILED;
		}
		return status;
	}

}
