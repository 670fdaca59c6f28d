/*
 * Keeps one process-wide list of live activities, with the most recently pushed at index 0, so
 * index 0 serves as the top of the stack. Push and remove only change the list, while the finish
 * methods both drop entries and call finish() on them. exitApp finishes everything, releases the
 * database helper and then ends the process.
 */
package com.example.diyi.util.app;

import android.app.Activity;
import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDbHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序活动Activity栈管理器，单例模式
 */

public class ActivityStack {

	// 存放活动Activity的列表
	private List<Activity> activities = new ArrayList<Activity>();

	// 单例实例
	private static ActivityStack instance = null;

	/**
	 * 单例获取栈管理器实例
	 * 
	 * @return 返回栈管理器实例
	 */
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					// 创建新实例
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	/**
	 * 压入Activity到堆栈内
	 * 
	 * @param activity 压入栈顶的Activity
	 */
	public void pushActivity(Activity activity) {
		// Inserting at index 0 makes the newest activity the top; getTopActivity and isTopActivity
		// both read index 0.
		activities.add(0, activity);
	}

	/**
	 * 在堆栈中获取栈顶Activity 如果返回值为空，说明栈内无内容
	 * 
	 * @return 返回顶端的Activity
	 */
	public Activity getTopActivity() {
		if (activities.size() == 0) {
			return null;
		}
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			// The loop body returns on its first pass, so this yields element 0, the last pushed
			// activity.
			return iterator.next();
		}
		return null;
	}

	/**
	 * 结束栈中的指定Activity
	 * @param activityClass 活动Activity类
	 */
	public void finishActivitiesOfClass(Class<?> activityClass){
		Iterator<Activity> activityIterator=activities.iterator();
		while (activityIterator.hasNext()) {
			Activity activity=activityIterator.next();
			// This is an exact class match, so an instance of a subclass of activityClass is left
			// running.
			if (activity.getClass().equals(activityClass)) {
				// Removing through the iterator is what allows deleting while iterating; calling
				// activities.remove here would make the next iterator step throw
				// ConcurrentModificationException.
				activityIterator.remove();
				activity.finish();
			}
		}
	}
	
	/**
	 * 检查该Activity是否处于堆栈内的顶部
	 * 
	 * @return 是否为栈顶Activity
	 */
	public boolean isTopActivity(Activity activity) {
		Iterator<Activity> iterator = activities.iterator();
		if (iterator.hasNext() && activity == iterator.next()) {
			return true;
		}
		return false;
	}

	/**
	 * 从堆栈中移除给出的Activity
	 * 
	 * @param activity 要移除的活动Activity
	 */
	public void removeActivity(Activity activity) {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			// Compares by identity and keeps iterating, so if the same instance was pushed twice,
			// every copy is removed.
			if (activity == iterator.next()) {
				iterator.remove();
			}
		}
	}

	/**
	 * 结束并清空栈内所有Activity
	 */
	public void finishAll() {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			iterator.remove();
			activity.finish();
		}
	}
	
	/**
	 * 结束除指定类之外的所有Activity
	 * @param activityClass 保留的Activity类
	 */
	public void finishAllExcept(Class<?> activityClass) {
		// Offline mode on the application object is switched off before any activity is finished.
		BaseApplication.getInstance().setOfflineMode(false);
		Iterator<Activity> activityIterator=activities.iterator();
		while (activityIterator.hasNext()) {
			Activity activity = activityIterator.next();
			if (!activity.getClass().equals(activityClass)) {
				activityIterator.remove();
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		try {
			// finishAll empties the list before the database helper is released and System.exit(0)
			// ends the process; an exception along the way is only printed, and the process then
			// keeps running.
			finishAll(); // 退出所有Activity
			SmartBoxDbHelper.getInstance(context).releaseInstance(); // 释放数据库连接资源
			System.exit(0); // 退出程序
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
