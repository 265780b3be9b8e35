/*
 * Launches the app as the package manager would: it reads the launcher intent from the manifest,
 * builds that activity under Robolectric and prints each menu title. The launcher class is found
 * at run time, but the activity must contain gv_menu.
 */
package com.dranerel.weathertw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host, Robolectric, from the manifest's launcher activity and
 * prints the titles that its menu shows. Not a test; run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException straight away if the launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(launcher.getSimpleName() + " shows the menu:");
        GridView menu = activity.findViewById(R.id.gv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh cell for each position.
            TextView title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_title1);
            System.out.println("  " + title.getText());
        }
    }
}
