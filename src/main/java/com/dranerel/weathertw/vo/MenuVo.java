/*
 * Plain mutable holder with public fields and no getters, filled in by MenuHelper. Each field's
 * type must match the Bundle getter that the receiving activity uses, because a read with another
 * type gives the default.
 */
package com.dranerel.weathertw.vo;

/**
 * One menu entry. MainActivity hands every field on as an intent extra, and the target
 * activity reads it back with the getter of the same type.
 */
public class MenuVo {
    public String id;
    public String actType;
    public String apiOption;
    public String apiOption2;
    public int imageQty;
    public long delayTime;
    public int opacityProgress;
    public int mapMode;
    public double latMin;
    public double lngMin;
    public double latMax;
    public double lngMax;
    public double latCenter;
    public double lngCenter;
    public float zoom;
    public int mapLegend;
}
