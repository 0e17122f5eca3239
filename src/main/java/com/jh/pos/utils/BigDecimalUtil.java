/*
 * Converts money and rate values held as BigDecimal, Long or String into display strings. Amounts
 * in fen go through fenToYuan, which divides by 100 and hands the result to formatYuan. All yuan
 * output therefore shares one grouped, two-decimal, truncating format, and null inputs give "0.00"
 * instead of failing.
 */
package com.jh.pos.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BigDecimalUtil {

    /**
     * Returned for every null amount or rate.
     */
    public static final String ZERO_YUAN = "0.00";
    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * Multiplies the ratio by 100 and prints it as a float. A one-digit result such as "0.05"
     * gives 5.0, whose three-character text gets a trailing zero to become "5.00", while "0.5"
     * gives "50.0" unchanged; null yields an empty string.
     */
    public static String decimal2Percentage(String decimal) {
        if (decimal != null) {
            BigDecimal decimalBig = new BigDecimal(decimal);
            decimalBig = decimalBig.multiply(ONE_HUNDRED);
            String percentage;
            if (String.valueOf(decimalBig.floatValue()).length() == 3) {
                percentage = decimalBig.floatValue() + "0";
            } else {
                percentage = decimalBig.floatValue() + "";
            }
            return percentage;
        }
        return "";
    }

    public static String fenToYuan(Long fenL) {
        if (fenL == null) {
            return ZERO_YUAN;
        }
        return fenToYuan(new BigDecimal(fenL));
    }

    public static String fenToYuan(BigDecimal fenDecimal) {
        if (fenDecimal == null) {
            return ZERO_YUAN;
        }
        // Divide without a scale is exact here because dividing by 100 always terminates; 199 fen
        // becomes 1.99.
        return formatYuan(fenDecimal.divide(ONE_HUNDRED));
    }

    /**
     * 格式化金额：,##0.00
     * 例如：1234.5679 ->1,234.56
     */
    public static String formatYuan(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            return ZERO_YUAN;
        }
        DecimalFormat df = new DecimalFormat(",##0.00");
        // RoundingMode.DOWN truncates, so an amount is never rounded up to the next fen.
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(bigDecimal);
    }

    /**
     * 加法
     * @param arr  加数
     */
    public static BigDecimal add(BigDecimal... arr) {
        // Null elements are skipped, so add(a, null) returns a value equal to a.
        if (arr == null || arr.length == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal tmp = BigDecimal.ZERO;
        for (BigDecimal val : arr) {
            if (val != null) {
                tmp = tmp.add(val);
            }
        }
        return tmp;
    }

    /**
     * 判读是否为零（空值或不大于零）
     */
    public static boolean isZero(BigDecimal val) {
        return val == null || val.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 格式化数字
     */
    public  static String format(BigDecimal bigDecimal, String pattern){
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(bigDecimal);
    }

    /**
     * 汇率格式化：小数超过2位时原样返回，否则保留2位小数
     * 例如：缺省 ->0.00； 1.00000-> 1.00 6.92000 ->6.92  6.020406->6.020406
     */
    public static String rateFormat(BigDecimal rateDecimal) {
        String currentRate;
        if (rateDecimal == null) {
            return ZERO_YUAN;
        }
        // Stripping trailing zeros first makes the digit count reflect only significant decimals;
        // 5 has no dot and falls through to become "5.00".
        currentRate = rateDecimal.stripTrailingZeros().toPlainString();
        if (currentRate.contains(".")) {
            String[] rate = currentRate.split("\\.");
            if (rate.length == 2) {
                if (rate[1].length() > 2) {
                    return currentRate;
                }
            }
        }
        DecimalFormat df = new DecimalFormat("##0.00");
        currentRate = df.format(rateDecimal);
        return currentRate;
    }

    /**
     * Prints a sample percentage conversion to standard output.
     */
    public static void main(String[] args) {
        System.out.println(decimal2Percentage("0.00323234"));
    }

}
