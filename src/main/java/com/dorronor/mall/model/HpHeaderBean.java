/*
 * Home-page header module: a default flag, background and text colours, so and so_title, location,
 * arrowd, and a weather block with icon, title, temperature and indicator, all as strings.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页搜索框模块 (module "header")
 */
public class HpHeaderBean {

    /**
     * The default key maps to defaultX through SerializedName.
     */
    @SerializedName("default")
    private String defaultX;
    private String background_color;
    private String color;
    private String so;
    private String so_title;
    private String location;
    private String arrowd;
    /**
     * Null when the response has no weather block, so callers check it before reading any weather
     * field.
     */
    private WeatherBean weather;

    public String getDefaultX() {
        return defaultX;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getColor() {
        return color;
    }

    public String getSo() {
        return so;
    }

    public String getSo_title() {
        return so_title;
    }

    public String getLocation() {
        return location;
    }

    public String getArrowd() {
        return arrowd;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public static class WeatherBean {

        private String icon;
        private String title;
        /**
         * temperature is text, kept exactly as sent with no unit added.
         */
        private String temperature;
        private String indicator;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getIndicator() {
            return indicator;
        }
    }
}
