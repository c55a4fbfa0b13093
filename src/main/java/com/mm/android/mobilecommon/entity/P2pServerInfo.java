package com.mm.android.mobilecommon.entity;

/**
 * The P2P server the app connects through: the address and port of a ServerInfo.
 */
public class P2pServerInfo extends ServerInfo {
    private static final long serialVersionUID = 1L;
}
