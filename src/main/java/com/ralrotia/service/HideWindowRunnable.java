/*
 * Hides the floating window when run; StatusCheckTask posts it to the service's handler.
 */
package com.ralrotia.service;

import com.ralrotia.utils.WindowUtil;

class HideWindowRunnable implements Runnable
{

    final StatusCheckTask task;
    HideWindowRunnable(StatusCheckTask task)
    {
        this.task = task;
    }

    public void run()
    {
       WindowUtil.hideFloatWindow(task.service.getApplicationContext());
    }
}
