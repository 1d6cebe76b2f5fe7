/*
 * A Gallery whose flings move the selection one step, by turning each fling into a left or right
 * D-pad key press instead of a free scroll. Touches are also kept from the parent, while child
 * views still get taps until the finger moves far enough.
 */
package com.ralrotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NofityGallery  extends  Gallery{


	private MotionEvent downEvent;

	public NofityGallery(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	/**
	 * A later x larger than the first means the finger moved right, which maps to the left key; if
	 * either event is null, the fling counts as rightward.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	    return e1 != null && e2 != null && e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
	            float velocityX, float velocityY) {
	        int keyCode;
	        boolean scrollingLeft=isScrollingLeft(e1, e2);
	        if (scrollingLeft) {
	            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
	        } else {
	        	
	            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
	        }
	        onKeyDown(keyCode, null);
	        return true;
	}


	public NofityGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public NofityGallery(Context context) {
		super(context);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asked on every intercept call, so ancestors cannot take over this gesture.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		boolean interceptTouch = super.onInterceptTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) 
		{
		    // A copy of the down event is the origin for measuring later moves; the move branch
		    // expects one was recorded.
		    downEvent = MotionEvent.obtain(ev);
		    // The down is also fed to the gallery's own touch handling, so it can track the
		    // gesture while a child keeps receiving it.
		    super.onTouchEvent(ev);// 最重要的一段代码
		} 
		else if (ev.getAction() == MotionEvent.ACTION_MOVE) 
		{
		    // Either axis over 20 pixels intercepts, for example 25 pixels in x.
		    if ((Math.abs(ev.getX() - downEvent.getX()) > 20)
		            || (Math.abs(ev.getY() - downEvent.getY()) > 20)) 
		    {
		        // 移动超过阈值时拦截事件,子View会收到CANCEL事件
		        interceptTouch = true;
		    }
		}
		return interceptTouch;
	}
}
