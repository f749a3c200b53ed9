/*
 * Edits the user's profile. Fields are filled from the application's stored user values, and the
 * save button validates them and posts them, with an optional cropped photo, to the profile API.
 * The edit icon opens a camera-or-gallery dialog. Each path first points mStringProfile at a new
 * .png under the app's external pictures folder, which UCrop uses as its output file and Glide as
 * its image source. onActivityResult keeps the crop output in resultUri, which updateProfile
 * copies to a cache file for the multipart upload.
 */
package com.garvovo.kidsallinone.english.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.ProfileDetails;
import com.garvovo.kidsallinone.english.model.UserModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.yalantis.ucrop.UCrop;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1001;
    public View rootView;
    public BaseFragmentActivity mActivity;
    private AppCompatImageView mCircleImageProfile;
    private ImageView mImageViewEdit;
    private EditText mEditTextName, mEditTextEmail, mEditTextMobile, mEditTextCity, mEditTextCountry;
    /**
     * All start empty. mStringProfile holds either the stored photo URL or the local path of a
     * capture or crop in progress.
     */
    private String mStringName = "", mStringEmail = "", mStringMobile = "", mStringCity = "", mStringCountry = "",
            mStringProfile = "";

    private AppCompatButton mTextViewSave;
    private ProgressBar circularProgress;

    private DatabaseReference mDatabase;
    private StorageReference mStorageReference;

    /**
     * Launchers are registered in field initializers because registerForActivityResult must be
     * called before the fragment is started. A null uri means the picker was dismissed, and
     * nothing happens.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri != null) {
            openCrop(uri); // my crop method
        }
    });

    /**
     * The camera returns no image data here. The photo is found through mStringProfile, which is
     * set just before launch, and a RESULT_OK with no file at that path shows a failure toast.
     */
    private final ActivityResultLauncher<Intent> requestResultCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    File imageFile = new File(mStringProfile);  // The file the camera wrote the photo to

                    if (imageFile.exists()) {
                        // This file Uri is the crop source, and openCrop also uses mStringProfile
                        // as the destination, so for camera photos the crop overwrites the
                        // captured file.
                        Uri imageUri = Uri.fromFile(imageFile);

                        openCrop(imageUri);
                    } else {
                        Toast.makeText(requireContext(), "Failed to capture photo", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // initialization sets mActivity before setData uses it. getWidgetReference must come
        // before registerOnClick and setData, which touch the views.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        setData();

        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mStorageReference = FirebaseStorage.getInstance().getReference();

        mActivity.setHeaderTitle("", R.string.lbl_profile, R.drawable.icon_read_girls, null);
        mActivity.setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);

        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackButtonClick();
        });
    }

    private void getWidgetReference(View rootView) {
        mCircleImageProfile = rootView.findViewById(R.id.f_profile_us_iv_profile);
        mImageViewEdit = rootView.findViewById(R.id.f_profile_us_iv_edit);
        mEditTextName = rootView.findViewById(R.id.f_profile_et_name);
        mEditTextEmail = rootView.findViewById(R.id.f_profile_et_email);
        mEditTextMobile = rootView.findViewById(R.id.f_profile_et_mobile);
        mEditTextCity = rootView.findViewById(R.id.f_profile_et_city);
        mEditTextCountry = rootView.findViewById(R.id.f_profile_et_country);

        mTextViewSave = rootView.findViewById(R.id.f_profile_tv_save);
        circularProgress = rootView.findViewById(R.id.circular_progress);
    }

    private void registerOnClick() {
        mTextViewSave.setOnClickListener(this);
        mImageViewEdit.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(@NotNull View v) {
        // The fields are read on every click, including the edit icon. updateProfile later reads
        // the EditTexts again rather than these strings.
        mStringName = mEditTextName.getText().toString().trim();
        mStringEmail = mEditTextEmail.getText().toString().trim();
        mStringMobile = mEditTextMobile.getText().toString().trim();
        mStringCity = mEditTextCity.getText().toString().trim();
        mStringCountry = mEditTextCountry.getText().toString().trim();

        if (v == mTextViewSave) {
            // Checks run left to right and stop at the first failure: name not blank, email valid,
            // country not blank, then city not blank. The mobile field is not checked.
            if (mActivity.showAlert().validateBlankField(mEditTextName) && mActivity.showAlert().checkValidEmail(mEditTextEmail)
                    && mActivity.showAlert().validateBlankField(mEditTextCountry) && mActivity.showAlert().validateBlankField(mEditTextCity)) {

                try {
                    updateProfile();
                } catch (Exception e) {
                    // Failures while building the request, such as a cropped file that cannot be
                    // read, leave the click handler as unchecked exceptions.
                    throw new RuntimeException(e);
                }
            }
        } else if (v == mImageViewEdit) {
            showImagePickerDialog();
        }
    }

    private void setData() {

        mStringName = mActivity.getMyApplication().getUserField(getString(R.string.sp_name));
        mStringMobile = mActivity.getMyApplication().getUserField(getString(R.string.sp_mobile));
        mStringEmail = mActivity.getMyApplication().getUserField(getString(R.string.sp_email));
        mStringCity = mActivity.getMyApplication().getUserField(getString(R.string.sp_city));
        mStringCountry = mActivity.getMyApplication().getUserField(getString(R.string.sp_country));
        mStringProfile = mActivity.getMyApplication().getUserField(getString(R.string.sp_photo));

        mEditTextName.setText(mStringName);
        mEditTextMobile.setText(mStringMobile);
        mEditTextEmail.setText(mStringEmail);
        mEditTextCity.setText(mStringCity);
        mEditTextCountry.setText(mStringCountry);

        // Without a stored photo, the image view keeps whatever the layout gives it.
        if (!mStringProfile.isEmpty()) {
            setProfileImage();
        }
    }

    private void setProfileImage() {
        // mStringProfile may be a remote URL (stored photo) or a local file path (after a crop).
        // Glide loads either one, shows the placeholder until it is ready, and crops the result to
        // a circle.
        Glide.with(mActivity).load(mStringProfile).fitCenter().placeholder(R.drawable.bg_place_holder).transform(new CircleCrop()).into(mCircleImageProfile);
    }

    private void openCrop(Uri contentUri) {
        UCrop.Options options = new UCrop.Options();
        // The crop is fixed at 1:1 with free-style cropping off, so the output is always square.
        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.colorCat13));
        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.colorCat13));
        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorCat13));
        options.setFreeStyleCropEnabled(false);
        options.withAspectRatio(1, 1);
        // The destination is the file at mStringProfile, set by the camera or gallery handler just
        // before this runs. UCrop is started from the host activity.
        UCrop.of(contentUri, Uri.fromFile(new File(mStringProfile))).withOptions(options).start(mActivity);
    }

    private void showImagePickerDialog() {
        CustomDialog dialog = new CustomDialog(mActivity, 0, true);
        dialog.setContentView(R.layout.dialog_pic_image);
        TextView captureImage = dialog.findViewById(R.id.d_pic_image_textview_camera);
        TextView galleryImage = dialog.findViewById(R.id.d_pic_image_textview_gallery);
        TextView cancelImage = dialog.findViewById(R.id.d_pic_image_textview_cancel);

        captureImage.setOnClickListener(v -> {
            if (!isAdded()) return; // Avoid crash if fragment is detached

            RxPermissions rxPermissions = new RxPermissions(mActivity);

            // The permission request is asynchronous, and the dialog is cancelled right after
            // subscribing, before the answer arrives.
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {

                            //region: new camera capture image code
                            try {
                                // Create file to store the image
                                mStringProfile = getImageDirectory(getString(R.string.folder_photos)) + "/" + System.currentTimeMillis() + ".png";
                                File imageFile = new File(mStringProfile);

                                // Get URI using FileProvider
                                Uri imageUri = FileProvider.getUriForFile(
                                        requireContext(),
                                        requireActivity().getPackageName() + ".provider",
                                        imageFile
                                );

                                // Launch camera intent
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT tells the camera to save the full image at that
                                // Uri, which requestResultCamera then reads back through
                                // mStringProfile.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                requestResultCamera.launch(intent);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            //endregion

                        } else {
                            Toast.makeText(mActivity, getString(R.string.validation_permission), Toast.LENGTH_SHORT).show();
                        }
                    });

            dialog.cancel();
        });

        galleryImage.setOnClickListener(v -> {
            if (!isAdded()) return; // Avoid crash if fragment is detached

            // For a gallery pick, the chosen image is only the crop source; this new path becomes
            // the crop destination in openCrop.
            mStringProfile = getImageDirectory(getString(R.string.folder_photos)) + "/" + System.currentTimeMillis() + ".png";

            pickMedia.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            dialog.cancel();
        });

        cancelImage.setOnClickListener(v -> dialog.cancel());

        dialog.showDialog();
    }

    /**
     * Null until a crop succeeds; updateProfile adds a photo part only when this is set.
     */
    private Uri resultUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput gives the destination passed to UCrop.of, which is the file at
            // mStringProfile. So setProfileImage shows the cropped image from that same path.
            resultUri = UCrop.getOutput(data);

            setProfileImage();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            //noinspection ConstantConditions
            Toast.makeText(mActivity, cropError.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads resultUri to Storage under mImageId and requests the download URL only after a
     * successful upload. On completion, it writes the URL to users/<mImageId>/photo and to the
     * stored sp_photo value. A failed upload rethrows its exception inside continueWithTask, so
     * the completion listener sees a failed task and shows its message.
     */
    private void updateImages(String mImageId, Uri resultUri) {
        stopAnimation();
        mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);
        mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);
        StorageReference fileReference = mStorageReference.child(mImageId);
        fileReference.putFile(resultUri).continueWithTask(task -> {
            if (!task.isSuccessful()) {
                throw Objects.requireNonNull(task.getException());
            }
            return fileReference.getDownloadUrl();
        }).addOnCompleteListener(task -> {

            try {
                stopAnimation();
                mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    mDatabase.child("users").child(mImageId).child("photo").setValue(downloadUri.toString()); //Upload Image Url to realtime database
                    mActivity.mEditor.putString(getString(R.string.sp_photo), downloadUri.toString());
                    mActivity.mEditor.commit();
                    Toast.makeText(mActivity, getString(R.string.alt_msg_profile_picture), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds <app external Pictures dir>/<app_name>/<directory> and creates any missing folders;
     * the result of mkdirs is ignored. If anything throws, the error is logged and an empty string
     * is returned.
     */
    private String getImageDirectory(String directory) {
        String folderPath = "";
        try {
            ContextWrapper cw = new ContextWrapper(mActivity);
            File imageDirectory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File mediaStorageDir = new File(imageDirectory, getString(R.string.app_name) + "/" + directory);

            if (!mediaStorageDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                mediaStorageDir.mkdirs();
            }
            folderPath = mediaStorageDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return folderPath;
    }

    private void startAnimation() {
        mActivity.showAlert().startAnimation(mTextViewSave, circularProgress);
    }

    private void stopAnimation() {
        mActivity.showAlert().stopAnimation(mTextViewSave, circularProgress);
    }


    /**
     * Starts the button animation and then sends one multipart request. Every callback branch
     * stops the animation and restores the save button background.
     */
    public void updateProfile() throws Exception {
        startAnimation();

        MultipartBody.Part userImage = null;

        if (resultUri != null) {
            File file = createFileFromUri(requireContext(), resultUri);
            // The photo part is sent under the form field "photo", using the cache copy's file
            // name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            userImage = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        }

        //region: Prepare request body fields
        RequestBody contact = RequestBody.create(MediaType.parse("text/plain"), mEditTextMobile.getText().toString());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), mEditTextName.getText().toString());
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), mEditTextEmail.getText().toString());
        RequestBody city = RequestBody.create(MediaType.parse("text/plain"), mEditTextCity.getText().toString());
        RequestBody country = RequestBody.create(MediaType.parse("text/plain"), mEditTextCountry.getText().toString());
        RequestBody appName = RequestBody.create(MediaType.parse("text/plain"), StaticData.APP_NAME);
        //endregion

        ApiManager.apiCall(RetrofitClient.apiService().updateProfile(mActivity.getDeviceToken(), userImage, contact, name, city, country, email, appName), new APICallBack<UserModel>() {
            @Override
            public void onSuccess(UserModel response) {
                // Only code 200 counts as success. Any other code just stops the animation and
                // leaves the screen open, with no message.
                if (response.getCode() == 200) {
                    try {
                        stopAnimation();
                        mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);

                        // The values stored are the ones the server returns, not the typed ones,
                        // so sp_photo becomes whatever photo URL the server reports.
                        ProfileDetails details = response.getPayload().getData().getProfileDetails();

                        mActivity.mEditor.putString(getString(R.string.sp_name), details.getName());
                        mActivity.mEditor.putString(getString(R.string.sp_mobile), details.getMobile());
                        mActivity.mEditor.putString(getString(R.string.sp_email), details.getEmail());
                        mActivity.mEditor.putString(getString(R.string.sp_city), details.getCity());
                        mActivity.mEditor.putString(getString(R.string.sp_country), details.getCountry());
                        mActivity.mEditor.putString(getString(R.string.sp_photo), details.getPhoto());

                        // commit writes synchronously, so the values are stored before
                        // onBackButtonClick leaves this screen.
                        mActivity.mEditor.commit();

                        mActivity.onBackButtonClick();

                        Toast.makeText(mActivity, getString(R.string.alt_msg_profile_update), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any error while storing, such as a null payload, is only logged; the
                        // animation has already stopped.
                        e.printStackTrace();
                    }
                } else {
                    stopAnimation();
                    mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                stopAnimation();
                mTextViewSave.setBackgroundResource(R.drawable.button_settings_selector);
                // The failure message goes to initTokenExpired and is then shown as a toast.
                mActivity.initTokenExpired(t.getMessage());
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Copies the content behind uri into the cache directory under its display or path name,
     * replacing any file with that name, and returns that copy for the multipart body. For
     * example, a 2500-byte source is read in chunks of up to 1024 bytes (1024, 1024, 452) until
     * read returns -1.
     */
    private static File createFileFromUri(Context context, Uri uri) throws Exception {
        // Open an InputStream for the URI
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new Exception("Unable to open input stream for URI: " + uri.toString());
        }

        // Generate a valid file name
        String fileName = getFileName(context, uri);
        File tempFile = new File(context.getCacheDir(), fileName);  // Save in cache directory

        // Write input stream data into the file
        try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            // The input stream is closed in finally whether or not the copy succeeds; the output
            // stream is closed by try-with-resources.
            inputStream.close();
        }

        return tempFile;
    }

    private static String getFileName(Context context, Uri uri) {
        String result;

        // If URI is a content provider, query the content resolver
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    } else {
                        // If no display name is available, use a fallback name
                        result = "temp_file";
                    }
                } else {
                    result = "temp_file";
                }
            }
        } else {
            // Otherwise use the file's name from the URI path
            result = new File(uri.getPath()).getName();
        }

        return result;
    }
}
