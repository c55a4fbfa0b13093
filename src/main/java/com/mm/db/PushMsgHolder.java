/*
 * Holds one push message record as public fields with matching getters and setters, covering
 * device, channel and alarm details, door-bell counters and face-comparison attributes. Getters
 * and setters only read or assign their field, so writing a field directly and calling its setter
 * are equivalent. The COL_ constants and TAB_NAME give column and table name strings, which
 * nothing in this class itself uses to read or write data. The class is Serializable, and toString
 * builds a one-line text of most fields.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with object streams or passed as
 * Serializable extras. Every field here is a primitive or a String, and both are serializable.
 */
public class PushMsgHolder implements Serializable {
    /**
     * Unlike the other String fields, which start as Java null, smallImage and bigImage start as
     * the four-character text "null". On a fresh holder, smallImage == null is false and isEmpty()
     * is false. Callers must compare against the string "null" to detect that no image was set.
     */
    public String smallImage = "null";
    public String bigImage = "null";
    /**
     * objectType has no description in this class; it is read and written through getObjectType
     * and setObjectType and paired with the column name COL_OBJECT_TYPE.
     */
    public String objectType;

    /**
     * Each getter below returns its field unchanged, with no default substitution. A String getter
     * returns null for any field that was never set, except the two image getters.
     */
    public String getBigImage() {
        return bigImage;
    }

    /**
     * CandPath, ObjPath and OriPath keep a leading capital letter, so their accessors are
     * getCandPath, getObjPath and getOriPath rather than the getm form used for most other fields.
     */
    public String getCandPath() {
        return CandPath;
    }

