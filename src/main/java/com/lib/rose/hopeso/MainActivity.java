package com.lib.rose.hopeso;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.R;
import android.view.View;

/**
 * Both click listeners are empty, so tapping either view does nothing; the views are the layout's
 * title and subtitle.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_title_item);
        findViewById(R.id.action_bar_title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.action_bar_subtitle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
