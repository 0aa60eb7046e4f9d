package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class GuigeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mName;

	public String getMId() {
		return mId;
	}

	public void setMId(String mId) {
		this.mId = mId;
	}

	public String getMName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}
}
