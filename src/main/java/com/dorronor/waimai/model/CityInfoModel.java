package com.dorronor.waimai.model;

/**
 * 平台默认城市（client/app/info 的 city）
 */
public class CityInfoModel {
    public String city_id;
    public String city_name;
}
