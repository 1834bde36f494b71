// Stand-in for the AMap search SDK's InputtipsQuery: the typed keyword and, optionally, a city to keep tips in.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword, city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** Keeps the tips in the query's city, when one is given. */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
