/*
 * Adds nothing to YpJsonConvert, and only code in the same module can construct it.
 */
package com.dorronor.mall.activity

import com.dorronor.mall.utils.YpJsonConvert

class YellowPageActivityYellowInfoConvert internal constructor() : YpJsonConvert() {

}
