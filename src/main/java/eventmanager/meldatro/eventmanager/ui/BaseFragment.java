/*
 * Gives fragments a blocking progress dialog, a jump to LoginActivity in a cleared task, and an
 * abstract refresh hook. The dialog is dismissed automatically when the fragment detaches.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.normelor.login.ui.LoginActivity;

public abstract class BaseFragment extends Fragment {

    private MaterialDialog progressDialog;
    
    /**
     * The dialog cannot be cancelled by the user, so each show must be paired with
     * dismissMaterialDialog; the field keeps only the most recent dialog.
     */
    public void showMaterialDialog() {
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content("Please wait...")
                .cancelable(false)
                .progress(true, 0).show();
    }

    public void dismissMaterialDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // stays referenced.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    
    public void navigateToLoginScreen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissMaterialDialog();
    }

    public abstract void refresh();

}
