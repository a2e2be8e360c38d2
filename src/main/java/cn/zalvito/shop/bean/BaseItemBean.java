/*
 * Serves as the base class for list items: an int item type, an optional description of that type,
 * and a line flag. It implements Serializable, so every subclass is serializable too.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class BaseItemBean implements Serializable {
	protected static final String EMPTY = "";
	private int itemType;
	private String itemTypeDes;
	/**
	 * Defaults to true, so an item shows the line flag as set unless a caller turns it off.
	 */
	private boolean isLine  = true;

	public BaseItemBean() {
	}
	
	public BaseItemBean(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * It is final, so no subclass can change how the item type is read or written.
	 */
	public final int getItemType() {
		return itemType;
	}

	public final void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemTypeDes() {
		return itemTypeDes;
	}

	public void setItemTypeDes(String itemTypeDes) {
		this.itemTypeDes = itemTypeDes;
	}

	public boolean isLine() {
		return isLine;
	}

	public void setLine(boolean line) {
		isLine = line;
	}
}
