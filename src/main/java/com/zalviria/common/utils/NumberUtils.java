package com.zalviria.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    /** Two decimals: 12.5 gives "12.50". */
    public static String decimalFormat(double number) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /** Counts from ten thousand on in 万 with one decimal: 12345 gives "1.2万", 800 gives "800". */
    public static String formatNumbers(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(number / 10000.0) + "万";
    }
}
