/*
 * Builds the list of enabled app modules and turns site links and dial links into in-app
 * navigation. getModules reads one resource integer per built-in module and creates a Module from
 * string and drawable resources for each enabled one. It then merges in the lists returned by
 * ModuleLoader, CustomModuleProvider and CartModuleProvider. handleUrl sorts site links by their
 * number of path segments. It sends an ixdelin.action.goto intent whose data URI uses the app_id
 * string as scheme, or starts a module activity taken from a cached getModules result, or passes
 * member paths to openAccountPage, which first checks for a user id.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {

    /**
     * Cache read only by handleUrl for one-segment links. It is filled lazily there and refilled
     * whenever it is null or empty, so an empty result is recomputed on every such link.
     * getModules never writes this field, because its local list of the same name shadows it.
     */
    private static ArrayList<Module> modules;

    // A module is enabled when its configured integer is below 1001
    public static ArrayList<Module> getModules(Context context) {
        // A new list is built on every call. Entries are appended in the fixed order below, so
        // list position follows this code, not the integer values. For example, with product at 5
        // and order at 1, product is still first in the list.
        ArrayList<Module> modules = new ArrayList<>();
        // Each resource integer is read twice: once for the test and once as the Module's second
        // constructor argument. With product at 3, an entry carrying 3 is added. With product at
        // 1001, this block is skipped and the list has no product entry.
        if (context.getResources().getInteger(R.integer.product) < 1001) {
            Module productModule = new Module("product",
                    context.getResources().getInteger(R.integer.product),
                    context.getString(R.string.module_product_full_fragment_class_name),
                    context.getString(R.string.module_product_full_activity_class_name),
                    context.getString(R.string.module_product_name),
                    context.getString(R.string.activity_main_tab_product),
                    R.drawable.btn_product_normal);
            modules.add(productModule);
        }

        // Same pattern as product: the order entry exists only when its integer is 1000 or lower.
        if (context.getResources().getInteger(R.integer.order) < 1001) {
            Module orderModule = new Module("order",
                    context.getResources().getInteger(R.integer.order),
                    context.getString(R.string.module_order_full_fragment_class_name),
                    context.getString(R.string.module_order_full_activity_class_name),
                    context.getString(R.string.module_order_name),
                    context.getString(R.string.activity_main_tab_order),
                    R.drawable.btn_order_normal);
            modules.add(orderModule);
        }

        if (context.getResources().getInteger(R.integer.account) < 1001) {
            // The account block registers under the key "member", not "account". A one-segment
            // link /member in handleUrl therefore finds this entry.
            Module accountModule = new Module("member",
                    context.getResources().getInteger(R.integer.account),
                    context.getString(R.string.module_account_full_fragment_class_name),
                    context.getString(R.string.module_account_full_activity_class_name),
                    context.getString(R.string.module_account_name),
                    context.getString(R.string.activity_main_tab_account),
                    R.drawable.btn_member_normal);
            modules.add(accountModule);
        }


        if (context.getResources().getInteger(R.integer.shop) < 1001) {
            Module shopModule = new Module("shop",
                    context.getResources().getInteger(R.integer.shop),
                    context.getString(R.string.module_store_full_fragment_class_name),
                    context.getString(R.string.module_store_full_activity_class_name),
                    context.getString(R.string.module_store_name),
                    context.getString(R.string.activity_main_tab_shop),
                    R.drawable.btn_shop_normal);
            modules.add(shopModule);
        }


        if (context.getResources().getInteger(R.integer.coupon) < 1001) {
            Module couponModule = new Module("coupon",
                    context.getResources().getInteger(R.integer.coupon),
                    context.getString(R.string.module_coupon_full_fragment_class_name),
                    context.getString(R.string.module_coupon_full_activity_class_name),
                    context.getString(R.string.module_coupon_name),
                    context.getString(R.string.activity_main_tab_coupon),
                    R.drawable.btn_coupon_normal);
            modules.add(couponModule);
        }

        if (context.getResources().getInteger(R.integer.reserve) < 1001) {
            // Enabled by the reserve integer but keyed "reservation", so a one-segment link must
            // use /reservation to reach it.
            Module reservationModule = new Module("reservation",
                    context.getResources().getInteger(R.integer.reserve),
                    context.getString(R.string.module_reserve_full_fragment_class_name),
                    context.getString(R.string.module_reserve_full_activity_class_name),
                    context.getString(R.string.module_reserve_name),
                    context.getString(R.string.activity_main_tab_reserve),
                    R.drawable.btn_reservation_normal);
            modules.add(reservationModule);
        }

        if (context.getResources().getInteger(R.integer.support) < 1001) {
            Module supportModule = new Module("support",
                    context.getResources().getInteger(R.integer.support),
                    context.getString(R.string.module_support_full_fragment_class_name),
                    context.getString(R.string.module_support_full_activity_class_name),
                    context.getString(R.string.module_support_name),
                    context.getString(R.string.activity_main_tab_support),
                    R.drawable.btn_support_normal);
            modules.add(supportModule);
        }

        if (context.getResources().getInteger(R.integer.live) < 1001) {
            Module liveModule = new Module("live",
                    context.getResources().getInteger(R.integer.live),
                    context.getString(R.string.module_live_full_fragment_class_name),
                    context.getString(R.string.module_live_full_activity_class_name),
                    context.getString(R.string.module_live_name),
                    context.getString(R.string.activity_main_tab_live),
                    R.drawable.btn_live_normal);
            modules.add(liveModule);
        }

        // CMS modules go here, after live and before gamble, so they sit between those built-in
        // entries. A null or empty result adds nothing.
        ArrayList<? extends Module> articleModules = ModuleLoader.loadCmsModules(context);
        Logger.log("articleModules : " + articleModules);
        if (articleModules != null && !articleModules.isEmpty()) {
            modules.addAll(articleModules);
        }

        if (context.getResources().getInteger(R.integer.gamble) < 1001) {
            Module gambleModule = new Module("gamble",
                    context.getResources().getInteger(R.integer.gamble),
                    context.getString(R.string.module_gamble_full_fragment_class_name),
                    context.getString(R.string.module_gamble_full_activity_class_name),
                    context.getString(R.string.module_gamble_name),
                    context.getString(R.string.activity_main_tab_gamble),
                    R.drawable.btn_gamble_normal);
            modules.add(gambleModule);
        }

        // Keyed "im"; a one-segment link /im starts the activity named by the im activity class
        // string.
        if (context.getResources().getInteger(R.integer.im) < 1001) {
            Module messageModule = new Module("im",
                    context.getResources().getInteger(R.integer.im),
                    context.getString(R.string.module_im_full_fragment_class_name),
                    context.getString(R.string.module_im_full_activity_class_name),
                    context.getString(R.string.module_im_name),
                    context.getString(R.string.activity_main_tab_im),
                    R.drawable.btn_im_normal);
            modules.add(messageModule);
        }

        if (context.getResources().getInteger(R.integer.circle) < 1001) {
            Module circleModule = new Module("circle",
                    context.getResources().getInteger(R.integer.circle),
                    context.getString(R.string.module_circle_full_fragment_class_name),
                    context.getString(R.string.module_circle_full_activity_class_name),
                    context.getString(R.string.module_circle_name),
                    context.getString(R.string.activity_main_tab_circle),
                    R.drawable.btn_circle_normal);
            modules.add(circleModule);
        }

        if (context.getResources().getInteger(R.integer.forum) < 1001) {
            Module forumModule = new Module("forum",
                    context.getResources().getInteger(R.integer.forum),
                    context.getString(R.string.module_forum_full_fragment_class_name),
                    context.getString(R.string.module_forum_full_activity_class_name),
                    context.getString(R.string.module_forum_name),
                    context.getString(R.string.activity_main_tab_forum),
                    R.drawable.btn_forum_normal);
            modules.add(forumModule);
        }

        // Custom and cart provider modules follow the forum entry. As with the CMS list, a null or
        // empty result is skipped rather than added.
        ArrayList<? extends Module> customModules = CustomModuleProvider.loadModules(context);
        Logger.log("customModules : " + customModules);
        if (customModules != null && !customModules.isEmpty()) {
            modules.addAll(customModules);
        }

        ArrayList<? extends Module> cartModules = CartModuleProvider.loadModules(context);
        Logger.log("customModules : " + cartModules);
        if (cartModules != null && !cartModules.isEmpty()) {
            modules.addAll(cartModules);
        }
        // pcart and pcategory are always placed last, after every provider module.
        if (context.getResources().getInteger(R.integer.pcart) < 1001) {
            Module pcartModule = new Module("pcart",
                    context.getResources().getInteger(R.integer.pcart),
                    context.getString(R.string.module_cart_full_fragment_class_name),
                    context.getString(R.string.module_cart_full_activity_class_name),
                    context.getString(R.string.module_cart_name),
                    context.getString(R.string.activity_main_tab_pcart),
                    R.drawable.btn_pcart_normal);
            modules.add(pcartModule);
        }
        if (context.getResources().getInteger(R.integer.pcategory) < 1001) {
            Module pcategoryModule = new Module("pcategory",
                    context.getResources().getInteger(R.integer.pcategory),
                    context.getString(R.string.module_category_full_fragment_class_name),
                    context.getString(R.string.module_category_full_activity_class_name),
                    context.getString(R.string.module_category_name),
                    context.getString(R.string.activity_main_tab_pcategory),
                    R.drawable.btn_pcategory_normal);
            modules.add(pcategoryModule);
        }

        // The list is empty when every integer is 1001 or more and all three providers return
        // nothing.
        return modules;
    }

    // Opens in-app pages for site links and dial links; returns whether the url was handled
    public static boolean handleUrl(Context context, String url) {
        Logger.log("shouldOverrideUrlLoading url : " + url);
        // A null url returns false before any parsing or intent building.
        if(url == null) {
            return false;
        }
        // The site host text is matched anywhere in the url, not only as the host. A link on
        // another host that carries this text in its path or query also enters this branch.
        if (url.contains("www.app-site.example")) {
            List<String> segments = Uri.parse(url).getPathSegments();

            Logger.log("shouldOverrideUrlLoading segments : " + segments);

            // A site link with no path segments is not handled and reaches the final return false.
            if (segments != null && !segments.isEmpty()) {
                // Any exception while building or starting an intent is printed, and the method
                // ends with false. This includes ActivityNotFoundException when nothing answers
                // the goto action.
                try {
                    // With three segments, the third is always the id extra. The first segment
                    // picks the target by substring, so "articles" or "myproduct" also match.
                    if (segments.size() == 3) {
                        Intent intent = new Intent();
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", segments.get(2));

                        // article/<x>/<id> opens the CMS category page for that id; the middle
                        // segment is not read.
                        if (segments.get(0).contains("article")) {
                            Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.cms.category"));
                            intent.setData(data);
                            context.startActivity(intent);
                            return true;

                        } else if (segments.get(0).contains("product")) {
                            // /product/search/shoes sends both id and search as "shoes" to the
                            // product search page. /product/5/12 opens the product category page
                            // with id 12.
                            if (segments.get(1).equals("search")) {
                                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.product.search"));
                                intent.setData(data);
                                intent.putExtra("search", segments.get(2));
                                context.startActivity(intent);
                            } else {
                                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.product.category"));
                                intent.setData(data);
                                context.startActivity(intent);
                            }

                            return true;
                        }

                        // Any other first segment is still reported as handled, and no intent is
                        // started.
                        return true;

                    } else if (segments.size() == 2) {
                        Intent intent = new Intent();
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", segments.get(1));

                        if (segments.get(0).contains("article")) {
                            // For example, /article/42 opens the CMS detail page with id 42.
                            Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail"));
                            intent.setData(data);
                            context.startActivity(intent);
                            return true;
                        } else if (segments.get(0).contains("product")) {
                            if (segments.get(1).equals("search")) {
                                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.product.search"));
                                intent.setData(data);
                                intent.putExtra("search", "");
                                context.startActivity(intent);
                            } else {
                                // Any product segment other than search, such as /product/77,
                                // opens the product detail page with id 77.
                                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail"));
                                intent.setData(data);
                                context.startActivity(intent);
                            }

                            return true;
                        } else if (segments.get(0).contains("member")) {
                            String tag = segments.get(1);
                            return openAccountPage(context, tag);
                        }
                    } else if (segments.size() == 1) {
                        if (modules == null || modules.isEmpty()) {
                            modules = getModules(context);
                        }

                        String module = segments.get(0);
                        for (Module m : modules) {
                            // The first module whose key equals the segment wins. This test is an
                            // exact, case-sensitive comparison, unlike the substring tests above.
                            if (m.getModule().equals(module)) {
                                String className = m.getActivityClassFullName();
                                Class clazz;
                                try {
                                    // The activity class is loaded by the full name read from
                                    // resources. A missing class is printed, and the link still
                                    // counts as handled.
                                    clazz = Class.forName(className);

                                    Intent intent = new Intent(context, clazz);
                                    intent.putExtra("module", m.getModule());
                                    intent.putExtra("title", m.getTitle());
                                    intent.putExtra("content", m.getContent());
                                    intent.putExtra("is_hide_bar", m.isHideBar());
                                    // Only CmsModule entries add the show_category and layout
                                    // extras; other modules send just the four common extras.
                                    if (m instanceof CmsModule) {
                                        CmsModule cmsModule = (CmsModule) m;
                                        intent.putExtra("show_category", cmsModule.isShowCategory());
                                        intent.putExtra("layout", cmsModule.getLayout());
                                    }
                                    context.startActivity(intent);

                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        // Reached for urls that are neither on the site host nor tel:, and for site links that
        // match no rule.
        return false;
    }


    /**
     * Opens the account page named by tag through an ixdelin.action.goto intent. Every recognized
     * tag returns true. So does a missing user id, which starts login instead and never looks at
     * the tag.
     */
    private static boolean openAccountPage(Context context, String tag) {
        // result starts true so that the login branch also reports the link as handled.
        boolean result = true;
        // TextUtils.isEmpty treats a null user id and an empty one alike.
        if (TextUtils.isEmpty(AccountCache.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
        } else {
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            // tag comes from a path segment and is compared exactly and case-sensitively, so
            // /member/Info is not recognized.
            if (tag.equals("info")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.info"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("balance")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.mybalance"));
                intent.setData(data);
                // Replaces the goto action set above. The balance page is the only one sent with
                // ixdelin.action.balance.
                intent.setAction("ixdelin.action.balance");
                context.startActivity(intent);
            } else if (tag.equals("integral")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.integral"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("favor")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.favor"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("reserve")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("card")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.card"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("income")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.income"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("service")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.service"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("setting")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.setting"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("voucher")) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.timeline"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("gamble") && context.getResources().getInteger(R.integer.gamble) < 1001) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.gamble"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.order"));
                intent.setData(data);
                context.startActivity(intent);
            } else if (tag.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
                Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.account.forum"));
                intent.setData(data);
                context.startActivity(intent);
            } else {
                // An unknown tag starts nothing, and handleUrl passes this false back as not
                // handled.
                result = false;
            }
        }

        return result;
    }
}
