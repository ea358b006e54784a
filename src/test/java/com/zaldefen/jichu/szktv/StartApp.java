/*
 * For each of two launches, prints the banner text and whether its background is a drawable
 * resource or a cached bitmap, the strip's chips, and the text of the page the web view last
 * loaded. MainActivityTest.start does each launch and waits for the picture sync and the chip
 * list. The second launch shows what the picture cache written by the first one changes.
 */
package com.zaldefen.jichu.szktv;

import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.jichu.hdmm.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.WebService;

/**
 * Starts the app twice as its launcher does, under Robolectric, against the web-service stand-in
 * serving stubs/data, and prints what the home screen shows. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		WebService service = new WebService(new File("stubs/data"), Uri.parse(server).getPort());
		for(int run = 1; run <= 2; run++){
			MainActivity activity = MainActivityTest.start();
			System.out.println("== Start " + run);
			Drawable banner = activity.findViewById(R.id.linearLayout03).getBackground();
			// A drawable made from a resource reports its id; one built from cached bytes reports
			// no positive id, so its pixel size is printed instead.
			int resource = Shadows.shadowOf(banner).getCreatedFromResId();
			System.out.println("Banner: \"" + ((TextView) activity.findViewById(R.id.textView1)).getText() + "\" on "
					+ (resource > 0 ? "drawable " + activity.getResources().getResourceEntryName(resource)
					: "the cached picture of " + banner.getIntrinsicWidth() + " x " + banner.getIntrinsicHeight() + " px"));
			String chips = "";
			LinearLayout strip = (LinearLayout) activity.findViewById(R.id.linearLayoutMenu);
			for(int i = 0; i < strip.getChildCount(); i++){
				chips += "[" + ((TextView) strip.getChildAt(i)).getText().toString().trim() + "] ";
			}
			System.out.println("Chips: " + chips);
			String url = Shadows.shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
			// The page text is read straight from the service at the address the web view
			// recorded.
			try(InputStream page = new URL(url).openStream()){
				System.out.println("Page " + url + ":\n" + new String(page.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		service.stop();
	}
}
