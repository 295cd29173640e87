/*
 * Renders a QR code with an optional centre logo and writes it as PNG to a path. It reports false
 * when encoding fails, the file cannot be opened or compression fails.
 */
package com.fentaren.o2o.newo2o.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodeUtil {

    /**
     * 生成二维码（logo不为null时叠加在中间）并以PNG存到filePath，成功返回true
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        Bitmap bitmap = PhoneUtils2.addLogoToErweima(PhoneUtils2.generateBitmap(content, width, height), logo);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