    public String getObjPath() {
        return ObjPath;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getOriPath() {
        return OriPath;
    }

    /**
     * similarity is an int, so an unscored holder reports 0 rather than null.
     */
    public int getSimilarity() {
        return similarity;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getValue() {
        return value;
    }

    /**
     * Getters for m-prefixed fields keep the m after get, as in getmAge for mAge and getmSimle for
     * mSimle.
     */
    public String getmAge() {
        return mAge;
    }

    public String getmAlarmBoxIndex() {
        return mAlarmBoxIndex;
    }

    public String getmAlarmIndex() {
        return mAlarmIndex;
    }

    public String getmAlarmType() {
        return mAlarmType;
    }

    /**
     * int fields such as mAreaNo default to 0 on a new holder, so a 0 here cannot be told apart
     * from an area number that was never set.
     */
    public int getmAreaNo() {
        return mAreaNo;
    }

    public String getmBeard() {
        return mBeard;
    }

    public int getmBelongType() {
        return mBelongType;
    }


    public String getmCallID() {
        return mCallID;
    }

    public String getmCandidates() {
        return mCandidates;
    }

    public int getmChannelCount() {
        return mChannelCount;
    }

    public String getmChannelLatestTime() {
        return mChannelLatestTime;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public int getmChannelReadCount() {
        return mChannelReadCount;
    }

    public String getmDataBaseName() {
        return mDataBaseName;
    }

    /**
     * mDeviceId is an int, while mStrUID is a separate String field. This one pairs with the
     * column name "deviceId".
     */
    public int getmDeviceId() {
        return mDeviceId;
    }

    public String getmEventDetail() {
        return mEventDetail;
    }

    public String getmGlasses() {
        return mGlasses;
    }


    public int getmLockNum() {
        return mLockNum;
    }

    public String getmMask() {
        return mMask;
    }

    public String getmMeans() {
        return mMeans;
    }

    public int getmMessageID() {
        return mMessageID;
    }

    public String getmMode() {
        return mMode;
    }

    public String getmName() {
        return mName;
    }

    public String getmOriginalMsg() {
        return mOriginalMsg;
    }

    public String getmParseMsg() {
        return mParseMsg;
    }

    public String getmPartName() {
        return mPartName;
    }

    public int getmRealChannelNum() {
        return mRealChannelNum;
    }

    public String getmSenseMethod() {
        return mSenseMethod;
    }

    public String getmSex() {
        return mSex;
    }

    /**
     * The field and its accessors are spelled mSimle, but the matching column constant COL_SIMLE
     * holds the text "smile".
     */
    public String getmSimle() {
        return mSimle;
    }

    public String getmSolarDesc() {
        return mSolarDesc;
    }

    public String getmSolarDeviceId() {
        return mSolarDeviceId;
    }

    public String getmSolarName() {
        return mSolarName;
    }

    public String getmStrAlarmType() {
        return mStrAlarmType;
    }

    public String getmStrChnNum() {
        return mStrChnNum;
    }

    public String getmStrDateTime() {
        return mStrDateTime;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public String getmStrUID() {
        return mStrUID;
    }

    public String getmTarget() {
        return mTarget;
    }

    public int getmTcpPort() {
        return mTcpPort;
    }

    public int getmZoneNo() {
        return mZoneNo;
    }

    /**
     * Boolean getters use the is form. Field supportPass gives isSupportPass, field
     * isEncryptedStream keeps its own name, and m-prefixed fields become ismCallAnswered,
     * ismCenterMsgRead, ismIsBelong, ismIsCloud and ismMsgRead.
     */
    public boolean isEncryptedStream() {
        return isEncryptedStream;
    }

    public boolean isSupportPass() {
        return supportPass;
    }

    /**
     * Like every boolean field here, mCallAnswered is false on a new holder until it is set.
     */
    public boolean ismCallAnswered() {
        return mCallAnswered;
    }

    public boolean ismCenterMsgRead() {
        return mCenterMsgRead;
    }

    public boolean ismIsBelong() {
        return mIsBelong;
    }

    public boolean ismIsCloud() {
        return mIsCloud;
    }

    public boolean ismMsgRead() {
        return mMsgRead;
    }

    /**
     * Each setter below only assigns its argument, with no null check, trimming or range check.
     * For example, setmAreaNo(-1) stores -1 and setmName(null) stores null.
     */
    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    /**
     * setCandPath, setObjPath and setOriPath assign to the capitalised fields without "this.".
     * This works because the parameter names start in lower case and do not shadow the fields.
     */
    public void setCandPath(String candPath) {
        CandPath = candPath;
    }

    /**
     * The setter for field isEncryptedStream is named setEncryptedStream, so a search for
     * setIsEncryptedStream finds nothing.
     */
    public void setEncryptedStream(boolean encryptedStream) {
        isEncryptedStream = encryptedStream;
    }

    public void setObjPath(String objPath) {
        ObjPath = objPath;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setOriPath(String oriPath) {
        OriPath = oriPath;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    /**
     * Passing null here replaces the "null" text default with a real null, so a later comparison
     * with the string "null" no longer matches.
     */
    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public void setSupportPass(boolean supportPass) {
        this.supportPass = supportPass;
    }

    public void setValue(String value) {
        this.value = value;
    }
    public void setmAge(String mAge) {
        this.mAge = mAge;
    }

    public void setmAlarmBoxIndex(String mAlarmBoxIndex) {
        this.mAlarmBoxIndex = mAlarmBoxIndex;
    }

    public void setmAlarmIndex(String mAlarmIndex) {
        this.mAlarmIndex = mAlarmIndex;
    }

    public void setmAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setmAreaNo(int mAreaNo) {
        this.mAreaNo = mAreaNo;
    }

    public void setmBeard(String mBeard) {
        this.mBeard = mBeard;
    }

    public void setmBelongType(int mBelongType) {
        this.mBelongType = mBelongType;
    }

    public void setmCallAnswered(boolean mCallAnswered) {
        this.mCallAnswered = mCallAnswered;
    }

    public void setmCallID(String mCallID) {
        this.mCallID = mCallID;
    }

    public void setmCandidates(String mCandidates) {
        this.mCandidates = mCandidates;
    }

    public void setmCenterMsgRead(boolean mCenterMsgRead) {
        this.mCenterMsgRead = mCenterMsgRead;
    }

    /**
     * mChannelCount, mChannelReadCount and mChannelLatestTime have no COL_ constant in this class,
     * unlike other channel fields such as mChannelName and mRealChannelNum.
     */
    public void setmChannelCount(int mChannelCount) {
        this.mChannelCount = mChannelCount;
    }

    public void setmChannelLatestTime(String mChannelLatestTime) {
        this.mChannelLatestTime = mChannelLatestTime;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    /**
     * Nothing here keeps mChannelReadCount at or below mChannelCount. Each setter assigns on its
     * own, so a holder can report 5 read out of 3.
     */
    public void setmChannelReadCount(int mChannelReadCount) {
        this.mChannelReadCount = mChannelReadCount;
    }

    public void setmDataBaseName(String mDataBaseName) {
        this.mDataBaseName = mDataBaseName;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setmEventDetail(String mEventDetail) {
        this.mEventDetail = mEventDetail;
    }

    public void setmGlasses(String mGlasses) {
        this.mGlasses = mGlasses;
    }

    public void setmIsBelong(boolean mIsBelong) {
        this.mIsBelong = mIsBelong;
    }

    public void setmIsCloud(boolean mIsCloud) {
        this.mIsCloud = mIsCloud;
    }

    public void setmLockNum(int mLockNum) {
        this.mLockNum = mLockNum;
    }

    public void setmMask(String mMask) {
        this.mMask = mMask;
    }

    public void setmMeans(String mMeans) {
        this.mMeans = mMeans;
    }

    public void setmMessageID(int mMessageID) {
        this.mMessageID = mMessageID;
    }

    public void setmMode(String mMode) {
        this.mMode = mMode;
    }

    public void setmMsgRead(boolean mMsgRead) {
        this.mMsgRead = mMsgRead;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmOriginalMsg(String mOriginalMsg) {
        this.mOriginalMsg = mOriginalMsg;
    }

    public void setmParseMsg(String mParseMsg) {
        this.mParseMsg = mParseMsg;
    }

    public void setmPartName(String mPartName) {
        this.mPartName = mPartName;
    }

    public void setmRealChannelNum(int mRealChannelNum) {
        this.mRealChannelNum = mRealChannelNum;
    }

    public void setmSenseMethod(String mSenseMethod) {
        this.mSenseMethod = mSenseMethod;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public void setmSimle(String mSimle) {
        this.mSimle = mSimle;
    }

    public void setmSolarDesc(String mSolarDesc) {
        this.mSolarDesc = mSolarDesc;
    }

    public void setmSolarDeviceId(String mSolarDeviceId) {
        this.mSolarDeviceId = mSolarDeviceId;
    }

    public void setmSolarName(String mSolarName) {
        this.mSolarName = mSolarName;
    }

    public void setmStrAlarmType(String mStrAlarmType) {
        this.mStrAlarmType = mStrAlarmType;
    }

    public void setmStrChnNum(String mStrChnNum) {
        this.mStrChnNum = mStrChnNum;
    }

    public void setmStrDateTime(String mStrDateTime) {
        this.mStrDateTime = mStrDateTime;
    }

    public void setmStrDevName(String mStrDevName) {
        this.mStrDevName = mStrDevName;
    }

    public void setmStrUID(String mStrUID) {
        this.mStrUID = mStrUID;
    }

    public void setmTarget(String mTarget) {
        this.mTarget = mTarget;
    }

    /**
     * mTcpPort is an int, so this accepts any int, including negatives or values above 65535; no
     * range is enforced here.
     */
    public void setmTcpPort(int mTcpPort) {
        this.mTcpPort = mTcpPort;
    }

    public void setmZoneNo(int mZoneNo) {
        this.mZoneNo = mZoneNo;
    }
    /**
     * 消息表的ID
     */
    public int mMessageID;

    /**
     * 原始报文
     */
    public String mOriginalMsg;

    /**
     * 是否是云设备
     */
    public boolean mIsCloud;
    /**
     * 是否属于当前帐号
     */
    public boolean mIsBelong;
    /**
     * 归属类型
     */
    public int mBelongType;
    /**
     * 解析后的消息体
     */
    public String mParseMsg;

    /**
     * 设备名称
     */
    public String mStrDevName;
    /**
     * 设备uid
     */
    public String mStrUID;
    /**
     * 通道号码
     */
    public String mStrChnNum;
    /**
     * 报警类型
     */
    public String mStrAlarmType;
    /**
     * 推送时间
     */
    public String mStrDateTime;
    /**
     * 是否属于那个登陆设备
     */
    public int mDeviceId;
    /**
     * 报警来源(视频分析有)
     */
    public String mMeans;

    /**
     * 灾害区域
     */
    public int mAreaNo;

    /**
     * 区域编号
     */
    public int mZoneNo;

    /**
     * 报警目标
     */
    public String mTarget;

    /**
     * 第二设备号码 （主要是过防区的对局呼叫）
     */
    public String mCallID;

    /**
     * 红外触发
     */
    public String mSenseMethod;

    /**
     * 光能描述
     */
    public String mSolarDesc;

    /**
     * 防区名称
     */
    public String mSolarName;

    /**
     * 第二设备UID
     */
    public String mSolarDeviceId;

    /**
     * abc(一级报警）
     */
    public String mPartName;

    /**
     * Box 索引
     */
    public String mAlarmBoxIndex;


    /**
     * 模拟量
     */
    public String mAlarmIndex;

    /**
     * 是否支持密码
     */
    public boolean supportPass;

    /**
     * 锁号
     */
    public int mLockNum;

    /**
     * 门禁控制结果的通讯地址
     */
    public int mTcpPort;

    /**
     * 是否是加密码流
     */
    public boolean isEncryptedStream;

    /**
     * 是否已读
     */
    public boolean mMsgRead;

    /**
     * 数据库名称，表名
     *
     */
    public String mDataBaseName;



    // ===========门铃设备消息专用字段======================
    /**
     * 是否已读(存储于数据库)
     */
    public boolean mCenterMsgRead;
    /**
     * 该通道的消息数量
     */
    public int mChannelCount;

    /**
     * 该通道已读消息的数量
     */
    public int mChannelReadCount;
    /**
     * 通道名称
     */
    public String mChannelName;

    /**
     * 最新一条消息的时间
     */
    public String mChannelLatestTime;

    /**
     * 真实通道号
     */
    public int mRealChannelNum;

    /**
     * 是否通话接听的
     */
    public boolean mCallAnswered;

    /*人脸得分*/
    public int similarity;
    /*名字*/
    public String mName;
    /*模式*/
    public String mMode;
    /*性别*/
    public String mSex;
    /*眼镜*/
    public String mGlasses;
    /*微笑*/
    public String mSimle;
    /*口罩*/
    public String mMask;
    /*胡子*/
    public String mBeard;
    /*年龄*/
    public String mAge;
    /*候选人*/
    public String mCandidates;
    /*报警类型*/
    public String mAlarmType;

    /*报警详情*/
    public String mEventDetail;

    /*比对图*/
    public String CandPath;
    /**
     * ObjPath has no description here. Like CandPath and OriPath, it is a String paired with a
     * column constant, COL_OBJ_PATH = "objPath".
     */
    public String ObjPath;
    /*截图*/
    public String OriPath;
    /**
     * value has no description in this class and is paired with the column name COL_VALUE =
     * "value".
     */
    public String value;
    /**
     * Column name strings for the table named by TAB_NAME. Most are the field name with its
     * leading m dropped and the next letter lowered: mStrDevName gives "strDevName" and mIsCloud
     * gives "isCloud". mMessageID is the exception and maps to "id".
     */
    public final static String COL_MSG_ID = "id";
    public final static String COL_ORIGINAL_MSG = "originalMsg";
    public final static String COL_PARSE_MSG = "parseMsg";
    public final static String COL_IS_CLOUD = "isCloud";
    public final static String COL_IS_BELONG = "isBelong";
    public final static String COL_BELONG_TYPE = "belongType";
    public final static String COL_DEVICE_ID = "deviceId";
    public final static String COL_CHANNEL_NAME = "channelName";
    public final static String COL_STR_DEV_NAME = "strDevName";
    public final static String COL_STR_UID = "strUID";
    public final static String COL_STR_CHN_NUM = "strChnNum";
    public final static String COL_STR_ALARM_TYPE = "strAlarmType";
    public final static String COL_STR_DATE_TIME = "strDateTime";
    public final static String COL_MEANS = "means";
    public final static String COL_AREA_NO = "areaNo";
    public final static String COL_ZONE_NO = "zoneNo";
    public final static String COL_TARGET = "target";
    public final static String COL_CALL_ID = "callID";
    public final static String COL_SENSE_METHOD = "senseMethod";
    public final static String COL_SOLAR_DESC = "solarDesc";
    public final static String COL_SOLAR_NAME = "solarName";
    public final static String COL_SOLAR_DEVICE_ID = "solarDeviceId";
    /**
     * COL_PART_NAME, COL_REAL_CHANNEL_NUM and COL_EVENT_DETAIL use underscore column names
     * ("part_name", "real_channel_num", "event_detail"), while the rest use camel case. Code
     * building queries must therefore use the constants rather than derive names from fields.
     */
    public final static String COL_PART_NAME = "part_name";
    public final static String COL_ALARM_BOX_INDEX = "alarmBoxIndex";
    public final static String COL_ALARM_INDEX = "alarmIndex";
    public final static String COL_SUPPORT_PASS = "supportPass";
    public final static String COL_LOCK_NUM = "lockNum";
    public final static String COL_TCP_PORT = "tcpPort";


    /**
     * msgRead pairs with mMsgRead and centerMsgRead pairs with mCenterMsgRead. These are two
     * distinct columns for two distinct boolean fields, so setting one leaves the other unchanged.
     */
    public final static String COL_MSG_READ = "msgRead";

    //=================门铃消息专用字段
    public final static String COL_CENTER_MSG_READ = "centerMsgRead";
    public final static String COL_REAL_CHANNEL_NUM = "real_channel_num";
    public final static String COL_CALL_ANSWERED = "callAnswered";
    /**
     * The column is "databaseName" with a lower-case b, while the field is mDataBaseName.
     */
    public final static String COL_DATABASE_NAME = "databaseName";
    public final static String COL_NAME = "name";
    public final static String COL_MODE = "mode";
    public final static String COL_SEX = "sex";
    public final static String COL_GLASSES = "glasses";
    public final static String COL_SIMLE = "smile";
    public final static String COL_MASK = "mask";
    public final static String COL_BEARD = "beard";
    public final static String COL_AGE = "age";
    public final static String COL_CANDIDATES = "candidates";
    /**
     * The column for CandPath is spelled "canPath", without the d.
     */
    public final static String COL_CAND_PATH = "canPath";
    public final static String COL_OBJ_PATH = "objPath";
    public final static String COL_ORI_PATH = "oriPath";
    public final static String COL_EVENT_DETAIL = "event_detail";
    public final static String COL_ALARM_TYPE = "alarmType";
    public final static String COL_IS_ENCRYPTED_STREAM = "isEncryptedStream";
    public final static String COL_SIMILARITY = "similarity";
    public final static String COL_BIG_IMAGE = "bigImage";
    public final static String COL_SMALL_IMAGE = "smallImage";
    public final static String COL_VALUE = "value";
    /**
     * similarity, bigImage, smallImage, value and objectType close the list, and their column
     * names match the field names exactly.
     */
    public final static String COL_OBJECT_TYPE = "objectType";
    /**
     * 消息表名
     */
    public final static String TAB_NAME = "pushmsgholder";

    /**
     * Builds the text by plain concatenation, printing String fields in single quotes and null
     * fields as null. The image fields print 'null' whether they are unset or set to null, since
     * their default is the text "null".
     */
    @Override
    public String toString() {
        // Not every field appears. mMsgRead, mCenterMsgRead, mChannelCount, mChannelReadCount,
        // mChannelLatestTime, mRealChannelNum, mCallAnswered and mEventDetail are left out, so a
        // holder's read state and door-bell counters can't be seen in this output.
        return "PushMsgHolder{" +
                "mMessageID=" + mMessageID +
                ", mOriginalMsg='" + mOriginalMsg + '\'' +
                ", mParseMsg='" + mParseMsg + '\'' +
                ", mIsCloud=" + mIsCloud +
                ", mIsBelong=" + mIsBelong +
                ", mBelongType=" + mBelongType +
                ", mStrDevName='" + mStrDevName + '\'' +
                ", mStrUID='" + mStrUID + '\'' +
                ", mStrChnNum='" + mStrChnNum + '\'' +
                ", mStrAlarmType='" + mStrAlarmType + '\'' +
                ", mStrDateTime='" + mStrDateTime + '\'' +
                ", mDeviceId=" + mDeviceId +
                ", mMeans='" + mMeans + '\'' +
                ", mAreaNo=" + mAreaNo +
                ", mZoneNo=" + mZoneNo +
                ", mTarget='" + mTarget + '\'' +
                ", mCallID='" + mCallID + '\'' +
                ", mSenseMethod='" + mSenseMethod + '\'' +
                ", mSolarDesc='" + mSolarDesc + '\'' +
                ", mSolarName='" + mSolarName + '\'' +
                ", mSolarDeviceId='" + mSolarDeviceId + '\'' +
                ", mPartName='" + mPartName + '\'' +
                ", mAlarmBoxIndex='" + mAlarmBoxIndex + '\'' +
                ", mAlarmIndex='" + mAlarmIndex + '\'' +
                ", supportPass=" + supportPass +
                ", mLockNum=" + mLockNum +
                ", mTcpPort=" + mTcpPort +
                ", isEncryptedStream=" + isEncryptedStream +
                ", mDataBaseName='" + mDataBaseName + '\'' +
                ", similarity=" + similarity +
                ", CandPath='" + CandPath + '\'' +
                ", ObjPath='" + ObjPath + '\'' +
                ", mName='" + mName + '\'' +
                ", mChannelName='" + mChannelName + '\'' +
                ", OriPath='" + OriPath + '\'' +
                ", smallImage='" + smallImage + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", objectType='" + objectType + '\'' +
                ", value='" + value + '\'' +
                ", mMode='" + mMode + '\'' +
                ", mSex='" + mSex + '\'' +
                ", mGlasses='" + mGlasses + '\'' +
                ", mSimle='" + mSimle + '\'' +
                ", mMask='" + mMask + '\'' +
                ", mBeard='" + mBeard + '\'' +
                ", mAge='" + mAge + '\'' +
                ", mCandidates='" + mCandidates + '\'' +
                ", mAlarmType='" + mAlarmType + '\'' +
                '}';
    }
}
