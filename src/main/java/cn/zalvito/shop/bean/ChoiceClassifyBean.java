/*
 * Holds one category, its id and name, with the goods shown under it. Reading the goods also
 * stamps each item with a category id and a page group.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class ChoiceClassifyBean implements Serializable {
	private String cat_id;
	private String cat_name;
	@FieldClass(GoodsBean.class)
	private List<GoodsBean> productShows;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	/**
	 * Writes the cat_id argument, not this object's own cat_id field, together with fromPageType
	 * into every GoodsBean. The list is changed in place. Returns null when the list is null or
	 * empty.
	 */
	public List<GoodsBean> getProductShows(String cat_id, int fromPageType) {
		if (productShows != null && productShows.size() != 0) {
			for (GoodsBean bean : productShows) {
				bean.setCat_id(cat_id);
				bean.setGroup(fromPageType);
			}
			return productShows;
		}
		return null;
	}

	public void setProductShows(List<GoodsBean> productShows) {
		this.productShows = productShows;
	}
}
