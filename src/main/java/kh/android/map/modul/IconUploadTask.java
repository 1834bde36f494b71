/*
 * An immutable pair of strings naming one upload: its target key and its source path.
 */
package kh.android.map.modul;

/**
 * One image to upload: the user field it is stored under (KEY) and its local path (URI).
 */
public class IconUploadTask {
    private String KEY;
    private String URI;

    /**
     * Stores both values exactly as given; nulls are not checked.
     */
    public IconUploadTask(String KEY, String URI) {
        this.KEY = KEY;
        this.URI = URI;
    }

    public String getKEY() {
        return KEY;
    }

    public String getURI() {
        return URI;
    }
}
