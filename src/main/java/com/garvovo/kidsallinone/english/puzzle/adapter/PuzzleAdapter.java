/*
 * Binds a list of pieces into tray rows, each showing the piece's bitmap, tagged with its board
 * tile as "pX,pY" and given a long-click listener from the fixed-image puzzle fragment. The
 * adapter keeps the caller's list by reference, so after a caller removes a placed piece from that
 * list it must also notify the adapter to keep rows and count in step.
 */
package com.garvovo.kidsallinone.english.puzzle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.fragments.PuzzleImageFixedFragment;
import com.garvovo.kidsallinone.english.puzzle.models.Pieces;

import java.util.List;

/**
 * The tray of pieces still to place. Each piece image carries the tag "pX,pY" of its board tile and
 * starts a drag on long click.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.MyViewHolder> {

    private final BaseFragmentActivity mActivity;
    private final List<Pieces> mListPieces;

    public PuzzleAdapter(BaseFragmentActivity activity, List<Pieces> listPieces) {
        mActivity = activity;
        mListPieces = listPieces;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_puzzle, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Pieces piece = mListPieces.get(position);
        holder.mImageViewPiece.setImageBitmap(piece.getOriginalResource());
        // The tag is the image's only link back to its tile: a piece with pX 1 and pY 2 is tagged
        // "1,2", so the reader of the tag must split on the comma in that order.
        holder.mImageViewPiece.setTag(piece.getpX() + "," + piece.getpY());
        // Rows are recycled, so visibility is set back on each bind in case a reused row's image
        // was hidden.
        holder.mImageViewPiece.setVisibility(View.VISIBLE);
        // A fresh listener on every bind, built from the activity that owns the puzzle.
        holder.mImageViewPiece.setOnLongClickListener(new PuzzleImageFixedFragment.MyClickListener(mActivity));
    }

    @Override
    public int getItemCount() {
        return mListPieces.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageViewPiece;

        MyViewHolder(View view) {
            super(view);
            mImageViewPiece = view.findViewById(R.id.r_puzzle_iv_cut_pices);
        }
    }
}
