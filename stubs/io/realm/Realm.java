/*
 * Stand-in for the Realm database (io.realm), whose native library does not load under
 * Robolectric. It reads the file that the configuration names, in the app's files directory, as
 * JSON: an object whose keys are class names and whose values are arrays of objects keyed by field
 * name. Only the members that the app calls are here.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    static Context applicationContext;

    private final JSONObject tables;
    private boolean closed;

    private Realm(JSONObject tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        File file = new File(configuration.directory, configuration.name);
        try {
            return new Realm(new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not open " + file, e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return new RealmQuery<>(readAll(clazz));
    }

    public void close() {
        closed = true;
    }

    private <E> List<E> readAll(Class<E> clazz) {
        JSONArray rows = tables.optJSONArray(clazz.getSimpleName());
        List<E> objects = new ArrayList<>();
        if (rows == null) {
            return objects;
        }
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                E object = clazz.newInstance();
                for (Field field : clazz.getDeclaredFields()) {
                    if (row.has(field.getName())) {
                        field.setAccessible(true);
                        field.set(object, field.getType() == int.class
                                ? row.getInt(field.getName()) : row.getString(field.getName()));
                    }
                }
                objects.add(object);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("Could not read " + clazz.getSimpleName(), e);
        }
        return objects;
    }
}
