/*
 * Both sizes are read once, when the class loads, and nothing here updates them after that, for
 * example after a rotation.
 */
package com.zaldefen.jichu.szktv.util;

import android.content.res.Resources;

/**
 * Screen size in pixels, which the home screen uses to size its banner, bar and icons.
 */
public class Constant {
	public static int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
