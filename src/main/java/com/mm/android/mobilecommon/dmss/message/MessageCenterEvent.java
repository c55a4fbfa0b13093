/*
 * Carries a string message, optionally with an Android Bundle of extras, across the app through
 * the GreenRobot EventBus. The string constants are the shared vocabulary. A sender builds an
 * event with one of them as its message, may attach a Bundle, and calls notifyEvent. Subscribers
 * on the default bus receive that same instance and compare its message against these constants.
 * The class does not separate constants used as messages from constants used as Bundle keys or
 * values, since all of them are plain strings.
 */
package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterEvent extends BaseEvent {
    public static final String MESSAGE_CENTER_REFRESH_ACTION = "message_center_refresh_action";
    public static final String MESSAGE_SUBSCRIBE_FAILED = "message_subscribe_failed";
    public static final String MESSAGE_SUBSCRIBE_SUCCESS = "message_subscribe_success";
    public static final String SHOW_SUBSCRIBE_ACTION = "show_subscribe_action";

    public static final String MESSAGE_SUBSCRIBE_FLAG = "message_subscribe_flag";
    public static final String MESSAGE_LINK_CAMERA_ACTION = "message_link_camera_action";
    /**
     * MESSAGE_DELETE_ACTION and DELETE_MESSAGE_ACTION hold different strings and never match each
     * other, so a sender and its subscriber must pick the same constant.
     */
    public static final String MESSAGE_DELETE_ACTION = "message_delete_action";
    public static final String DELETE_MESSAGE_ACTION = "delete_message_action";
    public static final String MESSAGE_ITEM_CLICK_ACTION = "message_item_click_action";
    public static final String MESSAGE_INIT_OVER_ACTION = "message_init_over_action";
    public static final String MESSAGE_ITEM_CLICK_FLAG = "message_item_click_flag";
    /**
     * The string is spelled differently from the constant's name, so receivers should compare
     * against this constant rather than a literal written from the name.
     */
    public static final String MESSAGE_COMMONSPINEER_FLAG = "message_commonspinner_flag";
    public static final String MESSAGE_PUSH_SELECT_FLAG = "message_push_select_flag";
    public static final String MESSAGE_LOCAL_CHANNEL_FRAGMENT_FLAG = "message_local_channel_fragment_flag";
    public static final String MESSAGE_ITEM_DELETE_FLAG = "message_item_delete_flag";
    /**
     * As with MESSAGE_COMMONSPINEER_FLAG, the value does not follow the name, so match on the
     * constant.
     */
    public static final String MESSAGE_TAB_RED_POINT_ACTION = "messag_tab_point_action";

    public static final String MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN = "message_center_refresh_cloud_action";
    public static final String MODIFY_LOCAL_PUSH_CONFIG_ACTION = "modify_local_push_config_action";
    public static final String MESSAGE_CENTER_RECEIVE_ACTION = "message_center_receive_action";
    public static final String MODIFY_LOCAL_PUSH_SELECT_CONFIG_ACTION = "modify_local_push_select_config_action";
    public static final String MODIFY_CLOUD_PUSH_CONFIG_ACTION = "modify_cloud_push_config_action";
    public static final String MESSAGE_DOORACCESS_SUBSCRIBE_SUCCESS = "message_dooraccess_subscribe_success";
    public static final String MESSAGE_DOORACCESS_SUBSCRIBE_FAILED = "message_dooraccess_subscribe_failed";
    public static final String MESSAGE_CANCEL_SUBSCRIBE_SUCCESS = "message_cancel_subscribe_success";
    public static final String MESSAGE_CANCEL_SUBSCRIBE_FAILED = "message_cancel_subscribe_failed";
    public static final String MESSAGE_DOORACCESS_CANCEL_SUBSCRIBE_SUCCESS = "message_dooraccess_cancel_subscribe_success";
    public static final String MESSAGE_DOORACCESS_CANCEL_SUBSCRIBE_FAILED = "message_dooraccess_cancel_subscribe_failed";
    public static final String SUBSCRIBE_SUCCESS_ACTION = "subscribe_success_action";
    public static final String MESSAGE_3PAGE_ACTION = "message_3page_action";
    public static final String MESSAGE_3PAGE_FLAG_KEY = "message_3page_flag_key";

    public static final String MESSAGE_CLOUD_PUSH_CONFIG_FLAG = "message_cloud_push_config_flag";
    public static final String MESSAGE_LOCAL_PUSH_CONFIG_FLAG = "message_local_push_config_flag";
    public static final String MESSAGE_FACE_PUSH_DETAIL_FRAGMENT_FLAG = "message_face_push_detail_fragment_flag";

    public static final String MESSAGE_IVS_PUSH_DETAIL_FRAGMENT_FLAG = "message_ivs_push_detail_fragment_flag";
    public static final String MESSAGE_LOCAL_PUSH_DETAIL_FRAGMENT_FLAG = "message_local_push_detail_fragment_flag";
    public static final String MESSAGE_LOCAL_PUSH_EMPTY_FRAGMENT_FLAG = "message_local_push_empty_fragment_flag";
    public static final String MESSAGE_CLOUD_PUSH_EMPTY_FRAGMENT_FLAG = "message_cloud_push_empty_fragment_flag";
    public static final String MESSAGE_CLOUD_ALARM_MESSAGE_FLAG = "message_cloud_alarm_message_flag";
    public static final String MESSAGE_DELETE_DEVICE_ACTION = "message_delete_device_action";
    /**
     * Stays null when the one-argument constructor is used and setBundle is never called, so
     * subscribers must null-check getBundle.
     */
    private Bundle bundle;

    public MessageCenterEvent(String msg) {
        super(msg);
    }

    public MessageCenterEvent(String msg, Bundle b) {
        super(msg);
        this.bundle = b;
    }


    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Posts this instance to the process-wide default EventBus, and each subscriber for this event
     * type receives it on the thread its own thread mode selects. Every subscriber gets the same
     * object, Bundle included, so one subscriber changing the Bundle changes what later ones see.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }

    /**
     * Lets extras be attached to an event built with the one-argument constructor before
     * notifyEvent is called.
     */
    public void setBundle(Bundle b) {
        this.bundle = b;
    }
}
