/*
 * Stand-in for JVerification's JVerifyUIConfig (cn.jiguang.verifysdk.api), which no registry serves here:
 * a plain replacement written from the app's callers, with only the members they use. The look of the
 * one-tap login page, kept as the settings the app made.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each builder setter only records its arguments under a name in an ordered map, where a repeated
 * call replaces the earlier value. addCustomView appends to a list. build copies both into
 * unmodifiable collections, and no member of this class exposes them. In the JVerification SDK
 * these settings shape the one-tap login page; here a built config changes nothing on screen.
 */
public class JVerifyUIConfig {

    private final Map<String, Object> settings;
    private final List<CustomView> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** A view the app adds to the login page. */
    private static final class CustomView {
        final View view;
        final boolean finishOnClick;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.callback = callback;
        }
    }

    public static class Builder {

        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        /** Shows the page as a dialog of this size (dp) and offset. */
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return set("dialogTheme", new int[]{width, height, offsetX, offsetY, isBottom ? 1 : 0});
        }

        public Builder setLogoHidden(boolean hidden) {
            return set("logoHidden", hidden);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return set("numFieldOffsetY", offsetY);
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setNumberSize(int size) {
            return set("numberSize", size);
        }

        public Builder setSloganOffsetY(int offsetY) {
            return set("sloganOffsetY", offsetY);
        }

        public Builder setSloganTextColor(int color) {
            return set("sloganTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return set("logBtnOffsetY", offsetY);
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return set("privacyOffsetY", offsetY);
        }

        public Builder setCheckedImgPath(String drawableName) {
            return set("checkedImgPath", drawableName);
        }

        public Builder setUncheckedImgPath(String drawableName) {
            return set("uncheckedImgPath", drawableName);
        }

        public Builder setLogBtnImgPath(String drawableName) {
            return set("logBtnImgPath", drawableName);
        }

        public Builder setLogBtnText(String text) {
            return set("logBtnText", text);
        }

        public Builder setPrivacyState(boolean checked) {
            return set("privacyState", checked);
        }

        public Builder setLogBtnHeight(int height) {
            return set("logBtnHeight", height);
        }

        public Builder setLogBtnWidth(int width) {
            return set("logBtnWidth", width);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return set("appPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setPrivacyText(String beforeFirst, String afterFirst, String afterSecond, String end) {
            return set("privacyText", new String[]{beforeFirst, afterFirst, afterSecond, end});
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return set("privacyCheckboxHidden", hidden);
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return set("privacyTextCenterGravity", center);
        }

        public Builder setPrivacyTextSize(int size) {
            return set("privacyTextSize", size);
        }

        /** Adds a view to the page; finishOnClick: a click on it closes the page. */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            customViews.add(new CustomView(view, finishOnClick, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
