/*
 * One Robolectric test checks that select-all fills the shared selection list from the data list
 * itself, not from row views, and adds each record only once.
 */
package com.nd.android.u.cloud.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nd.android.cloud.bean.BatchTask;

/** The send records' select-all (MessageRecordsActivity's 全选, then 删除 deletes what is selected). */
@RunWith(RobolectricTestRunner.class)
public class SelectableListAdapter2Test {

	@Test
	public void selectAllSelectsRowsNeverDrawnToo() {
		List<BatchTask> records = Arrays.asList(new BatchTask(), new BatchTask(), new BatchTask());
		ArrayList<BatchTask> selected = new ArrayList<BatchTask>();
		// Record 1 is already selected, so adding every record blindly would leave it in the list
		// twice.
		selected.add(records.get(1)); // ticked by hand before
		SelectableListAdapter2 adapter = new SelectableListAdapter2(RuntimeEnvironment.getApplication(), records, selected,
				new Handler(Looper.getMainLooper()));
		// No row view is bound, so the rows must be chosen from the records list alone.
		adapter.setAllChecked(true); // no row view was ever bound
		assertEquals("each once", 3, selected.size());
		assertTrue(selected.containsAll(records));
	}
}
