/*
 * Builds the app's home screen: a two-column grid of learning categories and an auto-scrolling
 * banner carousel of puzzles fetched from the server, with a row of dots tracking the visible
 * banner. onCreateView runs a fixed order: it resolves the host activity and header, binds the
 * views and starts the carousel timer, fills the category grid, then requests the puzzle list. A
 * grid tap goes through navigateToModule, which packs StaticData arrays into a Bundle for the
 * target fragment, or opens the premium screen for locked categories. Settings and premium are
 * gated by showPinDialog, which runs a caller-supplied Action only after a random three-digit
 * number, shown as words, is typed back. The carousel scroll listener and the auto-scroll runnable
 * share currentIndex, dots and dotscount.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.activities.PuzzleActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.PuzzleDetails;
import com.garvovo.kidsallinone.english.model.PuzzleModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.Random;

public class HomeFragment extends Fragment {

    /**
     * Set in initialization() from getActivity(); every later method, including adapter binding
     * and the PIN callbacks, depends on it being a BaseFragmentActivity.
     */
    public BaseFragmentActivity mActivity;
    public View rootView;
    LinearLayout sliderDots;
    /**
     * Backing list for PuzzleListAdapter; it is cleared and refilled in place by getPuzzleDetails,
     * so the adapter and the auto-scroll runnable always read this same instance.
     */
    ArrayList<PuzzleDetails> puzzleList = new ArrayList<>();
    /**
     * One indicator per puzzle banner, in the same order as puzzleList, so index i in dots matches
     * adapter position i.
     */
    ArrayList<ImageView> dots = new ArrayList<>();
    /**
     * Stays 0 until addPagerIndicators runs, so the scroll listener ignores every position before
     * the first successful load.
     */
    int dotscount = 0;

    private RecyclerView mRecyclerView;
    private RecyclerView rvPuzzleList;

    // Handler to control the scrolling
    private Handler handler = new Handler();
    /**
     * Next carousel position. The auto-scroll runnable advances it and the scroll listener
     * overwrites it with the first visible item, so a manual swipe changes where the next tick
     * scrolls.
     */
    private int currentIndex = 0;

    /**
     * Callback run by showPinDialog after the correct number is entered; callers pass a lambda
     * that replaces the current fragment.
     */
    @FunctionalInterface
    public interface Action {
        void perform();
    }

    /**
     * The call order matters: initialization sets mActivity, which loadMenuList uses for its
     * layout manager, and getWidgetReference must bind the RecyclerViews and dot container before
     * loadMenuList and the getPuzzleDetails callback touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        initialization();
        getWidgetReference(rootView);
        loadMenuList();
        getPuzzleDetails();
        return rootView;
    }

    /**
     * Falls back to the name "Kids" when the stored user name is empty, then sets the header and
     * the side-menu button, which opens settings only behind the PIN dialog.
     */
    private void initialization() {

        mActivity = (BaseFragmentActivity) getActivity();

        String userName = mActivity.getMyApplication().getUserField(getString(R.string.sp_name)).isEmpty() ?
                "Kids" : mActivity.getMyApplication().getUserField(getString(R.string.sp_name));

        mActivity.setHeaderTitle(StaticData.getWelcomeMessage(mActivity), userName, R.drawable.icon_read_girls, null);
        mActivity.setHeaderImageBg(R.color.colorCat1, R.color.colorCat1);

        mActivity.setOptionButton(R.drawable.icon_sidemenu, v -> {
            showPinDialog(() -> {
                mActivity.replaceFragment(new SettingsFragment(), true);
            });
        });

        // Get the arguments passed to the fragment
        Bundle bundle = getArguments();
        // A position argument of -1 (or none) means no category was requested; otherwise the home
        // screen forwards straight to that module, and removing the key keeps a later onCreateView
        // on the same fragment from navigating again.
        if (bundle != null) {
            int position = bundle.getInt(getString(R.string.bundle_position), -1);
            if (position != -1) {
                navigateToModule(position);
                getArguments().remove(getString(R.string.bundle_position));
            }
        }
    }

    //----------------------Pin Start---------------------/
    private String convertDigitToWord(int digit) {
        // Indexes the array by the digit itself, so 7 gives "Seven"; anything outside 0 to 9
        // returns the text "Invalid digit" instead of throwing.
        String[] digitWords = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine"};

        if (digit >= 0 && digit <= 9) {
            return digitWords[digit];
        } else {
            return "Invalid digit";
        }
    }

    /**
     * Turns each decimal character into its digit value, so 472 becomes {4, 7, 2}; the array
     * length equals the number of characters in the number.
     */
    private int[] splitIntoDigits(int randomNumber) {
        String numberStr = Integer.toString(randomNumber);

        // Create an array to store the digits
        int[] pinDigit = new int[numberStr.length()];

        // Iterate over each character in the string and convert it to an integer
        for (int i = 0; i < numberStr.length(); i++) {
            pinDigit[i] = Character.getNumericValue(numberStr.charAt(i));
        }

        return pinDigit;
    }


    /**
     * Each call inflates a fresh dialog with its own random number and listeners, so nothing is
     * carried over between openings. The dialog closes itself only on a correct entry or the close
     * icon.
     */
    @SuppressLint("SetTextI18n")
    public void showPinDialog(Action action) {
        CustomDialog dialog = new CustomDialog(requireContext(), 0, true);
        dialog.setContentView(R.layout.dialog_pin);

        AppCompatImageView imgClose = dialog.findViewById(R.id.imgClose);
        AppCompatImageView imgClear = dialog.findViewById(R.id.imgClear);
        AppCompatTextView tvPin = dialog.findViewById(R.id.tvPin);
        AppCompatEditText editPin = dialog.findViewById(R.id.editPin);

        AppCompatTextView tvNo1 = dialog.findViewById(R.id.tvNo1);
        AppCompatTextView tvNo2 = dialog.findViewById(R.id.tvNo2);
        AppCompatTextView tvNo3 = dialog.findViewById(R.id.tvNo3);
        AppCompatTextView tvNo4 = dialog.findViewById(R.id.tvNo4);
        AppCompatTextView tvNo5 = dialog.findViewById(R.id.tvNo5);
        AppCompatTextView tvNo6 = dialog.findViewById(R.id.tvNo6);
        AppCompatTextView tvNo7 = dialog.findViewById(R.id.tvNo7);
        AppCompatTextView tvNo8 = dialog.findViewById(R.id.tvNo8);
        AppCompatTextView tvNo9 = dialog.findViewById(R.id.tvNo9);
        AppCompatTextView tvNo0 = dialog.findViewById(R.id.tvNo0);

        Random random = new Random();
        // nextInt(900) yields 0 to 899, so the number is always 100 to 999: exactly three digits
        // with a nonzero first digit, which is why pinDigits[0..2] can be read without a length
        // check.
        int dynamicNumber = random.nextInt(900) + 100; // Random number

        // Convert the dynamic number to an array of digits
        int[] pinDigits = splitIntoDigits(dynamicNumber);

        // Shows the number as words, for example 472 as "Four  Seven  Two", so the user must
        // convert words back to digits to pass.
        tvPin.setText(convertDigitToWord(pinDigits[0]) + "  "
                + convertDigitToWord(pinDigits[1]) + "  "
                + convertDigitToWord(pinDigits[2]));

        // Add TextWatcher to monitor changes
        editPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keypad tap replaces the text, which fires this method. At three characters the
            // text is either a match, which runs the action and closes the dialog, or it is wiped
            // so entry restarts; clearing fires this again with length 0, which does nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Check if the length of the text is 3
                if (s.length() == 3) {
                    // Check if the entered text matches the dynamic number
                    if (s.toString().equals(String.valueOf(dynamicNumber))) {
                        // The action runs before dismiss, so if the action throws, the dialog
                        // stays open and the failure surfaces wrapped in a RuntimeException.
                        try {
                            action.perform();
                            dialog.dismiss();
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        editPin.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Add listeners to each TextView
        tvNo0.setOnClickListener(v -> editPin.setText(String.format("%s0", editPin.getText().toString())));
        // Every key button appends its digit by rewriting the whole text, for example "4" plus a
        // tap on 7 gives "47"; the TextWatcher above does the checking.
        tvNo1.setOnClickListener(v -> editPin.setText(String.format("%s1", editPin.getText().toString())));
        tvNo2.setOnClickListener(v -> editPin.setText(String.format("%s2", editPin.getText().toString())));
        tvNo3.setOnClickListener(v -> editPin.setText(String.format("%s3", editPin.getText().toString())));
        tvNo4.setOnClickListener(v -> editPin.setText(String.format("%s4", editPin.getText().toString())));
        tvNo5.setOnClickListener(v -> editPin.setText(String.format("%s5", editPin.getText().toString())));
        tvNo6.setOnClickListener(v -> editPin.setText(String.format("%s6", editPin.getText().toString())));
        tvNo7.setOnClickListener(v -> editPin.setText(String.format("%s7", editPin.getText().toString())));
        tvNo8.setOnClickListener(v -> editPin.setText(String.format("%s8", editPin.getText().toString())));
        tvNo9.setOnClickListener(v -> editPin.setText(String.format("%s9", editPin.getText().toString())));

        // Clear the last character on clear icon click
        imgClear.setOnClickListener(v -> {
            // Deletes only the last character, so "47" becomes "4"; on an empty field the click
            // does nothing.
            String currentText = editPin.getText().toString();
            if (currentText.length() > 0) {
                String newText = currentText.substring(0, currentText.length() - 1); // Remove the last character
                editPin.setText(newText); // Update the EditText
                editPin.setSelection(newText.length()); // Move the cursor to the end
            }
        });

        // Closing without a match never runs the action, so the guarded screen stays closed.
        imgClose.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        // Uses CustomDialog's own showDialog method rather than the standard show to display it.
        dialog.showDialog();
    }
    //----------------------Pin End---------------------/


    private void getWidgetReference(View v) {
        // Both RecyclerViews and the dot container come from the fragment layout; these references
        // are reused by loadMenuList, the scroll listener and the network callback.
        mRecyclerView = v.findViewById(R.id.f_home_recyclerview);
        rvPuzzleList = v.findViewById(R.id.rvPuzzleList);
        sliderDots = v.findViewById(R.id.slider_dots);

        // Attach a SnapHelper to center the items when scrolled
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // The snap helper settles the carousel with one banner centred after a fling or swipe, so
        // findFirstVisibleItemPosition below points at the banner being shown.
        snapHelper.attachToRecyclerView(rvPuzzleList);

        // Set up a ScrollListener to track scrolling
        rvPuzzleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps the dot row in sync with the carousel on every scroll event, from the user or
            // from the auto-scroll runnable.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get the current scroll position
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvPuzzleList.getLayoutManager();
                // The cast assumes the carousel uses a LinearLayoutManager; the null check skips
                // updates until one is attached.
                if (layoutManager != null) {
                    // With 4 banners and the third one snapped in place, this returns 2, so dot 2
                    // is highlighted and currentIndex becomes 2.
                    int visibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Prevent index out-of-bounds exceptions
                    if (visibleItemPosition >= 0 && visibleItemPosition < dotscount) {
                        // Positions at or past dotscount are ignored, which also covers the time
                        // before any banners load, when dotscount is 0.
                        currentIndex = visibleItemPosition;

                        // Check if `dots` is initialized and has elements
                        if (!dots.isEmpty()) {
                            // Reset all dots to default
                            for (int i = 0; i < dotscount; i++) {
                                // Resets all dots first so only one dot is ever selected, whatever
                                // was highlighted before.
                                dots.get(i).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_default_pager_dot));
                            }
                            // Highlight the current dot
                            dots.get(visibleItemPosition).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_selected_pager_dot));
                        }
                    }
                }
            }
        });

        // Auto-scroll setup
        startAutoScroll();
    }

    /**
     * Two columns; the item count and contents come straight from StaticData arrays, so the grid
     * is fixed for the life of the screen.
     */
    private void loadMenuList() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // letting it skip relayout of itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new MenuListAdapter());
    }

    /**
     * position must be a valid index into StaticData.category, category_bg_color and
     * category_gif_icon, because all three are read before the branch is chosen; title, colour and
     * gif icon go into the bundle for every target.
     */
    public void navigateToModule(int position) {
        SpeechFragment f_speech = new SpeechFragment();
        Bundle bundle = new Bundle();
        // Called from initialization with a bundle argument and from a grid tap with the adapter
        // position, so both paths share the same position numbering.
        bundle.putInt(getString(R.string.bundle_title), StaticData.category[position]);
        bundle.putInt(getString(R.string.bundle_color), StaticData.category_bg_color[position]);
        bundle.putInt(getString(R.string.bundle_gif_icon), StaticData.category_gif_icon[position]);

        // commit() writes the module name synchronously before the next fragment is shown, so that
        // fragment can read it from preferences straight away.
        mActivity.mEditor.putString(getString(R.string.sp_module_name), getString(StaticData.category[position]));
        mActivity.mEditor.commit();

        // Positions 0, 1 and 4 to 10 open SpeechFragment with a names array and an icons array; 2
        // and 3 open GridFragment; 11 to 15 open dedicated fragments; 16 upward need a purchase.
        if (position == 0) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.animals);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.animal_icons);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 1) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.birds);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.birds_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 2) {
            // Numbers need more arrays than other grids: the shown names, full number names and
            // values, spoken forms, icons and sound clips, all under separate bundle keys.
            GridFragment f_other = new GridFragment();
            bundle.putInt(getString(R.string.bundle_header_icon), R.drawable.gif_header_drawing);
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.numbers);
            bundle.putIntArray(getString(R.string.bundle_all_number_name), StaticData.all_speech_numbers);
            bundle.putIntArray(getString(R.string.bundle_all_number), StaticData.all_numbers);
            bundle.putIntArray(getString(R.string.bundle_name_speech), StaticData.speech_numbers);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.number_icons);
            bundle.putIntArray(getString(R.string.bundle_sound), StaticData.number_sound);
            f_other.setArguments(bundle);
            mActivity.replaceFragment(f_other, true);
        } else if (position == 3) {
            GridFragment f_other = new GridFragment();
            bundle.putInt(getString(R.string.bundle_header_icon), R.drawable.gif_header_drawing);
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.eng_alphabets);
            bundle.putIntArray(getString(R.string.bundle_name_speech), StaticData.speech_alphabets);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.alphabets_icons);
            bundle.putIntArray(getString(R.string.bundle_sound), StaticData.eng_alphabet_sound);
            f_other.setArguments(bundle);
            mActivity.replaceFragment(f_other, true);
        } else if (position == 4) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.fruits);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.fruits_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 5) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.vegetables);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.vegetables_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 6) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.colors);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.colors_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 7) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.flower);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.flowers_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 8) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.body_parts);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.body_part_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 9) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.shapes);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.shape_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 10) {
            bundle.putIntArray(getString(R.string.bundle_name), StaticData.vehicles);
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.vehicle_icon);
            f_speech.setArguments(bundle);
            mActivity.replaceFragment(f_speech, true);
        } else if (position == 11) {
            // Maths, puzzle and compass get only the shared title, colour and gif icon entries.
            MathsFragment mathsFragment = new MathsFragment();
            mathsFragment.setArguments(bundle);
            mActivity.replaceFragment(mathsFragment, true);
        } else if (position == 12) {
            DrawingFragment drawing = new DrawingFragment();
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.drawing_icon);
            drawing.setArguments(bundle);
            mActivity.replaceFragment(drawing, true);
        } else if (position == 13) {
            MonthFragment month = new MonthFragment();
            bundle.putIntArray(getString(R.string.bundle_icons), StaticData.alphabets_icons);
            month.setArguments(bundle);
            mActivity.replaceFragment(month, true);
        }else if (position == 14) {
            // Both fragments here take only the common bundle, with no arrays.
            PuzzleFragment puzzle = new PuzzleFragment();
            puzzle.setArguments(bundle);
            mActivity.replaceFragment(puzzle, true);
        }else if (position == 15) {
            CompassFragment compass = new CompassFragment();
            compass.setArguments(bundle);
            mActivity.replaceFragment(compass, true);
        } else if (position == 16) {
            // Positions 16 and above match the items showing a premium badge in MenuListAdapter;
            // without a purchase the user is sent to the premium screen, itself behind the PIN.
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.countries);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.country_icon);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 17) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.sports);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.sport_icon);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 18) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.reptile_insect);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.reptile_insect_icons);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 19) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.my_home);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.my_home_icons);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 20) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.festival);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.festival_icons);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 21) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.occupation);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.occupation_icon);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 22) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.dryfruit);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.dryfruits_icon);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else if (position == 23) {
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.stationerys);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.school_stationerie_icon);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        } else {
            // The final else catches every position past 23 and opens the seasons list, so any
            // grid item added after it would also land here unless a new branch is added first.
            if (mActivity.getMyApplication().isPurchased()) {
                bundle.putIntArray(getString(R.string.bundle_name), StaticData.seasons);
                bundle.putIntArray(getString(R.string.bundle_icons), StaticData.season_icons);
                f_speech.setArguments(bundle);
                mActivity.replaceFragment(f_speech, true);
            } else {
                openPremiumScreen();
            }
        }
    }

    /**
     * The premium screen is shown only after the PIN dialog succeeds, the same gate as settings.
     */
    private void openPremiumScreen() {
        showPinDialog(() -> {
            mActivity.replaceFragment(new PremiumFragment(), true);
        });
    }

    /**
     * Binds each category cell from parallel StaticData arrays indexed by position: icon, name and
     * background arrays must each be at least as long as category, which sets the item count.
     */
    public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MyViewHolder> {

        private MenuListAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_menu, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The name is set from an int resource, matching category holding string resource ids,
            // the same values navigateToModule passes to getString.
            holder.mImageView.setImageResource(StaticData.category_icon[position]);
            holder.mTextViewName.setText(StaticData.category[position]);
            holder.mViewBG.setBackgroundResource(StaticData.category_bg[position]);
            // Items below 16 are free and never show the premium badge; from 16 on the badge shows
            // only while nothing is purchased, matching the gate in navigateToModule.
            if (position < 16) {
                holder.mImageViewPremium.setVisibility(View.GONE);
            } else {
                holder.mImageViewPremium.setVisibility(mActivity.getMyApplication().isPurchased() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // category alone decides the grid size; the other arrays are read at the same index in
            // onBindViewHolder.
            return StaticData.category.length;
        }

        /**
         * The whole cell is the click target; it forwards the holder's current adapter position to
         * navigateToModule.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mImageView, mImageViewPremium;
            TextView mTextViewName;
            View mViewBG;

            private MyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mImageView = itemView.findViewById(R.id.r_menu_iv_icon);
                mImageViewPremium = itemView.findViewById(R.id.r_menu_iv_premium);
                mTextViewName = itemView.findViewById(R.id.r_menu_tv_name);
                mViewBG = itemView.findViewById(R.id.r_menu_v_bg);
            }

            @Override
            public void onClick(View view) {
                // The absolute adapter position is the same index the cell was bound with, so the
                // tap opens the category that cell shows.
                navigateToModule(getAbsoluteAdapterPosition());
            }
        }
    }

    /**
     * Runs each time the home screen returns to the foreground, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The token check is made only when check_Internet reports a connection.
        if (mActivity.check_Internet(false))
            mActivity.checkTokenExpired();
    }


    /**
     * Fetches the banner list asynchronously; the views it updates must already be bound, which
     * onCreateView ensures by calling getWidgetReference first.
     */
    public void getPuzzleDetails() {
        // The full endpoint is StaticData.API_URL followed by a fixed path with a fixed id.
        String url = StaticData.API_URL + "super-admin/puzzle/app/6731e5fe6cd0a246ae344bbb";
        ApiManager.apiCall(RetrofitClient.apiService().getPuzzleDetails(url), new APICallBack<PuzzleModel>() {
            @Override
            public void onSuccess(PuzzleModel puzzleModel) {
                // Any other response code is ignored, leaving the carousel as it was.
                if (puzzleModel.getCode() == 200) {
                    try {
                        ArrayList<PuzzleDetails> list = puzzleModel.getPayload().getData();

                        // Only a nonempty list replaces the carousel; addPagerIndicators later
                        // relies on this to read dots.get(0).
                        if (!list.isEmpty()) {
                            // Everything tied to the old list is reset before refilling, so
                            // calling this twice leaves one dot per banner rather than a doubled
                            // row, and auto-scroll restarts from the first banner.
                            puzzleList.clear();
                            dots.clear();
                            currentIndex = 0;
                            sliderDots.removeAllViews();

                            puzzleList.addAll(list);
                            rvPuzzleList.setVisibility(View.VISIBLE);
                            sliderDots.setVisibility(View.VISIBLE);

                            PuzzleListAdapter puzzleTopicAdapter = new PuzzleListAdapter();
                            rvPuzzleList.setAdapter(puzzleTopicAdapter);
                            addPagerIndicators();
                        } else {
                            // An empty list hides only the carousel; the dot row keeps its
                            // previous visibility and contents.
                            rvPuzzleList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A missing payload or list, or an error while building the dots, lands
                        // here and is only printed; the screen stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // requireContext throws when the fragment is detached, so the toast is shown only
                // while the fragment is still added.
                if (isAdded() && mActivity != null) {
                    Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }

    /**
     * Must run after puzzleList is filled, since it takes dotscount from the list size and builds
     * exactly that many dots.
     */
    private void addPagerIndicators() {
        // Setting dotscount here is what enables the scroll listener; with 5 banners it accepts
        // positions 0 to 4.
        dotscount = puzzleList.size();
        for (int i = 0; i < dotscount; i++) {
            // Initialize the dot (ImageView)
            ImageView dot = new ImageView(requireContext());
            dot.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_default_pager_dot));

            // Set layout parameters for the dots
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes pixels, so each dot gets 8 px on the left and right, 16 px between
            // neighbours, whatever the screen density.
            params.setMargins(8, 0, 8, 0); // Add margin between dots

            // Dots are added in list order, so dot i sits under banner i, and the first one is
            // then marked as selected to match the carousel's starting position.
            sliderDots.addView(dot, params);

            // Store the dot in a list for future reference
            dots.add(dot);
        }

        // Highlight the first dot initially
        dots.get(0).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_selected_pager_dot));
    }


    /**
     * Shows one banner image per puzzle and routes taps by the link's prefix; it reads puzzleList
     * directly, so its contents follow the list.
     */
    public class PuzzleListAdapter extends RecyclerView.Adapter<PuzzleListAdapter.MyViewHolder> {

        private PuzzleListAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Glide loads the banner URL asynchronously, showing the placeholder drawable until
            // the image arrives, and scales it to fit within the view.
            Glide.with(requireContext())
                    .load(puzzleList.get(position).getBanner())
                    .fitCenter()
                    .placeholder(R.drawable.bg_place_holder)
                    .into(holder.imgPuzzle);
        }

        @Override
        public int getItemCount() {
            // Follows the live size of puzzleList, which is only replaced before a new adapter is
            // set.
            return puzzleList.size();
        }


        /**
         * The lint suppression has no effect on the code in this holder, which never calls
         * notifyDataSetChanged.
         */
        @SuppressLint("NotifyDataSetChanged")
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imgPuzzle;

            /**
             * The whole item is clickable, not just the image.
             */
            private MyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                imgPuzzle = itemView.findViewById(R.id.imgPuzzle);
            }

            @Override
            public void onClick(View v) {
                // Three routes by link: links starting with StaticData.PUZZLE_URL open inside
                // PuzzleActivity, Play Store links target the Play Store app, and anything else
                // goes to whatever app handles the URL.
                String url = puzzleList.get(getAbsoluteAdapterPosition()).getLink();

                if (!url.startsWith(StaticData.PUZZLE_URL)) {
                    if (url.startsWith("https://play.google.com/")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        // Pinning the package makes the link open in the Play Store app rather
                        // than in a browser or an app chooser.
                        intent.setPackage("com.android.vending"); // Specify Play Store package

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // When the Play Store app is missing, the same intent is sent again
                            // without a package so any app that handles the link can open it.
                            intent.setPackage(null); // Try no package fallback
                            startActivity(intent);
                        }
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                } else {
                    // The in-app viewer receives the puzzle title and the same link under the
                    // title and url extra keys.
                    Intent i = new Intent(requireContext(), PuzzleActivity.class);
                    i.putExtra(getString(R.string.bundle_title), puzzleList.get(getAbsoluteAdapterPosition()).getTitle());
                    i.putExtra(getString(R.string.bundle_url), puzzleList.get(getAbsoluteAdapterPosition()).getLink());
                    startActivity(i);
                }
            }


        }
    }

    // Auto-scroll logic
    private void startAutoScroll() {
        // Every 5000 ms the banner advances one position. With 3 banners the scroll targets run 0,
        // 1, 2, then the index resets and scrolls to 0, holding 0 for two ticks. The runnable
        // reposts itself until the view is destroyed.
        handler.postDelayed(new Runnable() {
            // Checks currentIndex against the live list size each tick, so a list that shrinks or
            // grows between ticks is handled by the reset branch.
            @Override
            public void run() {
                // Scroll to the next item
                if (currentIndex < puzzleList.size()) {
                    // Scrolls to the current value, then increments it for the next tick; a
                    // position of 0 still scrolls when the list is empty, since 0 < 0 fails and
                    // the reset branch runs instead.
                    rvPuzzleList.smoothScrollToPosition(currentIndex++);
                } else {
                    // Reached when currentIndex has passed the last banner, for example 3 with 3
                    // banners, so it wraps back to the first banner.
                    currentIndex = 0; // Restart scrolling
                    rvPuzzleList.smoothScrollToPosition(currentIndex);
                }

                // Re-run after 5 seconds
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    /**
     * Pending scroll ticks are removed with the view, so the next onCreateView starts the only
     * ones.
     */
    @Override
    public void onDestroyView() {
        // removeCallbacksAndMessages(null) drops everything queued on this handler; the carousel
        // runnable is the only thing this fragment posts to it.
        super.onDestroyView();
        // Stop the auto-scroll when the view is destroyed
        handler.removeCallbacksAndMessages(null);
    }
}
