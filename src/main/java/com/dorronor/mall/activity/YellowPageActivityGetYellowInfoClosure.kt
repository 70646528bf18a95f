package com.dorronor.mall.activity

import com.dorronor.mall.utils.YpJsonConvert

class YellowPageActivityGetYellowInfoClosure internal constructor() : YpJsonConvert() {

}
