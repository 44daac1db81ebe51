/*
 * Holds the LinkItem entries shown in a list, folding repeats of the same text into one entry and
 * reporting through EmptyListener when the last entry leaves. Each item's own timer calls remove
 * on expiry, which cancels the timer and may fire onEmpty. add restarts the timer of an existing
 * match instead of adding a copy. getView draws each entry's text with an icon picked by its type.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.dtv.sbtvd.R;

import java.util.ArrayList;

public class LinkListAdapter extends ArrayAdapter<LinkItem> {
    static class ViewHolder {
        private final TextView linkText;
        ViewHolder(View v) {
            linkText = v.findViewById(R.id.link_text);
        }
    }
    private EmptyListener listener;

    public LinkListAdapter(@NonNull Context context, int resource, EmptyListener listener) {
        super(context, resource, new ArrayList<LinkItem>());
        this.listener = listener;
    }

    @Override
    public void add(LinkItem object) {
        boolean duplicated = false;
        // Matching is by text only; an item with null text is never seen as a duplicate and is
        // always appended.
        for (int i = 0, iLen = getCount(); i < iLen; i++) {
            if (object.text != null && object.text.equals(getItem(i).text)) {
                getItem(i).startTimer();
                duplicated = true;
                break;
            }
        }
        if (!duplicated) {
            super.add(object);
        }
        notifyDataSetChanged();
    }

    public void stopAllTimers() {
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getItem(i).cancelTimer();
            }
        }
    }

    @Override
    public void remove(@Nullable LinkItem object) {
        // The argument must not be null, and cancelling first stops a pending expiry from removing
        // it again.
        object.cancelTimer();
        super.remove(object);
        if (getCount() == 0) {
            listener.onEmpty();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and their ViewHolder kept in the tag, so recycled views skip
            // the lookup.
            convertView = inflater.inflate(R.layout.link_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String listItemText = getItem(position).text;
        final int type = getItem(position).type;

        if (listItemText != null) {
            holder.linkText.setText((listItemText));
            Context context = convertView.getContext();
            // Types 0, 1 and 2 map to web, mail and phone icons; any other type, or a null text,
            // leaves the recycled row's earlier text and icon in place.
            if (type == 0) {
                holder.linkText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.ic_web), null, null, null);
            } else if (type == 1) {
                holder.linkText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.ic_mail), null, null, null);
            } else if (type == 2) {
                holder.linkText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.ic_phone), null, null, null);
            }
        }
        return convertView;
    }

    public interface EmptyListener {
        void onEmpty();
    }
}
