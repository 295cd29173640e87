/*
 * Response whose data payload is a plain List of strings.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class StringListResponse extends DataResponse<List<String>> {
}
