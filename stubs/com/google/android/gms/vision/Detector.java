// Stand-in for Google Play services vision's com.google.android.gms.vision.Detector: hands what
// the camera source detects to the processor that was set on it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> mProcessor;

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    public void release() {
        if (mProcessor != null) {
            mProcessor.release();
        }
        mProcessor = null;
    }

    void deliver(SparseArray<T> items) {
        if (mProcessor != null) {
            mProcessor.receiveDetections(new Detections<T>(items));
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        /**
         * Only the items are kept; Google's Detections also carry frame metadata and whether the
         * detector is operational.
         */
        Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }
}
