/*
 * Bridges the host activity's lifecycle callbacks to NPSDKHelper. onCreate initialises the helper,
 * and onPause, onResume, onStop and onDestroy are forwarded with the same activity, while the
 * remaining callbacks only log. onStop also asks ActivityManager whether the app process is still
 * in the foreground and records a background state.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

public class ActivityStubImpl implements IActivityStub {
	
	public String TAG = "NUSDK_npsdk";
	public static final int OK = 1;
	/**
	 * Starts true and is set to false only in onStop, when the process is no longer in the
	 * foreground.
	 */
	private boolean isAppForeground = true;
	
	@Override
	public void applicationDestroy(Activity paramActivity) {
		Log.e(TAG, "applicationDestroy");		
	}
	
	@Override
	public void applicationInit(Activity paramActivity) {
		Log.e(TAG, "applicationInit");				
	}
	
	@Override
	public void onActivityResult(Activity paramActivity, int requestCode,	int resultCode, Intent paramIntent) {
		Log.e(TAG, "onActivityResult");				
	}
	
	@Override
	public void onCreate(Activity paramActivity) {
		Log.e(TAG, "onCreate");				
		NPSDKHelper.init(paramActivity);
	}
	
	@Override
	public void onDestroy(Activity paramActivity) {
		Log.e(TAG, "onDestroy");				
		NPSDKHelper.onDestroy(paramActivity);
	}
	
	@Override
	public void onNewIntent(Intent paramIntent) {
		Log.e(TAG, "onNewIntent");				
	}
	
	@Override
	public void onPause(Activity paramActivity) {
		Log.e(TAG, "onPause");				
		NPSDKHelper.onPause(paramActivity);
	}
	
	@Override
	public void onRestart(Activity paramActivity) {
		Log.e(TAG, "onRestart");				
	}
	
	@Override
	public void onResume(Activity paramActivity) {
		Log.e(TAG, "onResume");				
		NPSDKHelper.onResume(paramActivity);
	}
	
	@Override
	public void onStop(Activity paramActivity) {
		Log.e(TAG, "onStop");				
		if (!isAppOnForeground(paramActivity)) {
			isAppForeground = false;
		}
		NPSDKHelper.onStop(paramActivity);		
	}

	/**
	 * Returns true only if a running process whose name equals the app's package name has
	 * IMPORTANCE_FOREGROUND. A null process list counts as background, and a matching process with
	 * any lower importance also returns false.
	 */
	public boolean isAppOnForeground(Activity activity) {
		Log.e(TAG, "isAppOnForeground");				
		ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)	&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up the label of the context's own package through the application's PackageManager and
	 * returns it as a String.
	 */
	public static String getApplicationName(Context paramContext) {
		PackageManager localPackageManager = null;
		ApplicationInfo localApplicationInfo = null;
		try {
			localPackageManager = paramContext.getApplicationContext().getPackageManager();
			localApplicationInfo = localPackageManager.getApplicationInfo(paramContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		String str = (String) localPackageManager.getApplicationLabel(localApplicationInfo);
		return str;
	}
	
}
