/*
 * Replay entry with title, day, time and image strings plus a list of goods, each with a name,
 * price and image string.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class LiveReplayBean {
    public String title;
    public String day;
    public String liveImage;
    public String time;
    public List<LiveReplayGoodsBean> allGoods;

    public static class LiveReplayGoodsBean {
        public String name;
        public String price;
        public String image;
    }
}
