package com.lib.rose.hopeso;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.R;
import android.view.View;

/**
 * Both click listeners are empty, so tapping either view does nothing; the views are looked up
 * with style resource ids.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_title_item);
        findViewById(com.tool.batterydoctors.R.style.Widget_Design_TabLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.style.Base_Theme_AppCompat_DialogWhenLarge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
