/*
 * Shows one of the server's system pages in a WebView. onViewCreated takes the title from the host
 * activity and wires a page-finished callback. It then starts the request task, whose requestData
 * builds the URL from the host's page name and loads it.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.HelpPageActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;

/**
 * Shows the system page its HelpPageActivity names (Constant.HELP_ABOUT_OTHER_URL + page) under
 * that activity's title.
 */
public class HelpPageFragment extends CommonFragment {

	private WebView mWebview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_help, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast throws ClassCastException if this fragment is placed in any activity that is
		// not a HelpPageActivity.
		HelpPageActivity host = (HelpPageActivity) getActivity();
		setTitleText(host.getTitleRes());
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mWebview = (WebView) view.findViewById(R.id.webView);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Reports success to mLoadHandler only once the page has finished loading, not
				// when loading starts.
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
			}
		});
		// Must come after mWebview is assigned, because requestData loads the URL into it.
		startReqTask(this);
	}

	@Override
	public void requestData() {
		HelpPageActivity host = (HelpPageActivity) getActivity();
		// Example: page "help" gives JIADIAN_BASE_URL + HELP_ABOUT_OTHER_URL + "help".
		mWebview.loadUrl(Constant.JIADIAN_BASE_URL + Constant.HELP_ABOUT_OTHER_URL + host.getPage());
	}
}
