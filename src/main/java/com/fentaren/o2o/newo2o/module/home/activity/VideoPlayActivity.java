/*
 * Plays one video, whose URL arrives in the launch intent, opening it straight into full screen
 * and starting playback. onCreate registers the activity with ActivityStackManager, sets the
 * layout and calls initPlayer. initPlayer reads the URL and sets up the player. If setup succeeds,
 * it reads the first frame on a background thread and loads it into the player's thumbnail on the
 * UI thread. Back presses go to the player first, and onPause releases every player.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fanwe.library.common.ActivityStackManager;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;

/**
 * 视频播放Activity
 */
public class VideoPlayActivity extends AppCompatActivity {

    @ViewInject(id=R.id.player_list_video)
    private JCVideoPlayerStandard playerListVideo;
    private JCVideoPlayerStandard   player;

    private String videoUrl;

    /**
     * 启动当前Activity
     */
    public static void actionStart(Context context,String videoUrl){
        // The URL travels in the "videoUrl" extra, which getIntentData reads back.
        Intent gotoIntent = new Intent(context, VideoPlayActivity.class);
        gotoIntent.putExtra("videoUrl",videoUrl);
        context.startActivity(gotoIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStackManager.getInstance().addActivity(this);

        setContentView(getLayoutId());

        initPlayer();
    }

    protected void initPlayer() {
        // This must run first so that videoUrl is set before setUp and the frame thread use it.
        this.getIntentData();
        player = (JCVideoPlayerStandard) findViewById(R.id.player_list_video);
        // If setUp returns false, no thumbnail is fetched, but full screen and playback are still
        // started below.
        boolean isSet = player.setUp(videoUrl, 1, "");
        if (isSet) {
            // The frame is read from the network on a worker thread; the main thread only shows it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    //根据文件路径获取缩略图
                    try {
                        // An empty header map is passed; the header-taking overload of
                        // setDataSource is the one that reads a remote URL.
                        retriever.setDataSource(videoUrl, new HashMap());
                        //获得第一帧图片
                        bmp = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                    } catch (IllegalArgumentException e) {
                        // Only IllegalArgumentException is caught; on that path bmp stays null and
                        // null is what gets handed on.
                        e.printStackTrace();
                    } finally {
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // API 29+ declares IOException
                    }
                    // Copied into a final local so the inner Runnable can capture it.
                    final Bitmap frame = bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The frame can arrive after the activity is gone, and Glide refuses
                            // to start a load for a destroyed activity, so the load is skipped
                            // then.
                            if (!isDestroyed()) {
                                Glide.with(VideoPlayActivity.this).load(frame).into(player.thumbImageView);
                            }
                        }
                    });
                }
            }).start();
        }
        //自动全屏
        JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, videoUrl, "");
        // Clicking the start button starts playback without waiting for the user.
        player.startButton.performClick();
    }

    public void getIntentData(){
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the key itself, for example to leave full
        // screen; the activity then stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players here stops playback as soon as the screen is left.
        JCVideoPlayer.releaseAllVideos();
    }

    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
