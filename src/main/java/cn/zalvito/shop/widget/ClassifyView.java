/*
 * Shows one list of goods categories twice, as a TabLayout and as a collapsible RadioGroup grid,
 * and keeps the two selections in step. setClassifyList must be called first: it sizes the tabs
 * array, numbers each bean by its index and inflates or rebuilds both views. Selecting a tab
 * checks the matching button. Checking a button selects the matching tab and, when the stored
 * state is 0 and a listener is set, reports the choice and hides the grid. updateSelection lets
 * the host check a category by id, and onClick toggles the grid.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.bean.GoodsClassifyBean;
import cn.zalvito.shop.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyView extends FrameLayout implements View.OnClickListener {

    private TabLayout tabLayout;
    private RadioGroup radioGroup;
    private RotateArrowView arrowView;
    private View bottomLayout;
    private OnClassifyListener listener;
    /**
     * Maps a category id to the id RadioGroup gave its button, so updateSelection can find the
     * button from a catId.
     */
    private HashMap<String, Integer> catIdToButtonId;


    /**
     * Set when a checked change is reported to the listener; while it is true, updateSelection
     * with -1 leaves the checked button alone, and states -2 and 0 clear it.
     */
    public boolean selectedByUser;
    /**
     * Indexed by bean position, so a checked button can find its tab.
     */
    private TabLayout.Tab[] tabs;
    private List<GoodsClassifyBean> classifyList;
    private Context context;

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        catIdToButtonId = new HashMap<>();
    }

    public ClassifyView setClassifyList(List<GoodsClassifyBean> catList) {
        this.classifyList = catList;
        tabs = new Tab[classifyList.size()];
        buildViews();
        return this;
    }

    private void buildViews() {
        // There are children only after the first inflate, so later calls clear and refill the
        // inflated views instead of inflating again.
        if (this.getChildCount() > 0) {
            // Detached first, because checking button 0 during the rebuild would otherwise reach
            // the listener before tabs[0] is filled and would report a selection.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.removeAllViews();
            tabLayout.removeAllTabs();
            buildTabsAndButtons();
        } else {
            LayoutInflater.from(context)
                    .inflate(R.layout.choice_list_title, this, true);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            radioGroup = (RadioGroup) findViewById(R.id.radio_group);
            bottomLayout = findViewById(R.id.bottom_layout);
            bottomLayout.setOnClickListener(this);
            arrowView = (RotateArrowView) findViewById(R.id.show_classify);
            arrowView.setOnClickListener(this);
            buildTabsAndButtons();

            // Registered after the first tabs are added, so selecting tab 0 on the first build
            // does not fire it; on later rebuilds it fires and checks button 0 while the group
            // listener is detached.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // Cleared around the check so the group listener knows the change came from a
                    // tab and leaves the arrow as it is.
                    syncingTabs = false;
                    // The tab's tag is the id of its button, set in buildTabsAndButtons.
                    RadioButton first = (RadioButton) radioGroup.findViewById((Integer) tab.getTag());
                    first.setChecked(true);
                    syncingTabs = true;
                }

                @Override
                public void onTabUnselected(Tab tab) {
                }

                @Override
                public void onTabReselected(Tab tab) {
                }
            });
        }
    }

    private void buildTabsAndButtons() {
        // Width is a third of the screen width; three buttons fill one row.
        int buttonWidth = Enums.screenWidth / 3;
        for (int i = 0; i < classifyList.size(); i++) {
            // The index stored here is what the group listener uses to pick the tab from tabs.
            classifyList.get(i).setPosition(i);
            RadioButton button = new RadioButton(context);
            button.setText(classifyList.get(i).getCat_name());
            button.setTag(classifyList.get(i));
            button.setTextColor(getResources().getColorStateList(R.color.check_font_selector));
            button.setGravity(Gravity.CENTER);
            // Hides the radio circle, so only the text shows, coloured by the checked-state
            // selector.
            button.setButtonDrawable(android.R.color.transparent);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(buttonWidth, (int) (Enums.dp100 * 0.6));
            // A button outside the first column is shifted right by its column and up by one
            // button height, so when the group stacks children vertically each three buttons share
            // a row; e.g. i = 4 is column 1 with left margin buttonWidth, while i = 3 starts a new
            // row.
            if (i % 3 != 0) {
                params.setMargins((i % 3) * buttonWidth, (int) (-Enums.dp100 * 0.6), 0, 0);
            }
            // RadioGroup assigns an id to a child that has none when it is added, so getId is read
            // only after addView.
            radioGroup.addView(button, params);
            if (i == 0) {
                radioGroup.check(button.getId());
            }
            catIdToButtonId.put(classifyList.get(i).getCat_id(), button.getId());

            Tab tab = tabLayout.newTab().setText(classifyList.get(i).getCat_name()).setTag(button.getId());
            tabs[i] = tab;
            tabLayout.addTab(tab, i, i == 0);
        }

        // Attached only after all buttons exist, so the initial check of button 0 is not reported.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //同步到tabLayout
                GoodsClassifyBean selected = (GoodsClassifyBean) radioGroup.findViewById(i).getTag();
                // TabLayout's selectTab(Tab) is looked up on the runtime class, made accessible
                // and called with the tab at the bean's position; any exception is printed and the
                // tab is left as it was.
                Class<? extends TabLayout> aClass = tabLayout.getClass();
                try {
                    Method selectTab = aClass.getDeclaredMethod("selectTab", Tab.class);
                    selectTab.setAccessible(true);
                    selectTab.invoke(tabLayout, tabs[selected.getPosition()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reports only while the last stored state is 0; e.g. after updateSelection(id,
                // 3), checked changes still move the tab, but the listener is not called and the
                // grid stays open.
                if (listener != null && state == 0) {
                    selectedByUser = true;
                    listener.onItemSelected(selected.getPosition(), selected);
                    radioGroup.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                    // False only while the change comes from onTabSelected, so the arrow is
                    // collapsed only for choices made in the grid.
                    if (syncingTabs){
                        arrowView.setExpanded(false);
                    }
                }
            }
        });
    }

    private boolean syncingTabs = true;
    /**
     * The last state given to updateSelection other than -1 or -2; it starts at 0.
     */
    private int state;

    /**
     * -2 clears selectedByUser and falls through to -1, which checks the button for catId unless
     * the user has chosen one; neither changes the stored state. 0 clears selectedByUser, and
     * other values are only stored. E.g. updateSelection("7", -2) after a user choice still checks
     * the button for "7".
     */
    public void updateSelection(String catId, int state) {
        LogUtils.infoTagged(null, "state..... ", state,"   catId......",catId);
        if (state != -1 && state != -2){
            this.state = state;
        }
        switch (state) {
            case -2:
                selectedByUser = false;
            case -1:
                try {
                    if (!selectedByUser && catId!=null) {
                        // For a catId not in the map, the lookup fails; the exception is caught
                        // and printed, and the checked button stays as it was.
                        RadioButton button = (RadioButton) radioGroup.findViewById(catIdToButtonId.get(catId));
                        button.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                if (selectedByUser) {
                    selectedByUser = false;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_layout:
            case R.id.show_classify:
                // Visibility is read before the toggle, so the arrow shows as expanded exactly
                // when the grid is about to appear.
                arrowView.setExpanded(radioGroup.getVisibility() == View.GONE);
                if (radioGroup.getVisibility() == View.GONE) {
                    radioGroup.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    radioGroup.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onExpandChanged(radioGroup.getVisibility() == View.VISIBLE);
                }
                break;
        }
    }

    public List<GoodsClassifyBean> getData() {
        // Returns a fresh empty list before setClassifyList is called; after that it returns the
        // caller's own list.
        if (classifyList == null) {
            return new ArrayList<>();
        }
        return classifyList;
    }

    public void setOnSimpleClickListener(OnClassifyListener listener) {
        this.listener = listener;
    }

    public interface OnClassifyListener {
        void onItemSelected(int position, GoodsClassifyBean data);

        void onExpandChanged(boolean expanded);
    }
}
