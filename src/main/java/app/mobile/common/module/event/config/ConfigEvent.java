package app.mobile.common.module.event.config;

import java.util.ArrayList;

/**
 * Carries the time sections edited on the week schedule screen back to the light config screen.
 */
public class ConfigEvent {
    private ArrayList<String> list;

    public ConfigEvent(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
