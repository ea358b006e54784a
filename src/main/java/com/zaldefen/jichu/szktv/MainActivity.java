/*
 * Builds the main screen: a header whose background comes from images stored in picDB, a WebView
 * that shows server pages and sends some links to FirmInfoActivity, a strip of category chips
 * above it, and a five-button bottom bar built in code. Each of the first three buttons clears the
 * strip, fetches a category list on a worker thread, and rebuilds the chips on the UI thread while
 * the WebView loads that tab's page; a chip click appends the chip's id to barUrl. A second worker
 * thread compares image names from the server with rows in picDB under class ids 1 to 4 and
 * inserts, updates or deletes rows, so changed images appear only when onCreate next reads them.
 * Back must be pressed twice within two seconds to leave, which also clears the saved user.
 */
package com.zaldefen.jichu.szktv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldefen.jichu.hdmm.R;
import com.zaldefen.jichu.szktv.util.BgPicture;
import com.zaldefen.jichu.szktv.util.Constant;
import com.zaldefen.jichu.szktv.util.MyApplication;
import com.zaldefen.jichu.szktv.util.WsPublic;
import com.zaldefen.jichu.szktv.util.picDB;
import com.zaldefen.jichu.szktv.util.picItem;
import com.zaldefen.jichu.szktv.util.selfItem;
import com.zaldefen.jichu.szktv.util.sharedPreferenceData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
	/**
	 * Extras reused for every FirmInfoActivity launch from the WebView link router; they carry the
	 * keys "url" and, for list pages, "title".
	 */
	private Bundle bundle;
	/**
	 * Set by the product tab to its page before loading it; the link router's own url parameter
	 * shadows this field.
	 */
	private String url ;
	private Intent intent;
	/**
	 * The sync thread reassigns response and request at each server step, so they only ever hold
	 * the step that ran last.
	 */
	private HttpResponse response;
	private HttpGet request;
	// The chip list asked for last. Each list is fetched on its own thread and the chips are built
	// on the UI thread, only while no later tab or start has asked for another list.
	private HttpGet listRequest;
	private WebView webView;
	private String user_id;
	private String server_url;
	private LinearLayout menuLinerLayout;
	private HorizontalScrollView hsv;
	private TextView appName;
	/**
	 * Prefix that each chip's id is appended to when the chip is clicked. A tab sets it before its
	 * list arrives, so chips built later use the current tab's prefix; with id 7 the page is
	 * barUrl followed by "7".
	 */
	private String barUrl;
	/**
	 * Page for the "全部" (all) chip. Only the news and product tabs set it, because only they add
	 * that chip.
	 */
	private String barUrlAll;
	private LinearLayout.LayoutParams menuLinerLayoutParames;
	/**
	 * Progress dialog from the latest page start; the WebView client dismisses it when the next
	 * page starts or when a page finishes.
	 */
	private ProgressDialog dialog;
	/**
	 * Receives what == 1 once the whole image sync has finished, and only logs it.
	 */
	private Handler mHandler;
	private RelativeLayout imageBit;
	private Bitmap bitmap;
	/**
	 * Response bodies from the sync thread. logoresult holds the logo body and is then reused for
	 * the menu background body.
	 */
	private String result=null;
	private String logoresult=null;
	/**
	 * Opened only to read the logo row in onCreate and closed right after.
	 */
	private picDB picdb= null;
	private int colorflag = 1;
	private LayoutParams p;
	/**
	 * Builds the whole screen in a fixed order: header from stored images, the WebView and its
	 * link router, the bottom bar, the chip strip and its first list, and finally the image sync
	 * thread. Fields the click handlers use (hsv, menuLinerLayout, menuLinerLayoutParames) are
	 * only assigned near the end. A tab click before that point would find them null.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_main);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Registers with MyApplication so the exit paths below can close this activity with the
		// others.
		MyApplication.getInstance().addActivity(this); 
		server_url = this.getString(R.string.server_url);
		user_id= this.getString(R.string.user_id);
		imageBit = (RelativeLayout) findViewById(R.id.linearLayout03);
		appName = (TextView) findViewById(R.id.textView1);
			// Class 4 rows hold the menu background. picMenu stays open until the bottom bar has
			// used menuList as well.
			picDB picMenu = new picDB(this);
			picItem[] menuList = picMenu.getAll(4); 
			picdb = new picDB(this);
			// Class 3 rows hold the logo. Only the first row of any class read here is used.
			picItem[] piclist = picdb.getAll(3);//首先去数据库查找，有无Logo！
			picdb.dbClose();
			// With a stored logo, the header shows it as its background and the app name text
			// stays unset. Without one, the app name is shown at 20sp over the menu background, or
			// over color3 when that is missing too.
			if(piclist!=null){
				byte[] picbyte = piclist[0].getPicbyte(); 
				bitmap = BitmapFactory.decodeByteArray(picbyte , 0 , picbyte.length);  
				imageBit.setBackgroundDrawable(new BitmapDrawable(bitmap)); 
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					// Header height is 8% of the display height, for example 1280 * 0.08 = 102.4,
					// truncated to 102 px.
					params.height = (int) (Constant.displayHeight*0.08f);
				imageBit.setLayoutParams(params);
			}else{
				appName.setText(R.string.app_name);
				appName.setTextSize(20); 
				if(menuList!=null)
				{
					byte[] picbyte = menuList[0].getPicbyte(); 
					Bitmap bitmapMenu = BitmapFactory.decodeByteArray(picbyte , 0 , picbyte.length);  
					imageBit.setBackgroundDrawable(new BitmapDrawable(bitmapMenu));
				}else{
					imageBit.setBackgroundResource(R.drawable.color3);
				}
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					params.height = (int) (Constant.displayHeight*0.08f);
				imageBit.setLayoutParams(params);
				
			}
			
		bundle= new Bundle();
		webView= (WebView) findViewById(R.id.webView1);
		// Scripts may run and open windows, and zoom is allowed. Horizontal scrolling is hidden
		// because chips and pages are laid out for the screen width.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); 
		webView.requestFocus();// 触摸焦点起作用 
		webView.setHorizontalScrollBarEnabled(false);//禁止水平滚动条
		/*监听网页*/
		 webView.setWebViewClient(new WebViewClient(){
			 @Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new dialog is shown for every page start. A redirect or a new load starts a page
				// before the last one finished, so the earlier dialog is dismissed first.
				if(dialog!=null) dialog.dismiss();
				dialog = ProgressDialog.show(MainActivity.this, "", "正在加载资源...");
			}
			 @Override
			 public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Ends the dialog that onPageStarted opened for this load.
				dialog.dismiss();
			}
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks run in this order, so a URL matching several tests takes the first one.
				// For example, a URL containing both "app5" and "newsClass" opens without a title
				// and without a result. Detail pages use startActivity. The three list pages use
				// startActivityForResult with request codes 2 (products), 3 (news) and 4
				// (information), each with its own title.
				if(url.contains("getContentById")||url.contains("app5")||url.contains("showProduct")||url.contains("addMessage")){
					 // The same bundle field is reused for every launch, so a "title" put by an
					 // earlier branch is removed.
					 bundle.putString("url", url);
					 bundle.remove("title");
					 intent= new Intent(MainActivity.this, FirmInfoActivity.class);
					 intent.putExtras(bundle);
					MainActivity.this.startActivity(intent);
				}else if(url.contains("findALlProductsByClass")){
					bundle.putString("url", url);
					bundle.putString("title", "产品列表");
					intent= new Intent(MainActivity.this, FirmInfoActivity.class);
					intent.putExtras(bundle); 
					MainActivity.this.startActivityForResult(intent,2);
				}
				else if(url.contains("newsClass")){
					bundle.putString("url", url);
					bundle.putString("title", "新闻列表");
					intent= new Intent(MainActivity.this, FirmInfoActivity.class);
					intent.putExtras(bundle); 
					MainActivity.this.startActivityForResult(intent,3);
				}else if(url.contains("getModuleContent")){
					bundle.putString("url", url);
					bundle.putString("title", "信息列表");
					intent= new Intent(MainActivity.this, FirmInfoActivity.class);
					intent.putExtras(bundle); 
					MainActivity.this.startActivityForResult(intent,4);
				}else{	
					// Every other link stays inside this WebView. Returning true in every case
					// stops the WebView from also loading the URL itself.
					view.loadUrl(url);
				} 
				return true;			
			}		 
		 });
		// The home page is loaded at start, matching the home tab's click.
		webView.loadUrl(server_url+"ws/app/home?id="+user_id);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		// The bottom bar uses the same class 4 image as the header fallback, or color3 when no row
		// exists.
		if(menuList!=null)
		{
			byte[] picbyte = menuList[0].getPicbyte(); 
			Bitmap bitmapMenu = BitmapFactory.decodeByteArray(picbyte , 0 , picbyte.length);  
			rl.setBackgroundDrawable(new BitmapDrawable(bitmapMenu));
		}else{
			rl.setBackgroundResource(R.drawable.color3);
		}
		picMenu.dbClose();
		// The bottom bar takes 8% of the display height and is pinned to the parent's bottom. The
		// spacer, icon row and label row below add up to the same 0.5% + 4.5% + 3%.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			params.height = (int) (Constant.displayHeight*0.08f);
			 params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.setLayoutParams(params);
		
    // Each bottom button is 20% of the display width, so five buttons exactly fill it: 5 * 0.2 =
    // 1.0.
    p=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	p.width=(int) (Constant.displayWidth*0.2f);
	p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
   ImageView c1=new ImageView(this);
   ImageView c2=new ImageView(this);
   ImageView c3=new ImageView(this);
   ImageView c4=new ImageView(this);
   ImageView c5=new ImageView(this);
		c1.setImageResource(R.drawable.home);
		c2.setImageResource(R.drawable.news);
		c3.setImageResource(R.drawable.product);
		c4.setImageResource(R.drawable.message);
		c5.setImageResource(R.drawable.more);
		// Fixed ids 9521 to 9525 let the layout rules below place each icon right of the one
		// before. The spacer uses 9520.
		c1.setId(9521);
		c2.setId(9522);
		c3.setId(9523);
		c4.setId(9524);
		c5.setId(9525);
		// Each touch listener swaps to the pressed icon on ACTION_DOWN and back on ACTION_UP. It
		// returns false so the event goes on and the click listener still fires.
		c1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView icon=(ImageView)v;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					icon.setImageResource(R.drawable.home1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					icon.setImageResource(R.drawable.home);
				}
				return false;
			}
		});
		c2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView icon=(ImageView)v;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					icon.setImageResource(R.drawable.news1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					icon.setImageResource(R.drawable.news);
				}
				return false;
			}
		});
		c3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView icon=(ImageView)v;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					icon.setImageResource(R.drawable.product1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					icon.setImageResource(R.drawable.product);
				}
				return false;
			}
		});
		c4.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView icon=(ImageView)v;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					icon.setImageResource(R.drawable.message1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					icon.setImageResource(R.drawable.message);
				}
				return false;
			}
		});
		c5.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView icon=(ImageView)v;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					icon.setImageResource(R.drawable.more1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){ 
					icon.setImageResource(R.drawable.more);
				}
				return false;
			}
		});
		
		// Home tab: shows the strip, clears the old chips, and rebuilds them from the self list.
		// The home page is loaded at once, without waiting for the list.
		c1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hsv.setVisibility(View.VISIBLE);
				menuLinerLayout.removeAllViews();
				// Set before the request starts, so chip clicks from this list open module content
				// pages.
				barUrl=server_url+"ws/getModuleContent?id=";
				// get is kept as a local so the UI runnable can compare it with listRequest and
				// drop a list that a later tab has replaced.
				final HttpGet get=listRequest=new HttpGet(server_url+"ws/getSelflist?id="+user_id);
				new Thread(){ public void run(){ try{
								HttpResponse response=new DefaultHttpClient().execute(get);
					// A status other than 200, or any exception on this thread, leaves the strip
					// visible and empty.
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						final String listStr = EntityUtils.toString(response.getEntity());	
						runOnUiThread(new Runnable(){ public void run(){ if(get!=listRequest)return; try{
						// A body that is the text "null" means no categories, and the strip is
						// hidden. Any other body is parsed by Gson as a JSON array of selfItem.
						if(!listStr.equals("null")){
							Gson gson=new Gson();	
							List<selfItem> selfitem=gson.fromJson(listStr, new TypeToken<List<selfItem>>(){}.getType());
							for(int i=0;i<selfitem.size();i++){
								selfItem obj=selfitem.get(i);
								TextView tt=new TextView(MainActivity.this);
								tt.setText("  "+obj.getName()+"  ");
								tt.setPadding(0, 10, 0, 10);
								tt.setTextSize(16);
								// The tag keeps the category id. The click handler turns it back
								// into a number with Long.parseLong on its text.
								tt.setTag(obj.getId());
								tt.setGravity(Gravity.CENTER_HORIZONTAL);
								tt.setBackgroundResource(R.drawable.buttonbg1);
								tt.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										// Resets every chip to black on buttonbg1 and then marks
										// the clicked chip gray on buttonbg0, so exactly one chip
										// looks selected. The cast expects every child of the
										// strip to be a TextView.
										int n=menuLinerLayout.getChildCount();
										for(int i=0;i<n;i++){
											TextView obj=(TextView) menuLinerLayout.getChildAt(i);
											obj.setTextColor(Color.BLACK);
											obj.setBackgroundResource(R.drawable.buttonbg1);
										}
										((TextView)v).setTextColor(Color.GRAY);
										((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
										Long id=Long.parseLong(v.getTag().toString());
										String url=barUrl+id;
										webView.loadUrl(url);
									}
								});
								menuLinerLayout.addView(tt,menuLinerLayoutParames);
							}
						}else{
							hsv.setVisibility(View.GONE);
						}
						}catch(Exception e){ e.printStackTrace(); } }});
					}
				}catch(Exception e){
					e.printStackTrace();
				} } }.start();
				 webView.loadUrl(server_url+"ws/app/home?id="+user_id);
			}
		});
		
		// News tab: the same flow as home, plus a leading "全部" (all) chip. That chip starts gray
		// on buttonbg0 and loads barUrlAll.
		c2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hsv.setVisibility(View.VISIBLE);
				menuLinerLayout.removeAllViews();
				barUrlAll=server_url+"ws/app/app4?id="+user_id;
				// Chip id 7 opens the newsClass page with classid 7.
				barUrl=server_url+"ws/app/newsClass?classid=";
				final HttpGet get=listRequest=new HttpGet(server_url+"ws/getNewsList?id="+user_id);
				new Thread(){ public void run(){ try{
					HttpResponse response=new DefaultHttpClient().execute(get);
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						final String listStr = EntityUtils.toString(response.getEntity());	
						runOnUiThread(new Runnable(){ public void run(){ if(get!=listRequest)return; try{
						if(!listStr.equals("null")){
							// Added before the list chips, so it is always child 0 and the reset
							// loop covers it too.
							TextView all=new TextView(MainActivity.this);
							  all.setText("全部  ");
							  all.setPadding(0, 10, 0, 10);
							  all.setTextSize(16);
							  all.setTextColor(Color.GRAY);
							  all.setGravity(Gravity.CENTER_HORIZONTAL);
							  all.setBackgroundResource(R.drawable.buttonbg0);
							 all.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									int n=menuLinerLayout.getChildCount();
									for(int i=0;i<n;i++){
										TextView obj=(TextView) menuLinerLayout.getChildAt(i);
										obj.setTextColor(Color.BLACK);//black
										obj.setBackgroundResource(R.drawable.buttonbg1);
									}
									((TextView)v).setTextColor(Color.GRAY);//gray
									((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
									webView.loadUrl(barUrlAll);
								}
								});
							 menuLinerLayout.addView(all,menuLinerLayoutParames);//为了全部
							Gson gson=new Gson();	
							List<selfItem> selfitem=gson.fromJson(listStr, new TypeToken<List<selfItem>>(){}.getType());
							for(int i=0;i<selfitem.size();i++){
								selfItem obj=selfitem.get(i);
								TextView tt=new TextView(MainActivity.this);
								tt.setText("  "+obj.getName()+"  ");
								tt.setPadding(0, 10, 0, 10);
								tt.setTextSize(16);
								tt.setTag(obj.getId());
								tt.setGravity(Gravity.CENTER_HORIZONTAL);
								tt.setBackgroundResource(R.drawable.buttonbg1);
								tt.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										int n=menuLinerLayout.getChildCount();
										for(int i=0;i<n;i++){
											TextView obj=(TextView) menuLinerLayout.getChildAt(i);
											obj.setTextColor(Color.BLACK);//black
											obj.setBackgroundResource(R.drawable.buttonbg1);
										}
										((TextView)v).setTextColor(Color.GRAY);//gray
										((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
										Long id=Long.parseLong(v.getTag().toString());
										String url=barUrl+id;
										webView.loadUrl(url);
									}
								});
								menuLinerLayout.addView(tt,menuLinerLayoutParames);
							}
						}else{
							hsv.setVisibility(View.GONE);
						}
						}catch(Exception e){ e.printStackTrace(); } }});
					}
				}catch(Exception e){
					e.printStackTrace();
				} } }.start();
				 // The news page loads right away, the same page as barUrlAll.
				 webView.loadUrl(server_url+"ws/app/app4?id="+user_id);
			}
		});
		
		// Product tab: the same flow as news. Here barUrl already carries the user id, so chip id
		// 7 gives "...getByClass1_ktv?id=" + user_id + "&classid=7".
		c3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hsv.setVisibility(View.VISIBLE);
				menuLinerLayout.removeAllViews();
				barUrlAll=server_url+"ws/app/getall?id="+user_id;
				barUrl=server_url+"ws/app/getByClass1_ktv?id="+user_id+"&classid=";
				final HttpGet get=listRequest=new HttpGet(server_url+"ws/getProductList?id="+user_id);
				new Thread(){ public void run(){ try{
								HttpResponse response=new DefaultHttpClient().execute(get);
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						final String listStr = EntityUtils.toString(response.getEntity());	
						runOnUiThread(new Runnable(){ public void run(){ if(get!=listRequest)return; try{
						if(!listStr.equals("null")){
							  TextView all=new TextView(MainActivity.this);
							  all.setText("  全部    ");
							  all.setPadding(0, 10, 0, 10);
							  all.setTextSize(16);
							  all.setTextColor(Color.GRAY);
							  all.setBackgroundResource(R.drawable.buttonbg0);
							  all.setGravity(Gravity.CENTER_HORIZONTAL);
							 all.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									int n=menuLinerLayout.getChildCount();
									for(int i=0;i<n;i++){
										TextView obj=(TextView) menuLinerLayout.getChildAt(i);
										obj.setTextColor(Color.BLACK);//black
										obj.setBackgroundResource(R.drawable.buttonbg1);
									}
									((TextView)v).setTextColor(Color.GRAY);//gray
									((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
									webView.loadUrl(barUrlAll);
								}
								});
							 menuLinerLayout.addView(all,menuLinerLayoutParames);//为了全部
							Gson gson=new Gson();	
							List<selfItem> selfitem=gson.fromJson(listStr, new TypeToken<List<selfItem>>(){}.getType());
							for(int i=0;i<selfitem.size();i++){
								selfItem obj=selfitem.get(i);
								TextView tt=new TextView(MainActivity.this);
								tt.setText("  "+obj.getName()+"  ");
								tt.setPadding(0, 10, 0, 10);
								tt.setTextSize(16);
								tt.setTag(obj.getId());
								tt.setGravity(Gravity.CENTER_HORIZONTAL);
								tt.setBackgroundResource(R.drawable.buttonbg1);
								tt.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										int n=menuLinerLayout.getChildCount();
										for(int i=0;i<n;i++){
											TextView obj=(TextView) menuLinerLayout.getChildAt(i);
											obj.setTextColor(Color.BLACK);//black
											obj.setBackgroundResource(R.drawable.buttonbg1);
										}
										((TextView)v).setTextColor(Color.GRAY);//gray
										((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
										Long id=Long.parseLong(v.getTag().toString());
										String url=barUrl+id;
										webView.loadUrl(url);
									}
								});
								menuLinerLayout.addView(tt,menuLinerLayoutParames);
							}
						}else{
							hsv.setVisibility(View.GONE);
						}
						}catch(Exception e){ e.printStackTrace(); } }});
					}
				}catch(Exception e){
					e.printStackTrace();
				} } }.start();
				// The product page is also barUrlAll, so the "全部" chip reloads this same page.
				url=server_url+"ws/app/getall?id="+user_id;
				webView.loadUrl(url);
			}
		});
		
		// Message tab: a stored user id below zero counts as logged out and only shows a login
		// prompt. exitBy2Click stores -1 for exactly this case. Otherwise ReplyActivity opens with
		// request code 1.
		c4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharedPreferenceData sd=new sharedPreferenceData();
				Long id=sd.getUserId(MainActivity.this);
				if(id<0){
					Toast.makeText(MainActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent =new Intent(MainActivity.this,ReplyActivity.class);
				MainActivity.this.startActivityForResult(intent, 1);
			}
		});
		
		c5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MainActivity.this,MoreActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});		
		// Spacer with id 9520, 0.5% of the display height tall. The first icon is placed below it,
		// which sets the gap above the icon row.
		LinearLayout spacer=new LinearLayout(this);
		spacer.setId(9520);
		LayoutParams p0=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			 p0.height=(int) (Constant.displayHeight*0.005f);
		// Only the first icon is placed below the spacer. The other four sit right of the previous
		// id and align to its top, so all five form one row at 4.5% of the display height; on a
		// 720 px wide screen each is 144 px.
		LayoutParams p1=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 p1.height=(int) (Constant.displayHeight*0.045f);
			 p1.width=(int) (Constant.displayWidth*0.2f);
			 p1.addRule(RelativeLayout.BELOW,9520);
			 
		 LayoutParams p2=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 p2.height=(int) (Constant.displayHeight*0.045f);
			 p2.width=(int) (Constant.displayWidth*0.2f);
			 p2.addRule(RelativeLayout.RIGHT_OF,9521);
			 p2.addRule(RelativeLayout.ALIGN_TOP,9521);
		LayoutParams p3=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 p3.height=(int) (Constant.displayHeight*0.045f);
			 p3.width=(int) (Constant.displayWidth*0.2f);
			 p3.addRule(RelativeLayout.RIGHT_OF,9522);
			 p3.addRule(RelativeLayout.ALIGN_TOP,9522);
		LayoutParams p4=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 p4.height=(int) (Constant.displayHeight*0.045f);
			 p4.width=(int) (Constant.displayWidth*0.2f);
			 p4.addRule(RelativeLayout.RIGHT_OF,9523);
			 p4.addRule(RelativeLayout.ALIGN_TOP,9523);
		LayoutParams p5=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 p5.height=(int) (Constant.displayHeight*0.045f);
			 p5.width=(int) (Constant.displayWidth*0.2f);
			 p5.addRule(RelativeLayout.RIGHT_OF,9524);
			 p5.addRule(RelativeLayout.ALIGN_TOP,9524);
		TextView tv1=new TextView(this);
		TextView tv2=new TextView(this);
		TextView tv3=new TextView(this);
		TextView tv4=new TextView(this);
		TextView tv5=new TextView(this);
			 tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			 tv2.setGravity(Gravity.CENTER_HORIZONTAL);
			 tv3.setGravity(Gravity.CENTER_HORIZONTAL);
			 tv4.setGravity(Gravity.CENTER_HORIZONTAL);
			 tv5.setGravity(Gravity.CENTER_HORIZONTAL);
		
		tv1.setText("首页");
		tv1.setTextSize(12);
		tv1.setTextColor(Color.WHITE);
		
		tv2.setText("公告");
		tv2.setTextSize(12);
		tv2.setTextColor(Color.WHITE);
		
		tv3.setText("产品");
		tv3.setTextColor(Color.WHITE);
		tv3.setTextSize(12);
		tv4.setText("留言");
		tv4.setTextColor(Color.WHITE);
		tv4.setTextSize(12);
		tv5.setText("更多");
		tv5.setTextColor(Color.WHITE);
		tv5.setTextSize(12);
		// Labels use the same 20% width as the icons, so each label sits under its icon. The row
		// is placed below id 9521 and is 3% of the display height tall.
		LinearLayout labelRow=new LinearLayout(this);
		LayoutParams p6=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		 p6.height=(int) (Constant.displayHeight*0.03f);
		 p6.addRule(RelativeLayout.BELOW,9521);
		LayoutParams p7=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 p7.width=(int) (Constant.displayWidth*0.2f);
		 labelRow.addView(tv1,p7);
		 labelRow.addView(tv2,p7);
		 labelRow.addView(tv3,p7);
		 labelRow.addView(tv4,p7);
		 labelRow.addView(tv5,p7);
		rl.addView(spacer,p0);
		rl.addView(c1,p1);
		rl.addView(c2,p2);
		rl.addView(c3,p3);
		rl.addView(c4,p4);
		rl.addView(c5,p5);
		rl.addView(labelRow,p6);
		//左右移动
		barUrl=server_url+"ws/getModuleContent?id=";
		hsv=(HorizontalScrollView)findViewById(R.id.scrollView1);
		hsv.setBackgroundResource(R.drawable.buttonbg1);
		menuLinerLayout=(LinearLayout)findViewById(R.id.linearLayoutMenu);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 1 makes the chips share the strip's spare width, and each chip's text is
		// centered.
		menuLinerLayoutParames=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		menuLinerLayoutParames.gravity=Gravity.CENTER_HORIZONTAL;
		// The first chip list, fetched exactly as the home tab does. Setting listRequest here lets
		// a quick tab click overrule this list.
		final HttpGet get=listRequest=new HttpGet(server_url+"ws/getSelflist?id="+user_id);
		new Thread(){ public void run(){ try{
						HttpResponse response=new DefaultHttpClient().execute(get);
						if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						final String listStr = EntityUtils.toString(response.getEntity());	
						runOnUiThread(new Runnable(){ public void run(){ if(get!=listRequest)return; try{
						if(!listStr.equals("null")){
							Gson gson=new Gson();	
							List<selfItem> selfitem=gson.fromJson(listStr, new TypeToken<List<selfItem>>(){}.getType());
							for(int i=0;i<selfitem.size();i++){
								selfItem obj=selfitem.get(i);
								TextView tt=new TextView(MainActivity.this);
								tt.setText("  "+obj.getName()+"  ");
								tt.setPadding(0, 10, 0, 10);
								tt.setTextSize(16);
								tt.setTag(obj.getId());
								tt.setBackgroundResource(R.drawable.buttonbg1);tt.setGravity(Gravity.CENTER_HORIZONTAL);
								tt.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										int n=menuLinerLayout.getChildCount();
										for(int i=0;i<n;i++){
											TextView obj=(TextView) menuLinerLayout.getChildAt(i);
											obj.setTextColor(Color.BLACK);
											obj.setBackgroundResource(R.drawable.buttonbg1);
										}
										((TextView)v).setTextColor(Color.GRAY);
										((TextView)v).setBackgroundResource(R.drawable.buttonbg0);
										Long id=Long.parseLong(v.getTag().toString());
										String url=barUrl+id;
										webView.loadUrl(url);
									}
								});
								menuLinerLayout.addView(tt,menuLinerLayoutParames);
							}
						}else{
							hsv.setVisibility(View.GONE);
						}
						}catch(Exception e){ e.printStackTrace(); } }});
					}
				}catch(Exception e){
					e.printStackTrace();
				} } }.start();

		
		/*此段代码处理线程返回消息*/
		mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                	 Log.i("OK", "OK!");
                }
            }
        };
		 /*请求服务器数据，并更新*/
       new Thread(){
        	public void run(){
        		super.run();
        		Message msg = new Message();
        			try{
        				// First asks only for the current name. The image bytes are fetched only
        				// when there is no row yet or the names differ.
        				request=new HttpGet(server_url+"ws/queryBigJsonName?id="+user_id);
        				response=new DefaultHttpClient().execute(request);
        				picDB upDb = new picDB(MainActivity.this);
        				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        					String bgName = EntityUtils.toString(response.getEntity());	
        					picItem[] oldItem = upDb.getAll(1);
        					if(!bgName.equals("null")){
        						// Keeps a single row for the class: the row is updated when the
        						// server name differs from the stored one, and inserted when no
        						// row exists. The text "null" skips the step.
        						if(oldItem != null && oldItem.length > 0){
        							if(!(bgName.equals(oldItem[0].getPicname()))){//更新，只有1个；
        								request=new HttpGet(server_url+"ws/queryIdJson?id="+user_id);
        			    				response=new DefaultHttpClient().execute(request);
        								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        									result = EntityUtils.toString(response.getEntity());	
        									Gson gson = new Gson();
        									if(result != null){
        										BgPicture item = gson.fromJson(result, BgPicture.class);
        										if(item != null && item.getBgpic().length > 0 ){
        											picDB picdb1 = new picDB(MainActivity.this);
        											picItem recording = new picItem();
        											// The stored name is the image's byte count as text;
        											// a 2048-byte image is stored as "2048". The next
        											// name check compares the server name with that
        											// text.
        											recording.setPicname(item.getBgpic().length +"");
        											recording.setPicbyte(item.getBgpic());
        											recording.setClassId(1);
        											picdb1.update(recording);
        											picdb1.dbClose();
        										}
        	              					}
        								} 
        							} 
        						}else{//插入
        							request=new HttpGet(server_url+"ws/queryIdJson?id="+user_id);
    			    				response=new DefaultHttpClient().execute(request);
    								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
    									result = EntityUtils.toString(response.getEntity());	
    									Gson gson = new Gson();
    									if(result != null){
    										BgPicture item = gson.fromJson(result, BgPicture.class);
    										if(item != null && item.getBgpic().length > 0 ){
    											picDB picdb1 = new picDB(MainActivity.this);
    											picItem recording = new picItem();
    											recording.setPicname(item.getBgpic().length +"");
    											recording.setPicbyte(item.getBgpic());
    											recording.setClassId(1);
    											picdb1.insert(recording);
    											picdb1.dbClose();
    										}
          								}
    								} 
        						}
        					} 
        				} 
        				// upDb was used only for reading the old rows. Writes went through picdb1,
        				// which is opened and closed around each write.
        				upDb.dbClose();
						// Logo step, the same compare-then-fetch pattern with class id 3 and the
						// queryLogo* paths. The next start of onCreate shows the new logo in the
						// header.
						request=new HttpGet(server_url+"ws/queryLogoJsonName?id="+user_id);
	    				response=new DefaultHttpClient().execute(request);
	    				picDB logoDb = new picDB(MainActivity.this);
	    				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	    					String logoName = EntityUtils.toString(response.getEntity());	 
	    					picItem[] oldItem = logoDb.getAll(3);
	    					if(!logoName.equals("null")){
	    						if(oldItem != null && oldItem.length > 0){
        							if(!(logoName.equals(oldItem[0].getPicname()))){//更新，只有1个；
        								request=new HttpGet(server_url+"ws/queryLogoJson?id="+user_id);
        			    				response=new DefaultHttpClient().execute(request);
        								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        									logoresult = EntityUtils.toString(response.getEntity());	
        									Gson gson = new Gson();
        									if(logoresult != null){
        											BgPicture item = gson.fromJson(logoresult, BgPicture.class);
        											if(item != null && item.getBgpic().length > 0 ){
        												picDB picdb1 = new picDB(MainActivity.this);
        												picItem recording = new picItem();
        												recording.setPicname(item.getBgpic().length +"");
        												recording.setPicbyte(item.getBgpic());
        												recording.setClassId(3);
        												picdb1.update(recording);
        												picdb1.dbClose();
        											}
              								}
        								} 
        							} 
        						}else{//插入
        							request=new HttpGet(server_url+"ws/queryLogoJson?id="+user_id);
    			    				response=new DefaultHttpClient().execute(request);
    								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
    									logoresult = EntityUtils.toString(response.getEntity());	
    									Gson gson = new Gson();
    									if(logoresult != null){
    										BgPicture item = gson.fromJson(logoresult, BgPicture.class);
    										if(item != null && item.getBgpic().length > 0 ){
    											picDB picdb1 = new picDB(MainActivity.this);
    											picItem recording = new picItem();
    											recording.setPicname(item.getBgpic().length +"");
    											recording.setPicbyte(item.getBgpic());
    											recording.setClassId(3);
    											picdb1.insert(recording);
    											picdb1.dbClose();
    										}
          								}
    								} 
        						}
	    					} 
	    				} 
	    				logoDb.dbClose();
        					// Class 2 holds a list, not a single image. The server returns a JSON
        					// array of WsPublic names, which is matched by name against every
        					// stored row.
        					request=new HttpGet(server_url+"ws/queryPublicJsonName?id="+user_id);
		    				response=new DefaultHttpClient().execute(request);
		    				picDB publicDb = new picDB(MainActivity.this);
		    				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		    					String publicName = EntityUtils.toString(response.getEntity());	 
		    					picItem[] oldItem = publicDb.getAll(2);
		    					if(!publicName.equals("null")){
		    						Gson gson = new Gson();
		    						List<WsPublic> namelist = gson.fromJson(publicName,new TypeToken<List<WsPublic>>(){}.getType());	
		    						//删除不存在的！
		    						if(oldItem != null && oldItem.length > 0){//数据库不空！
		    								// For each server entry, the inner loop stops at the
		    								// first stored row with the same name. j reaching
		    								// oldItem.length means no match, so that entry's image
		    								// is fetched by its public id and inserted.
		    								for(int i = 0; i < namelist.size(); i++){//下面做个简单的循环，
		    									String itemName = namelist.get(i).getPublicname();
		    									String itemId = namelist.get(i).getPublicid()+""; 
		    									int j = 0;
		    									for(j = 0; j < oldItem.length; j++){
		    										String oldItemName = oldItem[j].getPicname();
		    										if(itemName.equals(oldItemName)){
		    											break;
		    										}
		    									}//内
		    									if(j >= oldItem.length){//添加！！！
		    										request=new HttpGet(server_url+"ws/queryPublicJsonById?id="+itemId);
		    					    				response=new DefaultHttpClient().execute(request);
		    		    								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		    		    									String oneResult = EntityUtils.toString(response.getEntity());	
		    											if(!oneResult.equals("null")){
		    		    									WsPublic publicitem = gson.fromJson(oneResult, WsPublic.class);
		    		    										if(publicitem != null && publicitem.getPublicpic().length > 0 ){
		    		    											picItem recording = new picItem();
		    		    											recording.setPicname(publicitem.getPublicpic().length +"");
		    		    											recording.setPicbyte(publicitem.getPublicpic());
		    		    											recording.setClassId(2);
		    		    											publicDb.insert(recording);
		    		    										}
		    											}
		    		    								} 
		    									}//if
		    								}//外循环
		    								// Rows with no matching name in the server list are
		    								// deleted by name. For example, server [a, b] and
		    								// stored [b, c] insert a and delete c. oldItem is the
		    								// snapshot taken before the inserts, so rows just
		    								// inserted are never checked here.
		    								for(int i = 0; i < oldItem.length; i++){//验证是否需要删除！
		    									String oldItemName = oldItem[i].getPicname();
		    									int j =0;
		    									for(j = 0; j < namelist.size(); j++){
		    										String itemName = namelist.get(j).getPublicname();
		    										if(itemName.equals(oldItemName)){
		    											break;
		    										}
		    									}//内
		    									if(j >= namelist.size()){//删除！！！
		    										publicDb.deleteByName(oldItemName);
		    										Log.i("delete", "ok");
		    									}
		    								}
		    							}else{			    								    							
		    								// With no stored rows, one request fetches the full
		    								// list with images, and each entry with a non-empty
		    								// image is inserted.
		    								request=new HttpGet(server_url+"ws/queryPublicJson?id="+user_id);
		        	        				response=new DefaultHttpClient().execute(request);
		        	        				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		        	        					String allPublic = EntityUtils.toString(response.getEntity());	
		        	        					if(!allPublic.equals("null")){
		        	        						List<WsPublic> namelist1 = gson.fromJson(allPublic,new TypeToken<List<WsPublic>>(){}.getType());	
		        	        						picDB picDb = new picDB(MainActivity.this);
		        	        						if(namelist1 != null && namelist1.size() > 0 ){
		        	        							for(int i = 0; i < namelist1.size(); i++){
		        	        								WsPublic obj = namelist1.get(i);
		        	        								if(obj.getPublicpic().length > 0){
		        	        									picItem recording = new picItem();
		        	        									recording.setPicname(obj.getPublicpic().length +"");
		        	        									recording.setPicbyte(obj.getPublicpic());
		        	        									recording.setClassId(2);
		        	        									picDb.insert(recording);
		        	        								}
		        	        							}//内
		        	        						}    
		        	        						picDb.dbClose();
		        	        					}
		        	        				}
		    							} 
		    					}
	    					}
		    				publicDb.dbClose();
		    				// Menu background step: the same pattern with class id 4 and the
		    				// queryIdJsonMenuBg path. The next start of onCreate shows it in the
		    				// header fallback and the bottom bar.
		    				request=new HttpGet(server_url+"ws/queryMenuBgJsonName?id="+user_id);
		    				response=new DefaultHttpClient().execute(request);
		    				picDB menuDb = new picDB(MainActivity.this);
		    				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		    					String menuBgName = EntityUtils.toString(response.getEntity());	
		    					picItem[] oldItem = menuDb.getAll(4);
		    					if(!menuBgName.equals("null")){
		    						if(oldItem != null && oldItem.length > 0){
	        							if(!(menuBgName.equals(oldItem[0].getPicname()))){//更新，只有1个；
	        								request=new HttpGet(server_url+"ws/queryIdJsonMenuBg?id="+user_id);
	        			    				response=new DefaultHttpClient().execute(request);
	        								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	        									logoresult = EntityUtils.toString(response.getEntity());	
	        									Gson gson = new Gson();
	        									if(logoresult != null){
	        											BgPicture item = gson.fromJson(logoresult, BgPicture.class);
	        											if(item != null && item.getBgpic().length > 0 ){
	        												picDB picdb1 = new picDB(MainActivity.this);
	        												picItem recording = new picItem();
	        												recording.setPicname(item.getBgpic().length +"");
	        												recording.setPicbyte(item.getBgpic());
	        												recording.setClassId(4);
	        												picdb1.update(recording);
	        												picdb1.dbClose();
	        											}
	              								}
	        								} 
	        							} 
	        						}else{//插入
	        							request=new HttpGet(server_url+"ws/queryIdJsonMenuBg?id="+user_id);
	    			    				response=new DefaultHttpClient().execute(request);
	    								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	    									logoresult = EntityUtils.toString(response.getEntity());	
	    									Gson gson = new Gson();
	    									if(logoresult != null){
	    										BgPicture item = gson.fromJson(logoresult, BgPicture.class);
	    										if(item != null && item.getBgpic().length > 0 ){
	    											picDB picdb1 = new picDB(MainActivity.this);
	    											picItem recording = new picItem();
	    											recording.setPicname(item.getBgpic().length +"");
	    											recording.setPicbyte(item.getBgpic());
	    											recording.setClassId(4);
	    											picdb1.insert(recording);
	    											picdb1.dbClose();
	    										}
	          								}
	    								} 
	        						}
	    						}
		    				}
		    				menuDb.dbClose();
        				// Sent only after all four steps finish without an exception.
        				msg.what =1;          				           				
        				mHandler.sendMessage(msg);
        			}catch(Exception e){
        			}	
        	}
        }.start();
	}
	/**
	 * Adds a single item, id 1, labeled "退出" (exit). The return value comes from the second call
	 * to super.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, 1, "退出").setIcon(android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Item 1 asks MyApplication to close its activities. Unlike the double back press, it
		// keeps the saved user.
		switch (item.getItemId()) {
		case 1:
			MyApplication.getInstance().exit();
			break;
		}
		return super.onMenuItemSelected(featureId, item);		
	}
	
	
	
	/**
	 * Static, so it is shared by every instance of this activity. A Timer thread clears it 2000 ms
	 * after the first back press.
	 */
	private static Boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();
		}
		return false;
	}
	/**
	 * The first press sets the flag and shows a toast. A second press while the flag is set stores
	 * user id -1 and a null name, then exits the app. For example, presses at 0 s and 1.5 s exit;
	 * presses at 0 s and 2.5 s show the toast again.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; 
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000); 
		}else {			
				sharedPreferenceData sd=new sharedPreferenceData();
						sd.saveUserId(MainActivity.this,-1L);
						sd.saveUserName(MainActivity.this,null);
			MyApplication.getInstance().exit();
		}
	} 
}
