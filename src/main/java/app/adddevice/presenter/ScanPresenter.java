/*
 * Drives the scan-to-add step of device setup. A scanned or typed code enters through setSource,
 * openLink or handleIntent and is parsed or imported. Its serial, type and security code are
 * written into the shared DeviceAddHelper.getDeviceInfo() object, which every method here reads
 * back. For a logged-in account with cloud support, openLink asks the model for the bind status
 * and checkSnHandler routes the reply. Otherwise, or after an unbound reply, handleDevType shows
 * progress or queries online status, answered in onlineHandler. Gallery images are decoded as QR
 * codes on a worker thread that reports back through importHandler.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.DeviceImporter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import device.setup.contract.AlertView;
import device.setup.contract.ExternalLinkPresenter;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ScanPresenter<T extends AlertView, M extends DeviceAddHelper> extends BasePresenter<T> implements ExternalLinkPresenter {

    /**
     * Supplies resources, dialogs, shared preferences and routing, so it must stay valid for as
     * long as a query or the worker thread can still call back.
     */
    Context context;
    /**
     * Always a plain DeviceAddHelper created in the constructor, whatever M is bound to. It runs
     * the bind, online and existence queries.
     */
    M model;
    /**
     * Receives the bind-status reply requested in openLink. what 20000 carries a Bundle with
     * BindStatus, BindAcount and deviceModel. Any other what is a failure, with the code in arg1.
     * Built with the no-argument Handler constructor, it runs on the looper of the thread that
     * created this presenter.
     */
    Handler checkSnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 20000) {
                Bundle data = msg.getData();
                if (data != null) {
                    String bindStatus = (String) data.get("BindStatus");
                    String bindAcount = (String) data.get("BindAcount");
                    LogHelper.d("lyw", "bindStatus:" + bindStatus + "--bindAcount:" + bindAcount, null);
                    // The device is already bound to this account, so the flow ends with a toast
                    // and the wait dialog closed.
                    if ("bindByMe".equalsIgnoreCase(bindStatus)) {

                        mView.get().showToastInfo(StringRes.add_device_bound_by_self, Toast.LENGTH_SHORT);
                        mView.get().hideProgressDialog();
                    } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {


                        // The localized text is a format string whose placeholder is filled with
                        // the owner account.
                        String errorStr = context.getResources()
                                .getString(StringRes.cloud_add_device_bind_by_others_new);
                        try {
                            LogHelper.d("blue", "bind user = bindAcount " + bindAcount, null);
                            // An account starting with c_ is shown without the prefix, so c_user1
                            // becomes user1. A null account or a format failure falls into the
                            // catch and shows the generic repeat message instead.
                            if (bindAcount.startsWith("c_")) {
                                bindAcount = bindAcount.substring(2);
                                errorStr = String.format(errorStr, bindAcount);
                            } else {
                                errorStr = String.format(errorStr, bindAcount);
                            }
                            mView.get().showError(errorStr);
                        } catch (Exception e) {
                            mView.get().showError(context.getResources().getString(StringRes.cloud_add_device_bind_repeat));
                        }
                        mView.get().hideProgressDialog();
                    } else if ("unbind".equalsIgnoreCase(bindStatus)) {
                        String deviceModel = data.getString("deviceModel");
                        // Only a model containing one of these four model constants replaces the
                        // device type taken from the scan. Any other model leaves the stored type
                        // as it was.
                        if (!TextUtils.isEmpty(deviceModel) && (
                                deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.MODEL_DS11) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E))) {
                            DeviceAddHelper.getDeviceInfo().setDeviceType(deviceModel);
                        }
                        handleDevType();
                    } else {
                        // An unrecognized status gets the same handling as unbind, so the flow
                        // still continues to handleDevType.
                        String deviceModel = data.getString("deviceModel");
                        if (!TextUtils.isEmpty(deviceModel) && (
                                deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.MODEL_DS11) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E))) {
                            DeviceAddHelper.getDeviceInfo().setDeviceType(deviceModel);
                        }
                        handleDevType();
                    }
                } else {
                    // A success code without a Bundle is reported like a connection failure.
                    LogHelper.d("lyw", "checkSNHandler data is null:", null);
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                }
            } else {
                int errorCode = msg.arg1;

                // For code 2027 only the logout broadcast is sent. The progress dialog is not
                // hidden on this branch.
                if (errorCode == 2027) {
                    SendBroadcastActionUtil.sendLoginOutAction(context, errorCode);

                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                }

            }

        }
    };


    /**
     * The cast is unchecked, so model is a plain DeviceAddHelper even if M names a subclass. The
     * log shows the shared device info as it stands when the presenter is built.
     */
    public ScanPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddHelper();
        LogHelper.d("blue", "ScanPresenter Info = " + DeviceAddHelper.getDeviceInfo().toString(), null);
    }

    /**
     * Loads the image at full size (inSampleSize 1) and returns the QR result. It returns null for
     * an empty path, an unreadable file, an out-of-memory error or no code found.
     */
    private Result decodeImageFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inSampleSize = 1;

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, bfOptions);
        } catch (OutOfMemoryError e) {
            return null;
        }

        if (bitmap == null) {
            return null;
        } else {
            // A second reference keeps the bitmap reachable here, so it is recycled even if
            // decodeBitmap throws OutOfMemoryError before its own recycle call.
            Bitmap tempBmp = bitmap;
            Result result;
            try {
                result = decodeBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                result = null;
            }
            tempBmp.recycle();
            return result;
        }
    }

    /**
     * Decodes one QR code with ZXing and recycles the bitmap before returning, so the caller must
     * not draw it afterwards. Not found, checksum and format errors all yield null.
     */
    private Result decodeBitmap(Bitmap bitmap) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        // PURE_BARCODE makes the reader treat the image as containing only the code, with no
        // surrounding content.
        hints.put(DecodeHintType.PURE_BARCODE, "true");

        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        // One int per pixel. A 1000 x 1000 image needs 1,000,000 ints, about 4 MB, which is why
        // the callers catch OutOfMemoryError.
        int[] pixels = new int[mWidth * mHeight];
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        RGBLuminanceSource source = new RGBLuminanceSource(mWidth, mHeight, pixels);
        BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(bBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return result;
    }

    /**
     * Splits a scanned string into serial, device type and security code and stores them in the
     * shared device info. A string with none of ',', ';' or ':' is taken whole, after trimming, as
     * the serial, with empty type and security code.
     */
    private void parseScanResult(String scanString) {
        LogHelper.d("blue", "scanString =" + scanString, null);


        String deviceName = scanString.trim();
        String deviceType = "";
        String securityCode = "";
        if (deviceName.contains(",")) {
            // Braced key list: {SN:A1,DT:B2,SC:C3} gives serial A1, type B2 and security code C3.
            // The first and last characters are dropped as the braces, so the string must start
            // and end with them. A repeated key keeps its last value.
            if (deviceName.contains("{")) {
                boolean hasindex = false;
                boolean hasDeviceType = false;
                String inner = deviceName.substring(1, deviceName.length() - 1);
                deviceName = "";
                String[] sArray = inner.split(",");
                for (String s : sArray) {
                    //SN
                    if (s.contains("SN:")) {
                        deviceName = s.substring(s.indexOf("SN:") + 3, s.length());
                    }
                    //DT
                    if (s.contains("DT:")) {
                        deviceType = s.substring(s.indexOf("DT:") + 3, s.length());
                    }
                    //SC
                    if (s.contains("SC:")) {
                        securityCode = s.substring(s.indexOf("SC:") + 3, s.length());
                    }
                    //index
                    if (s.contains("INDEX:")) {
                        // The INDEX and SHOW values go straight into the shared info as the room
                        // number and its display form.
                        hasindex = true;
                        String index = s.substring(s.indexOf("INDEX:") + 6, s.length());
                        LogHelper.d("blue", "INDEX = " + index, null);
                        DeviceAddHelper.getDeviceInfo().setRoomNum(index);
                    }
                    //SHOW
                    if (s.contains("SHOW:")) {
                        hasDeviceType = true;
                        String show = s.substring(s.indexOf("SHOW:") + 5, s.length());
                        LogHelper.d("blue", "SHOW = " + show, null);
                        DeviceAddHelper.getDeviceInfo().setRoomNumShow(show);
                    }
                }


                // When INDEX and SHOW are both present, the channel count is set to 1 and the type
                // becomes VTO_PREFIX, replacing any DT value.
                if (hasindex && hasDeviceType) {
                    DeviceAddHelper.getDeviceInfo().setChannelCount(1);
                    deviceType = DeviceAddHelper.VTO_PREFIX;
                }


            } else {
                // A plain comma list is read by its count. Four parts are serial, device name,
                // shown room number and room number, with type VTO_PREFIX. Two parts are type then
                // serial, so B2,A1 gives type B2 and serial A1. Any other count clears both.
                String[] strings = deviceName.split(",");
                if (strings.length == 4) {
                    deviceName = strings[0];
                    DeviceAddHelper.getDeviceInfo().setDeviceName(strings[1]);
                    DeviceAddHelper.getDeviceInfo().setRoomNumShow(strings[2]);
                    DeviceAddHelper.getDeviceInfo().setRoomNum(strings[3]);
                    deviceType = DeviceAddHelper.VTO_PREFIX;
                } else if (strings.length == 2) {
                    deviceName = strings[1];
                    deviceType = strings[0];
                } else {
                    LogHelper.d("blue", "unknown scanString", null);
                    deviceType = "";
                    deviceName = "";
                }
            }
        } else if (deviceName.contains(";")) { // SN: and DT: fields separated by ';' inside enclosing characters
            // Same scheme with ';' and only SN and DT: {SN:A1;DT:B2} gives A1 and B2. The outer
            // two characters are always dropped.
            String inner = deviceName.substring(1, deviceName.length() - 1);
            deviceName = "";
            deviceType = "";
            String[] sArray = inner.split(";");
            for (String s : sArray) {
                if (s.contains("SN:")) {
                    deviceName = s.substring(s.indexOf("SN:") + 3, s.length());
                }
                if (s.contains("DT:")) {
                    deviceType = s.substring(s.indexOf("DT:") + 3, s.length());
                }
            }
        } else if (deviceName.contains(":")) {
            if (deviceName.contains("{")) {
                String inner = deviceName.substring(1, deviceName.length() - 1);
                String[] sArray = inner.split(":");
                deviceName = sArray[1];
                deviceType = sArray[1];
            } else { // serial:type
                // A1:B2 gives serial A1 and type B2, and anything after a second colon is ignored.
                // A1: splits into one element, so reading sArray[1] throws.
                String[] sArray = deviceName.split(":");
                deviceName = sArray[0];
                deviceType = sArray[1];
            }
        }
        // These three fields are always overwritten, so a rescan clears an earlier security code.
        // Name, room and channel fields change only when the string supplies them.
        DeviceAddHelper.getDeviceInfo().setDeviceType(deviceType);
        DeviceAddHelper.getDeviceInfo().setSn(deviceName);
        DeviceAddHelper.getDeviceInfo().setSecurityCode(securityCode);

        LogHelper.d("blue", "SN = " + deviceName, null);
        LogHelper.d("blue", "DT = " + deviceType, null);
        LogHelper.d("blue", "SC = " + securityCode, null);
    }


    /**
     * A device kind of -1 switches the view to its progress state without querying. Any other kind
     * goes on to the online check.
     */
    public void handleDevType() {
        LogHelper.d("blue", "handleDevType getDeviceModule = " + DeviceAddHelper.getDeviceInfo().getDeviceKind(), null);
        if (DeviceAddHelper.getDeviceInfo().getDeviceKind() == -1) {
            mView.get().hideProgressDialog();
            mView.get().showProgress();
        } else {
            checkOnlineStatus();
        }
    }

    /**
     * Only a cloud add of a doorbell-type device uses queryDeviceOnlineStatus. Every other case
     * uses queryDeviceOnline. Both answer on onlineHandler.
     */
    public void checkOnlineStatus() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddHelper.getDeviceInfo().isCloud(), null);
        if (DeviceAddHelper.getDeviceInfo().isCloud()) {
            if (DeviceAddHelper.getDeviceInfo().getDeviceType() != null && DeviceAddHelper.getDeviceInfo().isDoorbellType()) {
                LogHelper.d("blue", "type is cloud", null);
                model.queryDeviceOnlineStatus(onlineHandler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                model.queryDeviceOnline(onlineHandler);
            }
        } else {
            model.queryDeviceOnline(onlineHandler);
        }
    }

    /**
     * Answer to the online query. The wait dialog closes in every case. what 0 passes msg.obj,
     * which must be a String, to setP2pType and clears the input. Any other what goes to
     * showAddView.
     */
    Handler onlineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 0) {
                String data=(String)msg.obj;
                DeviceAddHelper.getDeviceInfo().setP2pType(data);
                mView.get().clearInput();
            } else {
                showAddView();
            }
        }
    };

    /**
     * Picks the view action from the stored device category. NVR dismisses the view, alarm box
     * shows the loading dialog, and camera and all other categories hide it.
     */
    private void showAddView() {
        if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_NVR) {

            mView.get().dismiss();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_ALARM_BOX) {
            mView.get().showLoadingDialog();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_CAMERA) {

            mView.get().hideLoadingDialog();
        } else {

            mView.get().hideLoadingDialog();
        }
    }

    /**
     * True when the model already knows a device with the serial currently held in the shared
     * info.
     */
    public boolean isDeviceAdded() {
        if (model.isDeviceExistBySn(DeviceAddHelper.getDeviceInfo().getSn())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true and shows a non-cancelable login prompt only when three things hold: a cloud
     * account is required, the stored type contains one of the listed model or prefix constants,
     * and no account name is set. Otherwise, including a null type, it returns false.
     */
    @Override
    public boolean isSupported() {
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            return false;
        }

        String eMail = ProviderHub.getUserProvider().getAccountName();
        if (DeviceAddHelper.getDeviceInfo().getDeviceType() != null && (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.DOORBELL_TYPE) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_L26) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_C26E) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_ADC2W) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DS11) || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.BELL_RING_TYPE)) && TextUtils.isEmpty(eMail)) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
            builder.setMessage(StringRes.add_device_only_account_unlogined_tips);
            builder.setCancelable(false)
                    .setPositiveButton(StringRes.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Prepares the client before routing to login. The version name is
                            // read from the package, with a fixed fallback if the lookup fails,
                            // and the stored login info is copied to the app provider.
                            String ids = ProviderHub.getAppProvider().getIds();
                            String pVersion;
                            try {
                                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                pVersion = info.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                pVersion = "2.60";
                            }
                            ProviderHub.getSaasProvider().initClient(ids, "phone", "", "", "", pVersion, 1);
                            String[] loginInfo = ProviderHub.getUserProvider().getLoginInfo();
                            // loginInfo must hold at least two entries, account first.
                            ProviderHub.getAppProvider().setLoginInfo(loginInfo[0], loginInfo[1]);
                            boolean iPad = ProviderHub.getCompatibleProvider().isPad();
                            // Tablets get the pad login screen, and phones get the regular one
                            // with from set to 11. greenChannel bypasses ARouter interceptors in
                            // both cases.
                            if (iPad) {
                                Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad");
                                route.greenChannel();
                                route.navigation(context);
                            } else {
                                Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                                route.withInt("from", 11);
                                route.greenChannel();
                                route.navigation(context);
                            }
                        }
                    })
                    .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                            // On cancel, the view goes back to scanning.
                            mView.get().showRetry();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }


    /**
     * Handles a scanned string. An empty string only shows a failure toast. Otherwise the importer
     * result is checked in order. Key -99 shows the string as the title and stops, and key 100
     * reports a successful import. Anything else, including -100, is parsed as a single device and
     * its serial is shown as a tip.
     */
    @Override
    public void setSource(String sn) {
        if (sn.equals("")) {
            mView.get().showToastInfo("Scan failed!", Toast.LENGTH_SHORT);
        } else {
            HashMap<Integer, List<Integer>> retMap = DeviceImporter.getInstance().importDevices(sn);
            if (retMap.containsKey(-99)) {
                mView.get().showTitle(sn);
                return;
            }
            if (retMap.containsKey(-100)) {
                parseScanResult(sn);
                mView.get().showTip(DeviceAddHelper.getDeviceInfo().getSn());
            } else if (retMap.containsKey(100)) {
                mView.get().showToastInfo(StringRes.import_device_card_success, 20000);
                mView.get().hideProgress();
            } else {
                parseScanResult(sn);
                mView.get().showTip(DeviceAddHelper.getDeviceInfo().getSn());
            }

        }


    }

    /**
     * Messages from the worker thread in handleIntent land here, on the looper of the thread that
     * created the presenter. 101 re-enables the button, 102 reports import success and 103 shows
     * msg.obj as the title. Other codes are ignored.
     */
    Handler importHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    mView.get().enableButton();
                    break;
                case 102:
                    mView.get().showToastInfo(StringRes.import_device_card_success, 20000);
                    mView.get().hideProgress();
                    break;
                case 103:
                    mView.get().showTitle((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Validates a typed serial and starts the add flow. Empty input and input shorter than 8
     * characters are rejected with a toast, so a 7-character ABC1234 never reaches the model.
     */
    @Override
    public void openLink(String sn, Context context) {
        LogHelper.d("blue", "handleSN", null);
        if (sn.length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return;
        }
        if (sn.length() < 8) {
            mView.get().showToastInfo(StringRes.device_sn_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        // The serial is stored before branching, because isDeviceAdded and the later queries read
        // it from the shared info.
        DeviceAddHelper.getDeviceInfo().setSn(sn);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        String eMail = ProviderHub.getUserProvider().getAccountName();
        if (!TextUtils.isEmpty(eMail)) {  // 判断账号是否登录,登录了才走云添加在线流程
            SharedPreferences sp = this.context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
            String isFirstSelectCountry = sp.getString("isFirstSelectCountry", "");

            // A cloud support value of 0 forces the local path even when logged in. The device is
            // marked non-cloud and, unless the model already has it, passed to handleDevType.
            if (DeviceAddHelper.getDeviceInfo().getCloudSupport() == 0) {
                LogHelper.d("blue", "go local", null);
                DeviceAddHelper.getDeviceInfo().setCloud(false);
                if (isDeviceAdded()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                } else {
                    handleDevType();
                }

            } else {
                // 云添加
                LogHelper.d("blue", "go cloud checkSNBind", null);
                DeviceAddHelper.getDeviceInfo().setCloud(true);
                // The reply arrives asynchronously on checkSnHandler, and the wait dialog stays
                // open until that handler decides.
                model.queryBindStatus(sn, checkSnHandler);
            }

        } else {
            // 如果走到这儿，那么手机就是未登录了，使用本地进行添加,此种情况下，就只能加本地设备
            LogHelper.d("blue", "go local", null);
            DeviceAddHelper.getDeviceInfo().setCloud(false);
            if (isDeviceAdded()) {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            } else {
                handleDevType();
            }
        }

    }

    /**
     * Decodes a QR code from a gallery image. The wait dialog opens on the calling thread, and the
     * MediaStore lookup, decode and import run on a new thread.
     */
    @Override
    public void handleIntent(Intent data) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imagePath = "";
                String result = "";

                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the content URI to a file path through the DATA column. If the cursor
                // is null or empty, or lacks the column, imagePath stays empty. The decode then
                // returns null and the decode error toast is shown.
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(proj[0]);
                            if (column_index >= 0) {
                                imagePath = cursor.getString(column_index);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                Result qrCode = decodeImageFile(imagePath);
                if (qrCode == null) {
                    result = null;
                } else {
                    result = qrCode.getText();
                }
                mView.get().hideProgressDialog();
                if (result != null) {
                    // Import outcome: key -99 schedules a title update after 200 ms, and key -11
                    // shows an error and re-enables the button after 2000 ms. Empty lists at keys
                    // 0 and -1 mean a wrong list. Anything else is success.
                    HashMap<Integer, List<Integer>> retMap = DeviceImporter.getInstance().importDevices(result);
                    if (retMap.containsKey(-99)) {
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = result;
                        importHandler.sendMessageDelayed(msg, 200);
                        return;
                    }
                    if (retMap.containsKey(-11)) {
                        mView.get().showToastInfo(StringRes.capture_module_error, Toast.LENGTH_SHORT);
                        Message msg = new Message();
                        msg.what = 101;
                        importHandler.sendMessageDelayed(msg, 2000);
                        return;
                    }
                    List exists = retMap.get(0);
                    List fails = retMap.get(-1);
                    if (exists.isEmpty() && fails.isEmpty()) {
                        LogHelper.i("info", "empty", null);
                        mView.get().showToastInfo(StringRes.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                        Message msg = new Message();
                        msg.what = 101;
                        importHandler.sendMessageDelayed(msg, 2000);
                        return;
                    }
                    // Success is shown from the worker thread, and message 102 then runs the
                    // success toast and hideProgress on the handler's thread.
                    mView.get().showSuccess();
                    Message msg = new Message();
                    msg.what = 102;
                    msg.obj = result;
                    importHandler.sendMessage(msg);

                } else {
                    mView.get().showToastInfo(StringRes.decode_qr_error, Toast.LENGTH_SHORT);
                }


            }
        }).start();
    }
}
