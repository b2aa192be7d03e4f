/*
 * Shows each segment's segmentName in a list, using the same row layout for the closed view and
 * the drop-down. Both getView and getDropDownView go through getCustomView. That method inflates a
 * new category_item_create_event row on each call and reads the item by position from
 * mSegmentDtoList.
 */
package com.meldatro.create_event.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.EventSegmentsCategoryTopicsDto;

import java.util.List;

public class SegmentAdapter extends ArrayAdapter<EventSegmentsCategoryTopicsDto.Segments> {

    public List<EventSegmentsCategoryTopicsDto.Segments> mSegmentDtoList;
    public Context context;
    LayoutInflater inflater;
    private String title;
    /**
     * The list is handed to ArrayAdapter and also kept in mSegmentDtoList, which getCustomView
     * reads by position.
     */
    public SegmentAdapter(Context ctx, int txtViewResourceId, List<EventSegmentsCategoryTopicsDto.Segments> mSegmentDtoList) {
        super(ctx, txtViewResourceId, mSegmentDtoList);
        this.context=ctx;
        this.mSegmentDtoList = mSegmentDtoList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Gives ArrayAdapter an empty item list, so the adapter's count starts at zero.
     */
    public SegmentAdapter(Context ctx, int txtViewResourceId, String title) {
        super(ctx, txtViewResourceId);
        this.context = ctx;
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int pos) {
        // ArrayAdapter's default uses the position itself as the id.
        return super.getItemId(pos);
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {

        return getCustomView(position, cnvtView, prnt);

    }

    public View getCustomView(int pos, View view, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.category_item_create_event, parent, false);
        TextView mTextView = (TextView) layout.findViewById(R.id.category_text_create_event);
        mTextView.setText(mSegmentDtoList.get(pos).segmentName);
        return layout;
    }
}
