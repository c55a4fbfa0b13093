/*
 * Drives a cloud on/off setting for a channel that supports header or human detection. saveToggle
 * checks whether the single current channel has either ability, selects a view channel to match
 * and, if it does, reads the current state through the model. applyToggle writes a new on/off
 * value on a background thread through the SaaS provider. Both paths return results through the
 * shared handler field, which each call replaces, and both end in setCloudEnabled on the view.
 * getAbilityName picks which of the two switch names is read or written.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.CloudDeviceView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ToggleSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AbilityModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AbilityModelImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *物联人体监测和物联头肩检测
 */
public class AbilityDetectPresenter<T extends CloudDeviceView, F extends AbilityModel> extends BasePresenter<T> implements ToggleSettingPresenter {
    private F model = (F) new AbilityModelImpl();
    /**
     * Reassigned by every queryAbilityStatus and applyToggle call, so it holds only the handler of
     * the latest request.
     */
    LCBusinessHandler handler;
    private Context context;

    public AbilityDetectPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    /**
     * 是否有物联人体检测或者头肩检测能力
     */
    private boolean hasHeaderOrHumanAbility() {
        // Without a channel there is nothing to look up, so the method reports no ability; the
        // device entity is consulted only after this check.
        ChannelEntity channelEntity = mView.get().getChannel();
        if (channelEntity == null) {
            return false;
        }
        DeviceEntity cloudDevice = mView.get().getCloudDevice();
        // Either ability name on either the channel or the device is enough; for example, a device
        // with HumanDetect and a channel with neither still returns true.
        return channelEntity.hasAbility("HeaderDetect")
                || channelEntity.hasAbility("HumanDetect")
                || cloudDevice.hasAbility("HeaderDetect")
                || cloudDevice.hasAbility("HumanDetect");
    }

    /**
     * 获取能力检测详情
     * @param names 能力集合名称
     */
    private void queryAbilityStatus(List<String> names) {
        handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // what 1 carries an AbilityStatusInfo in obj; any other code is treated as a read
                // failure and only shows a toast.
                if (msg.what == 1) { //数据返回成功
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
                        if (channelArray != null && channelArray.size() > 0) {
                            // Only the entry whose SparseArray key equals the current channel
                            // number is applied, and the loop stops at the first match.
                            for (int i = 0; i < channelArray.size(); i++) {
                                int key = channelArray.keyAt(i);
                                if (key == mView.get().getChannel().getNum()) {
                                    HashMap<String, String> channelHashMap = channelArray.valueAt(i);
                                    Set<String> keySet = channelHashMap.keySet();
                                    for (String key2 : keySet) {
                                        // A value counts as enabled only when it equals on
                                        // ignoring case, so On or ON enable, while off, null or
                                        // any other text disables.
                                        setAbilityState(key2, "on".equalsIgnoreCase(channelHashMap.get(key2)));
                                    }
                                    break;
                                }
                            }
                        }

                        // Device-level entries are applied after the channel ones, so when both
                        // carry a switch name the device value wins: channel {humanDetect: on}
                        // followed by device {headerDetect: off} leaves the view disabled.
                        HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
                        if (deviceMap != null && !deviceMap.isEmpty()) {
                            Set<String> keys = deviceMap.keySet();
                            for (String key : keys) {
                                setAbilityState(key, "on".equalsIgnoreCase(deviceMap.get(key)));
                            }
                        }
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        // The request is scoped by the device SN and the current channel number as a string;
        // results arrive on the handler built above.
        model.getAbilityStatus(mView.get().getCloudDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), names, handler);
    }


    @Override
    public void saveToggle() {
        // Nothing happens unless the view reports exactly one channel.
        if (mView.get().getChannelCount() == 1) {
            List<String> names = new ArrayList<>();
            if (hasHeaderOrHumanAbility()) {
                // When an ability is present, channel 0 is selected and the one matching switch
                // name is queried; otherwise channel 8 is selected and names stays empty, so no
                // query is sent.
                mView.get().selectChannel(0);
                names.add(getAbilityName(mView.get().getChannel(), mView.get().getCloudDevice()));
            } else {
                mView.get().selectChannel(8);
            }

            if (names.size() > 0) {
                queryAbilityStatus(names);
            }
        }
    }

    @Override
    public void applyToggle(final boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // SN, channel number and switch name are read on the calling thread before the task
        // starts, and the background task uses only these final locals.
        final String sn = mView.get().getCloudDevice().getSN();
        final int channelNum = mView.get().getChannel().getNum();
        final String abilityName = getAbilityName(mView.get().getChannel(), mView.get().getCloudDevice());
        handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Success needs both what 1 and a true result; the cast runs only after what is
                // checked, and the view state changes only on success.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    mView.get().setCloudEnabled(enabled);
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed);
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                HashMap<String, String> value = new HashMap<>();
                // The write payload holds one channel entry keyed by channel number with a single
                // switch set to on or off, e.g. enabling on channel 2 with HumanDetect yields {2:
                // {humanDetect: on}}.
                value.put(abilityName, enabled ? "on" : "off");
                SparseArray<HashMap<String, String>> channelArray = new SparseArray<>();
                channelArray.put(channelNum, value);
                AbilityStatusInfo param = new AbilityStatusInfo();
                param.setChannelArray(channelArray);
                boolean result = ProviderHub.getSaasProvider().setAbilityStatus(sn, String.valueOf(channelNum), param, 30000);
                // The result is posted as what 1 only when a handler is returned; with none, the
                // outcome is not delivered.
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    private String getAbilityName(ChannelEntity channelEntity, DeviceEntity deviceEntity) {
        //优先去人形检测
        String abilityName = DeviceEntity.AbilitysSwitch.headerDetect.name();
        // headerDetect is the default and humanDetect replaces it when either entity has
        // HumanDetect, so a channel with HeaderDetect on a device with HumanDetect yields
        // humanDetect.
        if (channelEntity.hasAbility("HumanDetect") || deviceEntity.hasAbility("HumanDetect")) {
            abilityName = DeviceEntity.AbilitysSwitch.humanDetect.name();
        }
        return abilityName;
    }

    private void setAbilityState(String name, boolean value) {
        // Names other than the two switch enum names are ignored, so unrelated keys in the status
        // maps do not touch the view.
        if(DeviceEntity.AbilitysSwitch.headerDetect.name().equals(name) || DeviceEntity.AbilitysSwitch.humanDetect.name().equals(name)) {
            mView.get().setCloudEnabled(value);
        }

    }

}
