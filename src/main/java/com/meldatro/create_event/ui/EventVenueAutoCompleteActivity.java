/*
 * Lets the user pick an event venue and edit its address before handing it back to the shared
 * create-event data. Choosing a place from the Places autocomplete box fills the venue name and
 * stores its coordinates. A background reverse geocode then fills the address fields and redraws
 * the map marker. On submit, the fields are validated and a Venue built from them and the
 * coordinates is stored in the CreateEventManager singleton, and the screen closes. The latitude
 * and longitude fields are shared by the selection listener, the geocode task, onMapReady and
 * saveVenue. In edit mode the fields are prefilled from the singleton instead of starting empty.
 */
package com.meldatro.create_event.ui;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import com.normelor.utils.Log;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so the map fragment hands its GoogleMap to onMapReady. The geocode
 * task also calls onMapReady directly, to move the marker after each new selection.
 */
public class EventVenueAutoCompleteActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = EventVenueAutoCompleteActivity.class.getSimpleName();
    PlaceAutocompleteFragment placeAutocompleteFragment;
    private EditText venueNameField, addressLineOneField, addressLineTwoField, countryField, stateField, cityField, pincodeField;
    private TextView resetFieldText, defaultTextView;
    private LinearLayout addressLayout;
    private GoogleMap googleMap;
    private Button submitButton;
    /**
     * Coordinates of the current venue, set either by a place selection or by a prefill.
     * onMapReady draws from them and saveVenue writes them as strings. Both start at 0 and are not
     * reset by clearFields.
     */
    private double latitude;
    private double longitude;
    /**
     * Only "edit" changes behaviour: it selects prefillFromEventDetails and lets saveVenue carry
     * over the existing location id. Any other value, including null, is treated as creating a new
     * event.
     */
    private String actionType;
    private String placeName;
    /**
     * Read on the geocode task's background thread to put the place name at index 0 of its result
     * list.
     */
    private Place selectedPlace;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_venue_name_autocomplete);
        actionType = getIntent().getStringExtra("action_type");
        Log.d(TAG, "ActionType" + actionType);
        // bindViews must run before either prefill, because both write into the fields it looks
        // up. The autocomplete listener touches those fields only when it fires, so it can be set
        // up first.
        setupPlaceAutocomplete();
        bindViews();
        // getMapAsync may call back after the prefill below has set the coordinates, in which case
        // the first onMapReady already draws the prefilled venue.
        setupMap();

        if ("edit".equals(actionType)) {
            prefillFromEventDetails();
        } else {
            prefillFromCreateEventData();
        }
    }

    /**
     * A venue already stored in this session's create-event data takes priority over the saved
     * event details. So reopening the screen during an edit shows the user's last submitted
     * values, not the server's.
     */
    private void prefillFromEventDetails() {

        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null && CreateEventManager.getInstance().mCreateEventDataDtoObj.venue != null) {
            prefillFromCreateEventData();
        } else if (CreateEventManager.getInstance().mEventDetailsResponseDto != null) {
            EventDetailsResponseDto.Location location = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.location;
            if (location != null) {
                defaultTextView.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                venueNameField.setText(location.venueName);
                addressLineOneField.setText(location.address);
                countryField.setText(location.country);
                stateField.setText(location.state);
                cityField.setText(location.city);
                pincodeField.setText(location.postal);
                // The event details keep coordinates as strings, so they are parsed back to
                // doubles for the map and for saveVenue.
                latitude=Double.valueOf(location.latitude);
                longitude=Double.valueOf(location.longitude);
                submitButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Copies a previously submitted Venue back into the fields and coordinates and shows the
     * address block and submit button. If there is no data object or no venue, only a log line is
     * written and the empty-state text stays visible.
     */
    private void prefillFromCreateEventData() {

        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
            if (CreateEventManager.getInstance().mCreateEventDataDtoObj.venue != null) {
                defaultTextView.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                venueNameField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.venueName);
                addressLineOneField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.address_1);
                addressLineTwoField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.address_2);
                stateField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.state);
                pincodeField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.pincode);
                cityField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.city);
                countryField.setText(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.country);
                latitude=Double.valueOf(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.latitude);
                longitude=Double.valueOf(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.longitude);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "Venue is empty");
            }
        } else {
            Log.d(TAG, "Obj is null");
        }
    }

    private void setupMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously through onMapReady.
        mapFragment.getMapAsync(this);
    }

    private void bindViews() {

        venueNameField = (EditText) findViewById(R.id.edittext_venue_name);
        addressLineOneField = (EditText) findViewById(R.id.edittext_address_line_one);
        addressLineTwoField = (EditText) findViewById(R.id.edittext_address_line_two);
        stateField = (EditText) findViewById(R.id.edittext_state);
        pincodeField = (EditText) findViewById(R.id.editext_pincode);
        cityField = (EditText) findViewById(R.id.editext_city_name);
        countryField = (EditText) findViewById(R.id.edittext_country);
        // The reset text and the submit button get their listeners here, so setClickListeners must
        // come after these lookups.
        resetFieldText = (TextView) findViewById(R.id.reset_field_text);
        submitButton = (Button) findViewById(R.id.btn_submit_venue);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address_layout);
        defaultTextView = (TextView) findViewById(R.id.event_autocomplete_default_text);
        setClickListeners();

    }

    private void setClickListeners() {

        resetFieldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset returns the screen to its empty state and hides submit until the next
                // place selection shows it again. The coordinates and the current map marker are
                // left as they are.
                defaultTextView.setVisibility(View.VISIBLE);
                clearFields();
                addressLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The venue is saved and the screen closed only when every required field has
                // text.
                if (validateFields()) {
                    submitVenue();
                }

            }
        });

    }


    private void setupPlaceAutocomplete() {

        // PlaceAutocompleteFragment is a framework fragment, so it is looked up through
        // getFragmentManager. The map is a support fragment and is looked up through
        // getSupportFragmentManager.
        placeAutocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.fragment_autocomplete);
        placeAutocompleteFragment.setHint(getString(R.string.select_your_venue_hint));
        placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {

                /**
                 * In case adderess filed has some value
                 * we need to make all the fields empty before setting the new data
                 */
                if (hasAnyVenueData())
                    clearFields();

                // A selection always shows the address block and the submit button, even if the
                // geocode later finds no address.
                defaultTextView.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                selectedPlace = place;
                // The geocode runs off the main thread. The name set just below appears at once,
                // and the geocode result later writes the same name again along with the address
                // parts.
                new GeocodeTask().execute(latitude, longitude);
                placeName = String.valueOf(place.getName());
                Log.d(TAG, "" + place.getName());

                if (place.getName() != null && !place.getName().toString().trim().isEmpty()) {
                    venueNameField.setText(place.getName());
                } else {
                    // A place with a blank name leaves the name field empty. It still has its
                    // coordinates stored and the geocode started.
                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Status status) {
                Log.d(TAG, "" + status.getStatusMessage());
                Log.d(TAG, "" + status.getStatus());
                // Only the address block is hidden here; the submit button keeps its current
                // visibility.
                addressLayout.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Takes two Doubles, latitude then longitude. It returns either an empty list, meaning no
     * address, or seven strings in a fixed order that showGeocodeResult maps to the fields.
     */
    class GeocodeTask extends AsyncTask<Double, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Double... params) {

            return geocodeLocation(params);
        }

        @Override
        protected void onPostExecute(List<String> locationDto) {
            showGeocodeResult(locationDto);

        }

        /**
         * Asks the Geocoder for at most one address at the given point. From it, the method builds
         * index 0 place name, 1 and 2 the first two address lines, 3 country, 4 admin area
         * (state), 5 locality (city) and 6 postal code. Address.getAddressLine returns null past
         * the last line, so index 2 can be null.
         */
        protected List<String> geocodeLocation(Double... latlang) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<String> listLocationDto = new ArrayList<String>();
            try {
                List<Address> addressList = geocoder.getFromLocation(latlang[0], latlang[1], 1);
                if (addressList != null && !addressList.toString().trim().isEmpty()) {
                    Log.d(TAG, "Size" + addressList.size());
                    if (addressList.size() > 0) {
                        listLocationDto.add(0, "" + selectedPlace.getName());
                        listLocationDto.add(1, addressList.get(0).getAddressLine(0));
                        listLocationDto.add(2, addressList.get(0).getAddressLine(1));
                        listLocationDto.add(3, addressList.get(0).getCountryName());
                        listLocationDto.add(4, addressList.get(0).getAdminArea());
                        listLocationDto.add(5, addressList.get(0).getLocality());
                        listLocationDto.add(6, addressList.get(0).getPostalCode());
                    }
                }

                // Map calls must happen on the main thread, so the marker redraw is posted there.
                // It runs even when no address was found, but not after an IOException, which
                // skips straight to the catch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMapReady(googleMap);
                    }
                });

            } catch (IOException e) {
                // After an IOException the list is returned empty, which makes showGeocodeResult
                // show the "unable to fetch" toast.
                e.printStackTrace();
            }

            return listLocationDto;
        }

        /**
         * Runs on the main thread via onPostExecute. It writes each of the seven parts into its
         * field, indexed as geocodeLocation built them.
         */
        protected void showGeocodeResult(List<String> locationDto) {
            super.onPostExecute(locationDto);
            if (locationDto != null && !locationDto.toString().isEmpty()) {
                // A list's toString is at least "[]", so this size test is what separates a failed
                // lookup (size 0, toast) from a full result (size 7).
                if (locationDto.size() > 0) {
                    String venueName = locationDto.get(0);
                    String addressLineOne = locationDto.get(1);
                    String addressLineTwo = locationDto.get(2);
                    String country = locationDto.get(3);
                    String state = locationDto.get(4);
                    String city = locationDto.get(5);
                    String pincode = locationDto.get(6);

                    // Each part is written only when non-blank. Because the selection cleared the
                    // fields, a missing part such as a null second address line leaves that field
                    // empty.
                    if (venueName != null && !venueName.isEmpty()) {
                        venueNameField.setText(venueName);
                    }

                    if (addressLineOne != null && !addressLineOne.trim().isEmpty()) {
                        addressLineOneField.setText(addressLineOne);
                    }

                    if (addressLineTwo != null && !addressLineTwo.trim().isEmpty()) {
                        addressLineTwoField.setText(addressLineTwo);
                    }

                    if (country != null && !country.trim().isEmpty()) {
                        countryField.setText(country);
                    }

                    if (state != null && !state.trim().isEmpty()) {
                        stateField.setText(state);
                    }

                    if (city != null && !city.trim().isEmpty()) {
                        cityField.setText(city);
                    }

                    if (pincode != null && !pincode.trim().isEmpty()) {
                        pincodeField.setText(pincode);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to fetch location, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stores the map and, once coordinates exist, replaces any marker with one at the venue. It is
     * called both by the map fragment and after each geocode.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The check is skipped while either coordinate is exactly 0, the value both hold before
        // any selection or prefill. A point lying exactly on the equator or prime meridian is
        // skipped too.
        if (latitude != 0d && longitude != 0d && this.googleMap != null) {
            LatLng sydney = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(sydney).title("").draggable(true);
            // One marker: the one of an earlier place is removed first.
            this.googleMap.clear();
            this.googleMap.addMarker(markerOptions);
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
            // Zooms to level 15 over 2000 ms after the instant move to the venue.
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        }
    }

    /**
     * Builds a fresh Venue from the current field text and coordinates and replaces any earlier
     * venue in the shared create-event data.
     */
    private void saveVenue() {

        String addressLineOne = addressLineOneField.getText().toString();
        String addressLineTwo = addressLineTwoField.getText().toString();
        String cityName = cityField.getText().toString();
        String country = countryField.getText().toString();
        String pincode = pincodeField.getText().toString();
        String state = stateField.getText().toString();
        String venueName = venueNameField.getText().toString();

        CreateEventDataDto.Venue venue = new CreateEventDataDto.Venue();
        // When editing an event whose location type is "venue", the existing location id is kept
        // so the venue is treated as the same one. Otherwise locationId keeps its default.
        if ("edit".equals(actionType) && "venue".equals(CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.event.location)) {

            venue.locationId = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.location.id;

        }

        venue.address_1 = addressLineOne;
        venue.address_2 = addressLineTwo;
        venue.city = cityName;
        venue.country = country;
        venue.pincode = pincode;
        venue.state = state;
        venue.venueName = venueName;
        venue.latitude=String.valueOf(latitude);
        venue.longitude=String.valueOf(longitude);

        // If the shared create-event object is null, the built venue is dropped, and submitVenue
        // still closes the screen.
        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
            CreateEventManager.getInstance().mCreateEventDataDtoObj.venue = venue;

    }

    /**
     * Checks every required field instead of stopping at the first empty one, so all missing
     * fields show their errors at once. Passing null clears an error left from an earlier attempt.
     * Text made only of spaces counts as empty. Venue name and pincode are not required here.
     */
    private boolean validateFields() {

        boolean noError = true;

        TextInputLayout venue = (TextInputLayout) findViewById(R.id.textinput_venue);
        TextInputLayout addressLine = (TextInputLayout) findViewById(R.id.textinput_address_line);
        TextInputLayout addressLineTwo = (TextInputLayout) findViewById(R.id.textinput_address_line_two);
        TextInputLayout city = (TextInputLayout) findViewById(R.id.textinput_city_name);
        TextInputLayout country = (TextInputLayout) findViewById(R.id.textinput_country);
        TextInputLayout pincode = (TextInputLayout) findViewById(R.id.textinput_pincode);
        TextInputLayout state = (TextInputLayout) findViewById(R.id.textinput_state);

        if (addressLineOneField.getText().toString().trim().isEmpty()) {
            addressLine.setError(getString(R.string.address_layout_address_line_one_error_text));
            noError = false;
        } else {
            addressLine.setError(null);
        }

        if (addressLineTwoField.getText().toString().trim().isEmpty()) {
            addressLineTwo.setError(getString(R.string.address_layout_address_line_two_error_text));
            noError = false;
        } else {
            addressLineTwo.setError(null);
        }

        if (cityField.getText().toString().trim().isEmpty()) {
            city.setError(getString(R.string.address_layout_city_name_error_text));
            noError = false;
        } else {
            city.setError(null);
        }

        if (countryField.getText().toString().trim().isEmpty()) {
            country.setError(getString(R.string.address_layout_country_name_error_text));
            noError = false;
        } else {
            country.setError(null);
        }

        if (stateField.getText().toString().trim().isEmpty()) {
            state.setError(getString(R.string.address_layout_state_name_error_text));
            noError = false;
        } else {
            state.setError(null);
        }

        return noError;
    }

    private void submitVenue() {
        // The singleton must be updated before finish, so whichever screen resumes next can read
        // the new venue.
        saveVenue();
        finish();
    }

    /**
     * Empties only the seven text fields; the coordinates, map marker and visibility are handled
     * by the callers.
     */
    private void clearFields() {
        venueNameField.setText("");
        addressLineOneField.setText("");
        addressLineTwoField.setText("");
        stateField.setText("");
        pincodeField.setText("");
        cityField.setText("");
        countryField.setText("");
    }

    /**
     * Uses no trim, so a field holding only spaces still counts as data and causes the fields to
     * be cleared before a new selection fills them.
     */
    private boolean hasAnyVenueData() {
        return (!venueNameField.getText().toString().isEmpty()
                || !addressLineOneField.getText().toString().isEmpty()
                || !addressLineTwoField.getText().toString().isEmpty()
                || !stateField.getText().toString().isEmpty()
                || !countryField.getText().toString().isEmpty()
                || !pincodeField.getText().toString().isEmpty()
                || !cityField.getText().toString().isEmpty());
    }

}
