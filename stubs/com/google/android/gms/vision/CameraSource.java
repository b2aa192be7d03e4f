// Stand-in for Google Play services vision's com.google.android.gms.vision.CameraSource. The camera
// is a device: this one "sees" the code that the system property eventmanager.camera.barcode gives
// and reports it once, from a background thread, to its barcode detector's processor. Unset, it
// sees nothing.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;

public class CameraSource {
    public static final String CODE_PROPERTY = "eventmanager.camera.barcode";
    private final Detector<Barcode> mDetector;
    private volatile boolean mRunning;

    private CameraSource(Detector<Barcode> detector) {
        mDetector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        final String code = System.getProperty(CODE_PROPERTY);
        mRunning = true;
        if (code == null || code.isEmpty()) {
            return this;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A stop() before this thread runs suppresses the code; otherwise it is reported
                // just once, unlike a real camera, which keeps detecting on every frame.
                if (!mRunning) {
                    return;
                }
                Barcode barcode = new Barcode();
                barcode.displayValue = code;
                SparseArray<Barcode> items = new SparseArray<>();
                items.append(0, barcode);
                mDetector.deliver(items);
            }
        }).start();
        return this;
    }

    public void stop() {
        mRunning = false;
    }

    public void release() {
        stop();
    }

    public static class Builder {
        private final Detector<Barcode> mDetector;

        public Builder(Context context, Detector<Barcode> detector) {
            mDetector = detector;
        }

        /**
         * Ignored here.
         */
        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        // The device's torch: the stand-in has none, so the mode is taken and not used.
        public Builder setFlashMode(String mode) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(mDetector);
        }
    }
}
