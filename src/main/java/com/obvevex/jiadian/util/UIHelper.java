/*
 * Starts the app's screens through explicit Intents: each static method names one target Activity,
 * puts the extras that screen reads, and launches it from either a Fragment, using its host
 * activity as the Intent context, or a plain Context. The extra keys are partly IntentBundleKey
 * constants and partly string literals such as "userId" or "product", so a receiving screen must
 * read the exact same key with the same type. MainActivity is reached by three methods that differ
 * only in the TAB_ID value. No method returns anything or asks for a result.
 */
package com.obvevex.jiadian.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.model.home.activities.RecommendBrandActivity;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.activities.SubmitHelpbuyActivity;
import com.obvevex.jiadian.model.mall.activities.ChooseStoreCategoryActivity;
import com.obvevex.jiadian.model.mall.activities.CommentListActivity;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.ProductIntroActivity;
import com.obvevex.jiadian.model.mall.activities.ProductSpecActivity;
import com.obvevex.jiadian.model.mall.activities.StoreDetailActivity;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.mall.fragment.MallHomeFragment;
import com.obvevex.jiadian.model.pcenter.activities.ApplyRefundActivity;
import com.obvevex.jiadian.model.pcenter.activities.CloseReasonActivity;
import com.obvevex.jiadian.model.pcenter.activities.CommentActivity;
import com.obvevex.jiadian.model.pcenter.activities.ForgetPassActivity;
import com.obvevex.jiadian.model.pcenter.activities.IdentifyActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountBalanceActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountPersonalInfoActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.obvevex.jiadian.model.pcenter.activities.OrderDetailActivity;
import com.obvevex.jiadian.model.pcenter.activities.PaymentActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewActivity;
import com.obvevex.jiadian.model.pcenter.activities.ReturnGoodsActivity;
import com.obvevex.jiadian.model.pcenter.activities.SettleOrderActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.fragment.ShopCarListActivity2;
import com.obvevex.jiadian.model.shopcar.activities.ShopCarListActivity;
import com.obvevex.jiadian.model.shopcar.activities.SubmitMyOrderActivity;

public class UIHelper {

	/***
	 * 跳转到商品详情
	 * */
	public static void toProductInfoActivity(Fragment fragment, int id) {
		// getActivity() supplies the package context and fragment.startActivity launches, so the
		// fragment must be attached to an activity when this is called; the same holds for every
		// Fragment-based method here.
		Intent intent = new Intent(fragment.getActivity(),
				ProductDetailActivity.class);
		// The id goes under IntentBundleKey.ID as an int, so the detail screen must read it with
		// an int getter.
		intent.putExtra(IntentBundleKey.ID, id);
		fragment.startActivity(intent);
	}
	
	/***
	 * 跳转到登录popup
	 * */
	public static void toLoginActivity(Context mContext) {
		// Context-based methods launch with mContext as given and add no task flags, so callers
		// pass a context that can start an activity directly, such as an Activity.
		Intent intent = new Intent(mContext, LoginActivity.class);

		mContext.startActivity(intent);
	}

