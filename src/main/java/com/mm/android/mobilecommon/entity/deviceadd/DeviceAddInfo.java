package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the platform knows of a device being added: its model, state (a Status name), how it is
 * reached (accessType "P2P", "PaaS", "Easy4IP" ...), whether and to whom it is bound, its
 * abilities and channels.
 */
public class DeviceAddInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceSn;
    private String deviceModel;
    private String status;
    private String accessType;
    private String deviceExist;
    private String bindStatus;
    private String bindAcount;
    private String catalog;
    private String ability;
    private boolean deviceInServer;
    private boolean p2PDev;

    /** Device states as the platform names them. */
    public enum Status {
        online, offline, sleep, upgrading
    }

    /** Bind states as the platform names them. */
    public enum BindStatus {
        bindByMe, bindByOther
    }

    /** A channel of the device with its abilities. */
    public static class ChannelInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int channelId;
        public String ability;
    }

    public List<ChannelInfo> channels = new ArrayList<>();

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getDeviceExist() {
        return deviceExist;
    }

    public void setDeviceExist(String deviceExist) {
        this.deviceExist = deviceExist;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean isDeviceInServer() {
        return deviceInServer;
    }

    public void setDeviceInServer(boolean deviceInServer) {
        this.deviceInServer = deviceInServer;
    }

    public boolean isP2PDev() {
        return p2PDev;
    }
}
