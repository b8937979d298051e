package com.sytelio.huidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void launchShowsHomeScreen() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.iv_userhead));
		assertNotNull(activity.findViewById(R.id.btn_addDraw));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("还没有作品，快来画第一幅吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_bestwork)).getChildCount());
	}
}
