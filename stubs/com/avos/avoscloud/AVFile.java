// Stand-in for LeanCloud's AVFile: a saved file is copied into the app's files and found by its object id.
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies live in files/avfiles/ID and are objects of class "_File" with "name" and "path"; getUrl() is a file URL. */
public class AVFile {
    private final String name;
    private String path, objectId;

    private AVFile(String name, String path, String objectId) {
        this.name = name;
        this.path = path;
        this.objectId = objectId;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        if (!new File(absoluteLocalFilePath).isFile()) throw new FileNotFoundException(absoluteLocalFilePath);
        return new AVFile(name, absoluteLocalFilePath, null);
    }

    public static AVFile withObjectId(String objectId) throws AVException {
        AVObject record = AVObject.byId("_File", objectId);
        if (record == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find file object by id:" + objectId);
        return new AVFile(record.getString("name"), record.getString("path"), objectId);
    }

    public void save() throws AVException {
        AVObject record = new AVObject("_File");
        record.objectId = AVObject.newId();
        File copy = new File(AVObject.context().getFilesDir(), "avfiles/" + record.objectId);
        copy.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.getMessage());
        }
        record.put("name", name);
        record.put("path", copy.getPath());
        record.save();
        objectId = record.objectId;
        path = copy.getPath();
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public void delete() throws AVException {
        AVObject record = new AVObject("_File");
        record.objectId = objectId;
        record.delete();
        new File(path).delete();
    }
}
