package com.ixdelin.mobile.module.common.models;

/**
 * A CMS module from the "article" object of raw/custom: a module with a category switch and a
 * layout.
 */
public class CmsModule extends Module {
    private boolean showCategory;
    private int layout;

    public boolean isShowCategory() {
        return showCategory;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }
}
