/*
 * Base RecyclerView adapter that keeps its items in a list filled from an array and passes
 * check-state toggles to the owning MtvRecyclerView. It does not implement onBindViewHolder, so
 * subclasses must bind rows from mItemArray. The two listener fields are public so subclasses can
 * read them when wiring clicks.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ItemListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Raw list of the current items. It is created on the first setItems call and reused after
     * that, so once the constructor has run it is never null.
     */
    protected ArrayList mItemArray;
    private MtvRecyclerView mRecyclerView;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public OnItemClickListener mClickListner = null;
    public OnItemLongClickListener mLongClickListner = null;

    public ItemListAdapter(MtvRecyclerView view, Object[] array) {
        mRecyclerView = view;
        setItems(array, false);
    }

    @Override
    public int getItemCount() {
        return mItemArray != null ? mItemArray.size() : 0;
    }

    /**
     * Replaces the contents in place, and a null array leaves the list empty. Observers are
     * notified only when resetContents is true; the constructor passes false.
     */
    public void setItems(Object[] array, boolean resetContents) {
        if (mItemArray == null) {
            mItemArray = new ArrayList();
        } else {
            mItemArray.clear();
        }

        if (array != null) {
            mItemArray.addAll(Arrays.asList(array));
        }

        if (resetContents) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListner = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListner = listener;
    }

    /**
     * Writes the inverse of isChecked, so callers pass the current state: toggle(3, true) unchecks
     * item 3. The row is then redrawn.
     */
    public void toggle(int index, boolean isChecked) {
        mRecyclerView.setItemChecked(index, !isChecked);
        notifyItemChanged(index);
    }
}
