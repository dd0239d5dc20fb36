package com.garreto.fastfacts;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Activity where the user can adjust the settings of the app
public class Settings extends BaseActivity {
    /**
     * Instances must be anonymous subclasses with a concrete type argument, such as new
     * SettingInfo<Boolean>(...){}. Otherwise the generic superclass is not a ParameterizedType and
     * the constructor throws ClassCastException.
     */
    public abstract class SettingInfo<T>{ // info and operations for a particular setting
        public T value; // stores the actual current value
        public int id; // the ID of the object corresponding to this setting. For switches and text entries this is the field itself, for buttons it is the text entry
        public String prefsEntry; // prefsEntry is the name of this setting in SharedPreferences
        public Type type; // the type of this setting

        public boolean isBoolean(){ // is this setting a boolean
            // Only Boolean and Integer are recognised. For any other type the value is never read
            // from or written to SharedPreferences.
            return type.toString().equals("class java.lang.Boolean");
        }

        public boolean isInt(){ // is this setting an integer
            return type.toString().equals("class java.lang.Integer");
        }

        public void update(T new_value){ // update the value of the setting and store in Shared Preferences
            value = new_value;

            // prefs belongs to the enclosing activity. apply() saves in the background without
            // reporting failures.
            SharedPreferences.Editor new_prefs = prefs.edit();

            if (isBoolean()){
                new_prefs.putBoolean(prefsEntry, (Boolean)new_value);
            }
            else if (isInt()){
                new_prefs.putInt(prefsEntry, (Integer)new_value);
            }

            new_prefs.apply();
        }

        public SettingInfo(int _id, String detailPreferencesEntry, T default_value){
            id = _id;
            prefsEntry = detailPreferencesEntry;

            // the type argument of the anonymous subclass tells the type of this setting
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

            if (isBoolean()){ // grab the actual value now
                // The stored value overrides default_value whenever the key exists.
                value = (T)(Boolean) prefs.getBoolean(prefsEntry, (Boolean)default_value);
            }
            else if (isInt()){
                value = (T)(Integer) prefs.getInt(prefsEntry, (Integer)default_value);
            }
        }
    }
	 
	// UI initializing and setting properties functions
    @Override
    protected void setMainView() {
        setContentView(R.layout.settings);
    }

