/*
 * Builds every server endpoint URL from one base address. The base address is chosen by a fixed
 * environment value. A single lazily created instance holds the three candidate base URLs. Each
 * get…Action method appends a fixed "api.php/<Controller>/<method>" path to getUrl(), so all
 * endpoints switch together when the environment changes.
 */
package com.valbevik.constant;

/**
 * 接口地址
 */
public class HttpActionUtil {
    // 环境
    private enum Environment {
        /**
         * The three server targets; which one is used is fixed by ENVIRONMENT below, not chosen at
         * runtime.
         */
        online, dev, person
    }

    ;

    /**
     * Static and final, so switching targets means changing this line and rebuilding; online is
     * the only target whose base can change without a rebuild.
     */
    private static final Environment ENVIRONMENT = Environment.online;
    /**
     * The "zed.server" system property is read when the instance is built, so it must be set
     * before the first getInstance call. Later changes to the property have no effect. Without the
     * property the default base is used.
     */
    private String online = System.getProperty("zed.server", "https://www.shop.example/");
    private String dev = "http://192.168.1.200:30013/";
    private String person = "http://192.168.1.121/zedphp/";

    /**
     * Each case returns the matching field; the empty starting value is kept only if a case were
     * left out of the switch.
     */
    public String getUrl() {
        String url = "";
        switch (ENVIRONMENT) {
            case online:
                url = online;
                break;
            case dev:
                url = dev;
                break;
            case person:
                url = person;
                break;
        }
        return url;
    }

    /**
     * Gives "" for the online target and the enum name otherwise, e.g. "dev", so callers can tag
     * non-production use without changing the online output.
     */
    public String getURLEnvironment() {
        return ENVIRONMENT == Environment.online ? "" : ENVIRONMENT.name();
    }

    private static HttpActionUtil instance;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static HttpActionUtil getInstance() {
        if (instance == null) {
            synchronized (HttpActionUtil.class) {
                if (instance == null) {
                    instance = new HttpActionUtil();
                }
            }
        }
        return instance;
    }

    public String getRegisterAction() {
        return getUrl() + "api.php/Login/register";
    }

    public String getLoginAction() {
        return getUrl() + "api.php/Login/login";
    }

    public String getCheckCodeAction() {
        return getUrl() + "api.php/Login/get_check_code";
    }

    public String getChangePasswordAction() {
        return getUrl() + "api.php/Login/change_password";
    }

    public String getCheckMobileAction() {
        return getUrl() + "api.php/Login/check_code";
    }

    public String getGeogInfoAction() {
        return getUrl() + "api.php/Shopping/get_city_list";
    }

    public String getHotInfoAction() {
        return getUrl() + "api.php/Shopping/get_hot_city_list";
    }

    public String getAddresslistAction() {
        return getUrl() + "api.php/Shopping/get_address_list";
    }

    public String getDeleteAddressAction() {
        return getUrl() + "api.php/Shopping/del_user_address";
    }

    public String getEditAddressAction() {
        return getUrl() + "api.php/Shopping/change_user_address";
    }

    public String getGoodsCategoryAction() {
        return getUrl() + "api.php/Shopping/get_category_list";
    }

    public String getGoodsByCategoryAction() {
        return getUrl() + "api.php/Shopping/get_goods_list";
    }

    public String getGoodsBySearchAction() {
        return getUrl() + "api.php/Shopping/get_search_goods_list";
    }

    public String getShopsBySearchAction() {
        return getUrl() + "api.php/Shopping/get_search_store_list";
    }

    public String getAddStoreGoodsAction() {
        return getUrl() + "api.php/Shopping/change_collect_goods";
    }

    public String getDeleteStoreGoodsAction() {
        return getUrl() + "api.php/Shopping/del_collect_goods";
    }

    public String getStoredGoodsAction() {
        return getUrl() + "api.php/Shopping/get_collect_goods_list";
    }

    public String getEditRemarksAction() {
        return getUrl() + "api.php/Shopping/change_goods_brief";
    }

    public String getShopCartGoodsAction() {
        return getUrl() + "api.php/Shopping/get_cart_list";
    }

    public String getChangeShopCartAction() {
        return getUrl() + "api.php/Shopping/change_cart";
    }

    public String getOrderInfoAction() {
        return getUrl() + "api.php/Shopping/get_order_details";
    }

    public String getOrderGoodsAction() {
        return getUrl() + "api.php/Shopping/get_order_goods_list";
    }

    public String getCancleOrderAction() {
        return getUrl() + "api.php/Shopping/cancel_order";
    }

    public String getOrderListAction() {
        return getUrl() + "api.php/Shopping/get_order_list";
    }

    public String getAddOrderAction() {
        return getUrl() + "api.php/Shopping/change_order";
    }

    public String getReamrkAction() {
        return getUrl() + "api.php/Shopping/get_purchase_goods_list";
    }

    public String getMessageAction() {
        return getUrl() + "api.php/Login/get_send_list";
    }

    public String getAboutUsAction() {
        return getUrl() + "api.php/Login/about";
    }

    public String getServiceGreementAction() {
        return getUrl() + "api.php/Login/service";
    }

    public String getUpdateAction() {
        return getUrl() + "api.php/Login/get_version";
    }

    public String getSetingAction() {
        return getUrl() + "api.php/Shopping/get_share_list";
    }

    public String getStoreListAction() {
        return getUrl() + "api.php/Shopping/get_store_list";
    }

    public String getAbAction() {
        return getUrl() + "api.php/Home/get_banner_pics";
    }

    public String getLocationInfo() {
        return getUrl() + "api.php/City/info";
    }

    public String getActivities() {
        return getUrl() + "api.php/Home/get_activities";
    }

    public String getPromotion() {
        return getUrl() + "api.php/Home/get_promotion";
    }

    public String getActivityList() {
        return getUrl() + "api.php/Home/activity_list";
    }

    public String getPromotionList() {
        return getUrl() + "api.php/Home/promotion_list";
    }

    public String getUserLevel() {
        return getUrl() + "api.php/UserLevel";
    }

    /**
     * The path ends with the literal segment "order_id"; nothing is appended here, so any value
     * after it must be added by the caller.
     */
    public String getEditOrder() {
        return getUrl() + "api.php/Shopping/edit_order/order_id";
    }

    public String confirmOrder() {
        return getUrl() + "api.php/Shopping/confirm_order";
    }
}
