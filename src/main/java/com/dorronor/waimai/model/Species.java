/*
 * Pairs a species title with its cate_id, both set by the constructor.
 */
package com.dorronor.waimai.model;

public class Species {
    public String title;    //物种名称
    public String cate_id;      //物种ID


    public Species(String title, String cate_id) {
        super();
        this.title = title;
        this.cate_id = cate_id;
    }

}
