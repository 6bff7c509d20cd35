/*
 * Multiplies and divides Double values exactly in decimal by passing each one through its string
 * form into BigDecimal and then converting the result back to Double.
 */
package com.mobile.mobilehardware.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    /**
     * 默认除法运算精度
     */
    private static final Integer DEFAULT_SCALE = 2;


    // 两个 Double 数相乘
    public static Double multiply2(Double v1, Double v2) {
        // The string form drops the binary expansion of the double, so 0.1 times 3.0 gives 0.3,
        // not 0.30000000000000004; a null argument throws NullPointerException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }


    // 两个 Double 数相除
    public static Double divide2(Double v1, Double v2) {
        // Rounds to two places, so 1.0 divided by 8.0, which is 0.125, becomes 0.13.
        return divideWithScale(v1, v2, DEFAULT_SCALE);
    }

    /**
     * double 除法
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static Double divideWithScale(Double v1, Double v2, Integer scale) {
        //如果精确范围小于0，抛出异常信息
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up to scale places, so 2.0 / 3.0 at scale 2 gives 0.67; a zero divisor
        // throws ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
