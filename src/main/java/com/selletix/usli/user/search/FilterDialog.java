/*
 * Shows a dialog whose list offers either key/value filter choices or year ranges, and writes the
 * tapped choice into a caller-supplied TextView. setData picks the adapter and the target views.
 * It also stores its showAdater value so onItemClick knows which item type to cast to. After
 * setting text and tag, the dialog dismisses itself. setData must run before items can be tapped,
 * since the list has no adapter until then.
 */
package com.selletix.usli.user.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_KeyValue;
import com.selletix.usli.model.M_YearRange;

import java.util.List;

public class FilterDialog extends Dialog implements AdapterView.OnItemClickListener{
	private Context context;
	private LayoutInflater mInflater;
	private View dialogView;
	private ListView filterList;
	private TextView textView;
	private TextView childTextView;
	/**
	 * 1 means key/value items and 2 means year ranges; it stays 1 until setData changes it.
	 */
	private int showType=1;
	@SuppressLint("InflateParams")
	public FilterDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		mInflater=LayoutInflater.from(context);
		dialogView=mInflater.inflate(R.layout.filter_dialog, null);
		filterList=(ListView) dialogView.findViewById(R.id.filter_list);
		filterList.setOnItemClickListener(this);
		setContentView(dialogView);
	}
	
	public void setData(List<M_KeyValue> m_KeyValues,List<M_YearRange> m_YearRanges,int showAdater,TextView textView,TextView childTextView) {
		showType=showAdater;
		this.textView=textView;
		this.childTextView=childTextView;
		// Any other mode leaves the list's current adapter in place, though showType still takes
		// the new value.
		switch (showAdater) {
		case 1:
			FilterListAdapter filterListAdapter=new FilterListAdapter(context, m_KeyValues);
			filterList.setAdapter(filterListAdapter);
			break;
			
		case 2:
			CompleteYearRangeListAdapter completeYearRangeListAdapter=new CompleteYearRangeListAdapter(context, m_YearRanges);
			filterList.setAdapter(completeYearRangeListAdapter);			
			break;

		default:
			break;
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		switch (showType) {
		case 1:
			M_KeyValue m_KeyValue=(M_KeyValue) parent.getAdapter().getItem(pos);
			textView.setText(m_KeyValue.getValue());
			// The selected model object is stored as the tag next to the displayed text.
			textView.setTag(m_KeyValue);
			if (childTextView!=null) {
				// Choosing a new parent value resets the dependent child view: its tag becomes
				// null and its text the plate no-filter label.
				childTextView.setTag(null);
				childTextView.setText("不限板块");
			}
			break;
		case 2:
			M_YearRange m_YearRange=(M_YearRange) parent.getAdapter().getItem(pos);
			textView.setText(m_YearRange.getRangeTitle());
			textView.setTag(m_YearRange);
			break;
		default:
			break;
		}
	
		dismiss();
	}
	
	

}
