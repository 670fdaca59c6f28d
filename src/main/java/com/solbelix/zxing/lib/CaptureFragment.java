/*
 * Shows a camera preview for barcode capture. It inflates a layout, finds the surface and
 * viewfinder views and gives them to a CaptureHelper, then passes the fragment lifecycle steps
 * (create, resume, pause, destroy) on to that helper. Subclasses can swap the layout and view ids
 * through the getters, and they handle results by overriding onResultCallback.
 */
package com.solbelix.zxing.lib;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solbelix.zxing.R;

public class CaptureFragment extends Fragment implements OnCaptureCallback {
    private View rootView;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private CaptureHelper captureManager;

    public static CaptureFragment newInstance() {
        Bundle args = new Bundle();
        CaptureFragment fragment = new CaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // canInflate returns true here; a subclass returning false leaves rootView null, and
        // initViews would then throw.
        if (canInflate(getLayoutId())) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initViews();

        return rootView;
    }

    public void initViews() {
        surfaceView = rootView.findViewById(getSurfaceViewId());
        viewfinderView = rootView.findViewById(getViewfinderId());

        // Created in onCreateView, so the helper already exists when onActivityCreated calls
        // onCreate on it.
        captureManager = new CaptureHelper(this, surfaceView, viewfinderView);

        // The fragment is its own callback, so scan results arrive in onResultCallback.
        captureManager.setOnCaptureCallback(this);
    }

    public int getLayoutId() {
        return R.layout.zxl_capture;
    }

    public int getViewfinderId() {
        return R.id.viewfinderView;
    }

    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        captureManager.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    /**
     * Hook for subclasses to skip inflation.
     */
    public boolean canInflate(@LayoutRes int layoutId) {
        return true;
    }

    @Override
    public boolean onResultCallback(String result) {
        return false;
    }

}
