/*
 * Drives a device-sharing screen: it holds one shared device, loads the parties it is shared with,
 * and lets the user cancel a share, renew a deposit period, or open the deposit screen. The device
 * must arrive first, through dispatchBundleData or dispatchIntentData, because every request reads
 * its cloud serial number. setSelectAll fills friendList and, for app type 101, splits it into
 * userFriends and companyFriends. addFriend and removeFriend then update those same lists in place
 * once the model replies. Every model result comes back as a handler message and is pushed to the
 * view through mView.get().
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.module.common.R;
import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareFriendView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudUpgradeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDepositActivity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

/**
 * Generic over the view type T and the model type K; all view updates go through mView, which
 * BasePresenter holds.
 */
public class DeviceSharePresenter<T extends ShareFriendView, K extends ShareModel> extends BasePresenter<T> implements SharePresenter {


    /**
     * The device being shared. It stays null until a dispatch method supplies it under the
     * "shareDevice" key, and each request method reads its serial number from it.
     */
    private Device device;
    /**
     * Full list from the last successful load. It is cleared and refilled in place rather than
     * replaced, so the object returned by getAllFriends stays current.
     */
    private ArrayList<ShareFriendInfo> friendList;
    /**
     * Filled only for app type 101: the entries of friendList whose share type is "0".
     */
    private ArrayList<ShareFriendInfo> userFriends;
    /**
     * Filled only for app type 101: the entries of friendList with any other share type.
     * getFriends returns this list object itself, so callers see later changes.
     */
    private ArrayList<ShareFriendInfo> companyFriends;
    /**
     * Used for strings, dialogs and broadcasts; activity below supplies the fragment manager and
     * starts the deposit screen.
     */
    private Context context;
    private FragmentActivity activity;
    //当前选择的好友
    private ShareFriendInfo selectedFriend;

    private K model;

    public DeviceSharePresenter(T view, Context context, FragmentActivity activity) {
        super(view);
        this.context = context;
        this.activity = activity;
        friendList = new ArrayList<>();
        userFriends = new ArrayList<>();
        companyFriends = new ArrayList<>();
        // Whatever K is declared as, the model is always created as a CloudUpgradeModel.
        model = (K) new CloudUpgradeModel();
    }

