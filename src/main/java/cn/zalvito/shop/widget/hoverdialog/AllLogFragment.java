/*
 * Shows one priority level of the app's logcat output in a RecyclerView and keeps it refreshed
 * while the page is visible. The "type" argument picks a logcat filter. A pool thread dumps logcat
 * once per load and posts the result back to the main-thread handler. The handler merges it into
 * logLines and then either builds the list (first load) or refreshes it. After the first load, a
 * one-second MSG_POLL loop reloads only while the list sits at its bottom, so scrolling up pauses
 * updates. A LogEvent empties the view and remembers the shown lines so later dumps leave them
 * out.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AllLogFragment extends CompereBaseFragment{
    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_log;
    }

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Filter name read from the "type" argument: All, Debug, Info, Warn or Error; any other value
     * loads nothing.
     */
    private String logType;
    /**
     * True until the first dump arrives; that dump sends MSG_INIT to build the adapter, and every
     * later one sends MSG_UPDATE.
     */
    private boolean firstLoad = true;
    /**
     * Set at the end of initData, so setUserVisibleHint starts a load only once the views exist.
     */
    private boolean viewCreated = false;
    /**
     * Set by a clear and consumed by the next poll, which then jumps to the last item once.
     */
    private boolean scrollToEnd = false;
    /**
     * Cleared once onNetworkChanged has started a load, so becoming visible again does not start
     * another one from setUserVisibleHint.
     */
    private boolean needsReload = true;
    private static final int MSG_POLL = 1;
    private static final int MSG_INIT = 2;
    private static final int MSG_UPDATE = 3;

    /**
     * Lines on screen, at most 500 after a large dump; LogAdapter holds a reference to this same
     * list, so clearing it here empties the adapter's data too.
     */
    private ArrayList<String> logLines = new ArrayList<>();
    private LogAdapter logAdapter;
    /**
     * Latest dump, kept so a clear can add every line of it to clearedLines.
     */
    private ArrayList<String> rawLines = new ArrayList<>();
    // Lines of the last dump when the clear button was pressed; later dumps leave them out.
    private final HashSet<String> clearedLines = new HashSet<>();

    @Override
    protected void initViews( ) {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.recycler_log);
        emptyView = (TextView) findView(R.id.isClear);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Runs the blocking logcat reads off the main thread, up to five at once.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);

    @Override
    public void initData( Bundle arg) {
        // Runs before viewCreated is set, so a page that is not yet visible waits for
        // setUserVisibleHint to load.
        onNetworkChanged(true);
        viewCreated = true;
    }

    @Override
    public void responseCallback( BaseResult t) throws ClassCastException {

    }


    @Override
    public void onNetworkChanged(boolean isOnline) {
        super.onNetworkChanged(isOnline);
        // Only the page the user can see reads logcat; hidden tabs load later, when they become
        // visible.
        if(getUserVisibleHint()){
            startLogcat();
            needsReload= false;
        }
    }

    private void startLogcat() {
        logType = getArguments().getString("type");
        if(StringUtils.isBlank(logType)){
            return;
        }
        // Each case is a logcat filter spec for every tag at a minimum priority, e.g. "*:W" keeps
        // warnings and errors; an unknown type matches no case and loads nothing.
        switch (logType){
            case "All":
                loadLogsAsync("*:V");
                break;
            case "Debug":
                loadLogsAsync("*:D");
                break;
            case "Info":
                loadLogsAsync("*:I");
                break;
            case "Warn":
                loadLogsAsync("*:W");
                break;
            case "Error":
                loadLogsAsync("*:E");
                break;
        }
    }

    /**
     * Swaps between the empty-state text and the list; each VdsAgent call reports the visibility
     * change to the tracking SDK.
     */
    public void updateEmptyView(List<String> logLines) {
        if(logLines.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        } else{
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Arrives only once, after the first dump; it builds the list and starts the poll
            // loop.
            if (msg.what == MSG_INIT) {
                setupRecyclerView();
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
            // Rebinds the merged lines and jumps to the newest one.
            if(msg.what == MSG_UPDATE){
                logAdapter.setLines(logLines);
                recyclerView.scrollToPosition(logLines.size() - 1);
            }
            if(msg.what == MSG_POLL){
                // Reload only when the user is at the bottom or nothing is shown, so reading older
                // lines is not interrupted by new ones.
                if(isAtBottom(recyclerView)){
                    startLogcat();
                }
                updateEmptyView(logLines);
                if(scrollToEnd){
                    int itemCount =
                            ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();
                    recyclerView.scrollToPosition(itemCount - 1);
                    scrollToEnd = false;
                }
                // Reschedules itself every second; onDestroy removes the pending poll to end the
                // loop.
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
        }

    };

    private void loadLogsAsync(final String type){
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread; the list and views are touched only on the main
                // thread below.
                final ArrayList<String> lines = readLogcat(type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning rawLines here rather than on the pool thread keeps the field
                        // touched only on the handler's thread.
                        rawLines = lines;
                        mergeLogs(rawLines);
                        if(firstLoad){
                            handler.sendEmptyMessage(MSG_INIT);
                            firstLoad = false;
                        }else{
                            handler.sendEmptyMessage(MSG_UPDATE);
                        }
                    }
                });
            }
        };
        executor.execute(task);
    }

    /**
     * Drops lines hidden by a clear (removeAll changes the passed list), then fills logLines. With
     * over 500 lines left, logLines is rebuilt from the last 500: a 700-line dump gives indexes
     * 200 to 699. Otherwise the lines are appended and exact repeats removed, keeping the first
     * copy: [a, b] plus [a, c] becomes [a, b, a, c], and then [a, b, c]. Blank lines are never
     * removed as repeats.
     */
    private void mergeLogs(ArrayList<String> rawLines) {
        rawLines.removeAll(clearedLines);
        if(rawLines.size() > 500){
            logLines.clear();
            for (int i = rawLines.size() - 500; i < rawLines.size(); i++) {
                logLines.add(rawLines.get(i));
            }
        }else{
            logLines.addAll(rawLines);
            for (int j = 0; j < logLines.size() - 1; j++) {
                for (int k = logLines.size() - 1; k > j; k--) {
                    if(!StringUtils.isBlank(logLines.get(k))
                            && !StringUtils.isBlank(logLines.get(j))
                            && logLines.get(k).equals(logLines.get(j))){
                        logLines.remove(k);
                    }
                }
            }
        }
    }

    /**
     * Runs once, after the first dump; the adapter is given logLines before it is attached because
     * getItemCount reads that list.
     */
    private void setupRecyclerView() {
        logAdapter = new LogAdapter(getContext());
        logAdapter.setLines(logLines);
        recyclerView.setAdapter(logAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.scrollToPosition(logLines.size() - 1);
    }

    /**
     * LogWindowAdapter passes a bundle holding the "type" key that startLogcat reads.
     */
    public static AllLogFragment newInstance(Bundle bundle) {
        AllLogFragment fragment = new AllLogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Runs "logcat -d" with the filter spec, which dumps the current buffer and exits, and
     * collects each output line. On an IOException the process is destroyed and the lines read so
     * far are returned, possibly none.
     */
    private ArrayList<String> readLogcat(String type) {
        ArrayList<String> buffer = new ArrayList<String>();

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(
                    "logcat -d "+type);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.add(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            if (process != null) {
                process.destroy();
            }
        }
        return buffer;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the first time the page becomes visible after its views exist; needsReload
        // prevents repeats.
        if(isVisibleToUser && viewCreated && needsReload){
            /**
             * 模拟网络状态改变，开始读取数据
             */
            onNetworkChanged(true);
        }
    }

    /**
     * True when the view has children, the last item is visible and the list is idle, or when no
     * lines are shown. With 40 items, last visible position 39 and an idle list it returns true;
     * during a drag it returns false.
     */
    public boolean isAtBottom(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();
        boolean isBottom = (visibleItemCount > 0 && lastPosition == totalItemCount - 1
                && scrollState == RecyclerView.SCROLL_STATE_IDLE);
        return isBottom || logLines.size() == 0;
    }

    /**
     * Handles the LogEvent posted by the dialog's clear button, on the main thread as EventBus's
     * onEventMainThread naming implies. Every known line goes into clearedLines, so later dumps,
     * which still contain them, show only newer lines.
     */
    public void onEventMainThread(LogEvent event) {
        clearedLines.addAll(rawLines);
        clearedLines.addAll(logLines);
        logLines.clear();
        updateEmptyView(logLines);
        // 清除后需要在下一次轮询时滚动到底部，因此设置一个flag
        scrollToEnd = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so the loop stops calling startLogcat.
        handler.removeMessages(MSG_POLL);
    }
}
