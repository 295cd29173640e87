/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class JingDongProductBean {
}
