/*
 * Field-level annotation giving the name under which a model field is exchanged with JavaScript.
 */
package com.selmelin.rndataannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 允许将Model中Field以定义的名字作为别名与js层进行数据交换。
 *     alias为映射名
 */
@Target(ElementType.FIELD)
public @interface RNField {

    String alias() default "";

}
