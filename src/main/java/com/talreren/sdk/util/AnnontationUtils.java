package com.talreren.sdk.util;

import java.lang.annotation.Annotation;

/**
 * Annotation lookup on a class and its super classes.
 */
public class AnnontationUtils {

	/**
	 * The annotation of the given type on the class or the nearest super class holding it, or null.
	 */
	public static <A extends Annotation> A getFromType(Class<A> annotationType, Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			A annotation = c.getAnnotation(annotationType);
			if (annotation != null) {
				return annotation;
			}
		}
		return null;
	}
}
