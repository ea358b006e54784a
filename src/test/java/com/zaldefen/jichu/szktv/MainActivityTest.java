package com.zaldefen.jichu.szktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldefen.jichu.hdmm.R;
import com.zaldefen.jichu.szktv.util.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.WebService;

/**
 * Starts MainActivity as the launcher does, against the web-service stand-in on server_url's port
 * serving data that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private String server;
	private String user;
	private File data;
	private WebService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = app.getString(R.string.server_url);
		user = app.getString(R.string.user_id);
		data = folder.newFolder(user);
		write("selflist.txt", "3 公司简介\n4 联系我们\n");
		service = new WebService(folder.getRoot(), Uri.parse(server).getPort());
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Launches MainActivity and lets its picture sync finish. */
	static MainActivity start() throws Exception {
		ShadowLog.clear();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while(ShadowLog.getLogsForTag("OK").isEmpty()){
			assertTrue("the picture sync did not finish", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	private static String loaded(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static LinearLayout strip(MainActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.linearLayoutMenu);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsHomePageBannerBarAndChips() throws Exception {
		MainActivity activity = start();
		assertEquals(server + "ws/app/home?id=" + user, loaded(activity));
		TextView appName = (TextView) activity.findViewById(R.id.textView1);
		assertEquals(app.getString(R.string.app_name), appName.getText().toString());
		View banner = activity.findViewById(R.id.linearLayout03);
		assertEquals(R.drawable.color3, background(banner));
		assertTrue(Constant.displayHeight > 0);
		assertEquals((int) (Constant.displayHeight * 0.08f), banner.getLayoutParams().height);
		RelativeLayout bar = (RelativeLayout) activity.findViewById(R.id.RelativeLayout1);
		String labels = "";
		for(int i = 0; i < 5; i++){
			ImageView icon = (ImageView) bar.findViewById(9521 + i);
			assertEquals((int) (Constant.displayWidth * 0.2f), icon.getLayoutParams().width);
		}
		LinearLayout row = (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
		for(int i = 0; i < row.getChildCount(); i++){
			labels += ((TextView) row.getChildAt(i)).getText();
		}
		assertEquals("首页公告产品留言更多", labels);
		LinearLayout strip = strip(activity);
		assertEquals(2, strip.getChildCount());
		assertEquals("  联系我们  ", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void stripIsHiddenWhenTheServiceListsNothing() throws Exception {
		new File(data, "selflist.txt").delete();
		MainActivity activity = start();
		assertEquals(0, strip(activity).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void chipClickHighlightsItAloneAndLoadsItsPage() throws Exception {
		MainActivity activity = start();
		LinearLayout strip = strip(activity);
		strip.getChildAt(0).performClick();
		strip.getChildAt(1).performClick();
		TextView first = (TextView) strip.getChildAt(0);
		TextView second = (TextView) strip.getChildAt(1);
		assertEquals(Color.BLACK, first.getCurrentTextColor());
		assertEquals(R.drawable.buttonbg1, background(first));
		assertEquals(Color.GRAY, second.getCurrentTextColor());
		assertEquals(R.drawable.buttonbg0, background(second));
		assertEquals(server + "ws/getModuleContent?id=4", loaded(activity));
	}
}
