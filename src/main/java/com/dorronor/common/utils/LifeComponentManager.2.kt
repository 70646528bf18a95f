package com.dorronor.common.utils

import android.content.Context
import android.widget.Toast

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

fun requestZan(
    lifeInfoBean: LifeInfoBean,
    isZan: Boolean,
    context: Context? = null,
    operationSuccessCallback: ()->Unit
) {

    val rawJson = JSONObject().put("life_id", lifeInfoBean.life_id)
        .put("status",if (isZan) "1" else "0").toString()

    HttpUtils.postWithObserver("life/zan/zan",rawJson)
        .map(object : GsonConvertForRx<BaseResponse<Data>>(){})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .let {
                it.compose(DialogTransformer(context,true))
        }
        .subscribe({
            context?.let { context ->
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }

            if (isZan) {
                lifeInfoBean.is_zan = "1"
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) + 1).toString()
            } else {
                lifeInfoBean.is_zan = "0"
                val count = Utils.parseInt(lifeInfoBean.zan) - 1
                lifeInfoBean.zan = if (count > 0 ) count.toString() else "0"
            }
            operationSuccessCallback.invoke()
        },{
            if (it is GsonConvertForRx.ServerErrorException){
                ToastUtil.show(it.message)
            }
            it.printStackTrace()
        })
}

fun requestCollect(
    lifeInfoBean: LifeInfoBean,
    isCollect: Boolean,
    context: Context? = null,
    operationSuccessCallback: ()->Unit
) {

    val rawJson = JSONObject().put("type", "life_member")
        .put("can_id",lifeInfoBean.uid)
        .put("status",if (isCollect) "1" else "0").toString()

    HttpUtils.postWithObserver("life/collect/collect",rawJson)
        .map(object : GsonConvertForRx<BaseResponse<Data>>(){})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .let {
            it.compose(DialogTransformer(context,true))
        }
        .subscribe({
            context?.let { context ->
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            lifeInfoBean.is_follow = if (isCollect) "1" else "0"
            operationSuccessCallback.invoke()
        },{
            if (it is GsonConvertForRx.ServerErrorException){
                ToastUtil.show(it.message)
            }
            it.printStackTrace()
        })
}
