/*
 * Inflates the splash layout and fills its version label with the app's version name, which it
 * reads from the PackageManager entry for the app's own package.
 */
package eventmanager.meldatro.eventmanager.ui.splash_screen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;

/**
 * Splash screen
 */
public class SplashFragment extends BaseFragment {

    private TextView versionText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash_screen, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        versionText = (TextView) view.findViewById(R.id.version_code);
        // Called from onCreateView, so the inflated view and its version_code TextView already
        // exist when the label is set.
        showVersionName();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    private void showVersionName() {
        try {
            // Flags 0 request only the basic package info, which is enough to read versionName.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity()
                    .getPackageName(), 0).versionName;
            versionText.setText("Version  " + version);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }


    /**
     * The splash has nothing to reload, so refresh is empty.
     */
    @Override
    public void refresh() {

    }
}
