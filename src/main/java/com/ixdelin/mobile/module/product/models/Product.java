package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A product of the shop (back-end class Product). Prices are in cents, times in epoch milliseconds;
 * the flash sale ("panic") runs from panicBegin to panicEnd while panicSwitch is on.
 */
public class Product {

    private String id;
    private String title;
    private List<String> icons;
    private String coverIcon;
    private int subscript;
    private List<String> tag;
    private long price;
    private long originalPrice;
    private boolean hideOriginPrice;
    private int commentNum;
    private int baseSaleCount;
    private int saleCount;
    private boolean panicSwitch;
    private int panicStatus;
    private int panicCount;
    private long panicBegin;
    private long panicEnd;
    private long panicPrice;
    private int stockControl;
    private int stock;
    /**
     * The intro as a JSON array of {"type":1 image|2 text,"content":...} (see ContentHtmlBuilder).
     */
    private String introduce;
    /**
     * The ids of its product type and second category.
     */
    private List<Integer> categories;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getIcons() {
        return icons;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public int getSubscript() {
        return subscript;
    }

    public List<String> getTag() {
        return tag;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public boolean isHideOriginPrice() {
        return hideOriginPrice;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getStock() {
        return stock;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<Integer> getCategories() {
        return categories;
    }
}
