/*
 * Stand-in for the com.sjl.foreground library, which no package registry serves: a small working
 * replacement with the members this app calls. It follows the app's activities through
 * ActivityLifecycleCallbacks: the app comes to the foreground when an activity resumes while none
 * was, and goes to the background when the last resumed one pauses and then stops (so moving from
 * one screen to the next is no trip through the background).
 */
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

	public static final String TAG = Foreground.class.getName();

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	public interface Binding {
		void unbind();
	}

	private static Foreground instance;

	private final Application application;
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int resumed = 0;
	private boolean foreground = false;

	private Foreground(Application application) {
		this.application = application;
	}

	public static Foreground get(Application application) {
		if (instance == null || instance.application != application) {
			instance = new Foreground(application);
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public Binding addListener(final Listener listener) {
		listeners.add(listener);
		return new Binding() {
			@Override
			public void unbind() {
				listeners.remove(listener);
			}
		};
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumed++;
		if (!foreground) {
			foreground = true;
			for (Listener listener : listeners) {
				listener.onBecameForeground();
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		resumed--;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (resumed == 0 && foreground) {
			foreground = false;
			for (Listener listener : listeners) {
				listener.onBecameBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
