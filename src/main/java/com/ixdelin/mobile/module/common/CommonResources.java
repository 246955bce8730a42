package com.ixdelin.mobile.module.common;

/**
 * The common module's resources under the names its files use; each aliases the generated R field.
 */
public final class CommonResources {

    private CommonResources() {
    }

    public static final class StringRes {
        public static final int activity_address_default = R.string.activity_address_default;
        public static final int activity_main_tab_account = R.string.activity_main_tab_account;
        public static final int activity_main_tab_circle = R.string.activity_main_tab_circle;
        public static final int activity_main_tab_coupon = R.string.activity_main_tab_coupon;
        public static final int activity_main_tab_forum = R.string.activity_main_tab_forum;
        public static final int activity_main_tab_gamble = R.string.activity_main_tab_gamble;
        public static final int activity_main_tab_im = R.string.activity_main_tab_im;
        public static final int activity_main_tab_live = R.string.activity_main_tab_live;
        public static final int activity_main_tab_order = R.string.activity_main_tab_order;
        public static final int activity_main_tab_pcart = R.string.activity_main_tab_pcart;
        public static final int activity_main_tab_pcategory = R.string.activity_main_tab_pcategory;
        public static final int activity_main_tab_product = R.string.activity_main_tab_product;
        public static final int activity_main_tab_reserve = R.string.activity_main_tab_reserve;
        public static final int activity_main_tab_shop = R.string.activity_main_tab_shop;
        public static final int activity_main_tab_support = R.string.activity_main_tab_support;
        public static final int activity_share_copy_success = R.string.activity_share_copy_success;
        public static final int alipay_pay_type = R.string.alipay_pay_type;
        public static final int api_base_url = R.string.api_base_url;
        public static final int app_id = R.string.app_id;
        public static final int mcommon_share_login_cancel = R.string.mcommon_share_login_cancel;
        public static final int mcommon_share_login_confirm = R.string.mcommon_share_login_confirm;
        public static final int mcommon_share_need_to_login = R.string.mcommon_share_need_to_login;
        public static final int module_account_full_activity_class_name = R.string.module_account_full_activity_class_name;
        public static final int module_account_full_fragment_class_name = R.string.module_account_full_fragment_class_name;
        public static final int module_account_name = R.string.module_account_name;
        public static final int module_cart_full_activity_class_name = R.string.module_cart_full_activity_class_name;
        public static final int module_cart_full_fragment_class_name = R.string.module_cart_full_fragment_class_name;
        public static final int module_cart_name = R.string.module_cart_name;
        public static final int module_category_full_activity_class_name = R.string.module_category_full_activity_class_name;
        public static final int module_category_full_fragment_class_name = R.string.module_category_full_fragment_class_name;
        public static final int module_category_name = R.string.module_category_name;
        public static final int module_circle_full_activity_class_name = R.string.module_circle_full_activity_class_name;
        public static final int module_circle_full_fragment_class_name = R.string.module_circle_full_fragment_class_name;
        public static final int module_circle_name = R.string.module_circle_name;
        public static final int module_cms_full_activity_class_name = R.string.module_cms_full_activity_class_name;
        public static final int module_cms_full_fragment_class_name = R.string.module_cms_full_fragment_class_name;
        public static final int module_coupon_full_activity_class_name = R.string.module_coupon_full_activity_class_name;
        public static final int module_coupon_full_fragment_class_name = R.string.module_coupon_full_fragment_class_name;
        public static final int module_coupon_name = R.string.module_coupon_name;
        public static final int module_forum_full_activity_class_name = R.string.module_forum_full_activity_class_name;
        public static final int module_forum_full_fragment_class_name = R.string.module_forum_full_fragment_class_name;
        public static final int module_forum_name = R.string.module_forum_name;
        public static final int module_gamble_full_activity_class_name = R.string.module_gamble_full_activity_class_name;
        public static final int module_gamble_full_fragment_class_name = R.string.module_gamble_full_fragment_class_name;
        public static final int module_gamble_name = R.string.module_gamble_name;
        public static final int module_im_full_activity_class_name = R.string.module_im_full_activity_class_name;
        public static final int module_im_full_fragment_class_name = R.string.module_im_full_fragment_class_name;
        public static final int module_im_name = R.string.module_im_name;
        public static final int module_live_full_activity_class_name = R.string.module_live_full_activity_class_name;
        public static final int module_live_full_fragment_class_name = R.string.module_live_full_fragment_class_name;
        public static final int module_live_name = R.string.module_live_name;
        public static final int module_order_full_activity_class_name = R.string.module_order_full_activity_class_name;
        public static final int module_order_full_fragment_class_name = R.string.module_order_full_fragment_class_name;
        public static final int module_order_name = R.string.module_order_name;
        public static final int module_product_full_activity_class_name = R.string.module_product_full_activity_class_name;
        public static final int module_product_full_fragment_class_name = R.string.module_product_full_fragment_class_name;
        public static final int module_product_name = R.string.module_product_name;
        public static final int module_reserve_full_activity_class_name = R.string.module_reserve_full_activity_class_name;
        public static final int module_reserve_full_fragment_class_name = R.string.module_reserve_full_fragment_class_name;
        public static final int module_reserve_name = R.string.module_reserve_name;
        public static final int module_store_full_activity_class_name = R.string.module_store_full_activity_class_name;
        public static final int module_store_full_fragment_class_name = R.string.module_store_full_fragment_class_name;
        public static final int module_store_name = R.string.module_store_name;
        public static final int module_support_full_activity_class_name = R.string.module_support_full_activity_class_name;
        public static final int module_support_full_fragment_class_name = R.string.module_support_full_fragment_class_name;
        public static final int module_support_name = R.string.module_support_name;
        public static final int money_unit = R.string.money_unit;
        public static final int paypal_pay_type = R.string.paypal_pay_type;
        public static final int qq_app_id = R.string.qq_app_id;
        public static final int share_copy_title = R.string.share_copy_title;
        public static final int share_qq_title = R.string.share_qq_title;
        public static final int share_social_title = R.string.share_social_title;
        public static final int share_timeline_title = R.string.share_timeline_title;
        public static final int share_wechat_title = R.string.share_wechat_title;
        public static final int share_weibo_title = R.string.share_weibo_title;
        public static final int union_pay_type = R.string.union_pay_type;
        public static final int wechat_app_id = R.string.wechat_app_id;
        public static final int wechat_pay_type = R.string.wechat_pay_type;
        public static final int weibo_app_id = R.string.weibo_app_id;
    }

