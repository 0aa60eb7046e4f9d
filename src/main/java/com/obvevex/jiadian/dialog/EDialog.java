/*
 * Names the kinds of dialog: waiting, upload and list.
 */
package com.obvevex.jiadian.dialog;

public enum EDialog {
	WAITING_DIALOG,//等待中
	UPLOAD_DIALOG,//上传
	LIST_DIALOG,

}
