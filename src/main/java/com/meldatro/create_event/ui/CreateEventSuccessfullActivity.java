package com.meldatro.create_event.ui;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.meldatro.create_event.R;
import com.meldatro.create_event.common.ui.BaseActivity;
import com.normelor.utils.ImageCacheManager;

/**
 * Last step of creating an event: shows the created event (name, description, link and cover
 * photo) and leads back to the events list.
 */
public class CreateEventSuccessfullActivity extends BaseActivity {

    private static final String TAG = "CreateEventSuccessfullActivity";

    @Override
    protected void setToolBarTitle() {
        getSupportActionBar().setTitle("Event Created");
    }

    @Override
    protected void addContentFragment() {
        View view = getLayoutInflater().inflate(R.layout.create_event_successfull_layout,
                (ViewGroup) findViewById(R.id.fragment_container), true);
        Intent intent = getIntent();

        ((TextView) view.findViewById(R.id.success_event_name)).setText(intent.getStringExtra("eventName"));
        String eventDesc = intent.getStringExtra("eventDesc");
        ((TextView) view.findViewById(R.id.success_event_desc)).setText(TextUtils.isEmpty(eventDesc) ? "" : Html.fromHtml(eventDesc));
        ((TextView) view.findViewById(R.id.success_event_url)).setText(intent.getStringExtra("eventUrl"));

        NetworkImageView coverImageView = (NetworkImageView) view.findViewById(R.id.success_event_cover_image);
        String coverPhoto = intent.getStringExtra("coverPhoto");
        if (TextUtils.isEmpty(coverPhoto)) {
            coverImageView.setVisibility(View.GONE);
        } else {
            coverImageView.setImageUrl(coverPhoto, ImageCacheManager.getInstance(this).getImageLoader());
        }

        Button homeButton = (Button) view.findViewById(R.id.success_go_to_events_btn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHome();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event exists now; going back would offer the submitted form again.
        launchHome();
    }
}
