/*
 * Declares three route providers as enum constants, which serialize by name.
 */
package kh.android.map.modul.enums;

import java.io.Serializable;

public enum RouteService implements Serializable {
    AutoNavi,
    Baidu,
    Google
}
