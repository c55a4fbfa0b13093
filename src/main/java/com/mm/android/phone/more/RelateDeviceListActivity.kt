/*
 * Shows a pull-to-refresh list of devices loaded page by page through RelateDevicePresenterImpl,
 * which calls back into the RelateDeviceView methods here. fetchDevices asks for pageIndex and
 * pageSize; showDevices then fills the adapter, moves pageIndex forward and switches load-more on
 * or off. Tapping a row checks the camera permission and opens a QR scan of type "newResetPwd".
 * The scanned string goes to the presenter's verifyPassword, and showResult forwards a result to
 * ResetPwdCodeActivity. A row's delete action asks the presenter to check that device's status,
 * and showCheckSuccess reloads the list from the first page. bindEvent and initData use views
 * found in initView, so initView has to run first.
 */
package com.mm.android.phone.more

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.RelateDeviceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshFoot
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.phone.me.checkTool.ResetPwdCodeActivity
import com.mm.android.phone.me.checkTool.contract.RelateDevicePresenter
import com.mm.android.phone.me.checkTool.contract.RelateDeviceView
import com.mm.android.phone.me.checkTool.model.DeviceModel
import com.mm.android.phone.me.checkTool.presenter.RelateDevicePresenterImpl
import com.mm.android.phone.more.adapter.CloudDeviceListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

/**
 * <p>Description: 未关联的云设备</p>
 *
 */
class RelateDeviceListActivity<T : RelateDevicePresenter> : BaseMvpActivity<T>(),RelateDeviceView, OnRefreshListener, OnLoadMoreListener {

    private lateinit var titleView : CommonTitle
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    /**
     * Created in bindEvent; showDevices replaces or appends its items.
     */
    private lateinit var adapter:CloudDeviceListAdapter

    /**
     * This is the next page to request. It starts at 1, fetchDevices resets it to 1 on refresh,
     * and only a full page in showDevices moves it forward.
     */
    private var pageIndex = 1
    /**
     * Compared with each returned page's size to decide whether more pages may exist.
     */
    private var pageSize = 20

    private fun fetchDevices(refresh: Boolean) {
        if(refresh){
            pageIndex = 1
        }
        // showDevices reads the first argument as its tag: true replaces the adapter items and
        // ends the refresh animation, and false appends and ends the load-more animation.
        mPresenter.loadRelateDevices(refresh,pageIndex,pageSize)
    }

