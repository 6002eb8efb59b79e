package com.selmelin.rndataannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 与react中交互的实体对象注解
 */
@Target(ElementType.TYPE)
public @interface RNModel {

}
