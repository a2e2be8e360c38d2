/*
 * Groups cart products under a type and description, keeping a select_all string and an
 * edit-selection flag that mirror the state of its goodsList.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class ShopcartGroupBean extends BaseItemBean {

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	private String type;
	private String describe;
	
	public ShopcartGroupBean() {
	}

	public String getSelect_all() {
		return select_all;
	}

	public void setSelect_all(String select_all) {
		this.select_all = select_all;
	}

	private String select_all;

	public List<ShopcartProductBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ShopcartProductBean> goodsList) {
		this.goodsList = goodsList;
	}

	@FieldClass(value = ShopcartProductBean.class)
	private List<ShopcartProductBean> goodsList;

	private boolean isSelectEdit;

	public boolean isSelectEdit() {
		return isSelectEdit;
	}

	/**
	 * Pushes the flag down to every product's selectedEdit; goodsList must be non-null.
	 */
	public void setSelectEdit(boolean selectEdit) {
		isSelectEdit = selectEdit;
		for (ShopcartProductBean shopcartProductBean : goodsList) {
			shopcartProductBean.setSelectedEdit(isSelectEdit);
		}
	}

	/**
	 * Pulls the flag up: true only when every product is edit-selected. An empty goodsList leaves
	 * the flag unchanged.
	 */
	public void selectEditVariety() {
		for (ShopcartProductBean shopcartProductBean : goodsList) {
			if (shopcartProductBean.isSelectedEdit()) {
				isSelectEdit = true;
			} else {
				isSelectEdit = false;
				break;
			}
		}
	}

	/**
	 * Sets select_all to "true" when every product's is_selected holds, and to "false" at the
	 * first that does not; an empty list leaves it as it was.
	 */
	public void selectVariety() {
		for (ShopcartProductBean shopcartProductBean : goodsList) {
			if (!shopcartProductBean.getIs_selected()) {
				select_all = "false";
				break;
			} else {
				select_all = "true";
			}
		}
	}
}
