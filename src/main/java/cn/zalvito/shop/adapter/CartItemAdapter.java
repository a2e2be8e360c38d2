/*
 * Binds shopping-cart rows of two kinds from BaseItemBean items, and both kinds are cast to
 * ShopcartProductBean. Type 0 rows show one product: a rounded thumbnail, its gift labels, the
 * quantity, the specification, the price and the name. Type 1 rows only build promotion labels
 * from the product's activity list. An item of any other type is left unbound.
 */
package cn.zalvito.shop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.PromotionViewBuilder;

/**
 * 购物车列表列表
 */

public class CartItemAdapter extends BaseRecyclerAdapter<BaseItemBean>{
    /**
     * Kept for image loading, string resources and PromotionViewBuilder, apart from the holder's
     * own context.
     */
    private Context context;
    public CartItemAdapter(Context context) {
        // Two layouts are registered for the two row kinds that convert branches on.
        super(context, new int[]{R.layout.item_buy_detail_list,R.layout.item_order_discount});
        this.context=context;
    }

    @Override
    public void convert(CommonViewHolder holder, BaseItemBean item) {
        switch (item.getItemType()){
            case 0:
                ShopcartProductBean itemData=(ShopcartProductBean)item;
                ImageView productImg = holder.getView(R.id.product_img);
                productImg.setDrawingCacheEnabled(true);
                ImageLoader.loadImageWithTransform(context,productImg,
                        itemData.getImage_url(),
                        new RoundedCornersTransform(context, 2),
                        R.mipmap.default_s);
                //优惠标签及组装
                LinearLayout discountContainer = holder.getView(R.id.privilege_label_container);
                // The left indent is a tenth of Enums.dp100, so dp100 = 300 px gives a 30 px
                // indent.
                discountContainer.setPadding((int) (Enums.dp100*0.1),0,0,0);
                PromotionViewBuilder viewBuilder=new PromotionViewBuilder(context);

                // Gift labels come from getZz_act and fill the container set up just above.
                viewBuilder.buildGiftViews(discountContainer,itemData.getZz_act(),false,null);
                //数量 or 标准
                holder.setText2(R.id.buy_count, context.getString(R.string.buy_count, ((ShopcartProductBean)item).getQuantity()));
                holder.setText2(R.id.product_standard,
                        ((ShopcartProductBean)item).getStandard(holder.getContext()));
                // Shows s_price when it has text and falls back to price when it is blank. For
                // example, s_price "" with price "59.00" formats show_money with "59.00".
                holder.setText2(R.id.product_price,
                        String.format(context.getResources().getString(R.string.show_money),
                                StringUtils.isBlank(((ShopcartProductBean)item).getS_price())?
                                        ((ShopcartProductBean)item).getPrice():
                                        ((ShopcartProductBean)item).getS_price()));
                //设置内容
                holder.setTextAndColor(R.id.product_desc, ((ShopcartProductBean)item).getName(),R.color._292929);
                break;
            // Uses the same builder, but it is fed getAct_list and fills promotion_container
            // instead of the label row.
            case 1:
                ShopcartProductBean productData=(ShopcartProductBean)item;
                LinearLayout promotionContainer = holder.getView(R.id.promotion_container);
                PromotionViewBuilder builder=new PromotionViewBuilder(context);
                builder.buildGiftViews(promotionContainer,productData.getAct_list(),false,null);
                break;
        }
    }

}
