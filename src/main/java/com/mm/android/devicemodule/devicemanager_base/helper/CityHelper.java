/*
 * Provides one shared instance that turns two string-array resources into lists of City and Zone
 * objects, where each id is the entry's position in its array. City entries are split into a time
 * zone and a name. They are rebuilt into the same list object on every getCityList call, so a list
 * returned earlier changes whenever a later lookup runs. Zone entries are loaded on the first
 * getZoneList call and then cached.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import app.ids.alt.ArrayIdsAlt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements Serializable {
    private static final CityHelper helper = new CityHelper();
    private List<City> cityList = new ArrayList();
    private List<Zone> zoneList = new ArrayList();

    private CityHelper() {
    }

    public static final CityHelper getHelper() {
        return helper;
    }

    /**
     * Since each id equals its list position, a valid index is found at that same position. An
     * index outside 0..size-1 yields a placeholder City with that id and an empty name and time
     * zone.
     */
    public CityHelper.City getCityByIndex(Context context, int index) {
        List cities = this.getCityList(context);
        int size = cities.size();
        if (index >= 0 && index < size) {
            for (int position = 0; position < size; ++position) {
                if (index == ((CityHelper.City) cities.get(position)).getId()) {
                    return (CityHelper.City) cities.get(position);
                }
            }
        }

        return new CityHelper.City(index, "", "");
    }

    public List<CityHelper.City> getCityList(Context context) {
        this.cityList.clear();
        String[] entries = context.getResources().getStringArray(ArrayIdsAlt.city_list);

        for (int position = 0; position < entries.length; ++position) {
            // each entry is "timeZone::name"
            String[] parts = entries[position].split("::");
            // An entry without the separator splits into one element, so parts[1] throws
            // ArrayIndexOutOfBoundsException.
            CityHelper.City city = new CityHelper.City(position, parts[1], parts[0]);
            this.cityList.add(city);
        }

        return this.cityList;
    }

    /**
     * Returns the list position of the city with this id, which is the id itself. An index equal
     * to size finds no match and is returned unchanged, and a negative or larger index returns 0.
     */
    public int getListIndex(Context context, int index) {
        List cities = this.getCityList(context);
        int result = 0;
        int size = cities.size();
        int position;
        if (index >= 0 && index <= size) {
            for (position = 0; position < size; ++position) {
                if (index == ((CityHelper.City) cities.get(position)).getId()) {
                    return position;
                }
            }

            result = index;
        }

        return result;
    }

    public List<CityHelper.Zone> getZoneList(Context context) {
        // Loading depends only on the list being empty, so a resource array with no entries is
        // read again on every call.
        if (this.zoneList.size() == 0) {
            String[] entries = context.getResources().getStringArray(ArrayIdsAlt.zone_list);

            for (int position = 0; position < entries.length; ++position) {
                CityHelper.Zone zone = new CityHelper.Zone(position, entries[position]);
                this.zoneList.add(zone);
            }
        }

        return this.zoneList;
    }

    public static class Zone implements Serializable {
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public static class City implements Serializable {
        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getTimeZone() {
            return this.timeZone;
        }

        @Override
        public String toString() {
            return "City{id=" + this.id + ", name='" + this.name + '\'' + ", timeZone='" + this.timeZone + '\'' + '}';
        }
    }
}
