/*
 * Progress dialog that swallows the search key and tells an optional listener when back is
 * pressed, while still passing back on to the default handling.
 */
package com.obvevex.jiadian.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class CustormProgressDialog extends ProgressDialog {

    public interface IDownloadDialogListener {
        public void onKeyBack();
    }

    public CustormProgressDialog(Context context, int theme) {
            super(context, theme);
    }

    public CustormProgressDialog(Context context) {
            super(context);
    }

    public void setDownloadDialogListener(IDownloadDialogListener listener) {
            mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean ignore = false;
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    ignore = true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null)
                            mListener.onKeyBack();
            }
            // Search returns true without calling super, so the key stops here; back notifies the
            // listener first and then still goes through ProgressDialog's own key handling.
            return ignore || super.onKeyDown(keyCode, event);
    }
    
    private IDownloadDialogListener mListener;

}
