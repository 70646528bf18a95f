package com.dorronor.mall.fragment

const val ORDER_STATUS_ALL: Int = 0
const val ORDER_STATUS_WAITING_PAY: Int = 1
const val ORDER_STATUS_WAITING_DELIVERY: Int = 2
const val ORDER_STATUS_WAITING_CONSUMPTION: Int = 3
const val ORDER_STATUS_WAITING_RECEIVE: Int = 4
const val ORDER_STATUS_WAITING_COMMENT: Int = 5
