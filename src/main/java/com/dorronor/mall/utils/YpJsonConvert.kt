/*
 * Converts the yellow-page response string into YellowPageBean and can serve as an RxJava map
 * function; it patches the parsed tree in place so the Gson mapping into YellowPageBean does not
 * meet wrongly typed fields.
 */
package com.dorronor.mall.utils

import com.dorronor.mall.model.YellowPageBean
import com.dorronor.waimai.utils.GsonConvertForRx
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.functions.Function

/**
 * 解析店铺黄页（mall/shop/yellow）：
 * {"error":"0","message":"","data":{"shop":{…},"waimai":{…},"config":{"coupon":{…},"tuijian":{…},…}}}
 * - error 不为 0 时抛出 [GsonConvertForRx.ServerErrorException]（带后台的 message）；
 * - 后台对空对象返回 []：config 为 [] 时当作没有模块，shop / waimai 为 [] 时当作没有；
 * - waimai 填到 [YellowPageBean.waiMai]。
 */
open class YpJsonConvert : Function<String, YellowPageBean> {

    private val gson = Gson()

    override fun apply(json: String): YellowPageBean {
        // A root that is not an object makes asJsonObject throw IllegalStateException, which in an
        // Rx map reaches onError like the server errors below.
        val root = JsonParser.parseString(json).asJsonObject
        val error = root.get("error")?.takeIf { it.isJsonPrimitive }?.asString
        if (error != "0") {
            throw GsonConvertForRx.ServerErrorException(root.get("message")?.takeIf { it.isJsonPrimitive }?.asString)
        }
        val data = root.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw GsonConvertForRx.ServerErrorException("黄页数据为空")
        val config = data.get("config")
        if (config == null || !config.isJsonObject) {
            data.add("config", JsonObject())
        }
        // Removal runs before the copy below, so a waimai that survives it is an object or null.
        for (key in listOf("shop", "waimai", "waiMai")) {
            if (data.get(key)?.isObjectOrNull() == false) {
                data.remove(key)
            }
        }
        if (!data.has("waiMai") && data.has("waimai")) {
            data.add("waiMai", data.get("waimai"))
        }
        // One Gson instance is created per converter and reused on every call.
        return gson.fromJson(data, YellowPageBean::class.java)
    }

    private fun JsonElement.isObjectOrNull(): Boolean = isJsonObject || isJsonNull
}
