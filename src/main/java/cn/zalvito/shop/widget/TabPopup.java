/*
 * Shows a popup under a TitleView anchor with a row of tabs and a CustomLayout, both built from
 * the same item list, and reports the chosen tab and value to a SelectionListener. show inflates a
 * fresh view each time, reuses one PopupWindow, selects and scrolls to the starting tab, and only
 * then attaches the tab listener. Picking an entry in CustomLayout stores it as pendingSelection
 * and dismisses with a callback, which calls onSelected only when that value is non-empty. A null
 * item list makes show stop early and call the ResetCallback instead.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class TabPopup {


    private Context context;
    private PopupWindow popupWindow;
    /**
     * The constructor casts the anchor, so callers must pass a TitleView.
     */
    private TitleView anchorView;
    private View.OnClickListener closeClickListener;
    private List<String> items = new ArrayList<>();
    private CustomLayout customLayout;
    private TabLayout tabLayout;
    private ImageView closeButton;
    /**
     * Public, and also set through setSelectionListener; while it is null, dismiss skips the
     * callback.
     */
    public SelectionListener selectionListener;
    /**
     * Text of the chosen tab; show replaces a null value with defaultSelection, and every tab
     * selection updates it.
     */
    private String tabSelection;
    /**
     * Value picked inside CustomLayout; dismiss reports it only when non-null and non-empty.
     */
    private String pendingSelection;
    private String defaultSelection;
    private String currentValue;
    public ResetCallback resetCallback;

    public TabPopup(Context c, View anchor, View.OnClickListener listener, List<String> itemList, String defaultSelect, String current, String tabValue, String pending) {
        context = c;
        anchorView = (TitleView) anchor;
        closeClickListener = listener;
        items = itemList;
        pendingSelection = pending;
        tabSelection = tabValue;
        currentValue = current;
        defaultSelection = defaultSelect;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month, null, false);
        // The PopupWindow is made once; the view is inflated again on every call, so later
        // calls close the popup and give it the new view.
        if (popupWindow == null)
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        else {
            popupWindow.dismiss();
            popupWindow.setContentView(view);
        }
        // Returns before any view lookup or showing when items is null, leaving the popup created
        // but not shown.
        if (hasItems())
            return;
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        customLayout = (CustomLayout) view.findViewById(R.id.mylayout);
        closeButton = (ImageView) view.findViewById(R.id.close_pop);
        closeButton.setOnClickListener(closeClickListener);
        for(int i=0;i<items.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(items.get(i)));
        }
        // Neither focusable nor closed by outside touches, so only the close button or a pick
        // closes it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Below API 24 the popup drops down from the anchor, raised by 30 px; from 24 on,
        // positionPopup places it by screen coordinates instead.
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(anchorView, 0, -30);
            VdsAgent.showAsDropDown(popupWindow, anchorView, 0, -30);
        } else {
            positionPopup();
        }
        customLayout.setOntextClicklisten(new CustomLayout.OnTextClickListener() {
            @Override
            public void onItemSelected(String item) {
                pendingSelection = item;
                dismiss(true);
            }
        });
        // Receives tabSelection before its null case is replaced below, so CustomLayout sees the
        // value passed in.
        customLayout.setItems(items,defaultSelection,currentValue,tabSelection,pendingSelection);
        // indexOf returns -1 when the text is not among the items; selectTab then selects no tab.
        if(tabSelection!=null&&tabSelection.length()>0){
            selectTab(items.indexOf(tabSelection));
        }else{
            selectTab(items.indexOf(defaultSelection));
        }
        if (tabSelection == null)
            tabSelection = defaultSelection;
        // Added after selectTab, so the initial selection does not trigger updateStates; only
        // later tab changes do. The last argument is true only while no value has been picked.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelection = tab.getText().toString();
                if (pendingSelection != null) {
                    customLayout.updateStates(tabSelection, defaultSelection, false);
                } else {
                    customLayout.updateStates(tabSelection, defaultSelection, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Sizes the popup to run from 30 px above the anchor's bottom edge to the bottom of the
     * display. For example, a display 1920 px high with an anchor at y 200 that is 100 px tall
     * gives height 1920 - 200 - 100 + 30 = 1650 and top y 270, ending at 1920.
     */
    private void positionPopup() {
        WindowManager manager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        int size = manager.getDefaultDisplay().getHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.setHeight(size - location[1] - anchorView.getHeight()+30);
        popupWindow.showAtLocation(anchorView, 0, 0, location[1] + anchorView.getHeight()-30);
        VdsAgent.showAtLocation(popupWindow, anchorView, 0, 0, location[1] + anchorView.getHeight()-30);
    }

    /**
     * Returns true when items is null, after calling the ResetCallback if one is set, and false
     * otherwise; show stops on true.
     */
    private boolean hasItems() {
        if (items == null) {
            if (resetCallback != null)
                resetCallback.onReset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing before the first show. With shouldCallback true it also reports the current tab
     * and the pending value, but only if that value is non-empty.
     */
    public void dismiss(boolean shouldCallback) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (selectionListener != null && shouldCallback) {
                if (pendingSelection != null && pendingSelection.length() > 0) {
                    selectionListener.onSelected(tabSelection, pendingSelection);
                }
            }
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }


    /**
     * Selects the tab only when the index is in range, since getTabAt returns null otherwise, but
     * always scrolls the strip. The scroll is posted so it runs after the tabs are laid out.
     */
    private void selectTab(int i) {
        if(tabLayout.getTabAt(i)!=null)
            tabLayout.getTabAt(i).select();
        // The offset is in dp and is turned into px by the screen density.
        final int scrollx = (int) (computeScrollOffset(i) * context.getResources().getDisplayMetrics().density);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(scrollx, 0);
            }
        });
    }

    /**
     * Estimates a scroll offset in dp from the item text: 14 per character over all items plus 12
     * per position. For example, items of 2, 3 and 3 characters at position 1 give 8 * 14 + 12 =
     * 124, which is 248 px at density 2. A position of -1 subtracts 12.
     */
    private int computeScrollOffset(int position) {
        String temp = "";
        for (int i = 0; i < items.size(); i++) {
            temp += items.get(i);
        }
        return temp.length() * 14 + position * 12;
    }

    /**
     * Needs show to have run, since popupWindow is created there.
     */
    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setResetCallback(ResetCallback callback) {
        this.resetCallback = callback;
    }

    public interface ResetCallback {
        void onReset();
    }

    public interface SelectionListener {
        void onSelected(String type, String value);
    }

}
