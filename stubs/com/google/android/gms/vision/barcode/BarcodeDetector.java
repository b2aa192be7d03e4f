// Stand-in for Google Play services vision's com.google.android.gms.vision.barcode.BarcodeDetector.
// Nothing is decoded here: the stand-in CameraSource gives it the code it "sees".
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    private BarcodeDetector() {
    }

    public static class Builder {
        /**
         * The context is taken and not used.
         */
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
