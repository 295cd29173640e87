/*
 * Helpers for device info, input checks, URL encoding and QR codes. generateBitmap renders text
 * into a black-and-white ARGB bitmap, and addLogoToErweima stamps a scaled logo in its centre;
 * QRCodeUtil chains these two. saveImageToGallery writes a bitmap as JPEG to the public pictures
 * folder and asks the media scanner to index it.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneUtils2 {

    public static String uuid() {
        // A random UUID with its four dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 9
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean mailCheck(String mail) {
        // Same pattern as PhoneUtils.checkEmailFormat.
        return mail != null && mail.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 大陆手机号（调用处只对+86号码做此检查）：1开头的11位数字
     */
    public static boolean phoneNumCheck(String phone) {
        return isMobiPhoneNum(phone);
    }

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobiPhoneNum(String phone) {
        // The second digit must be 3 to 9: 13812345678 passes, while 12345678901 and 1381234567
        // fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNumer(String s) {
        // At least one digit is needed, so an empty string fails; signs and dots also fail.
        return s != null && s.matches("^\\d+$");
    }

    public static boolean matchPassword(String password) {
        return PhoneUtils.checkPassWord(password);
    }

    public static String urlEncode(String s, String charset) {
        try {
            // An unknown charset name becomes an IllegalArgumentException; spaces encode as +.
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String urlDecode(String s, String charset) {
        try {
            // + decodes to a space; a broken % escape also throws IllegalArgumentException.
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Bitmap generateBitmap(String content, int width, int height) {
        // The default keeps the white border.
        return generateBitmap(content, width, height, true);
    }

    /**
     * 生成二维码图片，hasMargin为false时不留白边；内容无法编码时返回null
     */
    public static Bitmap generateBitmap(String content, int width, int height, boolean hasMargin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN counts QR modules of blank border, not pixels; the writer scales the code to fill
        // width by height.
        hints.put(EncodeHintType.MARGIN, hasMargin ? 2 : 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) sits at index y * width + x, which is the
                    // order createBitmap reads.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // A null here passes through addLogoToErweima unchanged, so QRCodeUtil reports false.
            return null;
        }
    }

    /**
     * 在二维码中间叠加logo，logo占二维码宽度的五分之一
     */
    public static Bitmap addLogoToErweima(Bitmap qrcode, Bitmap logo) {
        if (qrcode == null || logo == null) {
            // If either bitmap is missing, the code bitmap is returned unchanged, even when it is
            // null.
            return qrcode;
        }
        // A 500 by 500 code gets a 100 by 100 logo drawn at (200, 200).
        int size = qrcode.getWidth() / 5;
        // Drawing happens on a mutable copy, so the input bitmap is left as it was.
        Bitmap result = qrcode.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
        canvas.drawBitmap(scaled, (qrcode.getWidth() - size) / 2f, (qrcode.getHeight() - size) / 2f, null);
        return result;
    }

    /**
     * 把图片存到相册目录并通知媒体库
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored; a directory that could not be made shows up as the write's
        // IOException.
        dir.mkdirs();
        // poster becomes poster.jpg, and an existing file with that name is overwritten.
        File file = new File(dir, fileName.endsWith(".jpg") ? fileName : fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When the write fails, no scan is requested.
            return;
        }
        // The scan broadcast makes the media store index the new file so gallery apps list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
