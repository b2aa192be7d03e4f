/*
 * A date picker dialog that writes a chosen date as yyyy-MM-dd into a text view or, when its date
 * text is "DateTime", passes that date on to a TimePickerFragment. The caller sets the view, date
 * text, tag and page source before showing it. When the target is a CreateEventFragment, the tag
 * decides the initial date and the earliest date that can be picked. The date text, tag and page
 * source survive recreation through the saved state, while the text view is looked up again in the
 * target fragment.
 */
package com.meldatro.create_event.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.normelor.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = "DatePickerFragment";
    private TextView dateTextView;
    private String dateText;
    private String tag;
    private String pageSource;
    /**
     * Captured in onCreateDialog and read again in onDateSet.
     */
    Fragment targetFragment;
    DatePickerDialog datePickerDialog;
    String selectedDateTime = "";

    /**
     * A picker recreated after a rotation gets its texts back from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dateText = savedInstanceState.getString("dateText");
            tag = savedInstanceState.getString("tag");
            pageSource = savedInstanceState.getString("pageSource");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateText", dateText);
        outState.putString("tag", tag);
        outState.putString("pageSource", pageSource);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens on today unless a start date is restored below.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        targetFragment = getTargetFragment();
         datePickerDialog = new DatePickerDialog(getActivity(), this,
                year, month, day);
         if(targetFragment instanceof CreateEventFragment){
             // For the start date, the stored start date is preselected. Calendar months are
             // zero-based, which is what updateDate expects.
             if(("start_date").equals(tag) && CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
                 CreateEventDataDto mCreateEventDataDto = CreateEventManager.getInstance().mCreateEventDataDtoObj;
                 if(mCreateEventDataDto.startDateTime !=null) {
                     selectedDateTime = mCreateEventDataDto.startDateTime;
                     // parse reads from the start of the text, so any time written after the date
                     // is ignored.
                     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                     Date date = null;
                     try {
                         date = sdf.parse(selectedDateTime);
                     } catch (ParseException e) {
                         e.printStackTrace();
                     }
                     com.normelor.utils.Log.d(TAG, "Date:" + date);
                     // A start date that does not parse leaves the dialog on today.
                     if (date != null) {
                         Calendar cal = Calendar.getInstance();
                         cal.setTime(date);
                         String xYear = String.valueOf(cal.get(Calendar.YEAR));
                         String xDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                         String xMonth = String.valueOf(cal.get(Calendar.MONTH));
                         datePickerDialog.updateDate(Integer.valueOf(xYear),Integer.valueOf(xMonth),Integer.valueOf(xDay));
                     }
                 }
             }
             // The end date cannot be earlier than the stored start date; without a start date,
             // the current moment is the limit.
             if("end_date".equals(tag)) {
                 if(CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
                     selectedDateTime = CreateEventManager.getInstance().mCreateEventDataDtoObj.startDateTime;
                     if(!TextUtils.isEmpty(selectedDateTime)){
                         long millis = parseToMillis(selectedDateTime);
                         datePickerDialog.getDatePicker().setMinDate(millis);
                     }
                     else{
                         datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                     }

                 }
             }
             else{
                 // Any tag other than end_date, start_date included, cannot pick a day before the
                 // current moment minus one second. A target that is not a CreateEventFragment
                 // gets no minimum at all.
                 datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
             }
         }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Log.d("Year :", year + "");
        Log.d("Year month:", month + "");
        Log.d("Year day:", day + "");

        // DatePicker months are zero-based, so 1 is added before the text is built; month 0
        // becomes 1.
        month = month + 1;
        if (dateTextView == null && targetFragment instanceof CreateEventFragment) {
            // A picker recreated after a rotation finds the date view again in its target.
            dateTextView = (TextView) targetFragment.getView().findViewById("end_date".equals(tag) ? R.id.select_end_date_time_btn : R.id.select_start_date_time_btn);
        }
         // With "DateTime", this dialog closes and a time picker takes over with the formatted
         // date, the same tag and page source, shown under the "timePicker" tag.
         if ("DateTime".equals(dateText)) {
            dismiss();

            TimePickerFragment newFragment = new TimePickerFragment();
            newFragment.setDateText(dateTextView, formatDate(year + "-" + month + "-" + day));
             if(targetFragment instanceof CreateEventFragment){
                 // The time picker is pointed at the same target fragment and at this picker's
                 // request code, so the combined result reaches that fragment.
                 newFragment.setTargetFragment(targetFragment, getTargetRequestCode());
                 if("end_date".equals(tag)) {
                     if(CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
                        selectedDateTime  = CreateEventManager.getInstance().mCreateEventDataDtoObj.startDateTime;
                 }
             }
            newFragment.setTag(tag);
            newFragment.sourcePage(pageSource);
            newFragment.show(getActivity().getSupportFragmentManager(),
                    "timePicker");
        } else {
            // Otherwise, the date goes straight into the view and its text is turned black.
            dateTextView.setText(formatDate(year + "-" + month + "-" + day));
            dateTextView.setTextColor(Color.BLACK);
        }

    }

    /**
     * Must be called before showing: the view receives the result, and the text "DateTime" chains
     * the time picker.
     */
    public void setDateText(TextView txtView, String text) {
        dateTextView = txtView;
        dateText = text;
    }

    public void setTag(String str) {
        tag = str;
    }

    public void sourcePage(String source){
        pageSource =  source;
    }

    /**
     * Pads month and day to two digits: for example, month 3 and day 5 become 03 and 05. Text that
     * does not parse gives an empty string.
     */
    private String formatDate(String date) {
        String _date = "";
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-M-dd");
        Date newDate= null;
        try {
            newDate = spf.parse(date);
            spf = new SimpleDateFormat("yyyy-MM-dd");
            _date = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _date.toString();
    }

   /**
    * Turns a date text into milliseconds at the start of that day in the default time zone; null
    * or unparsable text gives 0.
    */
   private long parseToMillis(String data){
       long l = 0;
       SimpleDateFormat spf = new SimpleDateFormat("yyyy-M-dd");
       try {
           if (data != null){
               Date newDate = spf.parse(data);
               spf = new SimpleDateFormat("yyyy-MM-dd");
               // formatting sets the formatter's calendar to the parsed date
               spf.format(newDate);
               Calendar mCalendar = spf.getCalendar();
               l = mCalendar.getTimeInMillis();
           }else{
               com.normelor.utils.Log.d(TAG, "Null");
           }
       } catch (ParseException e) {
           e.printStackTrace();
       }
    return l;
   }
    /**
     * Releases the view and the date text; a recreated picker restores dateText from the saved
     * state instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dateTextView = null;
        dateText = null;
    }
}
