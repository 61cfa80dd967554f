/*
 * Small working replacement of the xUtils view-injection annotation @OnItemClick: the annotated
 * method (AdapterView, View, int position, long id) is called when an item of any of the named
 * AdapterViews is clicked.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
