package com.meldatro.create_event.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldatro.create_event.R;

/**
 * A screen with a content area, a bottom area and a sheet that slides up over both to host a
 * child fragment (a form). Subclasses fill the two areas; the sheet is shown with
 * showBottomSheetFrgament and closed with hideShowBottomSlideContainer (or a tap outside it).
 */
public abstract class BaseFragmentWithBottomSheet extends BaseFragment {

    public FrameLayout mSlidingLayout;
    private View mSheetShadow;

    public abstract void addContainerLayout(FrameLayout parentLayout, LayoutInflater inflater);

    public abstract void addBottomLayout(FrameLayout parentLayout, LayoutInflater inflater);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_with_bottom_sheet, container, false);
        mSlidingLayout = (FrameLayout) view.findViewById(R.id.sliding_layout);
        mSheetShadow = view.findViewById(R.id.bottom_sheet_shadow);
        mSheetShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowBottomSlideContainer();
            }
        });
        addContainerLayout((FrameLayout) view.findViewById(R.id.container_layout), inflater);
        addBottomLayout((FrameLayout) view.findViewById(R.id.bottom_layout), inflater);
        return view;
    }

    /**
     * Opens the sheet, heightPx high, with content as a child fragment of host.
     */
    public void showBottomSheetFrgament(Fragment host, Fragment content, float heightPx) {
        ViewGroup.LayoutParams layoutParams = mSlidingLayout.getLayoutParams();
        layoutParams.height = (int) heightPx;
        mSlidingLayout.setLayoutParams(layoutParams);
        host.getChildFragmentManager().beginTransaction()
                .replace(R.id.sliding_layout, content)
                .commitAllowingStateLoss();
        mSlidingLayout.setVisibility(View.VISIBLE);
        mSheetShadow.setVisibility(View.VISIBLE);
    }

    /**
     * True while the sheet is open, so back closes the sheet first.
     */
    public boolean shouldHideOnBackpress() {
        return mSlidingLayout != null && mSlidingLayout.getVisibility() == View.VISIBLE;
    }

    public void hideShowBottomSlideContainer() {
        int visibility = shouldHideOnBackpress() ? View.GONE : View.VISIBLE;
        mSlidingLayout.setVisibility(visibility);
        mSheetShadow.setVisibility(visibility);
    }
}
