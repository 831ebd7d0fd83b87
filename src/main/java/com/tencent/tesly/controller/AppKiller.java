/*
 * Keeps a process-wide registry of live activities and services so the app can be shut down in one
 * call. Components register through addActivity and addService and leave through removeActivity.
 * killApp first trims the current user's stored task rows, then finishes every registered
 * activity, stops every registered service and asks AppManager to exit, and finally kills the
 * process from a background thread. deleteTable and killService are standalone helpers that clear
 * local tables or end one named sub-process.
 */
package com.tencent.tesly.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import com.tencent.mymvplibrary.base.AppManager;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.AccountDetailData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.MyExchangeRecordInfo;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用中止类，存储activity，service对象，当应用需要结束时进行统一关闭.
 *
 */
public class AppKiller {

	/** 内部唯一实例. */
	private static AppKiller INSTANCE;

	/** activity管理器，存储全局所有的activity对象. */
	private List<Activity> activitys;

	/** service管理器，存储全局所有的service对象. */
	private List<Service> services;

	/**
	 * 私有构造函数.
	 */
	private AppKiller() {
		// Copy-on-write lists let killApp and killActivities loop over a snapshot, so adds or
		// removes made while a loop is running do not throw ConcurrentModificationException.
		activitys = new CopyOnWriteArrayList<>();
		services = new CopyOnWriteArrayList<>();
	}

	/**
	 * 获取实例，单例模式.
	 *
	 * @return AppKiller实例
	 */
	public static synchronized AppKiller getInstance() {
		// Created lazily on first call; the synchronized method keeps two threads from both
		// creating an instance.
		if (INSTANCE == null) {
			INSTANCE = new AppKiller();
		}
		return INSTANCE;
	}

	/**
	 * 退出应用，首先清理数据，然后统一关闭所有的activity、service，最后结束进程.
	 *
	 * @param context 上下文对象
	 */
	public void killApp(final Context context) {

		// Runs first, on the calling thread, so the database trim finishes before any component or
		// the process goes away.
		dealData(context);
		// 退出单个activity.
		for (Activity activity : activitys) {
			activity.finish();
		}

		// 退出单个service.
		for (Service service : services) {
			service.stopSelf();
		}
		AppManager.getInstance().exitApp();

		// The kill runs on a new thread after a 500 ms pause, so killApp returns first and the
		// finish and stop requests above are already issued before the process is terminated.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				// 结束后台进程.
				ActivityManager activityMgr = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				activityMgr.killBackgroundProcesses(context.getPackageName());
			}
		});
		t.start();

	}

	/**
	 * 排序后只保留当前用户的前40条任务记录，删除其余记录.
	 *
	 * @param context 上下文对象
	 */
	private void dealData(Context context) {
		BaseDaoObject bd = new BaseDaoObject(context, TaskInfo.class);
		List<TaskInfo> list = bd.queryForAllEq("openid",
				AccountUtil.getOpenId(context));
		// Nothing is deleted when the query returns null or 40 rows or fewer.
		if (list == null || list.size() <= 40) {
			return;
		}

		// After sorting with RecordComparator the first 40 rows are kept; with 45 rows, indices 40
		// to 44 (five rows) are deleted by id.
		Collections.sort(list, new RecordComparator());
		for (int i = 40; i < list.size(); i++) {
			bd.delete(list.get(i).getId());
		}
	}

	/**
	 * 调用接口删除表数据.
	 *
	 * @param context 上下文对象
	 */
	public static void deleteTable(Context context) {
		// Removes every row from six local tables without filtering by user; being static, it
		// needs no instance.
		BaseDaoObject bd = new BaseDaoObject(context, TaskInfo.class);
		bd.deleteAll();
		bd = new BaseDaoObject(context, PersonalTaskInfo.class);
		bd.deleteAll();
		bd = new BaseDaoObject(context, AccountDetailData.class);
		bd.deleteAll();
		bd = new BaseDaoObject(context, MyExchangeRecordInfo.class);
		bd.deleteAll();
		bd = new BaseDaoObject(context, UserBugsData.class);
		bd.deleteAll();
		bd = new BaseDaoObject(context, GiftBaseInfo.class);
		bd.deleteAll();
	}

	/**
	 * 添加activity对象.
	 *
	 * @param activity activity对象
	 */
	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once, so finish is not called
		// twice for it.
		if (activitys.contains(activity))
			return;
		activitys.add(activity);
	}

	/**
	 * 添加service对象.
	 *
	 * @param service service对象
	 */
	public void addService(Service service) {
		if (services.contains(service))
			return;
		services.add(service);
	}

	/**
	 * 移除activity对象.
	 *
	 * @param activity activity对象
	 */
	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 关闭进程名为包名加指定后缀的进程.
	 *
	 * @param context the context
	 * @param process the process
	 */
	public void killService(Context context, String process) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
			// Matches the process whose name is the package name followed directly by the given
			// suffix, e.g. package "pkg" with ":remote" gives "pkg:remote"; only the first match
			// is killed.
			if (appProcInfo.processName.equals(context.getPackageName()
					+ process)) {
				android.os.Process.killProcess(appProcInfo.pid);
				break;
			}
		}
	}

	/**
	 * 关闭所有activity 包括正在前台的activity.
	 */
	public void killActivities() {
		// Finishes registered activities but leaves them in the list and does not stop any
		// service.
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
		}
	}
}
