/*
 * An empty Application subclass that adds nothing to the platform base class.
 */
package com.netease.nusdk.helper;

import android.app.Application;

public class NEOnlineApplication extends Application {
}
