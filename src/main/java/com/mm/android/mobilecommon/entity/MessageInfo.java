package com.mm.android.mobilecommon.entity;

/**
 * Base of the message entries: the message id given by the server or the database.
 */
public class MessageInfo extends DataInfo {
    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }
}
