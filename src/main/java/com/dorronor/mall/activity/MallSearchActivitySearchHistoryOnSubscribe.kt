/*
 * Emits all stored SearchHistory rows once and then completes. DataSupport.findAll runs on the
 * subscribing thread, so the Flowable's scheduler decides where the query runs.
 */
package com.dorronor.mall.activity

import com.dorronor.waimai.litepal.SearchHistory

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

import org.litepal.crud.DataSupport

object MallSearchActivitySearchHistoryOnSubscribe: FlowableOnSubscribe<List<SearchHistory>?> {
    override fun subscribe(emitter: FlowableEmitter<List<SearchHistory>?>) {
        val findAll = DataSupport.findAll(SearchHistory::class.java)
        emitter.onNext(findAll)
        emitter.onComplete()
    }

}
