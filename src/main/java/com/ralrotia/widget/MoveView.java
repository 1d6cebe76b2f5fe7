/*
 * Floating-window content: a draggable icon with a menu panel that opens on its left or right
 * side. initView looks up every child by resource name, wires the menu entries and installs a drag
 * handler on the icon. Dragging moves the whole window by writing mParams and handing them to
 * WindowUtil. A tap, meaning less than 10 px of travel, opens the panel on the side facing the
 * screen centre and drops the drag handler. A later click on the icon closes the panel and
 * reinstalls the handler. setParams must run before any drag, because updateViewPosition writes
 * into mParams.
 */
package com.ralrotia.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.BelvaZo;
import com.ralrotia.core.SdkState;
import com.ralrotia.core.SdkUrls;
import com.ralrotia.utils.DensityUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.WindowUtil;
import com.ralrotia.views.SY37web;

import java.lang.reflect.Field;

public class MoveView extends LinearLayout{
	Context context;
	public ImageView move;
	/**
	 * Touch state for one gesture. xInView and yInView hold the finger's offset inside the icon at
	 * ACTION_DOWN; the DownInScreen values hold the raw screen position at the down event; the
	 * InScreen values track the latest raw position.
	 */
	public float yInView,yInScreen;
	float xInView, xDownInScreen, yDownInScreen, xInScreen;
	/**
	 * Static, so the value is shared by every instance; 0 means not yet known.
	 */
	private static int statusBarHeight;

	View showLayout, leftLayout, rightLayout;
	TextView leftText, rightText, leftUser, rightUser, leftBbs, rightBbs, leftService, rightService ,leftChange,rightChange;

	RelativeLayout floatContentLayout;
	
