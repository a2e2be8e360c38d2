/*
 * Describes one selectable option: a bn code, display content, an optional URL, the id of its
 * parent, a selected flag, a last-level flag, and a stock value. Its constructors set everything
 * except url, which only setUrl fills.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ChoiceItemBean implements Serializable{
	/**
	 * Set through the constructors or setLastLevel. The getter is named isLastLevel.
	 */
	private boolean isLastLevel;
    private String bn;
    private String url;
    private String content;
    private String parentId;
    private boolean selected;
    private String isStock;
    
	public ChoiceItemBean() {
		
	}
	
	/**
	 * Leaves isStock null, so getIsStock later reports "Unknown" for this item.
	 */
	public ChoiceItemBean(boolean isLastLevel, String bn, String content, String parentId, boolean selected) {
		this.isLastLevel = isLastLevel;
		this.bn = bn;
		this.content = content;
		this.parentId = parentId;
		this.selected = selected;
	}
	
	public ChoiceItemBean(boolean isLastLevel, String bn, String content, String parentId, boolean selected, String isStock) {
		this.isLastLevel = isLastLevel;
		this.bn = bn;
		this.content = content;
		this.parentId = parentId;
		this.selected = selected;
		this.isStock = isStock;
	}
	
	public String getBn() {
		return bn;
	}
	
	public void setBn(String bn) {
		this.bn = bn;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Replaces null with "Unknown" and keeps it, so later reads also return "Unknown". Any other
	 * value, even an empty one, is returned as stored.
	 */
	public String getIsStock() {
		if(isStock == null){
			isStock = "Unknown";
		}
		return isStock;
	}

	public void setIsStock(String isStock) {
		this.isStock = isStock;
	}

	public boolean isLastLevel() {
		return isLastLevel;
	}

	public void setLastLevel(boolean isLastLevel) {
		this.isLastLevel = isLastLevel;
	}
	
}
