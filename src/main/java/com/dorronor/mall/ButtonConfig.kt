/*
 * Builds a fresh ordered map from an order-button action key to its ButtonConfigBean, which pairs
 * the key with a label string, a text color and a background drawable. Insertion order follows the
 * comments: negative buttons are grey on the negative shape, middle ones are red on the plain
 * shape, and positive ones are white on the positive shape.
 */
package com.dorronor.mall

import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.waimai.R

fun getButtonConfigs(): LinkedHashMap<String, ButtonConfigBean>
{
        val maps = LinkedHashMap<String, ButtonConfigBean>()
        //负面按钮
        maps["del"] = ButtonConfigBean("del", R.string.mall_删除, R.color.mall_color_666666, R.drawable.mall_btn_bg_order_negative_shape)            //删除
        maps["refund"] = ButtonConfigBean("refund", R.string.mall_申请退款, R.color.mall_color_666666, R.drawable.mall_btn_bg_order_negative_shape)    //申请退款
        maps["show_code"] = ButtonConfigBean("show_code", R.string.mall_查看券码, R.color.mall_color_666666, R.drawable.mall_btn_bg_order_negative_shape) //查看券码
        maps["cancel"] = ButtonConfigBean("cancel", R.string.mall_取消订单, R.color.mall_color_666666, R.drawable.mall_btn_bg_order_negative_shape) //取消订单
        //中间的按钮
        maps["refund_rate"] = ButtonConfigBean("refund_rate", R.string.mall_退款进度, R.color.mall_color_F54343, R.drawable.mall_btn_bg_order_shape)  //退款进度
        maps["show_comment"] = ButtonConfigBean("show_comment", R.string.mall_查看评价, R.color.mall_color_F54343, R.drawable.mall_btn_bg_order_shape)  //查看评价
        //正面按钮
        maps["comment"] = ButtonConfigBean("comment", R.string.mall_评价, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape)        //评价
        maps["confirm"] = ButtonConfigBean("confirm", R.string.mall_确认收货, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape)   //确认收货
        maps["pay"] = ButtonConfigBean("pay", R.string.mall_去支付, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape)          //去支付
        maps["share"] = ButtonConfigBean("share", R.string.mall_去砍价, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape)       //去砍价
        // Writing "show_code" a second time replaces the grey negative entry put earlier, so the
        // white positive style wins, but the LinkedHashMap keeps the key at its first insertion
        // slot, third in iteration order.
        maps["show_code"] = ButtonConfigBean("show_code", R.string.mall_查看券码, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape) //查看券码
        maps["tijiao_order"] = ButtonConfigBean("tijiao_order", R.string.mall_提交订单, android.R.color.white, R.drawable.mall_btn_bg_order_positive_shape) //提交订单
        return maps
    }
