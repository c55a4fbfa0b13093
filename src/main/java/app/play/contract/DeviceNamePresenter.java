/*
 * Extends PlayerSettingPresenter with a single device-name setter.
 */
package app.play.contract;

/**
 * 设备名注入相关布局 Presenter。
 */
public interface DeviceNamePresenter extends PlayerSettingPresenter {
    void setDeviceName(String deviceName);
}