	/**
	 * Inflates the layout found by name into this view. The child fields stay null until initView
	 * runs.
	 */
	public MoveView(Context context) {
	   super(context);
	   this.context=context;
	   ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
	           Util.getIdByName("sy37_windows", "layout", context.getPackageName(), context),
	           this);
	   
	}
	public MoveView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context=context;
	        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
	           Util.getIdByName("sy37_windows", "layout", context.getPackageName(), context),
	           this);
	}
	/**
	 * Reads the status bar dimension id from the platform's internal R class by reflection, then
	 * converts it to pixels. The result is cached in the static field. If any step throws, the
	 * value stays 0 and the lookup is tried again on the next call.
	 */
	private int getStatusBarHeight() {
	    if (statusBarHeight == 0) {
	        try {
	            Class<?> c = Class.forName("com.android.internal.R$dimen");
	            Object o = c.newInstance();
	            Field field = c.getField("status_bar_height");
	            int x = (Integer) field.get(o);
	            statusBarHeight = getResources().getDimensionPixelSize(x);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return statusBarHeight;
	}

	
	
	
	
	/**
	 * Takes the margin in dp and converts it to pixels before applying it. The icon's parent must
	 * be a RelativeLayout, or the cast fails. The tap handlers pass 273 when the left panel opens
	 * and 0 otherwise.
	 */
	final void updateMoveIconLayout(int leftMargine) {
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams)move.getLayoutParams();
		params.leftMargin = DensityUtil.dip2px(context, leftMargine);
		move.setLayoutParams(params);
	}
	
	/**
	 * Must run once after construction and before the view is shown: every listener below relies
	 * on the fields bound here, and findViewById returns null for any name missing from the
	 * layout.
	 */
	public void initView() {
		 showLayout = findViewById(Util.getIdByName("showLayout", "id", context.getPackageName(), context));
		 floatContentLayout = (RelativeLayout)findViewById(Util.getIdByName("layout_float_content", "id", context.getPackageName(), context));
	         
		leftText = (TextView) findViewById(Util.getIdByName("leftText", "id", context.getPackageName(), context));
		rightText = (TextView) findViewById(Util.getIdByName("rightText", "id", context.getPackageName(), context));
		
		 leftLayout= findViewById(Util.getIdByName("sq_wm_l_layout", "id", context.getPackageName(), context));
		 rightLayout= findViewById(Util.getIdByName("sq_wm_r_layout", "id", context.getPackageName(), context));
		 leftUser = (TextView) findViewById(Util.getIdByName("leftUser", "id", context.getPackageName(), context));
		 rightUser = (TextView) findViewById(Util.getIdByName("rightUser", "id", context.getPackageName(), context));
		 leftBbs = (TextView) findViewById(Util.getIdByName("leftBbs", "id", context.getPackageName(), context));
		 rightBbs = (TextView) findViewById(Util.getIdByName("rightBbs", "id", context.getPackageName(), context));
		 leftService = (TextView) findViewById(Util.getIdByName("leftService", "id", context.getPackageName(), context));
		 rightService = (TextView) findViewById(Util.getIdByName("rightService", "id", context.getPackageName(), context));
		 leftChange = (TextView) findViewById(Util.getIdByName("leftChange", "id", context.getPackageName(), context));
		 rightChange = (TextView) findViewById(Util.getIdByName("rightChange", "id", context.getPackageName(), context));
		
		 move = (ImageView) findViewById(Util.getIdByName("move", "id", context.getPackageName(), context));
		 // While the drag handler is installed, its onTouch returns true and consumes every event,
		 // so this click listener is reached only after a tap has removed the handler at 345 or
		 // 567.
		 move.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                    leftLayout.setVisibility(View.GONE);
	                    rightLayout.setVisibility(View.GONE);
	                    leftText.setVisibility(View.GONE);
	                    rightText.setVisibility(View.GONE);
	                    // The flag is set true when a tap opens the panel and false here when the
	                    // click closes it; StatusCheckTask reads it.
	                    WindowUtil.setHidden(false);
	                    // Same drag handler as the one installed at 527; the two copies must be
	                    // changed together.
	                    move.setOnTouchListener(new OnTouchListener() {

	       @Override
	       public boolean onTouch(View v, MotionEvent event) {
	               switch (event.getAction()) {
	               case MotionEvent.ACTION_DOWN:
	                       xInView = event.getX();
	                       yInView = event.getY();
	                       xDownInScreen = event.getRawX();
	                       yDownInScreen = event.getRawY();
	                       xInScreen = event.getRawX();
	                       yInScreen = event.getRawY();
	                 
	                       break;
	               case MotionEvent.ACTION_MOVE:
	                       xInScreen = event.getRawX();
	                       yInScreen = event.getRawY();
	                       updateViewPosition(false);
	                       break;
	               case MotionEvent.ACTION_UP:
	                       // Tap test on screen travel. For example, down at (100, 200) and up at
	                       // (106, 195) moves 6 and 5 px, both under 10, so it counts as a tap; 12
	                       // px on either axis counts as a drag.
	                       if (Math.abs((Math.abs(xDownInScreen) - Math
	                                       .abs(xInScreen))) < 10
	                                       && Math.abs((Math.abs(yDownInScreen) - Math
	                                                       .abs(yInScreen))) < 10) {
	                    	   
	                    	   // Picks the panel side from which half of the screen was tapped.
	                    	   // With screenWidth 1080 the split is 540: a tap at x = 800 opens
	                    	   // the left panel with a 273 dp icon margin, and one at x = 300
	                    	   // opens the right panel with margin 0.
	                    	   if(xInScreen > WindowUtil.screenWidth / 2){
	                    		   updateMoveIconLayout(273);
	                    		   leftLayout.setVisibility(View.VISIBLE);
	                    		   rightLayout.setVisibility(View.GONE);
	                    		   leftText.setVisibility(View.VISIBLE);
			                       rightText.setVisibility(View.GONE);
	                    	   }else{
	                    		   updateMoveIconLayout(0);
	                    		   leftLayout.setVisibility(View.GONE);
	                    		   rightLayout.setVisibility(View.VISIBLE);
	                    		   leftText.setVisibility(View.GONE);
			                       rightText.setVisibility(View.VISIBLE);
	                    	   }
	                    	 
	                    	   WindowUtil.setHidden(true);
	                    	   // Dropping the touch handler lets the next tap reach the click
	                    	   // listener at 298, which closes the panel.
	                    	   move.setOnTouchListener(null);
	                    	   move.setImageResource(Util.getIdByName("sy37_wm_move_show", "drawable", context.getPackageName(), context));
	                       } else {
	                               // A real drag finishes by snapping the window to the nearer
	                               // side edge.
	                               updateViewPosition(true);
	                       }
	                       break;
	               }
	               return true;
	       }
		});	                    updateMoveIconLayout(0);
	                    move.setImageResource(Util.getIdByName("sy37_wm_move_hidden", "drawable", context.getPackageName(), context));
	            }
	    });
			
		// Sets the flag before starting login; this local listener only logs the result. Any
		// exception from the login call is caught and printed, so the tap does nothing visible on
		// failure.
		leftUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SdkState.fromFloatWindow = true;
				try {

					BelvaZo.getInstance().login(context, new SQResultListener(){

				               public void onFailture(int code, String msg)
				               {
				                   Log.e("sqsdk", "UserListener fromWin:" + msg);
				               }

				               public void onSuccess(Bundle bundle)
				               {
				                   Log.e("sqsdk", "UserListener fromWin:lgSuc");
				               }

					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Right-side twin of the handler at 359; both must be kept identical.
		rightUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SdkState.fromFloatWindow = true;
				try {

					BelvaZo.getInstance().login(context, new SQResultListener(){

				               public void onFailture(int code, String msg)
				               {
				                   Log.e("sqsdk", "UserListener fromWin:" + msg);
				               }

				               public void onSuccess(Bundle bundle)
				               {
				                   Log.e("sqsdk", "UserListener fromWin:lgSuc");
				               }

					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		leftBbs.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Appends game id, partner id, refer and the saved token to the forum address and
				// opens it in the in-app web activity titled 论坛.
				String query = "?gid=" + Util.getGameID(context) + "&pid=" + Util.getPaternerID(context) + "&refer=" + Util.getRefer(context) + "&token=" + Util.getToken(context);
				// 地址已带查询参数时改用 & 拼接
				if (SdkUrls.bbsUrl.contains("?"))
					query = query.replace("?", "&");
				String url = SdkUrls.bbsUrl + query;
				System.out.println("SQ BBS:" + SdkUrls.bbsUrl);
				Intent intent = new Intent(context, SY37web.class);
				// NEW_TASK is required because the context may be a service or application context
				// rather than an Activity, and Android refuses startActivity from such contexts
				// without this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", "论坛");
				context.startActivity(intent);
			
			}

		});
		// Right-side twin of the forum handler at 408.
		rightBbs.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String query = "?gid=" + Util.getGameID(context) + "&pid=" + Util.getPaternerID(context) + "&refer=" + Util.getRefer(context) + "&token=" + Util.getToken(context);
				// 地址已带查询参数时改用 & 拼接
				if (SdkUrls.bbsUrl.contains("?"))
					query = query.replace("?", "&");
				String url = SdkUrls.bbsUrl + query;
				System.out.println("SQ BBS:" + SdkUrls.bbsUrl);
				Intent intent = new Intent(context, SY37web.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", "论坛");
				context.startActivity(intent);
			
			}

		});
		leftService.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same query as the forum handlers but on serviceUrl. The page opens titled 联系客服
				// with the extra "online" set to true.
				String query = "?gid=" + Util.getGameID(context) + "&pid=" + Util.getPaternerID(context) + "&refer=" + Util.getRefer(context) + "&token=" + Util.getToken(context);
				// 地址已带查询参数时改用 & 拼接
				if (SdkUrls.serviceUrl.contains("?"))
					query = query.replace("?", "&");
				String url = SdkUrls.serviceUrl + query;
				System.out.println("SQ kefu:" + SdkUrls.serviceUrl);
				Intent intent = new Intent(context, SY37web.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", "联系客服");
				intent.putExtra("online", true);
				context.startActivity(intent);
			
			}

		});	
		// Right-side twin of the service handler at 444.
		rightService.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String query = "?gid=" + Util.getGameID(context) + "&pid=" + Util.getPaternerID(context) + "&refer=" + Util.getRefer(context) + "&token=" + Util.getToken(context);
				// 地址已带查询参数时改用 & 拼接
				if (SdkUrls.serviceUrl.contains("?"))
					query = query.replace("?", "&");
				String url = SdkUrls.serviceUrl + query;
				System.out.println("SQ kefu:" + SdkUrls.serviceUrl);
				Intent intent = new Intent(context, SY37web.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", "联系客服");
				intent.putExtra("online", true);
				context.startActivity(intent);
			
			}

		});
		leftChange.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // Account switch: unlike the user entries, it does not set fromFloatWindow or
                // catch exceptions. It forwards both outcomes to SdkState.loginListener, which
                // must be non-null when a result arrives.
                BelvaZo.getInstance().login(context, new SQResultListener(){

                    public void onFailture(int code, String msg)
                    {
                       SdkState.loginListener.onFailture(code,msg);
                    }

                    public void onSuccess(Bundle bundle)
                    {
                       SdkState.loginListener.onSuccess(bundle);
                    }

                });
            }

        });
		rightChange.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // Right-side twin of the switch handler at 482.
                BelvaZo.getInstance().login(context, new SQResultListener(){

                    public void onFailture(int code, String msg)
                    {
                       SdkState.loginListener.onFailture(code,msg);
                    }

                    public void onSuccess(Bundle bundle)
                    {
                       SdkState.loginListener.onSuccess(bundle);
                    }

                });
            }

        });  
		
		// Both panels start hidden; the leftText and rightText visibility is left as the layout
		// defines it.
		leftLayout.setVisibility(GONE);
		rightLayout.setVisibility(GONE);
	        // Initial drag handler, identical to the one reinstalled at 305. Events are consumed
	        // so the click listener stays silent until a tap removes this handler.
	        move.setOnTouchListener(new OnTouchListener() {

	       @Override
	       public boolean onTouch(View v, MotionEvent event) {
	               switch (event.getAction()) {
	               case MotionEvent.ACTION_DOWN:
	                       xInView = event.getX();
	                       yInView = event.getY();
	                       xDownInScreen = event.getRawX();
	                       yDownInScreen = event.getRawY();
	                       xInScreen = event.getRawX();
	                       yInScreen = event.getRawY();
	                 
	                       break;
	               case MotionEvent.ACTION_MOVE:
	                       xInScreen = event.getRawX();
	                       yInScreen = event.getRawY();
	                       updateViewPosition(false);
	                       break;
	               case MotionEvent.ACTION_UP:
	                       if (Math.abs((Math.abs(xDownInScreen) - Math
	                                       .abs(xInScreen))) < 10
	                                       && Math.abs((Math.abs(yDownInScreen) - Math
	                                                       .abs(yInScreen))) < 10) {
	                    	   
	                    	   if(xInScreen > WindowUtil.screenWidth / 2){
	                    		   updateMoveIconLayout(273);
	                    		   leftLayout.setVisibility(View.VISIBLE);
	                    		   rightLayout.setVisibility(View.GONE);
	                    		   leftText.setVisibility(View.VISIBLE);
			                       rightText.setVisibility(View.GONE);
	                    	   }else{
	                    		   updateMoveIconLayout(0);
	                    		   leftLayout.setVisibility(View.GONE);
	                    		   rightLayout.setVisibility(View.VISIBLE);
	                    		   leftText.setVisibility(View.GONE);
			                       rightText.setVisibility(View.VISIBLE);
	                    	   }
	                    	 
	                    	   WindowUtil.setHidden(true);
	                    	   move.setOnTouchListener(null);
	                    	   move.setImageResource(Util.getIdByName("sy37_wm_move_show", "drawable", context.getPackageName(), context));
	                       } else {
	                               updateViewPosition(true);
	                       }
	                       break;
	               }
	               return true;
	       }
		});
		
	}
	
	/**
	 * Layout params of the floating window, shared with WindowUtil on each update; null until
	 * setParams is called.
	 */
	private WindowManager.LayoutParams mParams;

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}	
	
	/**
	 * Puts the window's top-left at the finger position less the touch offset inside the view.
	 * When snapToEdge is true, x snaps to 0 or screenWidth by half screen; exactly the middle keeps the
	 * raw x.
	 */
	public void updateViewPosition(boolean snapToEdge) {
	       // Example: a finger that grabbed the icon 20 px from its left and 30 px from its top,
	       // now at raw (500, 800), puts the window at x = 480, y = 770.
	       mParams.x = (int) (xInScreen - xInView);
	       mParams.y = (int) (yInScreen - yInView);
	       if(snapToEdge){
	       	// Halving uses integer division. With screenWidth 1081 the split is 540, so a finger
	       	// at 540.5 snaps to the right edge.
	       	if(xInScreen < WindowUtil.screenWidth / 2){
	       		mParams.x = 0;
	       	}else if(xInScreen > WindowUtil.screenWidth / 2){
	       		mParams.x = WindowUtil.screenWidth;
	       	}
		   }
	       // The new position takes effect only when the params are handed back to WindowUtil;
	       // changing mParams alone does not move the window.
	       WindowUtil.updateLayoutParams(mParams);
	}	
	
}
