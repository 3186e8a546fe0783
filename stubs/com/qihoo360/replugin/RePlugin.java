/*
 * Stand-in for the plug-in framework's entry point, which no registry here serves.
 * It loads no plug-ins: each call logs under "RePlugin" what the host handed on.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class RePlugin {

	private static final String TAG = "RePlugin";

	/** The host Application's lifecycle hooks. */
	public static class App {

		public static void attachBaseContext(Application app, RePluginConfig config) {
			Log.i(TAG, "attachBaseContext " + app + " base=" + app.getBaseContext()
					+ " moveFileWhenInstalling=" + config.moveFileWhenInstalling
					+ " useHostClassIfNotFound=" + config.useHostClassIfNotFound);
		}

		public static void onCreate() {
			Log.i(TAG, "onCreate");
		}

		public static void onLowMemory() {
			Log.i(TAG, "onLowMemory");
		}

		public static void onTrimMemory(int level) {
			Log.i(TAG, "onTrimMemory " + level);
		}

		public static void onConfigurationChanged(Configuration config) {
			Log.i(TAG, "onConfigurationChanged " + config);
		}
	}
}
