/*
 * Serializable pair of an id and a name, both strings, so an instance can travel as a Serializable
 * Intent or Bundle extra.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class GuigeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mName;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
