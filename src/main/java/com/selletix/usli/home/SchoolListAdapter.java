/*
 * Binds M_School items to rows that show the school's short name and a hotness rating of up to
 * five stars, coloured with one of three shades chosen by that rating. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView resets every field it sets. addItems replaces the
 * whole contents.
 */
package com.selletix.usli.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_School;

import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

    private List<M_School> items = null;
    private LayoutInflater mInflater = null;
    /**
     * Three colours indexed by hotness: 0 for degree 5, 1 for degree 4, and 2 for any other value,
     * whether below 4 or above 5.
     */
    private int[] colorTable = null;

    private class ViewHolder {
        public View blockView;
        public TextView txtSchoolName;
        public StarView s1, s2, s3, s4, s5;
    }

    public SchoolListAdapter(Activity activity) {
        items = new ArrayList<M_School>();
        mInflater = activity.getLayoutInflater();
        colorTable = new int[] { Color.rgb(223, 70, 27),
                Color.rgb(248, 112, 34), Color.rgb(253, 155, 40) };
    }

    /**
     * Replaces rather than appends: the list is cleared, filled with the given items, and the view
     * is told to redraw. A null argument throws from addAll.
     */
    public void addItems(List<M_School> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M_School getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The school's ID serves as the row id, so AdapterView callbacks receive it as their id
        // argument.
        return items.get(position).getSchoolID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // holder back from the tag.
        if (null == convertView) {
            convertView = mInflater
                    .inflate(R.layout.item_school, parent, false);
            h = new ViewHolder();
            h.blockView = convertView.findViewById(R.id.block);
            h.txtSchoolName = (TextView) convertView
                    .findViewById(R.id.txt_school_name);
            h.s1 = (StarView) convertView.findViewById(R.id.s1);
            h.s2 = (StarView) convertView.findViewById(R.id.s2);
            h.s3 = (StarView) convertView.findViewById(R.id.s3);
            h.s4 = (StarView) convertView.findViewById(R.id.s4);
            h.s5 = (StarView) convertView.findViewById(R.id.s5);

            convertView.setTag(h);
        } else
            h = (ViewHolder) convertView.getTag();

        M_School item = getItem(position);
        int colorIndex = 0;
        // Example: degree 4 gives index 1, the middle orange; degree 3 or 7 gives index 2.
        if (item.getHotDegree() == 5) {
            colorIndex = 0;
        } else if (item.getHotDegree() == 4) {
            colorIndex = 1;
        } else {
            colorIndex = 2;
        }
        h.blockView.setBackgroundColor(colorTable[colorIndex]);
        h.txtSchoolName.setText(getItem(position).getSimpleName());

        h.s1.setForegroundColor(colorTable[colorIndex]);
        h.s2.setForegroundColor(colorTable[colorIndex]);
        h.s3.setForegroundColor(colorTable[colorIndex]);
        h.s4.setForegroundColor(colorTable[colorIndex]);
        h.s5.setForegroundColor(colorTable[colorIndex]);
        // All stars are made visible first, because a recycled row may still hide some from an
        // earlier school.
        h.s1.setVisibility(View.VISIBLE);
        h.s2.setVisibility(View.VISIBLE);
        h.s3.setVisibility(View.VISIBLE);
        h.s4.setVisibility(View.VISIBLE);
        h.s5.setVisibility(View.VISIBLE);
        // Stars are hidden from the top down. Degree 3 shows s1 to s3, degree 0 or below shows
        // none, and degree 5 or more shows all five.
        if (item.getHotDegree() < 5) {
            h.s5.setVisibility(View.GONE);
        }
        if (item.getHotDegree() < 4) {
            h.s4.setVisibility(View.GONE);
        }
        if (item.getHotDegree() < 3) {
            h.s3.setVisibility(View.GONE);
        }
        if (item.getHotDegree() < 2) {
            h.s2.setVisibility(View.GONE);
        }
        if (item.getHotDegree() < 1) {
            h.s1.setVisibility(View.GONE);
        }
        return convertView;
    }

}
