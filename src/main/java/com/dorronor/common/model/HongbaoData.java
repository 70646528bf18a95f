/*
 * Wraps one ShopHongBao; the accessor names use hongBao while the field is named hongbao.
 */
package com.dorronor.common.model;

public class HongbaoData {
    private ShopHongBao hongbao;

    public ShopHongBao getHongBao() {
        return hongbao;
    }

    public void setHongBao(ShopHongBao hongBao) {
        this.hongbao = hongBao;
    }

}
