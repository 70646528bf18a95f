/*
 * Lets the user pick one of a shop's addresses from a list while a map marks the chosen one.
 * onCreate reads shopId and an optional addrId, sets up the map and the list, then posts shop_id
 * to the ziti_addr endpoint. The response fills the adapter, preselects the entry matching addrId
 * and places the marker there. Tapping a row moves the marker, and the confirm button returns the
 * selected addr_id with RESULT_OK, which callers read through getResult. The map view's lifecycle
 * is forwarded from the activity callbacks.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.ZiTiAddressListAdapter
import kotlinx.android.synthetic.main.activity_select_ziti_address_layout.*
import org.json.JSONObject

class SelectZiTiAddressActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate from mvMap after mvMap.onCreate, so it must not be used before that
     * point.
     */
    private lateinit var aMap: AMap
    /**
     * The only marker this screen keeps, because addMarker removes the old one before adding a new
     * one.
     */
    private var marker: Marker? = null
    /**
     * Preselection id from the intent; null when the caller passed none.
     */
    private var addrId: String? = null
    private var shopId: String? = null
    private lateinit var adapter: ZiTiAddressListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //去掉标题栏和状态栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_select_ziti_address_layout)
        // The map view receives the saved state before its map is read on the next line and before
        // initMap configures it.
        mvMap.onCreate(savedInstanceState)
        aMap = mvMap.map
        shopId = intent.getStringExtra("shopId")
        addrId = intent.getStringExtra("addrId")
        // initView must run before requestData, because the response callback uses adapter, which
        // is lateinit and is set in initView.
        initMap()
        initView()
        requestData()
    }

    private fun initView() {
        rvList.layoutManager = LinearLayoutManager(this)
        adapter = ZiTiAddressListAdapter(this)
        // A row tap only moves the marker here; tracking which row counts as selected is left to
        // the adapter.
        adapter.setOnItemClickListener(object : BaseListener<AddressBean> {
            override fun onItemClick(position: Int, bean: AddressBean) {
                addMarker(bean)
            }

        })
        rvList.adapter = adapter
        ivBack.setOnClickListener {
            finish()
        }
        btnConfirm.setOnClickListener {
            // When the adapter reports no selection, the button does nothing and the screen stays
            // open.
            adapter.getSelectAddress()?.let { it ->
                Intent().putExtra("addrId", it.addr_id).let { intent -> setResult(Activity.RESULT_OK, intent) }
                finish()
            }
        }
    }

    private fun requestData(): Unit {
        HttpUtils.postUrlWithBaseResponse(this,
                "client/waimai/order/ziti_addr", JSONObject().put("shop_id", shopId).toString(), true,
                object : OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                    override fun onSuccess(url: String?, data: BaseResponse<BaseItems<AddressBean>>?) {
                        super.onSuccess(url, data)
                        // A null response or missing items skips the list update but still reaches
                        // the button-group line below.
                        data?.data?.items?.let { items ->
                            adapter.clearData()
                            adapter.addData(items)
                            var selectIndex = 0
                            addrId?.let {
                                // Scans every item, so if several share the id the last one wins;
                                // with no match selectIndex stays 0. For ids a, b, c and addrId
                                // "b", the result is 1.
                                for (index in items.indices) {
                                    if (items[index].addr_id == it) {
                                        selectIndex = index
                                    }
                                }
                                // Set only when an addrId was passed; otherwise the adapter's own
                                // selectIndex is left unchanged.
                                adapter.selectIndex = selectIndex
                            }
                            adapter.notifyDataSetChanged()
                            if (items.isNotEmpty()) {
                                // The marker follows the preselected item, so the map and the list
                                // start on the same address.
                                addMarker(items.get(selectIndex))
                            }
                        }
                        // The confirm button group is hidden when there is nothing to choose,
                        // including when the response is null.
                        this@SelectZiTiAddressActivity.findViewById<Group>(R.id.groupBtn).visibility =
                                if (data?.data?.items?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    }

                })
    }

    private fun addMarker(addressBean: AddressBean): Unit {
        // Removing the previous marker first keeps only the latest address marked.
        marker?.remove()
        val markerOptions = MarkerOptions()
        markerOptions.title(addressBean.contact)
        markerOptions.draggable(false)
        val lat = addressBean.lat.toDoubleValue()
        val log = addressBean.lng.toDoubleValue()
        val latLng = LatLng(lat, log)
        markerOptions.position(latLng)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_point))
        marker = aMap.addMarker(markerOptions)
        // The CameraPosition arguments are the target, zoom 18, tilt 30 degrees and bearing 0. The
        // move animates over 1500 ms with no callback.
        val newCameraPosition = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18F, 30f, 0f))
        aMap.animateCamera(newCameraPosition, 1500, null)
    }

    private fun initMap() {
        val locationStyle = MyLocationStyle()
        locationStyle.myLocationType(6)
        // Location updates are requested every 5000 ms.
        locationStyle.interval(5 * 1000)
        locationStyle.showMyLocation(true)
        // A transparent stroke and fill hide the accuracy circle around the user's position,
        // leaving only the icon.
        locationStyle.strokeColor(Color.TRANSPARENT)
        locationStyle.radiusFillColor(Color.TRANSPARENT)
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_showpoint))
        aMap.myLocationStyle = locationStyle
        aMap.isMyLocationEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mvMap.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mvMap.onPause()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mvMap.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mvMap.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * addrId is added only when it is non-null, so getStringExtra in onCreate then returns
         * null and no row is preselected.
         */
        fun buildIntent(context: Context, shopId: String, addrId: String?): Intent {
            return Intent(context, SelectZiTiAddressActivity::class.java)
                    .putExtra("shopId", shopId)
                    .also { intent ->
                        addrId?.let { intent.putExtra("addrId", addrId) }
                    }
        }

        @JvmStatic
        fun getResult(data: Intent?): String? {
            return data?.getStringExtra("addrId")
        }

    }
}
