/*
 * Hosts a sliding-picture puzzle: a PuzzleBoardView is built in code, added to the layout's
 * container, and once queued UI work has run it is given a bundled default picture and shuffled. A
 * picker dialog lets the player replace the picture with a camera shot or a gallery image. Both
 * result launchers pass the chosen Uri to setBitmapToView, which decodes it into mBitmap and then
 * rebuilds and reshuffles the board. mBitmap is also what the header button shows in a dialog.
 * mStringPhotoPath carries the camera file's path across the capture round trip and through saved
 * state. Analytics usage timing starts on resume and stops on pause.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.puzzle.PuzzleBoardView;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.garvovo.kidsallinone.english.widgets.TouchButton;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PuzzleImageSwapFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;
    private TouchButton mImageViewStart, mImageViewCapture, mImageViewCorrect;
    private PuzzleBoardView boardView;
    /**
     * Path of the file the camera app is told to write to. It is set just before the camera is
     * launched and read back in the camera result callback, and it stays empty until a capture has
     * started.
     */
    private String mStringPhotoPath = "";
    /**
     * The picture currently on the board. It starts as the default image and is replaced after
     * each successful decode.
     */
    private Bitmap mBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_puzzle_image_swap, container, false);
        if (savedInstanceState != null) {
            // The key differs from the field name, so onSaveInstanceState must write under this
            // same key for the path to come back after recreation.
            mStringPhotoPath = savedInstanceState.getString("mStringProfile", "");
        }

        // initialization must run first: it assigns mActivity, which getWidgetReference checks
        // before building the board.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();


// <--------- Firebase Sector Module Open  -------------------------------------->

        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());


        return rootView;
    }


