/*
 * Holds the app's shared constants: server roots and endpoint paths for goods, orders, carts,
 * reservations, accounts and addresses, fixed category ids, mutable screen metrics, broadcast
 * action names and integer message codes. The endpoint paths are relative and are meant to be
 * appended to JIADIAN_BASE_URL, except the address add/update and province, city and county
 * entries, which are already complete URLs. Constants declared without final can be reassigned at
 * runtime, and every reader then sees the new value.
 */
package com.obvevex.jiadian.util;

public class Constant {

    /**
     * Root for the relative paths below; it ends in '/', and the paths appear both with a leading
     * '/' (for example /order/list) and without one (user/cart), so whatever joins them decides
     * how the separator is handled.
     */
    public static final String JIADIAN_BASE_URL = "http://app.shop.example:8080/";

    /**
     * A second root on its own host; none of the paths in this class are built from it.
     */
    public static final String money_base_url = "http://wallet.example/";  //钱包


    /**
     * Defaults for a 480x800 screen at density 1; not final, so they can be replaced with the real
     * display values, and until then anything sizing views from them uses these defaults.
     */
    public static int SCREEN_WIDTH = 480;

    public static int SCREEN_HEIGHT = 800;

    public static float SCREEN_DENSITY = 1;

    /**
     * Like the metrics above, a non-final shared value whose starting state is 0.
     */
    public static int HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG = 0; // 头部栏目左边图标显示

    /**
     * Not final, so any code may change this shared default of 10 for every later reader.
     */
    public static int DEFAULT_SIZE = 10;

    /**
     * @category 更新接口
     */
    public static String UPDATE_VERSION = "system/upgrade";

    /**
     * @category 更新头像接口
     */
    public static String UPDATE_AVATAR_REQUEST_URL = "system/upgrade";   //暂无头像更新接口


    /**
     * 0x8bed is 35821, which fits in 16 bits, the limit FragmentActivity places on request codes
     * passed to startActivityForResult.
     */
    public static int LOGIN_REQUEST_CODE = 0x8bed;


    /**
     * These text values serve as broadcast action names, so a receiver's filter must use exactly
     * the same string; the two differ so refresh and delete broadcasts stay apart.
     */
    public static String ACTION_NAME_fresh = "我的订单刷新广播";  //我的订单刷新广播
    public static String ACTION_NAME_delete = "我的订单删除广播";

    /**
     * @category 我的余额
     */
    public static final String MY_BALANCE_URL = "/cust/yue";

    /**
     * @category 我的消息
     */
    public static final String MY_MESSAGE_URL = "user/msg";

    /**
     * @category 我的预约单
     */
    public static final String MY_YUYUE_LIST = "/user/yuyue/list";

    /**
     * @category 添加预约单
     */
    public static final String ADD_YUYUEDAN = "user/cart/add";

    /**
     * @category 预约购买请求(预约单数据)
     */
    public static final String REQUEST_YUYUEDAN_DATA_URL = "user/cart";

    /**
     * @category 预约购买更新订单请求
     */
    public static final String UPDATE_YUYUEDAN = "user/cart/update";

    /**
     * @category 提交预约单
     */
    public static final String YUYUE_SUBMIT_URL = "/user/yuyue/add";


    /**
     * @category 非预约已发出订单列表
     */
    public static final String MY_ORDER_BUY_LIST = "/order/list";

    /**
     * @category 关闭订单
     */
    public static final String CLOSE_ORDER_URL = "/order/close";


    /**
     * @category 创建订单
     */
    public static final String CREAT_ORDER_URL = "/order/create";


    /**
     * @category 订单支付
     */
    public static final String ORDER_PAYMENT_URL = "/order/pay";

    /**
     * @category 订单签收
     */
    public static final String ORDER_QIANSHOU_URL = "/order/qianshou";

    /**
     * @category 取消退款
     */
    public static final String CANCEL_TUIKUAN_URL = "/order/tuikuan/cancel";


    /**
     * @category 手机获取验证码
     */
    public static final String GET_IDENTIFY_CODE_URL = "/cust/yzm";

    /**
     * @category 邮箱验证
     */
    public static final String CHECK_EMAIL_URL = "/cust/checkEmail";

    /**
     * @category 手机激活验证码
     */
    public static final String jihuo_IDENTIFY_CODE_URL = "/cust/jihuo";


    /**
     * @category 个人资料
     */
    public static final String PERSONAL_INFO_URL = "/cust/info";

    /**
     * @category 修改个人资料
     */
    public static final String UPDATE_PERSONAL_INFO_URL = "/cust/update";

    /**
     * @category 注册
     */
    public static final String REGISTER_URL = "/cust/adduser";

    /**
     * @category 登录
     */
    public static final String LOGIN_URL = "/cust/login";

    /**
     * Relative path with no leading '/', unlike LOGIN_URL and REGISTER_URL.
     */
    public static final String REQUEST_REG_CHECK_YZM = "cust/checkYzm";


    /**
     * Same path as GET_IDENTIFY_CODE_URL apart from that constant's leading '/'.
     */
    public static final String REQUEST_REG_YZM = "cust/yzm";

