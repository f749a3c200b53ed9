package com.garvovo.kidsallinone.english.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.puzzle.adapter.PuzzleAdapter;
import com.garvovo.kidsallinone.english.puzzle.imagepuzzle.Puzzle;
import com.garvovo.kidsallinone.english.puzzle.models.Pieces;
import com.garvovo.kidsallinone.english.puzzle.models.PuzzlePiece;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/*
* This class is used to perform puzzle operations with fixed images.
* It will shuffles picies of images and allows user to drag puzzle pieces and fixed it to the correct sequence.*/
public class PuzzleImageFixedFragment extends Fragment {

    public BaseFragmentActivity mActivity;
    public View rootView;

    private FrameLayout mFrameLayoutContent;
    private RelativeLayout mRelativeLayoutContent;
    private RecyclerView mRecyclerViewPuzzle;
    private ImageView mImageViewCommon;

    /**
     * mIntCountGrid is the running index into mArrayListPieces. It must be 0 when buildBoard
     * starts, which then reads indices 0 to 8.
     */
    private int mIntCountGrid = 0, heightFinal, widthFinal;

    private boolean widthCheck = true;

    private ArrayList<PuzzlePiece> mArrayListPieces = new ArrayList<>();

    private final List<Pieces> mListPiecesModel = new ArrayList<>();
    private final HashMap<String, Pieces> mHashMapPiecesModel = new HashMap<>();
    private PuzzleAdapter mPuzzleAdapter;
    private Puzzle mPuzzle;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_puzzle_image_fixed, container, false);
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        setPuzzleListAdapter();
        return rootView;
    }

    /*Reads arguments, passes values to header and sets the waiting gif.*/
    private void initialization() {

        mActivity = (BaseFragmentActivity) getActivity();

        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        int intIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        // Tapping the header icon shows the reference image.
        mActivity.setHeaderTitle("", intTitle, intIcon, v -> showImageDialog());
        mActivity.setHeaderImageBg(intColor, intColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackPressed());
        mActivity.setGifImage(R.drawable.gif_puzzle_wait);
    }

    /*Get instance of all declared widgets*/
    private void getWidgetReference(View view) {
        mImageViewCommon = view.findViewById(R.id.f_puzzle_image_iv_frame_image);
        mFrameLayoutContent = view.findViewById(R.id.f_puzzle_image_fl_content);
        mRelativeLayoutContent = view.findViewById(R.id.f_puzzle_image_rl_relativeLayout);
        mRecyclerViewPuzzle = view.findViewById(R.id.f_puzzle_image_rcv);

        // Containers get a null tile, so view == imageView never holds for them. A drop on a
        // container only restores the dragged piece.
        mFrameLayoutContent.setOnDragListener(new MyDragListener(null));
        mRelativeLayoutContent.setOnDragListener(new MyDragListener(null));
        mRecyclerViewPuzzle.setOnDragListener(new MyDragListener(null));

        mRecyclerViewPuzzle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPuzzle = new Puzzle();
        mArrayListPieces.clear();//Clear all array list values of Puzzle
    }

    /*Once the layout is measured, creates the puzzle pieces and adds them to the board.*/
    private void registerOnClick() {

        // View sizes are 0 until layout, so the pieces are cut from the first measured size of the
        // frame. The listener keeps firing on later layouts, and widthCheck stops it from
        // rebuilding.
        mFrameLayoutContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (widthCheck) {
                widthCheck = false;
                widthFinal = mFrameLayoutContent.getWidth();
                heightFinal = mFrameLayoutContent.getHeight();

                dialog = new ProgressDialog(mActivity);
                dialog.setMessage(getString(R.string.lbl_please_wait));
                dialog.show();

                new Thread() {
                    public void run() {
                        try {
                            sleep(500);
                            // The worker thread only waits 500 ms. Piece creation touches views,
                            // so it runs back on the UI thread.
                            mActivity.runOnUiThread(() -> {

                                // A 3 by 3 grid gives exactly the 9 pieces that buildBoard
                                // indexes.
                                mArrayListPieces = mPuzzle.createPuzzlePieces(mActivity, null, widthFinal, heightFinal, mImageViewCommon, "/puzzles/", 3, 3);
                                buildBoard();

                                mPuzzleAdapter.notifyDataSetChanged();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();


            }
        });
    }

    /*Show selected image on dialog*/
    private void showImageDialog() {
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setContentView(R.layout.dialog_show_image);

        ImageView dShowImage = dialog.findViewById(R.id.d_show_image);//Gets instance of ImageView
        dShowImage.setImageResource(R.drawable.default_image);
        dialog.show();
    }

    //Adjust pieces to its correspond view
    private void buildBoard() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {

                PuzzlePiece piece = mArrayListPieces.get(mIntCountGrid);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                // The margin moves the tile's top-left corner so its center lands on the anchor.
                // For example, anchor (150, 100) and center (50, 50) give margins (100, 50).
                int x = piece.getAnchorPoint().x - piece.getCenterPoint().x;
                int y = piece.getAnchorPoint().y - piece.getCenterPoint().y;

                param.setMargins(x, y, 0, 0);

                ImageView tile = new ImageView(mActivity);

                tile.setId(generateViewId());
                // The "row,column" tag is both the key into mHashMapPiecesModel and the value a
                // dropped piece's tag must equal.
                tile.setTag(i + "," + j);
                tile.setImageResource(R.drawable.ic_1);
                tile.setOnDragListener(new MyDragListener(tile));
                tile.setLayoutParams(param);

                mRelativeLayoutContent.addView(tile);
                Pieces model = new Pieces();
                model.setpX(i);
                model.setpY(j);
                model.setPosition(mIntCountGrid);
                model.setOriginalResource(mArrayListPieces.get(mIntCountGrid).getImage());
                mListPiecesModel.add(model);

                // Shuffling on every pass only reorders the tray. The link between tile and model
                // lives in the map, not in the list order.
                Collections.shuffle(mListPiecesModel);

                mHashMapPiecesModel.put(i + "," + j, model);
                mIntCountGrid += 1;
            }
        }

    }

    // One counter for every call, so each tile gets its own ID.
    private static final AtomicInteger newViewId = new AtomicInteger(1);

    //Generates ID for Image View
    private int generateViewId() {
        while (true) {
            final int result = newViewId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (newViewId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    //set list of puzzle to puzzle Adapter
    private void setPuzzleListAdapter() {
        if (mPuzzleAdapter != null) {
            mPuzzleAdapter = null;
        }
        // A new adapter is built over mListPiecesModel on every call, so the tray reflects the
        // list as it stands now.
        mPuzzleAdapter = new PuzzleAdapter(mActivity, mListPiecesModel);
        mRecyclerViewPuzzle.setHasFixedSize(true);
        mRecyclerViewPuzzle.setAdapter(mPuzzleAdapter);
        mPuzzleAdapter.notifyDataSetChanged();

    }

    private void showDialog() {
        /*This method will opens dialog with appreciation message and sound when user won the game.
         * Reset click restarts the game and exit click returns to the previous screen.*/

        CustomDialog dialog = new CustomDialog(mActivity, 0, false);//instance of CustomDialog is been created.
        dialog.setContentView(R.layout.dialog_puzzle_result);
        TextView dPuzzleResultWin = dialog.findViewById(R.id.d_puzzle_result_tv_win);//Get instance of TextView

        dialog.showDialog();

        TextView dPuzzleResultExit = dialog.findViewById(R.id.d_puzzle_result_tv_exit);

        TextView dPuzzleResultReset = dialog.findViewById(R.id.d_puzzle_result_tv_reset);

        // One random index picks both the voice and the message, keeping them paired.
        // appreciation_message needs at least as many entries as appreciation_voice.
        int randomIndex = new Random().nextInt(StaticData.appreciation_voice.length);

        SoundManager.start(mActivity, StaticData.appreciation_voice[randomIndex], false);

        dPuzzleResultWin.setText(StaticData.appreciation_message[randomIndex]);//Sets result to TextView

        //Clear all values and reset new instances
        dPuzzleResultReset.setOnClickListener(v -> {
            // Order matters here. Tiles are cleared and the counter is reset before buildBoard
            // refills the now empty model list from the existing mArrayListPieces, and only then
            // is the tray adapter rebuilt.
            mRelativeLayoutContent.removeAllViews();
            mIntCountGrid = 0;
            buildBoard();
            setPuzzleListAdapter();
            dialog.dismiss();
        });
        dPuzzleResultExit.setOnClickListener(v -> {
            dialog.dismiss();
            mActivity.onBackButtonClick();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any appreciation or answer sound still playing when the fragment is destroyed.
        SoundManager.pause();
    }

    public static class MyClickListener implements View.OnLongClickListener {

        /*
         * Starts dragging the long-clicked view, using its tag as the clip data.
         * */
        BaseFragmentActivity mActivity;

        public MyClickListener(BaseFragmentActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            // The tag must be a CharSequence. The view itself is passed as local state so drop
            // handlers can read or restore it, and it stays invisible until one of them does.
            ClipData.Item item = new ClipData.Item(((CharSequence) v.getTag()));//Create a new ClipData.Item from the ImageView object's tag
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};//Create a new ClipData using the tag as a label, the plain text MIME type, and the already-created item.
            ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v); //Instantiate the drag shadow builder.
            v.startDrag(data, dragShadowBuilder, v, 0);     //Start the drag
            v.setVisibility(View.INVISIBLE);    //Set the visibility of the view to INVISIBLE
            mActivity.setVibrator();
            return true;    //Long click is consumed
        }
    }

    //OnDrag listeners
    public class MyDragListener implements View.OnDragListener {
        final ImageView imageView;

        MyDragListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // ACTION_DRAG_ENDED reaches every listener that returned true for
                // ACTION_DRAG_STARTED, which here is all of them. So the tray adapter is rebuilt
                // once per registered view at the end of each drag.
                case DragEvent.ACTION_DRAG_ENDED:
                    setPuzzleListAdapter();
                    break;

                case DragEvent.ACTION_DROP:
                    // get dropped data
                    mPuzzleAdapter.notifyDataSetChanged();
                    if (view == imageView) {
                        View draggedView = (View) dragEvent.getLocalState();
                        ViewGroup owner = (ViewGroup) view.getParent();
                        mActivity.setVibrator();

                        if (owner == mRelativeLayoutContent) {
                            String droppedData = draggedView.getTag().toString();

                            // The model is found by the target tile's tag. The drop counts as
                            // correct only when the dragged view's tag equals this model's
                            // "pX,pY".
                            Pieces model = mHashMapPiecesModel.get(view.getTag().toString());
                            if ((model.getpX() + "," + model.getpY()).equals(droppedData)) {
                                ((ImageView) view).setImageBitmap(model.getOriginalResource());
                                // Each correct drop removes one model, so an empty list means all
                                // 9 pieces are placed.
                                mListPiecesModel.remove(model);
                                setPuzzleListAdapter();
                                if (mListPiecesModel.size() == 0) {
                                    mActivity.setGifImage(R.drawable.gif_puzzle_win);
                                    showDialog();
                                } else {
                                    SoundManager.start(mActivity, R.raw.sound_correct_answer, false);
                                    mActivity.setGifImage(R.drawable.gif_puzzle_correct);
                                }
                            } else {
                                draggedView.setVisibility(View.VISIBLE);
                                mActivity.setGifImage(R.drawable.gif_puzzle_wrong);
                            }
                        } else {
                            ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                            mActivity.setGifImage(R.drawable.gif_puzzle_wait);
                        }
                    } else if (view == mFrameLayoutContent) {
                        ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                        mActivity.setGifImage(R.drawable.gif_puzzle_wait);
                    } else if (view == mRecyclerViewPuzzle) {
                        ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                        mActivity.setGifImage(R.drawable.gif_puzzle_wait);
                    } else {
                        ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                        mActivity.setGifImage(R.drawable.gif_puzzle_wrong);

                    }
                    break;
            }
            // Returning true for every action keeps this listener receiving the rest of the drag,
            // including DROP and DRAG_ENDED.
            return true;
        }
    }
}
