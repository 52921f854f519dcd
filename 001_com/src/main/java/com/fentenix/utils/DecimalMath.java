/*
 * Performs double arithmetic through BigDecimal, converting each double with Double.toString so
 * that its shortest decimal text is used. For example, 0.1 times 0.2 gives 0.02 rather than
 * 0.020000000000000004.
 */
package com.fentenix.utils;

import java.math.BigDecimal;

/**
 * 大数精确运算类
 *
 */
public class DecimalMath {

    public static double multiply2(double value1, double value2) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(value1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(value2));
        return decimal1.multiply(decimal2).doubleValue();
    }

    /**
     * Multiplies decimal strings from left to right; null or no arguments throw
     * IllegalArgumentException, and a single value is simply parsed.
     */
    public static BigDecimal multiplyAll(String... values) throws Exception {
        if (values != null && values.length != 0) {
            int count = values.length;
            if (count == 1) {
                return new BigDecimal(values[0]);
            } else {
                BigDecimal product = new BigDecimal(values[0]);

                for (int index = 1; index < count; ++index) {
                    product = product.multiply(new BigDecimal(values[index]));
                }

                return product;
            }
        } else {
            throw new IllegalArgumentException("The vars length must be >0");
        }
    }


    public static double divide2(double dividend, double divisor) {
        return divideWithScale(dividend, divisor, 10);
    }

    public static double divideWithScale(double dividend, double divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal decimal1 = new BigDecimal(Double.toString(dividend));
            BigDecimal decimal2 = new BigDecimal(Double.toString(divisor));
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP at the given scale, so divide2(1, 3)
            // gives 0.3333333333; a zero divisor throws ArithmeticException.
            return decimal1.divide(decimal2, scale, 4).doubleValue();
        }
    }


}
