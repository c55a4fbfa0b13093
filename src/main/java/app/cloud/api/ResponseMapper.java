/*
 * Turns the cloud client's typed replies into the app's login, user, avatar and message entities,
 * and also converts record-day bitmaps and arbitrary data bodies. Every method is static and keeps
 * no state between calls. Each reply converter reads response.data. The message converters share
 * setTime, so every message entity gets both its raw time text and the value TimeUtils parses from
 * it. Most reply converters answer a missing data body with null or an empty collection instead of
 * failing.
 */
package app.cloud.api;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.telberen.client.TelberenRequest;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.UpdateUserIcon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the SaaS account and message replies, record bitmaps, and any data body whose fields
 * carry the entity's names, onto the app's entities.
 */
public class ResponseMapper {
    private ResponseMapper() {
    }

    /**
     * A month's record bitmap, one character a day: '1' marks a day with records.
     */
    public static boolean[] convert(String bitmap) {
        // A null bitmap yields an empty array rather than an exception; otherwise the array has
        // one slot per character, so a 31-character month gives 31 days.
        boolean[] days = new boolean[bitmap == null ? 0 : bitmap.length()];
        for (int i = 0; i < days.length; i++) {
            // Only the character '1' counts as a day with records; '0' or any other character
            // gives false, so "0120" becomes false, true, false, false.
            days[i] = bitmap.charAt(i) == '1';
        }
        return days;
    }

    /**
     * The data body read into the given type by the names of its fields.
     */
    public static Object convert(Object data, Type type) {
        // The body is serialised to JSON and read back into the target type, so fields are matched
        // by name. JSON fields with no match in the type are ignored, and type fields with no
        // match keep whatever value construction gave them.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), type);
    }

    public static UniLoginInfo convert(GetToken.Response response) {
        // The reply's user id and token become a login through the same helper the third-party
        // sign-in uses.
        return loginInfo(response.data.userId, response.data.token);
    }

    public static UniLoginInfo convert(ThirdAccountAuth.Response response) {
        // A reply without a data body yields null, not an empty login, so callers must check the
        // result.
        if (response.data == null) {
            return null;
        }
        return loginInfo(response.data.userId, response.data.token);
    }

    /**
     * The token is the session's key: it serves as the session id too.
     */
    private static UniLoginInfo loginInfo(String userId, String token) {
        UniLoginInfo info = new UniLoginInfo();
        // The account's user id is stored as the username.
        info.setUsername(userId);
        info.setToken(token);
        info.setSessionId(token);
        return info;
    }

    public static UniUserInfo convert(GetUserInfo.Response response) {
        GetUserInfo.ResponseData d = response.data;
        // All seven fields are passed by position to ResponseConverter.userInfo, so their order
        // here must match its parameter list.
        return ResponseConverter.userInfo(d.userId, d.nickname, d.email, d.phoneNumber, d.country, d.avatarUrl,
                d.openUserToken);
    }

    /**
     * The new avatar's address; its MD5 tells a changed picture from the cached one.
     */
    public static UniUserInfo.UserIcon convert(UpdateUserIcon.Response response) {
        // A reply without a data body yields a null icon.
        if (response.data == null) {
            return null;
        }
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.url = response.data.avatarUrl;
        // A null address leaves the MD5 null instead of hashing it.
        icon.avatarMD5 = icon.url == null ? null : TelberenRequest.md5Hex(icon.url);
        return icon;
    }

    /**
     * The latest message of each kind, keyed by its MsgType name.
     */
    public static HashMap<String, UniPushCenterMessageInfo> convert(GetUserLatestMessage.Response response) {
        HashMap<String, UniPushCenterMessageInfo> map = new HashMap<>();
        // A missing body yields an empty map, never null.
        if (response.data == null) {
            return map;
        }
        for (GetUserLatestMessage.ResponseData.MsgsElement msg : response.data.msgs) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            // A null msgType is passed on as an empty string, so convertStrToType always receives
            // text.
            info.mMsgType = UniPushCenterMessageInfo.convertStrToType(msg.msgType == null ? "" : msg.msgType);
            info.mTitle = msg.title;
            info.mContent = msg.content;
            info.setId(msg.msgId);
            setTime(info, msg.time);
            // Keyed by the enum constant's name; if two messages map to the same type, the later
            // one in the reply replaces the earlier.
            map.put(info.mMsgType.name(), info);
        }
        return map;
    }

    public static List<UniSystemMessageInfo> convert(GetSystemMessageList.Response response) {
        List<UniSystemMessageInfo> list = new ArrayList<>();
        // A missing body yields an empty list, never null.
        if (response.data == null) {
            return list;
        }
        // Each reply element becomes one entity, added in the reply's order.
        for (GetSystemMessageList.ResponseData.MsgsElement msg : response.data.msgs) {
            UniSystemMessageInfo info = new UniSystemMessageInfo();
            info.setId(msg.msgId);
            info.setTitle(msg.title);
            info.setContent(msg.content);
            info.setImgURL(msg.imgUrl);
            info.setURL(msg.url);
            setTime(info, msg.time);
            list.add(info);
        }
        return list;
    }

    public static List<UniUserPushMessageInfo> convert(GetUserPushMessageList.Response response) {
        List<UniUserPushMessageInfo> list = new ArrayList<>();
        if (response.data == null) {
            return list;
        }
        for (GetUserPushMessageList.ResponseData.MsgsElement msg : response.data.msgs) {
            UniUserPushMessageInfo info = new UniUserPushMessageInfo();
            info.setId(msg.msgId);
            info.setTitle(msg.title);
            info.setContent(msg.content);
            // The push message's own type field is copied as it stands.
            info.setType(msg.type);
            setTime(info, msg.time);
            list.add(info);
        }
        return list;
    }

    private static void setTime(UniMessageInfo info, String time) {
        // The raw time text is kept alongside the value parsed from it, so both forms are set
        // together for every message kind.
        info.setTimeStr(time);
        info.setTime(TimeUtils.getResponseTime(time));
    }
}
