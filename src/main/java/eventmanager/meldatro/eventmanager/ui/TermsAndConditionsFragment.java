/*
 * Loads the terms page named by the Terms_Condition_url string resource into a WebView. The
 * progress bar is hidden when loading finishes, and a toast is shown if loading fails. The
 * fragment holds no data to reload, so refresh does nothing.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import eventmanager.meldatro.eventmanager.R;

public class TermsAndConditionsFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the URL read in initViews; it starts out empty.
     */
    private String termsUrl = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_terms, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        // Any exception while reading the resource or starting the load shows the generic error
        // toast instead of crashing the screen.
        try {
            termsUrl = getString(R.string.Terms_Condition_url);
            webView.loadUrl(termsUrl);
        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Returns early once the fragment has no activity, because the toast needs the
                // activity's context; on this path the progress bar is left as it is.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), "" + getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
            }

        });
    }


    @Override
    public void onDestroyView() {
        // Stops any load in progress before the view is torn down, so the WebView does not keep
        // working for a view that is gone.
        webView.stopLoading();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void refresh() {

    }
}
