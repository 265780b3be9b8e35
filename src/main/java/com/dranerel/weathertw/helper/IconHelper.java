/*
 * Maps a menu id to its drawable icon through a fixed switch; the ids are the same strings that
 * MenuHelper gives its entries.
 */
package com.dranerel.weathertw.helper;

import com.dranerel.weathertw.R;

public class IconHelper {

    /**
     * The menu icon of the entry with this id (see MenuHelper); 0, no icon, for any other id.
     */
    public static int getImageResource(String id) {
        // A switch on a String throws NullPointerException for a null id, so callers must pass an
        // id that has been set.
        switch (id) {
            case "radar":
                return R.drawable.icon_radar;
            case "sat_vis":
                return R.drawable.icon_sat_vis;
            case "sat_ir":
                return R.drawable.icon_sat_ir;
            case "temperature":
                return R.drawable.icon_temperature;
            case "weather_chart":
                return R.drawable.icon_weather_chart;
            default:
                return 0;
        }
    }
}
