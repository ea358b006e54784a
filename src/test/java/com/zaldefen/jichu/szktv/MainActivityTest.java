/*
 * Drives MainActivity under Robolectric against a local WebService, which serves files that each
 * test writes into a temporary folder named after the configured user id. Every test launches
 * through start(), which idles the main looper until the picture sync has logged under the tag OK
 * and the chip list has arrived. The helpers then read the chip strip, the web view's last loaded
 * address and the resource ids of drawables. The service listens on the port of server_url, which
 * is also the prefix of every address the tests expect.
 */
package com.zaldefen.jichu.szktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldefen.jichu.hdmm.R;
import com.zaldefen.jichu.szktv.util.picDB;
import com.zaldefen.jichu.szktv.util.picItem;
import com.zaldefen.jichu.szktv.util.sharedPreferenceData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.WebService;

/**
 * Starts MainActivity as the launcher does, against the web-service stand-in on server_url's port
 * serving data that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Gives each test an empty data folder, so files written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private String server;
	private String user;
	/**
	 * The user's own folder, where write() and writeBytes() put the lists and pictures that the
	 * service reads.
	 */
	private File data;
	private WebService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = app.getString(R.string.server_url);
		user = app.getString(R.string.user_id);
		data = folder.newFolder(user);
		// Two chips make the default home strip: each line is an id and a name, and ids 3 and 4
		// reappear later in getModuleContent addresses. Tests that need an empty strip delete this
		// file.
		write("selflist.txt", "3 公司简介\n4 联系我们\n");
		// The service serves the root, which holds one folder per user id, and it reads the files
		// on every request, so later writes still take effect.
		service = new WebService(folder.getRoot(), Uri.parse(server).getPort());
	}

	@After
	public void tearDown() {
		// Frees the port so that the next test can bind it again.
		service.stop();
	}

	private void write(String name, String text) throws Exception {
		// Replaces the whole file, so a test can swap a list between two requests.
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Launches MainActivity and lets its picture sync and its chip list finish. */
	static MainActivity start() throws Exception {
		// Clearing the log ensures that the OK entry awaited below comes from this launch, not
		// from an earlier one.
		ShadowLog.clear();
		// setup() runs create, start, resume and visible, so the activity is on screen before the
		// wait begins.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// The wait needs both an OK log entry and a strip that either holds chips or is hidden;
		// after ten seconds without them the test fails.
		while(ShadowLog.getLogsForTag("OK").isEmpty() || !stripShown(activity, null)){
			assertTrue("the picture sync or the chip list did not finish", System.currentTimeMillis() < end);
			// Idling runs the main-thread tasks that background work has posted, and the short
			// sleep lets that work progress between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	/** Whether the strip is hidden or holds chips, and these chips when they are given. */
	private static boolean stripShown(MainActivity activity, String chips) {
		LinearLayout strip = strip(activity);
		String shown = "";
		for(int i = 0; i < strip.getChildCount(); i++){
			// Chip texts are trimmed and joined with single spaces, so "  公司简介  " and "  联系我们  "
			// give "公司简介 联系我们".
			shown += ((TextView) strip.getChildAt(i)).getText().toString().trim() + " ";
		}
		boolean hidden = activity.findViewById(R.id.scrollView1).getVisibility() == View.GONE;
		// With chips null, any strip that is hidden or filled counts. Otherwise the strip must be
		// visible and show exactly that text, so a hidden strip never matches a given list.
		return chips == null ? hidden || strip.getChildCount() > 0 : !hidden && chips.equals(shown.trim());
	}

	/** Waits until the strip shows these chips, or any list when chips is null. */
	private static void awaitStrip(MainActivity activity, String chips) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The do-while checks only after one idle round, so it always waits at least 10 ms even
		// when the strip already matches.
		do{
			assertTrue("the strip never showed " + chips, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}while(!stripShown(activity, chips));
	}

	private static String loaded(MainActivity activity) {
		// The shadow reports the address last passed to the web view.
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static LinearLayout strip(MainActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.linearLayoutMenu);
	}

	private static int background(View view) {
		// Gives the resource id that the background drawable was made from, which tells color3,
		// buttonbg0 and buttonbg1 apart without comparing pixels.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsHomePageBannerBarAndChips() throws Exception {
		MainActivity activity = start();
		// The first page is the home address for the user id taken from resources.
		assertEquals(server + "ws/app/home?id=" + user, loaded(activity));
		TextView appName = (TextView) activity.findViewById(R.id.textView1);
		assertEquals(app.getString(R.string.app_name), appName.getText().toString());
		View banner = activity.findViewById(R.id.linearLayout03);
		assertEquals(R.drawable.color3, background(banner));
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The banner is 8 percent of the screen height, cut to an int: an 800 px screen gives 64.
		assertEquals((int) (screen.heightPixels * 0.08f), banner.getLayoutParams().height);
		RelativeLayout bar = (RelativeLayout) activity.findViewById(R.id.RelativeLayout1);
		String labels = "";
		for(int i = 0; i < 5; i++){
			// Tab icons carry the ids 9521 to 9525 in tab order, and each is a fifth of the screen
			// width, for example 96 px of 480.
			ImageView icon = (ImageView) bar.findViewById(9521 + i);
			assertEquals((int) (screen.widthPixels * 0.2f), icon.getLayoutParams().width);
		}
		// The row of labels is expected as the bar's last child, with one TextView per tab.
		LinearLayout row = (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
		for(int i = 0; i < row.getChildCount(); i++){
			labels += ((TextView) row.getChildAt(i)).getText();
		}
		assertEquals("首页公告产品留言更多", labels);
		LinearLayout strip = strip(activity);
		assertEquals(2, strip.getChildCount());
		// Chips pad their names with two spaces on each side.
		assertEquals("  联系我们  ", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void stripIsHiddenWhenTheServiceListsNothing() throws Exception {
		// Without selflist.txt the service answers null, and the activity must then hide the
		// strip's scroll view.
		new File(data, "selflist.txt").delete();
		MainActivity activity = start();
		assertEquals(0, strip(activity).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void chipClickHighlightsItAloneAndLoadsItsPage() throws Exception {
		MainActivity activity = start();
		LinearLayout strip = strip(activity);
		// Clicking both chips in turn checks that the highlight moves rather than adding up: only
		// the last click stays gray on buttonbg0, while the other returns to black on buttonbg1.
		strip.getChildAt(0).performClick();
		strip.getChildAt(1).performClick();
		TextView first = (TextView) strip.getChildAt(0);
		TextView second = (TextView) strip.getChildAt(1);
		assertEquals(Color.BLACK, first.getCurrentTextColor());
		assertEquals(R.drawable.buttonbg1, background(first));
		assertEquals(Color.GRAY, second.getCurrentTextColor());
		assertEquals(R.drawable.buttonbg0, background(second));
		// A chip's page is getModuleContent with the chip's id, which is 4 for 联系我们.
		assertEquals(server + "ws/getModuleContent?id=4", loaded(activity));
	}

	private static TextView chip(MainActivity activity, int index) {
		return (TextView) strip(activity).getChildAt(index);
	}

	private static void clickTab(MainActivity activity, int index) {
		// Tab index 0 to 4 maps onto icon id 9521 + index.
		activity.findViewById(9521 + index).performClick();
	}

	/** A list tab answers at once with an empty strip: its list is fetched off the UI thread. */
	private static void openList(MainActivity activity, int index) throws Exception {
		clickTab(activity, index);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
		// An empty strip right after the click shows that the list request has not answered yet;
		// the wait that follows lets the answer arrive.
		assertEquals(0, strip(activity).getChildCount());
		awaitStrip(activity, null);
	}

	@Test
	public void homeTabRebuildsTheStripAndReloadsTheHomePage() throws Exception {
		MainActivity activity = start();
		// Selecting a chip first gives the home tab a highlighted strip to rebuild.
		chip(activity, 0).performClick();
		// The new list is written before the tab is clicked, so the rebuilt strip must come from a
		// fresh request.
		write("selflist.txt", "9 新栏目\n");
		openList(activity, 0);
		assertEquals(1, strip(activity).getChildCount());
		assertEquals("  新栏目  ", chip(activity, 0).getText().toString());
		assertEquals(server + "ws/app/home?id=" + user, loaded(activity));
		chip(activity, 0).performClick();
		assertEquals(server + "ws/getModuleContent?id=9", loaded(activity));
	}

	/** A class tab: hidden strip while the service lists nothing, else 全部 and the classes. */
	private void checkClassTab(int tab, String file, String all, String classPage) throws Exception {
		MainActivity activity = start();
		// No list file exists yet, so the service answers null: the strip stays hidden while the
		// tab's overview page loads.
		openList(activity, tab);
		assertEquals(View.GONE, activity.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(all, loaded(activity));
		// Two classes, with ids 5 and 6, make the strip read 全部, 甲类, 乙类.
		write(file, "5 甲类\n6 乙类\n");
		openList(activity, tab);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(3, strip(activity).getChildCount());
		assertEquals("全部", chip(activity, 0).getText().toString().trim());
		// 全部 starts selected, gray on buttonbg0, while the other chips are black on buttonbg1.
		assertEquals(Color.GRAY, chip(activity, 0).getCurrentTextColor());
		assertEquals(R.drawable.buttonbg0, background(chip(activity, 0)));
		assertEquals(R.drawable.buttonbg1, background(chip(activity, 2)));
		chip(activity, 2).performClick();
		// Clicking 乙类 loads the class page with its id, 6, appended.
		assertEquals(classPage + "6", loaded(activity));
		assertEquals(Color.BLACK, chip(activity, 0).getCurrentTextColor());
		chip(activity, 0).performClick();
		assertEquals(all, loaded(activity));
		// A tab opened right after another shows only its own list, whichever list answers last.
		clickTab(activity, 0);
		clickTab(activity, tab);
		awaitStrip(activity, "全部 甲类 乙类");
		// The pause gives a late home list time to arrive; if it replaced the class chips, the
		// second wait times out.
		Thread.sleep(300);
		awaitStrip(activity, "全部 甲类 乙类");
	}

	@Test
	public void newsTabListsNewsClasses() throws Exception {
		// The news tab loads app4 for the user, and a news class page carries only the class id.
		checkClassTab(1, "newslist.txt", server + "ws/app/app4?id=" + user, server + "ws/app/newsClass?classid=");
	}

	@Test
	public void productTabListsProductClasses() throws Exception {
		// A product class page carries both the user id and the class id.
		checkClassTab(2, "productlist.txt", server + "ws/app/getall?id=" + user, server + "ws/app/getByClass1_ktv?id=" + user + "&classid=");
	}

	private void writeBytes(String name, byte[] bytes) throws Exception {
		File file = new File(data, name);
		// Creates folders such as public/ on demand.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/**
	 * Arrays of the same length but different values get the same picture name, which the second
	 * sync relies on.
	 */
	private static byte[] filled(int length, int value) {
		byte[] bytes = new byte[length];
		Arrays.fill(bytes, (byte) value);
		return bytes;
	}

	/**
	 * A real black PNG of the given size, so the width of the decoded bitmap can be checked; bytes
	 * from filled() are not an image.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Needs a non-null array, so it is used only where getAll found rows.
	 */
	private static String names(picItem[] items) {
		String names = "";
		for(picItem item : items){
			names += item.getPicname() + " ";
		}
		return names.trim();
	}

	private static int pictureWidth(View view) {
		// The cast fails when the background is a resource drawable, so this applies only to
		// cached pictures.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getWidth();
	}

	@Test
	public void syncCachesPicturesByByteCountAndNextStartShowsThem() throws Exception {
		// The first sync has a background, a menu background and two public pictures, but no logo.
		byte[] menu = png(32, 8);
		writeBytes("bg.png", filled(100, 1));
		writeBytes("menubg.png", menu);
		writeBytes("public/1.png", filled(50, 1));
		writeBytes("public/2.png", filled(60, 1));
		start();
		picDB db = new picDB(app);
		// Pictures are named by byte count: the background is 100, the public pictures 50 and 60
		// in file order, and the menu background its PNG length.
		assertEquals("100", names(db.getAll(1)));
		assertEquals("50 60", names(db.getAll(2)));
		// With no logo.png, class 3 has no rows, so getAll returns null.
		assertEquals(null, db.getAll(3));
		assertEquals(menu.length + "", names(db.getAll(4)));
		// Same name, other bytes: not fetched again. Names that changed or are new are fetched.
		writeBytes("bg.png", filled(100, 2));
		byte[] newMenu = png(40, 10);
		writeBytes("menubg.png", newMenu);
		new File(data, "public/2.png").delete();
		writeBytes("public/3.png", filled(70, 1));
		byte[] logo = png(30, 10);
		writeBytes("logo.png", logo);
		MainActivity second = start();
		// Even after its own sync, the second launch still shows what the first launch cached: the
		// 32 px menu picture backs both banner and bar, and the app name stays because no logo was
		// cached.
		assertEquals(32, pictureWidth(second.findViewById(R.id.linearLayout03)));
		assertEquals(32, pictureWidth(second.findViewById(R.id.RelativeLayout1)));
		assertEquals(app.getString(R.string.app_name), ((TextView) second.findViewById(R.id.textView1)).getText().toString());
		// The background with an unchanged name was not fetched again, so its cached bytes are
		// still all 1s.
		assertTrue(Arrays.equals(filled(100, 1), db.getAll(1)[0].getPicbyte()));
		// public/2.png was deleted and public/3.png added, so the cache drops 60 and adds 70.
		assertEquals("50 70", names(db.getAll(2)));
		assertEquals(logo.length + "", names(db.getAll(3)));
		assertEquals(newMenu.length + "", names(db.getAll(4)));
		MainActivity third = start();
		// Once a logo is cached it takes over the banner and empties the name text, while the bar
		// shows the newer 40 px menu picture.
		assertEquals(30, pictureWidth(third.findViewById(R.id.linearLayout03)));
		assertEquals("", ((TextView) third.findViewById(R.id.textView1)).getText().toString());
		assertEquals(40, pictureWidth(third.findViewById(R.id.RelativeLayout1)));
		db.dbClose();
	}

	private static String started(Activity activity) {
		// Takes the next queued intent off the queue, or gives null when nothing was started since
		// the last call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void messageTabAsksForALoginUntilAUserIsStored() throws Exception {
		MainActivity activity = start();
		clickTab(activity, 3);
		// Without a stored user id, the message tab only shows a toast and starts nothing.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(activity));
		// A stored id, here 5, is enough; no user name is needed.
		new sharedPreferenceData().saveUserId(app, 5L);
		clickTab(activity, 3);
		assertEquals(ReplyActivity.class.getName(), started(activity));
	}

	@Test
	public void tabIconsShowTheirPressedPictureWhileTouched() throws Exception {
		MainActivity activity = start();
		int[] own = {R.drawable.home, R.drawable.news, R.drawable.product, R.drawable.message, R.drawable.more};
		int[] pressed = {R.drawable.home1, R.drawable.news1, R.drawable.product1, R.drawable.message1, R.drawable.more1};
		for(int i = 0; i < 5; i++){
			ImageView icon = (ImageView) activity.findViewById(9521 + i);
			// A down touch swaps each icon to its pressed drawable and an up touch restores it.
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals(pressed[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(own[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void homePageLinksOpenFirmInfoOrLoadInPlace() throws Exception {
		MainActivity activity = start();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Each pair is an address on the home page and the title that FirmInfoActivity should
		// receive; null means no title extra.
		String[][] routes = {{"app/newsClass?classid=5", "新闻列表"}, {"getContentById?id=1", null}, {"app5", null},
				{"showProduct", null}, {"addMessage", null}, {"findALlProductsByClass", "产品列表"}, {"getModuleContent?id=3", "信息列表"}};
		for(String[] route : routes){
			// Returning true means the home web view does not load these itself; a
			// FirmInfoActivity is started with the full address instead.
			assertTrue(client.shouldOverrideUrlLoading(webView, server + "ws/" + route[0]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(FirmInfoActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(server + "ws/" + route[0], intent.getStringExtra("url"));
			assertEquals(route[1], intent.getStringExtra("title"));
		}
		// An address not in the list, here the product page, starts nothing and loads in the home
		// view.
		client.shouldOverrideUrlLoading(webView, server + "ws/app/getall?id=" + user);
		assertEquals(null, started(activity));
		assertEquals(server + "ws/app/getall?id=" + user, loaded(activity));
		// A redirect starts a second page before the first finished; its finish leaves no dialog up.
		client.onPageStarted(webView, server + "ws/app/getall?id=" + user, null);
		client.onPageStarted(webView, server + "ws/app/getall?id=" + user + "&page=1", null);
		client.onPageFinished(webView, server + "ws/app/getall?id=" + user + "&page=1");
		// Each started page showed a dialog, two in all, and after the single finish both must be
		// gone.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		for(Dialog dialog : ShadowDialog.getShownDialogs()){
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void firmInfoShowsTheLinkedPageUnderItsTitle() throws Exception {
		MainActivity activity = start();
		WebView home = (WebView) activity.findViewById(R.id.webView1);
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, server + "ws/getModuleContent?id=3");
		// The intent from the link is passed on, so FirmInfoActivity reads the extras exactly as
		// the home screen set them.
		FirmInfoActivity info = Robolectric.buildActivity(FirmInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("信息列表", info.getTitle().toString());
		// FirmInfoActivity sets its WebView as the whole content, so the WebView is the first
		// child of android.R.id.content.
		WebView page = (WebView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server + "ws/getModuleContent?id=3", shadowOf(page).getLastLoadedUrl());
		// false means links inside the page load in its own WebView.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server + "ws/app/home?id=" + user));
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, server + "ws/getContentById?id=1");
		info = Robolectric.buildActivity(FirmInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// getContentById comes with no title, so the screen keeps the app name.
		assertEquals(app.getString(R.string.app_name), info.getTitle().toString());
	}

	@Test
	public void exitMenuClosesEveryRegisteredActivity() throws Exception {
		MainActivity activity = start();
		clickTab(activity, 4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
		// Building MoreActivity registers it with MyApplication, so the exit item can finish it.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		assertEquals("更多", more.getTitle().toString());
		RoboMenu menu = new RoboMenu(app);
		activity.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		// Selecting the exit item must finish both registered screens, the home screen and
		// MoreActivity.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertTrue(activity.isFinishing());
		assertTrue(more.isFinishing());
	}

	@Test
	public void backTwiceLogsOutAndCloses() throws Exception {
		// A stored user makes the logout visible afterwards.
		new sharedPreferenceData().saveUserId(app, 5L);
		MainActivity activity = start();
		// The window hands the back key to the activity when no view takes it, as in touch mode.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second back press finishes the activity and resets the stored user id to -1.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(-1L, (long) new sharedPreferenceData().getUserId(app));
		// A fresh launch then treats the user as logged out.
		MainActivity next = start();
		clickTab(next, 3);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(next));
	}
}
