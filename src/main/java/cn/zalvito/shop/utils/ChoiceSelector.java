/*
 * Tracks which product norm is chosen and rebuilds the colour, spec and size option lists to
 * match. The stack holds norms in a string-keyed map, where each entry may hold a nested map for a
 * second level, plus a list with one selected key per level. selectItem updates that list and
 * selectedNorms from a tapped item, or from productId or the list itself when passed null. It then
 * reports through onNormsSelected and calls buildChoices, which reports ordered groups through
 * onChoicesBuilt. setStack must come first, and selectItem must have run before buildChoices
 * whenever specs or sizes exist.
 */
package cn.zalvito.shop.utils;

import cn.zalvito.shop.bean.ChoiceItemBean;
import cn.zalvito.shop.bean.KeyBean;
import cn.zalvito.shop.bean.ProductAttrBean;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.bean.ProductNorms;
import cn.zalvito.shop.bean.ProductStackBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChoiceSelector {

    private ProductStackBean stack;

    private ProductNorms selectedNorms;// 当前选中规格

    private ProductBean product;

    private String productId;

    private ChoiceListener listener;

    public void selectItem(ChoiceItemBean item) {

        // A null item sets the selection from existing state rather than from a tap.
        if (item == null) {
            if (StringUtils.isBlank(productId)) {
                // Without productId the choice follows the length of the selected list. Zero gives
                // a made-up norm with id "0" wrapping the stack's product, one reads the top map,
                // and two reads the nested map. Any other length leaves selectedNorms unchanged.
                switch (stack.getSelected().size()) {
                    case 0:
                        selectedNorms = new ProductNorms();
                        selectedNorms.setId("0");
                        selectedNorms.setYwhflag(stack.getProduct().getYwhflag());
                        selectedNorms.setProduct(stack.getProduct());
                        break;
                    case 1:
                        selectedNorms = stack.getNorms().get(stack.getSelected(0));
                        break;
                    case 2:
                        selectedNorms = stack.getNorms().get(stack.getSelected(0)).getNorms()
                                .get(stack.getSelected(1));
                        break;
                }
            } else {
                // With productId, every second-level norm is scanned for a matching product id.
                // There is no break, so the last match in map order wins, and no match leaves
                // selectedNorms as it was.
                for (String key : stack.getNorms().keySet()) {
                    ProductNorms values = stack.getNorms().get(key);
                    Map<String, ProductNorms> value = values.getNorms();
                    for (String key1 : value.keySet()) {
                        ProductNorms productNorms = value.get(key1);
                        if (productId.equals(productNorms.getProduct().getProduct_id())) {
                            selectedNorms = value.get(key1);
                        }
                    }
                }
            }
        } else {
            // A tapped item above the last level switches the first-level key and tries to keep
            // the second-level choice. For example, with selected ["a", "2"], a key whose map
            // holds 3 entries keeps "2", while one holding 2 entries resets it to "0". This needs
            // two entries in the list and a second one that parses as an integer.
            if (!item.isLastLevel()) {
                for (String key : stack.getNorms().keySet()) {
                    if (key.equals(item.getBn())) {
                        Map<String, ProductNorms> values = stack.getNorms().get(key).getNorms();
                        stack.resetSelected(0, key);
                        if (values.size() > Integer.parseInt(stack.getSelected().get(1))) {
                            selectedNorms = values.get(stack.getSelected().get(1));
                        } else {
                            stack.resetSelected(1, "0");
                            // The map is keyed by strings, so the reset index is looked up as "0".
                            selectedNorms = values.get("0");
                        }
                        break;
                    }
                }
            } else {
                // The norm is read using selected[0] before the last entry is overwritten. With
                // one level the top map is used; with two, the nested map under selected[0] is
                // used.
                switch (stack.getSelected().size()) {
                    case 1:
                        selectedNorms = stack.getNorms().get(item.getBn());
                        break;
                    case 2:
                        selectedNorms = stack.getNorms().get(stack.getSelected().get(0)).getNorms().get(item.getBn());
                        break;
                }
                int size = stack.getSelected().size();
                stack.resetSelected(size - 1, item.getBn());
            }
        }

        // Because buildChoices is called afterwards, onNormsSelected always precedes
        // onChoicesBuilt.
        if (listener != null) {
            listener.onNormsSelected(selectedNorms);
        }
        buildChoices();
    }

    public void buildChoices() {
        // A LinkedHashMap keeps the groups in insertion order: colour (key 0), spec (1), size (2),
        // each added only when present.
        LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> choices = new LinkedHashMap<>();

        // Colour items take their selected flag from the attribute itself, not from selectedNorms,
        // and appear only after setProduct.
        if (product != null && product.isExistColor()) {
            ArrayList<ChoiceItemBean> items = new ArrayList<>();
            for (ProductAttrBean color : product.getComplexColors()) {
                items.add(new ChoiceItemBean(false, color.getBn(), color.getSpec_name(),
                        product.getGoods_id(), color.getSelected()));
            }
            choices.put(new KeyBean(0, "颜色"), items);
        }

        if (stack.isExistSpecs()) {
            // Specs are the last level only when no sizes exist. When sizes follow, each spec's
            // ywhflag comes from the top-level norm under its id; otherwise it stays null.
            boolean lastLevel = !stack.isExistSizes();

            ArrayList<ChoiceItemBean> items = new ArrayList<>();
            for (ProductAttrBean spec : stack.getComplexSpecs()) {

                String ywhflag = null;
                if (!lastLevel) {
                    ywhflag = stack.getNorms().get(spec.getId()).getYwhflag();
                }

                ChoiceItemBean itemBean;
                // A spec is marked selected when its name equals dn_two of the selected norm's
                // product.
                if (selectedNorms.getProduct().getDn_two().equals(spec.getSpec_name())) {
                    itemBean = new ChoiceItemBean(lastLevel, spec.getId(), spec.getSpec_name(),
                            stack.getBn(), true, ywhflag);
                } else {
                    itemBean = new ChoiceItemBean(lastLevel, spec.getId(), spec.getSpec_name(),
                            stack.getBn(), false, ywhflag);
                }
                items.add(itemBean);
            }
            choices.put(new KeyBean(1, "规格"), items);
        }

        if (stack.isExistSizes()) {
            ArrayList<ChoiceItemBean> items = new ArrayList<>();
            for (ProductAttrBean size : stack.getComplexSizes()) {

                String ywhflag;
                // Mirrors selectItem's last-level lookup: the nested map under selected[0] when
                // two levels are selected, the top map otherwise.
                if (stack.getSelected().size() == 2) {
                    ywhflag = stack.getNorms().get(stack.getSelected().get(0)).getNorms().get(size.getId())
                            .getYwhflag();
                } else {
                    ywhflag = stack.getNorms().get(size.getId()).getYwhflag();
                }

                ChoiceItemBean itemBean;
                if (selectedNorms.getProduct().getDn_three().equals(size.getSpec_name())) {
                    itemBean = new ChoiceItemBean(true, size.getId(), size.getSpec_name(), stack.getBn(), true, ywhflag);
                } else {
                    itemBean = new ChoiceItemBean(true, size.getId(), size.getSpec_name(), stack.getBn(), false, ywhflag);
                }
                items.add(itemBean);
            }
            choices.put(new KeyBean(2, "尺码"), items);
        }

        if (listener != null) {
            listener.onChoicesBuilt(choices);
        }
    }

    /**
     * Read only when selectItem receives null.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStack(ProductStackBean stack) {
        this.stack = stack;
    }

    public void setProduct(ProductBean product1) {
        product = product1;
    }

    public interface ChoiceListener {
        void onNormsSelected(ProductNorms norms);

        void onChoicesBuilt(LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> choices);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

}
