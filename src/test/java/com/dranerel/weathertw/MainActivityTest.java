/*
 * Robolectric tests of the menu screen. The grid shows MenuHelper's entries with their titles and
 * icons, and a tap starts the activity for the entry's actType with every value as an extra. Back
 * opens an exit dialog that holds the rectangle ad. On Yes, the activity finishes: with 300
 * pictures stored nothing is deleted, and with 301 every .png and .jpg is removed while other
 * files stay.
 */
package com.dranerel.weathertw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranerel.weathertw.helper.IconHelper;
import com.dranerel.weathertw.helper.MenuHelper;
import com.dranerel.weathertw.vo.MenuVo;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuShowsOneCellPerEntryWithItsTitleAndIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_menu);
        List<MenuVo> menu = MenuHelper.getMenu();

        // One grid cell per menu entry, in MenuHelper's order.
        assertEquals(menu.size(), grid.getAdapter().getCount());
        for (int i = 0; i < menu.size(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            String id = menu.get(i).id;
            // The entry id is looked up as a string resource name, the same way ImageViewActivity
            // sets its title.
            int title = activity.getResources().getIdentifier(id, "string", activity.getPackageName());
            assertEquals(activity.getString(title), ((TextView) cell.findViewById(R.id.tv_title1)).getText().toString());
            ImageView icon = cell.findViewById(R.id.iv_menu);
            // Every shown entry must have an icon; a 0 from IconHelper would mean none.
            assertNotEquals(0, IconHelper.getImageResource(id));
            assertEquals(IconHelper.getImageResource(id), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Fixes the first entry, radar, to its English title.
        assertEquals("Radar echo", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title1)).getText().toString());
    }

    @Test
    public void tapStartsTheEntrysActivityWithItsValuesAsTheReadersExpectThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_menu);
        Map<String, Class<?>> targets = new HashMap<>();
        targets.put("MAP", MapActivity.class);
        targets.put("SUB", SubActivity.class);
        targets.put("IMG", ImageViewActivity.class);
        targets.put("IMGS", ImagesActivity.class);
        Map<String, Integer> perType = new HashMap<>();

        List<MenuVo> menu = MenuHelper.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuVo vo = menu.get(i);
            // A null view is enough here, because the position alone selects the entry.
            grid.performItemClick(null, i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // actType decides the started class; an actType missing from targets makes get return
            // null and fails the test here.
            assertEquals(targets.get(vo.actType).getName(), intent.getComponent().getClassName());
            perType.merge(vo.actType, 1, Integer::sum);

            // read back with the getters and defaults of the activities: a wrong type gives the default
            Bundle extras = intent.getExtras();
            assertEquals(vo.id, extras.getString("id"));
            assertEquals(vo.apiOption, extras.getString("apiOption"));
            assertEquals(vo.apiOption2, extras.getString("apiOption2"));
            // A default of -1 differs from every value that is set and from the zero of unset
            // fields, so a missing or wrongly typed extra fails.
            assertEquals(vo.imageQty, extras.getInt("imageQty", -1));
            assertEquals(vo.delayTime, extras.getLong("delayTime", -1));
            assertEquals(vo.zoom, extras.getFloat("zoom", -1), 0);
            assertEquals(vo.latMin, extras.getDouble("latMin", -1), 0);
            assertEquals(vo.lngCenter, extras.getDouble("lngCenter", -1), 0);
            assertEquals(vo.mapLegend, extras.getInt("mapLegend", -1));
        }
        // Every kind of activity is reached at least once, and both satellite entries go to SUB.
        assertEquals(targets.keySet(), perType.keySet());
        assertTrue(perType.get("SUB") >= 2);
    }

    @Test
    public void backOpensTheExitDialogWithTheRectangleAdAndNoStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad view kept in MainActivity's field must be the medium rectangle from ADHelper and
        // must already be loading.
        assertSame(AdSize.MEDIUM_RECTANGLE, activity.adRectangleView.getAdSize());
        assertTrue(activity.adRectangleView.isLoading());
        // The ad view's root being the dialog's decor view shows that the view sits inside the
        // dialog.
        assertSame(dialog.getWindow().getDecorView(), activity.adRectangleView.getRootView());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work so the button's effect has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // a second dialog takes the same ad view again
        activity.onBackPressed();
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.adRectangleView.getRootView());
    }

    @Test
    public void yesFinishesAndDeletesThePicturesOnlyWhenThereAreMoreThan300() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File files = activity.getFilesDir();
        // notes.txt is not a picture and must survive every exit.
        new File(files, "notes.txt").createNewFile();
        for (int i = 0; i < 300; i++) {
            // Even and odd i alternate between .png and .jpg, 150 of each, so both suffixes are
            // covered.
            new File(files, "pic" + i + (i % 2 == 0 ? ".png" : ".jpg")).createNewFile();
        }

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // 300 pictures plus notes.txt: nothing was removed.
        assertEquals(301, files.list().length);

        // One more picture makes 301, which is over the limit.
        new File(files, "pic300.png").createNewFile();
        // A new activity is built, because the first one is already finishing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Only notes.txt is left, so every .png and .jpg file was deleted.
        assertEquals("notes.txt", String.join(",", files.list()));
    }
}
