/*
 * Shows the floating window when run; StatusCheckTask posts it to the service's handler.
 */
package com.ralrotia.service;

import com.ralrotia.utils.WindowUtil;

class ShowWindowRunnable implements Runnable{

final StatusCheckTask task;

ShowWindowRunnable(StatusCheckTask task)
{
    this.task = task;
}
public void run()
{
    WindowUtil.showFloatWindow(task.service.getApplicationContext());
}
}
