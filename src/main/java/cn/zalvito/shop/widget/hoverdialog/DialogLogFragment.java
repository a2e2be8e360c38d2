/*
 * A dialog that holds the log viewer: a tab strip over a ViewPager with one AllLogFragment page
 * per priority level, plus hide and clear buttons. onCreateView inflates the layout, looks up the
 * views, then wires the tabs and buttons in that order, because the later steps use the fields the
 * lookup fills. Clearing is broadcast as a LogEvent on EventBus so each page can drop its own
 * lines.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.androidkun.xtablayout.XTabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * debug悬浮
 */
public class DialogLogFragment extends DialogFragment {
    private TextView hideButton;
    private TextView clearButton;

    private XTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts: transparent background, anchored to the bottom edge,
        // full screen width and three quarters of the screen height, so a 1920 px screen gives
        // 1440 px.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if(dialog != null){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            dialog.getWindow().setLayout(width, (int)(height * 0.75));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar; this has to happen before the dialog gets its content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_main_dialog, container);
        initViews(view);
        setupTabs();
        bindListeners();
        return view;
    }

    private void bindListeners() {
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only closes the dialog; the floating button stays.
                    dismiss();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 发送LogEvent类型事件，在点击清除后，通知
                    // 所有页面卡片进行相关操作（清空view）
                    EventBus.getDefault().post(new LogEvent("true"));
            }
        });
    }

    private void setupTabs() {
        // Order must match LogWindowAdapter.getItem, which maps position 0 to All through 4 to
        // Error, or tab labels would not match their pages; the list size also sets the page
        // count.
        List<String> pagerTitle = new ArrayList<>();
        pagerTitle.add("All");
        pagerTitle.add("Debug");
        pagerTitle.add("Info");
        pagerTitle.add("Warn");
        pagerTitle.add("Error");
        //设置ViewPager的适配器
        LogWindowAdapter mFragmentPagerAdapter = new LogWindowAdapter(getChildFragmentManager(), pagerTitle);
        // The pages belong to the child fragment manager, so they live and go with this dialog.
        viewPager.setAdapter(mFragmentPagerAdapter);
        //ViewPager绑定Tablayout
        tabLayout.setupWithViewPager(viewPager);
    }


    private void initViews(View view) {
        tabLayout =(XTabLayout)view.findViewById(R.id.xtab_log);
        viewPager =(ViewPager)view.findViewById(R.id.viewpager_log);
        clearButton = (TextView)view.findViewById(R.id.clear_log);
        hideButton = (TextView)view.findViewById(R.id.hidde_log);

    }
}
