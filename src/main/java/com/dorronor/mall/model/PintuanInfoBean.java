/*
 * Holds a top-level number string and a list of groups, each with group_id, its own number and
 * count, an end time and a list of face strings. The outer and inner number fields are
 * independent, and nothing here relates one to the other or to the size of face.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商品详情里正在拼的团
 */
public class PintuanInfoBean {

    private String number;
    private List<PintuanGroupInfo> groups;

    public String getNumber() {
        return number;
    }

    public List<PintuanGroupInfo> getGroups() {
        return groups;
    }

    public static class PintuanGroupInfo {

        private String group_id;
        private String number;
        private String count;
        private String end_time;
        private List<String> face;

        public String getGroup_id() {
            return group_id;
        }

        public String getNumber() {
            return number;
        }

        public String getCount() {
            return count;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<String> getFace() {
            return face;
        }
    }
}
