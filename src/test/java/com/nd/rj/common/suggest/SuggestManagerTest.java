package com.nd.rj.common.suggest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.nd.rj.common.suggest.model.SuggestInfo;

import standin.StandIn;

/** SuggestManager as the app's feedback screens call it, against the stand-in feedback service. */
@RunWith(RobolectricTestRunner.class)
public class SuggestManagerTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// on Wi-Fi (Robolectric's default network has no type name, which HttpRequester reads)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** A submitted question waits for its answer until the answers are synced; others' questions aren't listed. */
	@Test
	public void questionWaitsUntilTheAnswerIsSynced() {
		SuggestManager mgr = SuggestManager.getInstance(app);
		long uid = System.nanoTime();
		assertEquals(0, mgr.submitQuestion(app, uid, "1131", "oap", "能否增加夜间模式？"));
		assertEquals(0, mgr.submitQuestion(app, uid + 1, "1131", "oap", "别人的问题"));
		ArrayList<SuggestInfo> list = new ArrayList<SuggestInfo>();
		mgr.loadSuggests(app, "1131", uid, list, false);
		assertEquals(1, list.size());
		assertEquals("能否增加夜间模式？", list.get(0).getQuest());
		assertEquals("等待回复中", list.get(0).getAnswer());
		assertEquals("", list.get(0).getAnswerTime());

		mgr.loadSuggests(app, "1131", uid, list, true);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getFlag());
		assertEquals("您好，感谢您的反馈！问题已记录，我们会在新版本中改进。", list.get(0).getAnswer());
		assertEquals(10, list.get(0).getAnswerTime().length());
	}
}
