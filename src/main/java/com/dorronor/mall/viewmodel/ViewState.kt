/*
 * Lists the screen states. The view models here use LOADING, CONTENT and ERROR.
 */
package com.dorronor.mall.viewmodel

enum class ViewState {
    STATE_CONTENT,
    STATE_ERROR,
    STATE_EMPTY,
    STATE_LOADING,
    STATE_NO_NETWORK

}
