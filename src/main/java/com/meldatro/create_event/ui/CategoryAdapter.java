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

/**
 * Spinner adapter that shows each Category entry's categoryName, using the same row layout for the
 * closed and dropdown states.
 */
public class CategoryAdapter extends ArrayAdapter<EventSegmentsCategoryTopicsDto.Category> {

    public List<EventSegmentsCategoryTopicsDto.Category> mCategoryDtoList;
    public Context context;
    LayoutInflater inflater;

    public CategoryAdapter(Context ctx, int txtViewResourceId, List<EventSegmentsCategoryTopicsDto.Category> mCategoryDtoList) {
        super(ctx, txtViewResourceId, mCategoryDtoList);
        this.context = ctx;
        this.mCategoryDtoList = mCategoryDtoList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    public View getCustomView(int pos, View view, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.category_item_create_event, parent, false);
        TextView mTextView = (TextView) layout.findViewById(R.id.category_text_create_event);
        mTextView.setText(mCategoryDtoList.get(pos).categoryName);
        return layout;
    }
}
