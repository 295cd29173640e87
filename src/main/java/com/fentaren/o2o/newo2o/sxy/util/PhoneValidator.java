package com.fentaren.o2o.newo2o.sxy.util;

import com.fentaren.o2o.newo2o.utils.PhoneUtils2;

public class PhoneValidator {

    public static boolean isPhoneLegal(String phone) {
        return PhoneUtils2.isMobiPhoneNum(phone);
    }
}
