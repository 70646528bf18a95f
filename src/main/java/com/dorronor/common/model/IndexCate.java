/*
 * Holds one category entry as eleven public String fields, each null until assigned.
 */
package com.dorronor.common.model;

public class IndexCate {
    public String cate_id;
    public String cate_type;
    public String cate_name;
    public String cate_photo;
    public String cate_link;
    public String photo;
    public String link;
    public String icon;
    public String thumb;
    public String title;
    public String rule_id;
}
