/*
 * A Serializable holder for one second-level category of the market goods list. It stores the
 * category's ids, title and shop, the chosen sort type and copyData, the goods in their original
 * order. It only stores these values and contains no sorting logic itself.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 超市模式商品列表中的二级分类节点：分类信息、当前排序方式和该分类下商品的原始顺序副本。
 */
public class CateNodeInfo implements Serializable {
    private String cate_id;
    private String parent_id;
    private String title;
    private String shop_id;
    /**
     * 排序方式：1 优惠降序，2 销量降序，4 价格升序，5 价格降序，其他（3）为默认顺序
     */
    private int currentSortType = 3;
    /** 该分类下商品的原始顺序，排序时以它为准 */
    private ArrayList<Goods> copyData = new ArrayList<>();

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getCurrentSortType() {
        return currentSortType;
    }

    public void setCurrentSortType(int currentSortType) {
        this.currentSortType = currentSortType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes the kept
     * original order.
     */
    public ArrayList<Goods> getCopyData() {
        return copyData;
    }

    /**
     * Keeps the list that is passed in as it is, without copying it.
     */
    public void setCopyData(ArrayList<Goods> copyData) {
        this.copyData = copyData;
    }
}
