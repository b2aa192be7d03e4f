/*
 * Time picker dialog for an event's start or end time. onCreateDialog opens at the current time,
 * or, for the end picker, at the time part of the startDateTime already stored on
 * CreateEventManager's shared DTO. onTimeSet joins the picked time to the date text and passes it
 * to the target CreateEventFragment. For the start picker it also writes the value to that DTO, so
 * a later end picker opens at the chosen start time.
 */
package com.meldatro.create_event.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.normelor.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time, appends it to dateText as "date HH:mm:ss", and shows the result in dateTextView
 * and on the target CreateEventFragment. setDateText and setTag must be called before the dialog
 * is shown; after a rotation the texts come back from the saved state and the date view from the
 * target.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {


    private static final String TAG = "TimePickerFragment";
    private TimePickerDialog timePickerDialog;
    private String dateText;
    private TextView dateTextView;
    private String pickerTag;
    private String sourcePageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the strings kept across recreation. The TextView cannot go into a Bundle, so
        // onTimeSet looks it up again.
        if (savedInstanceState != null) {
            dateText = savedInstanceState.getString("dateText");
            pickerTag = savedInstanceState.getString("pickerTag");
            sourcePageName = savedInstanceState.getString("sourcePageName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateText", dateText);
        outState.putString("pickerTag", pickerTag);
        outState.putString("sourcePageName", sourcePageName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Starts at the device's current hour and minute and follows the device's 12/24-hour
        // setting; onTimeSet still receives the hour as 0 to 23.
        timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));

        if ("end_date".equals(pickerTag)) {
            if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
                String startDate = CreateEventManager.getInstance().mCreateEventDataDtoObj.startDateTime;
                if (!TextUtils.isEmpty(startDate)) {
                    // startDateTime is expected as "<date> HH:mm:ss" with one space, so part 1 is
                    // the time. For example, "14:30:00" opens the end picker at 14:30. A value
                    // with no space has no part 1.
                    String[] timeParts = startDate.split(" ");
                    String timeStr = timeParts[1];
                    Calendar timeCal = parseTimeToCalendar(timeStr);
                    timePickerDialog.updateTime(timeCal.get(Calendar.HOUR_OF_DAY), timeCal.get(Calendar.MINUTE));
                }
            }
        } else {
            Log.d(TAG, "DoSomething At:" + TAG);
        }

        return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        Log.d("Hour : ", "" + hour);
        Log.d("minute : ", "" + minute);
        Fragment fragment = getTargetFragment();
        if (dateTextView == null && fragment instanceof CreateEventFragment) {
            // A picker recreated after a rotation finds the date view again in its target.
            dateTextView = (TextView) fragment.getView().findViewById("end_date".equals(pickerTag) ? R.id.select_end_date_time_btn : R.id.select_start_date_time_btn);
        }
        if (fragment instanceof CreateEventFragment) {
            // Only the start time goes into the shared DTO; the end time is handed to the fragment
            // alone. Each value reads like "<dateText> 09:05:00".
            if ("start_date".equals(pickerTag)) {
                ((CreateEventFragment) fragment).
                        setStartDate(dateText + " " + formatTime(hour + ":" + minute));
                if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
                    CreateEventManager.getInstance().
                            mCreateEventDataDtoObj.startDateTime = dateText + " " + formatTime(hour + ":" + minute);
                }
            } else {
                ((CreateEventFragment) fragment).
                        setEndDate(dateText + " " + formatTime(hour + ":" + minute));
            }
        }
        // Relies on dateTextView coming from setDateText or from the lookup above. The text turns
        // black once a time is chosen.
        dateTextView.setText(dateText + " " + formatTime(hour + ":" + minute));
        dateTextView.setTextColor(Color.BLACK);
    }

    /**
     * Converts "H:m" to zero-padded HH:mm:ss, e.g. "9:5" becomes "09:05:00" and "0:30" becomes
     * "00:30:00". Returns "" if the text does not parse.
     */
    private String formatTime(String str_date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String inputText = "";
        try {
            Date date = formatter.parse(str_date);
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss");
            inputText = newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputText.toString();
    }

    /**
     * Returns a Calendar holding the parsed time of day, or null if parsing fails. Only the
     * leading HH:mm is read, so "14:30:00" yields 14:30.
     */
    private Calendar parseTimeToCalendar(String str_date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar cal = null;
        try {
            Date date = formatter.parse(str_date);
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");
            // formatting sets the formatter's calendar to the parsed time
            newFormat.format(date);
            cal = (newFormat.getCalendar());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    public void setDateText(TextView dateTextView, String dateText) {
        this.dateTextView = dateTextView;
        this.dateText = dateText;
    }

    /**
     * Expected values are "start_date" and "end_date"; only "end_date" presets the picker from the
     * stored start time.
     */
    public void setTag(String tag) {
        this.pickerTag = tag;
    }

    public void sourcePage(String str){
        sourcePageName = str;
    }

    @Override
    public void onDestroy() {
        // Drops the view and date text, so the destroyed picker holds no view of the old layout. A
        // recreated picker gets dateText back from saved state.
        super.onDestroy();
        dateTextView = null;
        dateText = null;
    }
}
