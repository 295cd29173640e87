package com.fentaren.o2o.newo2o.sxy.util;

import com.fentaren.o2o.newo2o.utils.IdCardUtils;

public class IdCardValidator {

    public static boolean isRealIDCard(String idCard) {
        return IdCardUtils.isValidatedAllIdcard(idCard);
    }
}
