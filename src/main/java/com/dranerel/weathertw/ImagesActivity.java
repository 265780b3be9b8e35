/*
 * Reuses ImageViewActivity's download and display, handing it two keys so that two pictures are
 * stacked.
 */
package com.dranerel.weathertw;

/**
 * Shows the newest picture listed under apiOption and, below it, the newest under apiOption2.
 */
public class ImagesActivity extends ImageViewActivity {

    @Override
    String[] getApiOptions() {
        return new String[] { apiOption, apiOption2 };
    }
}
