/*
 * Colors every occurrence of each character of a target string inside a text by adding foreground
 * color spans to a SpannableString. One method applies the result to a TextView and the other
 * returns it.
 */
package com.dorronor.waimai.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {

    /**
     * Each character of target is matched on its own, not the whole string. For target "ab" and
     * text "cab a", positions 1, 2 and 4 are colored. An empty target adds no spans. A repeated
     * target character adds a second span over the same ranges. Color.parseColor throws
     * IllegalArgumentException for a color string it cannot parse.
     */
    public static void setLightText(TextView textView, String target, String text, String color) {
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < target.length(); i++) {
            // Pattern.quote makes regex characters such as "." or "(" match literally.
            Pattern pattern = Pattern.compile(Pattern.quote(String.valueOf(target.charAt(i))));
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();//返回第一个字符的索引的下标
                int end = matcher.end();//返回最后一个字符索引的下标加1
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Does the same matching as setLightText, but returns the spanned text instead of setting it
     * on a view.
     */
    public static SpannableString getLightText(String target, String text, String color) {
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < target.length(); i++) {
            Pattern pattern = Pattern.compile(Pattern.quote(String.valueOf(target.charAt(i))));
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();//返回第一个字符的索引的下标
                int end = matcher.end();//返回最后一个字符索引的下标加1
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return spannableString;
    }
}
