/*
 * Holds points data as strings and turns it into display values and yes/no checks; no value is
 * computed across fields.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;

public class IntegralBean implements Serializable{
    private String integral_discount;
    private String integral_num;
    private String pa_amt;
    private String multiple;

    /**
     * Cuts the text at the first dot, so "12.50" becomes "12" while "12" stays "12".
     */
    public String getIntegral_discount() {
        return integral_discount.contains(".") ? integral_discount.substring(0,integral_discount.indexOf(".")) : integral_discount;
    }

    public void setIntegral_discount(String integral_discount) {
        this.integral_discount = integral_discount;
    }

    /**
     * A blank value becomes "0.00", while getPa_amt falls back to "0", so the two defaults differ
     * in format.
     */
    public String getIntegral_num() {
        return StringUtils.isBlank(integral_num) ? "0.00" : integral_num;
    }

    /**
     * False for blank text and for exactly "0.00" or "0"; any other spelling of zero, such as
     * "0.0", counts as points in use.
     */
    public boolean isUseIntegral(){
        return !StringUtils.isBlank(integral_num) && !integral_num.equals("0.00") && !integral_num.equals("0");
    }
    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getPa_amt() {
        return StringUtils.isBlank(pa_amt) ? "0" : pa_amt;
    }

    /**
     * Applies the same test as isUseIntegral, but to pa_amt.
     */
    public boolean haveIntegral(){
        return (!StringUtils.isBlank(pa_amt)) && !pa_amt.equals("0.00") && !pa_amt.equals("0");
    }

    public void setPa_amt(String pa_amt) {
        this.pa_amt = pa_amt;
    }

    public String getMultiple() {
        return multiple;
    }

    /**
     * Integer.parseInt throws NumberFormatException when multiple is null or not a whole number,
     * for example "1.5".
     */
    public int getMultipleInt() throws NumberFormatException{
        return Integer.parseInt(multiple);
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }
}