    /**
     * @category 店铺信息
     */
    public static final String STORE_Detail_URL = "/shop/";

    /**
     * @category 分类商品
     */
    public static final String PRODUCT_LIST_URL = "/goods/list";


    /**
     * @category 商品搜索
     */
    public static final String SEARCH_URL = "/goods/search";


    /**
     * @category 健康家电
     */
    public static final String ID_HEALTH_APPLIANCE = "1102";

    /**
     * @category 个人电器
     */
    public static final String ID_PERSONAL_APPLIANCE = "1101";

    /**
     * @category 厨房家电
     */
    public static final String ID_KITCHEN_APPLIANCE = "1099";

    /**
     * @category 大家电
     */
    public static final String ID_BIG_APPLIANCE = "1098";

    /**
     * @category 生活周边
     */
    public static final String ID_LIVING_APPLIANCE = "1100";

    /**
     * @category 手机数码
     */
    public static final String ID_PHONE_APPLIANCE = "1103";


    /**
     * @category 分类
     */
    public static final String CATEGORY_URL = "goods/class";


    /**
     * @category 商品详情infomation
     */
    public static final String PRODUCT_Detail_URL = "/goods/";


    /**
     * @category 商品评论
     */
    public static final String COMMENT_URL = "/goods/comment/list";


    /**
     * @category 添加评论
     */
    public static final String ADD_COMMENT_URL = "/user/comment/add";

    /**
     * @category 收藏商品
     */
    public static final String STORE_GOODS_STORE = "/user/favour/do";


    /**
     * @category 取消收藏商品
     */
    public static final String STORE_UNDO_GOODS_STORE = "/user/favour/undo";


    /**
     * @category 我的收藏商品
     */
    public static final String MY_FAVOURITE_GOODS_STORE = "/user/favour/list";


    /**
     * @category 商品详情content
     */
    public static final String PRODUCT_INTRO_URL = "/content";

    /**
     * @category 地址管理
     */
    public static final String MY_ADDRESS_LIST_URL = "/user/address/list";

    /**
     * @category 删除预约单
     */
    public static final String DELETE_YUYUEDAN = "user/cart/remove";


    /**
     * @category 删除地址
     */
    public static final String DELETE_ADDRESS_URL = "user/address/del";


    /**
     * @category 删除预约单
     */
    public static final String DELETE_BOOKING_NOTFREE_URL = "/user/yuyue/del";

    /**
     * @category 删除预约单
     */
    public static final String DELETE_BOOKING_FREE_URL = "/user/cart/del";


    /**
     * @category 帮助、关于等系统页面
     */
    public static final String HELP_ABOUT_OTHER_URL = "/sys/";

    /**
     * @category 添加地址
     */
    public static final String ADD_ADDRESS_URL = "http://app.shop.example:8080/user/address/add";


    /**
     * @category 修改地址
     */
    public static final String UPDATE_ADDRESS_URL = "http://app.shop.example:8080/user/address/update";

    /**
     * @category 获取省
     */
    public static final String GET_PROVINCE = "http://app.shop.example:8080/province";


    /**
     * @category 获取市
     */
    public static final String GET_CITY = "http://app.shop.example:8080/city";

    /**
     * @category 获取县
     */
    public static final String GET_COUNTY = "http://app.shop.example:8080/county";


    /**
     * @category 订单退款
     */
    public static final String ORDER_REFUND_URL = "/order/tuikuan";


    /**
     * @category 订单退货
     */
    public static final String TUIHUO_URL = "/order/tuihuo";


    /**
     * @category 订单详细信息
     */
    public static final String ORDER_DETAIL_URL = "/order/";

    /**
     * @category 查询物流费
     */
    public static final String GET_EXP_FEE_URL = "/fee";

    /**
     * Message codes in one consecutive block from 0x901 to 0x907 (2305 to 2311); each value is
     * distinct, so a single switch on a message's code can tell them apart.
     */
    public static final int NETWORK_NOT_AVALIABLE_MESSAG = 0x901;
    public static final int NET_STATUS_NODATA = 0x902;
    public static final int NET_SUCCESS = 0x903;
    public static final int NET_LOAD = 0x904;
    public static final int NET_REFRESH = 0x905;
    public static final int NET_FAILURE = 0x906;
    public static final int NET_REFRESHING = 0x907;

    /**
     * Three distinct string keys, each differing from the others so intents or broadcasts using
     * them cannot be confused.
     */
    public static final String REFRESH_UPLOAD_GRIDVIEW_IMAGE = "refresh_upload_gridview_image";
    public static final String ACTION_IMAGEUPLOAD = "action_imageupload";
    public static final String ACTION_IMAGEUPLOADED = "action_image_uploaded";

    /**
     * Upload outcomes are told apart only by these two values, so code comparing results should
     * use the constants rather than the bare 0 and 1.
     */
    public static final int IMAGE_UPLOAD_SUCCESS = 0;

    public static final int IMAGE_UPLOAD_FAIL = 1;

}
