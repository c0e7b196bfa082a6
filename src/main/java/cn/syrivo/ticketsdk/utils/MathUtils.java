/*
 * Formats a double with exactly two decimals, so 3.5 becomes 3.50.
 */
package cn.syrivo.ticketsdk.utils;

import java.text.DecimalFormat;

public class MathUtils {

    public static String doubleToString(double num) {
        // 使用0.00不足位补0，#.##仅保留有效位
        // 保留两个小数
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }
}
