/*
 * Lists the collectable events as enum constants. Each constant is fixed with three strings that
 * callers read from its public fields when reporting: the collection type, the object it concerns
 * and the event name. The outer class only holds the enum.
 */
package com.mm.android.mobilecommon.eventCollection;

/**
 * Kinds of usage and diagnostic events that the app collects.
 */
public class EventCollectionType {

    /**
     * Each event is reported with its type (the collection it belongs to), its object (the screen
     * or the component) and its name.
     */
    public enum EventType {
        /**
         * SDK events: the type and the name both repeat the constant's own name and the object is
         * "sdk", so OpenSdkLogInfo reports ("OpenSdkLogInfo", "sdk", "OpenSdkLogInfo").
         */
        OpenSdkLogInfo("OpenSdkLogInfo", "sdk", "OpenSdkLogInfo"),
        P2PLogInfo("P2PLogInfo", "sdk", "P2PLogInfo"),
        PlayStart("PlayStart", "sdk", "PlayStart"),
        PlayResult("PlayResult", "sdk", "PlayResult"),
        PlayStreamBegin("PlayStreamBegin", "sdk", "PlayStreamBegin"),
        StreamLogInfo("StreamLogInfo", "sdk", "StreamLogInfo"),
        TalkResult("TalkResult", "sdk", "TalkResult"),
        TalkStart("TalkStart", "sdk", "TalkStart"),
        /**
         * Events of the "dm" collection: the object is the second part of the constant name
         * (config, door or home) and the name repeats the whole constant name, so dm_door_video
         * reports ("dm", "door", "dm_door_video").
         */
        dm_config_becomeActiveAPP("dm", "config", "dm_config_becomeActiveAPP"),
        dm_config_enterBackground("dm", "config", "dm_config_enterBackground"),
        dm_config_firstActiveAPP("dm", "config", "dm_config_firstActiveAPP"),
        dm_config_getdeviceToken("dm", "config", "dm_config_getdeviceToken"),
        dm_config_network_connected("dm", "config", "dm_config_network_connected"),
        dm_config_network_disconnected("dm", "config", "dm_config_network_disconnected"),
        dm_door_closeRecording("dm", "door", "dm_door_closeRecording"),
        dm_door_recording("dm", "door", "dm_door_recording"),
        dm_door_screenshot("dm", "door", "dm_door_screenshot"),
        dm_door_switchStream("dm", "door", "dm_door_switchStream"),
        dm_door_video("dm", "door", "dm_door_video"),
        /**
         * Home-screen playback actions share the object "home" with the preview actions below;
         * only the name tells them apart.
         */
        dm_home_playback("dm", "home", "dm_home_playback"),
        dm_home_playback_clips("dm", "home", "dm_home_playback_clips"),
        dm_home_playback_closeAll("dm", "home", "dm_home_playback_closeAll"),
        dm_home_playback_closeRecording("dm", "home", "dm_home_playback_closeRecording"),
        dm_home_playback_fastPlay("dm", "home", "dm_home_playback_fastPlay"),
        dm_home_playback_fisheye("dm", "home", "dm_home_playback_fisheye"),
        dm_home_playback_mute("dm", "home", "dm_home_playback_mute"),
        dm_home_playback_openVoice("dm", "home", "dm_home_playback_openVoice"),
        dm_home_playback_playbackDrag("dm", "home", "dm_home_playback_playbackDrag"),
        dm_home_playback_recording("dm", "home", "dm_home_playback_recording"),
        dm_home_playback_screenshot("dm", "home", "dm_home_playback_screenshot"),
        dm_home_playback_slowPlay("dm", "home", "dm_home_playback_slowPlay"),
        dm_home_playback_stepPlay("dm", "home", "dm_home_playback_stepPlay"),
        dm_home_preview("dm", "home", "dm_home_preview"),
        /**
         * The split-screen entries differ only by the number in their name: 16, 4 or 9.
         */
        dm_home_preview_16splitScreen("dm", "home", "dm_home_preview_16splitScreen"),
        dm_home_preview_4splitScreen("dm", "home", "dm_home_preview_4splitScreen"),
        dm_home_preview_9splitScreen("dm", "home", "dm_home_preview_9splitScreen"),
        dm_home_preview_closeLight("dm", "home", "dm_home_preview_closeLight"),
        dm_home_preview_closeRecording("dm", "home", "dm_home_preview_closeRecording"),
        dm_home_preview_closeSiren("dm", "home", "dm_home_preview_closeSiren"),
        dm_home_preview_closeSpeak("dm", "home", "dm_home_preview_closeSpeak"),
        dm_home_preview_mute("dm", "home", "dm_home_preview_mute"),
        dm_home_preview_openLight("dm", "home", "dm_home_preview_openLight"),
        dm_home_preview_openPlayback("dm", "home", "dm_home_preview_openPlayback"),
        dm_home_preview_openSiren("dm", "home", "dm_home_preview_openSiren"),
        dm_home_preview_openVoice("dm", "home", "dm_home_preview_openVoice"),
        dm_home_preview_panAndTilt("dm", "home", "dm_home_preview_panAndTilt"),
        dm_home_preview_pause("dm", "home", "dm_home_preview_pause"),
        dm_home_preview_play("dm", "home", "dm_home_preview_play"),
        dm_home_preview_recording("dm", "home", "dm_home_preview_recording"),
        dm_home_preview_screenshot("dm", "home", "dm_home_preview_screenshot"),
        dm_home_preview_setting("dm", "home", "dm_home_preview_setting"),
        dm_home_preview_speak("dm", "home", "dm_home_preview_speak"),
        /**
         * The semicolon ends the constants; a constant added in the middle shifts the ordinal() of
         * all later ones, so any code depending on ordinals would see different values.
         */
        dm_home_preview_switchStream("dm", "home", "dm_home_preview_switchStream");

        /**
         * Final and public, set once by the constructor. The name field equals name() for every
         * constant listed, but the reported string is this field, so a renamed constant keeps its
         * old name if this argument stays.
         */
        public final String type;
        public final String object;
        public final String name;

        /**
         * Enum constructors are private and run once per constant when the enum class loads.
         */
        EventType(String type, String object, String name) {
            this.type = type;
            this.object = object;
            this.name = name;
        }
    }
}
