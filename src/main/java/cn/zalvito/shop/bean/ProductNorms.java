/*
 * One node of a spec-selection tree: a stock flag, the ProductKindBean variant it maps to, and a
 * nested map of further ProductNorms keyed by string. getStandard builds a display label from the
 * variant's four dimension values.
 */
package cn.zalvito.shop.bean;

import android.content.Context;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.bind.FieldClass;
import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

public class ProductNorms implements Serializable {
	
	private String id;
	private String ywhflag;//有无货标识 Y=>有货
	private ProductKindBean product;
	@FieldClass(value = ProductNorms.class) private Map<String, ProductNorms> norms;// 在异形规格下的规格选项
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getYwhflag() {
		return ywhflag;
	}
	/**
	 * 当前规格是否有货
	 */
	public boolean isYwhflag() {
		// True only for exactly "Y". ywhflag must be set, because equals is called on it directly.
		return ywhflag.equals("Y") ? true : false;
	}
	public void setYwhflag(String ywhflag) {
		this.ywhflag = ywhflag;
	}
	public ProductKindBean getProduct() {
		return product;
	}
	public void setProduct(ProductKindBean product) {
		this.product = product;
	}
	
	/**
	 * Skips each dn value that is blank or equal to the common resource string, removes that
	 * string from the others, and joins them with spaces. For example, dn_one "Red", dn_two equal
	 * to common and dn_three "XL" give "Red XL " with the trailing space kept. If nothing is
	 * appended it returns the literal "共同"; product must be set.
	 */
	public String getStandard(Context context) {
		String common = context.getResources().getString(R.string.common);		
		StringBuffer buffer = new StringBuffer();
		if (!StringUtils.isBlank(product.getDn_one()) && !product.getDn_one().equals(common)) {
			buffer.append(product.getDn_one().replace(common, ""));
			buffer.append(" ");
		}
		if (!StringUtils.isBlank(product.getDn_two()) && !product.getDn_two().equals(common)) {
			buffer.append(product.getDn_two().replace(common, ""));
			buffer.append(" ");
		}
		if (!StringUtils.isBlank(product.getDn_three()) && !product.getDn_three().equals(common)) {
			buffer.append(product.getDn_three().replace(common, ""));
			buffer.append(" ");
		}
		if (!StringUtils.isBlank(product.getDn_four()) && !product.getDn_four().equals(common)) {
			buffer.append(product.getDn_four().replace(common, ""));
		}
		return StringUtils.isBlank(buffer.toString()) ? "共同" : buffer.toString();
	}

	public void setNorms(Map<String, ProductNorms> norms) {
		this.norms = norms;
	}
	
	public Map<String, ProductNorms> getNorms() {
		return norms;
	}

}
