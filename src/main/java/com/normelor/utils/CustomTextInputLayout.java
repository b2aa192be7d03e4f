package com.normelor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;

public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
        applyCustomTypeface(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface(context);
    }

    /**
     * An EditText inflated from XML is added after the constructor, so it gets the font here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            applyCustomTypeface(getContext());
        }
    }

    private void applyCustomTypeface(Context context) {

        // This call sits outside the try below, so a missing font asset makes the constructor
        // throw.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHAMNARROW_BOOK.otf");

        // Set the typeface to the EditText provided by the TextInputLayout
        EditText editText = getEditText();
        // Null when no EditText child has been added yet; addView applies the font once it is.
        if (editText != null) {
            editText.setTypeface(customFont);
        }

        // Reflectively get access to the TextPaint (mTextPaint) held by TextInputLayout's internal field "d",
        // and set the proper typeface
        try {
            // Any failure in this chain, including a null object or an absent field, is swallowed
            // and the label keeps its default font.
            Field mIndicatorArea = TextInputLayout.class.getDeclaredField("d");
            mIndicatorArea.setAccessible(true);
            Object realIndicatorArea = mIndicatorArea.get(this);
            Field mIndicatorPaint = realIndicatorArea.getClass().getDeclaredField("mTextPaint");
            mIndicatorPaint.setAccessible(true);
            TextPaint paint = (TextPaint) mIndicatorPaint.get(realIndicatorArea);

            paint.setTypeface(customFont);
        } catch(Exception ignored) {
            // ignore, make it fail silently
        }
    }
}
