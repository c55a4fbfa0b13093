package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The ringtone recording page: told of the uploaded ringtone (see RingtoneBindView).
 */
public interface ICustomRingRecordView extends RingtoneBindView {
}
