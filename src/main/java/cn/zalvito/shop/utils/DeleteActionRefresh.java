/*
 * A BaseResult whose tag is set to "delete_material_refresh" when constructed.
 */
package cn.zalvito.shop.utils;

import cn.zalvito.shop.net.BaseResult;

public class DeleteActionRefresh extends BaseResult {
    public DeleteActionRefresh() {
        setTag("delete_material_refresh");
    }

}
