/*
 * Lets a list adapter report a row click by its position alone.
 */
package kh.android.map.callbacks;

public interface SearchListItemClickCallback {
    /**
     * The position of the clicked item in the shown list.
     */
    void call(int position);
}