    public static final class IntegerRes {
        public static final int account = R.integer.account;
        public static final int circle = R.integer.circle;
        public static final int coupon = R.integer.coupon;
        public static final int forum = R.integer.forum;
        public static final int gamble = R.integer.gamble;
        public static final int im = R.integer.im;
        public static final int live = R.integer.live;
        public static final int order = R.integer.order;
        public static final int pay_support_alipay = R.integer.pay_support_alipay;
        public static final int pay_support_paypal = R.integer.pay_support_paypal;
        public static final int pay_support_unionpay = R.integer.pay_support_unionpay;
        public static final int pay_support_wechat = R.integer.pay_support_wechat;
        public static final int pcart = R.integer.pcart;
        public static final int pcategory = R.integer.pcategory;
        public static final int product = R.integer.product;
        public static final int reserve = R.integer.reserve;
        public static final int shop = R.integer.shop;
        public static final int support = R.integer.support;
    }

    public static final class DrawableRes {
        public static final int btn_article_normal = R.drawable.btn_article_normal;
        public static final int btn_circle_normal = R.drawable.btn_circle_normal;
        public static final int btn_coupon_normal = R.drawable.btn_coupon_normal;
        public static final int btn_forum_normal = R.drawable.btn_forum_normal;
        public static final int btn_gamble_normal = R.drawable.btn_gamble_normal;
        public static final int btn_im_normal = R.drawable.btn_im_normal;
        public static final int btn_live_normal = R.drawable.btn_live_normal;
        public static final int btn_member_normal = R.drawable.btn_member_normal;
        public static final int btn_order_normal = R.drawable.btn_order_normal;
        public static final int btn_pcart_normal = R.drawable.btn_pcart_normal;
        public static final int btn_pcategory_normal = R.drawable.btn_pcategory_normal;
        public static final int btn_product_normal = R.drawable.btn_product_normal;
        public static final int btn_reservation_normal = R.drawable.btn_reservation_normal;
        public static final int btn_shop_normal = R.drawable.btn_shop_normal;
        public static final int btn_support_normal = R.drawable.btn_support_normal;
        public static final int ic_circle_timeline = R.drawable.ic_circle_timeline;
        public static final int ic_copylink = R.drawable.ic_copylink;
        public static final int ic_pay_normal = R.drawable.ic_pay_normal;
        public static final int ic_pay_selected = R.drawable.ic_pay_selected;
        public static final int ic_pay_with_alipay = R.drawable.ic_pay_with_alipay;
        public static final int ic_pay_with_paypal = R.drawable.ic_pay_with_paypal;
        public static final int ic_pay_with_unionpay = R.drawable.ic_pay_with_unionpay;
        public static final int ic_pay_with_wechat = R.drawable.ic_pay_with_wechat;
        public static final int ic_qq = R.drawable.ic_qq;
        public static final int ic_social = R.drawable.ic_social;
        public static final int ic_wechat = R.drawable.ic_wechat;
        public static final int ic_weibo = R.drawable.ic_weibo;
    }

