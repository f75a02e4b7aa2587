/*
 * Works like SearchFilterActivity but prefills the filter form from serializable extras in the
 * launching intent. It returns the selections to the caller rather than starting a new screen.
 * Lookups go through the same async tasks, listener callbacks and one shared FilterDialog. The
 * five selection fields start with the incoming values and are overwritten with the views' tags
 * when the user confirms. On confirm the activity finishes with result code 1 and an intent whose
 * extra keys carry a "2" suffix, unlike the keys SearchFilterActivity sends.
 */
package com.selletix.usli.user.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_KeyValue;
import com.selletix.usli.model.M_YearRange;
import com.selletix.usli.project.ProjectListActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchFilterActivity2 extends TopContainActivity implements GetFilterInfomationAsyncTask.GetInfomationListener, View.OnClickListener, GetCompletionYearRangeListAsyncTask.GetYearRangeListener{	
	public static final int AREATYPE=1;
	public static final int CIRCEL=2;
	public static final int PROJECTTYPE=3;
	public static final int BLOCKTYPE=4;
	private FilterDialog filterDialog;
	
	/**
	 * Only the cancel and confirm views in this title are wired, and onClick handles both.
	 */
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_search_filter, null);
		view.findViewById(R.id.title_cancel).setOnClickListener(this);

		view.findViewById(R.id.title_right).setOnClickListener(this);
		return view;
	}
	
	private TextView area_filter_text;
	private TextView hx_location_area_filter;
	private TextView complete_year_filter;
	private TextView project_type_filter;
	private TextView block_filter_text;
	/**
	 * These hold the values received in the launching intent, then the last confirmed selection
	 * once searchProjectByFilter has run.
	 */
	private M_KeyValue areaKeyValue;
	private M_KeyValue circleKeyValue;
	private M_KeyValue projectTypeKeyValue;
	private M_KeyValue blockKeyValue;
	private M_YearRange m_YearRange;

	@Override
	protected View getCenterView() {
		// Read before the layout is inflated. Any missing extra stays null, and its view keeps
		// what the layout defines and gets no tag.
		areaKeyValue=(M_KeyValue) getIntent().getSerializableExtra("areaKeyValue");
		circleKeyValue=(M_KeyValue) getIntent().getSerializableExtra("circleKeyValue");
		projectTypeKeyValue=(M_KeyValue) getIntent().getSerializableExtra("projectTypeKeyValue");
		blockKeyValue=(M_KeyValue) getIntent().getSerializableExtra("blockKeyValue");
		m_YearRange=(M_YearRange) getIntent().getSerializableExtra("m_YearRange");
		
		View view = inflater.inflate(R.layout.search_filter_activity, null);
		area_filter_text = (TextView) view.findViewById(R.id.area_filter_text);
		hx_location_area_filter = (TextView) view.findViewById(R.id.hx_location_area_filter);
		complete_year_filter = (TextView) view.findViewById(R.id.complete_year_filter);
		project_type_filter = (TextView) view.findViewById(R.id.project_type_filter);
		block_filter_text = (TextView) view.findViewById(R.id.block_filter_text);
		
		// Setting the tag as well as the text matters because onClick and searchProjectByFilter
		// read selections only from tags. A prefilled value therefore survives an unchanged
		// confirm, and a prefilled area allows a block lookup.
		if(areaKeyValue!=null){
			area_filter_text.setText(areaKeyValue.getValue());
			area_filter_text.setTag(areaKeyValue);
		}
		if(circleKeyValue!=null){
			hx_location_area_filter.setText(circleKeyValue.getValue());
			hx_location_area_filter.setTag(circleKeyValue);
		}
		if(projectTypeKeyValue!=null){
			project_type_filter.setText(projectTypeKeyValue.getValue());
			project_type_filter.setTag(projectTypeKeyValue);
		}
		if(blockKeyValue!=null){
			block_filter_text.setText(blockKeyValue.getValue());
			block_filter_text.setTag(blockKeyValue);
		}
		
		// The view shows getRangeTitle, while the tag keeps the range object whose begin and end
		// years are sent on confirm.
		if (m_YearRange!=null) {
			String completionYearFrom = "";
			String completionYearTo = "";
			if (m_YearRange != null) {
				if (m_YearRange.getBeginYear() != 0) {
					completionYearFrom = String.valueOf(m_YearRange.getBeginYear());
				}
				if (m_YearRange.getEndYear() != 0) {
					completionYearTo = String.valueOf(m_YearRange.getEndYear());
				}
			}
			complete_year_filter.setText(m_YearRange.getRangeTitle());
			complete_year_filter.setTag(m_YearRange);
		}
		
		area_filter_text.setOnClickListener(this);
		hx_location_area_filter.setOnClickListener(this);
		complete_year_filter.setOnClickListener(this);
		block_filter_text.setOnClickListener(this);
		project_type_filter.setOnClickListener(this);

		// The bottom search button is hidden; confirming goes through title_right instead.
		view.findViewById(R.id.filter_search_btn).setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * The tapped view and the optional block view travel through the task and return in
	 * getInfomationResult.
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

	@Override
	public void getInfomationResult(List<M_KeyValue> infomations, TextView whichText, TextView showBlockText) {
		if(infomations!=null){
			showDialog(infomations, null, 1, whichText, showBlockText);
		}
	}
	
	/**
	 * One FilterDialog is built lazily and reused: mode 1 shows key/value lists and mode 2 shows
	 * year ranges.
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
		// Every listener target, both title views included, must be a TextView, since the cast
		// runs before the switch.
		TextView text=(TextView) v;
		switch (v.getId()) {
		case R.id.area_filter_text:
			getInfomation(AREATYPE, text, "0", block_filter_text);
			break;
		case R.id.block_filter_text:
			// A block lookup needs the area key as its parent id, so a missing area or an empty
			// key only shows a toast.
			M_KeyValue area = (M_KeyValue) area_filter_text.getTag();
			if (area == null || area.getKey().equals("")) {
				Toast.makeText(SearchFilterActivity2.this, "请先选择区域", Toast.LENGTH_SHORT).show();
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
		// Result code 1 and the filter intent are set before finish; title_cancel finishes without
		// calling setResult here.
		case R.id.title_right:
			setResult(1, searchProjectByFilter());
			finish();
			break;
		case R.id.title_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private Intent searchProjectByFilter(){
		// The target class is never started here; the intent only carries the extras back through
		// setResult.
		Intent intent=new Intent(SearchFilterActivity2.this, ProjectListActivity.class);
		// Each assignment replaces the launch value held in the field with the view's current tag,
		// so the result reflects edits made in the dialog.
		areaKeyValue=(M_KeyValue) area_filter_text.getTag();
		String areaId="";
		if(areaKeyValue!=null){
			areaId=areaKeyValue.getKey();
		}
		
		circleKeyValue=(M_KeyValue) hx_location_area_filter.getTag();
		String circleId="";
		if(circleKeyValue!=null){
			circleId=circleKeyValue.getKey();
		}
		
		m_YearRange=(M_YearRange) complete_year_filter.getTag();
		String completionYearFrom="";
		String completionYearTo="";
		// 0 means no bound: begin 0 and end 2015 give from "" and to "2015".
		if (m_YearRange != null) {
			if (m_YearRange.getBeginYear() != 0) {
				completionYearFrom = String.valueOf(m_YearRange.getBeginYear());
			}
			if (m_YearRange.getEndYear() != 0) {
				completionYearTo = String.valueOf(m_YearRange.getEndYear());
			}
		}
		
		projectTypeKeyValue=(M_KeyValue) project_type_filter.getTag();
		String projectType="";
		if(projectTypeKeyValue!=null){
			projectType=projectTypeKeyValue.getKey();
		}
		
		blockKeyValue=(M_KeyValue) block_filter_text.getTag();
		String blockType="";
		if(blockKeyValue!=null){
			blockType=blockKeyValue.getKey();
		}
		// These keys end in "2", unlike the ones SearchFilterActivity puts; both the raw ids and
		// the selection objects are sent.
		intent.putExtra("areaId2", areaId);
		intent.putExtra("circleId2", circleId);
		intent.putExtra("completionYearFrom2", completionYearFrom);
		intent.putExtra("completionYearTo2", completionYearTo);
		intent.putExtra("projectType2", projectType);
		intent.putExtra("blockType2", blockType);
		
		intent.putExtra("areaKeyValue2", areaKeyValue);
		intent.putExtra("circleKeyValue2", circleKeyValue);
		intent.putExtra("m_YearRange2", m_YearRange);
		intent.putExtra("projectTypeKeyValue2", projectTypeKeyValue);
		intent.putExtra("blockKeyValue2", blockKeyValue);
		return intent;
	}

	@Override
	public void getYearRangeResult(List<M_YearRange> yearRanges, TextView whichText) {
		if(yearRanges!=null){
			showDialog(null, yearRanges, 2, whichText, null);
		}		
	}	
}
