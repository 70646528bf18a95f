/*
 * Builds a new DecimalFormat on every call, with US symbols so the decimal point is always "."
 * whatever the device locale, rounding half up and with grouping off.
 */
package com.dorronor.common.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 金额、数字的格式化（不分组，小数点为 "."）
 */
public class NumberFormatUtils {

    /**
     * 金额：最多两位小数，去掉末尾的 0，例如 12、12.5、12.05
     */
    public static NumberFormat getInstance() {
        return create("0.##");
    }

    /**
     * 价格：固定两位小数，例如 12.00、12.50
     */
    public static NumberFormat getPriceFormat() {
        return create("0.00");
    }

    /**
     * 数字：最多两位小数，去掉末尾的 0
     */
    public static NumberFormat getNumberFormat() {
        return create("0.##");
    }

    private static NumberFormat create(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // Replaces DecimalFormat's default HALF_EVEN; with "0.##", 0.125 formats as 0.13 and not
        // 0.12.
        format.setRoundingMode(RoundingMode.HALF_UP);
        // With grouping off, 12345.5 prints as 12345.5 and never as 12,345.5.
        format.setGroupingUsed(false);
        return format;
    }
}
