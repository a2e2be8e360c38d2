/*
 * A BaseResult that is given the tag "update_boos" when it is constructed.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.net.BaseResult;

/**
 * 查看导购 取消关注
 */
public class UpdateBoos extends BaseResult {

    public UpdateBoos() {
        setTag("update_boos");
    }
}
