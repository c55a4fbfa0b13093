package com.mm.android.mobilecommon.entity.message;

/**
 * The alarm message types of the platform. Messages carry the type as text; callers compare it
 * with name() ignoring case.
 */
public enum UniAlarmMessageType {
    accessUpgradeFail, accessUpgradeSuccess, alarmPIR, alkElec, batteryAbnormal, beOpenedDoor,
    callBellEvent, callEvent, callNoAnswered, checkAlarm, cloudStorageStrategyExpire, deviceShare,
    electricAbnormal, electricity, engineOpenedDoor, faultAlarm, fireAlarm, highHumAbnormal,
    highTemAbnormal, hijackAlarm, hoveringAlarm, human, litElec, lowHumAbnormal, lowPower,
    lowTemAbnormal, magnetomerAlarm, mobileDetect, moveAlarm, noMoveAlarm, noZigbeeAir,
    notOpenedDoor, objectMoved, openDoorAbnormal, pm25Abnormal, pressTheDoor, searchLightOff,
    searchLightOn, sensorAbnormal, sirenOff, sirenOn, smokeAlarm, upgradeFail, upgradeSuccess,
    urgencyAlarm, videoBlind, videoMotion, vocAbnormal, waterAlarm, whiteLightOff, whiteLightOn,
    wireLessDevLowPower, wirelessSignal
}
