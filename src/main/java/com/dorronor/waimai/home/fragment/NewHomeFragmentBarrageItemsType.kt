/*
 * Subclassing TypeToken keeps the BaseItems<HpBarrageItemBean.ItemsBean> type at runtime, so Gson
 * can parse that generic type.
 */
package com.dorronor.waimai.home.fragment

import com.google.gson.reflect.TypeToken
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.HpBarrageItemBean

class NewHomeFragmentBarrageItemsType : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {
}