// <--------- Firebase Sector Foreground And Background Module Hour Analysis   -------------------------------------->


    @Override
    public void onResume() {
        super.onResume();

        // Paired with the stop in onPause, so module time is counted only while this fragment is
        // resumed.
        AnalyticsHelper.startModuleUsageTracking();

    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlast this screen, so the photo's path is kept for its result.
        outState.putString("mStringProfile", mStringPhotoPath);
    }


    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        // Both values come from the fragment's arguments, which the creating code must supply.
        // Without arguments getArguments() returns null and this line throws.
        final int title = getArguments().getInt(getString(R.string.bundle_title));
        int bgColor = getArguments().getInt(getString(R.string.bundle_color));
        // The header icon reads the mBitmap field at click time. It therefore shows whichever
        // picture is currently loaded, not the one present when the header was set.
        mActivity.setHeaderTitle("", title, R.drawable.gif_math_mul, view -> showImageDialog(mBitmap));
        mActivity.setHeaderImageBg(bgColor, bgColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) view -> mActivity.onBackPressed());
    }

    private void getWidgetReference(View view) {
        mImageViewCapture = view.findViewById(R.id.f_puzzle_iv_sw_iv_camera);
        mImageViewStart = view.findViewById(R.id.f_puzzle_iv_sw_iv_start);
        mImageViewCorrect = view.findViewById(R.id.f_puzzle_iv_sw_iv_solve);

        RelativeLayout boardContainer = view.findViewById(R.id.f_puzzle_iv_sw_rl_container);

        // The board is only created while the fragment is attached and has its activity; otherwise
        // boardView stays null.
        if (isAdded() && mActivity != null) {
            boardView = new PuzzleBoardView(mActivity);
            boardView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            boardContainer.addView(boardView);

            // Posted so that decoding and board setup run after the current UI work, once the
            // newly added board view is attached. Any exception there is swallowed, which leaves
            // the board without a picture.
            boardContainer.post(() -> {
                try {
                    mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
                    boardView.initialize(mBitmap);
                    boardView.shuffle();
                } catch (Exception ignored) {
                }
            });
        }
    }

    private void registerOnClick() {
        mImageViewCapture.setOnClickListener(this);
        mImageViewStart.setOnClickListener(this);
        mImageViewCorrect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mImageViewCapture) {
            if (mActivity != null) {
                showImagePickerDialog();
            }
        } else if (view == mImageViewStart) {
            // Start reshuffles the current picture without reloading it.
            boardView.shuffle();
        } else if (view == mImageViewCorrect) {
            // Clicks are disabled around solve(). Because solve runs synchronously here, the
            // button is clickable again as soon as solve returns.
            mImageViewCorrect.setClickable(false);
            boardView.solve();
            mImageViewCorrect.setClickable(true);
        }
    }

    /**
     * Shared by both picker results. A null Uri, or one the resolver returns no stream for, shows
     * a toast and leaves the board unchanged. On API 28 and above ImageDecoder decodes the image;
     * below that the MediaStore helper does. If decoding throws an IOException, mBitmap and the
     * board keep their previous picture.
     */
    private void setBitmapToView(final Uri uri) {
        if (uri == null) {
            Toast.makeText(mActivity, "Invalid image URI", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            InputStream inputStream = mActivity.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                Toast.makeText(mActivity, "Error: File not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // The stream is opened only to check that the content exists. It is closed at once,
            // and the decoder opens the Uri again on its own.
            inputStream.close();

            // Decode bitmap using ImageDecoder where available
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder.createSource(mActivity.getContentResolver(), uri);
                mBitmap = ImageDecoder.decodeBitmap(source);
            } else {
                mBitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "Error loading image", Toast.LENGTH_SHORT).show();
            return;
        }



        // Reached only after a successful decode: the board is rebuilt from the new picture and
        // shuffled so a fresh puzzle starts.
        boardView.initialize(mBitmap);
        boardView.shuffle();
    }


    /**
     * Shows the camera/gallery/cancel chooser; each of the three choices closes the dialog.
     */
    private void showImagePickerDialog() {
        final CustomDialog dialogChooseImage = new CustomDialog(mActivity, 0, true);
        dialogChooseImage.setContentView(R.layout.dialog_pic_image);

        TextView camera = dialogChooseImage.findViewById(R.id.d_pic_image_textview_camera);
        TextView gallery = dialogChooseImage.findViewById(R.id.d_pic_image_textview_gallery);
        TextView cancel = dialogChooseImage.findViewById(R.id.d_pic_image_textview_cancel);

        // ✅ Camera click
        camera.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            // The callback runs once the permission answer is known, and the capture is prepared
            // only when permission is granted.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    try {
                        // Create file to store the image
                        File photoDirectory = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                getString(R.string.folder_photos));
                        if (!photoDirectory.exists()) {
                            photoDirectory.mkdirs();
                        }

                        // A new millisecond-timestamped name is used for each capture, so earlier
                        // shots are not overwritten. The path is kept in the field because the
                        // result callback receives no path.
                        mStringPhotoPath = photoDirectory + "/" + System.currentTimeMillis() + ".png";
                        File file = new File(mStringPhotoPath);

                        // Get URI using FileProvider
                        Uri uri = FileProvider.getUriForFile(requireContext(),
                                requireActivity().getPackageName() + ".provider", file);

                        // Build the capture intent
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full image to this content Uri, so the
                        // callback reads the file rather than the result intent. The authority,
                        // package name plus ".provider", must match the one used again in the
                        // result callback.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        // ✅ Check if device has a compatible camera app before launching
                        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                            // The result arrives in requestResultCamera.
                            requestResultCamera.launch(intent);
                        } else {
                            if (isAdded()) {
                                Toast.makeText(requireContext(), "No camera app found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isAdded()) {
                            Toast.makeText(requireContext(), "Error opening camera", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isAdded()) {
                        Toast.makeText(mActivity, getString(R.string.validation_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Runs right after the permission request is issued, so the dialog closes whether or
            // not permission is later granted.
            dialogChooseImage.cancel();
        });

        gallery.setOnClickListener(v -> {
            try {
                // Launches the system photo picker limited to images. Its result goes to
                // pickMedia.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } catch (Exception e) {
                Toast.makeText(requireContext(), "No gallery app found", Toast.LENGTH_SHORT).show();
            }

            dialogChooseImage.cancel();
        });


        // ✅ Cancel click
        cancel.setOnClickListener(v -> dialogChooseImage.cancel());

        dialogChooseImage.showDialog();
    }

    // ✅ Photo Picker API
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // The picker delivers null when the user backs out without choosing, and the board
                // is then left as it is.
                if (uri != null) {
                    setBitmapToView(uri);
                }
            });

    // ✅ Camera Capture
    private final ActivityResultLauncher<Intent> requestResultCamera =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result code, such as a cancelled capture, is ignored without a
                // message.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // After recreation, this path comes from the saved instance state restored in
                    // onCreateView.
                    File file = new File(mStringPhotoPath);
                    if (file.exists()) {
                        // The file's Uri is rebuilt with the same provider authority that was used
                        // when the camera was launched.
                        Uri uri = FileProvider.getUriForFile(requireContext(), requireActivity().getPackageName() + ".provider", file);
                        setBitmapToView(uri);
                    } else {
                        Toast.makeText(requireContext(), "Failed to capture photo", Toast.LENGTH_SHORT).show();
                    }
                }
            });


    /**
     * Builds the directory external Pictures/app name/subDirectory, creating any missing levels,
     * and returns its absolute path. If anything throws, it returns the initial empty string.
     */
    private String getImageDirectory(String subDirectory) {
        String path = "";
        try {
            ContextWrapper contextWrapper = new ContextWrapper(mActivity);
            File directory = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(directory, getString(R.string.app_name) + "/" + subDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Displays the given bitmap in a plain image dialog. It is called from the header button with
     * the current mBitmap.
     */
    private void showImageDialog(Bitmap bitmap) {
        final CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setContentView(R.layout.dialog_show_image);

        ((ImageView) dialog.findViewById(R.id.d_show_image)).setImageBitmap(bitmap);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the shared SoundManager when this fragment is destroyed.
        SoundManager.pause();
    }
}
