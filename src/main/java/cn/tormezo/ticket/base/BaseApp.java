/*
 * Application subclass that sets up process-wide services once at startup. onCreate stores the
 * application context in a static field, asks UserManager to auto-login, then sets up the logger,
 * MobSDK, JPush and Umeng analytics in that order. updateUserSession is static and reads the
 * stored context, so it only works after onCreate has run. It rebuilds the shared
 * PushMessageManager and binds or removes the JPush alias according to the login state.
 */
package cn.tormezo.ticket.base;

import android.app.Application;
import android.content.Context;

import cn.tormezo.ticket.AppConfig;
import cn.tormezo.ticket.utils.PushMessageManager;
import cn.tormezo.ticket.utils.UserManager;
import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class BaseApp extends Application {

	/**
	 * Null until onCreate assigns it; getAppContext returns it as is.
	 */
	private static Context appContext;

	public static PushMessageManager pushMessageManager;
	/**
	 * Holds the last alias sent to JPush; the logout branch deletes the alias but leaves this
	 * value unchanged.
	 */
	static String alias = "";

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Runs after appContext is assigned, so any code reached from here that calls
		// getAppContext gets a non-null context.
		UserManager.getInstance().autoLogin();//应用启动后初始化自动登录
		// 初始化日志格式
		initLogger();
		//init mobSDK
		initMobSdk();
		// 初始化推送
		initJPush();
		// 初始化友盟分析
		initUmeng();

	}

	private void initUmeng() {
		String appKey = "YOUR_UMENG_APP_KEY";
		String channel = "tormezo";
		UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE, appKey);
		UMConfigure.setLogEnabled(true);//调试过程中，开启友盟log
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		Map<String, String> map = new HashMap<>();
		map.put("type", "Application");
		map.put("status", "onCreate");
		// The channel string is passed as the event ID, with the attributes type=Application and
		// status=onCreate.
		MobclickAgent.onEvent(appContext, channel, map);
	}

	/**
	 * 激光推送初始化
	 */
	private void initJPush() {
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush

	}

	/**
	 * 更新用户session
	 */
	public static void updateUserSession()
	{
		// Each call replaces pushMessageManager with a new PushMessageManager.
		pushMessageManager = new PushMessageManager(getAppContext());

		if (UserManager.getInstance().isLoggedIn()) {
			/* 激光推送setAlias */
			alias = UserManager.getInstance().getCurrentUser().getUser_info().getAid().replaceAll("-", "");
			// The alias is the account aid with every hyphen removed, e.g. "a1-b2-c3" becomes
			// "a1b2c3"; sequence 0 is passed to both setAlias and deleteAlias.
			JPushInterface.setAlias(appContext, 0, alias);

		}
		else {
			// 删除激光推送setAlias
			JPushInterface.deleteAlias(appContext, 0);
		}


	}

	/**
	 * 初始化日志系统
	 */
	private void initLogger()
	{
		// When enabled, pretty console output is added to any existing adapters. Otherwise the
		// adapters are cleared first and only CSV lines go to disk. Both use the tag
		// HouseApplication.
		if (AppConfig.enabled)
		{
			PrettyFormatStrategy prettyFormatStrategy;
			PrettyFormatStrategy.Builder prettyBuilder;
			prettyBuilder = PrettyFormatStrategy.newBuilder();
			prettyBuilder.tag("HouseApplication");
			prettyFormatStrategy = prettyBuilder.build();
			Logger.addLogAdapter(new AndroidLogAdapter(prettyFormatStrategy));
		}
		else
		{
			CsvFormatStrategy.Builder csvBuilder;
			csvBuilder = CsvFormatStrategy.newBuilder();
			csvBuilder.tag("HouseApplication");
			CsvFormatStrategy csvFormatStrategy;
			csvFormatStrategy = csvBuilder.build();
			Logger.clearLogAdapters();
			Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy));
		}
	}

	/**
	 * 初始化MobSDK
	 */
	private void initMobSdk() {
		MobSDK.init(appContext);

	}

	/**
	 * 获取ApplicationContext
     */
	public static Context getAppContext() {
		return appContext;
	}


}
