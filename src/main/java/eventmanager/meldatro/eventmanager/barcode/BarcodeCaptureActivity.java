/*
 * Runs a camera preview with a mobile vision barcode detector attached and finishes with the first
 * barcode it reports. onCreate builds the detector and CameraSource from the intent's autofocus
 * and flash flags. onResume starts the camera into the preview surface, onPause stops it and
 * onDestroy releases it. Detections arrive on the detector's thread and are handed to the main
 * thread, where a flag makes sure only one result is set before finish().
 */
package eventmanager.meldatro.eventmanager.barcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import eventmanager.meldatro.eventmanager.R;

import java.io.IOException;

/**
 * Shows the camera and returns the first barcode it reads, as a Barcode under "Barcode" with the
 * result CommonStatusCodes.SUCCESS. Extras: "AutoFocus" and "UseFlash" (booleans).
 */
public class BarcodeCaptureActivity extends AppCompatActivity {
    private static final String TAG = BarcodeCaptureActivity.class.getSimpleName();
    public static final String AUTO_FOCUS = "AutoFocus";
    public static final String USE_FLASH = "UseFlash";
    public static final String BARCODE_OBJECT = "Barcode";

    private CameraSource mCameraSource;
    private SurfaceView mPreview;
    /**
     * Touched only on the main thread; once true, later queued detections are ignored.
     */
    private boolean mBarcodeReturned = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        mPreview = (SurfaceView) findViewById(R.id.preview);
        // Both flags default to false when the extras are absent.
        boolean autoFocus = getIntent().getBooleanExtra(AUTO_FOCUS, false);
        boolean useFlash = getIntent().getBooleanExtra(USE_FLASH, false);
        createCameraSource(autoFocus, useFlash);
    }

    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext()).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames with no barcode are skipped; with several, only the one at index 0 of the
                // SparseArray is taken.
                if (barcodes.size() > 0) {
                    onBarcodeDetected(barcodes.valueAt(0));
                }
            }
        });
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setAutoFocusEnabled(autoFocus)
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    /**
     * Called on the detector's thread; the result is set on the main thread, once.
     */
    private void onBarcodeDetected(final Barcode barcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The detector keeps delivering frames until the camera stops, so several
                // runnables can be queued. The flag lets only the first set a result, and an
                // activity that is already finishing takes none.
                if (mBarcodeReturned || isFinishing()) {
                    return;
                }
                mBarcodeReturned = true;
                Intent data = new Intent();
                data.putExtra(BARCODE_OBJECT, barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null after camera startup failed in an earlier onResume; the screen then stays without a
        // preview.
        if (mCameraSource == null) {
            return;
        }
        try {
            // Needs the preview surface's holder; start() throws IOException when the camera
            // cannot be opened.
            mCameraSource.start(mPreview.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "Unable to start camera source.", e);
            // Releasing and nulling makes later onResume, onPause and onDestroy calls skip the
            // camera entirely.
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSource != null) {
            // Stopping frees the camera while the activity is in the background; onResume starts
            // it again.
            mCameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            // The camera source is not rebuilt after this release.
            mCameraSource.release();
        }
    }
}
