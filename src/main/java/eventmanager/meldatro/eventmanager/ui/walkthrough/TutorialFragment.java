/*
 * Shows one page of the tutorial. newInstance stores the page index in the fragment's arguments
 * bundle, onCreate reads it back into position, and onCreateView inflates the page layout and
 * picks one of three images by that index. Because the index is kept in the arguments bundle, the
 * system can recreate the fragment on the same page.
 */
package eventmanager.meldatro.eventmanager.ui.walkthrough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import eventmanager.meldatro.eventmanager.R;

/**
 * This Fragment class is for displaying one page of the tutorial screen of application.
 */
public class TutorialFragment extends Fragment {
    private int position;

    public TutorialFragment() {

    }

    public static TutorialFragment newInstance(int position) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // The "position" key must match the key read back in onCreate.
        args.putInt("position", position);
        Log.i("tutorial", "" + position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, position keeps its default of 0 and the first image is shown.
            position = getArguments().getInt("position");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tutorial2, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.tutorial_image);
        // Any index other than 0 or 1, including negatives and values above 2, falls through to
        // the third image.
        if (position == 0)
            imageView.setImageResource(R.drawable.tutorial_1);
        else if (position == 1)
            imageView.setImageResource(R.drawable.tutorial_2);
        else
            imageView.setImageResource(R.drawable.tutorial_3);


        return rootView;
    }


}
