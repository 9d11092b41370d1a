/*
 * Represents one selectable product option, grouped by an int optionType and carrying a display
 * value; selected is the only field that can change.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class ProductOptionModel implements Serializable {

	private String id;
	private int optionType;
	private String optionValue;
	private boolean selected;

	public String getId() {
		return id;
	}

	public int getOptionType() {
		return optionType;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
