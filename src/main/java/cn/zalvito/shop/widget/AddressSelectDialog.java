/*
 * Lets the user pick a delivery destination in one of two modes. In saved-address mode it requests
 * the user's address list through AddressRequest and fills the list when responseCallback runs; if
 * the request fails or returns nothing, it falls back to area mode. In area mode the user drills
 * down through three levels of areas from AreaDataUtils, one pick per level, while the province,
 * city and county tabs follow the current level. The picks build up in selectedAddress, and on the
 * last pick that object goes to OnAddressSelectedListener. The back button either leaves address
 * mode or steps back one area level.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AddressRequest;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.AreaJsonBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.AreaDataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddressSelectDialog extends FixedLayoutDialog implements View.OnClickListener, RequestCallback {
    /**
     * True while saved addresses are shown; refreshContent and setupAdapters branch on it, so it
     * must change before either is called.
     */
    private boolean addressMode;
    private RecyclerView listView;
    private Context context;
    private TextView provinceView;
    private TextView cityView;
    private TextView countyView;

    private Button backButton;
    private LinkedHashMap<String, AreaJsonBean> areaMap;
    private CommonAdapter<AreaJsonBean> areaAdapter;
    private CommonAdapter<AddressBean> addressAdapter;
    private OnAddressSelectedListener addressListener;
    private AddressRequest addressLoader;
    /**
     * Collects one id and one name per area level as the user picks; setSelectedAddress replaces
     * it with a copy of the caller's bean.
     */
    private AddressBean selectedAddress = new AddressBean();
    /**
     * The areas shown at the current level; it is replaced on a pick and on back navigation.
     */
    public List<AreaJsonBean> areaList = new ArrayList<>();
    /**
     * Current area level, 1 to 3 (province, city, county); it goes to 4 only on the final pick.
     */
    private int level = 1;
    private LoopBackgroundView loadingView;

    public AddressSelectDialog(Context context, boolean isAddressMode) {
        super(context);
        this.context = context;
        addressMode = isAddressMode;
        setLineVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up in onCreate, so refreshContent and any handler that touches them
        // can only run after the dialog has been created.
        View view = View.inflate(context, R.layout.dialog_send_to_dest, null);
        setView(view);

        setTitle("配送至");
        listView = (RecyclerView) view.findViewById(R.id.lv_dest);
        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        loadingView = (LoopBackgroundView) view.findViewById(R.id.loading_layout);
        provinceView = (TextView) view.findViewById(R.id.province);
        cityView = (TextView) view.findViewById(R.id.city);
        countyView = (TextView) view.findViewById(R.id.county);
        listView.setLayoutManager(new LinearLayoutManager(context));

        refreshContent();
    }

    /**
     * Rebuilds the adapters for the current mode, then loads data. Address mode starts an
     * asynchronous request whose result comes back in responseCallback; area mode loads the
     * top-level areas at once. It also runs again when the mode switches to area mode.
     */
    private AddressSelectDialog refreshContent() {
        setupAdapters();

        if (addressMode) {
            backButton.setText("选择其他地址");
            backButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            // The dialog passes itself as the callback, so the list only fills once
            // responseCallback gets the "get_address" result.
            addressLoader = new AddressRequest(this, 2);
            addressLoader.getAddressList(true);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stop();
            setBackVisibility(View.GONE);
            areaMap = AreaDataUtils.loadAreaMap();
            areaList = AreaDataUtils.sortAreas(areaMap);
            areaAdapter.setData(areaList);
        }
        return this;
    }

    /**
     * Builds a fresh adapter for the current mode and attaches it to the list, so the old adapter
     * and its listeners are dropped on each call.
     */
    private void setupAdapters() {
        if (addressMode) {
            addressAdapter = new CommonAdapter<AddressBean>(context, new int[]{R.layout.item_send_to_dest}) {
                @Override
                public void convert(CommonViewHolder viewHolder, AddressBean address) {
                    viewHolder.setText2(R.id.tv_name, address.getFullAddress());
                    // Marks the address that matches the app's current address as selected, so it
                    // shows as enabled when the list opens.
                    if (address.getAddr_id().equals(HMApp.getInstance().getAddress().getAddr_id())) {
                        address.setSelected(true);
                    }
                    boolean pressed = address.isSelected();
                    viewHolder.findView(R.id.ib_select).setEnabled(pressed);
                    viewHolder.findView(R.id.tv_name).setEnabled(pressed);
                }
            };

            addressAdapter.setItemCheckListener(new CommonAdapter.ItemCheckListener() {
                @Override
                public void onItemClick(CommonViewHolder viewHolder, int position) {
                    // Flips the row's enabled state for immediate feedback, then reports the
                    // tapped address and closes.
                    boolean pressed = viewHolder.findView(R.id.ib_select).isEnabled();
                    viewHolder.findView(R.id.ib_select).setEnabled(!pressed);
                    viewHolder.findView(R.id.tv_name).setEnabled(!pressed);
                    if (addressListener != null) {
                        addressListener.onAddressSelected(addressAdapter.getData().get(position));
                    }
                    dismiss();
                }

                @Override
                public void onItemLongClick(CommonViewHolder viewHolder, int position) {

                }
            });

            listView.setAdapter(addressAdapter);
        } else {
            // Resets the tabs so only the province tab shows "请选择" before any pick.
            showLevel(0, null);
            areaAdapter = new CommonAdapter<AreaJsonBean>(context, new int[]{R.layout.item_send_to_dest}) {
                @Override
                public void convert(CommonViewHolder viewHolder, AreaJsonBean area) {
                    TextView textView = (TextView) viewHolder.findView(R.id.tv_name);
                    textView.setText(area.getName());
                    View v = viewHolder.findView(R.id.ib_select);
                    v.setVisibility(View.GONE);
                    // An area's ids is a comma-separated path, and only its last segment is
                    // compared with the id stored for this level. For example, ids "1,23,456"
                    // gives "456", which is drawn in theme red if selectedAddress.getIds(level) is
                    // "456".
                    if (selectedAddress.getIds(level).equals(area.getIds().substring(area.getIds().lastIndexOf(",") + 1, area.getIds().length()))) {
                        textView.setTextColor(context.getResources().getColor(R.color.theme_red));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color._2f2f2f));
                    }
                }
            };

            areaAdapter.setItemCheckListener(new CommonAdapter.ItemCheckListener() {
                @Override
                public void onItemClick(CommonViewHolder viewHolder, int position) {
                    AreaJsonBean area = areaAdapter.getData().get(position);
                    // Stores the pick at the current level before level is incremented, so
                    // getIds(level) on the next screen still refers to the level just left.
                    selectedAddress.setData(level, area.getIds(), area.getName());
                    showLevel(level, area.getName());
                    level++;
                    backButton.setText("上一步");
                    backButton.setVisibility(View.VISIBLE);
                    // After the first and second picks the list is replaced in place by the chosen
                    // area's children. After the third pick level becomes 4, and the completed
                    // selection goes to the listener before the dialog closes.
                    if (level == 2 || level == 3) {
                        AreaDataUtils.replaceWithChildren(area.getIds(), areaList);
                        areaAdapter.setData(areaList);
                    } else if (addressListener != null) {
                        addressListener.onAddressSelected(selectedAddress);
                        dismiss();
                    }
                }

                @Override
                public void onItemLongClick(CommonViewHolder viewHolder, int position) {

                }
            });
            listView.setAdapter(areaAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaving address mode: addressMode is cleared first so that refreshContent builds
                // the area adapter and loads the top-level areas.
                if (addressMode) {
                    addressMode = false;
                    showLevel(0, null);
                    backButton.setVisibility(View.GONE);
                    refreshContent();
                } else if (level > 1) {
                    level--;
                    scrollToLevel(level);
                    if (level == 1) {
                        areaList = AreaDataUtils.sortAreas(areaMap);
                        backButton.setVisibility(View.GONE);
                    } else if (level == 2) {
                        areaList = AreaDataUtils.getChildAreas(selectedAddress.getIds(1), areaMap);
                        backButton.setVisibility(View.VISIBLE);
                    }
                    areaAdapter.setData(areaList);
                }
                break;
        }
    }

    /**
     * Restyles the tabs for level 1 or 2 and scrolls to the row whose last id segment matches the
     * stored pick for that level. It scans the adapter's current data, and if several rows match,
     * the last one sets the position.
     */
    private void scrollToLevel(int i) {
        switch (i) {
            case 1:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                provinceView.setBackgroundResource(R.drawable.bg_address_text);
                cityView.setVisibility(View.GONE);
                cityView.setTextColor(getContext().getResources().getColor(R.color._292929));
                cityView.setBackground(null);
                countyView.setVisibility(View.GONE);
                countyView.setTextColor(getContext().getResources().getColor(R.color._292929));
                countyView.setBackground(null);
                break;

            case 2:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color._292929));
                provinceView.setBackground(null);
                cityView.setVisibility(View.VISIBLE);
                cityView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                cityView.setBackgroundResource(R.drawable.bg_address_text);
                countyView.setVisibility(View.GONE);
                countyView.setTextColor(getContext().getResources().getColor(R.color._292929));
                countyView.setBackground(null);
                break;
        }

        for (int index = 0; index < areaAdapter.getData().size(); index++) {
            if (selectedAddress.getIds(i).equals(areaAdapter.getData().get(index).getIds().substring(areaAdapter.getData().get(index).getIds().lastIndexOf(",") + 1, areaAdapter.getData().get(index).getIds().length()))) {
                listView.scrollToPosition(index);
            }
        }
    }

    /**
     * Moves the red, underlined tab to the next level and writes the name just picked on the tab
     * for that level, with "请选择" on the next one. For example, after a city pick at level 2 the
     * city tab shows its name and the county tab is highlighted.
     */
    private void showLevel(int level, String province) {
        listView.scrollToPosition(0);
        switch (level) {
            case 0:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                provinceView.setBackgroundResource(R.drawable.bg_address_text);
                cityView.setVisibility(View.GONE);
                cityView.setTextColor(getContext().getResources().getColor(R.color._292929));
                cityView.setBackground(null);
                countyView.setVisibility(View.GONE);
                countyView.setTextColor(getContext().getResources().getColor(R.color._292929));
                countyView.setBackground(null);
                provinceView.setText("请选择");
                break;

            case 1:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color._292929));
                provinceView.setBackground(null);
                cityView.setVisibility(View.VISIBLE);
                cityView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                cityView.setBackgroundResource(R.drawable.bg_address_text);
                countyView.setVisibility(View.GONE);
                countyView.setTextColor(getContext().getResources().getColor(R.color._292929));
                countyView.setBackground(null);
                if (province != null) {
                    provinceView.setText(province);
                }
                cityView.setText("请选择");
                break;

            case 2:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color._292929));
                provinceView.setBackground(null);
                cityView.setVisibility(View.VISIBLE);
                cityView.setTextColor(getContext().getResources().getColor(R.color._292929));
                cityView.setBackground(null);
                countyView.setVisibility(View.VISIBLE);
                countyView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                countyView.setBackgroundResource(R.drawable.bg_address_text);
                if (province != null) {
                    cityView.setText(province);
                }
                countyView.setText("请选择");
                break;

            case 3:
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setTextColor(getContext().getResources().getColor(R.color._292929));
                provinceView.setBackground(null);
                cityView.setVisibility(View.VISIBLE);
                cityView.setTextColor(getContext().getResources().getColor(R.color._292929));
                cityView.setBackground(null);
                countyView.setVisibility(View.VISIBLE);
                countyView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                countyView.setBackgroundResource(R.drawable.bg_address_text);
                if (province != null) {
                    countyView.setText(province);
                }
                countyView.setText("请选择");
                break;
        }

    }

    /**
     * Copies the given bean, so picks made in the dialog do not change the caller's object; if
     * cloning fails, the previous selection is kept.
     */
    public void setSelectedAddress(AddressBean addressBean) {
        try {
            selectedAddress = (AddressBean) addressBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    /**
     * In area mode, back acts like the back button and steps up a level; at level 1 that click
     * changes nothing, so the dialog stays open.
     */
    @Override
    public void onBackPressed() {
        if (addressMode) {
            super.onBackPressed();
        } else {
            backButton.performClick();
        }
    }

    /**
     * Handles only the "get_address" tag. The loading animation stops in every case; the list
     * fills only when the flag is "1" and the data is not empty. An empty list or any other flag
     * switches to area mode.
     */
    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        if (result.getTag().equals("get_address")) {
            loadingView.setVisibility(View.GONE);
            loadingView.stop();
            if (result.getFlag().equals("1")) {
                List<AddressBean> data = (List<AddressBean>) result.getDatas();
                if (data == null || data.isEmpty()) {
                    addressMode = false;
                    refreshContent();
                } else {
                    addressAdapter.setData(data);
                }
            } else {
                addressMode = false;
                refreshContent();
            }
        }
    }

    public AddressSelectDialog setOnAddressSelectedListener(OnAddressSelectedListener addressListener) {
        this.addressListener = addressListener;
        return this;
    }

    public interface OnAddressSelectedListener {
        public void onAddressSelected(AddressBean address);
    }
}
