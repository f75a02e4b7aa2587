/*
 * Shows one row per appraisal record, each with its date, unit price and total price. The caller's
 * list is used as the backing data, and loadMore appends further pages into that same list.
 * Inflated rows are cached per position in viewMaps and reused only for that position. Every row
 * formats its fields again on each getView call, and div rounds the total.
 */
package com.selletix.usli.user.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_AppraisalResultInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class AppraisaListAdapter extends BaseAdapter {
    private List<M_AppraisalResultInfo> m_AppraisalResultInfos;
    /**
     * Holds one inflated row per list position and is never cleared, so each position keeps the
     * row created on its first display.
     */
    private Map<Integer, View> viewMaps;
    private LayoutInflater mInflater;

    @SuppressLint("UseSparseArrays")
    public AppraisaListAdapter(Context context, List<M_AppraisalResultInfo> m_AppraisalResultInfos) {
        this.m_AppraisalResultInfos = m_AppraisalResultInfos;
        mInflater = LayoutInflater.from(context);
        viewMaps = new HashMap<Integer, View>();
    }

    /**
     * Adds each new record to the list given to the constructor, so that list must accept add, and
     * then notifies the ListView to redraw.
     */
    public void loadMore(List<M_AppraisalResultInfo> tempAppraisalResultInfos) {
        for (int i = 0; i < tempAppraisalResultInfos.size(); i++) {
            m_AppraisalResultInfos.add(tempAppraisalResultInfos.get(i));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_AppraisalResultInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return m_AppraisalResultInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        // The recycled convertView from the ListView is ignored; rows are looked up only by
        // position in viewMaps.
        if (viewMaps.get(pos) == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.appraisal_list_item, null);
            itemViewHolder.appraisal_date = (TextView) convertView.findViewById(R.id.appraisal_date);
            itemViewHolder.appraisal_single_price = (TextView) convertView.findViewById(R.id.appraisal_single_price);
            itemViewHolder.appraisal_total_price = (TextView) convertView.findViewById(R.id.appraisal_total_price);

            convertView.setTag(itemViewHolder);
            viewMaps.put(pos, convertView);
        } else {
            convertView = viewMaps.get(pos);
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        M_AppraisalResultInfo m_AppraisalResultInfo = m_AppraisalResultInfos.get(pos);

        String appraisalDate = m_AppraisalResultInfo.getAppraisalDate();
        // Keeps the part before the first "T", so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd"; with
        // no "T", indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        String time = appraisalDate.substring(0, appraisalDate.indexOf("T"));
        itemViewHolder.appraisal_date.setText(time);
        itemViewHolder.appraisal_single_price.setText(m_AppraisalResultInfo.getAppraisalPrice() + "");

        BigDecimal f1 = m_AppraisalResultInfo.getTotalPrice();
        BigDecimal f2 = new BigDecimal(10000);
        // Divides the total by 10000 and rounds it to 2 places, so 1234567 shows as 123.46; as a
        // double, 1200000 shows as 120.0.
        double Result = div(f1, f2, 2);
        itemViewHolder.appraisal_total_price.setText(Result + "");

        return convertView;
    }

    /**
     * Rounds half up at the given scale and returns a double; a zero divisor makes
     * BigDecimal.divide throw ArithmeticException.
     */
    public static double div(BigDecimal b1, BigDecimal b2, int scale) {
        // 如果精确范围小于0，抛出异常信息
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // 返回精确的商

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Stored as the row's tag so that cached rows get their TextViews back without another
     * findViewById.
     */
    private class ItemViewHolder {
        TextView appraisal_date;
        TextView appraisal_single_price;
        TextView appraisal_total_price;
    }
}
