/*
 * Base fragment that gives subclasses shared status constants, a minute-precision date format and
 * default hooks. The defaults are: no login required, back key not consumed, and a visibility
 * change that does nothing. The toast helper and the progress-dialog helpers act only when it is
 * safe for them to: the toast needs the fragment attached, and the progress helpers need the host
 * to be a BaseActivity. The lifecycle overrides only call through to the superclass.
 */
package me.gold.day.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public abstract class BaseFragment extends Fragment {

    public static final String STATUS_SUCCESS = "SUCCESS";

    public static final String STATUS_ERROR = "ERROR";

    public static final String STATUS_FAIL = "FAIL";

    /**
     * 24-hour pattern with minutes, one instance per fragment.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onVisibilityChanged(boolean visible) {
        if (!isAdded() || isDetached()) {
            return;
        }
    }

    /**
     * Defaults to false; subclasses override it to require login.
     */
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * The host's back key asks the visible page first; true means the page used it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Empty on purpose here; subclasses override it to handle results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }

    public void showToast(String msgStr) {
        // Skipped unless attached, because getActivity would otherwise have no activity to show
        // the toast on.
        if (isAdded() && !isDetached()) {
            Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress(String pregressMsg) {
        // The dialog belongs to the host activity. With any other host, showProgress and
        // dismissProgress do nothing and isProgressShowing reports false.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showNetLoadingProgressDialog(pregressMsg);
        }
    }

    public void dismissProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideNetLoadingProgressDialog();
        }
    }

    public boolean isProgressShowing() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isProgressDialogShowing();
        }
        return false;
    }
}
