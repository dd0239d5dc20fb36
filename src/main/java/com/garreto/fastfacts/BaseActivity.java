/*
 * Shared base for screens that use the app's preferences and a Realm. onCreate sets the layout,
 * loads prefs, lets the subclass read them, opens Realm and installs the toolbar, each through an
 * abstract hook. The options menu is the base menu plus subclass items. The home item is handled
 * here before any other item goes to the subclass.
 */
package com.garreto.fastfacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import io.realm.Realm;

public abstract class BaseActivity extends AppCompatActivity {

    protected Realm realm;
    protected SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setMainView comes first so setTopBar can find the toolbar view, and extractPrefs comes
        // after prefs is assigned because subclasses read it.
        setMainView();
        prefs = Config.getSharedPrefs(getContext());
        extractPrefs();
        openRealm();
        setTopBar();
    }

    private void openRealm() {
        realm = Realm.getInstance(Config.getRealmConfig(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        int id = Config.getBaseMenuID();
        getMenuInflater().inflate(id, menu);
        inflateOptionsMenu(menu);
        return true;
    }

    /**
     * Clearing the task leaves MainActivity as the only screen, so back from it does not return to
     * the screens left behind.
     */
    protected void goHome() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            goHome();
            return true;
        }
        return handleOptionsClick(item);
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches Realm.getInstance in onCreate, so a recreated screen leaves no instance open.
        realm.close();
        super.onDestroy();
    }

    abstract boolean handleOptionsClick(MenuItem item);

    abstract void inflateOptionsMenu(Menu menu);

    abstract void extractPrefs();

    abstract void setTopBar();

    abstract void setMainView();

}
