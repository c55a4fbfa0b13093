/*
 * An event for the EventBus default bus, identified by a string code and carrying an optional
 * Bundle for extra data. Senders create it with one of the code constants and call notifyEvent;
 * subscribers tell events apart by that code. The bundle can be replaced after construction
 * through setBundle.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide notice, told apart by its code; extra data travels in the bundle.
 */
public class DMSSCommonEvent extends BaseEvent {

    /**
     * Codes carried by events of this class. Receivers tell events apart only by this string, so
     * each value must stay distinct and unchanged for senders and receivers to match.
     */
    public static final String DEVICE_DELETED = "device_deleted";
    public static final String DEVICE_PWD_MODIFY = "device_pwd_modify";
    public static final String DEVICE_NAME_MODITY = "device_name_modify";
    public static final String DEVICE_CLOUD_UPGRAD = "device_cloud_upgrade";
    public static final String DEVICE_PREVIEW_STREAM_MODITY = "device_preview_stream_modify";
    public static final String DEVICE_ONLINE_OFFLINE_ACTION = "device_online_offline_action";
    public static final String OTHER_PLAY_PAGE_START = "other_play_page_start";
    public static final String OTHER_GO_DEVICE_MANAGER_START = "other_go_device_manager_start";
    public static final String OTHER_DOORACCESS_PAGE_START = "other_dooraccess_page_start";
    public static final String OTHER_ALARMBOX_PAGE_START = "other_alarmbox_page_start";
    public static final String GO_MAIN_PAGE_ACTION = "go_main_page_action";
    public static final String GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY = "go_main_page_action_from_playactivity";
    public static final String VIDEO_ENCRY_PASSWORD_MODIFY_ACTION = "video_encry_password_modify_action";
    public static final String VIDEO_ENCRY_PASSWORD_OPEN_ACTION = "video_encry_password_open_action";
    public static final String USER_HEAD_IMG_UPDATE = "user_head_img_update";
    public static final String UPDATE_PLATFORM_ACTION = "update_platform_action";
    public static final String SIREN_LIGHT_MSG_RECEIVED = "siren_light_msg_received";
    public static final String CALLING_HUNGUP_MSG_RECEIVED = "calling_hungup_msg_received";
    public static final String LIST_REFRESH_ACTION = "list_refresh_action";
    public static final String PERSONAL_DETAIL_ACTION = "personal_detail_action";
    public static final String SHARE_TO_OTHER_USER = "share_to_other_user";
    public static final String SHARE_TO_OTHER_COMPANY = "share_to_other_company";
    public static final String SHARE_MODIFY_PERMISSION = "share_modify_permission";
    public static final String SHARE_DEPOSIT_REPEAT = "share_deposit_repeat";
    public static final String SHARE_DEPOSIT_DELETE = "share_deposit_delete";
    public static final String SHARE_DEPOSIT_CONTINUE = "share_deposit_continue";
    public static final String SHARE_DEPOSIT_CANCEL = "share_deposit_cancel";
    public static final String POPWINDOW_FROM_PHOTOGRAPH = "popwindow_from_photograph";
    public static final String POPWINDOW_FROM_PICTUIRES = "popwindow_from_pictures";

    /**
     * Stays null when the one-argument constructor is used and setBundle is never called, so
     * readers must handle a null bundle.
     */
    private Bundle bundle;

    public DMSSCommonEvent(String code) {
        super(code);
    }

    public DMSSCommonEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Posts this event on the default bus. */
    public void notifyEvent() {
        // Delivered to the default bus's subscribers for this event type; each subscriber's
        // declared thread mode decides where it runs.
        EventBus.getDefault().post(this);
    }
}
