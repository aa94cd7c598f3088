/*
 * Stand-in for the Bugly crash-report SDK, a service that is not here: initCrashReport does
 * nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
