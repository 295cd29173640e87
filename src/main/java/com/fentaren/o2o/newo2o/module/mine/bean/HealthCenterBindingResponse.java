/*
 * Uses an unpaged list of HealthCenterBinding as data, adding no members.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class HealthCenterBindingResponse extends DataResponse<List<HealthCenterBinding>> {
}
