/*
 * Small working replacement of the xUtils view injection (ViewUtils): by reflection it sets an
 * activity's content view from @ContentView, fills the fields marked @ViewInject with the views
 * found in the activity, fragment view or holder view, and registers click / item-click
 * listeners that call the methods marked @OnClick / @OnItemClick (private members and members
 * declared in the handler's own superclasses included). Ids in the annotations are used as they
 * are.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Where the views of one injection are looked up. */
	private interface ViewFinder {
		View findViewById(int id);
	}

	/**
	 * Sets the content view named by the activity's @ContentView (if any), then injects views and
	 * listeners found in the activity.
	 */
	public static void inject(final Activity activity) {
		for (Class<?> c : ownClasses(activity.getClass())) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectObject(activity, new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/**
	 * Injects views and listeners into handler (a fragment, a view holder, ...), looking the ids up
	 * in view and its children.
	 */
	public static void inject(Object handler, final View view) {
		injectObject(handler, new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}
		});
	}

	/**
	 * Every field or method that cannot be set here throws. The real xUtils catches such failures
	 * and only logs them.
	 */
	private static void injectObject(final Object handler, ViewFinder finder) {
		for (Class<?> c : ownClasses(handler.getClass())) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.findViewById(viewInject.value());
				if (view == null) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view with id " + viewInject.value());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(c.getSimpleName() + "." + field.getName()
							+ " cannot hold " + view.getClass().getName(), e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					for (int id : onClick.value()) {
						View view = finder.findViewById(id);
						if (view == null) {
							Log.w(TAG, c.getSimpleName() + "." + method.getName() + ": no view with id " + id);
							continue;
						}
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (method.getParameterTypes().length == 0) {
									invoke(method, handler);
								} else {
									invoke(method, handler, v);
								}
							}
						});
					}
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					method.setAccessible(true);
					for (int id : onItemClick.value()) {
						View view = finder.findViewById(id);
						if (!(view instanceof AdapterView)) {
							Log.w(TAG, c.getSimpleName() + "." + method.getName() + ": no AdapterView with id " + id);
							continue;
						}
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
								invoke(method, handler, parent, v, position, rowId);
							}
						});
					}
				}
			}
		}
	}

	/** The handler's class and its superclasses, up to the first framework class. */
	private static List<Class<?>> ownClasses(Class<?> type) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")) {
				break;
			}
			classes.add(c);
		}
		return classes;
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
