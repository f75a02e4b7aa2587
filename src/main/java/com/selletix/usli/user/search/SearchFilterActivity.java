/*
 * Lets the user choose up to five project search filters: area, circle, completion year range,
 * project type and block. It then opens ProjectListActivity with those filters. Tapping a filter
 * starts an async task, and its listener callback comes back here to open one shared FilterDialog
 * for the tapped text view. The chosen values are read back later from each text view's tag.
 * Blocks depend on the area: a block lookup needs a non-empty area key in the area view's tag, and
 * the area request passes the block view along as a child view.
 */
package com.selletix.usli.user.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_KeyValue;
import com.selletix.usli.model.M_YearRange;
import com.selletix.usli.project.ProjectListActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchFilterActivity extends TopContainActivity implements GetFilterInfomationAsyncTask.GetInfomationListener, View.OnClickListener, GetCompletionYearRangeListAsyncTask.GetYearRangeListener{	
	/**
	 * Info-type codes passed to GetFilterInfomationAsyncTask to say which list to fetch.
	 */
	public static final int AREATYPE=1;
	public static final int CIRCEL=2;
	public static final int PROJECTTYPE=3;
	public static final int BLOCKTYPE=4;
	/**
	 * Created on first use in showDialog and reused for every later filter, with its data replaced
	 * by setData on each open.
	 */
	private FilterDialog filterDialog;
	
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_custom, null);
		Button btn = (Button) view.findViewById(R.id.title_left_btn);
		TextView title = (TextView)view.findViewById(R.id.title_content);
		btn.setText("返回");
		title.setText("条件筛选");
		btn.setOnClickListener(this);
		return view;
	}
	
	private TextView area_filter_text;
	private TextView hx_location_area_filter;
	private TextView complete_year_filter;
	private TextView project_type_filter;
	private TextView block_filter_text;

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.search_filter_activity, null);
		area_filter_text = (TextView) view.findViewById(R.id.area_filter_text);
		hx_location_area_filter = (TextView) view.findViewById(R.id.hx_location_area_filter);
		complete_year_filter = (TextView) view.findViewById(R.id.complete_year_filter);
		project_type_filter = (TextView) view.findViewById(R.id.project_type_filter);
		block_filter_text = (TextView) view.findViewById(R.id.block_filter_text);
		area_filter_text.setOnClickListener(this);
		hx_location_area_filter.setOnClickListener(this);
		complete_year_filter.setOnClickListener(this);
		block_filter_text.setOnClickListener(this);
		project_type_filter.setOnClickListener(this);

		view.findViewById(R.id.filter_search_btn).setOnClickListener(this);
		return view;
	}
	
	/**
	 * Starts one background request per call. The result comes back through getInfomationResult
	 * with the same thisText and showBlockText, so one callback serves every filter view.
	 * distractId is "0" for top-level lists and the area key for blocks.
	 */
	private void getInfomation(int infoType, TextView thisText, String distractId, TextView showBlockText){
		GetFilterInfomationAsyncTask task=new GetFilterInfomationAsyncTask(this, infoType, thisText, distractId, showBlockText);
		task.setGetInfomationListener(this);
		task.execute((Void) null);
	}
	
	private void getCompleteYearRange(TextView whichText){
		GetCompletionYearRangeListAsyncTask task=new GetCompletionYearRangeListAsyncTask(this, whichText);
		task.setGetYearRangeListener(this);
		task.execute((Void) null);
	}

	/**
	 * A null list opens no dialog, so a failed lookup leaves the tapped view unchanged and shows
	 * no message.
	 */
	@Override
	public void getInfomationResult(List<M_KeyValue> infomations, TextView whichText, TextView showBlockText) {
		if(infomations!=null){
			showDialog(infomations, null, 1, whichText, showBlockText);
		}
	}
	
	/**
	 * whichAdapter is 1 for key/value lists and 2 for year ranges, matching whichever of the two
	 * lists is non-null.
	 */
	private void showDialog(List<M_KeyValue> infomations, List<M_YearRange> yearRenges, int whichAdapter, TextView objectTextView, TextView childObjectTextView){
		if(filterDialog==null){
			filterDialog=new FilterDialog(this,R.style.myDialogTheme);
		}
		filterDialog.setData(infomations, yearRenges, whichAdapter, objectTextView, childObjectTextView);
		filterDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The cast runs before the switch, so every view wired to this listener must be a TextView
		// or a subclass; the title Button qualifies.
		TextView text=(TextView) v;
		switch (v.getId()) {
		case R.id.area_filter_text:
			getInfomation(AREATYPE, text, "0", block_filter_text);
			break;
		case R.id.block_filter_text:
			// Blocks are fetched per area, so a missing or empty area selection shows a toast
			// instead of querying without an id.
			M_KeyValue area = (M_KeyValue) area_filter_text.getTag();
			if (area == null || area.getKey().equals("")) {
				Toast.makeText(SearchFilterActivity.this, "请先选择区域", Toast.LENGTH_SHORT).show();
			} else {
				String areaId = area.getKey();
				getInfomation(BLOCKTYPE, text, areaId, null);
			}
			break;
		case R.id.hx_location_area_filter:
			getInfomation(CIRCEL, text, "0", null);
			break;
		case R.id.complete_year_filter:
			getCompleteYearRange(text);
			break;
		case R.id.project_type_filter:
			getInfomation(PROJECTTYPE, text, "0", null);
			break;
		case R.id.filter_search_btn:
			startActivity(searchProjectByFilter());	
			break;

		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each missing tag becomes an empty string, so unset filters travel as "" rather than null.
	 */
	private Intent searchProjectByFilter(){
		Intent intent=new Intent(SearchFilterActivity.this, ProjectListActivity.class);
		String areaId="";
		M_KeyValue areaKeyValue=(M_KeyValue) area_filter_text.getTag();
		if(areaKeyValue!=null){
			areaId=areaKeyValue.getKey();
		}
		String circleId="";
		M_KeyValue circleKeyValue=(M_KeyValue) hx_location_area_filter.getTag();
		if(circleKeyValue!=null){
			circleId=circleKeyValue.getKey();
		}
		String completionYearFrom="";
		String completionYearTo="";
		M_YearRange m_YearRange=(M_YearRange) complete_year_filter.getTag();
		// A year of 0 counts as no bound: a range with begin 2010 and end 0 gives from "2010" and
		// to "".
		if (m_YearRange != null) {
			if (m_YearRange.getBeginYear() != 0) {
				completionYearFrom = String.valueOf(m_YearRange.getBeginYear());
			}
			if (m_YearRange.getEndYear() != 0) {
				completionYearTo = String.valueOf(m_YearRange.getEndYear());
			}
		}
		String projectType="";
		M_KeyValue projectTypeKeyValue=(M_KeyValue) project_type_filter.getTag();
		if(projectTypeKeyValue!=null){
			projectType=projectTypeKeyValue.getKey();
		}
		String blockType="";
		M_KeyValue blockKeyValue=(M_KeyValue) block_filter_text.getTag();
		if(blockKeyValue!=null){
			blockType=blockKeyValue.getKey();
		}
		intent.putExtra("areaId", areaId);
		intent.putExtra("circleId", circleId);
		intent.putExtra("completionYearFrom", completionYearFrom);
		intent.putExtra("completionYearTo", completionYearTo);
		intent.putExtra("projectType", projectType);
		intent.putExtra("blockType", blockType);
		
		// The selected objects also travel under these keys. SearchFilterActivity2 reads the same
		// names in getCenterView to prefill its form.
		intent.putExtra("areaKeyValue", areaKeyValue);
		intent.putExtra("circleKeyValue", circleKeyValue);
		intent.putExtra("m_YearRange", m_YearRange);
		intent.putExtra("projectTypeKeyValue", projectTypeKeyValue);
		intent.putExtra("blockKeyValue", blockKeyValue);
		return intent;
	}

	@Override
	public void getYearRangeResult(List<M_YearRange> yearRanges, TextView whichText) {
		if(yearRanges!=null){
			showDialog(null, yearRanges, 2, whichText, null);
		}		
	}
	
	
	
}
