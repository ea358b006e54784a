/*
 * Registers with MyApplication so that exit() closes it too. The home screen opens it only while a
 * user id is stored.
 */
package com.zaldefen.jichu.szktv;

import android.app.Activity;
import android.os.Bundle;

import com.zaldefen.jichu.szktv.util.MyApplication;

/**
 * The 留言 screen: the first commit gives it no content, so it is a plain screen under its label.
 */
public class ReplyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
}
