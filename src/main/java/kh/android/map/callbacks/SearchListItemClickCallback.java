package kh.android.map.callbacks;

public interface SearchListItemClickCallback {
    /**
     * code is the position of the clicked item in the shown list.
     */
    void call(int code);
}
