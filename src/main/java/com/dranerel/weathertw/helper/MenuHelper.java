/*
 * Builds the fixed list of entries that MainActivity shows and launches. Each entry's actType
 * picks the activity that opens it (MAP, SUB, IMG or IMGS, as MainActivityTest maps them), and the
 * other fields travel on as extras. Fields left unset keep Java's defaults of null or zero.
 */
package com.dranerel.weathertw.helper;

import com.dranerel.weathertw.vo.MenuVo;

import java.util.ArrayList;

public class MenuHelper {

    /**
     * The menu entries in the order they are shown. Each id also names the entry's title string
     * and selects its icon in IconHelper.
     */
    public static ArrayList<MenuVo> getMenu() {
        ArrayList<MenuVo> list = new ArrayList<MenuVo>();

        // radar echo over a map; the bounds are those of the composite radar picture
        MenuVo radar = new MenuVo();
        radar.id = "radar";
        radar.actType = "MAP";
        radar.apiOption = "radar";
        // The newest imageQty frames are kept; MapActivityTest publishes 14 radar frames and
        // expects 12 to be stored.
        radar.imageQty = 12;
        radar.delayTime = 300;
        // This is the opacity bar's starting value and gives a transparency of 1 - 7/10 = 0.3, as
        // MapActivityTest checks.
        radar.opacityProgress = 7;
        radar.mapMode = 1;
        radar.latMin = 17.72;
        radar.lngMin = 115.0;
        radar.latMax = 29.32;
        radar.lngMax = 126.5;
        radar.latCenter = 23.7;
        radar.lngCenter = 120.96;
        radar.zoom = 7f;
        list.add(radar);

        list.add(getSatellite("sat_vis", 12, 300));
        list.add(getSatellite("sat_ir", 12, 300));

        MenuVo temperature = new MenuVo();
        temperature.id = "temperature";
        temperature.actType = "IMG";
        temperature.apiOption = "temperature";
        list.add(temperature);

        // surface analysis and forecast chart, one below the other
        MenuVo chart = new MenuVo();
        chart.id = "weather_chart";
        chart.actType = "IMGS";
        chart.apiOption = "surface_chart";
        chart.apiOption2 = "forecast_chart";
        list.add(chart);

        return list;
    }

    /**
     * Satellite entries use their id as the API key too, so sat_ir fetches the pictures listed
     * under sat_ir, and they open in SubActivity.
     */
    private static MenuVo getSatellite(String id, int imageQty, long delayTime) {
        MenuVo vo = new MenuVo();
        vo.id = id;
        vo.actType = "SUB";
        vo.apiOption = id;
        vo.imageQty = imageQty;
        vo.delayTime = delayTime;
        return vo;
    }
}
