/*
 * Level record with id, code and name, all starting as empty strings.
 */
package com.valbevik.beans;

public class UserLevel {

	public UserLevel() {
	}

	public UserLevel(String name) {
		this.name = name;
	}

	private String id = "";
	private String level_code = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public String getLevel_code() {
		return level_code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the name, so string conversion shows it; this is null only if the one-argument
	 * constructor was given null.
	 */
	@Override
	public String toString() {
		return name;
	}

}
