// Stand-in for LeanCloud's AVObject: objects by class name, kept on the device in the app's SQLite database.
package com.avos.avoscloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.UUID;

/**
 * Rows of the table "object": id, class name, the fields as JSON, creation time. The SDK is never
 * initialised by the app, so the store finds the application through ActivityThread.currentApplication().
 */
public class AVObject {
    private static SQLiteDatabase db;
    private static Context dbContext;

    final String className;
    String objectId;
    Date createdAt;
    JSONObject data = new JSONObject();

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public double getDouble(String key) {
        return data.getDoubleValue(key);
    }

    public Date getDate(String key) {
        return data.getDate(key);
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void save() throws AVException {
        if (objectId == null) objectId = newId();
        if (createdAt == null) createdAt = new Date();
        ContentValues values = new ContentValues();
        values.put("id", objectId);
        values.put("class", className);
        values.put("data", data.toJSONString());
        values.put("created", createdAt.getTime());
        db().replace("object", null, values);
    }

    public void saveInBackground(SaveCallback callback) {
        AVException error = null;
        try {
            // The save runs on the calling thread, unlike LeanCloud, which saves in the
            // background; only the callback waits for the main thread.
            save();
        } catch (AVException e) {
            error = e;
        }
        callback.post(null, error);
    }

    public void delete() throws AVException {
        db().delete("object", "id = ?", new String[]{objectId});
    }

    public void deleteInBackground(DeleteCallback callback) {
        AVException error = null;
        try {
            // The delete also runs on the calling thread; only the callback is posted.
            delete();
        } catch (AVException e) {
            error = e;
        }
        callback.post(null, error);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reopens when the application changed or the database was closed (each Robolectric test has its own). */
    static synchronized SQLiteDatabase db() {
        Context context = context();
        if (db == null || !db.isOpen() || dbContext != context) {
            db = context.openOrCreateDatabase("avoscloud.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS object (id TEXT PRIMARY KEY, class TEXT, data TEXT, created INTEGER)");
            dbContext = context;
        }
        return db;
    }

    /** Reads a row of "SELECT id, data, created"; users come back as AVUser. */
    static AVObject load(String className, Cursor cursor) {
        AVObject object = className.equals("_User") ? new AVUser() : new AVObject(className);
        object.objectId = cursor.getString(0);
        object.data = JSON.parseObject(cursor.getString(1));
        object.createdAt = new Date(cursor.getLong(2));
        return object;
    }

    static AVObject byId(String className, String objectId) {
        if (objectId == null) return null;
        Cursor cursor = db().rawQuery("SELECT id, data, created FROM object WHERE class = ? AND id = ?", new String[]{className, objectId});
        AVObject object = cursor.moveToFirst() ? load(className, cursor) : null;
        cursor.close();
        return object;
    }
}
