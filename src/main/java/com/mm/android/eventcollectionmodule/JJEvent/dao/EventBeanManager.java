/*
 * Process-wide front for EventBeanDao that forwards queries, saves and deletes. It lazily creates
 * one instance with double-checked locking on a volatile field.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.accounts.AccountManager;

import eventreport.telberen.EventConfig;
import eventreport.telberen.EventSettings;

import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.util.List;

public class EventBeanManager {
    private static volatile EventBeanManager instance;
    /**
     * Built with EventConfig.getContext() when the singleton is first created, so that context
     * must be available by then.
     */
    private EventBeanDao eventBeanDao = new EventBeanDao(EventConfig.getContext());

    private EventBeanManager() {
    }

    public static EventBeanManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new EventBeanManager();
                }
            }
        }
        return instance;
    }

    public List<EventBean> queryEvents(long limit, String groupType) {
        return this.eventBeanDao.queryEvents(limit, groupType);
    }

    public void deleteEvents(List<EventBean> list) {
        this.eventBeanDao.deleteEvents(list);
    }

    public boolean saveEvent(EventBean eventBean) {
        return this.eventBeanDao.saveEvent(eventBean);
    }

    public void deleteExpired() {
        // Cutoff is now minus EventSettings.keepTime; e.g. now 1,000,000 ms and keepTime 600,000
        // give "400000", and deleteBefore removes rows whose time is below it.
        this.eventBeanDao.deleteBefore(String.valueOf(System.currentTimeMillis() - EventSettings.keepTime));
    }
}
