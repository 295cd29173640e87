package com.fentaren.o2o.newo2o.utils;

public class AuthUtil extends UserSessionUtil {
}
