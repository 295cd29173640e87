/*
 * Keeps one session id in a static field, and each call replaces the previous value.
 */
package com.fentaren.o2o.newo2o.session;

/**
 * 保存接口返回的会话id
 */
public class SessionManager {

    private static String sessionId;

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
