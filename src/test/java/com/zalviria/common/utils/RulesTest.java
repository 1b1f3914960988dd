/*
 * Plain JUnit checks, run without Robolectric, of the utility rules: the request signature,
 * backend date strings, number and countdown formatting, Chinese numerals, version comparison and
 * pinyin initials.
 */
package com.zalviria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The rules the screens' texts and the request signature rest on. */
public class RulesTest {

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyParametersAndTheKey() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("token", "abc");
        params.put("memberId", "7");
        // The empty and null values are there to show that they are left out of the signature.
        params.put("empty", "");
        params.put("none", null);
        assertEquals("05F022479E91C4C01F0D125CC1E167C8", SignUtils.getSign(params));
        // An empty map still gives a signature, made from the key alone.
        assertEquals("9F84DC95031D6CFB159A13A553749284", SignUtils.getSign(new HashMap<>()));
    }

    @Test
    public void datesReadTheBackendsFormat() {
        String start = "Mar 5, 2019 12:00:00 AM";
        assertEquals("2019.03.05", DateUtil.toDate(start));
        // Only the year and month are pinned; the rest of toDate2's text is not checked.
        assertEquals("2019-03", DateUtil.toDate2("Mar 25, 2019 3:30:00 PM").substring(0, 7));
        assertEquals("2019-03-25 15:30", DateUtil.toDate3("2019-03-25 15:30:00"));
        // The 12-hour backend time 3:30 PM comes out as 15:30.
        assertEquals("03-25 15:30", DateUtil.toDate6("Mar 25, 2019 3:30:00 PM"));
        assertEquals(DateUtil.getMonth(start), DateUtil.getMonth("Mar 31, 2019 11:59:59 PM"));
        assertNotEquals(DateUtil.getMonth(start), DateUtil.getMonth("Mar 5, 2018 12:00:00 AM"));
        assertTrue(DateUtil.toMill("Mar 5, 2030 12:00:00 AM") > System.currentTimeMillis());
        assertEquals("2019年03月", DateUtil.isSameMonth(start));
        // The current time, written in the backend's format, must read as the current month.
        assertEquals("本月", DateUtil.isSameMonth(new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(new Date())));
        // what a missing date gives, instead of a crash
        assertEquals("", DateUtil.toDate(null));
        assertEquals(0, DateUtil.toMill("soon"));
    }

    @Test
    public void numbersAndCountDowns() {
        assertEquals("12.50", NumberUtils.decimalFormat(12.5));
        assertEquals("800", NumberUtils.formatNumbers(800));
        assertEquals("1.2万", NumberUtils.formatNumbers(12345));
        // 90,061,000 ms is one day (86,400,000) plus 3,600,000 plus 60,000 plus 1,000, hence
        // 1天01:01:01. 59,999 ms shows 59 seconds, so leftover milliseconds are dropped, not
        // rounded up.
        assertEquals("1天01:01:01", CountDownUtil.getCountDown(90_061_000L));
        assertEquals("00:00:59", CountDownUtil.getCountDown(59_999L));
        // OrderWaitingPayFragment colours exactly five characters
        assertEquals("14:59", CountDownUtil.getMinCountDown(899_987L));
        assertEquals("九", Transform.convert("9"));
        // Fifteen is 十五 with no leading 一, and 105 puts 零 in the empty tens place.
        assertEquals("十五", Transform.convert("15"));
        assertEquals("九十九", Transform.convert("99"));
        assertEquals("一百零五", Transform.convert("105"));
    }

    @Test
    public void versionsCompareNumerically() {
        assertEquals(-1, VersionUtil.compareVersion("1.0.0", "1.0.1"));
        // Parts compare as numbers, so 10 beats 9, and missing parts count as zero, so 1.0 equals
        // 1.0.0.
        assertEquals(1, VersionUtil.compareVersion("1.10", "1.9"));
        assertEquals(0, VersionUtil.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, VersionUtil.compareVersion("1.9.9", "2.0"));
    }

    @Test
    public void pinyinIsUpperCaseForTheSideIndex() {
        assertEquals("BEIJING", PinyinUtils.getPingYin("北京"));
        // 重 and 厦 each have two readings; the side index expects C and X.
        assertEquals("C", PinyinUtils.getPingYin("重庆").substring(0, 1));
        assertEquals("X", PinyinUtils.getPingYin("厦门").substring(0, 1));
    }
}
