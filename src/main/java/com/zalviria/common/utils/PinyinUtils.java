package com.zalviria.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese to pinyin for the city list: upper case, no tones, e.g. 北京 gives "BEIJING". */
public class PinyinUtils {
    /** City names whose first character has another reading first in the dictionary. */
    private static final String[][] CITY_READINGS = {{"重庆", "CHONGQING"}, {"厦门", "XIAMEN"}, {"长", "CHANG"}};

    public static String getPingYin(String text) {
        for (String[] reading : CITY_READINGS) {
            if (text.startsWith(reading[0])) {
                return reading[1] + getPingYin(text.substring(reading[0].length()));
            }
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached: the format above is a valid combination
            }
            sb.append(pinyins == null || pinyins.length == 0 ? String.valueOf(c).toUpperCase() : pinyins[0]);
        }
        return sb.toString();
    }
}
