package com.calbedex.track.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数校验规则, 标在 StatParams 子类的字段上, 由 ParamValidator 读取.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamRule {

    /** 是否必填: 不可为null或空串 */
    boolean required() default false;

    /** 字符串长度上限, 0 表示不限 */
    int maxLength() default 0;
}
