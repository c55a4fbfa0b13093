/*
 * Stores and prunes collected EventBean records in an OrmLite table reached through the database
 * helper from BasePushHandler. Reads return rows of one groupType in ascending id order. Deletes
 * go by id list or by a time cutoff. Saves repair the table when a column is missing. Every
 * SQLException is printed and absorbed: queries fall back to an empty list, deletes change
 * nothing, and the save path that catches one returns false.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import app.lib.core.event.common.BasePushHandler;
import app.lib.core.event.common.EventLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class EventBeanDao extends BaseDao<EventBean> {
    public EventBeanDao(Context context) {
        super(context);
        // Every DAO call below goes through this helper, so it must be set before getDao runs.
        this.helper = BasePushHandler.getHelper(this.context);
    }

    public Dao<EventBean, Integer> getDao() throws SQLException {
        return this.helper.getDao(EventBean.class);
    }

    public List<EventBean> queryEvents(long limit, String groupType) {
        try {
            QueryBuilder<EventBean, Integer> queryBuilder = getDao().queryBuilder();
            // For example, limit 50 with groupType "A" returns at most the 50 lowest-id rows whose
            // groupType equals "A".
            queryBuilder.orderBy("id", true).limit(Long.valueOf(limit)).where().eq("groupType", groupType);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void deleteBefore(String time) {
        try {
            DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
            // Removes rows whose time column is below the given string, as the database compares
            // them.
            deleteBuilder.where().lt("time", time);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean saveEvent(EventBean eventBean) {
        try {
            getDao().create(eventBean);
            EventLog.log("JJEvent-->", "save to db success-->" + eventBean.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            // A "no column named" error means the table does not match EventBean's fields;
            // dropping and recreating it discards every stored event before the single retry.
            if (e.getMessage().contains("no column named")) {
                try {
                    TableUtils.dropTable(this.helper.getConnectionSource(), EventBean.class, true);
                    TableUtils.createTable(this.helper.getConnectionSource(), EventBean.class);
                    EventLog.log("JJEvent-->", "has no column named,so dropTable");
                    getDao().create(eventBean);
                    EventLog.log("JJEvent-->", "reload : save to db success-->");
                } catch (SQLException retryException) {
                    retryException.printStackTrace();
                }
            }
            return false;
        }
    }

    public void deleteEvents(List<EventBean> list) {
        // A null or empty list is a no-op; otherwise a single DELETE removes all rows whose id is
        // in the collected list.
        if (list != null && list.size() != 0) {
            try {
                ArrayList arrayList = new ArrayList();
                for (EventBean bean : list) {
                    arrayList.add(Long.valueOf(bean.getId()));
                }
                DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().in("id", arrayList);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
