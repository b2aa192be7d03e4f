/*
 * Shows a form for creating or editing an event and passes the result to a ticketing screen. The
 * form covers title, description, segment, category and topic choices, venue or online location,
 * start and end date-times, public or private visibility, and a cover photo. After the view is
 * bound, onActivityCreated downloads the segment tree through the CreateEventManager singleton. In
 * create mode the spinner listeners are attached at once; in edit mode the event is downloaded and
 * populateEventDetails prefills the form and selects the spinners with their callbacks suppressed.
 * Dates arrive through setStartDate and setEndDate, and upload results through setEventImage. On
 * proceed, validateForm gates fillEventData, which writes into the manager's shared create-event
 * data object, and then openTicketing starts the next activity.
 */
package com.meldatro.create_event.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.common.ui.BaseFragment;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import com.meldatro.create_event.dto.EventSegmentsCategoryTopicsDto;
import com.normelor.utils.Constants;
import com.normelor.utils.ImageCacheManager;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class CreateEventFragment extends BaseFragment {

    /**
     * Also passed as the request tag to both CreateEventManager downloads.
     */
    public final static String TAG = "CreateEventFragment";
    private TextInputLayout titleInputLayout;
    private Button proceedButton;
    /**
     * Event taken from the downloaded details in edit mode; it stays null in create mode.
     */
    private EventDetailsResponseDto.Event event;

    private Spinner categorySpinner;
    private Spinner segmentSpinner;
    private CategoryAdapter categoryAdapter;
    private EditText titleEditText;
    private EditText descriptionEditText;
    private TextView cityTextView;
    private RadioGroup venueRadioGroup;
    private RadioGroup eventTypeRadioGroup;

    /**
     * Name of the segment last picked on the segment spinner; only the segment listener sets it.
     */
    private String segmentName;

    private String categoryName;

    private RadioButton venueRadioButton;
    private RadioButton onlineRadioButton;
    public TextView mSelectEndDateTextView;

    private TextView addCoverPhotoTextView;

    private NetworkImageView eventImageView;
    private ProgressBar uploadProgressBar;
    private TextView startDateTextView;
    private String startDate;
    private String endDate;

    /**
     * Ids of the selected topics, not their names: each topic view carries its id as its tag, and
     * a tap adds or removes that id. fillEventData assigns this same list object to the data
     * object, so later taps also change what that object holds.
     */
    private List<String> topics;

    /**
     * Cover photo URL sent on proceed. It is set from the event in edit mode and from a completed
     * upload, and reset to null for every other upload state.
     */
    private String coverPhotoUrl;

    private FlowLayout topicsLayout;
    /**
     * Segment position the category listener uses to index the segment list. It must be set before
     * a category selection is handled, or that segment's categories are not the ones read.
     */
    private int selectedSegmentIndex;
    private String segmentId;
    private String categoryId;
    /**
     * When true, the next segment selection callback is swallowed and the flag reset.
     * populateEventDetails sets it so that its own setSelection neither clears topics nor reloads
     * categories. ignoreCategorySelect on the next line does the same for the category spinner,
     * which spares the prefilled topic views.
     */
    private boolean ignoreSegmentSelect;
    private boolean ignoreCategorySelect;
    private String eventId;
    private String eventName;
    /**
     * Whether the event sells tickets; it decides whether payout details are copied in
     * fillEventData and is passed on to the ticketing activity.
     */
    private boolean isSold;
    private String actionType;
    private FrameLayout imageClickLayout;

    /**
     * Arguments are stored only when action is non-null. A null action leaves actionType, eventId
     * and eventName null and isSold false, so neither the create nor the edit path in
     * applySegments runs.
     */
    public static CreateEventFragment newInstance(String eventId,String action,String mEventName,boolean isSold) {
        CreateEventFragment f = new CreateEventFragment();
        if(action!=null){
            Bundle args = new Bundle();
            args.putString("action_type", action);
            args.putString("eventId",eventId);
            args.putString("eventName", mEventName);
            args.putBoolean("isSold", isSold);
            f.setArguments(args);


        }
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached here (false); the fragment manager adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.activity_create_event, container,
                false);

        //read the arguments passed in newInstance (used when editing an event)
        readArguments();
        initViews(view);
        return view;
    }


    /**
     * Copies the arguments into fields; with no arguments every field keeps its default.
     */
    private void readArguments(){

        Bundle arguments = getArguments();
        if (arguments != null) {
            actionType = arguments.getString("action_type");
            eventId = arguments.getString("eventId");
             eventName =  arguments.getString("eventName");
            isSold = arguments.getBoolean("isSold");
        }

    }

    /**
     * Looks up each widget once and keeps it in a field. The topics list is created here, so a
     * recreated view starts with no topics selected.
     */
    private void initViews(View view) {
        titleEditText = (EditText) view.findViewById(R.id.event_title_name);
        uploadProgressBar= (ProgressBar) view.findViewById(R.id.progressBarUpload);

        titleInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_evnent_name);

        descriptionEditText= (EditText) view.findViewById(R.id.event_description_edit_text);

        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        segmentSpinner = (Spinner) view.findViewById(R.id.spinner_segment);

        cityTextView = (TextView) view.findViewById(R.id.event_city_name);

        proceedButton = (Button) view.findViewById(R.id.proceed_btn);

        venueRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_event_venue);
        venueRadioButton = (RadioButton) view.findViewById(R.id.radio_btn_venue);
        onlineRadioButton = (RadioButton) view.findViewById(R.id.radio_btn_online);

        eventTypeRadioGroup= (RadioGroup) view.findViewById(R.id.radio_group_event_type);


        startDateTextView = (TextView) view.findViewById(R.id.select_start_date_time_btn);
        addCoverPhotoTextView = (TextView) view.findViewById(R.id.add_cover_photo);
        eventImageView = (NetworkImageView) view.findViewById(R.id.add_image_network_image);
        topicsLayout= (FlowLayout) view.findViewById(R.id.flowLayout);
        mSelectEndDateTextView =(TextView) view.findViewById(R.id.select_end_date_time_btn);

        imageClickLayout = (FrameLayout) view.findViewById(R.id.image_click);

        topics = new ArrayList<>();

        setClickListeners();
    }

    private void setClickListeners() {

        // Proceed runs validation first; nothing is written or launched unless every check passes.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProceedClicked();
            }
        });

        eventImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection only a toast is shown and no picker opens.
                if (Utility.isNetworkAvailable(getContext())) {
                    //Used to Hide Keypad
                    dismissKeyboard();
                    Intent intent = new Intent();
                    // API 19 or later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        intent.setType("*/*");
                    }
                    // API 18 or earlier
                    else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("file/*");
                    }
                    // Started on the activity, so the result goes to the host activity's
                    // onActivityResult under PICK_COVER_PHOTO_REQUEST, not to this fragment.
                    getActivity().startActivityForResult(intent, CreateEventActivity.PICK_COVER_PHOTO_REQUEST);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // Choosing venue opens the venue search screen and passes actionType to it; onResume later
        // shows whatever venue the shared data object holds.
        venueRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), EventVenueAutoCompleteActivity.class);
                intent.putExtra("action_type",actionType);
                startActivity(intent);
            }
        });
        
        onlineRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the venue line. Any venue already in the shared data object stays
                // until fillEventData drops it for an online event.
                cityTextView.setVisibility(View.GONE);
            }
        });

        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), EventVenueAutoCompleteActivity.class);
                intent.putExtra("action_type",actionType);
                startActivity(intent);
            }
        });

        // Opens the same picker as a tap on the image itself, after the same network check.
        imageClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Utility.isNetworkAvailable(getContext())) {

                    //Used to Hide Keypad
                    dismissKeyboard();
                    Intent intent = new Intent();
                    // API 19 or later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        intent.setType("*/*");
                    }
                    // API 18 or earlier
                    else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("file/*");
                    }
                    getActivity().startActivityForResult(intent, CreateEventActivity.PICK_COVER_PHOTO_REQUEST);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        

        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dismissKeyboard();
                // The picker is given startDateTextView and tagged "start_date", so one picker
                // class serves both date fields. The end-date listener below differs only in its
                // text view and its tag.
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setDateText(startDateTextView, "DateTime");
                newFragment.setTag("start_date");
                newFragment.sourcePage("edit");
                newFragment.setTargetFragment(getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container), 0); //the fragment in the container receives the picked date

                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");

            }
        });
        mSelectEndDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Used to Hide Keypad
                dismissKeyboard();
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setDateText(mSelectEndDateTextView, "DateTime");
                newFragment.setTag("end_date");
                newFragment.sourcePage("edit");
                newFragment.setTargetFragment(getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container), 0); //the fragment in the container receives the picked date

                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });



    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network the segment download is skipped and only a toast is shown, leaving
        // both spinners without adapters.
        if (Utility.isNetworkAvailable(getContext())) {
            loadSegmentsAndCategories();
        }else{
            Constants.createToastWithMessage(getContext(), getActivity().getResources().getString(R.string.internet_check_msg));
        }
    }

    private void loadSegmentsAndCategories() {

        // The progress dialog stays up through the segment download and, in edit mode, through the
        // event details download. It is dismissed in applySegments, in the details callbacks, or
        // on segment failure.
        showMaterialDialog();

        CreateEventManager.getInstance().downloadCategoryAndSegment(getContext(), new CreateEventManager.SegmentAndCategoriesDownloadListener() {
            @Override
            public void segmentDownloadSuccess(EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto) {

                Log.i(TAG, eventSegmentsCategoryTopicsDto.status);
                // Results are dropped once the fragment is no longer attached to an activity; the
                // other callbacks below check the same thing.
                if (getActivity() != null && eventSegmentsCategoryTopicsDto != null) {

                    // applySegments runs before the adapter is set, so in create mode the
                    // listeners are already attached when the segment spinner first reports a
                    // selection.
                    applySegments(eventSegmentsCategoryTopicsDto);
                    SegmentAdapter segmentAdapter = new SegmentAdapter(getActivity(), R.layout.category_item_create_event, eventSegmentsCategoryTopicsDto.segments);
                    segmentSpinner.setAdapter(segmentAdapter);

                }
            }

            @Override
            public void segmentDownloadFailed(VolleyError error) {

                // On failure only the dialog is dismissed and the error logged; no retry is made
                // and the spinners stay empty.
                if (getActivity() != null) {
                    dismissMaterialDialog();
                    Log.d(TAG, error + "");

                }
            }
        }, TAG);
    }

    /**
     * Create mode attaches the spinner listeners and dismisses the dialog. Edit mode with an event
     * id keeps the dialog up and downloads the event; its listeners are attached later in
     * populateEventDetails. Any other action, including null, only dismisses the dialog.
     */
    private void applySegments(EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto) {

        if ("create".equals(actionType)) {
            setSpinnerListeners(eventSegmentsCategoryTopicsDto);
        }
        if ("edit".equals(actionType) && eventId!=null) {
            if (Utility.isNetworkAvailable(getContext())) {
                loadEventDetails(eventId);
            }else{
                dismissMaterialDialog();
                Constants.createToastWithMessage(getContext(), getActivity().getResources().getString(R.string.internet_check_msg));
            }
        }else {
            dismissMaterialDialog();
        }
    }

    /**
     * Both listeners index into the given DTO, so their positions only line up with adapters built
     * from that same DTO.
     */
    private void setSpinnerListeners(final EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto) {
        segmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // A swallowed callback resets the flag, so exactly one programmatic selection is
                // skipped.
                if(ignoreSegmentSelect){
                    ignoreSegmentSelect=false;
                    return;
                }
                //clear the previously selected topics and load the categories of the new segment

                    topics.clear();
                    // Choosing a segment clears the selected topics and replaces the category
                    // adapter; the category listener redraws the topic views when the category
                    // spinner reports its selection.
                    loadCategories(position, eventSegmentsCategoryTopicsDto);
                    selectedSegmentIndex = position;

                segmentName = eventSegmentsCategoryTopicsDto.segments.get(position).segmentName;
                segmentId = eventSegmentsCategoryTopicsDto.segments.get(position).segmentId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(ignoreCategorySelect){
                    ignoreCategorySelect=false;
                    return;
                }
                //needs to clear the previous topics if any.
                    topics.clear();
                    // Both the id list and the drawn views are cleared, so no topic from the
                    // previous category stays selected.
                    topicsLayout.removeAllViews();

                // Reads from the segment at selectedSegmentIndex; for example, segment index 2 and
                // category position 0 give the first category of the third segment.
                categoryName = eventSegmentsCategoryTopicsDto.segments.get(selectedSegmentIndex).category.get(position).categoryName;
                categoryId = eventSegmentsCategoryTopicsDto.segments.get(selectedSegmentIndex).category.get(position).categoryId;

                // Since topics was just cleared, every topic drawn here starts unhighlighted.
                List<EventSegmentsCategoryTopicsDto.Topics> categoryTopics = eventSegmentsCategoryTopicsDto.segments.get(selectedSegmentIndex).category.get(position).topics;
                for (EventSegmentsCategoryTopicsDto.Topics topic : categoryTopics) {

                    topicsLayout.addView(createTopicView(topic.topicName, topic.topicId));

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadCategories(int selectedSegmentPosition, EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto) {

        // Builds a new adapter from the chosen segment's category list on every call and replaces
        // the previous one.
        categoryAdapter = new CategoryAdapter(getActivity().getApplicationContext(), R.layout.category_item_create_event, eventSegmentsCategoryTopicsDto.segments.get(selectedSegmentPosition).category);
        categorySpinner.setAdapter(categoryAdapter);
    }


    private void loadEventDetails(String mEventId) {


          // This callback ends the edit load: it dismisses the dialog and either fills the form or
          // reports an error.
          CreateEventManager.getInstance().downloadEventDetail(getContext(), mEventId, new CreateEventManager.DownloadEventDetailsListener() {
                @Override
                public void onEventDetailsDownloaded(EventDetailsResponseDto eventDetailsResponseDto) {

                    if (getActivity() != null && eventDetailsResponseDto != null) {
                        dismissMaterialDialog();
                        // Only a status of exactly "success" fills the form; anything else shows a
                        // generic toast.
                        if ("success".equals(eventDetailsResponseDto.status)) {

                            populateEventDetails(eventDetailsResponseDto);
                        } else {
                            Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_SHORT).show();


                            if (eventDetailsResponseDto.errors != null) {
                                // Each error message is preceded by "===", so messages "A" and "B"
                                // give "===A===B".
                                String errors = "";
                                for (EventDetailsResponseDto.ErrorDto error : eventDetailsResponseDto.errors) {
                                    errors = errors + "===" + error.message;
                                }

                                Log.d("CreateEventError", errors);
                            }
                        }
                    }
                }

                @Override
                public void onEventDetailsDownloadFailed(VolleyError volleyError) {

                    // Dismisses the dialog and reports the failure. The form stays empty, and in
                    // edit mode the spinner listeners stay unattached.
                    if (getActivity() != null) {
                        dismissMaterialDialog();
                        Toast.makeText(getContext(), "Event details download failed", Toast.LENGTH_SHORT).show();
                        volleyError.printStackTrace();
                    }
                }
            }, TAG);

        }

    private void populateEventDetails(EventDetailsResponseDto mEventsDtoResponse) {
        // Does nothing unless the response carries eventDetails and an event.
        if(mEventsDtoResponse!=null && mEventsDtoResponse.eventDetails!=null && mEventsDtoResponse.eventDetails.event!=null){

            event= mEventsDtoResponse.eventDetails.event;

            // Segment and category ids come from the event, so proceeding without touching the
            // spinners keeps them.
            segmentId = event.segment;
            categoryId = event.category;


            // Shows the existing listing image and keeps its URL as the cover photo, so an edit
            // without a new upload sends it again.
            eventImageView.setVisibility(View.VISIBLE);
            ImageLoader imgLoader = ImageCacheManager.getInstance(getActivity()).getImageLoader();
            eventImageView.setImageUrl(event.listingImage, imgLoader);
            coverPhotoUrl = event.listingImage;

            // Name and description are parsed as HTML, so entities and tags in the stored text are
            // rendered rather than shown raw.
            titleEditText.setText(Html.fromHtml(mEventsDtoResponse.eventDetails.event.name));

            descriptionEditText.setText(Html.fromHtml(mEventsDtoResponse.eventDetails.event.description));


           // These buttons are looked up through the activity's view tree, not the fragment's. The
           // local venueRadioButton hides the field of the same name.
           RadioButton venueRadioButton =  (RadioButton) getActivity().findViewById(R.id.radio_btn_venue);
            RadioButton onlinerRadionButton = (RadioButton) getActivity().findViewById(R.id.radio_btn_online);

            RadioButton publicEventRadionButton = (RadioButton) getActivity().findViewById(R.id.radio_btn_event_type_public);
            RadioButton privateEventRadioButton = (RadioButton) getActivity().findViewById(R.id.radio_btn_event_type_private);


            //based on the event location, the UI is modified.
            if ("venue".equalsIgnoreCase(event.location)) {

                // A "venue" location, in any letter case, checks venue and shows the venue line,
                // filling it from the downloaded location when one is present.
                venueRadioButton.setChecked(true);
                cityTextView.setVisibility(View.VISIBLE);
                if (mEventsDtoResponse.eventDetails.location != null) {
                    String address = buildVenueAddress(mEventsDtoResponse);
                    cityTextView.setText(address);
                }

            }else{
                venueRadioButton.setChecked(false);

            }
            // Location values other than "venue" and "online" leave both radio buttons unchecked,
            // which validateForm then reports.
            if ("online".equalsIgnoreCase(event.location)) {

                onlinerRadionButton.setChecked(true);
            }else {
                onlinerRadionButton.setChecked(false);
            }

            // The raw server strings are kept because validateForm parses these fields, not the
            // text views. They must follow "yyyy-MM-dd HH:mm:ss", or the date comparisons are
            // skipped.
            startDate = event.startDate;
            endDate = event.endDate;
            // Both text views show the server strings as they are, without reformatting.
            startDateTextView.setText(event.startDate);
            mSelectEndDateTextView.setText(event.endDate);

            // Only true checks the public button; any other value checks private.
            if (true == event.visiblity) {

                publicEventRadionButton.setChecked(true);
            }else {
                privateEventRadioButton.setChecked(true);

            }

            // The event's topics hold comma-separated ids; for example, "12,15" gives "12" and
            // "15". Parts are not trimmed, so they must equal a topic id exactly for that topic to
            // be highlighted.
            String topicsStr = event.topics;
            if (!TextUtils.isEmpty(topicsStr)) {
                ArrayList<String> topicsArray = new ArrayList<String>(Arrays.asList(topicsStr.split(",")));
                for (String topic : topicsArray) {
                    topics.add(topic);
                }
            }
            // Both flags are set before the listeners go on, so the two setSelection calls below
            // neither clear these topics nor rebuild the categories.
            ignoreSegmentSelect = true;
            ignoreCategorySelect = true;
            setSpinnerListeners(CreateEventManager.getInstance().mSegmentsDtoResponse);
            if (event.segment != null && event.category != null) {
                // Turns the stored ids into spinner positions; the category position is looked up
                // within the segment found first.
                int segmentPosition = CreateEventManager.getInstance().getSegmentPosition(event.segment);
                int categoryPosition = CreateEventManager.getInstance().getCategoryPosition(segmentPosition, event.category);

                //corner case when the first segment is selected , onItemSelectedListener else part doesn't execute. Only one listener
                //gets triggered
                if(segmentPosition==0){
                    ignoreSegmentSelect=false;
                }
                // When the flag is set, this selection's callback is swallowed, which is why the
                // categories are loaded explicitly below.
                segmentSpinner.setSelection(segmentPosition, true);
                // The segment callback is suppressed, so the category callback's segment is set here.
                selectedSegmentIndex = segmentPosition;
                Log.d("segmentPosition",segmentPosition+"");
                loadCategories(segmentPosition, CreateEventManager.getInstance().mSegmentsDtoResponse);
                // Its callback is swallowed through ignoreCategorySelect, so the topic views are
                // drawn directly below, with the event's topic ids highlighted.
                categorySpinner.setSelection(categoryPosition, true);
                Log.d("categoryPosition",categoryPosition+"");
                List<EventSegmentsCategoryTopicsDto.Topics> categoryTopics = CreateEventManager.getInstance().mSegmentsDtoResponse.segments.get(segmentPosition).category.get(categoryPosition).topics;
                if (categoryTopics != null) {
                    topicsLayout.removeAllViews();

                    for (EventSegmentsCategoryTopicsDto.Topics topic : categoryTopics) {
                        topicsLayout.addView(createTopicView(topic.topicName, topic.topicId));
                    }
                }
            }

        }
    }

    /**
     * When the fragment resumes, for example after the venue search screen, a venue with a name in
     * the shared data object is shown. A venue without a name blanks the line, and no venue leaves
     * the line as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(CreateEventManager.getInstance().mCreateEventDataDtoObj!=null && CreateEventManager.getInstance().mCreateEventDataDtoObj.venue!=null){
            if(CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.venueName!=null){
                cityTextView.setVisibility(View.VISIBLE);
                cityTextView.setText(getVenueSummary());
            }else{
                cityTextView.setText("");
            }
        }
    }

    /**
     * Joins venue name, address, country, state, city and postal code in that order; a null part
     * appears as the text "null" under Java string concatenation.
     */
    private String buildVenueAddress(EventDetailsResponseDto eventDetailsResponseDto) {

        String address = eventDetailsResponseDto.eventDetails.location.venueName+" , "+eventDetailsResponseDto.eventDetails.location.address+","+eventDetailsResponseDto.eventDetails.location.country
                +" ,"+eventDetailsResponseDto.eventDetails.location.state+" ,"+eventDetailsResponseDto.eventDetails.location.city+" ,"+eventDetailsResponseDto.eventDetails.location.postal;

        return address;
    }

    /**
     * Joins name, address_1, address_2, city, state, country and pincode with commas, reading the
     * shared data object's venue. The caller has already checked that this venue is non-null.
     */
    private String getVenueSummary(){
        String address= CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.venueName+","+ CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.address_1+","+CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.address_2+","+CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.city+","
                +CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.state+","+CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.country+","+CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.pincode;

        return address;
    }


    /**
     * Inflated against topicsLayout without attaching it; the caller adds the view. Its tag holds
     * the topic id, and both the initial highlight and the click toggle compare that id against
     * topics.
     */
    private View createTopicView(String topicName, String topicId) {
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.personal_topic_textview_layout, topicsLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.topicTextview);
        textView.setBackgroundResource(R.drawable.styel_color_default_grey);
        textView.setTextColor(getActivity().getResources().getColor(R.color.topics_color));
        textView.setText(topicName);
        textView.setTag(topicId);
        if (topics.contains(topicId)) {
            highlightTopic(textView);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // These resets are overwritten in either branch by the highlight or unhighlight
                // call below.
                textView.setTextColor(getActivity().getResources().getColor(R.color.style_color_default_gray_light));
                textView.setBackgroundResource(R.drawable.styel_color_default_grey);
                // A tap on an absent id adds and highlights it; a tap on a present id removes it
                // and unhighlights the view.
                if (!topics.contains(textView.getTag())) {
                    highlightTopic(textView);
                    topics.add((String) textView.getTag());
                } else {

                    topics.remove(textView.getTag());
                    unhighlightTopic(textView);

                }

            }
        });
        return view;


    }

    private void highlightTopic(TextView textView) {

        textView.setTextColor(getActivity().getResources().getColor(R.color.style_color_default_blue_topic));
        textView.setBackgroundResource(R.drawable.topic_text_bg);
    }

    private void unhighlightTopic(TextView textView) {

        textView.setTextColor(getActivity().getResources().getColor(R.color.topics_color));
        textView.setBackgroundResource(R.drawable.styel_color_default_grey);

    }
    private void onProceedClicked(){

        // Every check runs before the result is used, so all error messages show at once.
        boolean isValidationCheckSuccess = validateForm();

        if (isValidationCheckSuccess) {

              // When the shared data object is null nothing is written, but the ticketing screen
              // still opens.
              fillEventData();
            openTicketing();

        }
    }

    private void fillEventData() {

        // All values go into the manager's shared object; when that object is null this method
        // does nothing.
        if(CreateEventManager.getInstance().mCreateEventDataDtoObj!=null) {
            CreateEventDataDto createEventDataDto = CreateEventManager.getInstance().mCreateEventDataDtoObj;
            createEventDataDto.accessToken = PreferenceManager.getInstance(getContext()).getAccessToken();
            createEventDataDto.ipAddress = PreferenceManager.getInstance(getContext()).getIpAddress();
            createEventDataDto.eventId = eventId;
            createEventDataDto.coverPhoto = coverPhotoUrl;
            createEventDataDto.eventTitle = titleEditText.getText().toString();
            createEventDataDto.eventDescription = descriptionEditText.getText().toString();
            createEventDataDto.topics = topics;
            // Any checked id other than the online button counts as "venue", including none
            // checked; validateForm has already required a choice.
            createEventDataDto.locationType = venueRadioGroup.getCheckedRadioButtonId() == R.id.radio_btn_online ? "online" : "venue";
            if("online".equals(createEventDataDto.locationType)){
                // An online event drops any venue picked earlier.
                CreateEventManager.getInstance().mCreateEventDataDtoObj.venue=null;
            }
            // Visibility follows the same rule: only the private button gives "private".
            createEventDataDto.visibility = eventTypeRadioGroup.getCheckedRadioButtonId() == R.id.radio_btn_event_type_private ? "private" : "public";
            createEventDataDto.segment = segmentId;
            createEventDataDto.category = categoryId;
            createEventDataDto.startDateTime = startDate;
            createEventDataDto.endDateTime = endDate;

            createEventDataDto.createdFrom = "android";

            //If event is free, dont send paypal id and account details
            if (isSold) {
                // For a sold event, payout data is read from the manager's downloaded event
                // details, and isPaypalRequired picks the kind. The PayPal branch clears the bank
                // details; the bank branch runs only when bank data exists and clears the PayPal
                // id. A free event leaves both fields untouched.
                if (CreateEventManager.getInstance().isPaypalRequired(getContext())) {

                    CreateEventManager.getInstance().mCreateEventDataDtoObj.paypalId = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.paypalId;
                    CreateEventManager.getInstance().mCreateEventDataDtoObj.bankDetails = null;
                }else {


                    if (isSold && CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.bank != null) {

                        EventDetailsResponseDto.Bank bank = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.bank;
                        // Bank fields are copied one to one from the downloaded bank record, with
                        // the country set to "India".
                        CreateEventDataDto.BankDetails bankDetails = new CreateEventDataDto.BankDetails();
                        bankDetails.accountName = bank.holderName;
                        bankDetails.accountNumber = bank.accountNumber;
                        bankDetails.bankName = bank.bankName;
                        bankDetails.branch = bank.branch;
                        bankDetails.bankCode = bank.bankCode;
                        bankDetails.address = bank.address;
                        bankDetails.country = "India";
                        CreateEventManager.getInstance().mCreateEventDataDtoObj.bankDetails = bankDetails;
                        CreateEventManager.getInstance().mCreateEventDataDtoObj.paypalId = null;

                    }
                }

            }

            //case where user selects only venue type. but doesn't go for venue selection activity.
            //Venue address is of importance for certain events. need to populate previous venue details
            if ("venue".equals(createEventDataDto.locationType) && "edit".equals(actionType) && CreateEventManager.getInstance().mCreateEventDataDtoObj.venue == null && CreateEventManager.getInstance().mEventDetailsResponseDto!=null && CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.location!=null) {
                // In edit mode, if the location type is venue and no new venue was picked, the
                // venue is rebuilt from the downloaded location so the previous address is sent
                // again; address_2 is left null.
                EventDetailsResponseDto.Location location = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.location;
                CreateEventDataDto.Venue venue = new CreateEventDataDto.Venue();
                venue.locationId = location.id;
                venue.venueName = location.venueName;
                venue.address_1 = location.address;
                venue.address_2 = null;
                venue.city = location.city;
                venue.state = location.state;
                venue.country = location.country;
                venue.pincode = location.postal;
                venue.latitude = location.latitude;
                venue.longitude = location.longitude;
                CreateEventManager.getInstance().mCreateEventDataDtoObj.venue = venue;
            }
        }

    }


    private void openTicketing() {

            // Passes the same arguments on, so the ticketing screen gets the event, the mode and
            // whether tickets are sold.
            Intent intent = new Intent(getActivity(), CreateEventTicketingActivity.class);
            intent.putExtra("eventId",eventId);
            intent.putExtra("eventName",eventName);
            intent.putExtra("action_type", actionType);
            intent.putExtra("isSold", isSold);
            startActivity(intent);
    }

    private boolean validateForm() {

        // Error text views are looked up in the activity's view tree on each call. Each one is
        // shown with a message on failure and hidden on success.
        final TextView eventDescTextView = (TextView) getActivity().findViewById(R.id.error_text_event_desc);

        final TextView eventStartDateTimeTextView = (TextView) getActivity().findViewById(R.id.error_text_start_date);
        final TextView eventEndDateTimeTextView = (TextView) getActivity().findViewById(R.id.error_text_end_date);
        final TextView eventLocationTypeTextView = (TextView) getActivity().findViewById(R.id.error_text_radio_btn_unselect);
        final TextView eventTypeTextView = (TextView)getActivity().findViewById(R.id.error_text_event_type);
        final TextView eventImageTextView = (TextView)getActivity().findViewById(R.id.error_text_event_image);

        boolean isSuccsess = true;

        // A blank or whitespace-only title fails, and its error goes on the TextInputLayout.
        if (titleEditText.getText().toString().trim().isEmpty()) {
            titleInputLayout.setError("Event Title seems to be empty");
            isSuccsess = false;
        } else {
            titleInputLayout.setError("");
            titleInputLayout.setError(null);
        }
        if (descriptionEditText.getText().toString().trim().isEmpty()) {
            eventDescTextView.setVisibility(View.VISIBLE);
            eventDescTextView.setText("Event Description seems to be empty");
            isSuccsess = false;
        } else {
            eventDescTextView.setText("");
            eventDescTextView.setVisibility(View.GONE);
        }

        // -1 means no radio button in the group is checked.
        if (venueRadioGroup.getCheckedRadioButtonId()== -1)
        {
            eventLocationTypeTextView.setVisibility(View.VISIBLE);
            eventLocationTypeTextView.setText("Please select event location type");
            isSuccsess = false;
        }
        else
        {
            eventLocationTypeTextView.setText("");
            eventLocationTypeTextView.setVisibility(View.GONE);
        }

        // Checks read the startDate and endDate fields, not the text views.
        if (TextUtils.isEmpty(startDate)) {
            eventStartDateTimeTextView.setVisibility(View.VISIBLE);
            eventStartDateTimeTextView.setText("Please select start date");
            isSuccsess = false;
        }else {
            eventStartDateTimeTextView.setText("");
            eventStartDateTimeTextView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(endDate)) {
            eventEndDateTimeTextView.setVisibility(View.VISIBLE);
            eventEndDateTimeTextView.setText("Please select end date");
            isSuccsess = false;
        }else {
            eventEndDateTimeTextView.setText("");
            eventEndDateTimeTextView.setVisibility(View.GONE);
        }

        // A parse failure lands in the catch below and leaves isSuccsess as it was.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d1,d2;
        try {

            // Comparisons run only when both dates are present; the emptiness checks above already
            // report a missing date.
            if ((!TextUtils.isEmpty(startDate)) && (!TextUtils.isEmpty(endDate))){

                d1 = sdf.parse(startDate);
                d2 = sdf.parse(endDate);

                // The current time is taken once and used for every comparison below.
                Calendar cal = Calendar.getInstance();

                //d3 is the current time. it is used as comparison while checking the validity of start time.
                Date d3 = cal.getTime();

                //check if start date is greater than current date
                if (d1.compareTo(d3)>0){

                    // With a start in the future, an end after the start passes and an equal end
                    // fails. An end before the start also fails: for example, 10:00 start and
                    // 09:00 end on the same future day gives the "cannot be greater" message.
                    Log.d(TAG,"Greater than startDate");
                    eventStartDateTimeTextView.setVisibility(View.GONE);

                    if(d2.compareTo(d1)>0)
                    {
                        eventStartDateTimeTextView.setVisibility(View.GONE);
                        eventEndDateTimeTextView.setVisibility(View.GONE);
                    }
                    else if (d2.equals(d1))
                    {
                        eventStartDateTimeTextView.setVisibility(View.VISIBLE);
                        eventStartDateTimeTextView.setText("Start date / End date cannot be equal");
                        eventEndDateTimeTextView.setVisibility(View.VISIBLE);
                        eventEndDateTimeTextView.setText("Start date / End date cannot be equal");
                        isSuccsess= false;
                    }
                    else if (d1.getTime()-d2.getTime()>0)
                    {
                        eventStartDateTimeTextView.setVisibility(View.VISIBLE);
                        eventStartDateTimeTextView.setText("Start date cannot be greater than End date");
                        isSuccsess= false;
                    }
                    else if (d1.getTime()-d2.getTime()<0)
                    {
                        eventEndDateTimeTextView.setVisibility(View.GONE);
                        eventStartDateTimeTextView.setVisibility(View.GONE);
                    }
                    else if (d1.getTime()> d3.getTime()) {

                        if ("create".equals(actionType)){
                            eventStartDateTimeTextView.setVisibility(View.VISIBLE);
                            eventStartDateTimeTextView.setText("Start date should be greater than current date");
                            isSuccsess = false;
                        }
                    }

                    else
                    {
                        eventEndDateTimeTextView.setText("Start Date time / End Date time cannot be same");
                        eventStartDateTimeTextView.setText("Start Date time / End Date time cannot be same");
                        isSuccsess= false;
                    }
                }
                else{
                    //check for create/Edit mode. For edit mode. prevous dates might be saved for this event
                    if("create".equals(actionType)) {
                        // With a start that is not in the future, create mode fails, for example
                        // for a start one hour ago. Edit mode keeps a past start and rejects only
                        // an end that falls before it.
                        eventStartDateTimeTextView.setVisibility(View.VISIBLE);
                        eventStartDateTimeTextView.setText("Start Date must be greater than current date");
                        isSuccsess = false;
                    } else if (d1.getTime() - d2.getTime() > 0) {
                        eventStartDateTimeTextView.setVisibility(View.VISIBLE);
                        eventStartDateTimeTextView.setText("Start date cannot be greater than End date");
                        isSuccsess = false;
                    }

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The visibility group is checked last and adds its own error independently of the date
        // checks.
        if (eventTypeRadioGroup.getCheckedRadioButtonId()== -1){
            eventTypeTextView.setVisibility(View.VISIBLE);
            eventTypeTextView.setText("Please select event type");
            isSuccsess = false;
        }
        else {
            eventTypeTextView.setText("");
            eventTypeTextView.setVisibility(View.GONE);
        }

        return isSuccsess;
    }

    /**
     * Hides the soft keyboard only when the input method reports it is taking text, using the
     * window token of the activity's focused view.
     */
    public void dismissKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) { // verify if the soft keyboard is open
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Shows the progress bar first, then acts on the upload state. FAILED, CANCELED, PAUSED and
     * WAITING_FOR_NETWORK restore the add-photo prompt and clear the cover URL. COMPLETED shows
     * the image, and every other state keeps the progress bar up with the URL cleared.
     */
    public void setEventImage(TransferState uploadingState,String eventImageUrl) {

        addCoverPhotoTextView.setVisibility(View.GONE);
        eventImageView.setVisibility(View.GONE);
        uploadProgressBar.setVisibility(View.VISIBLE);
        // Draws the progress bar above its sibling views in the same parent.
        uploadProgressBar.bringToFront();
        if (TransferState.FAILED.equals(uploadingState) || TransferState.CANCELED.equals(uploadingState)
                || TransferState.PAUSED.equals(uploadingState) || TransferState.WAITING_FOR_NETWORK.equals(uploadingState)) {

            // Waiting for network gets its own message; the other failure states share one.
            if(TransferState.WAITING_FOR_NETWORK.equals(uploadingState)) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), "Uploading image failed.Please try again", Toast.LENGTH_SHORT).show();
            }

            uploadProgressBar.setVisibility(View.GONE);
            addCoverPhotoTextView.setVisibility(View.VISIBLE);
            eventImageView.setVisibility(View.GONE);

            // Both the field and the shared data object are cleared, so neither keeps an earlier
            // URL.
            coverPhotoUrl=null;
            if(CreateEventManager.getInstance().mCreateEventDataDtoObj!=null){
                CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto=null;
            }

        } else if (TransferState.COMPLETED.equals(uploadingState)) {

            addCoverPhotoTextView.setVisibility(View.GONE);
            eventImageView.setVisibility(View.VISIBLE);
            ImageLoader imgLoader = ImageCacheManager.getInstance(getActivity()).getImageLoader();
            // The URL is a fixed base followed by the given path; for example, path "img.jpg"
            // gives that base plus "img.jpg". It is stored both here and in the shared data
            // object.
            coverPhotoUrl= "http://cdn.example/"+eventImageUrl;
            Log.i("EventImageUrl",coverPhotoUrl);
            uploadProgressBar.setVisibility(View.GONE);
            eventImageView.setVisibility(View.VISIBLE);
            eventImageView.setImageUrl(coverPhotoUrl, imgLoader);
            if(CreateEventManager.getInstance().mCreateEventDataDtoObj!=null){
                CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto=coverPhotoUrl;
            }

            Toast.makeText(getActivity(), "Upload Completed",
                    Toast.LENGTH_SHORT).show();

        }else{

            // Any other state, such as an upload still in progress, leaves the progress bar
            // showing and the URL cleared until COMPLETED arrives.
            coverPhotoUrl=null;
            if(CreateEventManager.getInstance().mCreateEventDataDtoObj!=null){
                CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto=null;
            }

        }

    }

    /**
     * Nothing here is refreshed when the base class asks.
     */
    @Override
    public void refresh() {

    }

    /**
     * This stores the picked start date. validateForm and fillEventData read this field.
     */
    public void setStartDate(String mStartDate){
          startDate = mStartDate;

    }
    /**
     * Returns the stored start date string, which stays null until it is set here or prefilled in
     * edit mode.
     */
    public String getStartDate(){
        return startDate;
    }

    /**
     * Stores the end date string without any format check; validateForm and fillEventData read it.
     */
    public void setEndDate(String mEndDate){
        endDate = mEndDate;
    }


}
