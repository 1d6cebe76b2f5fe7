/*
 * Timer task that decides on each run whether the floating window should be shown or hidden. It
 * never touches the window itself: it posts a Show or Hide runnable to the service's handler, so
 * the change runs on that handler's thread rather than the timer thread.
 */
package com.ralrotia.service;

import com.ralrotia.core.SdkState;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.WindowUtil;

import java.util.TimerTask;

/**
 * 用来判断是否应该显示或隐藏悬浮窗的计时器任务。
 */
class StatusCheckTask extends TimerTask {
	final FloatWindowService service;
	
	StatusCheckTask(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String token=Util.getToken(service.getApplicationContext());
		 // Showing needs a non-empty token and every flag favourable. Hiding needs any one
		 // blocker. When neither holds (for example, enabled but not logged in and not docked),
		 // nothing is posted and the window keeps its current state.
		 if ((token != null) && (! "".equals(token))
				 && !service.isDocked() && !WindowUtil.isHidden()
				 && service.isLoggedIn() && service.isServiceEnabled()
				 && !service.isPaused() && !SdkState.isSuspended
				 && !SdkState.isLocked) {
		service.handler.post(new ShowWindowRunnable(this));
		}else if ((service.isDocked() && WindowUtil.isHidden())
					|| !service.isServiceEnabled() || service.isPaused()
					|| SdkState.isSuspended || SdkState.isLocked) {
				service.handler.post(new HideWindowRunnable(this));
		}
	}
}
