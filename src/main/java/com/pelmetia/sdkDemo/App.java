/*
 * Application subclass that calls the superclass for each lifecycle callback and then forwards it
 * to the matching RePlugin.App hook through public static methods. At attach time it first makes
 * sure the application's base context is the platform ContextImpl. If the base is null or a
 * wrapper, it unwraps the wrapper chain and writes the result into ContextWrapper's mBase field by
 * reflection. Only after that does it start RePlugin.
 */
package com.pelmetia.sdkDemo;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.qk.plugin.js.shell.GameApplication;

import java.lang.reflect.Field;

public class App extends GameApplication {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so application.getBaseContext() already returns the
		// base that was just set.
		onAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onAppCreate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		onAppLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		onAppTrimMemory(level);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onAppConfigurationChanged(newConfig);
	}
	/* baseContext必须得是ContextImpl */	
	public static void onAttachBaseContext(Application application, Context baseContext) {
		Context appBase = application.getBaseContext();	

		boolean replaceAppBase = false;

		// 空
		if (appBase == null) {
			Log.e("DownjoyApp", "application.baseContext is null !");
			// Falls back to the base passed in; this value still goes through the ContextImpl
			// check below.
			appBase = baseContext;
			replaceAppBase = true;
		}
		
		// !CotextImpl
		if (!"android.app.ContextImpl".equals(appBase.getClass().getName())) {
			Log.e("DownjoyApp", "application.baseContext is Application!! " + application + " may be a fake proxyApplication!");
			appBase = unwrapContext(appBase); // 逐层拆包
			replaceAppBase = true;
		}
		
		// replace appBase
		if (replaceAppBase) {
			// Storing the application as its own mBase would make every delegated Context call
			// call itself.
			if (application != appBase) { // wtf be careful
				Log.e("DownjoyApp", "set real contextImpl " + appBase + " to " + application + ".mBase");
				replaceBaseContext(application, appBase);
			} else {
				Log.wtf("DownjoyApp", "R U Kidding Me! application == appBase! " + application);
			}
		}

		// The config is built before RePlugin.App.attachBaseContext, so the plugin framework
		// starts with these settings.
		RePluginConfig c = new RePluginConfig();
		c.setMoveFileWhenInstalling(false);
		c.setUseHostClassIfNotFound(true);// 如果Plugin里面没有，就交给宿主进行加载
		RePlugin.App.attachBaseContext(application, c);
	}
	
	/**
	 * 获取ContextImpl对象 
	 * @param base ContextWrapper or ContextImpl // FakeObject
	 * @return ContextImpl	// RealObject
	 */
	private static Context unwrapContext(Context base) {
		Context c = base;
		// For application → wrapper → ContextImpl this returns the ContextImpl. It stops early at
		// a wrapper whose base is null or is itself, and returns that wrapper.
		while (c instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper) c).getBaseContext();
			//如果context本身是ContextWrapper并且baseContext为空，直接break拿到ContextWrapper 的base即可
			//这样赋值的话，在 Application 的 getBasecontext时就返回 一个不为空的ContextWrapper对象
			if (baseContext == null) {
				break;
			}
			if (c == baseContext) {
				Log.wtf("DownjoyApp", "getContextImpl endless loop! " + c + ".baseContext == self");
				break;
			}
			c = baseContext;
		}
		return c;
	}

	/** 替换掉 baseContext */
	private static void replaceBaseContext(ContextWrapper application,
			Context appBase) {
		try {
			// mBase is private in ContextWrapper. If reflection fails, only the stack trace is
			// printed and the old base stays.
			Field mBase = ContextWrapper.class.getDeclaredField("mBase");
			mBase.setAccessible(true);
			mBase.set(application, appBase);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自定义的onCreate方法
	 */
	public static void onAppCreate() { 
		RePlugin.App.onCreate(); 
	}
	
	/**
	 * 自定义的onLowMemory方法
	 */
	public static void onAppLowMemory() {
		RePlugin.App.onLowMemory();
	}

	/**
	 * 自定义的onTrimMemory方法
	 * 
	 * @param level
	 */
	public static void onAppTrimMemory(int level) {
		RePlugin.App.onTrimMemory(level);
	}

	/**
	 * 自定义的onConfigurationChanged方法
	 * 
	 * @param newConfig
	 */
	public static void onAppConfigurationChanged(Configuration newConfig) {
		RePlugin.App.onConfigurationChanged(newConfig); 
	}
}
