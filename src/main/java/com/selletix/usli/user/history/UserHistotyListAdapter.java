/*
 * Binds appraisal history records to list rows and lets the user re-run the appraisal for one row.
 * getView fills a row with the project name and address, both areas, the appraisal time and the
 * unit and total prices. It also attaches a click handler to the row's refresh image, carrying a
 * JSON request built from the record. A click starts an AppraisalAsyncTask with the stored user
 * id, and its result comes back to getAppraisalResult together with the same row view, whose
 * holder is then updated in place. Rows are kept per position in viewMaps, so a row view belongs
 * to one position only, which keeps each result on its own row.
 */
package com.selletix.usli.user.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.model.M_AppraisalResultInfo;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**某用户的估价历史记录列表**/
@SuppressLint("UseSparseArrays")
public class UserHistotyListAdapter extends BaseAdapter implements AppraisalAsyncTask.GetAppraisalListener{
	private Context context;
	private LayoutInflater mInflater;
	private List<M_AppraisalResultInfo> mAppraisalResultInfos;
	/**
	 * Maps each position to its inflated row; entries are added by getView and never removed, so
	 * each position is inflated once and that view is reused for that position only.
	 */
	private Map<Integer,View> viewMaps;
	private SPHelper spHelper;
	
	public UserHistotyListAdapter(Context context,
		List<M_AppraisalResultInfo> mAppraisalResultInfos){
		this.context=context;
		this.mAppraisalResultInfos=mAppraisalResultInfos;
		mInflater=LayoutInflater.from(context);
		viewMaps=new HashMap<Integer, View>();
		spHelper=SPHelper.getInstance(context);
	}
	
