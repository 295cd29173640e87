/*
 * A ResponseModel subtype that adds no fields or behaviour of its own.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class AddressInfo extends ResponseModel {
}
