/*
 * Mutable public fields with no logic; callers fill them and read them directly.
 */
package kh.android.map.modul;

/**
 * How a POI type is shown: an icon resource, a colour and the type text.
 */
public class Des {
    public int icon;
    public int color;
    public String text;
}
