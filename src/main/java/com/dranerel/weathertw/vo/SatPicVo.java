/*
 * Immutable pair built by RadarOpenApiHelper from one listed address; ImageViewActivity downloads
 * from getPicname and stores the file under getPicname_storage.
 */
package com.dranerel.weathertw.vo;

/**
 * One picture of the open-data server: picname is its address, picname_storage the file name
 * it is stored under in the app's files folder.
 */
public class SatPicVo {
    private String picname;
    private String picname_storage;

    public SatPicVo(String picname, String picname_storage) {
        this.picname = picname;
        this.picname_storage = picname_storage;
    }

    public String getPicname() {
        return picname;
    }

    public String getPicname_storage() {
        return picname_storage;
    }
}
