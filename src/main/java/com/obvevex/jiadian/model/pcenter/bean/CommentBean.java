package com.obvevex.jiadian.model.pcenter.bean;

/**
 * Four strings (goods id, guid, jibie, content) with plain getters and setters. It is not
 * Serializable, so it cannot go into an Intent extra as it stands.
 */
public class CommentBean {
	private String goodsId;
	private String guid;
	private String jibie;
	private String content;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getJibie() {
		return jibie;
	}

	public void setJibie(String jibie) {
		this.jibie = jibie;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
