/*
 * Holds one shared instance that turns two string-array resources into City and Zone lists, where
 * each item's id is its position in the array. getCityList reparses the city array on every call
 * into one reused list, and getCityByIndex and getListIndex look cities up through it. getZoneList
 * parses its array only once and then returns the cached list.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import app.ids.main.ArrayIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements Serializable {

    private static final CityHelper helper = new CityHelper();

    public static class City implements Serializable {

        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String tz) {
            this.id = id;
            this.name = name;
            this.timeZone = tz;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                   "id=" + id +
                   ", name='" + name + '\'' +
                   ", timeZone='" + timeZone + '\'' +
                   '}';
        }
    }

    public static class Zone implements Serializable {
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private List<City> cityList = new ArrayList<>();
    private List<Zone> zoneList = new ArrayList<>();

    public static final CityHelper getHelper() {
        return helper;
    }

    private CityHelper() {
    }

    public City getCityByIndex(Context context, int index) {
        List<City> list = getCityList(context);
        int size = list.size();
        // Because ids equal positions, the loop finds the city at that index; an index outside the
        // list yields a new City with empty name and time zone.
        if (index >= 0 && index < size) {
            for (int i = 0; i < size; i++) {
                if (index == list.get(i).getId()) {
                    return list.get(i);
                }
            }
            return new City(index, "", "");
        }
        return new City(index, "", "");
    }

    public int getListIndex(Context context, int id) {
        List<City> list = getCityList(context);
        int size = list.size();
        // The check allows id == size: with 10 cities, id 10 matches nothing and is returned as
        // is, while id 11 or -1 returns 0.
        if (id >= 0 && id <= size) {
            for (City city : list) {
                if (id == city.getId()) {
                    return list.indexOf(city);
                }
            }
            return id;
        } else {
            return 0;
        }
    }

    public List<City> getCityList(Context context) {
        // Because the shared list is cleared and refilled, a list returned by an earlier call
        // changes on the next call.
        cityList.clear();
        String[] arrays = context.getResources().getStringArray(ArrayIds.city_list);
        for (int i = 0; i < arrays.length; i++) {
            String entry = arrays[i];
            // Each entry must contain "::", or parts[1] throws; "A::B" gives time zone "A" and
            // name "B", and any further parts are ignored.
            String[] parts = entry.split("::");
            City city = new City(i, parts[1], parts[0]);
            cityList.add(city);
        }
        return cityList;
    }

    public List<Zone> getZoneList(Context context) {
        // Once filled, the list is reused, so later calls ignore their context and return the same
        // zones.
        if (zoneList.size() == 0) {
            String[] arrays = context.getResources().getStringArray(ArrayIds.zone_list);
            for (int i = 0; i < arrays.length; i++) {
                String entry = arrays[i];
                Zone zone = new Zone(i, entry);
                zoneList.add(zone);
            }
        }
        return zoneList;
    }
}
