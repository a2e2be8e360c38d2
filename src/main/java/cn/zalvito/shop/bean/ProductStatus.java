/*
 * Result object that carries a product's putaway flag and is tagged "product_status" through
 * BaseResult.setTag.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.net.BaseResult;

public class ProductStatus extends BaseResult {
    private boolean putaway;

    public ProductStatus(boolean mPutaway) {
        putaway = mPutaway;
        setTag("product_status");
    }

    public boolean isPutaway() { return putaway; }

}
