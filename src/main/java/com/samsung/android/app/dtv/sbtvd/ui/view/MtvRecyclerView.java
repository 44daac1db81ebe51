package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

/**
 * RecyclerView with a choice mode, an empty view and saving of the layout state.
 */
public class MtvRecyclerView extends RecyclerView {

    private View emptyView = null;
    // selectable or not
    private boolean choiceMode = false;
    /**
     * Positions that are currently checked, holding only true entries. It is created on the first
     * setChoiceMode(true).
     */
    private SparseBooleanArray checkedItems;
    /**
     * Number of checked positions, kept in step by setItemChecked.
     */
    private int checkedCount = 0;
    /**
     * Holds at most one saved layout-manager state until restoreLayoutState consumes it.
     */
    private Bundle savedState = null;

    public MtvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * get current choice mode.
     *
     * @return true : selectable mode, false : not selectable mode
     */
    public boolean isChoiceMode() {
        return choiceMode;
    }

    /**
     * get checked state of item position.
     *
     * @param position item position
     * @return true: checked.
     */
    public boolean isItemChecked(int position) {
        if (!choiceMode) return false;
        if (checkedItems == null) return false;
        DebugLog.debug("MtvRecyclerView",
                "isItemChecked : " + position + " value : " + checkedItems.get(position));
        return checkedItems.get(position, false);
    }

    /**
     * restore Layout state.
     */
    public void restoreLayoutState() {
        // This is one-shot: the state is dropped after restoring, so a second call does nothing
        // until the next save.
        if (savedState != null) {
            Parcelable listState = savedState.getParcelable("layout-manager-state");
            if (listState != null) {
                // A layout manager must be set by this point.
                getLayoutManager().onRestoreInstanceState(listState);
            }
            savedState.clear();
            savedState = null;
        }
    }

    /**
     * Save current Layout state.
     */
    public void saveLayoutState() {
        if (getLayoutManager() != null) {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.clear();
            savedState.putParcelable("layout-manager-state",
                    getLayoutManager().onSaveInstanceState());
        }
    }

    /**
     * change checked state of certain item we selected. position of selected item will be stored
     * into checkedItems. if deselected, position of the item will be removed from it.
     *
     * @param position item position
     * @param value checked state
     */
    public void setItemChecked(int position, boolean value) {
        // Ignored outside choice mode. setChoiceMode(true) must come first so that checkedItems
        // exists.
        if (!choiceMode) return;
        boolean prevValue = checkedItems.get(position, false);
        if (value) {
            checkedItems.put(position, value);
        } else {
            checkedItems.delete(position);
        }
        // The count moves only when the state changes. Checking position 3 twice adds 1, and
        // unchecking an unchecked position subtracts nothing.
        int addValue = (prevValue != value ? 1 : 0);
        checkedCount = (value ? checkedCount + addValue : checkedCount - addValue);
        DebugLog.info("MtvRecyclerView",
                "checked position : " + position + " value : " + value + " total checked count : "
                        + checkedCount);
    }

    /**
     * get count of selected item we selected have.
     *
     * @return count
     */
    public int getCheckedCount() {
        return checkedCount;
    }

    public int getCount() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null)
            return adapter.getItemCount();
        return 0;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Visibility of this list and the empty view is decided only here, from the item count at
        // set time. The empty view must be set beforehand, and later data changes do not toggle
        // either view.
        if (adapter == null || adapter.getItemCount() == 0) {
            setVisibility(GONE);
            if (emptyView != null)
                emptyView.setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
            if (emptyView != null)
                emptyView.setVisibility(GONE);
        }
    }

    /**
     * by setting choicemode. if it's enable, can select items of recyclerview.
     *
     * @param value : true can select item.
     */
    public void setChoiceMode(boolean value) {
        choiceMode = value;
        if (value) {
            if (checkedItems == null) {
                checkedItems = new SparseBooleanArray(0);
            }
        }
        // Entering or leaving choice mode always starts with nothing checked.
        checkedCount = 0;
        if (checkedItems != null) checkedItems.clear();
    }

    /**
     * set the view shown instead of this list while the adapter is empty.
     *
     * @param view empty view
     */
    public void setEmptyView(View view) {
        emptyView = view;
    }
}