    @Override
    public ArrayList<ShareFriendInfo> getFriends() {
        return companyFriends;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The parent runs first; a null bundle leaves any earlier device in place.
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            device = (Device) bundle.getSerializable("shareDevice");
        }
    }

    @Override
    public void dispatchIntentData(Intent i) {
        super.dispatchIntentData(i);
        if (i != null) {
            // Same as the bundle path; whichever dispatch method runs last decides the device.
            device = (Device) i.getSerializableExtra("shareDevice");
        }
    }

    @Override
    public ShareFriendInfo getSelectedFriend() {
        return selectedFriend;
    }

    @Override
    public ArrayList<ShareFriendInfo> getSelectedFriends() {
        // App type 101 selects only the user-type shares; other types select the whole list.
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            return userFriends;
        } else {
            return friendList;
        }
    }

    @Override
    public ArrayList<ShareFriendInfo> getAllFriends() {
        return friendList;
    }

    @Override
    public void addFriend(final ShareFriendInfo friend) {
        // The plain share-cancel tip is the default. Deposit status "0", "1" or "2" replaces it,
        // and any other non-empty status keeps the default.
        String tip = context.getString(R.string.device_function_cancel_share_tips);
        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
            if ("0".equals(friend.getDepositStatus())) {
                tip = context.getString(R.string.cancel_application1_ornot);
            } else if ("2".equals(friend.getDepositStatus())) {
                //存储状态2分享后存储中
                tip = context.getString(R.string.deposit_cancel_ornot);
            } else if ("1".equals(friend.getDepositStatus())) {
                tip = context.getString(R.string.cancel_application2_ornot);
            }
        }
        // Nothing is sent until the user confirms. The cancel button has no listener, so it only
        // closes the dialog.
        new CommonAlertDialog.Builder(context)
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The progress dialog is hidden at the top of handleBusiness, so it closes
                        // for every reply.
                        mView.get().showProgressDialog(R.string.common_msg_wait, false);
                        LCBusinessHandler handler = new LCBusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                mView.get().hideProgressDialog();
                                switch (msg.what) {
                                    case 1:
                                        // what 1 carries a Boolean result. Any other what is
                                        // treated as a BusinessException in msg.obj.
                                        boolean isSuccess = (Boolean) msg.obj;
                                        if (isSuccess) {
                                            if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                                if ("0".equals(friend.getDepositStatus())) {
                                                    // Success toasts last 20 * 1000 = 20000, and the
                                                    // message follows the same deposit-status choice as
                                                    // the confirm tip.
                                                    mView.get().showToastInfo(R.string.cancel_application1_success, 20 * 1000);
                                                } else if ("2".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.deposit_cancel_success, 20 * 1000);
                                                } else if ("1".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application2_success, 20 * 1000);
                                                }
                                            } else {
                                                mView.get().showToastInfo(R.string.device_function_share_cancel_success, 20 * 1000);
                                            }

                                            if (ProviderHub.getAppProvider().getAppType() == 101) {
                                                // Removes at most the first matching entry, then
                                                // breaks, so the index shift after removal never
                                                // matters. Share type "0" is matched by user id;
                                                // otherwise the entry must have share type "1" and
                                                // the same company id. For example, a friend with
                                                // company id A removes the first type-"1" entry for
                                                // A, even if the friend's own share type is "0".
                                                for (int i = 0; i < friendList.size(); i++) {
                                                    if ("0".equals(friendList.get(i).getShareType())) {
                                                        if (!friendList.get(i).getUserId().equals(friend.getUserId())) {
                                                            continue;
                                                        } else {
                                                            friendList.remove(i);
                                                        }
                                                    } else {
                                                        if (!"1".equals(friendList.get(i).getShareType())
                                                                || !friendList.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                            continue;
                                                        } else {
                                                            friendList.remove(i);
                                                        }
                                                    }
                                                    break;
                                                }

                                                // The removal is then mirrored in the split list
                                                // that matches the friend's share type. A friend of
                                                // any other type changes neither split list and
                                                // redraws nothing.
                                                if ("0".equals(friend.getShareType())) {
                                                    for (int i = 0; i < userFriends.size(); i++) {
                                                        if (userFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                            userFriends.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    // User shares are redrawn with showFriends and
                                                    // company shares with appendFriends, matching how
                                                    // setSelectAll first draws them.
                                                    mView.get().showFriends(userFriends);
                                                } else if ("1".equals(friend.getShareType())) {
                                                    for (int i = 0; i < companyFriends.size(); i++) {
                                                        if (companyFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                            companyFriends.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    mView.get().appendFriends(companyFriends);
                                                }
                                            } else {
                                                // Other app types rebuild friendList without every
                                                // entry that has this user id, so all duplicates of
                                                // that user go. Clearing and refilling keeps the
                                                // same list object.
                                                ArrayList<ShareFriendInfo> list = new ArrayList<>();
                                                for (ShareFriendInfo shareFriend : friendList) {
                                                    if (!shareFriend.getUserId().equals(friend.getUserId())) {
                                                        list.add(shareFriend);
                                                    }
                                                }
                                                friendList.clear();
                                                friendList.addAll(list);
                                                mView.get().showFriends(friendList);
                                            }

                                            // Passes true only while at least one share remains
                                            // after the removal.
                                            mView.get().setRefreshing(friendList.size() > 0);
                                        } else {
                                            if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                                if ("0".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application1_failed, 20 * 1000);
                                                } else if ("2".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.deposit_cancel_failed, 20 * 1000);
                                                } else if ("1".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application2_failed, 20 * 1000);
                                                }
                                            } else {
                                                // Unlike the other results, this failure toast
                                                // passes a duration of 0.
                                                mView.get().showToastInfo(R.string.device_function_share_cancel_error, 0);
                                            }
                                        }
                                        break;
                                    default:
                                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                                        break;
                                }
                            }
                        };
                        // Sends the device serial, the chosen friend and the whole current
                        // friendList; the reply arrives on the handler above.
                        model.shareDevice(handler, device.getCloudDevice().getSN(), friend, friendList);
                    }
                }).setNegativeButton(R.string.common_cancel,null).show();

    }

    @Override
    public void removeFriend(final ShareFriendInfo friend) {
        // Each label is a day count followed by the localized day suffix, and the picker opens
        // with index 0 selected.
        ArrayList<String> terms = new ArrayList<>();
        terms.add("30" + context.getString(R.string.deposit_day));
        terms.add("90" + context.getString(R.string.deposit_day));
        terms.add("180" + context.getString(R.string.deposit_day));
        terms.add("360" + context.getString(R.string.deposit_day));
        final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(context.getResources()
                .getString(R.string.deposit_period), "", terms, 0);
        picker.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
                // The picker is dismissed before the double-click check, so a rapid second tap
                // closes it without sending a second request.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }

                // The index maps to days in the same order as the labels; for example, index 2
                // gives 180. Any index outside 0–3 keeps the default of 30.
                int selIndex = picker.getCurrentSelectedIndex();
                int endDays = 30;
                switch (selIndex) {
                    case 0:
                        endDays = 30;
                        break;
                    case 1:
                        endDays = 90;
                        break;
                    case 2:
                        endDays = 180;
                        break;
                    case 3:
                        endDays = 360;
                        break;
                }
                LogHelper.d("blue", "select end days = " + endDays, null);

                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                LCBusinessHandler handler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        mView.get().hideProgressDialog();
                        switch (msg.what) {
                            case 1:
                                {
                                    mView.get().showToastInfo(R.string.deposit_continue_success, 0);
                                    // On success, every share-type "1" entry with the friend's
                                    // company id gets deposit status "7", first in friendList and
                                    // then in companyFriends. For app type 101 both lists hold the
                                    // same objects; for other types companyFriends is empty.
                                    for (ShareFriendInfo shareFriendInfo : friendList) {
                                        if ("1".equals(shareFriendInfo.getShareType())) {
                                            if (shareFriendInfo.getCompanyId().equals(friend.getCompanyId())) {
                                                shareFriendInfo.setDepositStatus("7");
                                            }
                                        }
                                    }
                                    for (ShareFriendInfo companyList : companyFriends) {
                                        if ("1".equals(companyList.getShareType())) {
                                            if (companyList.getCompanyId().equals(friend.getCompanyId())) {
                                                companyList.setDepositStatus("7");
                                            }
                                        }
                                    }
                                    // Only the company list is redrawn.
                                    mView.get().appendFriends(companyFriends);
                                }
                                break;
                            default:
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                                break;
                        }
                    }
                };
                // Sends the serial, the friend's company id, the literal "2", the friend's
                // function converted by RestApiUtil, the chosen days as text, and the device name.
                model.shareWithCode(handler,device.getCloudDevice().getSN(),
                        friend.getCompanyId(),"2",
                        RestApiUtil.FunctionToString(friend.getFunction()),
                        String.valueOf(endDays),
                        device.getCloudDevice().getDeviceName());
            }
        });
        // Shown through the activity's support fragment manager under a fixed tag.
        picker.show(activity.getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    /**
     * Stores the value that getSelectedFriend returns; no other method in this class reads it.
     */
    public void setSelectedFriend(ShareFriendInfo selectedFriend) {
        this.selectedFriend = selectedFriend;
    }

    @Override
    public void setSelectAll(boolean isShowAll) {
        // isShowAll only decides whether the progress dialog appears. The request always runs, and
        // any reply hides the dialog.
        if (isShowAll) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        // Built with mView; replies are handled in handleBussiness.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1000:
                        // what 1000 means success, and a null payload is treated as an empty list.
                        // friendList is refilled in place before the view is told whether any
                        // shares exist.
                        ArrayList<ShareFriendInfo> friendTmpList = msg.obj == null ? new ArrayList<>() : (ArrayList<ShareFriendInfo>) msg.obj;
                        friendList.clear();
                        friendList.addAll(friendTmpList);
                        mView.get().setRefreshing(friendList.size() > 0);
                        // app type 101 lists user shares and company shares separately
                        if (ProviderHub.getAppProvider().getAppType() == 101) {
                            userFriends.clear();
                            companyFriends.clear();
                            for (ShareFriendInfo shareFriend : friendList) {
                                if ("0".equals(shareFriend.getShareType())) {
                                    userFriends.add(shareFriend);
                                } else {
                                    companyFriends.add(shareFriend);
                                }
                            }
                            mView.get().showFriends(userFriends);
                            mView.get().appendFriends(companyFriends);

                        } else {
                            mView.get().showFriends(friendList);
                        }

                        break;
                    case 2:
                        // what 2 is a failure. Code 2027 shows the token message, clears all three
                        // lists and broadcasts a logout with that code; any other code shows the
                        // list-failure toast and also clears the lists.
                        if (msg.arg1 == 2027) {
                            mView.get().showToastInfo(R.string.user_login_token_invalid, 0);
                            friendList.clear();
                            userFriends.clear();
                            companyFriends.clear();
                            //注销登录
                            SendBroadcastActionUtil.sendLoginOutAction(context, 2027);
                        } else {
                            mView.get().showToastInfo(R.string.device_function_share_list_fail, 0);
                            friendList.clear();
                            userFriends.clear();
                            companyFriends.clear();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every message, including success and unrecognized codes, so the view
                // is asked to handle the empty state each time.
                mView.get().showNoFriends();

            }
        };
        // Needs device to be set already, since its serial number selects which shares are loaded.
        model.getShareFriends(handler, device.getCloudDevice().getSN());
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void shareWithFriend(ShareFriendInfo friend, String sharetype) {
        // Opens DeviceDepositActivity with the serial, the friend's company id and name, and
        // sharetype passed as operateType. Any result is delivered to activity under request code
        // 219.
        Intent intent = new Intent(context, DeviceDepositActivity.class);
        intent.putExtra("deviceSN",device.getCloudDevice().getSN());
        intent.putExtra("companyId",friend.getCompanyId());
        intent.putExtra("companyName",friend.getCompanyName());
        intent.putExtra("operateType", sharetype);
        activity.startActivityForResult(intent,219);
    }
}
