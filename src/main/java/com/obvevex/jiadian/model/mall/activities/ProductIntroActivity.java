/*
 * Loads the goods' web content page. onCreate lays out the screen and fills the header. It then
 * builds the page URL from the base URL, the detail path, the goods id and the intro path, in that
 * order, and loads it into the WebView.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * The goods' introduction: the shop's content page of the goods whose id comes in the "content"
 * extra, shown in a WebView under the common header.
 */
public class ProductIntroActivity extends BaseActivity {
	private WebView mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_intro);
		initHeader();
		String mGoodsId = getIntent().getStringExtra("content");
		mWebview = (WebView) findViewById(R.id.product_intro_webview);
		// With a WebViewClient set, links tapped in the page open inside this WebView instead of
		// being handed to another app.
		mWebview.setWebViewClient(new WebViewClient());
		// Example: goods id "42" gives JIADIAN_BASE_URL + PRODUCT_Detail_URL + "42" +
		// PRODUCT_INTRO_URL. If the extra is missing, the id is null and string concatenation puts
		// the text "null" in its place.
		mWebview.loadUrl(Constant.JIADIAN_BASE_URL + Constant.PRODUCT_Detail_URL + mGoodsId
				+ Constant.PRODUCT_INTRO_URL);
	}

	/**
	 * Must run after setContentView, because it looks up the header views in the inflated layout.
	 */
	private void initHeader() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.product_introduct);
		ImageView mBackImage = (ImageView) findViewById(R.id.header_left_icon);
		mBackImage.setImageResource(R.drawable.header_back);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
