/*
 * Holds four String values and a list of ItemsBean records as public fields. Amounts, limits and
 * times are all kept as Strings, so callers must parse them before doing arithmetic.
 */
package com.dorronor.common.model;

import java.util.List;

public class PlatformRedPacket {
    public String type;
    public String background;
    public String background_color;
    public String link_url;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String hongbao_id;
        public String title;
        public String amount;
        public String min_amount;
        public String ltime;
        public String type;
        public String clientip;
        public String dateline;
        public String uid;
        public String from;
        public String limit_stime;
        public String limit_ltime;
    }
}
