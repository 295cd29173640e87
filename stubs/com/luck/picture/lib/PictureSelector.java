// Stand-in for PictureSelector (com.luck.picture.lib).
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks media through the system picker or camera, copies what comes back into the cache folder
 * (compressing large images when asked), and shows picked media full screen.
 */
public final class PictureSelector {

    /** The pick whose result the activity is waiting for. */
    static PictureSelectionModel pending;

    private final Activity activity;
    private int themeStyle = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** The theme of the preview screens. */
    public PictureSelector themeStyle(int styleId) {
        themeStyle = styleId;
        return this;
    }

    /**
     * Only the item at position is shown, in a dialog that a tap closes; unlike the library's
     * preview screen, there is no paging through the other medias.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ImageView image = new ImageView(activity);
        Glide.with(activity).load(medias.get(position).getPath()).into(image);
        final Dialog dialog = show(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void externalPictureVideo(String path) {
        play(path);
    }

    /**
     * Audio goes to the same VideoView dialog as video, instead of the library's own audio player.
     */
    public void externalPictureAudio(String path) {
        play(path);
    }

    private void play(String path) {
        VideoView player = new VideoView(activity);
        player.setVideoPath(path);
        player.setMediaController(new MediaController(activity));
        show(player);
        player.start();
    }

    private Dialog show(View content) {
        Dialog dialog = new Dialog(activity, themeStyle);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    /**
     * The media of the pick that returned data: with selectionMode 2, the ones given to
     * selectionMedia and then the new ones, up to maxSelectNum; else the first new one.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // The pick is read from the static field and then cleared, so a second call with the same
        // data returns an empty list; the library reads its result from the Intent instead.
        PictureSelectionModel pick = pending;
        pending = null;
        if (pick == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty() && pick.output != null) {
            uris.add(pick.output);
        }
        boolean multiple = pick.selectionMode == 2;
        if (multiple) {
            // Media given to selectionMedia always stay in the result, since the system picker
            // cannot show them to be deselected, as the library's picker can.
            result.addAll(pick.selection);
        }
        int max = multiple ? pick.maxSelectNum : 1;
        // The earlier selection counts toward the limit: with maxSelectNum 9, 7 media given and 5
        // picked, only the first 2 new ones are kept.
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            try {
                result.add(copy(pick, uris.get(i), i));
            } catch (IOException e) {
                // An item that can't be read is left out.
            }
        }
        return result;
    }

    private static LocalMedia copy(PictureSelectionModel pick, Uri uri, int index) throws IOException {
        ContentResolver resolver = pick.activity.getContentResolver();
        String type = resolver.getType(uri);
        if (type == null) {
            type = "image/jpeg";
        }
        File dir = new File(pick.activity.getCacheDir(), "picture_selector");
        dir.mkdirs();
        String name = System.currentTimeMillis() + "_" + index;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(dir, extension == null ? name : name + "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String compressPath = null;
        if (pick.compress && type.startsWith("image") && file.length() > pick.minimumCompressSize * 1024L) {
            compressPath = compress(file, new File(dir, name + "_compressed.jpg"));
        }
        // The path is a copy in the app's cache folder, not the picked file's own location as in
        // the library.
        return new LocalMedia(file.getPath(), type, compressPath);
    }

    /** Halves the image until its longer side is at most 1280 pixels and stores it as a JPEG. */
    private static String compress(File source, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inSampleSize = 1;
        // Each loop doubles the sample size until the longer side fits: for 4000x3000, 4000 > 1280
        // gives 2, 2000 > 1280 gives 4, and 1000 stops it, so the bitmap decodes at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        bitmap.recycle();
        return target.getPath();
    }
}
