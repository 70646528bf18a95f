/*
 * Gson TypeToken that keeps the generic type BaseItems<HpBarrageItemBean.ItemsBean> for
 * deserialization at runtime.
 */
package com.dorronor.mall.fragment

import com.google.gson.reflect.TypeToken
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.HpBarrageItemBean

class MallFragmentBarrageItemsType internal constructor() : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>()
