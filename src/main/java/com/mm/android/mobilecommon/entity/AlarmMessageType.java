/*
 * Lists the kinds of alarm and push message the app tells apart, and maps the integer code carried
 * by a push onto one of them. convertFromPushCode is one switch that starts from UnKnow and
 * overwrites it only for a recognised code, so unknown codes become UnKnow instead of failing.
 * Push codes equal the declaration order only for the first nine constants (HEADER_DETECT, the
 * tenth, uses code 120), so ordinal() or values()[code] cannot stand in for the conversion. A
 * newly added constant is never produced until a case for its code is added.
 */
package com.mm.android.mobilecommon.entity;

/**
 * 告警消息类型枚举.
 */
public enum AlarmMessageType {
    /**
     * 被动红外报警
     */
    PIR,
    /**
     * Produced by push code 1.
     */
    DI,
    /**
     * 未知报警
     */
    UnKnow,
    /**
     * 低电量
     */
    LV,
    /**
     * Push codes 4, 5, 6 and 7 map to ZBPIR, MV, UnMV and UnZBPIR respectively.
     */
    ZBPIR,
    MV,
    UnMV,
    UnZBPIR,
    /**
     * 门磁报警
     */
    DOOR,
    /**
     * 人像侦测
     */
    HEADER_DETECT,
    /**
     * 磁门窗报警
     */
    ALARM_MAGNETOMER,
    /**
     * 主动防区报警
     */
    ALARM_DEFENCE,
    /**
     * 低电压
     */
    ALARM_LOW_POWER,
    /**
     * 防拆报警
     */
    ALARM_TAMPER,
    /**
     * 幕帘报警
     */
    ALARM_CURTAIN_SENSOR,
    /**
     * 移动报警
     */
    ALARM_MOBILE_SENSOR,
    /**
     * 推送消息 - 续费
     */
    PUSH_CLOUD_PACKAGE,
    /**
     * 推送消息 - 录像计划
     */
    PUSH_RECORD_PLAN,
    /**
     * 推送消息 - 移动侦测
     */
    PUSH_MOTION_PLAN,
    /**
     * 推送消息 - 分享设备
     */
    DEVICE_SHARE,
    /**
     * 推送消息 - 转移设备
     */
    DEVICE_AUTHOR,
    /**
     * 推送消息 -朋友添加结果
     */
    FRIEND_RESULT_ADD,
    /**
     * 推送消息 - 门锁恶意开门报警
     */
    OPEN_DOOR_MALICIOUSLY,
    /**
     * 推送消息 - 门锁开门推送
     */
    OPEN_DOOR,
    /**
     * 推送消息 - 门锁有访客
     */
    NEW_VISITOR,
    /**
     * 推送消息 - 门锁紧急呼救（SOS报警）
     */
    EMERGENCY_BUTTON,
    /**
     * 推送消息 - 水浸
     */
    FLOODING,
    /**
     * 推送消息 - 机器故障
     */
    EQUIPMENT_FAULT,
    /**
     * 推送消息 - 巡检报警
     */
    ALARM_CHECK,
    /**
     * 推送消息 - 烟雾报警
     */
    SMOKE;

    /**
     * 由推送码转换为AlarmMessageType.
     * @param pushCode
     */
    public static AlarmMessageType convertFromPushCode(int pushCode) {
        // Any code without a case below, for example 2, 9, 94 or a negative number, returns this
        // default, and no case maps to UnKnow directly.
        AlarmMessageType results = AlarmMessageType.UnKnow;
        // Cases are matched by value, so their order does not matter, but each code may appear
        // only once because duplicate case labels do not compile. Example: 124 reaches the
        // OPEN_DOOR case and breaks out with that value.
        switch (pushCode) {
            case 0:
                results = AlarmMessageType.PIR;
                break;
            case 1:
                results = AlarmMessageType.DI;
                break;
            case 4:
                results = AlarmMessageType.ZBPIR;
                break;
            case 5:
                results = AlarmMessageType.MV;
                break;
            case 6:
                results = AlarmMessageType.UnMV;
                break;
            case 7:
                results = AlarmMessageType.UnZBPIR;
                break;
            case 8:
                results = AlarmMessageType.DOOR;
                break;
            case 90:
                results = AlarmMessageType.ALARM_MAGNETOMER;
                break;
            case 91:
                results = AlarmMessageType.ALARM_DEFENCE;
                break;
            case 92:
                results = AlarmMessageType.ALARM_LOW_POWER;
                break;
            case 93:
                results = AlarmMessageType.ALARM_TAMPER;
                break;
            case 96:
                results = AlarmMessageType.ALARM_CURTAIN_SENSOR;
                break;
            case 97:
                results = AlarmMessageType.ALARM_MOBILE_SENSOR;
                break;
            case 17:
                results = AlarmMessageType.PUSH_CLOUD_PACKAGE;
                break;
            case 38:
                results = AlarmMessageType.PUSH_RECORD_PLAN;
                break;
            case 37:
                results = AlarmMessageType.PUSH_MOTION_PLAN;
                break;
            case 70:
                results = AlarmMessageType.DEVICE_SHARE;
                break;
            case 71:
                results = AlarmMessageType.DEVICE_AUTHOR;
                break;
            case 41:
                results = AlarmMessageType.FRIEND_RESULT_ADD;
                break;
            case 120:
                results = AlarmMessageType.HEADER_DETECT;
                break;
            case 3:
                results = AlarmMessageType.LV;
                break;
            case 123:
                results = AlarmMessageType.OPEN_DOOR_MALICIOUSLY;
                break;
            case 124:
                results = AlarmMessageType.OPEN_DOOR;
                break;
            case 125:
                results = AlarmMessageType.NEW_VISITOR;
                break;
            case 126:
                results = AlarmMessageType.EMERGENCY_BUTTON;
                break;

            // Codes 98 to 101 form their own block, and 98 maps to SMOKE even though SMOKE is
            // declared last.
            case 99:
                results = AlarmMessageType.FLOODING;
                break;
            case 100:
                results = AlarmMessageType.EQUIPMENT_FAULT;
                break;
            case 101:
                results = AlarmMessageType.ALARM_CHECK;
                break;
            case 98:
                results = AlarmMessageType.SMOKE;
                break;
            default: break;
        }
        return results;
    }

}
