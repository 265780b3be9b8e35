/*
 * Shows a grid menu of weather screens built from MenuHelper.getMenu() and opens the chosen one. A
 * tap reads the menu item, picks the target activity from its actType and copies every field of
 * the item into the intent as extras, which the target screen reads back. Pressing back shows an
 * exit dialog that carries the rectangle ad; confirming it clears cached png and jpg files from
 * app storage once more than 300 have built up, then closes the activity.
 */
package com.dranerel.weathertw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.weathertw.helper.ADHelper;
import com.dranerel.weathertw.helper.IconHelper;
import com.dranerel.weathertw.helper.MenuHelper;
import com.dranerel.weathertw.vo.MenuVo;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    GridView gvMenu;
    public ArrayList<MenuVo> mMenuList = new ArrayList<MenuVo>();
    /**
     * Holds the menu item from the most recent tap; it is replaced on every click before the
     * intent is built.
     */
    public MenuVo vo = new MenuVo();
    /**
     * Built once in onCreate and reattached to each exit dialog, so the same ad view is moved
     * rather than recreated.
     */
    AdView adRectangleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ad init
        ADHelper.settingAdEx(this);

        // ad banner
        adRectangleView = ADHelper.getRectangleAd(MainActivity.this);

        // The list is a fresh field on each activity instance, so the menu is loaded once per
        // instance and not appended twice.
        if(mMenuList.size() == 0 )
        {
            mMenuList.addAll(MenuHelper.getMenu());
        }

        gvMenu = findViewById(R.id.gv_menu);
        // The resource id 0 is never used for layout, because getView inflates its own item
        // layout.
        MenuAdapter adapter = new MenuAdapter(this, 0, mMenuList);
        gvMenu.setAdapter(adapter);

        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                MenuAdapter menuAdapter = (MenuAdapter) gvMenu.getAdapter();
                // Reads through the adapter's getItem, which returns null for an index outside the
                // list.
                vo = menuAdapter.getItem(position);

                Intent intent = null;

                // Only MAP, SUB, IMG and IMGS select a target screen.
                if("MAP".equals(vo.actType))
                {
                    intent = new Intent(MainActivity.this, MapActivity.class);
                }
                else if("SUB".equals(vo.actType))
                {
                    intent = new Intent(MainActivity.this, SubActivity.class);
                }
                else if("IMG".equals(vo.actType))
                {
                    intent = new Intent(MainActivity.this, ImageViewActivity.class);
                }
                else if("IMGS".equals(vo.actType))
                {
                    intent = new Intent(MainActivity.this, ImagesActivity.class);
                }

                // Every field of the menu item goes along as an extra, so the target screen gets
                // its map bounds, zoom, API options and timing without looking the item up again.
                intent.putExtra("id", vo.id);
                intent.putExtra("actType", vo.actType);
                intent.putExtra("apiOption", vo.apiOption);
                intent.putExtra("apiOption2", vo.apiOption2);
                intent.putExtra("imageQty", vo.imageQty);
                intent.putExtra("delayTime", vo.delayTime);
                intent.putExtra("delayTime", vo.delayTime);
                intent.putExtra("opacityProgress", vo.opacityProgress);
                intent.putExtra("mapMode", vo.mapMode);
                intent.putExtra("latMin", vo.latMin);
                intent.putExtra("lngMin", vo.lngMin);
                intent.putExtra("latMax", vo.latMax);
                intent.putExtra("lngMax", vo.lngMax);
                intent.putExtra("latCenter", vo.latCenter);
                intent.putExtra("lngCenter", vo.lngCenter);
                intent.putExtra("zoom", vo.zoom);
                intent.putExtra("mapLegend", vo.mapLegend);

                startActivity(intent);
            }
        });


    }

    /**
     * Renders each menu item as an icon and a title, both looked up from the item's id.
     */
    private class MenuAdapter extends ArrayAdapter<MenuVo> {
        public ArrayList<MenuVo> items;

        public MenuAdapter(Context context, int textViewResourceId,
                           ArrayList<MenuVo> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        /**
         * An index outside the list returns null instead of throwing.
         */
        @Override
        public MenuVo getItem(int i) {
            try {
                return items.get(i);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused and only its icon and title are rewritten.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.items_main_menu, null);
            }

            MenuVo obj = items.get(position);

            ImageView iv = v.findViewById(R.id.iv_menu);
            iv.setImageResource(IconHelper.getImageResource(obj.id));

            TextView tv1 = v.findViewById(R.id.tv_title1);
            // The title is the string resource whose name equals the item id, so each id needs a
            // matching string resource.
            tv1.setText(getResources().getString(MainActivity.this.getResources().getIdentifier(obj.id, "string", MainActivity.this.getPackageName())));

            return v;
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setMessage(getString(R.string.msg_exit));


        // A view can have only one parent, so the ad is detached from the previous dialog before
        // this one adopts it; otherwise a second back press would fail when the view is added
        // again.
        if (adRectangleView.getParent() != null) {
            ((ViewGroup) adRectangleView.getParent()).removeView(adRectangleView);
        }
        builderSingle.setView(adRectangleView);


        builderSingle.setNegativeButton(getString(R.string.msg_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builderSingle.setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Old cached images are cleared before the activity finishes.
                deleteTempFile();

                finish();
            }
        });

        builderSingle.show();
    }


    /**
     * Counts the files in app storage whose names contain ".png" or ".jpg" and deletes all of them
     * only when the count passes 300. For example 301 such files are all deleted, while 300 are
     * all kept. The match is a substring test, so a name like "a.png.tmp" also counts.
     */
    private void deleteTempFile() {
        try
        {
            File folder = getApplication().getFilesDir();
            File[] listOfFiles = folder.listFiles();

            if (listOfFiles != null)
            {
                int totalCount = 0;

                for (int i = 0; i < listOfFiles.length; i++) {
                    Log.d("ttt", "deleteTempFile: " + i + " : " + listOfFiles[i].getName());
                    if(listOfFiles[i].getName().contains(".png") || listOfFiles[i].getName().contains(".jpg") )
                    {
                        totalCount++;
                    }
                }

                if(totalCount > 300)
                {
                    // 截圖檔案超過300張 清除截圖

                    for (int i = 0; i < listOfFiles.length; i++)
                    {
                        if(listOfFiles[i].getName().contains(".png") || listOfFiles[i].getName().contains(".jpg") )
                        {
                            listOfFiles[i].delete();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Errors are only printed, so the exit in the positive button still runs.
            ex.printStackTrace();
        }
    }
}
