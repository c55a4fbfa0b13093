/*
 * Lists the devices returned by the device manager and opens the push check screen for the one the
 * user taps. In onCreate the layout is set first, then the title bar is wired, then the list is
 * loaded, so every view exists before it is touched. The loaded list is kept in deviceList so that
 * a click position can be mapped back to its device. An empty list shows the empty layout instead
 * of the list.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.mm.android.base.adapter.DeviceAdapter
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.DoorDevice

import kotlinx.android.synthetic.main.activity_check_device_select.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource

class CheckToolDeviceSelectActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Shared by initData, which fills it, and onItemClick, which indexes it by the clicked
     * position.
     */
    private var deviceList: List<Device>? = null

    private fun initData() {
        deviceList = DeviceManager.instance().getAllDevice(1)
        // A null list gives null == 0, which is false, so it takes the else branch rather than
        // showing the empty layout.
        if (deviceList?.size == 0) {
            device_list.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
        } else {
            device_list.visibility = View.VISIBLE
            empty_layout.visibility = View.GONE
            val deviceAdapter = DeviceAdapter(this, com.mm.android.FrontlineWatcher.R.layout.activity_check_device_select_item)
            // The adapter gets the same list that onItemClick indexes, so a row position matches a
            // deviceList index.
            deviceAdapter.setData(deviceList)
            device_list.adapter = deviceAdapter
            device_list.onItemClickListener = this
        }
    }

    private fun initView() {
        title_center.textResource = R.string.dev_device_card_title
        title_left_image.onClick {
            finish()
        }
        title_left_image.backgroundResource = R.drawable.title_btn_back
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_check_device_select)
        initView()
        initData()
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val device = deviceList?.get(position)
        // Only a subscribe value of exactly 1 opens the next screen; any other value shows the
        // no-subscription toast and stays here.
        if ((device as DoorDevice).subscribe != 1) {
            showToast(R.string.check_no_subscribe, 0)
        } else {
            val intent = Intent()
            intent.setClass(this@CheckToolDeviceSelectActivity, CheckToolPushActivity::class.java)
            // The device is passed under the key "device" for the push screen to read.
            intent.putExtra("device", deviceList?.get(position))
            goToActivity(intent)
        }
    }
}
