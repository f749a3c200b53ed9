/*
 * Shows a compass screen: the device's orientation sensor heading is written as whole degrees, and
 * an arrow image is rotated to the opposite angle. onCreateView fills the shared header from the
 * fragment arguments, finds the views and looks up the sensor. onResume registers this fragment as
 * the listener, or shows a toast when there is no sensor, and onPause unregisters it, so readings
 * arrive only while the fragment is resumed. Each reading starts a one-second rotation that begins
 * at the angle stored in currentDegree. Back presses go to the host activity's
 * loadFullScreenAdsOnBack.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

public class CompassFragment extends Fragment implements View.OnClickListener, SensorEventListener {

    private TextView mTextViewDegree;
    private ImageView mImageViewArrow;
    /**
     * The angle the arrow was last rotated to. The next animation starts here, so successive
     * rotations chain on without snapping back to zero.
     */
    private float currentDegree = 0f;

    /**
     * Static, so it is shared by every instance. getWidgetReference sets it from the host
     * activity.
     */
    private static SensorManager sensorService;
    /**
     * Null when the device has no orientation sensor; onResume checks for this before registering.
     */
    private Sensor sensor;

    public BaseFragmentActivity mActivity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compass, container, false);
        // initialization must run before getWidgetReference, because getWidgetReference reads
        // mActivity to reach the sensor service.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is bound to the view lifecycle owner, so it is removed with the view. While
        // it is registered and enabled, it takes over back handling.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.loadFullScreenAdsOnBack();
            }
        });
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        // The arguments must carry the title, colour and icon under these string-resource keys. A
        // fragment created without arguments fails here.
        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        int intIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        mActivity.setHeaderTitle("", intTitle, intIcon, v -> {
        });

        mActivity.setHeaderImageBg(intColor, intColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackButtonClick());
    }

    private void getWidgetReference(View view) {
        mImageViewArrow = view.findViewById(R.id.f_compass_iv_back);
        mTextViewDegree = view.findViewById(R.id.f_compass_tv_degree);

        sensorService = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // For this sensor type, values[0] holds the heading in degrees, from 0 to 360.
        sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensor != null) {
            // SENSOR_DELAY_FASTEST delivers readings as fast as the hardware allows, and every
            // reading restarts the arrow animation.
            sensorService.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            Toast.makeText(mActivity, getString(R.string.lbl_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // to stop the listener and save battery
        sensorService.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void registerOnClick() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        int degree = Math.round(event.values[0]);

        mTextViewDegree.setText(getString(R.string.lbl_degree, Integer.toString(degree)));

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation rotateAnimation = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // how long the animation will take place
        rotateAnimation.setDuration(1000);

        // keep the rotated state after the animation ends
        rotateAnimation.setFillAfter(true);

        // Start the animation
        mImageViewArrow.startAnimation(rotateAnimation);
        // Saves the end angle so the next reading's animation starts exactly where this one
        // stopped.
        currentDegree = -degree;

    }
}
