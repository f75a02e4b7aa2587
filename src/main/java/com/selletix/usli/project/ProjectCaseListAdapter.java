/*
 * Feeds a list view with case records, one row per record showing unit price, total price, area,
 * floor, room type and registration date. It keeps the list passed to it rather than a copy, and
 * refreshList appends further pages to that same list, so the caller's list grows too. Rows are
 * recycled through a view holder stored in each row's tag.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.CaseDataInfo;

import java.util.List;

public class ProjectCaseListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CaseDataInfo> caseDataInfos;

	public ProjectCaseListAdapter(Context context,
			List<CaseDataInfo> caseDataInfos) {
		mInflater = LayoutInflater.from(context);
		this.caseDataInfos = caseDataInfos;
	}
	/**
	 * Appends the new page in order after the existing records, then redraws. tempCaseDataInfos
	 * must not be null, because a null page throws NullPointerException at size().
	 */
	public void refreshList(List<CaseDataInfo> tempCaseDataInfos){
		for(int i=0;i<tempCaseDataInfos.size();i++){
			caseDataInfos.add(tempCaseDataInfos.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return caseDataInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return caseDataInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as the item id.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		// The first time a row is used, this inflates its layout and looks up its six text views
		// once. A recycled row takes the holder back from its tag and skips the lookups.
		if (null == convertView) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.case_data_list_item, null);
			itemViewHolder.single_price_txt = (TextView) convertView
					.findViewById(R.id.single_price_txt);
			itemViewHolder.total_price_txt = (TextView) convertView
					.findViewById(R.id.total_price_txt);
			itemViewHolder.construction_area_text = (TextView) convertView
					.findViewById(R.id.construction_area_text);
			itemViewHolder.floor_text = (TextView) convertView
					.findViewById(R.id.floor_text);
			itemViewHolder.room_type_text = (TextView) convertView
					.findViewById(R.id.room_type_text);
			itemViewHolder.register_date_text = (TextView) convertView
					.findViewById(R.id.register_date_text);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
			
		// Every text view is rebound from the record at pos, because a recycled view still shows
		// the values of the record it last displayed.
		final CaseDataInfo caseDataInfo = caseDataInfos.get(pos);
		itemViewHolder.single_price_txt.setText(caseDataInfo.getUnitPrice());
		itemViewHolder.total_price_txt.setText(caseDataInfo.getTotalPrice());
		itemViewHolder.construction_area_text.setText(caseDataInfo.getConstructionArea());
		itemViewHolder.floor_text.setText(caseDataInfo.getFloor());
		itemViewHolder.room_type_text.setText(caseDataInfo.getRoomType());
		itemViewHolder.register_date_text.setText(caseDataInfo.getRegisterDate());
		return convertView;
	}

	/**
	 * Caches the six text views of one row so that binding does not repeat findViewById.
	 */
	private class ItemViewHolder {
		TextView single_price_txt;
		TextView total_price_txt;
		TextView construction_area_text;
		TextView floor_text;
		TextView room_type_text;
		TextView register_date_text;
	}

}
