// Stand-in for the maker's scanner decode handler: with no camera there is no preview to restart.
package com.fanwe.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

public class CaptureActivityHandler {
    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
    }

    public void restartPreviewAndDecode() {
    }
}
