/*
 * One-method callback whose implementers refresh the list they hold.
 */
package com.dorronor.waimai.home.fragment

interface UpdateListListener {
    fun onUpdateList()
}
