/*
 * Declares the storage operations an adapter offers over Persistence records: add one or a list,
 * update, delete and list them.
 */
package com.obvevex.jiadian.dao;

import java.util.List;

public interface IDbAdapter {
	
	void addData(Persistence p);
	void addDataList(List<Persistence> dataList);
	void updateData(Persistence p);
	void deleteData();
	void deleteData(String id);
	List<Persistence> getDataList();
}
