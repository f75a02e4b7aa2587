/*
 * One reusable picker dialog whose list shows one of four kinds of choice: units, directions,
 * addresses or floors. setData picks the kind and the TextView that will show the choice. A tap
 * writes the chosen label and tag into that TextView, posts a Message whose what equals the kind
 * to the handler given through setmHandler, and dismisses the dialog. Direction picks post no
 * message. The handler must be set before the first tap on a unit, address or floor.
 */
package com.selletix.usli.project.appraisal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_Unit;

import java.util.List;

public class ChooseLouHaoDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private Context context;

	private LayoutInflater mInflater;

	private ListView listView;

	private View dialogView;

	private MUnitListAdapter mUnitListAdapter;
	
	private ChaoxiangListAdapter chaoxiangListAdapter;
	
	private AddressListAdapter addressListAdapter;
	
	private FloorListAdapter floorListAdapter;

	/**
	 * Kept from setData so onItemClick knows how to read the tapped item; the default 1 treats
	 * items as units.
	 */
	private int showType = 1; //1=楼号，2=朝向，3=地址， 4=楼层
	
	private TextView textView;

	private Handler mHandler;
	
	@SuppressLint("InflateParams")
	public ChooseLouHaoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.filter_dialog, null);
		listView = (ListView) dialogView.findViewById(R.id.filter_list);
		listView.setOnItemClickListener(this);
		setContentView(dialogView);

	}

	/**
	 * Only the units adapter is rebuilt on every call. Direction and address adapters are created
	 * once, so later address lists are ignored; the floor list is refreshed instead. Each call
	 * puts its type's adapter on the list.
	 */
	public void setData(List<M_Unit> m_Units, List<String> addressStrs, int totalFloor, int showAdater, TextView textView) {
		this.showType = showAdater;
		this.textView = textView;
		switch (showAdater) {
		case 1:
			mUnitListAdapter = new MUnitListAdapter(context, m_Units);
			listView.setAdapter(mUnitListAdapter);
			mUnitListAdapter.notifyDataSetChanged();
			break;
		case 2:
			if(chaoxiangListAdapter == null){
				chaoxiangListAdapter = new ChaoxiangListAdapter(context);
			}
			listView.setAdapter(chaoxiangListAdapter);
			break;
		case 3:
			if(addressListAdapter == null){
				addressListAdapter = new AddressListAdapter(context, addressStrs);
			}
			listView.setAdapter(addressListAdapter);
			break;
		
		case 4:
			if(floorListAdapter == null){
				floorListAdapter = new FloorListAdapter(context, totalFloor);
				listView.setAdapter(floorListAdapter);
			}else{
				floorListAdapter.refreshList(totalFloor);
				listView.setAdapter(floorListAdapter);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A fresh Message is built for each tap.
		Message msg = new Message();
		switch (showType) {
		case 1:
			// The "不限楼号" unit is shown with the placeholder label "选择楼号", but the unit itself is
			// still sent and stored as the tag.
			M_Unit m_Unit = (M_Unit) parent.getAdapter().getItem(pos);
			msg.what = 1;
			msg.obj = m_Unit;
			mHandler.sendMessage(msg);
			if(m_Unit.getUnitNo().equals("不限楼号")){
				textView.setText("选择楼号");
			}else{
				textView.setText(m_Unit.getUnitNo());
			}
			 textView.setTag(m_Unit);
			break;
		case 2:
			String chaoxiangStr = (String) parent.getAdapter().getItem(pos);
			textView.setText(chaoxiangStr);
			textView.setTag(chaoxiangStr);
			break;
		case 3:
			String addressStr = (String) parent.getAdapter().getItem(pos);
			textView.setText(addressStr);
			textView.setTag(addressStr);
			msg.what = 3;
			msg.obj = addressStr;
			mHandler.sendMessage(msg);
			break;
			
		case 4:
			
			String floorStr = (String) parent.getAdapter().getItem(pos);
			// Shows only the text before the first "楼", e.g. "12楼" becomes "12", while the tag and
			// the message keep the full string; each floor item must therefore contain "楼".
			textView.setText(floorStr.subSequence(0, floorStr.indexOf("楼")));
			textView.setTag(floorStr);
			msg.what = 4;
			msg.obj = floorStr;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}

		// Dismissed after every tap, including taps with an unknown show type.
		this.dismiss();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