    @Override
    protected void setTopBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.settings_top_bar));
    }

    @Override
    protected void inflateOptionsMenu(Menu menu) {}

    @Override
    protected boolean handleOptionsClick(MenuItem item) {
        return false;
    } // don't do anything

    @Override
    protected void extractPrefs(){}

    /**
     * Index 2 must stay the font size setting, because loadHTML reads settingsArr[2] directly.
     */
    SettingInfo<? extends Object>[] settingsArr = new SettingInfo[3]; // array of info and operations for all of the settings

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Settings are loaded first, then shown. Listeners are attached last so that setChecked in
        // updateStates does not fire them and write the loaded values straight back.
        initializeSettingsArray();
        updateStates();
        activateListeners();

        loadHTML();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initializeSettingsArray(){
        // Boolean settings
        settingsArr[0] = new SettingInfo<Boolean>(R.id.disable_highlights, "disable_highlights", false){};
        settingsArr[1] = new SettingInfo<Boolean>(R.id.shake_to_remove_highlights, "shake_to_remove_highlights", true){};

        // Integer setting
        settingsArr[2] = new SettingInfo<Integer>(R.id.font_size, "fontSize", 12){};
    }

    private void updateStates(){ // sets all of the switches and integer labels to the current values stored in settingsArr
        for (SettingInfo setting : settingsArr){
            if (setting.isBoolean()) { // a switch
                Switch temp = (Switch) findViewById(setting.id);
                temp.setChecked((Boolean) (setting.value));
            }
            else if (setting.isInt()){ // a text view integer
                TextView temp = (TextView) findViewById(setting.id);
                temp.setText(String.valueOf(setting.value));
            }
            else{
                Log.e("type-error", "Encountered unknown type: " + setting.type.toString());
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener createToggleListener(final SettingInfo<Boolean> setting){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.update(isChecked);
            }
        };
    }

    /**
     * The "-" and "+" buttons have fixed IDs, so only one integer setting can own them. A second
     * one would replace these listeners.
     */
    private void activateButtonListeners(final SettingInfo sInfo){
        Button smaller = (Button)findViewById(R.id.decrease_font_size); // "-" button
        smaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView fontSizeView = (TextView) findViewById(sInfo.id);
                // The new size is taken from the displayed text, not from sInfo.value, so that
                // view must always hold a plain integer.
                int new_size = Math.max(1, Integer.parseInt(fontSizeView.getText().toString()) - 1);

                // The preference, the label and the preview are updated together so they stay in
                // step.
                sInfo.update(new_size);
                fontSizeView.setText(String.valueOf(new_size));
                updateFontSize(new_size);
            }
        });

        Button larger = (Button)findViewById(R.id.increase_font_size); // "+" button
        larger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView fontSizeView = (TextView) findViewById(sInfo.id);
                int new_size = Integer.parseInt(fontSizeView.getText().toString()) + 1;

                sInfo.update(new_size);
                fontSizeView.setText(String.valueOf(new_size));
                updateFontSize(new_size);
            }
        });
    }

    private void activateListeners(){
        for (SettingInfo setting : settingsArr){
            if (setting.isBoolean()){ // a switch
                Switch temp = (Switch)findViewById(setting.id);
                // Each switch gets its own listener, which saves its setting on every toggle.
                temp.setOnCheckedChangeListener(createToggleListener(setting));
            }
            else if (setting.isInt()){
                activateButtonListeners(setting);
            }
        }
    }
 
    public void clearRecentFacts(View v){ // Removes all recently viewed articles
        String recentFacts = Config.getRecentFactsLocation(); // name of recently viewed articles in settings file

        SharedPreferences.Editor new_prefs = prefs.edit();

        new_prefs.putString(recentFacts, "");

        new_prefs.apply();

        // Creates alert to show user recent facts were cleared and it was successful.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Recent facts cleared")
                .setTitle("Fast Facts");
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void clearBookmarks(View v){ // Removes all bookmarked articles
        String bookmarkedFacts = Config.getBookmarkedFactsLocation(); // name of bookmarked articles in settings file

        SharedPreferences.Editor new_prefs = prefs.edit();

        new_prefs.putString(bookmarkedFacts, "");

        new_prefs.apply();

        // Creates alert to show user bookmarks were cleared and it was successful.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Bookmarks cleared")
                .setTitle("Fast Facts");
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The radio button is only clicked once the page has loaded, because the palette is applied
     * through JavaScript on document.body.
     */
    private void addWebViewClient(WebView wv){
        wv.setWebViewClient(new WebViewClient(){
                                @Override
                                public void onPageFinished(WebView view, String url){
                                    // the webpage is now fully loaded
                                    updateRadioButton();
                                }
                            }
        );
    }

    private void loadHTML(){
        WebView wv = (WebView)findViewById(R.id.test_html);

        addWebViewClient(wv);


        wv.loadUrl("file:///android_asset/test.html");

        SettingInfo fontInfo = settingsArr[2];

        // The zoom is a WebView setting, not part of the page, so it can be set right after
        // loadUrl.
        updateFontSize((Integer) fontInfo.value);
    }

    private void updateRadioButton(){
        // Any stored value other than "black_on_white" selects the white-on-black button.
        String selectedColorPalette = prefs.getString("articleDisplayStyle", "black_on_white");

        RadioButton toClick;
        if (selectedColorPalette.equals("black_on_white")){
            toClick = (RadioButton)findViewById(R.id.black_on_white);
        }
        else{
            toClick = (RadioButton)findViewById(R.id.white_on_black);
        }

        // performClick runs the button's click handler, so the stored palette is reapplied to the
        // preview page.
        toClick.performClick();
    }

    public void updateFontSize(int size){
        WebView test_html = (WebView)(findViewById(R.id.test_html));

        WebSettings test_settings = test_html.getSettings();

        // setTextZoom takes a percentage: size 10 gives 100% and 12 gives 120%.
        test_settings.setTextZoom(size * 10);
    }

    public void setDisplayStyle(View radioButton) {
        SharedPreferences.Editor new_prefs = prefs.edit();

        String displayStyle;

        switch(radioButton.getId()){
            case R.id.black_on_white:
                displayStyle = "black_on_white";
                break;

            case R.id.white_on_black:
                displayStyle = "white_on_black";
                break;
            default:
                Log.e("display-picker", "Got unknown color palette : " + radioButton.getId());
                // An unknown button is stored as black_on_white, so the preference always holds
                // one of the two known styles.
                displayStyle = "black_on_white"; // fall back to the default palette
                break;
        }

        new_prefs.putString("articleDisplayStyle", displayStyle);
        new_prefs.apply();

        // set the display style of the test page to match the currently selected setting
        WebView wv = (WebView)findViewById(R.id.test_html);

        // JavaScript must be enabled for the javascript: URLs below to run.
        wv.getSettings().setJavaScriptEnabled(true); // to change the color palette dynamically with JavaScript
        if (displayStyle.equals("black_on_white")){
            wv.setBackgroundColor(getResources().getColor(android.R.color.white));
            wv.loadUrl("javascript:document.body.style.setProperty(\"color\", \"black\");");
        }
        else if (displayStyle.equals("white_on_black")){
            wv.setBackgroundColor(getResources().getColor(android.R.color.black));
            wv.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");");
        }
        else{
            Log.e("Settings", "Got unknown displayStyle: " + displayStyle);
        }
    }
}
