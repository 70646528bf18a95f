/*
 * Declares an empty ViewModel subclass that adds nothing to BaseViewModel.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

class OrderViewModel(application: Application) : BaseViewModel(application) {
}
