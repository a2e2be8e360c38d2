/*
 * Click listener for a ChoiceGoodsDialog: it reports the click to VdsAgent, then hands the clicked
 * view to the owner's onCartBottomClick.
 */
package cn.zalvito.shop.widget;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ClickForwarderEleven implements View.OnClickListener {
    private final ChoiceGoodsDialog owner;

    ClickForwarderEleven(ChoiceGoodsDialog owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        owner.onCartBottomClick(v);
    }
}
