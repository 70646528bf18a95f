/*
 * Keeps the shop-filter selections in process-wide static state: three multi-select lists under
 * pei_filter, youhui_filter and feature_filter, plus a single-value map for any other key. init
 * must run first to clear everything and register the three lists. After that, addSelector toggles
 * or sets choices, isSelected reports whether a choice is on, and getData turns the current state
 * into key/value pairs for a request.
 */
package com.dorronor.waimai.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterBean {
    private static final String TAG = "jyw";
    /*
     * 配送筛选数据
     * */
    public static ArrayList<String> delivers = new ArrayList<>();
    /*
     * 优惠筛选数据
     * */
    public static ArrayList<String> coupons = new ArrayList<>();
    /*
     * 特色筛选数据
     * */
    public static ArrayList<String> features = new ArrayList<>();

    /**
     * Each key maps to the same list object held in delivers, coupons or features, so a change
     * made through either reference shows up in both.
     */
    public static Map<String, ArrayList<String>> allSelector = new HashMap<>();

    public static Map<String, String> otherSelector = new HashMap<>();

    public static Gson gson = new Gson();

    public static void init() {
        delivers.clear();
        coupons.clear();
        features.clear();
        allSelector.clear();
        otherSelector.clear();

        // Without these puts, every key, including the three filter names, would be handled as a
        // single-value selector.
        allSelector.put("pei_filter", delivers);
        allSelector.put("youhui_filter", coupons);
        allSelector.put("feature_filter", features);

    }

    /**
     * Emits one pair for each non-empty list, joined by getMulValue, then one pair for each
     * non-empty single value; the order follows HashMap iteration and is not fixed. For example,
     * pei_filter [a, b] plus sort=1 yields (pei_filter, "a-b") and (sort, "1").
     */
    public static List<RequestFilterBean> getData() {
        List<RequestFilterBean> result = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<String>>> entries = allSelector.entrySet();
        for (Map.Entry<String, ArrayList<String>> entry : entries) {
            ArrayList<String> value = entry.getValue();
            if (value != null && value.size() > 0) {
                String mulValue = getMulValue(value);
                result.add(new RequestFilterBean(entry.getKey(), mulValue));
            }
        }
        Set<Map.Entry<String, String>> otherEntries = otherSelector.entrySet();
        for (Map.Entry<String, String> entry : otherEntries) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                result.add(new RequestFilterBean(entry.getKey(), value));
            }
        }

        Log.d(TAG, "getData: 得到所有的筛选数据 == " + result);

        return result;
    }

    /**
     * Joins the items with "-" and adds no leading or trailing separator: [x, y, z] gives "x-y-z",
     * and a single item is returned alone.
     */
    private static String getMulValue(ArrayList<String> value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            if (i == 0) {
                sb.append(value.get(i));
            } else {
                sb.append("-" + value.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * For a list key, a second call with the same value toggles it off again. For any other key
     * the new value replaces the old one, and a null or empty value is stored but later skipped by
     * getData.
     */
    public static void addSelector(String key, String value) {
        if (allSelector.containsKey(key)) {//普通的筛选数据
            ArrayList<String> dataList = allSelector.get(key);
            if (dataList.contains(value)) {
                dataList.remove(value);
            } else {
                dataList.add(value);
            }
        } else {//特殊的筛选数据 就一个对应一个值
            otherSelector.put(key, value);
        }
        Log.d(TAG, "addSelector: 所有的数据 == " + gson.toJson(allSelector));
        Log.d(TAG, "addSelector: 所有的其他数据 == " + gson.toJson(otherSelector));
    }

    /**
     * For single-value keys the check uses TextUtils.equals, so a null arg matches a stored null.
     */
    public static boolean isSelected(String key, String arg) {
        boolean result = false;
        if (allSelector.containsKey(key)) {//普通的筛选数据
            ArrayList<String> dataList = allSelector.get(key);
            if (dataList.contains(arg)) {
                result = true;
            }
        } else {
            if (otherSelector.containsKey(key)) {
                if (TextUtils.equals(otherSelector.get(key), arg)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static class RequestFilterBean {
        public String key;
        public String value;

        public RequestFilterBean(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return "RequestFilterBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
