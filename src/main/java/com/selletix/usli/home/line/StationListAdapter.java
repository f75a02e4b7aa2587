/*
 * Renders a rail line's stations as list rows, each holding either one station on the centre track
 * or two side by side on a split track, with a LineSplitView between the halves drawing the rails.
 * The caller builds LineStationItem rows and hands them to setItems, and getView then binds each
 * row. It picks the track segments and transfer labels to show by comparing the row's stationCount
 * with the previous row's. Transfer labels list a station's other lines, each number tinted in
 * that line's colour by getSpannable. Tapping a half passes the station stored in that half's view
 * tag to the OnItemClickListener, if one is set.
 */
package com.selletix.usli.home.line;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_RailTransitLine;
import com.selletix.usli.model.M_RailTransitStation;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter {

	/**
	 * Called from the click handlers attached in getView, with the station held in the tapped
	 * half's tag.
	 */
	public static interface OnItemClickListener{
		
		void onItemClick(M_RailTransitStation station);
	}
	
	
	/**
	 * One list row: stationCount 1 is a single station on the centre track (leftStation, or
	 * rightStation when left is null), and 2 is a split row where each side may hold its own
	 * station or be null.
	 */
	public static class LineStationItem {
		
		/**
		 * Defaults to 1; the drawing branches in getView act only on the values 1 and 2.
		 */
		public int stationCount = 1;
		
		public M_RailTransitStation leftStation;
		public M_RailTransitStation rightStation;
	}
	
	/**
	 * The adapter's own list; setItems copies the caller's rows into it, so later changes to the
	 * caller's list don't reach the adapter.
	 */
	private List<LineStationItem> items;
	
	/**
	 * Border colour for the transfer labels, applied only when a row view is inflated, so
	 * setLineColor affects rows created afterwards but not recycled ones.
	 */
	private int lineColor = Color.RED;
	private LayoutInflater mLayoutInfalter = null;
	/**
	 * Screen density from the activity's display metrics, used to turn the 2dp border width into
	 * pixels.
	 */
	private float desity = 1.0f;
	private OnItemClickListener listener = null;
	
	/**
	 * Needs an Activity for its inflater and display density; the item list starts empty, so
	 * getCount is 0 until setItems is called.
	 */
	public StationListAdapter(Activity activity){
		mLayoutInfalter = activity.getLayoutInflater();
		items = new ArrayList<StationListAdapter.LineStationItem>();
		desity = activity.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Clears and then copies src, so src must not be null; notifyDataSetChanged makes the list
	 * rebind every row.
	 */
	public void setItems(List<LineStationItem> src){
		items.clear();
		items.addAll(src);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LineStationItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so a row's id changes whenever setItems reorders the rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder h = null;
		
		if(convertView == null){
			
			convertView = mLayoutInfalter.inflate(R.layout.item_line_station, parent, false);
			h = new ViewHolder();
			h.leftPart = (RelativeLayout)convertView.findViewById(R.id.left_part);
			h.leftTxtDownTime = (TextView)convertView.findViewById(R.id.left_txt_down_time);
			h.leftTxtUpTime = (TextView)convertView.findViewById(R.id.left_txt_up_time);
			h.leftTxtStationName = (TextView)convertView.findViewById(R.id.left_txt_station_name);
			
			h.centerPart = (LineSplitView)convertView.findViewById(R.id.center_part);
			h.leftTxtExchange = (TextView)convertView.findViewById(R.id.txt_left_exchange);
			h.centerTxtExchange = (TextView)convertView.findViewById(R.id.txt_center_exchange);
			h.rightTxtExchange = (TextView)convertView.findViewById(R.id.txt_right_exchange);
			
			// Border width is 2dp truncated to whole pixels; for example, density 2.75 gives 5.5,
			// stored as 5. Each label's background must be a GradientDrawable, or these casts
			// throw ClassCastException.
			GradientDrawable drawable = (GradientDrawable) h.leftTxtExchange.getBackground(); 
			drawable.setStroke((int) (desity*2), lineColor);
			drawable = (GradientDrawable) h.centerTxtExchange.getBackground();
			drawable.setStroke((int) (desity*2), lineColor);
			drawable = (GradientDrawable) h.rightTxtExchange.getBackground();
			drawable.setStroke((int) (desity*2), lineColor);
			
			h.rightPart = (RelativeLayout)convertView.findViewById(R.id.right_part);
			h.rightTxtDownTime = (TextView)convertView.findViewById(R.id.right_txt_down_time);
			h.rightTxtUpTime = (TextView)convertView.findViewById(R.id.right_txt_up_time);
			h.rightTxtStationName = (TextView)convertView.findViewById(R.id.right_txt_station_name);
			
			// The station is read from the tag at click time rather than captured here, so a
			// recycled row reports the station it was last bound to.
			h.leftPart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is fetched on each click, so setListener takes effect for rows
					// that already exist; with no listener, taps do nothing.
					if(getListener()!=null){
						getListener().onItemClick((M_RailTransitStation)v.getTag());
					}
				}
			});
			
h.rightPart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getListener()!=null){
						getListener().onItemClick((M_RailTransitStation)v.getTag());
					}
				}
			});
			
			// Storing the holder on the row lets the recycled branch skip every findViewById call.
			convertView.setTag(h);
			
		}else{
			h = (ViewHolder)convertView.getTag();
		}
		
		LineStationItem item = getItem(position);
		h.centerPart.resetDraw();
		// The first row has no predecessor to compare with, so it always shows only the centre
		// label and takes its transfers from leftStation, which must be non-null here.
		if(position == 0){
			h.centerPart.resetDraw();
			h.leftTxtExchange.setVisibility(View.GONE);
			h.centerTxtExchange.setVisibility(View.VISIBLE);
			h.rightTxtExchange.setVisibility(View.GONE);
			
			// With no transfer lines, the label gets three spaces rather than empty text.
			if(item.leftStation.getLineList() == null || item.leftStation.getLineList().size() == 0)
				h.centerTxtExchange.setText("   ");
			else
				h.centerTxtExchange.setText(getSpannable(item.leftStation.getLineList()));
			
		}else{
			
			LineStationItem prevItem = getItem(position - 1);
			
			
			// Single after single: the centre track continues and only the centred transfer label
			// shows.
			if(item.stationCount == 1 && prevItem.stationCount == 1){
				
				h.centerPart.setDrawCenter(true);
				h.leftTxtExchange.setVisibility(View.GONE);
				h.centerTxtExchange.setVisibility(View.VISIBLE);
				h.rightTxtExchange.setVisibility(View.GONE);
				
			}
			
			// Split after split: a side's vertical track shows only if that side has a station,
			// and a missing side's label is INVISIBLE rather than GONE, so it still takes up its
			// space.
			if(item.stationCount == 2 && prevItem.stationCount == 2){
				h.centerPart.setDrawLeftVertical(item.leftStation!=null);
				h.centerPart.setDrawRightVertical(item.rightStation!=null);
				
				h.leftTxtExchange.setVisibility(item.leftStation!=null?View.VISIBLE:View.INVISIBLE);
				h.centerTxtExchange.setVisibility(View.GONE);
				h.rightTxtExchange.setVisibility(item.rightStation!=null?View.VISIBLE:View.INVISIBLE);
			}
			
			// First split row after a single one: draws the fork from the centre out to both sides
			// and shows both side labels, even when one side has no station.
			if(item.stationCount == 2 && prevItem.stationCount == 1){
				h.centerPart.setDrawCenterToLeft(true);
				h.centerPart.setDrawCenterToRight(true);
				
				h.leftTxtExchange.setVisibility(View.VISIBLE);
				h.centerTxtExchange.setVisibility(View.GONE);
				h.rightTxtExchange.setVisibility(View.VISIBLE);
			}
			
			// Single rows label the centre from leftStation and fall back to rightStation when
			// left is null, so at least one of the two must be set.
			if(item.stationCount == 1 ){
				if(item.leftStation != null){
					if(item.leftStation.getLineList() == null || item.leftStation.getLineList().size() == 0)
						h.centerTxtExchange.setText("   ");
					else
						h.centerTxtExchange.setText(getSpannable(item.leftStation.getLineList()));
				}else{
					if(item.rightStation.getLineList() == null || item.rightStation.getLineList().size() == 0)
						h.centerTxtExchange.setText("   ");
					else
						h.centerTxtExchange.setText(getSpannable(item.rightStation.getLineList()));
				}
				
			}
			
			// Split rows fill each side's label only when that side has a station.
			if(item.stationCount == 2 ){
				
				if(item.leftStation != null){
					if(item.leftStation.getLineList() == null || item.leftStation.getLineList().size() == 0)
						h.leftTxtExchange.setText("   ");
					else
						h.leftTxtExchange.setText(getSpannable(item.leftStation.getLineList()));
				}
				
				if(item.rightStation != null){
					if(item.rightStation.getLineList() == null || item.rightStation.getLineList().size() == 0)
						h.rightTxtExchange.setText("   ");
					else
						h.rightTxtExchange.setText(getSpannable(item.rightStation.getLineList()));
				}
				
			}
			
		}
		
		// Each half that has a station is filled and tagged with it for the click handler; a null
		// side is made INVISIBLE so the other half keeps its position.
		if(item.leftStation != null){
			h.leftPart.setVisibility(View.VISIBLE);
			h.leftTxtStationName.setText(item.leftStation.getStationName());
			// The first label shows opening/closing and the second shows the reverse direction's
			// opening/closing.
			h.leftTxtDownTime.setText(item.leftStation.getOpeningTime()+"/"+item.leftStation.getClosingTime());
			h.leftTxtUpTime.setText(item.leftStation.getReverseOpeningTime()+"/"+item.leftStation.getReverseClosingTime());
			h.leftPart.setTag(item.leftStation);
		}else
			h.leftPart.setVisibility(View.INVISIBLE);
		
		if(item.rightStation != null){
			h.rightPart.setVisibility(View.VISIBLE);
			h.rightTxtStationName.setText(item.rightStation.getStationName());
			h.rightTxtDownTime.setText(item.rightStation.getOpeningTime()+"/"+item.rightStation.getClosingTime());
			h.rightTxtUpTime.setText(item.rightStation.getReverseOpeningTime()+"/"+item.rightStation.getReverseClosingTime());
			h.rightPart.setTag(item.rightStation);
		}else
			h.rightPart.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private Spannable getSpannable(List<M_RailTransitLine> src){
		
		StringBuilder sb = new StringBuilder();
		for(M_RailTransitLine item : src){
			sb.append(" "+getDigit(item.getLineName())+" ");
		}
		
		// Start offset of the current segment. The second loop must walk the list in the same
		// order and pad each name the same way as the first loop, or the spans won't match the
		// text.
		int startFlag = 0;
		Spannable spn = new SpannableStringBuilder(sb.toString());
		for(M_RailTransitLine item : src){
			spn.setSpan(new ForegroundColorSpan(Color.parseColor("#"+item.getLineColor())), startFlag, 
					startFlag+(" "+getDigit(item.getLineName())+" ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			startFlag += (" "+getDigit(item.getLineName())+" ").length();
		}
		
		return spn;
	}
	
	/**
	 * Returns the part of a line name before 号线, so 3号线 becomes 3; a null name throws on indexOf.
	 */
	private String getDigit(String src){
		int index = src.indexOf("号线");
		// names without the suffix are shown whole
		if(index < 0)
			return src;
		return src.substring(0, index);
	}
	
	/**
	 * Holds one row's subviews; one instance is created per inflated row and kept in that row's
	 * tag.
	 */
	private class ViewHolder{
		
		public RelativeLayout leftPart;
		public TextView leftTxtDownTime;
		public TextView leftTxtUpTime;
		public TextView leftTxtStationName;

		public LineSplitView centerPart;
		public TextView leftTxtExchange;
		public TextView centerTxtExchange;
		public TextView rightTxtExchange;
		
		public RelativeLayout rightPart;
		public TextView rightTxtDownTime;
		public TextView rightTxtUpTime;
		public TextView rightTxtStationName;
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * Applies only to label borders on rows inflated afterwards, so set it before the list first
	 * shows rows.
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * @return the listener
	 */
	public OnItemClickListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	
}