    private fun initTitle(){
        titleView.initView(R.drawable.mobile_common_title_back, 0, 0)
        titleView.setTitleTextCenter(getString(R.string.text_un_relate_device))
        titleView.setVisibleBottom(View.VISIBLE)

        titleView.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(position: Int) {
                // 0 is the left (back) button
                if (position == 0) {
                    finish()
                }
            }
        })
    }

    private fun hideEmptyView(){
        emptyView.visibility = View.GONE
    }

    /**
     * The empty state and the network-error state share one container and only swap its image and
     * text.
     */
    private fun showEmptyView(){
        findViewById<ImageView>(ViewIds.iv_no_content).setImageResource(R.drawable.common_no_content_image_bg)
        findViewById<TextView>(ViewIds.tv_no_search_result_tip).let {
            it.text = getString(R.string.device_module_no_search_device_tip)
        }
        emptyView.visibility = View.VISIBLE
    }

    private fun showNetworkError2(){
        findViewById<ImageView>(ViewIds.iv_no_content).setImageResource(R.drawable.common_no_content_nowifi_bg)
        findViewById<TextView>(ViewIds.tv_no_search_result_tip).let {
            it.text = getString(R.string.common_connect_failed)
        }
        emptyView.visibility = View.VISIBLE
    }

    private fun checkCameraPermission(type:String) {
        if (!HiPermission.checkPermission(this@RelateDeviceListActivity, Manifest.permission.CAMERA)) {
            try {
                val pm: PackageManager = packageManager
                val info: ApplicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val appName = info.metaData.getString("app_name")
                val message = String.format(getString(R.string.permission_camera_tips), appName)
                showPermissionDialog(message,type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val intent = Intent(this@RelateDeviceListActivity, CaptureActivity::class.java)
            intent.putExtra("type",type)
            startActivityForResult(intent, 124)
        }
    }

    private fun showPermissionDialog(message: String,type:String) {
        CommonAlertDialog.Builder(this@RelateDeviceListActivity)
            .setMessage(message)
            .setPositiveButton(R.string.smartconfig_next,object : CommonAlertDialog.OnClickListener{
                override fun onClick(dialog: CommonAlertDialog, which: Int) {
                    HiPermission.create(this@RelateDeviceListActivity)
                        .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback{
                            override fun onFinish() {
                            }

                            override fun onDeny(permission: String, position: Int) {
                                Toast.makeText(this@RelateDeviceListActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                            }

                            override fun onGuarantee(permission: String, position: Int) {
                                val intent = Intent(this@RelateDeviceListActivity, CaptureActivity::class.java)
                                intent.putExtra("type",type)
                                startActivityForResult(intent, 124)
                            }

                            override fun onClose() {
                            }
                        })
                }
            }).show()
    }

    override fun showNetworkError() {
        showToast(R.string.text_get_failed)
    }

    override fun showNotExistError() {
        showToast(R.string.decode_qr_error)
    }

    override fun showCheckSuccess() {
        // Clears any "no more data" footer state left by an earlier last page, so load-more can
        // work again after the reload from page 1.
        refreshLayout.resetNoMoreData()
        fetchDevices(true)
    }

    override fun showCheckFailed() {
        showToast(R.string.common_connect_failed)
    }

    override fun showDevices(tag:Boolean,relateList: MutableList<RelateDeviceInfo>?) {
        // A null list only shows the empty view; neither finishRefresh nor finishLoadMore is
        // called on this path.
        if(relateList == null){
            showEmptyView()
        }else{
            if(relateList.isEmpty()){
                // An empty first page clears the adapter and shows the empty view. An empty later
                // page only stops load-more: with 40 devices, two full pages of 20 move pageIndex
                // to 3, and an empty page 3 disables load-more.
                if(pageIndex ==1){
                    adapter.setItems(relateList)
                    showEmptyView()
                }else{
                    refreshLayout.setEnableLoadMore(false)
                }
            }else{
                hideEmptyView()
                // A full page suggests more may follow. For example, 20 items with pageSize 20
                // move pageIndex from 1 to 2 and keep load-more on, while 13 items leave pageIndex
                // unchanged and turn load-more off.
                if(relateList.size == pageSize){
                    pageIndex +=1
                    refreshLayout.setEnableLoadMore(true)
                }else{
                    refreshLayout.setEnableLoadMore(false)
                }
                if(tag){
                    adapter.setItems(relateList)
                }else{
                    adapter.addItems(relateList)
                }
            }
            if(tag){
                // Ends the matching pull animation after an 800 ms delay.
                refreshLayout.finishRefresh(800)
            }else{
                refreshLayout.finishLoadMore(800)
            }
        }
    }

    override fun showDeviceListError() {
        showNetworkError2()
        // The guard skips the refresh layout calls if this error arrives before initView has
        // assigned refreshLayout.
        if(this::refreshLayout.isInitialized){
            refreshLayout.finishRefresh(800)
            refreshLayout.finishLoadMore(800)
        }
    }

    override fun showResult(result:String) {
        val bundle = Bundle()
        bundle.putString("DeviceRelateCode",result)
        goToActivity(ResetPwdCodeActivity::class.java,bundle)
    }

    override fun bindEvent() {
        recyclerView.layoutManager =LinearLayoutManager(this)
        adapter = CloudDeviceListAdapter(com.mm.android.FrontlineWatcher.R.layout.adapter_cloud_device_list)
        recyclerView.adapter = adapter

        adapter.setItemClickListener(object :BaseViewHolder.ItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // Every row starts the same scan; the clicked position is not used.
                checkCameraPermission("newResetPwd")
            }
        })

        adapter.setOnDeleteListener ( object : CloudDeviceListAdapter.OnDeleteListener{
            override fun onDelete(sn:String) {
                // The serial number of the row being deleted is sent for a status check, and
                // showCheckSuccess reloads the list afterwards.
                mPresenter.checkDeviceStatus(sn)
            }
        })
    }

    override fun initData() {
        showProgressDialog(R.string.common_msg_wait, false)
        // post queues the first fetch on the refresh layout's message queue instead of calling it
        // directly during setup.
        refreshLayout.post {
            fetchDevices(true)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fetchDevices(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fetchDevices(false)
    }

    override fun initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.actvity_cloud_device_list)
    }

    override fun initPresenter() {
        // The presenter receives this activity for both of its constructor arguments and is cast
        // to T to fit the base class's mPresenter.
        mPresenter =RelateDevicePresenterImpl<_, DeviceModel>(this,this) as T
    }

    override fun initView() {
        refreshLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.srl)
        refreshLayout.setEnableRefresh(true)
        // With auto load-more off, the next page is only requested when the user pulls up;
        // showDevices later switches load-more on or off.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)

        findViewById<SmartRefreshHeader>(ViewIds.srh_head).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))
        findViewById<SmartRefreshFoot>(ViewIds.srh_foot).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))

        titleView = findViewById(R.id.title)
        recyclerView = findViewById(com.mm.android.FrontlineWatcher.R.id.rv)
        emptyView = findViewById(com.mm.android.FrontlineWatcher.R.id.ll_no_device)
        initTitle()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanned text under the "result" extra is passed unchanged to the presenter, so it
        // may be null if the scanner did not set it.
        if (requestCode == 124 && data != null) {
            val result = data.getStringExtra("result")
            mPresenter.verifyPassword(result)
        }
    }
}
