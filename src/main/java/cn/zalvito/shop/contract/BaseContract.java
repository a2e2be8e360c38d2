/*
 * Base contracts: views can toggle loading, while presenters receive a creation bundle and request
 * results.
 */
package cn.zalvito.shop.contract;

import android.os.Bundle;

import cn.zalvito.shop.net.BaseResult;

public interface BaseContract {

    interface View2 {

        void setLoading(boolean loading);
    }

    interface Presenter {

        void onCreate(Bundle bundle);

        void onResult(BaseResult result) throws ClassCastException;
    }
}
