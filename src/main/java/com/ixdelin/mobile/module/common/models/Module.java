/*
 * Mutable description of one app module; code builds it either through the full constructor or
 * through the no-argument one plus setters, and toString gives a short key(order) label.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A module of the app: its key (the link segment), its order (the integer that enables it, below
 * 1001), the class names of its fragment and activity, its name, tab title and icon.
 */
public class Module {
    private String module;
    private int order;
    /**
     * Fully qualified class names kept as plain text; nothing here checks that these classes
     * exist.
     */
    private String fragmentClassFullName;
    private String activityClassFullName;
    private String title;
    /**
     * An Android drawable resource id, not an image; it stays 0 when never set.
     */
    private int drawableResID;
    /**
     * Neither content nor hideBar has a setter or a constructor argument here, so through this
     * class they keep null and false.
     */
    private String content;
    private boolean hideBar;

    public Module() {
    }

    /**
     * Fills every field except content and hideBar.
     */
    public Module(String module, int order, String fragmentClassFullName, String activityClassFullName,
                  String name, String title, int drawableResID) {
        this.module = module;
        this.order = order;
        this.fragmentClassFullName = fragmentClassFullName;
        this.activityClassFullName = activityClassFullName;
        this.title = title;
        this.drawableResID = drawableResID;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFragmentClassFullName() {
        return fragmentClassFullName;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public String getActivityClassFullName() {
        return activityClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public void setTag(String tag) {
        // the tag is not read anywhere
    }

    public String getContent() {
        return content;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    @Override
    public String toString() {
        // For example, key "cart" with order 3 prints cart(3), and a null key prints null(3).
        return module + "(" + order + ")";
    }
}
