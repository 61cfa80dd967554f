/*
 * Small working replacement of the xUtils view-injection annotation @ViewInject: names the view
 * id whose view ViewUtils.inject(..) puts into the annotated field.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
