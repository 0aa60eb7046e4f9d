/*
 * Node of a category tree: an int id, the parent's int id, a name, and a list of children of the
 * same type, so nesting can go to any depth.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.util.ArrayList;

public class ProductCategory {
	private int id;
	private int parentId;
	private String name;
	/**
	 * Stays null until setmChildCategory is called. The getter returns this same list, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList<ProductCategory> mChildCategory;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ProductCategory> getmChildCategory() {
		return mChildCategory;
	}

	public void setmChildCategory(ArrayList<ProductCategory> mChildCategory) {
		this.mChildCategory = mChildCategory;
	}
}
