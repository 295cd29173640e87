/*
 * Turns Chinese text into pinyin with pinyin4j, either as full lowercase toneless syllables or as
 * uppercase initial letters. Each character is looked up on its own, and anything that isn't
 * Chinese is copied through unchanged.
 */
package com.fentaren.o2o.newo2o.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * 将字符串中的中文转为拼音
     */
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // 判断首字符是否为中文、字母或下划线
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5A-Za-z_]+$");
        // Only the first raw character is tested, and an empty string matches nothing, so it
        // returns "". The conversion below then uses the trimmed text.
        Matcher matcher = pattern.matcher(src.isEmpty() ? "" : src.substring(0, 1));
        // 满足自定义条件
        if (matcher.find()) {
            char[] chars = src.trim().toCharArray();
            String pinyin = "";
            try {
                for (int i = 0; i < chars.length; i++) {
                    if (Character.toString(chars[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {// 如果字符是中文,则将中文转为汉语拼音
                        // For a character with several readings the first one is taken. For
                        // example, "北京a" gives "beijinga".
                        pinyin += PinyinHelper.toHanyuPinyinStringArray(chars[i], format)[0];
                    } else {// 如果字符不是中文,则不转换
                        pinyin += Character.toString(chars[i]);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If the format is rejected, the pinyin built so far is returned.
                e.printStackTrace();
            }
            return pinyin;
        } else {
            return "";
        }
    }

    /**
     * 转为首字母的格式
     */
    public static String converterToFirstSpell(final String chinese) {
        String pinyinName = "";
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters at or below 128 are copied as they are; only higher ones are looked up.
            if (nameChar[i] > 128) {
                try {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // When pinyin4j has no reading (null array) the character itself is kept;
                    // otherwise the first letter of its first reading is used, so "北京" gives "BJ".
                    pinyinName += pinyinArray != null ? pinyinArray[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

}
