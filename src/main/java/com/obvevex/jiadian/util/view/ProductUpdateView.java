package com.obvevex.jiadian.util.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.dao.JiadianSQLiteHelper;
import com.obvevex.jiadian.model.mall.bean.Product;
import com.obvevex.jiadian.util.SharePreferenceUtils;

/**
 * Quantity stepper for one product: minus, the count (txt_product_num), plus (imgbtn_product_add).
 * The count starts at 1 and never passes the product's max when that is above 0. It can keep the
 * attached product, with its count, in the local shopcar table.
 */
public class ProductUpdateView extends LinearLayout {

	/** Result of putting the product in the cart. */
	public interface ShopCallBack {
		void onFail(String msg);

		void onSuccess();

		void login();
	}

	private TextView mNumText;
	private ImageButton mAddBtn;
	private ImageButton mMinusBtn;
	private Product mProduct;

	public ProductUpdateView(Context context) {
		super(context);
		init(context);
	}

	public ProductUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_product_update, this, true);
		mNumText = (TextView) findViewById(R.id.txt_product_num);
		mAddBtn = (ImageButton) findViewById(R.id.imgbtn_product_add);
		mMinusBtn = (ImageButton) findViewById(R.id.imgbtn_product_minus);
		mNumText.setText("1");
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(getProductCount() + 1);
			}
		});
		mMinusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(getProductCount() - 1);
			}
		});
	}

	/** Binds the stepper to a product; a product that already has an amount starts from it. */
	public void onAttachView(Product product) {
		mProduct = product;
		setCount(product.getmAmount() > 0 ? product.getmAmount() : 1);
	}

	/** The count on show. */
	public int getProductCount() {
		try {
			return Integer.parseInt(mNumText.getText().toString());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Lets the plus button take taps (true) or not (false). */
	public void setAddClickable(boolean clickable) {
		mAddBtn.setClickable(clickable);
	}

	private void setCount(int count) {
		if (mProduct != null && mProduct.getMax() > 0 && count > mProduct.getMax()) {
			count = mProduct.getMax();
		}
		if (count < 1) {
			count = 1;
		}
		mNumText.setText(String.valueOf(count));
	}

	/**
	 * Keeps the attached product with the current count in the local cart: the row with the same
	 * guid, colour and size gets the new count, otherwise a row is added. With no user stored it
	 * asks the caller to log in instead.
	 */
	public void onReqPullToShopCart(ShopCallBack callBack) {
		if (SharePreferenceUtils.getInstance(getContext()).getUser() == null) {
			callBack.login();
			return;
		}
		if (mProduct == null) {
			callBack.onFail("未选择商品");
			return;
		}
		mProduct.setmAmount(getProductCount());
		// Missing ids are kept as "", so the row can be found again by them.
		String guid = textOf(mProduct.getmGuid());
		String cmId = textOf(mProduct.getmCmId());
		String ysId = textOf(mProduct.getmYsId());
		ContentValues values = new ContentValues();
		values.put("type", mProduct.getmType());
		values.put("pro_id", mProduct.getmId());
		values.put("icon", mProduct.getmImg());
		values.put("price", String.valueOf(mProduct.getmPrice()));
		values.put("count", String.valueOf(mProduct.getmAmount()));
		values.put("name", mProduct.getmName());
		values.put("sellUserId", mProduct.getmSellUserId());
		values.put("guid", guid);
		values.put("cmid", cmId);
		values.put("cmname", mProduct.getmCmName());
		values.put("ysid", ysId);
		values.put("ysname", mProduct.getmYsName());
		values.put("pinpai", mProduct.getmPinPai());
		values.put("xinghao", mProduct.getmXinghao());
		String where = "guid=? AND cmid=? AND ysid=?";
		String[] args = new String[] { guid, cmId, ysId };
		try {
			SQLiteDatabase db = JiadianSQLiteHelper.getInstance(getContext()).getWritableDatabase();
			Cursor cursor = db.query("shopcar", new String[] { "id" }, where, args, null, null, null);
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (exists) {
				db.update("shopcar", values, where, args);
			} else if (db.insert("shopcar", null, values) == -1) {
				callBack.onFail("加入购物车失败");
				return;
			}
		} catch (SQLException e) {
			callBack.onFail(e.getMessage());
			return;
		}
		callBack.onSuccess();
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
