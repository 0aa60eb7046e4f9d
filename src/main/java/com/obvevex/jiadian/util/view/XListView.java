package com.obvevex.jiadian.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvevex.jiadian.R;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page. The header is the list's only header view, so list positions are one more than adapter
 * positions. Pulling the header down past its full height and letting go calls onRefresh; the
 * footer, shown while pull-load is enabled, calls onLoadMore when tapped or when the user scrolls
 * the list to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the user asks for fresh data or for more of it. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** The pull moves the header by less than the finger, so it feels held back. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	/** Holds the header content; its height is how far the header is pulled, 0 at rest. */
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshEnable = true;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mFooterState = STATE_NORMAL;
	private boolean mPullLoadEnable = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// Not selectable, so a tap on the header or footer is no item click.
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setHeaderState(STATE_NORMAL);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** Turns pull-to-refresh on or off; off hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/** Turns load-more on or off; the footer shows only while it is on. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends a refresh: the header folds away. */
	public void stopRefresh() {
		if (mHeaderState == STATE_LOADING) {
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/** Ends a load of more rows: the footer offers the next page again. */
	public void stopLoadMore() {
		if (mFooterState == STATE_LOADING) {
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = getHeaderVisibleHeight();
			if (mPullRefreshEnable && mHeaderState != STATE_LOADING
					&& getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				setHeaderVisibleHeight((int) (visible + dy / PULL_RATIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullRefreshEnable && mHeaderState != STATE_LOADING
					&& getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					setHeaderState(STATE_LOADING);
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderState(STATE_NORMAL);
					setHeaderVisibleHeight(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a scroll the user makes loads more; a layout pass alone does not.
		if (mScrollState != SCROLL_STATE_IDLE && isAtEnd()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** True when the footer is on screen below at least one row. */
	private boolean isAtEnd() {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return rows > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mFooterState == STATE_LOADING) {
			return;
		}
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setText(state == STATE_LOADING ? R.string.xlistview_footer_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}
}
