/*
 * Carries a named action string and an optional Bundle through EventBus: a sender builds it with
 * one of the action constants and calls notifyEvent, and subscribers read the type from BaseEvent
 * and the payload from getBundle.
 */
package app.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * action事件
 */
public class ActionEvent extends BaseEvent {
    public static String CHANGE_TO_RESTART_ACTION = "change_to_restart_action";
    public static String CHANGE_TO_WIRELESS_ACTION = "change_to_wireless_action";
    public static String CHANGE_TO_WIRED_ACTION = "change_to_wired_action";
    public static String CHANGE_TO_AP_ACTION = "change_to_ap_action";
    public static String SOFTAP_STEP2_ERROR_TRY_AGAIN = "softap_step2_error_try_again";
    public static String DEVICE_ADD_MODE_ACTION = "device_add_mode_action";
    public static String SMARTCONFIG_STEP2_BACK = "smartconfig_step2_back";
    public static String DEVICE_DETAIL_BACK = "device_detail_back";
    public static String ABOUT_DS_BACK = "about_ds_back";
    /**
     * Null when the one-argument constructor is used, so subscribers must check it before reading.
     */
    private Bundle bundle;


    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Posts this object to the default EventBus; only subscribers registered there receive it.
     */
    public void notifyEvent(){
        EventBus.getDefault().post(this);
    }

    public ActionEvent(String actionType){
        super(actionType);
    }
    public ActionEvent(String actionType, Bundle bundle){
        super(actionType);
        this.bundle=bundle;
    }



}
