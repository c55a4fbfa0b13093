/*
 * Holds a time string together with an int open flag, and implements Serializable so it can be
 * passed as a serialized value.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

public class DetectWeekTimeBean implements Serializable {
    private String time;

    private int open;

    public DetectWeekTimeBean(int open ,String time){
        this.time = time;
        this.open = open;
    }
     public int getOpen() {
        return open;
    }

    public String getTime() {
        return time;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * This constructor leaves open at the int default of 0.
     */
    public DetectWeekTimeBean(String time){
       this.time = time;
    }

     /**
      * Prints both fields, for example DetectWeekTimeBean{time='x', open=1}.
      */
     @Override
    public String toString() {
        return "DetectWeekTimeBean{" +
                "time='" + time + '\'' +
                ", open=" + open +
                '}';
    }
}
