/*
 * Restricts typed amounts to digits and a single decimal point, with no leading point, no digit
 * after a lone 0, at most two decimals and a value no greater than 100000.
 */
package com.dorronor.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收银台价格输入过滤器
 * <p/>
 * <p/>
 * 001、不能输入负数
 * 002、考虑直接输入点的情况
 * 003、限制：保留两位小数  最大值为 10w
 * 004、输入条件，输入点，删除点
 * 005、输入前是否已经存在点
 */
public class CashierInputFilter implements InputFilter {
    private static final String ZERO = "0";
    private static final String POINTER = ".";

    private static final int POINTER_LENGTH = 2;

    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    private static final int MAX_VALUE = 100000;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputValue = source.toString();
        String oldValue = dest.toString();
        // 第一步请判断是不是【.】（小数点）、【0~9】（数字）



        if (TextUtils.isEmpty(inputValue)) {// 删除
            // An empty source means a deletion, which passes through.
            return "";
        }

        Matcher matcher = mPattern.matcher(source);

        // 第二步1、判断之前是否存在【.】（小数点）
        if (oldValue.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            }
            if (POINTER.equals(source.toString())) {// 已存在点，不再输入
                return "";
            }
            // 第三步：限制保留两位小数的问题
            int index = oldValue.indexOf(POINTER);
            // Counts characters from the existing point to the edit end; for "1.23" with dend 4
            // this gives 4 - 1 = 3, which exceeds 2, so a third decimal is refused.
            int length = dend - index;
            if (length > POINTER_LENGTH) {
                // Returning the replaced range's own text leaves the field unchanged.
                return dest.subSequence(dstart, dend);
            }
        } else {// 之前不存在
            if (!matcher.matches()) {
                return "";
            } else {
                // 首先的考虑点，不用考虑数字问题，因为oldValue为空；
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(oldValue)) {// 不能以点开头
                    return "";
                }
                // 这个考虑的是数字，点已经考虑了。
                if (!POINTER.equals(source.toString()) && ZERO.equals(oldValue)) {// 0 后面只能输入点
                    return "";
                }
            }
        }
        // Checks the limit as if the input were appended at the end: "99999" plus "9" gives
        // 999999, above 100000, so it is refused.
        double sumText = Double.parseDouble(oldValue + inputValue);
        if (sumText > MAX_VALUE) {// 不能超过限制的值
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + inputValue;
    }
}
