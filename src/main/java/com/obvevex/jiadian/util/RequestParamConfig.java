/*
 * Names the form parameters sent with requests, split into user and goods sections; as interface
 * fields they are implicitly public static final. Several names share a value, so either constant
 * writes the same parameter.
 */
package com.obvevex.jiadian.util;

public interface RequestParamConfig {

    /***
     * ***********用户***************
     */

    String EMAIL = "email";

    String PHONE = "phone";
    String KUAIDITYPE = "kuaidiType";   //快递type

    String KUAIDICODE = "kuaidiCode"; //快递code

    String USERID = "userId"; //用户id

    String BUYUSERID = "buyUserId"; //买家id

    String DIZHI = "dizhi"; //地址

    String SELLUSERID = "sellUserId"; //卖家id


    String DIZHIBUYER = "diZhiBuyer";

    String GOODS = "goods";

    String ALLPRICE = "allPrice";

    String BEIZHUBUYER = "beiZhuBuyer"; //备注

    String YYR = "yyr";  //预约人

    String YUYUEID = "yuYueId"; //预约单id

    String GUID = "guid";

    String ORDERID = "orderId";  //订单id

    /**
     * Same value 'phone' as PHONE, so putting both into one request writes a single parameter.
     */
    String PHONE_YZM = "phone"; // 手机号码(验证码)

    /**
     * The version is sent under the parameter name 'code'.
     */
    String VERSION = "code"; // 版本号

    String PWD = "pwd"; // 密码

    String YZM = "yzm"; //验证码


    String NICKNAME = "nickname"; //呢称


    String SHOUJI = "shouji"; //手机


    String INFO = "info"; //收货地址值

    String AREAID = "areaid"; //收货地址id

    String COMMENTS = "comments";

    /***
     * *********** 商品 ****************
     */

    String CART = "cart";

    String GOODSID = "goodsId"; //商品id

    /**
     * Paging is sent as a start and end pair, not a page size.
     */
    String START = "start"; //分页开始
    String END = "end";  //分页结束

    String TYPE = "type"; // 类型

    String GOODSIDS = "goodsIds";

    String GUIDS = "guids";

    String REASON = "reason"; //退款原因

    /**
     * Lowercase 'userid', a different parameter from USERID ('userId').
     */
    String REFUND_USERID = "userid"; //退款用户id
    String MONEY = "money";
}
