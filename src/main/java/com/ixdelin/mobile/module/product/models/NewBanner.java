package com.ixdelin.mobile.module.product.models;

/**
 * A banner (back-end class NewBanner). bannerTypes 1 opens a category (see
 * {@link Category#getJump()}), 2 the product, 3 the custom url.
 */
public class NewBanner {

    private String bannerName;
    private String bannerImageUrl;
    private int bannerTypes;
    private Category category;
    private Product product;
    private Custom custom;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getBannerTypes() {
        return bannerTypes;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Only the product's id is filled.
     */
    public Product getProduct() {
        return product;
    }

    public Custom getCustom() {
        return custom;
    }

    /**
     * A category target: jump 1 all types, 2 the products of category id, 3 the second categories
     * of type id.
     */
    public static class Category {
        private int id;
        private int jump;

        public int getId() {
            return id;
        }

        public int getJump() {
            return jump;
        }
    }

    public static class Custom {
        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }
    }
}
