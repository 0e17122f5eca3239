/*
 * Collects input checks and formatters: regex validation of numbers and amounts, adding the
 * signed-in user's token to request headers, masking order ids, scaling integer exchange rates,
 * and picking a status text color. Token and color lookup read shared state in
 * RunningContext.sUser and App.instance, so they depend on that state being set.
 */
package com.jh.pos.utils;

import android.text.TextUtils;

import com.jh.pos.App;
import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.utils.enums.BillStatusEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * 校验字符串是否为数字。
     */
    public static boolean isNumber(String str) {
        // The integer pattern excludes leading zeros, so "0" and "-0" pass only through the
        // decimal pattern's last alternative.
        Pattern pattern1 = Pattern.compile("^-?[1-9]\\d*$"); // 判断整数
        // Accepts "12.", "0.05" and ".00" but not ".5" or "007"; str must be non-null because
        // Pattern.matcher rejects null.
        Pattern pattern2 = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$"); // 判断小数
        boolean result1 = pattern1.matcher(str).find();
        boolean result2 = pattern2.matcher(str).find();
        // 判断是否为整数或小数
        return result1 || result2;
    }

    /**
     * 校验数值
     * 规则：最少输入一位数字，整数部分不以0开头（单个0除外），小数部分最多两位。
     */
    public static boolean isAmount(String str) {
        // matches() requires the whole string to fit and the fraction group allows zero digits, so
        // "12." passes while "1.234" and "01" fail.
        Pattern pattern1 = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = pattern1.matcher(str);
        return matcher.matches();
    }

    /**
     * 添加token到请求头中
     */
    public static Map<String, String> appendToken(Map<String, String> headers) {
        if (RunningContext.sUser != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Overwrites any existing "token" entry; with no signed-in user the map, possibly
            // null, comes back untouched.
            headers.put("token", "Bearer " + RunningContext.sUser.token);
        }
        return headers;
    }

    /**
     * 隐藏单号
     * 例如：110620190624xxxxxxx1456
     */
    public static String hideOrderId(String orderId) {
        if (!TextUtils.isEmpty(orderId) && orderId.length() >= 15) {
            // Keeps characters 4 to 11 and everything from 15 on: ABCDEFGHIJKLMNOPQRSTUVW becomes
            // *EFGHIJKL*PQRSTUVW, and a 15-character id becomes eight characters between two
            // stars.
            return "*" + orderId.substring(4, 12) + "*" + orderId.substring(15, orderId.length());
        }
        return orderId;
    }

    /**
     * 汇率格式化：除以10000，最多保留2位小数（向下取整）
     * 缺省返回空串
     */
    public static String exchangeRate(Integer exchange) {
        if (exchange == null) {
            return "";
        }
        DecimalFormat df = new DecimalFormat(",##0.##");
        df.setRoundingMode(RoundingMode.DOWN);
        // Scales through a double and its string form, then truncates: 69234 gives 6.9234, shown
        // as "6.92", and 70000 gives "7" because # digits drop zeros.
        return df.format(new BigDecimal(exchange * 1.0 / 10000 + ""));
    }

    /**
     * 汇率格式化：整除100
     */
    public static String exchangeRateByHundred(Integer exchange) {
        if (exchange == null) {
            return "";
        }
        // Integer division truncates toward zero, so 69234 gives "692" and -150 gives "-1".
        return (exchange / 100) + "";
    }

    /**
     * 获取状态文字颜色
     */
    public static int getTextColorByStatus(Integer status) {
        // Null or unknown codes fall back to black; success states share blue and failure states
        // share red.
        int color;
        if (status == null) {
            color = App.instance.getResources().getColor(R.color.common_text_black);
        } else {
            BillStatusEnum billStatusEnum = BillStatusEnum.valuesBy(status);
            if (billStatusEnum == null) {
                color = App.instance.getResources().getColor(R.color.common_text_black);
            } else {
                switch (billStatusEnum) {
                    case UN_PAY: {
                        color = App.instance.getResources().getColor(R.color.common_text_orange);
                        break;
                    }
                    case PAY_SUCCESS: {
                        color = App.instance.getResources().getColor(R.color.common_text_blue);
                        break;
                    }
                    case PAY_FAILED: {
                        color = App.instance.getResources().getColor(R.color.common_text_red);
                        break;
                    }
                    case APPLY_REFUND: {
                        color = App.instance.getResources().getColor(R.color.common_text_green);
                        break;
                    }
                    case REFUND_SUCCESS: {
                        color = App.instance.getResources().getColor(R.color.common_text_blue);
                        break;
                    }
                    case REFUND_FAILED: {
                        color = App.instance.getResources().getColor(R.color.common_text_red);
                        break;
                    }
                    default: {
                        color = App.instance.getResources().getColor(R.color.common_text_black);
                        break;
                    }
                }
            }
        }
        return color;
    }
}
