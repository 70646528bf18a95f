/*
 * Holds one orderer's share of an order: an id, a name, a position index, the list of chosen
 * commodities and the time the cart last changed. A single-person order uses the default id "-1",
 * and isMutiPersonOrdering tells the two cases apart only by comparing the id with that default.
 * The class is Serializable and clone goes through Object.clone, which copies fields shallowly, so
 * a clone shares the same commodities list.
 */
package com.dorronor.waimai.model;

import com.dorronor.waimai.litepal.Commodity;

import java.io.Serializable;
import java.util.List;

/**
 * 多人点个订单的下单人实体类
 */
public class OrderingPersonBean implements Serializable, Cloneable {

    public static final String DEFAULT_ORDERINGPERSONID = "-1";   //默认的下单人ID，单人订餐时这个ID一直为-1
    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    private long lastModifyTime;    //最后一次修改购物车的时间，默认为0

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;  //标记是第几个下单人

    private String orderingPersonId; //每个下单人的id

    private String orderingPersonName;  //每个下单人的名字

    private List<Commodity> commodities;

    public OrderingPersonBean(String orderID, String personName, int personIndex){
        this.orderingPersonId=orderID;
        this.orderingPersonName=personName;
        this.index=personIndex;
    }
    /**
     * True only when the list is non-null and holds at least one item; a null list and an empty
     * list both give false.
     */
    public  boolean hasCommodities(){
        return  commodities!=null&&commodities.size()>0;
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Builds the single-person case: default id, no name and index 1, so isMutiPersonOrdering
     * returns false.
     */
    public OrderingPersonBean(){
       this(DEFAULT_ORDERINGPERSONID,null,1);
    }

    /**
     * 是否是多人拼单，否就是单人订单，这个是根据id是不是默认id来分的
     * @return
     */
    public boolean isMutiPersonOrdering(){
        // Calling equals on the constant keeps this from throwing on a null id; a null id differs
        // from "-1" and so counts as multi-person.
        return !DEFAULT_ORDERINGPERSONID.equals(orderingPersonId);
    }
    public String getOrderingPersonId() {
        return orderingPersonId;
    }

    public void setOrderingPersonId(String orderingPersonId) {
        this.orderingPersonId = orderingPersonId;
    }

    public String getOrderingPersonName() {
        return orderingPersonName;
    }

    public void setOrderingPersonName(String orderingPersonName) {
        this.orderingPersonName = orderingPersonName;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }
}
