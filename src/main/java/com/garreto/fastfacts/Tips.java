/*
 * Shows the tips help page by making a WebView built in code fill the whole screen, then loading
 * the bundled tips.html asset into it.
 */
package com.garreto.fastfacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

// Tips help page activity
public class Tips extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        WebView wv = new WebView(this);

        // No layout file is inflated here; the WebView alone is the activity's content.
        setContentView(wv);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        wv.loadUrl("file:///android_asset/tips.html");
    }
}
