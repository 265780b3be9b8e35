/*
 * Fetches, with a blocking HttpURLConnection, the list of pictures for one key and turns each
 * listed address into a SatPicVo. The shown caller runs it on a worker thread.
 */
package com.dranerel.weathertw.helper;

import com.dranerel.weathertw.vo.SatPicVo;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class RadarOpenApiHelper {

    /**
     * The pictures that the open-data server lists under key, oldest first. Its address is the
     * system property weathertw.opendata.url, which runs and tests point at another server. It
     * answers /list?key=... with a JSON array of picture addresses, oldest first. Each picture is
     * stored under the last segment of its address. A failed request or an answer that is not
     * such an array throws.
     */
    public static ArrayList<SatPicVo> getPictureList(String key) throws Exception {
        // The key is URL-encoded, so a key that contains spaces or & stays a single query value.
        URL url = new URL(System.getProperty("weathertw.opendata.url", "https://opendata.cwa.gov.tw") + "/list?key=" + URLEncoder.encode(key, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream is = connection.getInputStream();
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            JSONArray pictures = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            is.close();

            ArrayList<SatPicVo> list = new ArrayList<SatPicVo>();
            for (int i = 0; i < pictures.length(); i++) {
                String picname = pictures.getString(i);
                // An address ending in /pictures/radar_02.png is stored as radar_02.png; an
                // address with no slash keeps the whole string, because lastIndexOf returns -1.
                list.add(new SatPicVo(picname, picname.substring(picname.lastIndexOf('/') + 1)));
            }
            return list;
        } finally {
            connection.disconnect();
        }
    }
}
