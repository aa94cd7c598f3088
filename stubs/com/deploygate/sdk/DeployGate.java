/*
 * Stand-in for the DeployGate SDK, a test-distribution service that is not here: install does
 * nothing.
 */
package com.deploygate.sdk;

import android.app.Application;

public class DeployGate {
    public static void install(Application application) {
    }
}
