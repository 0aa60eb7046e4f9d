/*
 * Names the JSON fields exchanged with the server, grouped by entity in nested interfaces: users,
 * categories, search results, goods, shops, colours and specs, comments, carts, reservations,
 * orders, messages, profiles, addresses, shipping fees and payment. Interface fields are
 * implicitly public static final and nested interfaces implicitly static, so each key is a
 * constant reached as JsonKey.Group.NAME. JSON keys are matched case-sensitively, so the exact
 * spelling and casing of each value must match the data.
 */
package com.obvevex.jiadian.util;

public interface JsonKey {
    /**
     * Top-level keys, kept outside the entity groups so any parser can share them.
     */
    String DATA = "data";
    String CODE = "code";
    String MESSAGE = "message";

    interface UserKey {
        String ID = "id";
        String NAME = "name";
        String COMMENT = "commentjson";
        String SMS = "smscode";
        String PRINCIPAL = "principal";
        String CODEURL = "codeUrl";
        String TOKEN = "token";
        /**
         * Value is spelled 'avator', so a field named 'avatar' would not be matched by this key.
         */
        String AVATAR = "avator";
        /**
         * Lowercase 'username', whereas CommentKey and PersonalInfoKey use 'userName'; the two are
         * different keys.
         */
        String USERNAME = "username";
        String PASS = "password";
        String MOBILE = "mobile";
        String EMAIL = "email";

    }

    /**
     * 分类列表
     */
    interface ProductCategory {
        String NAME = "name";
        String ID = "id";
        String UPID = "upId";
    }

    interface SearchResultKey {
        String ID = "id";
        String TITLE = "title";
        /**
         * Maps to 'priceYuYue', the same field ProductDetailKey.PRICEYUYUE names.
         */
        String PRICE = "priceYuYue";
        String IMAGE = "image";
        String COUNTSELL = "countSell";
        String CLASSID = "classId";
    }

    /**
     * 商品详情
     */
    interface ProductDetailKey {
        String TITLE = "title";
        String CONTENT = "content";
        String AreaFrom = "areaFrom";
        String COUNTSELL = "countSell";
        String FEE = "fee";
        /**
         * Constant is IMAGATTR but the value is 'imgAttr'.
         */
        String IMAGATTR = "imgAttr";
        String USERID = "userId";
        String ID = "id";

        String ZHUANGUIJIA = "zhuanGuiJia";
        String COUNT = "count";

        String IMAGE = "image";

        String COUNTSHOUCANG = "countShouCang";
        String PRICEYUYUE = "priceYuYue";
        String YUNFEIPAYTYPE = "yunFeiPayType";
        String ISSTORE = "isStore";
        String PRICEJD = "priceJD";
        String PRICESUNING = "priceSuNing";
        String PRICETMALL = "priceTMall";
        String PINGLUNCOUNT = "pingLunCount";
        String GUIGE = "guige";
        String YANSELIST = "yanseList";
        String YSGGLIST = "ysGgList";

    }

    /**
     * 商店详情
     */
    interface StoreDetailKey {
        String TITLE = "title";
        String CLASS1 = "class1";
        String STEP = "step";
        String USERID = "userId";
        String ID = "id";
        String CLASSPATH = "classpath";

        String DATU = "datu";
        String LOGO = "logo";
        String GOODSCOUNT = "goodsCount";
        String ITEMLIST = "itemList";
        String FENLEILIST = "fenleiList";
        String WWXML = "wwxml";

        String QQXML = "qqxml";
        String NAMEDIANPU = "nameDianPu";
        String ISSTORE = "isStore";

    }

    /**
     * 商品颜色列表
     */
    interface ColorItemKey {
        String NAME = "name";
        String ID = "id";
        String IMGSRC = "imgsrc";
        String PRICE = "price";
        String NUMBER = "number";
    }


    interface YsggItemKey {
        /**
         * Lowercase 'ysid' here and 'cmid' below, while ProductBuyKey and YuYueDanKey use 'ysId'
         * and 'cmId'; keys from one group cannot stand in for another's.
         */
        String YSID = "ysid";
        String PRICE = "price";
        String NUMBER = "number";
        String CMID = "cmid";

    }


    /**
     * 评论列表
     */
    interface CommentKey {
        String USERID = "userId";
        String USERNAME = "userName";
        String CONTENT = "content";
        String ADDTIME = "addTime";
        String JIBIE = "jibie";

    }

    /**
     * 购物车列表
     */
    interface OrderKey {
        String PINPAI = "pinpai";
        String SELLERNAME = "sellerName";
        String SELLUSERID = "sellUserId";
        String ISPRICERELEASE = "isPriceRelease";
        String XINGHAO = "xinghao";
        String GOODS = "goods";

    }

    /**
     * 商品购物车列表
     */
    interface ProductBuyKey {
        String CMID = "cmId";
        String CMNAME = "cmName";
        String YSNAME = "ysName";
        String YSID = "ysId";
        String NUMBER = "number";
        String PRICE = "price";
        String IMG = "img";
        String TITLE = "title";
        String GOODSID = "goodsId";

        String GUID = "guid";
        String YYID = "yyid";

    }

