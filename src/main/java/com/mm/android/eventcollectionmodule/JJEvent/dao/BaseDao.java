package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import app.lib.core.event.common.BasePushHandler;

/**
 * Base of the DAOs of the event database: the context and the ORMLite helper that subclasses
 * open their Dao from.
 */
abstract class BaseDao<T> {
    protected Context context;
    protected BasePushHandler helper;

    BaseDao(Context context) {
        this.context = context;
    }
}
