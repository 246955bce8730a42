package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * A page of a back-end list: {"results":[...],"count":n}; count is the total when asked for with
 * count=1.
 */
public class MaxResponse<T> {
    private List<T> results;
    private int count;

    public List<T> getResults() {
        return results;
    }

    public int getCount() {
        return count;
    }
}
