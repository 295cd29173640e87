package com.fentaren.o2o.newo2o.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonUtil {
    private JsonUtil() {
    }

    /**
     * 转换为对象
     *
     * @param jsonStr 要转换的字符串
     * @param t       要转换的类型
     * @param <T>     要转换的范型
     * @return 返回的类型
     */
    public static <T> T json2Object(String jsonStr, Class<T> t) {
        T t1 = null;
        try {
            t1 = JSON.parseObject(jsonStr, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t1;
    }

    /**
     * 对象转化为Json格式
     *
     * @param object 转换的对象
     * @return json字符串
     */
    public static String object2Json(Object object) {
        return JSON.toJSONString(object);
    }


    public static <T> T map2Object(Map map, Class<T> t) {
        return map != null ? json2Object(object2Json(map), t) : null;
    }
}
