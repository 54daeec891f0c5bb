/*
 * Checks a 15- or 18-character identity number for format, region prefix, birth year, month and
 * day ranges and, for 18 characters, a weighted check character. isValid runs these tests in order
 * and returns false at the first failure. The character scan comes first, so every later parse
 * sees only digits and cannot throw.
 */
package com.selvalia.taskmobile.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class IdCardValidator {

    /**
     * Keys are the accepted values of the first two digits; only key membership is tested.
     */
    static final Map<Integer, String> PROVINCE_NAMES = new HashMap<Integer, String>();

    /**
     * Indexed by the weighted sum modulo 11; the entries are char codes, so they compare directly
     * with the uppercased last character.
     */
    static final int[] CHECK_CODES = { '1', '0', 'X',
            '9', '8', '7', '6', '5', '4',
            '3', '2' }; // ASCLL表中X的码是88

    /**
     * One weight for each of the first 17 digits of an 18-character number.
     */
    static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
            8, 4, 2 };

    static {
        PROVINCE_NAMES.put(Integer.valueOf(11), "北京");
        PROVINCE_NAMES.put(Integer.valueOf(12), "天津");
        PROVINCE_NAMES.put(Integer.valueOf(13), "河北");
        PROVINCE_NAMES.put(Integer.valueOf(14), "山西");
        PROVINCE_NAMES.put(Integer.valueOf(15), "内蒙古");
        PROVINCE_NAMES.put(Integer.valueOf(21), "辽宁");
        PROVINCE_NAMES.put(Integer.valueOf(22), "吉林");
        PROVINCE_NAMES.put(Integer.valueOf(23), "黑龙江");
        PROVINCE_NAMES.put(Integer.valueOf(31), "上海");
        PROVINCE_NAMES.put(Integer.valueOf(32), "江苏");
        PROVINCE_NAMES.put(Integer.valueOf(33), "浙江");
        PROVINCE_NAMES.put(Integer.valueOf(34), "安徽");
        PROVINCE_NAMES.put(Integer.valueOf(35), "福建");
        PROVINCE_NAMES.put(Integer.valueOf(36), "江西");
        PROVINCE_NAMES.put(Integer.valueOf(37), "山东");
        PROVINCE_NAMES.put(Integer.valueOf(41), "河南");
        PROVINCE_NAMES.put(Integer.valueOf(42), "湖北");
        PROVINCE_NAMES.put(Integer.valueOf(43), "湖南");
        PROVINCE_NAMES.put(Integer.valueOf(44), "广东");
        PROVINCE_NAMES.put(Integer.valueOf(45), "广西");
        PROVINCE_NAMES.put(Integer.valueOf(46), "海南");
        PROVINCE_NAMES.put(Integer.valueOf(50), "重庆");
        PROVINCE_NAMES.put(Integer.valueOf(51), "四川");
        PROVINCE_NAMES.put(Integer.valueOf(52), "贵州");
        PROVINCE_NAMES.put(Integer.valueOf(53), "云南");
        PROVINCE_NAMES.put(Integer.valueOf(54), "西藏");
        PROVINCE_NAMES.put(Integer.valueOf(61), "陕西");
        PROVINCE_NAMES.put(Integer.valueOf(62), "甘肃");
        PROVINCE_NAMES.put(Integer.valueOf(63), "青海");
        PROVINCE_NAMES.put(Integer.valueOf(64), "宁夏");
        PROVINCE_NAMES.put(Integer.valueOf(65), "新疆");
        PROVINCE_NAMES.put(Integer.valueOf(71), "台湾");
        PROVINCE_NAMES.put(Integer.valueOf(81), "香港");
        PROVINCE_NAMES.put(Integer.valueOf(82), "澳门");
        PROVINCE_NAMES.put(Integer.valueOf(91), "国外");
    }

    public static boolean isValid(String idcard) {
        if (idcard == null) {
            return false;
        }

        if (!(idcard.length() == 15 || idcard.length() == 18)) {
            return false;
        }

        // Uppercasing lets a lowercase final x match the X in CHECK_CODES.
        char[] cs = idcard.toUpperCase().toCharArray();

        // 校验位数

        int weightedSum = 0;

        // Every character must be a digit, except that an 18-character number may end in X; each
        // digit before the last position adds digit times weight to weightedSum.
        for (int i = 0; i < cs.length; i++) {
            if (i == cs.length - 1 && cs.length == 18 && cs[i] == 'X') {
                break;// 最后一位可以是X或x
            }
            if (cs[i] < '0' || cs[i] > '9') {
                return false;
            }
            if (i < cs.length - 1) {
                weightedSum += (cs[i] - '0') * WEIGHTS[i];
            }
        }

        // 校验区位码
        if (!PROVINCE_NAMES.containsKey(Integer.valueOf(idcard.substring(0, 2)))) {
            return false;
        }

        // 校验年份
        String year = idcard.length() == 15 ? "19"
                + idcard.substring(6, 8) : idcard.substring(6, 10);

        // A 15-character number has a two-digit year at index 6, read as 19xx, so 85 becomes 1985;
        // an 18-character number has four year digits there. Accepted years run from 1900 to the
        // current year inclusive.
        int iYear = Integer.parseInt(year);
        if (iYear < 1900 || iYear > Calendar.getInstance().get(Calendar.YEAR)) // 早于1900年或超过今年的不通过

        {
            return false;
        }

        // 校验月份
        String month = idcard.length() == 15 ? idcard.substring(8, 10)
                : idcard.substring(10, 12);

        int iMonth = Integer.parseInt(month);
        if (iMonth < 1 || iMonth > 12) {
            return false;
        }

        // 校验日
        String day = idcard.length() == 15 ? idcard.substring(10, 12)
                : idcard.substring(12, 14);
        // The day is checked only against the range 1 to 31, independent of the month.
        int iDay = Integer.parseInt(day);
        if (iDay < 1 || iDay > 31) {
            return false;
        }

        // 校验"校验码"
        if (idcard.length() == 15) {
            // 15-character numbers carry no check character, so they pass once the date fields are
            // in range.
            return true;
        }

        // A weighted sum of 35 gives 35 % 11 = 2, so the last character must be X; a sum of 22
        // gives index 0, which requires 1.
        return cs[cs.length - 1] == CHECK_CODES[weightedSum % 11];
    }

    private static int getCurrentYearSuffix() {
        String yearSuffix = String.valueOf(new GregorianCalendar().get(GregorianCalendar.YEAR)).substring(
                2);
        return Integer.parseInt(yearSuffix);
    }

}
