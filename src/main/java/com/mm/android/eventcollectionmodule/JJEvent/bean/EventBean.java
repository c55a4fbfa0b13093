package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One collected event kept in the event database until it is reported: its type, the group it
 * is reported with (the log or the trace server), its content and when it happened (epoch ms).
 */
@DatabaseTable(tableName = "event")
public class EventBean {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String groupType;
    @DatabaseField
    private String type;
    @DatabaseField
    private String content;
    @DatabaseField
    private long time;

    public EventBean() {
    }

    public EventBean(String groupType, String type, String content, long time) {
        this.groupType = groupType;
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "EventBean{id=" + id + ", groupType=" + groupType + ", type=" + type + ", time=" + time
                + ", content=" + content + "}";
    }
}
