/*
 * Base for data objects. Each instance gets a random UUID string, which toString also returns,
 * plus a lazily created Hashtable of extra named attributes. Writes and getExtandAttributeTable
 * create the table, and reads never do. clone keeps the UUID but gives the copy its own table
 * holding the same value references.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

/**
 * 所有数据信息类基类.
 */
public class DataInfo implements Cloneable, Serializable {
    protected String uuid = UUID.randomUUID().toString();
    protected Hashtable<String, Object> extandAttributeTable = null;
    private static final long serialVersionUID = 1L;

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return uuid;
    }

    public void setExtandAttributeValue(String key, Object object) {
        if(extandAttributeTable == null) {
            extandAttributeTable = new Hashtable<String, Object>();
        }
        // Hashtable rejects null values, so a null object is skipped, and any existing entry for
        // the key is left in place rather than removed.
        if(object != null) {
            extandAttributeTable.put(key, object);
        }
    }

    public Object getExtandAttributeValue(String key) {
        if(extandAttributeTable != null && extandAttributeTable.containsKey(key)) {
            return extandAttributeTable.get(key);
        }
        return null;
    }

    public Hashtable<String, Object> getExtandAttributeTable() {
        if(extandAttributeTable == null) {
            extandAttributeTable = new Hashtable<String, Object>();
        }
        return extandAttributeTable;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
            DataInfo dataInfo = (DataInfo)super.clone();
        if (extandAttributeTable != null) {
            dataInfo.extandAttributeTable = new Hashtable<String, Object>();
            dataInfo.extandAttributeTable.putAll(extandAttributeTable);
        }
        return dataInfo;
    }
        
        
}
