/*
 * Collects the string keys screens use to put extras into an Intent or Bundle and read them back;
 * both sides must use the same value, so both should refer to these constants. Fields without
 * final can be reassigned at runtime, changing the key for every later put and get.
 */
package com.obvevex.jiadian.util;

/**
 * Intent和意图中传递的关键字
 * 包含常用的key和一些预定义好的value值, 如果是个体专用则置于各个模块中
 */
public class IntentBundleKey {

    /**
     * 是否来自购物车
     */
    public static String IS_FROM_HOME_CART = "is_from_cart";

    /**
     * 重定向类型
     */
    public static String REDIRECT_TYPE = "redirect_type";

    /**
     * 图像本地路径
     */
    public static String IMAGE_PATH = "image_path";

    /**
     * 忘记密码
     */
    public static String LOGIN_FORGET = "login_forget";

    /**
     * The value is spelled 'pictrue'; a reader looking up the literal 'picture' would not find
     * this extra.
     */
    public static final String PICTURE = "pictrue";

    /**
     * 关键词
     */
    public static String KEYWORD = "keyword";


    /**
     * 网页内容
     */
    public static String GUIDE = "guide";


    /**
     * 传值对象
     */
    public static String ID = "id";


    /**
     * 传值对象
     */
    public static String CLASSID = "classId";

    /**
     * 传值对象
     */
    public static String ORDER = "order";

    /**
     * 传值对象
     */
    public static String ADRESS = "adress";
    /**
     * pager点击
     */
    public static String FLAG = "flag";

    /**
     * 商品信息
     */
    public static String GOODSINFO = "GoodsInfo";

    /**
     * 订单id
     */
    public static String ORDERID = "orderId";
    /**
     * id
     */

    public static String TAB_ID = "tab_id";
}
