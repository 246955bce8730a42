package com.ixdelin.mobile.module.order.models;

import java.util.List;

/**
 * A shipment's tracking (store class "Express", in the courier tracking service's shape): state 0
 * in transit, 1 picked up, 2 problem, 3 signed for, 4 returned.
 */
public class ExpressInfo {

    private String com;
    private int state;
    private List<Data> data;

    public String getCom() {
        return com;
    }

    public int getState() {
        return state;
    }

    /**
     * Tracking entries, newest first.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
