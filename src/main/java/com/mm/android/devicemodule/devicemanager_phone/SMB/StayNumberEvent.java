/*
 * Carries the stay count from each stats poll in HumanLimitFragment to HumanLimitActivity.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

public class StayNumberEvent {
    public int stayNumber;

    public StayNumberEvent(int data) {
        this.stayNumber = data;
    }
}