	/**
	 * Appends a page to the list given to the constructor and redraws; a null page counts as
	 * empty, and the positions of existing rows stay the same.
	 */
	public void loadMore(List<M_AppraisalResultInfo> tempAppraisalResultInfos){
		if(tempAppraisalResultInfos==null){
			tempAppraisalResultInfos=new ArrayList<M_AppraisalResultInfo>();
		}
		for(int i=0;i<tempAppraisalResultInfos.size();i++){
			mAppraisalResultInfos.add(tempAppraisalResultInfos.get(i));
		}
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		return mAppraisalResultInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppraisalResultInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {		
		ItemViewHolder itemViewHolder;
		View rowView;
		// The first bind of a position inflates the row and stores its holder as the tag; later
		// binds take both from viewMaps.
		if(viewMaps.get(pos)==null){
			itemViewHolder=new ItemViewHolder();
			rowView=mInflater.inflate(R.layout.user_history_list_item, null);
			itemViewHolder.projectName=(TextView)rowView.findViewById(R.id.project_name);
			itemViewHolder.projectAddress=(TextView)rowView.findViewById(R.id.project_address);
			itemViewHolder.mianji_ds=(TextView)rowView.findViewById(R.id.mianji_ds);
			itemViewHolder.mianji_dx=(TextView)rowView.findViewById(R.id.mianji_dx);
			itemViewHolder.xunjia_time=(TextView)rowView.findViewById(R.id.xj_time);
			itemViewHolder.singleprice=(TextView)rowView.findViewById(R.id.single_price_text);
			itemViewHolder.totalprice=(TextView)rowView.findViewById(R.id.total_price_text);
			itemViewHolder.refreshImg=(ImageView)rowView.findViewById(R.id.refresh_img);
			rowView.setTag(itemViewHolder);
			viewMaps.put(pos, rowView);
		}else{
			rowView=viewMaps.get(pos);
			itemViewHolder=(ItemViewHolder)rowView.getTag();
		}
		M_AppraisalResultInfo m_AppraisalResultInfo=mAppraisalResultInfos.get(pos);
		M_ProjectInfo m_ProjectInfo=m_AppraisalResultInfo.getProject();
		// A weight of 1 lets a name or address longer than ten characters take a share of the
		// row's width, while shorter texts keep their layout.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight=1;
		String projectName=m_ProjectInfo.getProjectName();
		String projectAddress=m_ProjectInfo.getAddress();
		if(projectName.length()>10&&projectAddress.length()<10){	
			itemViewHolder.projectName.setLayoutParams(lp);
		}else if(projectName.length()<10&&projectAddress.length()>10){
			itemViewHolder.projectAddress.setLayoutParams(lp);
		}else if(projectName.length()>10&&projectAddress.length()>10){
			itemViewHolder.projectName.setLayoutParams(lp);
			itemViewHolder.projectAddress.setLayoutParams(lp);
		}
		itemViewHolder.projectName.setText(projectName);
		itemViewHolder.projectAddress.setText(projectAddress);
		TextPaint tp=itemViewHolder.projectName.getPaint();
		// Bold is set on the name's paint at every bind.
		tp.setFakeBoldText(true);
		itemViewHolder.mianji_ds.setText("地上面积:"+m_AppraisalResultInfo.getConstructionArea());
		itemViewHolder.mianji_dx.setText("地下面积:"+m_AppraisalResultInfo.getUnderGroundArea());
		// The server date is split at 'T' and at the last '.': text of the form dayTtime.fraction
		// shows the day and the time, with the fraction dropped. A '.' that is missing or at index
		// 0 makes the time run to the end of the text; with no 'T' the day stays empty and the
		// time starts at index 0.
		String date=m_AppraisalResultInfo.getAppraisalDate();
		String yearmounthday="";
		String hourminusec="";
		int lastin=date.lastIndexOf(".");
		if(lastin<1){
			 lastin=date.length();
		}
		if(date.indexOf("T")>0){		
	         yearmounthday=date.substring(0,date.indexOf("T"));
		}
		 if(lastin>date.indexOf("T")){
			 hourminusec=date.substring(date.indexOf("T")+1,lastin);
		 }	
		itemViewHolder.xunjia_time.setText("询价时间:"+yearmounthday+"  "+hourminusec);
		itemViewHolder.singleprice.setText(m_AppraisalResultInfo.getAppraisalPrice()+"");
		// The total is shown in units of ten thousand with two decimals, so a total of 1250000
		// shows as 125.0.
		BigDecimal tb=m_AppraisalResultInfo.getTotalPrice();
		BigDecimal c=new BigDecimal(10000);
		double result=CommonUtil.div(tb, c,2);//保留两位小数
		itemViewHolder.totalprice.setText(result+"");
		try {
			// The request repeats the record's inputs: a Project object with id, address and name,
			// a Unit object with id, number, total floors and completion year, and flat Towards,
			// Floor, TotalFloor, CompletionYear and both area fields.
			JSONObject jsonparam=new JSONObject();

            JSONObject jsonparam1 = new JSONObject();
            JSONObject jsonparam2 = new JSONObject();
                       jsonparam1.put("ProjectId", m_ProjectInfo.getProjectID());
                       jsonparam1.put("Address", m_ProjectInfo.getAddress());
                       jsonparam1.put("ProjectName", m_ProjectInfo.getProjectName());

                       jsonparam2.put("UnitId", m_AppraisalResultInfo.getUnit().getUnitID());
                       jsonparam2.put("UnitNo", m_AppraisalResultInfo.getUnit().getUnitNo());
                       jsonparam2.put("TotalFloor", m_AppraisalResultInfo.getUnit().getTotalFloor());
                       jsonparam2.put("CompletionYear", m_AppraisalResultInfo.getUnit().getCompletionYear());

                       jsonparam.put("Project", jsonparam1);
                       jsonparam.put("Unit", jsonparam2);
                       jsonparam.put("Towards", m_AppraisalResultInfo.getTowards());
                       jsonparam.put("Floor", m_AppraisalResultInfo.getFloor());
                       jsonparam.put("TotalFloor", m_AppraisalResultInfo.getTotalFloor());
                       jsonparam.put("CompletionYear", m_AppraisalResultInfo.getCompletionYear());
                       jsonparam.put("ConstructionArea", m_AppraisalResultInfo.getConstructionArea());
                       jsonparam.put("UnderGroundArea", m_AppraisalResultInfo.getUnderGroundArea());
		    // A new listener is attached at every bind, so a click always sends the JSON built
		    // from the record now shown, together with this position's row view.
		    itemViewHolder.refreshImg.setOnClickListener(new RefreshImgOnClick(jsonparam,viewMaps.get(pos)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rowView;		 
	}
	
	/**
	 * Starts the appraisal with the stored user id; the row view travels with the task so the
	 * result can be written back to that row.
	 */
	private void getAppraisal(JSONObject jsonParam,View convertView){
        AppraisalAsyncTask appraisalAsyncTask=
				new AppraisalAsyncTask(context,spHelper.getUserid(),	
						jsonParam,convertView);  
        appraisalAsyncTask.setGetAppraisalListener(this);
        appraisalAsyncTask.execute((Void) null);
	}
	
	@Override
	public void getAppraisalResult(M_AppraisalResult m_AppraisalResult,View convertView) {
		// On success the row's time and unit price are replaced with the new appraisal's values,
		// using the same date parsing as getView; on failure only a toast is shown.
		if(m_AppraisalResult.isSuccess()){
			ItemViewHolder itemViewHolder=(ItemViewHolder)convertView.getTag();
			String date=m_AppraisalResult.getAppraisalDate();
			String yearmounthday="";
			String hourminusec="";
			int lastin=date.lastIndexOf(".");
			if(lastin<1){
				 lastin=date.length();
			}
			if(date.indexOf("T")>0){		
		         yearmounthday=date.substring(0,date.indexOf("T"));
			}
			 if(lastin>date.indexOf("T")){
				 hourminusec=date.substring(date.indexOf("T")+1,lastin);
			 }	
			itemViewHolder.xunjia_time.setText(
					"询价时间:"+yearmounthday+"  "+hourminusec);
			itemViewHolder.singleprice.setText(m_AppraisalResult.getAppraisalPrice()+"");
			// As in getView, the total price is shown divided by 10000.
			itemViewHolder.totalprice.setText(CommonUtil.div(m_AppraisalResult.getTotalPrice(), new BigDecimal(10000), 2)+"");
			Toast.makeText(context, "估价成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "估价失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private class ItemViewHolder{
		TextView projectName;
		TextView projectAddress;
		TextView mianji_ds;
		TextView mianji_dx;
		TextView xunjia_time;
		TextView singleprice;		
		TextView totalprice;		
		ImageView refreshImg;
	}
	
	/**
	 * Holds the request and the row view captured when the row was bound.
	 */
	class RefreshImgOnClick implements View.OnClickListener{
		public RefreshImgOnClick(JSONObject jsonParam,View convertView) {
			this.jsonParam=jsonParam; 
			this.convertView=convertView;
		}
		JSONObject jsonParam;
		View convertView;
		public void onClick(View v) {
			getAppraisal(jsonParam,convertView);
		}
		
	}
}
