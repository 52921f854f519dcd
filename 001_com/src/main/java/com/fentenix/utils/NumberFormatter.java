package com.fentenix.utils;

import java.math.BigDecimal;

/**
 * 金额与卡号的显示格式
 */
public class NumberFormatter {

    /** null、空串或只有空白时为 true */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 卡号只显示后四位 */
    public static String format(String cardNo) {
        if (isEmpty(cardNo)) {
            return "";
        }
        String no = cardNo.trim();
        return no.length() > 4 ? no.substring(no.length() - 4) : no;
    }

    /** 分转元: 最多两位小数, 去掉末尾的0, 再加上后缀 */
    public static String format(double fen, String suffix) {
        BigDecimal yuan = new BigDecimal(fen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return yuan.toPlainString() + (suffix == null ? "" : suffix);
    }

    public static String formatAmount(double fen, String suffix) {
        return format(fen, suffix);
    }
}
