/*
 * Orders cities by the pinyin spelling of their names. Names whose pinyin starts with a Latin
 * letter come first and are ordered by plain string comparison. All other names come after them
 * and count as equal to one another.
 */
package com.app.citypicker.util;

import com.app.citypicker.model.City;
import com.zalviria.common.utils.PinyinUtils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City o1, City o2) {
        return sort(o1, o2);
    }

    private int sort(City o1, City o2) {
        // Only the first character after upper-casing decides the group; an empty pinyin string
        // would make charAt(0) throw.
        char ch1 = PinyinUtils.getPingYin(o1.getCity()).toUpperCase().charAt(0);
        char ch2 = PinyinUtils.getPingYin(o2.getCity()).toUpperCase().charAt(0);

        // 字母开头的排在前面，其余排在后面
        if (ch1 >= 'A' && ch1 <= 'Z') {
            if (ch2 >= 'A' && ch2 <= 'Z') {
                // Compares the unmodified pinyin strings, so case differences affect order within
                // the letter group.
                return PinyinUtils.getPingYin(o1.getCity()).compareTo(PinyinUtils.getPingYin(o2.getCity()));
            } else {
                return -1;
            }
        } else {
            // Example: a name starting with "#" against one starting with "B" returns 1, which
            // puts the letter name first; two non-letter names return 0.
            return ch2 >= 'A' && ch2 <= 'Z' ? 1 : 0;
        }
    }
}
