/*
 * Annotation kept at runtime that marks a type with whether login is required (true unless set)
 * and an OperateType (FINISH unless set). The nested RequireLogin class holds the same two values
 * as public, mutable fields.
 */
package com.talreren.welove.platformtools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义是否需要登录以及登录完成后的操作类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequireLoginAnnotation {
    /**
     * 是否需要登录
     */
    boolean require() default true;

    /**
     * 获取操作类型
     */
    OperateType operateType() default OperateType.FINISH;


    /**
     * 定义控件操作的类型
     */
    public enum OperateType {
        FINISH,
        LOGIN_AND_FINISH,
        NORMAL;

    }

    /**
     * 记录登录要求和操作类型
     */
    public static class RequireLogin {
        public boolean require;
        public OperateType operateType;

        /**
         * Keeps both arguments exactly as passed, with no defaults applied.
         */
        public RequireLogin(boolean req, OperateType type) {
            require = req;
            operateType = type;
        }

    }
}
