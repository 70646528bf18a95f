/*
 * Gives subclasses one shared CompositeDisposable. They pass each Rx subscription to
 * addDisposable, and onCleared disposes all of them together when the ViewModel is destroyed.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 基类
 *
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 管理订阅，在ViewModel销毁时执行dispose()取消订阅
     */
    var compositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable disposes any later-added Disposable immediately.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
