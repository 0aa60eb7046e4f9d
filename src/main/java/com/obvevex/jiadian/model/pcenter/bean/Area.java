/*
 * Serializable holder for a string id and name, an int level and an upId string, all behind plain
 * getters and setters that do no checking.
 */
package com.obvevex.jiadian.model.pcenter.bean;

import java.io.Serializable;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * An int that reads 0 until setLevel is called.
	 */
	private int level;
	private String upId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}
}
