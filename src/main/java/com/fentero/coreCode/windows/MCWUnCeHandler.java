/*
 * Process-wide handler for uncaught exceptions. It logs the package name, the thread name and the
 * stack trace, then calls finishAllActivityAndExit.
 */
package com.fentero.coreCode.windows;

import android.app.Application;
import android.util.Log;

/**
 * 全局异常捕获：记录崩溃信息后结束所有页面并退出进程，不重启。
 */
public class MCWUnCeHandler implements Thread.UncaughtExceptionHandler {
    private Application application;

    public MCWUnCeHandler(Application application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MCWUnCeHandler", "程序崩溃(" + application.getPackageName() + ") 线程:" + thread.getName(), ex);
        // The exception is not passed on to any handler that was installed earlier.
        MCWActivityNaviUtils.finishAllActivityAndExit();
    }
}
