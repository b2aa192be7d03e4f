// Stand-in for Google Play services Places' com.google.android.gms.location.places.ui.PlaceAutocompleteFragment
// (no served version; the service behind it is gone): a text field. The typed place goes through
// android.location.Geocoder; the first address found reaches onPlaceSelected, none or a failure reaches onError.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PlaceAutocompleteFragment extends Fragment {

    private EditText mSearchInput;
    private CharSequence mHint;
    private PlaceSelectionListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSearchInput = new EditText(inflater.getContext());
        mSearchInput.setSingleLine(true);
        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInput.setHint(mHint);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String typed = v.getText().toString().trim();
                if (typed.isEmpty()) {
                    return false;
                }
                findPlace(typed);
                return true;
            }
        });
        return mSearchInput;
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        if (mSearchInput != null) {
            mSearchInput.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mListener = listener;
    }

    private void findPlace(final String typed) {
        final Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        // From API 33 Geocoder answers through the listener; before that the blocking lookup runs
        // on a new thread. Either way deliver posts the answer to the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(typed, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(typed, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(typed, null, errorMessage);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(typed, geocoder.getFromLocationName(typed, 1), null);
                    } catch (IOException e) {
                        deliver(typed, null, e.getMessage());
                    }
                }
            }).start();
        }
    }

    private void deliver(final String typed, final List<Address> addresses, final String errorMessage) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // An address without a latitude counts as no place found.
                if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()) {
                    mListener.onError(new Status(CommonStatusCodes.ERROR,
                            errorMessage != null ? errorMessage : "No place found for " + typed));
                    return;
                }
                final LatLng latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                mListener.onPlaceSelected(new Place() {
                    @Override
                    public CharSequence getName() {
                        // The name is the text as typed, not a name the Geocoder found.
                        return typed;
                    }

                    @Override
                    public LatLng getLatLng() {
                        return latLng;
                    }
                });
            }
        });
    }
}
