package com.tool.batterydoctors.ultils;

/**
 * A title and its value, shown as one row by SystemsAdapter.
 */
public class CustomSystem {

	private String title;
	private String values;

	public CustomSystem(String title, String values) {
		this.title = title;
		this.values = values;
	}

	public String getTitle() {
		return title;
	}

	public String getValues() {
		return values;
	}
}
