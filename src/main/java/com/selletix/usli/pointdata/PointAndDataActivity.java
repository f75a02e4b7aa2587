/*
 * Shows two fragments from the activity's layout on one screen and switches between them with a
 * two-button radio group. load hides both fragments, shows the first one and checks its button.
 * setFragmentIndicator then hooks up the group so that each check change hides both fragments
 * again, shows the matching one and swaps the two buttons' text colors. Both steps share the
 * fragment array and manager fields, so load must run before any tab is checked.
 */
package com.selletix.usli.pointdata;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selletix.usli.BaseFragmentActivity;
import com.selletix.usli.R;

public class PointAndDataActivity extends BaseFragmentActivity{

	private RadioGroup topRg;
	private RadioButton rbPoint;
	private RadioButton rbData;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Index 0 is the point fragment and index 1 is the data fragment. Both are looked up by id,
     * not created, so they must exist in the inflated layout.
     */
    private Fragment[] mFragments; 
    private Button titleLeftBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_data);
		initBtnHome();
		
		titleLeftBtn = (Button)findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		TextView titleContentText = (TextView)findViewById(R.id.title_content);
		titleContentText.setText("观点与数据");
		load();
	}
	
	public void load(){
		rbPoint  = (RadioButton) findViewById(R.id.rb_point);
		rbData = (RadioButton) findViewById(R.id.rb_data);
		mFragments = new Fragment[2];	
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_point);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_data);
		// Hiding both before showing one leaves exactly one visible, whatever state the fragments
		// were restored in. commitAllowingStateLoss lets this commit go through even after state
		// has been saved.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
		// These buttons are checked before the listener is set in setFragmentIndicator, so the
		// initial check does not fire it and the starting text colors stay as the layout sets
		// them.
		rbPoint.setChecked(true);
		rbData.setChecked(false);
		setFragmentIndicator();
	}
	
	private void setFragmentIndicator() {
	    topRg = (RadioGroup) findViewById(R.id.fragment_tab);
	    rbPoint  = (RadioButton) findViewById(R.id.rb_point);
		rbData = (RadioButton) findViewById(R.id.rb_data);
		Resources resource=getBaseContext().getResources(); 
		// csl colors the selected tab's text and csl2 the unselected one.
		final ColorStateList csl=resource.getColorStateList(R.color.point_data_bg); 
		final ColorStateList csl2=resource.getColorStateList(R.color.white); 
	    topRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1]);
		        switch(checkedId){
		            case R.id.rb_point:
		            	rbPoint.setTextColor(csl);
		    			rbData.setTextColor(csl2);
		            	fragmentTransaction.show(mFragments[0])
					    .commit();
		            break;
		            case R.id.rb_data:
		            	rbPoint.setTextColor(csl2);
		    			rbData.setTextColor(csl);
		            	fragmentTransaction.show(mFragments[1])
					    .commit();
		            break;
		            default:
		            	break;    
		        }
			}
	    	
	    });
	}


}
