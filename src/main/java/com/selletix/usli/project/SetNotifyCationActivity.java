/*
 * Lets the user choose price-alert settings for one project and returns them to the caller as an
 * activity result. The project and its existing push entries arrive as intent extras.
 * getCenterView builds a range seek bar spanning 20% either side of the project price, and
 * setPeizhi restores the saved checkbox states and range from those entries. Leaving by the title
 * back button or the hardware back key calls setPushInfo, which packs the chosen range and
 * checkbox state into an M_PushInfo and a flag under result code SAVE_PUSH_RESULT before
 * finishing.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_PushInfo;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.RangeSeekBar;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SetNotifyCationActivity extends TopContainActivity implements View.OnClickListener {
	/**
	 * Result code passed to setResult, so the caller can tell this screen's reply apart.
	 */
	public static final int SAVE_PUSH_RESULT = 17;
	private TextView minText;
	private TextView maxText;
	private M_ProjectInfo m_Project;

	private CheckBox priceCheckBox;
	private CheckBox fangjiaCheckBox;

	private LinearLayout price_notify_layout;
	private LinearLayout price_check_layout;
	private LinearLayout fangjia_layout;

	private ArrayList<M_PushInfo> pushInfos;

	private RangeSeekBar<Integer> seekBar;

	@Override
	protected View getTopView() {
		// getCenterView and setPeizhi read m_Project and pushInfos, so both extras must be present
		// in the intent.
		m_Project = (M_ProjectInfo) getIntent().getExtras().getSerializable("m_project");
		pushInfos = (ArrayList<M_PushInfo>) getIntent().getExtras().getSerializable("m_PushInfos");
		View top = inflater.inflate(R.layout.title_custom, null);
		Button left = (Button) top.findViewById(R.id.title_left_btn);
		left.setOnClickListener(this);
		left.setText("返回");
		TextView centerText = (TextView) top.findViewById(R.id.title_content);
		centerText.setText("房价提醒");
		return top;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.set_notifycation, null);

		minText = (TextView) centerView.findViewById(R.id.notify_price_low);
		maxText = (TextView) centerView.findViewById(R.id.notify_price_high);
		price_notify_layout = (LinearLayout) centerView.findViewById(R.id.price_notify_layout);
		price_check_layout = (LinearLayout) centerView.findViewById(R.id.price_check_layout);
		fangjia_layout = (LinearLayout) centerView.findViewById(R.id.fangjia_layout);
		fangjia_layout.setOnClickListener(this);
		price_check_layout.setOnClickListener(this);

		LinearLayout seekBarLayout = (LinearLayout) centerView.findViewById(R.id.seek_bar_layout);

		priceCheckBox = (CheckBox) centerView.findViewById(R.id.price_change_notify_check);
		fangjiaCheckBox = (CheckBox) centerView.findViewById(R.id.fangjia_change_check);
		priceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Shows the range controls only while price alerts are on; setPeizhi relies on
				// this listener already being attached when it ticks the box.
				if (isChecked) {
					price_notify_layout.setVisibility(View.VISIBLE);
				} else {
					price_notify_layout.setVisibility(View.GONE);
				}
			}
		});
		// 2. 获取最大值和最小值
		int projectPrice = m_Project.getProjectPrice();
		// The bounds are the price minus and plus 20%, each truncated to int: a price of 10000
		// gives 8000 and 12000.
		int minPrice = projectPrice - (int) (projectPrice * 0.2);
		int maxPrice = projectPrice + (int) (projectPrice * 0.2);
		minText.setText(minPrice + "");
		maxText.setText(maxPrice + "");

		// The bar's absolute range is these bounds; setPeizhi later moves only the selected
		// values.
		seekBar = new RangeSeekBar<Integer>(minPrice, maxPrice, this);
		// 3. 设置监听事件
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				minText.setText(minValue.toString());
				maxText.setText(maxValue.toString());
			}
		});

		// Must run after seekBar is created, because restoring a type 1 entry sets the bar's
		// selected values.
		setPeizhi();

		// 把seekBar加到布局中
		seekBarLayout.addView(seekBar);
		return centerView;
	}

	private void setPeizhi() {
		// Entries with PushType 2 drive fangjiaCheckBox and type 1 drives priceCheckBox plus the
		// range; other types are ignored, and a later entry of the same type overrides an earlier
		// one.
		for (int i = 0; i < pushInfos.size(); i++) {
			M_PushInfo m_PushInfo = pushInfos.get(i);
			if (m_PushInfo.getPushType() == 2) {
				if (m_PushInfo.isPushStatus()) {
					fangjiaCheckBox.setChecked(true);
				} else {
					fangjiaCheckBox.setChecked(false);
				}
			} else if (m_PushInfo.getPushType() == 1) {
				if (m_PushInfo.isPushStatus()) {
					priceCheckBox.setChecked(true);
					seekBar.setSelectedMinValue(m_PushInfo.getMinPrice());
					seekBar.setSelectedMaxValue(m_PushInfo.getMaxPrice());
					// The labels are set explicitly so they show the restored values whatever the
					// seek-bar listener does.
					minText.setText(m_PushInfo.getMinPrice() + "");
					maxText.setText(m_PushInfo.getMaxPrice() + "");
				} else {
					priceCheckBox.setChecked(false);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			setPushInfo();
			finish();
			break;
		case R.id.fangjia_layout:
			// Tapping the row toggles the checkbox and swaps its background between the selected
			// drawable and transparent.
			if (fangjiaCheckBox.isChecked()) {
				fangjiaCheckBox.setChecked(false);
				fangjiaCheckBox.setBackgroundResource(R.drawable.transparent);
			} else {
				fangjiaCheckBox.setVisibility(View.VISIBLE);
				fangjiaCheckBox.setChecked(true);
				fangjiaCheckBox.setBackgroundResource(R.drawable.check_select);
			}
			break;
		case R.id.price_check_layout:
			// Changing the checked state here also fires the checkbox listener, which shows or
			// hides price_notify_layout.
			if (priceCheckBox.isChecked()) {
				priceCheckBox.setChecked(false);
				priceCheckBox.setBackgroundResource(R.drawable.transparent);
			} else {
				priceCheckBox.setChecked(true);
				priceCheckBox.setBackgroundResource(R.drawable.check_select);
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// flag: 1 只勾选房价, 2 只勾选价格变动, 3 两者都勾选, 4 都不勾选
	private void setPushInfo() {
		M_PushInfo m_PushInfo = new M_PushInfo();
		// Parses the label texts, so the saved range is whatever the labels last showed, whether
		// moved by the bar or restored by setPeizhi.
		m_PushInfo.setMaxPrice(Integer.parseInt(maxText.getText().toString()));
		m_PushInfo.setMinPrice(Integer.parseInt(minText.getText().toString()));
		m_PushInfo.setPGuid(m_Project.getGUID());
		m_PushInfo.setPresentPrice(m_Project.getProjectPrice());
		// PushStatus is always true here; which alerts are on is carried by the flag instead.
		m_PushInfo.setPushStatus(true);
		m_PushInfo.setUserID(Integer.parseInt(SPHelper.getInstance(this).getUserid()));

		// PushType is 1 whenever priceCheckBox is ticked, else 2, regardless of fangjiaCheckBox;
		// for example both ticked gives type 1 and flag 3.
		if (priceCheckBox.isChecked()) {
			m_PushInfo.setPushType(1);
		} else {
			m_PushInfo.setPushType(2);
		}
		int flag;
		Intent pushIntent = new Intent();
		if (fangjiaCheckBox.isChecked() && !priceCheckBox.isChecked()) {
			flag = 1;
		} else if (!fangjiaCheckBox.isChecked() && priceCheckBox.isChecked()) {
			flag = 2;
		} else if (fangjiaCheckBox.isChecked() && priceCheckBox.isChecked()) {
			flag = 3;
		} else {
			flag = 4;
		}
		pushIntent.putExtra("flag", flag);
		pushIntent.putExtra("pushinfo", m_PushInfo);
		setResult(SAVE_PUSH_RESULT, pushIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so a held key does not re-run setPushInfo; the
		// result is set before finish so the caller receives it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setPushInfo();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
