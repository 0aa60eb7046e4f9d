/*
 * A plain holder that SearchHistoryDbAdapter writes to and reads back from the history table; as a
 * Persistence it passes through DataHelper unchanged.
 */
package com.obvevex.jiadian.bean;

import com.obvevex.jiadian.dao.Persistence;

/** One row of the history table: a search the user ran. */
public class SearchHistory extends Persistence {
	/**
	 * Filled from the row when reading; toValues never writes it, and updateData uses it to pick
	 * the row.
	 */
	private int id;
	private int type;
	private String proId;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
