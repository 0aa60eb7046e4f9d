package com.obvevex.jiadian.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Front for one table: every call goes to the IDbAdapter set with setmAdapter.
 */
public class DataHelper {

	private IDbAdapter mAdapter;

	public DataHelper() {
	}

	public void setmAdapter(IDbAdapter adapter) {
		mAdapter = adapter;
	}

	public void addData(Persistence p) {
		mAdapter.addData(p);
	}

	public void deleteData(String id) {
		mAdapter.deleteData(id);
	}

	/** All rows, in the adapter's order, as an ArrayList. */
	public List<Persistence> getDataList() {
		return new ArrayList<Persistence>(mAdapter.getDataList());
	}
}
