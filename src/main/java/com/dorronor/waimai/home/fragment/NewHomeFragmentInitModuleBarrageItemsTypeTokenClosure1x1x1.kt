package com.dorronor.waimai.home.fragment

import com.google.gson.reflect.TypeToken
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.HpBarrageItemBean

class NewHomeFragmentInitModuleBarrageItemsTypeTokenClosure1x1x1 : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {
}