    public static final class ColorRes {
        public static final int color_primary = R.color.color_primary;
        public static final int white = R.color.white;
    }

    public static final class LayoutRes {
        public static final int item_pay_type = R.layout.item_pay_type;
        public static final int mcommon_item_address = R.layout.mcommon_item_address;
        public static final int mcommon_item_country_select = R.layout.mcommon_item_country_select;
    }

    public static final class IdRes {
        public static final int address_edit = R.id.address_edit;
        public static final int address_name = R.id.address_name;
        public static final int address_street = R.id.address_street;
        public static final int address_tel = R.id.address_tel;
        public static final int item_country_select_name = R.id.item_country_select_name;
        public static final int item_country_select_no = R.id.item_country_select_no;
        public static final int item_country_select_title = R.id.item_country_select_title;
        public static final int pay_type_icon = R.id.pay_type_icon;
        public static final int pay_type_select = R.id.pay_type_select;
        public static final int pay_type_text = R.id.pay_type_text;
    }

    public static final class RawRes {
        public static final int custom = R.raw.custom;
    }

    public static final class id {
        public static final int cancel = R.id.cancel;
        public static final int iv = R.id.iv;
        public static final int ll_share = R.id.ll_share;
        public static final int other_share_area = R.id.other_share_area;
        public static final int rc_share = R.id.rc_share;
        public static final int toolbar = R.id.toolbar;
        public static final int tv = R.id.tv;
        public static final int webview_container = R.id.webview_container;
    }

    public static final class layout {
        public static final int activity_share = R.layout.activity_share;
        public static final int mcommon_activity_custom_page = R.layout.mcommon_activity_custom_page;
        public static final int mcommon_dialog_share = R.layout.mcommon_dialog_share;
        public static final int view_share_item = R.layout.view_share_item;
    }

    public static final class style {
        public static final int dialog_style = R.style.dialog_style;
        public static final int share_dialog = R.style.share_dialog;
    }

    public static final class integer {
        public static final int circle = R.integer.circle;
    }
}
