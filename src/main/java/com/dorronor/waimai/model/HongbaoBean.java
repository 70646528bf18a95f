/*
 * Serializable record of one hongbao, with amount, min_amount, time bounds and usability state all
 * kept as received strings.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;

public class HongbaoBean implements Serializable {
    public String amount;
    public String uid;
    public String title;
    public String ltime;
    public String stime;
    public String min_amount;
    public String from;
    public String hongbao_id;
    public String is_canuse;
    public String reason;
    public String limit_ltime;
    public String limit_stime;
    public String limit_time_label;
}
