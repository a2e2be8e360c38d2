/*
 * A BaseResult whose tag is set to "material_refresh" when constructed.
 */
package cn.zalvito.shop.utils;

import cn.zalvito.shop.net.BaseResult;

public class ActionRefresh extends BaseResult {
    public ActionRefresh() {
        setTag("material_refresh");
    }

}
