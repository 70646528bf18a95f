/*
 * Tags one ShopDetail.ItemsEntity with a typeId, where 0 marks a title and 1 a list.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.ShopDetail;

public class Type {
    public int typeId;  //0 表示值一个title 1表示是个list

    public Type(ShopDetail.ItemsEntity itemsEntity, int typeId) {
        this.itemsEntity = itemsEntity;
        this.typeId = typeId;
    }

    public ShopDetail.ItemsEntity itemsEntity;
}
