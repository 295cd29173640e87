/*
 * Adds nothing to UserSessionUtil; it only makes that class's members reachable under this name.
 */
package com.fentaren.o2o.newo2o.utils;

public class LoginHelper extends UserSessionUtil {
}
