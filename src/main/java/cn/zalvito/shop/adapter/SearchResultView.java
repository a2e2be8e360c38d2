/*
 * Shows live search results in a full-size white RecyclerView that it adds to the host activity's
 * normal layout, driven by text edits. afterTextChanged sends non-empty text to the QueryListener
 * that the subclass supplies through createQueryListener. responseCallback fills the adapter and
 * shows or hides the list depending on whether the result has data. A shared enabled flag gates
 * both paths: disable hides the list and ignores later edits and responses until search turns it
 * back on.
 */
package cn.zalvito.shop.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public abstract class SearchResultView implements TextWatcher, RequestCallback {
    private static final ViewGroup.LayoutParams MATCH_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private CommonAdapter adapter;
    private RecyclerView recyclerView;
    private QueryListener queryListener;
    private boolean enabled = true;
    private TouchListener touchListener;

    /**
     * createQueryListener is called here, before any subclass constructor body runs, so an
     * override must not depend on fields the subclass sets in its own constructor.
     */
    public SearchResultView(CompereBaseActivity activity, CommonAdapter adapter) {
        this.adapter = adapter;
        this.queryListener = createQueryListener();

        // Every touch event is reported to touchListener before normal dispatch and is never
        // consumed here. The field is read at event time, so a listener set later through
        // setTouchListener still takes effect.
        recyclerView = new RecyclerView(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        recyclerView.setLayoutParams(MATCH_PARAMS);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The list starts hidden and only becomes visible once a response with data arrives.
        recyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        recyclerView.setBackgroundColor(Color.WHITE);
        activity.getNormalLayout().addView(recyclerView);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        if (enabled) {
            // Clearing the text empties the adapter and hides the list without sending a query.
            if (editable.length() == 0) {
                adapter.clear();
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            } else {
                queryListener.onQuery(editable.toString());
            }
        }
    }

    @Override
    public void requestBefore(String tag) {}

    @Override
    public void requestAfter(String endTag) {}

    @Override
    public void responseCallback(BaseResult baseResult) throws ClassCastException {
        // While disabled, responses that arrive late are dropped, so a list hidden by disable is
        // not shown again.
        if (enabled) {
            List datas = baseResult.getDatas();
            // An empty result only hides the list; the adapter keeps whatever data it held before.
            if (datas.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            } else {
                adapter.setDatas(datas);
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
            }
        }
    }

    public void disable() {
        enabled = false;
        recyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
    }

    /**
     * This re-enables the view even when the query is null or empty. In that case no query is sent
     * and the list stays as it was.
     */
    public void search(@Nullable String query) {
        enabled = true;
        if (query != null && query.length() != 0) {
            queryListener.onQuery(query);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    protected abstract QueryListener createQueryListener();

    public interface QueryListener {
        void onQuery(String query);
    }

    public interface TouchListener {
        void onTouch();
    }
}
