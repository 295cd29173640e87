/*
 * Adds nothing to KYHouseDetailBean and only gives list payloads their own type name.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class KYHuseBean extends KYHouseDetailBean {
}
