/*
 * Keeps two static stacks of open activities, a main one filled by pushActivity and a second one
 * filled by pushCtrActivity, reached through a lazily created singleton. Each pop loop reads the
 * top entry with currentActivity and hands it to popActivity, which finishes it and drops it from
 * the given stack, until the stack is empty or a stop condition is met.
 */
package com.pelvilix.live;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class PelvilixActivityManager {
	private static Stack<Activity> activityStack;
	private static Stack<Activity> ctrStack;
	private static PelvilixActivityManager instance;
	
	private PelvilixActivityManager(){		
	}
	
	public static synchronized PelvilixActivityManager getScreenManager() {
		if(instance == null) {
			instance = new PelvilixActivityManager();
		}
		return instance;
	}
	
	/**
	 * A null activity is ignored; otherwise finish runs first and remove then takes the activity
	 * out wherever it sits in the stack, not only at the top.
	 */
	public void popActivity(Stack<Activity> stack ,Activity activity) {
		if (activity != null) {
			activity.finish();
			stack.remove(activity);
		}
	}
	
	/**
	 * Returns the most recently pushed entry, or null for an empty stack, and that null is what
	 * ends every pop loop below.
	 */
	public Activity currentActivity(Stack<Activity> stack) {
		Activity activity = null;
		if (!stack.empty()) {
			activity = stack.lastElement();
		}
		return activity;
	}
	
	public void pushActivity(Activity activity) {
		if(activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	/**
	 * Pops from the top down and stops at the first activity whose runtime class equals cls
	 * exactly, so that one and all below it stay open; with no match the stack is emptied.
	 */
	public void popAllActivityExceptOne(Class cls) {
		if(activityStack == null) {
			return;
		}
		while (true) {
			Activity activity = currentActivity(activityStack);
			if (activity == null) {
				break;
			}
			
			if(activity.getClass().equals(cls)) {
				break;
			}
			
			popActivity(activityStack, activity);			
		}
	}
	
	public void popAllActivity() {
		if(activityStack != null) {
			while (true) {
				Activity activity = currentActivity(activityStack);
				if (activity == null) {
					break;
				}
				
				popActivity(activityStack, activity);			
			}
		}
	}
	
	
	
	public void pushCtrActivity(Activity activity) {
		if(ctrStack == null) {
			ctrStack = new Stack<Activity>();
		}
		ctrStack.add(activity);
	}
	
	public void popAllCtrActivity() {
	   Log.e("PelvilixActivityManager","111");
       if(ctrStack != null) {
    	   while (true) {
    		   
    		   Log.e("PelvilixActivityManager","222");
    		   Activity activity = currentActivity(ctrStack);
    		   if (activity == null) {
    			   break;
    		   }
			
    		   popActivity(ctrStack, activity);			
    	   }
       }
    }
}
