/*
 * Runs the detail step of adding a device: it checks the form fields the view exposes, then either
 * adds the device through the cloud or logs in to it locally and stores it. All state about the
 * device being added is read from and written to the shared object returned by
 * DeviceAddHelper.getDeviceInfo(), so submitResult, setVisible and loadResult all depend on what
 * earlier steps put there. Cloud work goes through DeviceAddDispatcher and DoorInitDispatcher,
 * whose outcomes come back as message codes to resultHandler and progressHandler. A local add logs
 * in on a worker thread and hands a bundle to one of the view's state methods. A bundle can also
 * be held in pendingBundle and replayed when request 306 returns to onActivityResult.
 */
package app.adddevice.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.DeviceAddDispatcher;
import com.mm.android.deviceaddbase.dispatcher.DeviceTimeSyncer;
import com.mm.android.deviceaddbase.dispatcher.DoorInitDispatcher;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.db.AlarmPartDao;

import device.setup.contract.DeviceDetailView;
import device.setup.contract.ResultPresenter;
import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.provider3.ProviderHub;
import app.ids.main.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T is the view the presenter drives and M the repository type, but the constructor always assigns
 * a DeviceAddHelper cast to M, so any other M fails only when model is used as that type.
 */
public class DeviceDetailPresenter<T extends DeviceDetailView, M extends DeviceAddRepository> extends BasePresenter<T> implements ResultPresenter {
    /**
     * Repository used for the name-uniqueness check, for building the Device from form fields and
     * for storing it once login succeeds.
     */
    M model;
    private Context         context;
    /**
     * Bundle held back for onActivityResult to replay when request 306 returns; it starts empty
     * and is replaced whenever a doorbell preview is deferred.
     */
    private Bundle pendingBundle = new Bundle();
    /**
     * Selects which view method replays pendingBundle on request 306 (0 applyState, 2 updateState,
     * 3 loadState, 4 initState, 5 saveState); -1 and any other value replay nothing. Within this
     * class only the doorbell preview path assigns it, with 3.
     */
    private int    pendingType   = -1;
    /**
     * Receives outcome codes from DeviceAddDispatcher. Because every code first hides the progress
     * dialog, the dialog shown by startCloudAdd is closed whatever the result; codes not listed
     * below only close it.
     */
    Handler   resultHandler   = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                // Codes 700 to 708 report why the cloud check or bind failed; 702 and 703 carry
                // their own message text as a String in msg.obj.
                case 700:
                    mView.get().showToastInfo(StringRes.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                    break;
                case 701:
                    mView.get().showToastInfo(StringRes.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                    break;
                case 702:
                    new CommonAlertDialog.Builder(context)
                            .setMessage((String) msg.obj).setPositiveButton(StringRes.common_confirm, null).show();
                    break;
                case 703:
                    mView.get().showToastInfo((String) msg.obj, Toast.LENGTH_SHORT);
                    break;
                case 704:
                    mView.get().showToastInfo(StringRes.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                    break;
                case 705:
                    mView.get().showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
                    break;
                case 706:
                    mView.get().showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                    break;
                case 708:
                    mView.get().showToastInfo(StringRes.bind_device_failed, Toast.LENGTH_SHORT);
                    break;
                // The first argument is the error code and the second the remaining attempts,
                // which is the same pair addDeviceLocal passes after a failed local login.
                case 709:
                    mView.get().setRange(msg.arg1, msg.arg2);
                    break;

                case 13045:
                    mView.get().showToastInfo(StringRes.device_in_black_list, Toast.LENGTH_SHORT);
                    break;
                case 13046:
                    mView.get().showToastInfo(StringRes.device_type_in_black_list, Toast.LENGTH_SHORT);
                    break;
                // Cloud path gave up, so the add falls back to the local flow; with forceMode 1
                // the user is first told the device can only be added locally.
                case 800:
                    LogHelper.d("blue", "go local add with cloud failed", null);
                    if (DeviceAddHelper.getDeviceInfo().getForceMode() == 1) {
                        mView.get().showToastInfo(StringRes.device_add_only_to_local);
                    }
                    startLocalAdd();
                    break;
                case 803:
                    mView.get().showDevice((DeviceEntity) msg.obj);
                    break;
                // Cloud add succeeded, so a cloud preview bundle is built for the SN typed in the
                // form. For example, 1 channel gives a single window and 4 channels a split view.
                // A catalog containing "Doorbell" goes to loadState, and outside compatible mode
                // the bundle is also kept as pendingType 3 so request 306 can replay it; other
                // devices go to restoreState.
                case 801:
                    Bundle data = new Bundle();
                    data.putString("previewType", "cloud");
                    data.putString("deviceSN", mView.get().getUserName());
                    data.putBoolean("play_show_settings", false);
                    data.putBoolean("play_show_none", true);
                    if (((DeviceEntity) msg.obj).getChannelCount() <= 1) {
                        data.putBoolean("play_with_single_window", true);
                    } else {
                        data.putBoolean("play_with_single_window", false);
                    }
                    if (addDispatcher.getDeviceAddInfo().getCatalog() != null && addDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell")) {
                        if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                            mView.get().loadState(data);
                        } else {
                            pendingType = 3;
                            pendingBundle = data;
                            mView.get().loadState(pendingBundle);
                        }
                    } else {
                        mView.get().restoreState(data);
                    }
                    break;
                case 802:
                    mView.get().clearInput();
                    break;
                case 901:
                    mView.get().showToastInfo(StringRes.mobile_common_bec_user_account_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * Receives the outcome of cloudDispatcher.initDoorDevice started by cancelResult: what 1 is
     * success, what -1 is failure carrying an Integer error code in msg.obj.
     */
    Handler   progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    mView.get().showOffset(-1);
                    // msg.obj must be an Integer here; anything else throws on the cast. Only
                    // codes 220 and 199 reach setRange, with -1 as the second argument because no
                    // attempt count comes with them.
                    int deviceAddError = ((Integer) msg.obj).intValue();
                    if (deviceAddError == 220 || deviceAddError == 199) {
                        mView.get().setRange(deviceAddError, -1);
                    }
                    break;
                case 1:
                    mView.get().showOffset(1);
                    break;
            }
        }
    };
    /**
     * Given to DeviceTimeSyncer; it adds no handling of its own, so every message it gets is
     * dropped.
     */
    Handler   localHandler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * handleMustLogin runs on addDeviceLocal's worker thread and posts what 11 here, so
     * startCloudAdd runs on this handler's looper thread instead; a forceMode of 0 first warns
     * that only a cloud add is possible.
     */
    Handler   cloudAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                if (DeviceAddHelper.getDeviceInfo().getForceMode() == 0) {
                    mView.get().showToastInfo(StringRes.device_add_only_to_cloud);
                }
                startCloudAdd();
            }
        }
    };
    private DeviceAddDispatcher addDispatcher;
    private DoorInitDispatcher  cloudDispatcher;
    private DeviceTimeSyncer    localDispatcher;

    /**
     * The handlers are field initializers, so they exist before the dispatchers receive them here.
     * Each one is made with the no-argument Handler constructor, which binds to the current
     * thread's Looper, so the presenter must be built on a thread that has one.
     */
    public DeviceDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        addDispatcher = new DeviceAddDispatcher(resultHandler, context);
        cloudDispatcher = new DoorInitDispatcher(progressHandler);
        localDispatcher = new DeviceTimeSyncer(localHandler);
        model = (M) new DeviceAddHelper();
        LogHelper.d("blue", "DeviceDetailPresenter Info = " + DeviceAddHelper.getDeviceInfo().toString(), null);
    }

    /**
     * Limits the note field, which is sent on as the password, to 32 UTF-8 bytes rather than 32
     * characters: 32 ASCII characters pass, but 11 three-byte characters make 33 bytes and fail.
     * An encoding failure also counts as too long.
     */
    private boolean checkNoteLength() {
        try {
            if (mView.get().getNote().getBytes("utf-8").length > 32) {
                return false;
            } else {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Returns true when the device type requires the cloud login flow and that flow has been handled here.
    private boolean handleMustLogin() {
        // Fallback target model, used when a matched type fits none of the branches below.
        String targetModel = DeviceAddHelper.MODEL_DB11;
        String deviceTypes = getDeviceTypes();
        LogHelper.d("blue", "handleMustLogin" + deviceTypes, null);
        // Types are matched by substring, so a type string containing a prefix anywhere enters
        // this flow.
        if (deviceTypes.contains(DeviceAddHelper.PREFIX_L26)
                || deviceTypes.contains(DeviceAddHelper.PREFIX_C26)
                || deviceTypes.contains(DeviceAddHelper.DOORBELL_TYPE)
                || deviceTypes.contains(DeviceAddHelper.BELL_RING_TYPE)) {

            // Without a cloud account this flow cannot proceed; returning true still tells the
            // caller the add was handled, so the local add stops here.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                mView.get().showToastInfo(StringRes.door_us_db_tips, Toast.LENGTH_SHORT);
                return true;
            }
            // Branch order sets priority: a type that contains both a doorbell marker and the L26
            // prefix is mapped to MODEL_DB11.
            if (deviceTypes.contains(DeviceAddHelper.DOORBELL_TYPE)
                    || deviceTypes.contains(DeviceAddHelper.BELL_RING_TYPE)) {
                targetModel = DeviceAddHelper.MODEL_DB11;
            } else if (deviceTypes.contains(DeviceAddHelper.PREFIX_L26)
                    || deviceTypes.contains(DeviceAddHelper.MODEL_IPC_L26)) {
                targetModel = DeviceAddHelper.PREFIX_L26;
            } else if (deviceTypes.contains(DeviceAddHelper.MODEL_ADC2W)
                    || deviceTypes.contains(DeviceAddHelper.PREFIX_C26)
                    || deviceTypes.contains(DeviceAddHelper.MODEL_IPC_C26E)) {
                targetModel = DeviceAddHelper.PREFIX_C26;
            }
            // A non-empty user name from the user provider is taken to mean an account is signed
            // in.
            if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserName())) {
                // In ADD_MODE_THREE the user only gets a tip for entry modes 101 and 102; the
                // device type is left unchanged and no cloud add starts.
                if (this.getAddType() == DeviceAddHelper.ADD_MODE_THREE) {
                    if (this.getEntryMode() == 101) {
                        mView.get().showToastInfo(StringRes.add_device_only_sn_tips, Toast.LENGTH_SHORT);
                    } else if (this.getEntryMode() == 102) {
                        mView.get().showToastInfo(StringRes.add_device_only_p2p_way_logined_tips, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Tells the user when the entered type differs from the target, then
                    // overwrites the type and queues the cloud add through cloudAddHandler.
                    if (!DeviceAddHelper.getDeviceInfo().getDeviceType().contains(targetModel)) {
                        mView.get().showStatus(StringRes.add_device_type_error_logined_tips);
                    }
                    DeviceAddHelper.getDeviceInfo().setDeviceType(targetModel);
                    cloudAddHandler.obtainMessage(11).sendToTarget();
                }
            } else {
                // With no account signed in, the view is only moved to a level: 0 for entry mode
                // 102 in ADD_MODE_THREE, 1 when the stored type already names a supported model, 2
                // otherwise.
                if (this.getAddType() == DeviceAddHelper.ADD_MODE_THREE) {
                    if (this.getEntryMode() == 101) {
                        mView.get().showToastInfo(StringRes.add_device_only_sn_tips, Toast.LENGTH_SHORT);
                    } else if (this.getEntryMode() == 102) {
                        mView.get().showLevel(0);
                    }
                } else {
                    if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.DOORBELL_TYPE)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DS11)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.BELL_RING_TYPE)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26)) {
                        mView.get().showLevel(1);
                    } else {
                        // Only level 2 rewrites the stored device type to the target model.
                        mView.get().showLevel(2);
                        DeviceAddHelper.getDeviceInfo().setDeviceType(targetModel);
                    }
                }
            }
            // Every matched type returns true whichever branch ran, so addDeviceLocal stops before
            // storing the device.
            return true;
        }
        return false;
    }

    /**
     * Builds the cloud entity from the form (SN from getUserName, credentials from getChannelName
     * and getNote) and starts the device check for that SN; the outcome arrives as a code on
     * resultHandler, which closes the dialog opened here.
     */
    private void startCloudAdd() {
        if (this.checkCloudAddInput()) {
            LogHelper.d("blue", "go cloud add", null);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            addDispatcher.buildDeviceEntity(mView.get().getUserName(), mView.get().getChannelName(),
                    mView.get().getNote(), mView.get().getDeviceName(), 1, 1);
            addDispatcher.startDeviceCheck(mView.get().getUserName());
        }
    }

    /**
     * Both checks must pass; the room check only matters for cloud-bound devices. The local add is
     * started with fromCloud false, so entry mode 102 goes through handleMustLogin after login.
     */
    private void startLocalAdd() {
        if (this.checkLocalAddInput() && this.checkRoomSet()) {
            LogHelper.d("blue", "go local add", null);
            this.addDeviceLocal(false);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false, so the
     * user sees one problem at a time.
     */
    private boolean checkLocalAddInput() {
        if (mView.get().getDeviceName().length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getDeviceName())) {
            mView.get().showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        // The 80 limit counts UTF-16 chars, not bytes as the note check does.
        if (mView.get().getDeviceName().length() > 80) {
            mView.get().showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }
        // Names must be unique within the current device kind.
        if (model.isNameExist(mView.get().getDeviceName(), getAddWay())) {
            mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            return false;
        }

        // In ADD_MODE_THREE the description field holds the port, which must parse to 1 to 65535:
        // "0" and "70000" fail the range test and "abc" fails parsing, all with the same toast.
        if (getAddType() == DeviceAddHelper.ADD_MODE_THREE) {
            if (mView.get().getDescription().length() == 0) {
                mView.get().showToastInfo(StringRes.dev_msg_port_null, Toast.LENGTH_SHORT);
                return false;
            }
            try {
                int port = Integer.parseInt(mView.get().getDescription());
                if (port > 65535 || port <= 0) {
                    mView.get().showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mView.get().showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                return false;
            }
        }
        // ADD_MODE_FOUR_UNUSED identifies the device by the SN typed into the user-name field;
        // every other mode needs an address.
        if (getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
            if (mView.get().getUserName().length() == 0) {
                mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (mView.get().getAddress().length() == 0) {
                mView.get().showToastInfo(StringRes.dev_msg_ip_null, Toast.LENGTH_SHORT);
                return false;
            }
        }
        if (getAddType() == DeviceAddHelper.ADD_MODE_THREE
                || getAddType() == DeviceAddHelper.ADD_MODE_ONE
                || getAddType() == DeviceAddHelper.ADD_MODE_TWO) {
            // Duplicates are found by address and port; an empty port is looked up as 37777 and a
            // device kind of -1 as kind 0.
            if (DeviceManager.instance().isDevExist(mView.get().getAddress(), "".equals(mView.get().getDescription()) ? "37777"
                    : mView.get().getDescription(), getAddWay() == -1 ? 0 : getAddWay())) {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
                if (DeviceManager.instance().isDevExistBySN(mView.get().getUserName())) {
                    mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }
        // The channel-name field is the login user name; addDeviceLocal passes it to buildDevice
        // as such.
        if (mView.get().getChannelName().length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getChannelName())) {
            mView.get().showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        // The note is the login password, so the note length failure shows the password-invalid
        // toast.
        if (!this.checkNoteLength()) {
            mView.get().showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same name rules as the local check, but with no uniqueness, port or address tests; the SN is
     * required because the cloud check is keyed on it.
     */
    private boolean checkCloudAddInput() {
        if (mView.get().getDeviceName().length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getDeviceName())) {
            mView.get().showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceName().length() > 80) {
            mView.get().showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getUserName().length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getChannelName().length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getChannelName())) {
            mView.get().showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (!this.checkNoteLength()) {
            mView.get().showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Only a cloud-bound device needs a room number already present in the device info; every
     * other case passes.
     */
    private boolean checkRoomSet() {
        if (isCloudBound()) {
            if (TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getRoomNum())) {
                mView.get().showToastInfo(StringRes.device_add_detail_room_not_get, Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        }
        return true;
    }

    public String getCloudSn() {
        return DeviceAddHelper.getDeviceInfo().getSn();
    }

    /**
     * Chooses cloud or local add. With an account signed in, a cloud add needs forceMode 1 or
     * entry mode 102, plus all of these: ADD_MODE_FOUR_UNUSED, a device kind other than 2, 3 or 4,
     * no cloud or local binding, no door type and preview disabled. Anything else goes local.
     */
    @Override
    public void loadResult() {
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", null);
        String userName = ProviderHub.getUserProvider().getUserName();
        context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE)
                .getString("isFirstSelectCountry", "");

        if (!TextUtils.isEmpty(userName)) {
            int forceMode = DeviceAddHelper.getDeviceInfo().getForceMode();
            LogHelper.d("blue", "forceMode = " + forceMode, null);
            if (forceMode == 1 || getEntryMode() == 102) {
                if ((!TextUtils.isEmpty(userName))
                        && getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED
                        && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 2
                        && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 3
                        && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 4
                        && !(this.isCloudBound())
                        && !(this.isLocalBound())
                        && !(getDeviceTypes().contains(DeviceAddHelper.DOOR_DEVICES_TYPE))
                        && !isPreviewEnabled()) {
                    this.startCloudAdd();
                } else {
                    LogHelper.d("blue", "but way or type no", null);
                    this.startLocalAdd();
                }
            } else {
                this.startLocalAdd();
            }
        } else {
            // userName is empty in this branch, so the first test is false and this branch always
            // runs startLocalAdd.
            if ((!TextUtils.isEmpty(userName))
                    && getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED
                    && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 2
                    && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 3
                    && DeviceAddHelper.getDeviceInfo().getDeviceKind() != 4
                    && !(this.isCloudBound())
                    && !(this.isLocalBound())
                    && !(getDeviceTypes().contains(DeviceAddHelper.DOOR_DEVICES_TYPE))
                    && !isPreviewEnabled()) {
                this.startCloudAdd();
            } else {
                this.startLocalAdd();
            }
        }
    }

    @Override
    public String getText() {
        return DeviceAddHelper.getDeviceInfo().getRoomNum();
    }

    public int getAddType() {
        return DeviceAddHelper.getDeviceInfo().getAddMode();
    }

    /**
     * Returns the device kind (1 single channel, 2 and 3 alarm box, 4 bind, per addDeviceLocal),
     * not the stored add way; that one is read by getEntryMode.
     */
    public int getAddWay() {
        return DeviceAddHelper.getDeviceInfo().getDeviceKind();
    }

    /**
     * The p2p code is kept in the device info's ip field.
     */
    public String getP2pCode() {
        return DeviceAddHelper.getDeviceInfo().getIp();
    }

    /**
     * Derives the add mode from the entry mode: 100 gives ADD_MODE_FOUR_UNUSED and 101 gives
     * ADD_MODE_THREE. 102 gives ADD_MODE_FOUR_UNUSED for device kind 2 or 3 or a doorbell, L26 or
     * C26 type, and ADD_MODE_THREE otherwise. Any other entry mode leaves the add mode as it was.
     */
    @Override
    public void submitResult() {
        if (getEntryMode() == 100) {
            DeviceAddHelper.getDeviceInfo().setAddMode(DeviceAddHelper.ADD_MODE_FOUR_UNUSED);
        } else if (getEntryMode() == 101) {
            DeviceAddHelper.getDeviceInfo().setAddMode(DeviceAddHelper.ADD_MODE_THREE);
        } else if (getEntryMode() == 102) {
            if (getAddWay() == 2
                    || getAddWay() == 3
                    || getDeviceTypes().contains(DeviceAddHelper.PREFIX_L26)
                    || getDeviceTypes().contains(DeviceAddHelper.PREFIX_C26)
                    || getDeviceTypes().contains(DeviceAddHelper.BELL_RING_TYPE)
                    || getDeviceTypes().contains(DeviceAddHelper.DOORBELL_TYPE)) {
                DeviceAddHelper.getDeviceInfo().setAddMode(DeviceAddHelper.ADD_MODE_FOUR_UNUSED);
            } else {
                DeviceAddHelper.getDeviceInfo().setAddMode(DeviceAddHelper.ADD_MODE_THREE);
            }
        }
    }

    public boolean isPreviewEnabled() {
        return DeviceAddHelper.getDeviceInfo().isPreviewEnabled();
    }

    /**
     * Both binding checks need a non-empty bind account; bind type 1 means local and 0 means
     * cloud, and any other bind type counts as neither.
     */
    public boolean isLocalBound() {
        return (!TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getBindAccount())
                && (DeviceAddHelper.getDeviceInfo().getBindType() == 1));
    }

    public boolean isCloudBound() {
        return (!TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getBindAccount())
                && (DeviceAddHelper.getDeviceInfo().getBindType() == 0));
    }

    /**
     * The stored password is returned as is, with empty used when it is null.
     */
    public String getPassword() {
        if (TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getPassword())) {
            return "";
        } else {
            return DeviceAddHelper.getDeviceInfo().getPassword();
        }
    }

    /**
     * Prefills the form with "admin" when no user name is stored.
     */
    public String getUsername() {
        if (TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getUserName())) {
            return "admin";
        } else {
            return DeviceAddHelper.getDeviceInfo().getUserName();
        }
    }

    /**
     * Null becomes "" so the many contains checks in this class never run on null.
     */
    public String getDeviceTypes() {
        return DeviceAddHelper.getDeviceInfo().getDeviceType() == null ? "" : DeviceAddHelper.getDeviceInfo().getDeviceType();
    }

    /**
     * showDelay gets 0 for entry modes other than 100; for entry mode 100 it gets 1 without a
     * security code and 2 with one.
     */
    @Override
    public void startResult() {
        if (getEntryMode() == 100) {
            mView.get().showDelay(TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getSecurityCode()) ? 1 : 2);
        } else {
            mView.get().showDelay(0);
        }
    }

    /**
     * Only cloud-bound devices are initialised; showOffset(2) marks the work as in progress until
     * progressHandler reports 1 or -1.
     */
    @Override
    public void cancelResult() {
        if (isCloudBound()) {
            mView.get().showOffset(2);
            cloudDispatcher.initDoorDevice();
        }
    }

    /**
     * Logs in and stores the device on a new thread because the login call blocks. The view
     * getters and view calls below therefore run off the main thread, and every path ends by
     * closing the dialog opened here.
     */
    private void addDeviceLocal(final boolean fromCloud) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Thread addLocalThread = new Thread() {
            @Override
            public void run() {
                String deviceName = mView.get().getDeviceName();
                String address, port;
                // An SN add logs in by the upper-cased SN on port 37777; other modes use the
                // upper-cased address and the typed port.
                if (getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
                    address = mView.get().getUserName().toUpperCase(Locale.US);
                    port = "37777";
                } else {
                    address = mView.get().getAddress().toUpperCase(Locale.US);
                    port = mView.get().getDescription();
                }
                LogHelper.d("blue", "port = " + port, null);

                String userName = mView.get().getChannelName();
                String password = mView.get().getNote();
                String serialNo = mView.get().getSerialNo();
                Device device = model.buildDevice(deviceName, address, port, userName, password, serialNo);
                // The cache entry is keyed by the database id, or by the SN in SN mode. It is set
                // only for the duration of the login call and removed right after, whatever the
                // outcome.
                String loginDeviceId = String.valueOf(device.getId());
                if (getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
                    loginDeviceId = address;
                }
                DeviceAddInfoCache.newInstance().setDevicAddInfo(loginDeviceId, true);
                LogHelper.d("blue", "start add device local", null);
                LoginHandle handleHolder = LoginModule.instance().getLoginHandle(device);
                LogHelper.d("blue", "device local get handle over", null);
                DeviceAddInfoCache.newInstance().removeDeviceAddInfo(loginDeviceId);
                // A handle of 0 means the login failed; the error code and remaining attempts go
                // to the view and nothing is stored.
                if (handleHolder.handle == 0) {
                    mView.get().hideProgressDialog();
                    mView.get().setRange(handleHolder.errorCode, handleHolder.leftLogTimes);
                } else {
                    int handle = 0;
                    // A DVR type of 60 forces preview type 0 on the device before it is stored.
                    if (handleHolder.dvrType == 60) {
                        device.setPreviewType(0);
                    }
                    if (!fromCloud) {
                        // For entry mode 102, handleMustLogin may redirect the add to the cloud or
                        // only update the view; when it returns true the device logged in here is
                        // not stored.
                        if ((getEntryMode() == 102) && handleMustLogin()) {
                            mView.get().hideProgressDialog();
                            return;
                        }
                    }
                    // Each device kind has its own store call and view method; each calls
                    // updateLoginMode right after storing, and builds its bundle afterwards.
                    if (1 == DeviceAddHelper.getDeviceInfo().getDeviceKind()) {
                        Bundle data = new Bundle();
                        handle = model.addSingleChannelDevice(device);
                        updateLoginMode(handle, device.getType());
                        data.putInt("gIds", handle);
                        data.putBoolean("play_show_settings", false);
                        data.putBoolean("play_show_none", true);
                        if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                            data.putSerializable("seria_param", 5);
                            mView.get().updateState(data);
                        } else {
                            mView.get().updateState(data);
                        }
                    } else if (2 == DeviceAddHelper.getDeviceInfo().getDeviceKind() || 3 == DeviceAddHelper.getDeviceInfo().getDeviceKind()) {
                        handle = model.addDevice(device);
                        updateLoginMode(handle, device.getType());
                        // Kinds 2 and 3 assume buildDevice returned an AlarmBoxDevice; their parts
                        // are read over the open login, saved only if any were found, and the
                        // device clock is synced.
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(context, handleHolder, (AlarmBoxDevice) device);
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().insertAlarmParts(parts);
                        }
                        localDispatcher.syncNtpTime(handleHolder);
                        Bundle data = new Bundle();
                        data.putSerializable("alarmBoxInfo", device);
                        data.putBoolean("play_show_settings", false);
                        data.putBoolean("play_show_none", true);
                        if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                            data.putInt("box_id", device.getId());
                            data.putSerializable("seria_param", 6);
                            mView.get().initState(data);
                        } else {
                            mView.get().initState(data);
                        }
                    } else if (4 == DeviceAddHelper.getDeviceInfo().getDeviceKind()) {
                        handle = model.bindDevice(device, context, handleHolder);
                        updateLoginMode(handle, device.getType());
                        Bundle data = new Bundle();
                        data.putSerializable("device", device);
                        mView.get().saveState(data);
                    } else {
                        // Any other kind is stored with its channel list; play_with_single_window
                        // is only set for 0 or 1 channel, e.g. 1 channel sets it true while 8
                        // channels leave it unset.
                        handle = model.addDeviceWithLogin(device, context, handleHolder);
                        updateLoginMode(handle, device.getType());
                        ArrayList<Integer> gIds = model.getChannelList(handle);
                        Bundle data = new Bundle();
                        if (gIds.size() <= 1) {
                            data.putBoolean("play_with_single_window", true);
                        }
                        data.putIntegerArrayList("gIds", gIds);
                        data.putBoolean("play_show_settings", false);
                        data.putBoolean("play_show_none", true);
                        if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                            data.putSerializable("seria_param", 0);
                            mView.get().applyState(data);
                        } else {
                            mView.get().applyState(data);
                        }
                    }
                    mView.get().hideProgressDialog();
                }
            }
        };
        addLocalThread.start();
    }

    public int getEntryMode() {
        // Returns the stored add way, which the rest of the class compares against 100, 101 and
        // 102.
        return DeviceAddHelper.getDeviceInfo().getAddWay();
    }

    /**
     * The title is hidden for entry mode 100, for entry mode 102 with kind 2 or 3, for doorbell,
     * L26 and C26 types, and for entry mode 101 with kind 1. For that last pair the port row is
     * shown as ADD_MODE_FOUR instead of the stored add mode.
     */
    @Override
    public void setVisible(boolean p2p) {
        if (this.getEntryMode() == 100
                || (getEntryMode() == 102 && (getAddWay() == 2 || getAddWay() == 3))
                || getDeviceTypes().contains(DeviceAddHelper.PREFIX_L26)
                || getDeviceTypes().contains(DeviceAddHelper.PREFIX_C26)
                || getDeviceTypes().contains(DeviceAddHelper.BELL_RING_TYPE)
                || getDeviceTypes().contains(DeviceAddHelper.DOORBELL_TYPE)
                || (getEntryMode() == 101 && getAddWay() == 1)) {
            mView.get().setTitleVisible(false);
        } else {
            mView.get().setTitleVisible(true);
        }
        if ((getEntryMode() == 101) && (getAddWay() == 1)) {
            mView.get().showPort(DeviceAddHelper.ADD_MODE_FOUR);
        } else {
            mView.get().showPort(getAddType());
        }
        // Item 0 is prefilled with the SN and item 1 with the p2p code; modes one and two show
        // item 2 empty.
        if (getAddType() == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
            mView.get().showItem(0, getCloudSn() != null ? getCloudSn() : "");
        } else if (getAddType() == DeviceAddHelper.ADD_MODE_THREE) {
            mView.get().showItem(1, getP2pCode() != null ? getP2pCode() : "");
        } else if (getAddType() == DeviceAddHelper.ADD_MODE_ONE || getAddType() == DeviceAddHelper.ADD_MODE_TWO) {
            mView.get().showItem(2, "");
        }
        // Stored credentials are only prefilled when p2p is false.
        if (p2p == false) {
            mView.get().showCredentials(getUsername(), getPassword());
        }
        // A visibility of 0 equals View.VISIBLE, so the channel row shows only for cloud-bound
        // devices; saving is enabled only for locally bound ones.
        mView.get().showChannel(isCloudBound() ? 0 : View.GONE);
        mView.get().setSaveEnabled(isLocalBound());

        if (getDeviceTypes() != null && getDeviceTypes().contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
            mView.get().showIndex(View.GONE);
        }
        // The count row is visible only for entry mode 100 and only when preview is enabled or the
        // type is an alarm host.
        mView.get().showCount((isPreviewEnabled() || getDeviceTypes().contains(DeviceAddHelper.ALARM_HOST_TYPE))
                && getEntryMode() == 100 ? View.VISIBLE : View.GONE);
        mView.get().setVisible(DeviceAddHelper.getDeviceInfo().isCloudAdd());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 156 leads to the same preview routing as resultHandler code 801, but only when
        // the result asks for a time-zone preview; the entity must be present in the extras or the
        // channel-count read throws.
        if (requestCode == 156 && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("timeZonePreview", false)) {
            Bundle bundle = new Bundle();
            DeviceEntity entity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", mView.get().getUserName());
            bundle.putBoolean("play_show_settings", false);
            bundle.putBoolean("play_show_none", true);
            if (entity.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            } else {
                bundle.putBoolean("play_with_single_window", false);
            }
            if (addDispatcher.getDeviceAddInfo().getCatalog() != null
                    && addDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell")) {
                if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                    mView.get().loadState(bundle);
                } else {
                    pendingType = 3;
                    pendingBundle = bundle;
                    mView.get().loadState(bundle);
                }
            } else {
                mView.get().restoreState(bundle);
            }
        }

        // Request 306 replays whatever bundle is pending. pendingType is not cleared, so a later
        // 306 result replays the same bundle again.
        if (requestCode == 306) {
            if (pendingType == 0) {
                mView.get().applyState(pendingBundle);
            }
            if (pendingType == 2) {
                mView.get().updateState(pendingBundle);
            }
            if (pendingType == 3) {
                mView.get().loadState(pendingBundle);
            }
            if (pendingType == 4) {
                mView.get().initState(pendingBundle);
            }
            if (pendingType == 5) {
                mView.get().saveState(pendingBundle);
            }
        }

    }

    /**
     * Same preview routing as code 801, reading the entity from the given bundle; a bundle without
     * "deviceEntity" throws on the channel-count read.
     */
    @Override
    public void restoreState(Bundle data) {
        Bundle bundle = new Bundle();
        DeviceEntity entity = (DeviceEntity) data.getSerializable("deviceEntity");
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", mView.get().getUserName());
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        if (entity.getChannelCount() <= 1) {
            bundle.putBoolean("play_with_single_window", true);
        } else {
            bundle.putBoolean("play_with_single_window", false);
        }
        if (addDispatcher.getDeviceAddInfo().getCatalog() != null && addDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell")) {
            if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
                mView.get().loadState(bundle);
            } else {
                pendingType = 3;
                pendingBundle = bundle;
                mView.get().loadState(pendingBundle);
            }
        } else {
            mView.get().restoreState(bundle);
        }
    }

    /**
     * Skipped while the add info cache is in safe mode. Otherwise the stored login mode and the
     * login-mode cache both get the common login type, keyed by the int the model returned from
     * its add call, widened to long.
     */
    private void updateLoginMode(long handleId, int loginType) {
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(handleId, loginType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(handleId, LoginModule.LOGIN_COMMON_TYPE);
        }
    }
}
