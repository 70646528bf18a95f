package com.dorronor.mall.fragment

import com.google.gson.reflect.TypeToken
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.HpBarrageItemBean

class MallFragmentInitModuleBarrageItemsTypeTokenClosure3x1x1 internal constructor() : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>()
