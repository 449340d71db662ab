/*
 * Shows the apps that DefAwabeApp.appList holds, using an inline ArrayAdapter. The same list backs
 * both the rows and the click handler, so a row's position indexes straight into it.
 */
package com.mivavo.learningkorean.awabeapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.base.BaseActivity;

import java.util.ArrayList;

import mivavo.lib.common.UtilFunction;

/**
 * Lists the maker's other apps (DefAwabeApp.appList); a tap opens the app's store page.
 */
public class AwabeAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awabe_app);
        // appList is null until something fills it. The empty list keeps the screen usable, and
        // the later apps.get never sees null.
        ArrayList<AppEntry> apps = DefAwabeApp.appList != null ? DefAwabeApp.appList : new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.listview_awabe_app);
        listView.setAdapter(new ArrayAdapter<AppEntry>(this, R.layout.item_awabe_app, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // getView is overridden because ArrayAdapter's default binding would fill only one
                // TextView, while this row has two.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_awabe_app, parent, false);
                }
                AppEntry entry = getItem(position);
                ((TextView) convertView.findViewById(R.id.txt_app_name)).setText(entry.getStrname());
                ((TextView) convertView.findViewById(R.id.txt_app_des)).setText(entry.getStrdescription());
                return convertView;
            }
        });
        // apps is the very list given to the adapter, so position selects the tapped app.
        listView.setOnItemClickListener((parent, view, position, id) ->
                UtilFunction.gotoAppMarket(this, apps.get(position).getStrpackage()));
    }
}
