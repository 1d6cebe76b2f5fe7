/*
 * Keeps at most one MoveView as an unfocusable TYPE_PHONE overlay anchored top left; showing while
 * one exists, or hiding while none does, returns at once.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralrotia.widget.MoveView;

/**
 * Adds and removes the float window's one MoveView.
 */
public class WindowUtil {
	public static int screenWidth;
	/** True while the float menu is open. */
	private static boolean hidden;
	private static MoveView moveView;
	private static WindowManager windowManager;

	public static void showFloatWindow(Context context) {
		if (moveView != null) {
			return;
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Captured only when a window is added, so after a rotation it keeps the old width until
		// the window is hidden and shown again.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		moveView = new MoveView(context);
		moveView.initView();
		moveView.setParams(params);
		windowManager.addView(moveView, params);
	}

	/** Removes the window; a new one starts with its menu closed. */
	public static void hideFloatWindow(Context context) {
		if (moveView == null) {
			return;
		}
		windowManager.removeView(moveView);
		moveView = null;
		hidden = false;
	}

	public static boolean isHidden() {
		return hidden;
	}

	public static void setHidden(boolean isHidden) {
		hidden = isHidden;
	}

	public static void updateLayoutParams(WindowManager.LayoutParams params) {
		// With no window shown the call does nothing, so layout changes made after hideFloatWindow
		// are dropped.
		if (moveView != null) {
			windowManager.updateViewLayout(moveView, params);
		}
	}
}
