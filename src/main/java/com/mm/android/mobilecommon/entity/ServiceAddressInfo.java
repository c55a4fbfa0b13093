/*
 * Holds one address string per platform service, each with its own getter and all but
 * HTTPS_DUS_Addr with a setter. Addresses can be set one at a time or all at once through
 * setAll_Addr, which overwrites every field with the same value. A later single setter call then
 * overrides just that one service. Nothing checks or normalizes the strings, so null or empty
 * values pass through unchanged.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The addresses of the platform's services. setAll_Addr points every service at one base address.
 */
public class ServiceAddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String UAD_Addr;
    private String VQS_Addr;
    private String FAQ_Addr;
    private String CFS_Addr;
    private String CS_Addr;
    private String AS_Addr;
    private String ViewWeb_Addr;
    private String ShareWeb_Addr;
    private String USV_Addr;
    private String MSSLB_Addr;
    private String MTSLB_Addr;
    private String DUS_Addr;
    /**
     * No single setter writes HTTPS_DUS_Addr, so setAll_Addr is the only method here that gives it
     * a value.
     */
    private String HTTPS_DUS_Addr;
    private String EPNS_Addr;
    private String IFTTT_Addr;
    private String SAAS_Addr;

    /** Every service at the one base address. */
    public void setAll_Addr(String address) {
        // Call this before any per-service setter, because it replaces values set earlier; e.g.
        // setCS_Addr("a") followed by setAll_Addr("b") leaves CS_Addr as "b".
        UAD_Addr = address;
        VQS_Addr = address;
        FAQ_Addr = address;
        CFS_Addr = address;
        CS_Addr = address;
        AS_Addr = address;
        ViewWeb_Addr = address;
        ShareWeb_Addr = address;
        USV_Addr = address;
        MSSLB_Addr = address;
        MTSLB_Addr = address;
        DUS_Addr = address;
        HTTPS_DUS_Addr = address;
        EPNS_Addr = address;
        IFTTT_Addr = address;
        // A service field added to the class must also be assigned here, or setAll_Addr leaves it
        // null.
        SAAS_Addr = address;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    /**
     * Each single setter changes only its own field, so after setAll_Addr one service can point
     * elsewhere while the rest keep sharing the base address.
     */
    public void setUAD_Addr(String UAD_Addr) {
        this.UAD_Addr = UAD_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String VQS_Addr) {
        this.VQS_Addr = VQS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String FAQ_Addr) {
        this.FAQ_Addr = FAQ_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String CFS_Addr) {
        this.CFS_Addr = CFS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String CS_Addr) {
        this.CS_Addr = CS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String AS_Addr) {
        this.AS_Addr = AS_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String ViewWeb_Addr) {
        this.ViewWeb_Addr = ViewWeb_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String ShareWeb_Addr) {
        this.ShareWeb_Addr = ShareWeb_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String USV_Addr) {
        this.USV_Addr = USV_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String MSSLB_Addr) {
        this.MSSLB_Addr = MSSLB_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String MTSLB_Addr) {
        this.MTSLB_Addr = MTSLB_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String DUS_Addr) {
        this.DUS_Addr = DUS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String SAAS_Addr) {
        this.SAAS_Addr = SAAS_Addr;
    }
}
