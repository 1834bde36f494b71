/*
 * Delivers input suggestion tips for a typed query, or an integer error code.
 */
package kh.android.map.callbacks;

import com.amap.api.services.help.Tip;

import java.util.List;

public interface InputTipsGetCallback {
    void get(List<Tip> tipList);

    void err(int code);
}
