// Stand-in for Umeng share's ShareAction: share() hands text and link on to the system share sheet (ACTION_SEND).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private String text;
    private UMShareListener callback;
    private List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
    private final List<String> buttonWords = new ArrayList<String>();
    private final List<String> buttonKeywords = new ArrayList<String>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Arrays.asList(platforms);
        return this;
    }

    /**
     * Icons are ignored here, while Umeng's board shows them; only the word and keyword are kept.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttonWords.add(showWord);
        buttonKeywords.add(keyword);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void share() {
        callback.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, media != null ? media.toText() : text);
        if (media != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
        }
        try {
            activity.startActivity(Intent.createChooser(send, "分享到" + platform.getShowWord()));
            // onResult fires once the chooser opens, not when Umeng reports the share as done;
            // onCancel never fires here.
            callback.onResult(platform);
        } catch (ActivityNotFoundException e) {
            callback.onError(platform, e);
        }
    }

    public void open() {
        List<String> words = new ArrayList<String>();
        for (SHARE_MEDIA item : displayList) {
            words.add(item.getShowWord());
        }
        words.addAll(buttonWords);
        // A plain dialog list stands in for Umeng's share board: platforms first, then added
        // buttons, so which maps back by index.
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(words.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA chosen = which < displayList.size() ? displayList.get(which) : null;
                        SnsPlatform entry = new SnsPlatform(chosen != null ? chosen.name()
                                : buttonKeywords.get(which - displayList.size()));
                        if (boardListener != null) {
                            boardListener.onclick(entry, chosen);
                        } else if (chosen != null) {
                            setPlatform(chosen).share();
                        }
                    }
                }).show();
    }
}