	/***
	 * 跳转到注册popup
	 * */
	public static void toRegisterActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), RegisterActivity.class);
		fragment.startActivity(intent);
	}
	
	/***
	 * 跳转到注册popup
	 * */
	public static void toRegisterNewActivity(Fragment fragment) {
		// Differs from toRegisterActivity only in the target class; neither passes any extras.
		Intent intent = new Intent(fragment.getActivity(), RegisterNewActivity.class);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到忘记密码popup
	 * */
	public static void toForgetPassActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), ForgetPassActivity.class);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到编辑收货地址
	 * */
	public static void toMyAddressAddOrEditActivity(Fragment fragment,int flag) {
		Intent intent = new Intent(fragment.getActivity(), MyAddressAddOrEditActivity.class);
		// flag travels as an int under IntentBundleKey.FLAG; how each value is handled is up to
		// MyAddressAddOrEditActivity.
		intent.putExtra(IntentBundleKey.FLAG, flag);
		fragment.startActivity(intent);
	}

	/**
	 * 按类名跳转到对应页面
	 * 
	 * @param fragment
	 */
	public static void toClassActivity(Fragment fragment, String className) {

		// Stays null when className cannot be resolved, in which case the error is only printed
		// and no screen opens.
		Intent intent = null;
		try {
			// className must be a fully qualified class name; a class that resolves but is not a
			// declared activity still fails later, in startActivity, with
			// ActivityNotFoundException.
			intent = new Intent(fragment.getActivity(), Class.forName(className));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (intent != null){
			fragment.startActivity(intent);
		}
	}

	/***
	 * 跳转到推荐品牌
	 * */
	public static void toRecommendBrandActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), RecommendBrandActivity.class);
		fragment.startActivity(intent);
	}

	public static void toMallHomeActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		// TAB_ID 1 here; toShopCarHomeActivity passes 2 and toPcenterActivity 3, and MainActivity
		// alone maps these numbers to its tabs.
		intent.putExtra(IntentBundleKey.TAB_ID, 1);
		fragment.startActivity(intent);
	}
	
	public static void toPcenterActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra(IntentBundleKey.TAB_ID, 3);
		fragment.startActivity(intent);
	}
	
	public static void toShopCarHomeActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra(IntentBundleKey.TAB_ID, 2);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到搜索页面
	 * */
	public static void toSearchActivity(Fragment fragment, String param) {
		Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
		// param is forwarded as KEYWORD only when the caller is a MallHomeFragment; from any other
		// fragment it is dropped and SearchActivity opens with no keyword.
		if (fragment instanceof MallHomeFragment) {
			intent.putExtra(IntentBundleKey.KEYWORD, param);
		}
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到店铺详情
	 * */
	public static void toStoreDetailActivity(Fragment fragment, int userId) {
		Intent intent = new Intent(fragment.getActivity(), StoreDetailActivity.class);
		// Literal key "userId" rather than an IntentBundleKey constant; StoreDetailActivity has to
		// read that same string as an int.
		intent.putExtra("userId", userId);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到店铺商品分类
	 * */
	public static void toChooseCategoryActivity(Fragment fragment
			,StoreDetail storeDetail) {
		Intent intent = new Intent(fragment.getActivity(), ChooseStoreCategoryActivity.class);
		// putExtra accepts a StoreDetail only because it is Serializable or Parcelable, so the
		// bean must stay one of those for this call to compile.
		intent.putExtra("store", storeDetail);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到评论列表信息
	 * */
	public static void toCommentListActivity(Fragment fragment, int id, String Pingluncount) {
		Intent intent = new Intent(fragment.getActivity(), CommentListActivity.class);
		// goodsId is an int, while Pingluncount goes as a String under "comments", not as a
		// number.
		intent.putExtra("goodsId", id);
		intent.putExtra("comments", Pingluncount);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到商品介绍
	 * */
	public static void toProductIntroActivity(Fragment fragment, String content) {
		Intent intent = new Intent(fragment.getActivity(), ProductIntroActivity.class);
		intent.putExtra("content", content);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到选择商品属性
	 * */
	public static void toProductSpecActivity(Fragment fragment, ProductDetail detail) {
		Intent intent = new Intent(fragment.getActivity(), ProductSpecActivity.class);
		// With a null detail nothing is started: the Intent built above is discarded and the
		// caller gets no signal.
		if(detail != null){
			intent.putExtra("product", detail);
			fragment.startActivity(intent);
		}
	}

	/***
	 * 跳转到账户余额
	 * */
	public static void toMyAccountBalanceActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MyAccountBalanceActivity.class);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到个人信息
	 * */
	public static void toMyAccountPersonalInfoActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MyAccountPersonalInfoActivity.class);
		fragment.startActivity(intent);
	}

	/***
	 * 跳转到我的订单评论
	 * */
	public static void toCommentActivity(Context mContext, Order order) {
		Intent intent = new Intent(mContext, CommentActivity.class);
		// The whole Order is passed under IntentBundleKey.ORDER, as in toApplyRefundActivity,
		// toSettleOrderActivity and toReturnGoodsActivity, rather than just its id.
		intent.putExtra(IntentBundleKey.ORDER, order);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到我的订单详情
	 * */
	public static void toOrderDetailActivity(Context mContext, String mOrderId) {
		Intent intent = new Intent(mContext, OrderDetailActivity.class);
		// The order id is a String under IntentBundleKey.ORDERID; toPaymentActivity and
		// toCloseReasonActivity use the same key and type.
		intent.putExtra(IntentBundleKey.ORDERID, mOrderId);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到订单支付页面
	 * 
	 * @param mContext
	 * @param mOrderId
	 */
	public static void toPaymentActivity(Context mContext, String mOrderId) {
		Intent intent = new Intent(mContext, PaymentActivity.class);
		intent.putExtra(IntentBundleKey.ORDERID, mOrderId);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到申请退款页面
	 * 
	 * @param mContext
	 * @param order
	 */
	public static void toApplyRefundActivity(Context mContext, Order order) {
		Intent intent = new Intent(mContext, ApplyRefundActivity.class);
		intent.putExtra(IntentBundleKey.ORDER, order);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到订单结算
	 * */
	public static void toSettleOrderActivity(Context mContext, Order order 
			,String haveornot) {
		Intent intent = new Intent(mContext, SettleOrderActivity.class);
		intent.putExtra(IntentBundleKey.ORDER, order);
		// haveornot uses a literal key, next to the constant-keyed Order.
		intent.putExtra("haveornot", haveornot);
		mContext.startActivity(intent);
	}

	public static void toSubmitMyOrderActivity(Context mContext
			,ProductDetail detail, int num, String cmId, String ysId) {
		Intent intent = new Intent(mContext, SubmitMyOrderActivity.class);
		// "product" is the same literal key toProductSpecActivity uses; num is an int, while cmId
		// and ysId are Strings.
		intent.putExtra("product", detail);
		intent.putExtra("num", num);
		intent.putExtra("cmId", cmId);
		intent.putExtra("ysId", ysId);
		mContext.startActivity(intent);
	}

	public static void toIdentifyActivity(Context mContext
			, String phone, String email, String pwd) {
		Intent intent = new Intent(mContext, IdentifyActivity.class);
		// phone, email and pwd each go as Strings under literal keys that IdentifyActivity must
		// match.
		intent.putExtra("phone", phone);
		intent.putExtra("email", email);
		intent.putExtra("pwd", pwd);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到退货页面
	 * 
	 * @param mContext
	 * @param order
	 */
	public static void toReturnGoodsActivity(Context mContext, Order order) {
		Intent intent = new Intent(mContext, ReturnGoodsActivity.class);
		intent.putExtra(IntentBundleKey.ORDER, order);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到关闭订单原因页面
	 * 
	 * @param mContext
	 * @param orderId
	 */
	public static void toCloseReasonActivity(Context mContext, String orderId) {
		Intent intent = new Intent(mContext, CloseReasonActivity.class);
		intent.putExtra(IntentBundleKey.ORDERID, orderId);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到代买页面
	 * */
	public static void toSubmitHelpbuyActivity(Context mContext) {
		Intent intent = new Intent(mContext, SubmitHelpbuyActivity.class);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到购物车页面
	 * */
	public static void toShopCarListActivity(Context mContext) {
		Intent intent = new Intent(mContext, ShopCarListActivity.class);
		// Always false on this path; toShopCarHomeActivity instead opens MainActivity on tab 2.
		intent.putExtra(IntentBundleKey.IS_FROM_HOME_CART, false);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到登录popup
	 * */
	public static void toLoginActivity(Context mContext, int action) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Unlike toLoginActivity(Context), this adds an int "action" extra; through that one the
		// login screen gets no action value.
		intent.putExtra("action", action);
		mContext.startActivity(intent);
	}

	/***
	 * 跳转到购物车页面
	 * */
	public static void toShopCarListActivity2(Context mContext) {
		// Opens ShopCarListActivity2 from the pcenter.fragment package with no extras, unlike
		// toShopCarListActivity, which sets IS_FROM_HOME_CART.
		Intent intent = new Intent(mContext, ShopCarListActivity2.class);
		mContext.startActivity(intent);
	}
}
