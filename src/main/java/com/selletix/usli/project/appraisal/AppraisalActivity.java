/*
 * Collects property details for one project and submits them for appraisal. Building the form
 * requests the project's addresses. getAddressListResult picks the first address and requests its
 * buildings. getUnitResult prepends a "不限楼号" entry and posts a message to mHandler, which selects
 * a building and requests its details. getUnitInfoResult then fills in the floor, year and
 * orientation fields. Dialog choices return through the same handler. The appraisal button
 * validates the fields, builds an M_Appraisal and runs AppraisalAsyncTask, and getAppraisalResult
 * opens AppraisalDetail. isChecking and isExist carry lookup state between these callbacks.
 */
package com.selletix.usli.project.appraisal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Appraisal;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_Unit;
import com.selletix.usli.model.M_UnitInfo;
import com.selletix.usli.util.SPHelper;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AppraisalActivity extends TopContainActivity implements AppraisalAsyncTask.GetAppraisalResultListener,View.OnClickListener,GetUnitListAsyncTask.GetUnitListener,GetAddressListAsyncTask.GetAddressListListener,GetUnitInfoAsyncTask.GetUnitInfoListener{
	// Created lazily in getTopView; appraisal() reads the user id from it.
	private SPHelper sp;
	private M_ProjectInfo m_ProjectInfo;
	// Latest building list, with the "不限楼号" placeholder at index 0; handed to the dialog for
	// showType 1.
	private List<M_Unit> parentUnits;
	private List<String> addressList;
	private M_UnitInfo parentUnitInfo;
	private TextView address_text;
	private TextView louhao_text;
	private EditText floor_edit_text;
	private EditText total_floor_edit_text;
	private EditText mj_ds_edit_text;
	private EditText mj_dx_edit_text;
	private EditText louhao_edit;
	private EditText completion_year_edit_text;
	private TextView chaoxiang_text;
	private Button appraisalBtn;
	private Drawable dropdownIcon;
	
	// Mirrors the total floor field, capped at 999. It gates the floor dialog and is sent as the
	// appraisal's total floor.
	private int totalFloor = 0;
	// showType of the last dialog shown; asking for a different type builds a fresh dialog.
	private int perChoose = 0;
	// Address used for building lookups started from the building number field.
	private String currentAddress = "";
	
	private ChooseLouHaoDialog chooseLouHaoDialog;
	// 1 by default; 2 when the project type is "别墅小区", which hides the floor row and lets the
	// floor stay empty.
	private int projectType = 1;
	// True while a building lookup started by typing is pending; getUnitResult clears it, and
	// until then the building dialog is refused.
	private boolean isChecking = false;
	// False after a lookup in which no returned building matches the typed number; appraisal is
	// then refused.
	private boolean isExist = true; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dropdownIcon = getResources().getDrawable(R.drawable.dropdown);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// once here.
		dropdownIcon.setBounds(0, 0, dropdownIcon.getMinimumWidth(), dropdownIcon.getMinimumHeight());
	}
	
	@Override
	protected View getTopView() {
		if(sp == null){
			sp = SPHelper.getInstance(this);
		}
		// getCenterView reads m_ProjectInfo, so it depends on this assignment having happened
		// first; the intent must carry "projectInfo".
		m_ProjectInfo = (M_ProjectInfo) this.getIntent().getExtras().getSerializable("projectInfo");
		View titleView = inflater.inflate(R.layout.title_project_detail, null);
		ImageView title_right = (ImageView) titleView.findViewById(R.id.title_right);
		title_right.setVisibility(View.INVISIBLE);
		TextView title_left = (TextView) titleView.findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_left.setText("返回");
		TextView titleText = (TextView) titleView.findViewById(R.id.title_text);
		titleText.setText(m_ProjectInfo.getProjectName());
		return titleView;
	}

	@Override
	protected View getCenterView() {

		View appraisalView = inflater.inflate(R.layout.appraisal_activity, null);
		address_text = (TextView) appraisalView.findViewById(R.id.address_text);
		louhao_text = (TextView) appraisalView.findViewById(R.id.louhao_text);
		total_floor_edit_text = (EditText) appraisalView.findViewById(R.id.total_floor_edit_text);
		mj_ds_edit_text = (EditText) appraisalView.findViewById(R.id.mj_ds_edit_text);
		mj_dx_edit_text = (EditText) appraisalView.findViewById(R.id.mj_dx_edit_text);
		louhao_edit = (EditText) appraisalView.findViewById(R.id.louhao_edit);
		louhao_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if(!str.equals("")){
					// Each edit starts a new lookup filtered by the typed number, and an empty
					// field sends -1. Typing "12" therefore starts two lookups, for 1 and then 12.
					int unitNo = Integer.parseInt(str);
					isChecking = true;
					getMunitList(currentAddress, unitNo); 
				}else {
					isChecking = true;
					getMunitList(currentAddress, -1);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		completion_year_edit_text = (EditText) appraisalView.findViewById(R.id.completion_year_edit_text);
		
		louhao_text.setOnClickListener(this);
		
		chaoxiang_text = (TextView) appraisalView.findViewById(R.id.chaoxiang_text);
		chaoxiang_text.setOnClickListener(this);
		address_text.setText(m_ProjectInfo.getProjectName());
		address_text.setOnClickListener(this);
		floor_edit_text = (EditText) appraisalView.findViewById(R.id.floor_edit_text);
		floor_edit_text.setOnClickListener(this);
		
		//判断是否是别墅 小区
		if(m_ProjectInfo.getProjectType().equals("别墅小区")){
			projectType = 2;
			appraisalView.findViewById(R.id.floor_layout).setVisibility(View.GONE);
			appraisalView.findViewById(R.id.fg_img).setVisibility(View.GONE);
		}
		
		total_floor_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if(!str.equals("")){
					totalFloor = Integer.parseInt(str);
					// Values over 999 are replaced with "999". That setText re-enters this watcher
					// with 999, which passes the check, so it does not loop.
					if(totalFloor > 999){
						totalFloor = 999;
						total_floor_edit_text.setText("999");
						int editEnd = total_floor_edit_text.getSelectionEnd();
						total_floor_edit_text.setSelection(editEnd);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		appraisalBtn = (Button) appraisalView.findViewById(R.id.appraisal_btn);
		appraisalBtn.setOnClickListener(this);
		
		//设置竣工年份
		if(!m_ProjectInfo.isAccurate()){
			String completionYear = m_ProjectInfo.getCompletionYear();
			completion_year_edit_text.setText(completionYear);
		}
		
		//获取地址
		getAddressList();
		
		return appraisalView;
	}
	
	// showType is 1 for building, 2 for orientation, 3 for address and 4 for floor. The dialog is
	// reused only for a repeat of the same type, but setData refreshes its contents every time.
	private void showDialog(int showType,TextView textView){
		if(perChoose != showType){
			chooseLouHaoDialog = new ChooseLouHaoDialog(this, R.style.myDialogTheme);
			chooseLouHaoDialog.setmHandler(mHandler);
		}else {
			if(chooseLouHaoDialog == null){
				chooseLouHaoDialog = new ChooseLouHaoDialog(this, R.style.myDialogTheme);
				chooseLouHaoDialog.setmHandler(mHandler);
			}
		}
		chooseLouHaoDialog.setData(parentUnits,addressList,totalFloor,showType, textView);
		chooseLouHaoDialog.show();
		perChoose = showType;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_text:
			// With one address there is nothing to choose, so no dialog opens.
			if(addressList!=null && addressList.size()>1){
				showDialog(3,(TextView)v);
			}
			break;
		case R.id.louhao_text:
			if(!isChecking){
				if(parentUnits!=null && parentUnits.size()>0){
					showDialog(1,(TextView)v);
				}
			
			}else {
				Toast.makeText(this, "正在匹配中，稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.floor_edit_text:
			// The floor dialog needs a known total floor to offer a range.
			if(totalFloor>0){
				showDialog(4,(TextView)v);
			}
			break;
		case R.id.chaoxiang_text:
			showDialog(2,(TextView)v);
			break;
		case R.id.appraisal_btn:
			String info = "";
			// Villa projects hide the floor row, so an empty floor is allowed only for them; the
			// other fields are checked for them too.
			if(floor_edit_text.getText().toString().equals("") && projectType != 2){
				info = "请输入楼层";
			}else if(total_floor_edit_text.getText().toString().equals("")){
				info = "请输入总楼层";
			}else if(Integer.parseInt(total_floor_edit_text.getText().toString()) > 999){
				info = "楼层总数过大，请重新输入";
			}else if(mj_ds_edit_text.getText().toString().equals("")){
				info = "请输入地上面积";
			}else if(completion_year_edit_text.getText().toString().equals("")){
				info = "请输入竣工年份";
			}else if(chaoxiang_text.getText().toString().equals("")){
				info = "请输入朝向";
			}else {
				// Parse failures are ignored here. For a villa the floor is empty, parseInt
				// throws, and the comparison is skipped. Example: floor 12 with total 10 sets the
				// error message.
				try {
					//判断楼层不能大于总楼层
					int alou = Integer.parseInt(floor_edit_text.getText().toString());
					int sumlou = Integer.parseInt(total_floor_edit_text.getText().toString());
					if(alou > sumlou){
						info = "楼层不能大于总楼层！";
					}
				} catch (Exception e) {
				}
			}
			// Only a form that passed every check reaches this point, and even then a typed
			// building number with no match blocks submission.
			if(info.equals("")){
				if(isExist){
					appraisal();
				}else {
					Toast.makeText(this, "楼号不存在", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}
	/**
	 * 获取评估信息
	 * @return
	 */
	private M_Appraisal getAppraisalInfo(){
		// The tag is set by mHandler; the "不限楼号" placeholder is not sent as a unit.
		M_Unit m_Unit = (M_Unit) louhao_text.getTag();
		M_Appraisal m_Appraisal = new M_Appraisal();
		m_Appraisal.setProject(m_ProjectInfo);
		if(m_Unit != null){
			if((m_Unit.getUnitNo() != null)&&(!m_Unit.getUnitNo().equals("不限楼号"))){
				m_Appraisal.setUnit(m_Unit);
			}
		}
		// The orientations 东, 南, 西 and 北 become codes "1" to "4"; any other text leaves towards
		// unset.
		String towardtemp=chaoxiang_text.getText().toString();
		if(towardtemp.equals("东"))
			m_Appraisal.setTowards("1");
		else if(towardtemp.equals("南"))
			m_Appraisal.setTowards("2");
		else if(towardtemp.equals("西"))
			m_Appraisal.setTowards("3");
		else if(towardtemp.equals("北"))
			m_Appraisal.setTowards("4");
		if(projectType != 2){
			// Villas skip the floor, whose field may be empty.
			m_Appraisal.setFloor(Integer.parseInt(floor_edit_text.getText().toString()));
		}
		m_Appraisal.setTotalFloor(totalFloor);
		m_Appraisal.setCompletionYear(Integer.parseInt(completion_year_edit_text.getText().toString()));
		m_Appraisal.setConstructionArea(new BigDecimal(mj_ds_edit_text.getText().toString()));
		if(!mj_dx_edit_text.getText().toString().equals("")){
			m_Appraisal.setUnderGroundArea(new BigDecimal(mj_dx_edit_text.getText().toString()));
		}else {
			// An empty underground area is sent as 0.
			m_Appraisal.setUnderGroundArea(new BigDecimal(0));
		}
		// The key address is whatever address_text shows, which is the project name until
		// addresses arrive.
		m_Appraisal.setKeyAddress(address_text.getText().toString());
		return m_Appraisal;
	}
	/**
	 * 开始评估
	 */
	private void appraisal(){
		
		String userId = sp.getUserid();
		AppraisalAsyncTask appraisalAsyncTask = new AppraisalAsyncTask(this, userId,
				getAppraisalInfo());
		appraisalAsyncTask.setGetAppraisalResultListener(this);
		appraisalAsyncTask.execute((Void) null);
	}
	/**
	 * 获取地址
	 */
	private void getAddressList(){
		GetAddressListAsyncTask getAddressListAsyncTask = new GetAddressListAsyncTask(this, m_ProjectInfo.getGUID());
		getAddressListAsyncTask.setGetAddressListListener(this);
		getAddressListAsyncTask.execute((Void)null);
	}
	
	/**
	 * 获取楼号
	 * @param roadAddress 地址
	 */
	private void getMunitList(String roadAddress,int unitLabel){
		GetUnitListAsyncTask getUnitListAsyncTask = new GetUnitListAsyncTask(this, m_ProjectInfo.getGUID(), roadAddress, unitLabel);
		getUnitListAsyncTask.setGetUnitListener(this);
		getUnitListAsyncTask.execute((Void)null);
	}
	
	/**
	 * 获取楼号返回Handler
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1 carries the chosen M_Unit (arg1 1: chosen by getUnitResult, which keeps the typed
			// number, as clearing it would look up all buildings again); what 3 carries the chosen address.
			case 1:
				M_Unit m_Unit = (M_Unit) msg.obj;
				String s = m_Unit.getUnitNo();
				// Choosing the placeholder clears the building-specific fields and resets
				// orientation to 南.
				if(s.equals("不限楼号")){
					if(!TextUtils.isEmpty(louhao_edit.getText().toString())){
						louhao_edit.setText("");
					}
					louhao_text.setText("不限楼号");
					total_floor_edit_text.setText("");
					floor_edit_text.setText("");
					completion_year_edit_text.setText("");
					chaoxiang_text.setText("南");
				}else {
					louhao_text.setText(s);
					// Clearing louhao_edit fires its watcher, which starts an unfiltered lookup
					// for currentAddress.
					if(msg.arg1 == 0 && !TextUtils.isEmpty(louhao_edit.getText().toString())){
						louhao_edit.setText("");
					}
				}
				louhao_text.setTag(m_Unit); // the building sent with the appraisal, also when typed or preselected
				getUnitInfo(m_Unit.getGUID());
				break;
			case 3:
				String address = (String) msg.obj;
				String unitStr = louhao_edit.getText().toString();
				currentAddress = address;
				// A new address is looked up with the same typed building filter, if any.
				if(unitStr.equals("")){
					getMunitList(address, -1);
				}else {
					getMunitList(address, Integer.parseInt(unitStr));
				}
				break;
			}
		};
	};
	/**
	 * 获取楼号返回数据的方法
	 */
	@Override
	public void getUnitResult(List<M_Unit> m_Units) {
		// A typed building number exists only when one of the returned buildings has it.
		isExist = louhao_edit.getText().toString().equals("");
		// A null list changes nothing but isChecking; an empty list hides the address and building
		// rows.
		if(m_Units!=null){
			if(m_Units.size()==0){
				//没有可用楼号
				goneView();
				
			}else{
				for (int i = 0; i < m_Units.size(); i++) {
					M_Unit m_Unit = m_Units.get(i);
					String s = m_Unit.getUnitNo();
					// The number is the text before the last "号", so "12号" gives 12, which is
					// compared with the typed number.
					int louhao = Integer.parseInt(s.substring(0, s.lastIndexOf("号")));
					String unitStr = louhao_edit.getText().toString();
					if(!unitStr.equals("")){
						if(louhao == Integer.parseInt(unitStr)){
							isExist = true;
						}
					}else {
						isExist = true;
					}
				}
				
				// The placeholder is inserted into the returned list itself, which becomes
				// parentUnits.
				M_Unit m_Unit = new M_Unit();
				m_Unit.setUnitNo("不限楼号");
				m_Units.add(0,m_Unit);
				parentUnits = m_Units;
				
				if(parentUnits.size()==1){
					setDropdown(louhao_text, false);
					mHandler.sendMessage(mHandler.obtainMessage(1, m_Units.get(0)));
				}else {
					setDropdown(louhao_text, true);
					//有楼号取第一个楼号
					mHandler.sendMessage(mHandler.obtainMessage(1, 1, 0, m_Units.get(1)));
				}
			}
		}
		// Cleared whatever the result, so the building dialog becomes available again.
		isChecking = false;
		
	}
	/**
	 * 获取地址返回
	 */
	@Override
	public void getAddressListResult(List<String> addressList) {
		// The first address is the default; the dropdown icon appears only when there is more than
		// one.
		if(addressList!=null && addressList.size()!=0){
			this.addressList = addressList;
			String defaultAddress = addressList.get(0);
			address_text.setText(defaultAddress);
			if(addressList.size()>1){
				setDropdown(address_text, true);
			}else {
				setDropdown(address_text, false);
			}
			
			String unitStr = louhao_edit.getText().toString();
			currentAddress = defaultAddress;
			if(unitStr.equals("")){
				getMunitList(defaultAddress, -1);
			}else {
				getMunitList(defaultAddress, Integer.parseInt(unitStr));
			}
		}else {
			// With no addresses, the address and building rows are hidden.
			goneView();
		}
		
		
	}
	/**
	 * 隐藏控件
	 */
	public void goneView(){
		centerView.findViewById(R.id.address_layout).setVisibility(View.GONE);
		centerView.findViewById(R.id.address_layout_fg).setVisibility(View.GONE);
		centerView.findViewById(R.id.louhao_layout).setVisibility(View.GONE);
		centerView.findViewById(R.id.louhao_layout_fg).setVisibility(View.GONE);
	}
	/**
	 * 获取楼号详情
	 * @param UGUID
	 */
	private void getUnitInfo(String UGUID){
		GetUnitInfoAsyncTask getUnitInfoAsyncTask = new GetUnitInfoAsyncTask(this, UGUID,"");
		getUnitInfoAsyncTask.setGetUnitInfoListener(this);
		getUnitInfoAsyncTask.execute((Void)null);
	}

	@Override
	public void getUnitInfoResult(M_UnitInfo m_UnitInfo) {
		if(m_UnitInfo!=null){
			parentUnitInfo = m_UnitInfo;
			// Setting the text fires the total floor watcher, which caps values above 999.
			totalFloor = Integer.parseInt(m_UnitInfo.getTotalFloor());
			total_floor_edit_text.setText(m_UnitInfo.getTotalFloor());
			floor_edit_text.setText("1");
			// With no key listener the floor cannot be typed; clicks open the floor dialog
			// instead.
			floor_edit_text.setKeyListener(null);
			if(m_UnitInfo.getCompletionDate()!=null){
				// The year is the text before the first "/" in the completion date.
				String year = m_UnitInfo.getCompletionDate().substring(0,m_UnitInfo.getCompletionDate().indexOf("/"));
				completion_year_edit_text.setText(year);
			}
			String unit_towards = m_UnitInfo.getUnitTowards();
			if((unit_towards!=null)&&(!unit_towards.equals(""))){
				chaoxiang_text.setText(unit_towards);
			}else {
				// A missing or empty orientation defaults to 南.
				chaoxiang_text.setText("南");
			}
		}
	}
	/**
	 * 评估返回
	 */
	@Override
	public void getAppraisalResult(M_Appraisal m_Appraisal,
			M_AppraisalResult m_AppraisalResult) {
		Intent intent = new Intent(this, AppraisalDetail.class);
		intent.putExtra("m_AppraisalResult", m_AppraisalResult);
		//是否是别墅
		boolean isVilla;
		// Before any building details load, the villa flag comes from the project. Otherwise a
		// villa project gives false, and other projects take it from the building's project, or
		// false if that is absent.
		if(parentUnitInfo==null){
			isVilla = m_ProjectInfo.isVilla();
		}else {
			if(projectType == 2){
				isVilla = false;
			}else if(parentUnitInfo == null){
				isVilla = false;
			}else { 
				if(parentUnitInfo.getProject()!=null){
					isVilla = parentUnitInfo.getProject().isVilla();
				}else {
					isVilla = false;
				}
			}
		}
		intent.putExtra("isVilla", isVilla);
		intent.putExtra("projectName", m_ProjectInfo.getProjectName());
		intent.putExtra("m_Appraisal", m_Appraisal);
		startActivity(intent);
	}
	/**
	 * 设置向下的img
	 * @param tv
	 * @param shown
	 */
	private void setDropdown(TextView tv, Boolean shown) {
        // Only the right-hand drawable is set; passing null removes the icon.
        tv.setCompoundDrawables(null, null, shown ? dropdownIcon : null, null);
    }

}