    /**
     * 预约列表
     */
    interface YuYueDanKey {
        String TITLE = "title";
        String GOODSID = "goodsId";
        String PRICE = "price";
        String IMG = "img";
        String PINPAI = "pinpai";
        String XINGHAO = "xinghao";
        String YSNAME = "ysName";
        String YSID = "ysId";
        String CMNAME = "cmName";
        String CMID = "cmId";
        String ALLCOUNT = "allCount";
        String NUMBER = "number";
        /**
         * Constant HAVEFLAG holds 'haveornot', the same value as HAVEORNOT in MyProBuyKey and
         * GoodsItemKey.
         */
        String HAVEFLAG = "haveornot";
        String GUID = "guid";

    }

    /**
     * 我的购买列表
     */
    interface MyProBuyKey {
        String TITLE = "title";
        String ID = "id";
        String PRICE = "price";
        String IMG = "img";
        /**
         * 'num' here, where YuYueDanKey and ProductBuyKey use 'number'.
         */
        String NUM = "num";
        String GUID = "guid";
        String OTHER = "other";
        String HAVEORNOT = "haveornot";

    }

    /**
     * 正常订单列表
     */
    interface MyOrderBuyKey {
        /**
         * An order entry carries three identifying keys, guid, id and orderId, each a separate
         * field.
         */
        String GUID = "guid";
        String TIME = "time";
        String PINGJIABUYER = "pingJiaBuyer";
        String SELLERNAME = "sellerName";
        String STATUS = "status";
        String ORDERPRICE = "orderPrice";
        String GOODSLIST = "goodsList";
        String SELLUSERID = "sellUserId";
        String ORDERID = "orderId";
        String STATUSTUIKUAN = "statusTuiKuan";
        String ID = "id";

    }

    /**
     * 我的消息
     */
    interface MyMessageKey {
        String TIME = "time";
        String USERID = "userId";
        String ID = "id";
        String GOODSNAME = "goodsName";
        String GOODSIMAG = "goodsImg";
        String TITLE = "title";

    }

    /**
     * 个人信息
     */
    interface PersonalInfoKey {
        String USERNAME = "userName";
        String USERID = "userId";
        String XINGBIE = "xingBie";
        String SHOUJI = "shouJi";
        /**
         * DIANHUA holds 'guDingDianHua', not 'dianhua' as MyAdressKey.DIANHUA does.
         */
        String DIANHUA = "guDingDianHua";
        String PERSONPIC = "personPic";
        String REALNAME = "realName";


    }

    /**
     * 用户信息
     */
    interface LoginUserKey {
        /**
         * 'phone' here, while PersonalInfoKey and MyAdressKey use 'shouJi' and 'shouji', which
         * also differ in case from each other.
         */
        String PHONE = "phone";
        String NAME = "name";
        String ID = "id";
        String EMAIL = "email";
        String USERTYPE = "usertype";
        String PERSONPIC = "personPic";

    }


    /**
     * 地址信息
     */
    interface MyAdressKey {
        String GUID = "guid";
        String AREACLASSPATHTITLE = "areaclasspathtitle";
        String MOREADDRESS = "moreaddress";
        String LIANXIREN = "lianxiren";
        String SHOUJI = "shouji";
        String DIANHUA = "dianhua";
        String YOUBIAN = "youbian";
        String AREACLASSPATH = "areaclasspath";
        String SELECTED = "selected";
        String AREAID = "areaid";

    }

    /**
     * 订单详情
     */
    interface OrderDetailKey {
        /**
         * Order details likewise carry both 'id' and 'orderId' as separate fields.
         */
        String ID = "id";
        String ORDERID = "orderId";
        String GOODSPRICE = "goodsPrice";
        String EXPFEE = "expfee";
        String TOTALPRICE = "totalPrice";
        String BUYUSERID = "buyUserId";
        String SELLUSERID = "sellUserId";
        String TIME = "time";
        String STATUS = "status";
        String LXR = "lxr";
        String DIZHI = "dizhi";
        /**
         * Value is spelled 'reamrk'; a field named 'remark' would not be matched.
         */
        String REMARK = "reamrk";
        String GOODSLIST = "goodsList";
        /**
         * The shipping and return keys from here on use short lowercase values that must be used
         * verbatim, unlike the camelCase timeFaHuo and timeQueRen.
         */
        String FAHUOKUAIDI = "fhkd";
        String FAHUONUM = "fhkddh";
        String TUIHUOKUAIDI = "thkd";
        String TUIHUONUM = "thkddh";
        String TUIHUODIZHI = "thdz";
        String TIMEFAHUO = "timeFaHuo";
        String TIMEQUEREN = "timeQueRen";
        String TUIHUOTIME = "thsj";
        String FAHUOTIME = "fhsj";

    }

    /**
     * 运费
     */

    interface ExpFeeKey {
        String PINGYOU = "pingyou";
        String KUAIDI = "kuaidi";
        String EMS = "ems";
    }


    /**
     * 确认收货
     */

    interface GoodsItemKey {
        /**
         * Same eight fields as MyProBuyKey except that the picture key is 'image' here and 'img'
         * there.
         */
        String GUID = "guid";
        String TITLE = "title";
        String PRICE = "price";
        String IMAGE = "image";
        String OTHER = "other";
        String NUM = "num";
        String HAVEORNOT = "haveornot";
        String ID = "id";
    }


    /**
     * 付款
     */

    interface PaymentKey {
        /**
         * Constant GUIDE holds 'guid', not 'guide'.
         */
        String GUIDE = "guid";
        String OIDSTR = "oidstr";
        String USERIDBUY = "useridBuy";
    }


    /**
     * 支付 product type和color  size(规格)
     */
    interface GuigeItemKey {
        String NAME = "name";
        String ID = "id";
    }
}
