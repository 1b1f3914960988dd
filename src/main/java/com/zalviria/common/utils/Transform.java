/*
 * Holds two unrelated converters. convert spells a whole number in Chinese numerals from the
 * DIGITS and UNITS tables, and dip2px hands the dp value to the utility library's converter
 * without using its Context.
 */
package com.zalviria.common.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;

public class Transform {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** A whole number under 10000 in Chinese numerals: "9" 九, "15" 十五, "105" 一百零五, "99" 九十九. */
    public static String convert(String number) {
        // Text that is not a number throws NumberFormatException. Values of 10000 or more run past
        // UNITS, and negative ones index DIGITS with a negative digit; both throw.
        int n = Integer.parseInt(number.trim());
        if (n == 0) {
            return DIGITS[0];
        }
        String s = String.valueOf(n);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                // Zeros are held back so that a run of them gives a single 零 before the next
                // non-zero digit and trailing zeros give none: 1005 gives 一千零五 and 100 gives 一百.
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10 to 19 are read 十, 十一 … without a leading 一.
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }

    public static int dip2px(Context context, float dp) {
        return ConvertUtils.dp2px(dp);
    }
}
