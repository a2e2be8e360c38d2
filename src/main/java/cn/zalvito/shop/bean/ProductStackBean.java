/*
 * Spec-selection state for a product: the ProductAttrBean option lists for specs and sizes, the
 * chosen id for each position in selected, and a map of ProductNorms keyed by string.
 * resetSelected replaces one chosen id in place. isExistSizes and isExistSpecs tell whether each
 * dimension has any options.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import cn.zalvito.shop.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ProductStackBean implements Serializable {
	
	private String id;
	private String goodsywh;
	private String bn;
	private String dn;
	private String spec_name;
	private ProductKindBean product;
	@FieldClass(value = String.class) private ArrayList<String> selected;
	
	@FieldClass(value = ProductAttrBean.class) private ArrayList<ProductAttrBean> complexSpecs;//异形规格中的规格
	
	@FieldClass(value = ProductAttrBean.class) private ArrayList<ProductAttrBean> complexSizes;//异形规格中的尺寸
	
	@FieldClass(value = ProductNorms.class) private Map<String, ProductNorms> norms;

	public String getGoodsywh() {
		return goodsywh;
	}

	public void setGoodsywh(String goodsywh) {
		this.goodsywh = goodsywh;
	}

	public ArrayList<ProductAttrBean> getComplexSpecs() {
		return complexSpecs;
	}

	public void setComplexSpecs(ArrayList<ProductAttrBean> complexSpecs) {
		this.complexSpecs = complexSpecs;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}
	
	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public ArrayList<String> getSelected() {
		return selected;
	}
	
	/**
	 * Returns null when selected is null or empty; otherwise position must lie inside the list.
	 */
	public String getSelected(int position) {
		return selected != null && selected.size() > 0 ? selected.get(position) : null;
	}

	/**
	 * Replaces the id at position by inserting the new id and then removing the old one, which has
	 * shifted one place right. For example, [a,b,c] with (1,x) becomes [a,x,b,c] and then [a,x,c].
	 * A position at or past the size changes nothing; selected must be non-null.
	 */
	public void resetSelected(int position, String id) {
		if (selected.size() > position) {
			selected.add(position, id);
			selected.remove(position + 1);
			LogUtils.debug(selected.toString());
		}
	}
	
	public void setSelected(ArrayList<String> selected) {
		this.selected = selected;
	}

	public Map<String, ProductNorms> getNorms() {
		return norms;
	}

	public void setNorms(Map<String, ProductNorms> norms) {
		this.norms = norms;
	}

	public ArrayList<ProductAttrBean> getComplexSizes() {
		return complexSizes;
	}
	
	/**
	 * True only when complexSizes is non-null with at least one entry; isExistSpecs applies the
	 * same test to complexSpecs.
	 */
	public boolean isExistSizes() {
		return complexSizes != null && complexSizes.size() > 0;
	}
	
	public boolean isExistSpecs() {
		return complexSpecs != null && complexSpecs.size() > 0;
	}

	public void setComplexSizes(ArrayList<ProductAttrBean> complexSizes) {
		this.complexSizes = complexSizes;
	}

	public ProductKindBean getProduct() {
		return product;
	}

	public void setProduct(ProductKindBean product) {
		this.product = product;
	}

}
