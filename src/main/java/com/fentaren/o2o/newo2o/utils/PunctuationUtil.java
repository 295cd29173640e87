/*
 * Replaces ten full-width Chinese punctuation marks with their ASCII forms, one char for one char,
 * so the string's length never changes.
 */
package com.fentaren.o2o.newo2o.utils;

public class PunctuationUtil {

    /**
     * 中文标点符号转换为英文标点符号
     */

    public static String replacePunctuation(String value) {
        // Both curly double quotes become '"'; value must be non-null.
        return value
                .replace('，', ',')// 逗号
                .replace('。', '.')// 句号
                .replace('【', '[')// 左方头括号
                .replace('】', ']')// 右方头括号
                .replace('？', '?')// 问号
                .replace('！', '!')// 叹号
                .replace('（', '(')// 左圆括号
                .replace('）', ')')// 右圆括号
                .replace('“', '"')// 左双引号
                .replace('”', '"');// 右双引号
    }
}
