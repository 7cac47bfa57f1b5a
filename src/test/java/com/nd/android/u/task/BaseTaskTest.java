package com.nd.android.u.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A BaseTask started with TaskParams runs in the background and reports to its listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

	@Test
	public void taskParamsReachDoTaskAndStatusReachesListener() throws Exception {
		final List<String> seen = new ArrayList<String>();
		BaseTask task = new BaseTask() {
			@Override
			protected TaskStatus doTask(TaskParams... params) {
				seen.add((String) params[0].get("uid"));
				return TaskStatus.OK;
			}
		};
		task.setListener(new AbstractTaskListener() {
			@Override
			public String getName() {
				return "test";
			}

			@Override
			public void onTaskFinished(BaseTask t, TaskStatus status) {
				seen.add(status.name());
			}
		});
		TaskParams params = new TaskParams();
		params.put("uid", "10001");
		task.execute(params);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[10001, OK]", seen.toString());
	}
}
