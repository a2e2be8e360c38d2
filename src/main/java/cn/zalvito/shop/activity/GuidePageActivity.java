/*
 * Shows a full-screen guide video with a progress bar and an enter button, and keeps the video
 * position across pause and resume. onPause stores the position in playbackPosition and onResume
 * seeks back to it. A click on the enter button records the app version and replaces this screen
 * with MainActivity.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.widget.CustomVideoView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GuidePageActivity extends CompereBaseActivity implements View.OnClickListener{

    private ProgressBar progressBar;
    private CustomVideoView videoView;
    private Button         enterButton;

    /**
     * Position read from videoView in onPause; 0 means onResume has nothing to seek back to.
     */
    private int playbackPosition = 0; //视频播放进度

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        enterButton = (Button) findViewById(R.id.enter);
    }

    /**
     * The body is empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);

        // Skipped on the first resume, when no position has been saved yet; after a pause at, say,
        // 5000, playback seeks to 5000 and starts again.
        if (playbackPosition != 0) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }

    /* 在onPause中记录当前视频播放的进度 */
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing before reading the position makes the saved value match the point where playback
        // stopped.
        videoView.pause();
        playbackPosition = videoView.getCurrentPosition();
    }

    @Override
    public void responseCallback(BaseResult result) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        if(vId == R.id.enter){
            // Stores AppInfoUtils.getVersion() under CURRENT_VERSION through SpUtils before
            // leaving, then finishes so that back from MainActivity does not return here.
            SpUtils.put(GuidePageActivity.this, "CURRENT_VERSION", AppInfoUtils.getVersion());
            startActivity(new Intent(GuidePageActivity.this,MainActivity.class));
            finish();
        }
    }
}
