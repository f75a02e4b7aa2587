/*
 * Shows one project's detail screen. getTopView reads the M_Project passed under the "mProject"
 * extra and builds the title bar. getCenterView binds the body views, builds a three-page pager
 * (photo, map, chart) with one dot per page and starts an async load of the full M_ProjectInfo; it
 * relies on spHelper and m_Project from getTopView, so getTopView must run first. When the load
 * returns, initData fills the fields, the favourite icon and the cover image, while a null result
 * closes the screen. The favourite icon and the push-alert checkbox each start their own async
 * round trips, and flag holds the favourite state between them.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Photo;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_PushInfo;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.project.appraisal.AppraisalActivity;
import com.selletix.usli.project.map.BaiduMapView;
import com.selletix.usli.project.map.ChartWebView;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.util.FileUtils;
import com.selletix.usli.util.ImageLoaderUtils;
import com.selletix.usli.util.ImageUtils;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.db.UsliDbHelper;
import com.selletix.usli.util.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情
 *
 */
@SuppressLint("InflateParams")
public class ProjectDetailActivity extends TopContainActivity implements
		SavePushInfoAsyncTask.SavePushListener,
		GetPushInfoAsyncTask.GetPushInfoListener,
		GetProjectInfoAsyncTask.GetProjectInfoListener,
		View.OnClickListener,
		CollectOrCancelProjectAsyncTask.CollectOrCancelListener {

	/**
	 * Favourite icon in the title bar; its image is kept in step with flag by initData,
	 * collectOrCancel and collectOrCancelResult.
	 */
	private ImageView titleRightImg;
	private ViewPager topViewPager;
	/**
	 * Pager pages, created empty in getTopView and filled in initViewPager in the order photo,
	 * map, chart.
	 */
	private ArrayList<View> projectTopViews;
	/**
	 * One dot per pager page, with the same index as its page, so GuidePageChangeListener can
	 * highlight the dot for the selected position.
	 */
	private ImageView[] imageViews;
	private ImageView dotImg;
	/**
	 * Holds the page dots; it must be bound in getCenterView before initViewPager adds the dots to
	 * it.
	 */
	private ViewGroup viewGroup;

	private TextView CubicRateText;
	private TextView SideFacilityText;
	private TextView GreenRateText;
	private TextView PropertyManagementFeeText;
	private TextView huanxianText;
	private TextView PropertyManagementText;
	private TextView takePhotoText;
	private TextView ParkingSpaceText;
	private TextView SideTrafficText;
	private TextView CompletionYearText;
	private TextView InfrastructureText;
	private TextView areaText;

	private TextView projectTypeText;

	private ImageView project_type_gui_img;
	private ImageView project_type_xue_img;

	private TextView plateText;
	private TextView SideSchoolText;
	private TextView project_address;

	private BaiduMapView baiduMapView;
	/**
	 * The MapView inside baiduMapView; the activity's pause, resume and destroy calls are
	 * forwarded to it below.
	 */
	private MapView bmapView;
	private ChartWebView chartWebView;
	private Button pingguBtn;
	private TextView jijia_text; // 楼盘均价

	private ImageView topImg;
	private TextView info_guapai;
	private TextView info_baogao;
	/**
	 * Set at the start of initData, so the appraisal button does nothing until the project data
	 * has loaded.
	 */
	private M_ProjectInfo basem_ProjectInfo;
	private CheckBox alert_check;

	/**
	 * Photo URLs from the loaded info, in list order; null until initData runs.
	 */
	String[] urls;
	private M_Project m_Project;
	/**
	 * The value is also passed unchanged to CollectOrCancelProjectAsyncTask, so 1 asks to collect
	 * and 2 asks to cancel.
	 */
	private int flag = 1; // 1为未收藏 2为收藏

	/**
	 * Set only when getProjectResult gets a non-null result; the photo, report and notification
	 * paths read it.
	 */
	private M_ProjectInfo m_ProjectInfo;

	private SPHelper spHelper;

	@Override
	protected View getTopView() {
		// Besides building the title bar, this prepares the state getCenterView uses: spHelper,
		// the empty page list and m_Project, whose name becomes the title.
		if (spHelper == null) {
			spHelper = SPHelper.getInstance(this);
		}
		projectTopViews = new ArrayList<View>();
		m_Project = (M_Project) getIntent().getExtras().getSerializable(
				"mProject");
		View topView = inflater.inflate(R.layout.title_project_detail, null);
		titleRightImg = (ImageView) topView.findViewById(R.id.title_right);
		titleRightImg.setOnClickListener(this);

		TextView title_left = (TextView) topView.findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_left.setText("返回");

		TextView titleText = (TextView) topView.findViewById(R.id.title_text);
		titleText.setText(m_Project.getProjectName());

		return topView;
	}

	/**
	 * 初始化viewpaper
	 */
	private void initViewPager() {
		// Needs topViewPager and viewGroup already bound. The page order here fixes the indexes:
		// photo 0, map 1, chart 2.
		baiduMapView = new BaiduMapView(this);
		bmapView = baiduMapView.getbMapView();

		chartWebView = new ChartWebView(this);

		topImg = new ImageView(this);
		topImg.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		projectTopViews.add(topImg);
		projectTopViews.add(baiduMapView);
		projectTopViews.add(chartWebView);

		// The dot array is sized from the page list, so three pages give three dots and only the
		// first starts focused.
		imageViews = new ImageView[projectTopViews.size()];
		for (int i = 0; i < imageViews.length; i++) {
			dotImg = new ImageView(this); // 创建一个ImageView实例
			// Each dot is 10 by 10 with 5 on each side, in pixels because LayoutParams takes raw
			// pixel sizes.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 0, 5, 0);
			dotImg.setLayoutParams(lp);
			imageViews[i] = dotImg;
			if (i == 0) { // 默认选中第一个圆点
				imageViews[i].setImageResource(R.drawable.banner_dot_focus);
			} else {
				imageViews[i].setImageResource(R.drawable.banner_dot_custom);
			}
			viewGroup.addView(imageViews[i]); // 将imageViews里的ImageView一一添加到viewGroup中
		}

		TopViewPagerAdapter topViewPagerAdapter = new TopViewPagerAdapter(
				projectTopViews);
		topViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		topViewPager.setAdapter(topViewPagerAdapter);

	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.project_detail, null);
		topViewPager = (ViewPager) centerView.findViewById(R.id.top_viewpager);

		jijia_text = (TextView) centerView.findViewById(R.id.jijia_price_text);
		project_address = (TextView) centerView
				.findViewById(R.id.project_address);
		info_guapai = (TextView) centerView.findViewById(R.id.info_guapai);
		info_guapai.setOnClickListener(this);

		info_baogao = (TextView) centerView.findViewById(R.id.info_baogao);
		info_baogao.setOnClickListener(this);

		alert_check = (CheckBox) centerView.findViewById(R.id.alert_check);
		alert_check.setOnClickListener(this);

		takePhotoText = (TextView) centerView.findViewById(R.id.take_photo);
		takePhotoText.setOnClickListener(this);

		areaText = (TextView) centerView.findViewById(R.id.area_text);
		huanxianText = (TextView) centerView.findViewById(R.id.huanxian_text);
		plateText = (TextView) centerView.findViewById(R.id.plate_text);
		projectTypeText = (TextView) centerView
				.findViewById(R.id.project_type_text);

		PropertyManagementText = (TextView) centerView
				.findViewById(R.id.property_management_text);

		PropertyManagementFeeText = (TextView) centerView
				.findViewById(R.id.property_management_fee_text);

		CompletionYearText = (TextView) centerView
				.findViewById(R.id.completion_year_text);

		ParkingSpaceText = (TextView) centerView
				.findViewById(R.id.parking_space_text);

		CubicRateText = (TextView) centerView
				.findViewById(R.id.cubic_rate_text);

		GreenRateText = (TextView) centerView.findViewById(R.id.green_rate_text);

		InfrastructureText = (TextView) centerView
				.findViewById(R.id.infrastructure_text);

		SideTrafficText = (TextView) centerView
				.findViewById(R.id.side_traffic_text);

		SideFacilityText = (TextView) centerView
				.findViewById(R.id.side_facility_text);

		SideSchoolText = (TextView) centerView
				.findViewById(R.id.side_school_text);

		project_type_gui_img = (ImageView) centerView
				.findViewById(R.id.project_type_gui_img);
		project_type_xue_img = (ImageView) centerView
				.findViewById(R.id.project_type_xue_img);

		viewGroup = (ViewGroup) centerView.findViewById(R.id.viewGroup);

		pingguBtn = (Button) centerView.findViewById(R.id.appraisal_btn);
		pingguBtn.setOnClickListener(this);

		// Both calls depend on the views bound above; getProjectInfo only starts the load, and its
		// result arrives later in getProjectResult.
		initViewPager();
		getProjectInfo();
		return centerView;
	}

	private void initData(M_ProjectInfo m_ProjectInfo) {
		basem_ProjectInfo = m_ProjectInfo;
		// When logged out, the local database decides the favourite state and replaces the value
		// from the server; when logged in, the server's isFavourite is kept.
		if (!spHelper.getIslogin()) { // 未登录
			UsliDbHelper db = new UsliDbHelper(this);
			m_ProjectInfo.setFavourite(db.isFavoriteProject(m_Project));
			db.close();
		}
		if (m_ProjectInfo.isFavourite()) {
			flag = 2;
			titleRightImg.setImageResource(R.drawable.fav_selected);
		} else {
			flag = 1;
			titleRightImg.setImageResource(R.drawable.fav);
		}
		areaText.setText(m_ProjectInfo.getDistrict());
		// Concatenating with "" passes a String to setText, whatever type the price has.
		jijia_text.setText(m_ProjectInfo.getProjectPrice() + "");
		huanxianText.setText(m_ProjectInfo.getCirclePosition());
		plateText.setText(m_ProjectInfo.getPlate());
		projectTypeText.setText(m_ProjectInfo.getProjectType());
		String tmp;
		tmp = m_ProjectInfo.getPropertyManagement();
		// Surrounding whitespace is trimmed only when the value contains a space, so for example "
		// 2.5 " shows as "2.5", while null goes to setText unchanged.
		if ((tmp != null) && (tmp.contains(" "))) {
			tmp = tmp.trim(); // 去除物业机构左右空格
		}
		PropertyManagementText.setText(tmp);

		tmp = m_ProjectInfo.getPropertyManagementFee();
		if ((tmp != null) && (tmp.contains(" "))) {
			tmp = tmp.trim(); // 去除物业费左右空格
		}

		PropertyManagementFeeText.setText(tmp);

		CompletionYearText.setText(m_ProjectInfo.getCompletionYear());

		tmp = m_ProjectInfo.getParkingSpace();
		if ((tmp != null) && (tmp.contains(" "))) {
			tmp = tmp.trim(); // 去除车位左右空格
		}
		ParkingSpaceText.setText(tmp);

		CubicRateText.setText(m_ProjectInfo.getCubicRate());
		GreenRateText.setText(m_ProjectInfo.getGreenRate());
		InfrastructureText.setText(m_ProjectInfo.getInfrastructure());
		SideTrafficText.setText(m_ProjectInfo.getSideTraffic());
		SideFacilityText.setText(m_ProjectInfo.getSideFacility());
		SideSchoolText.setText(m_ProjectInfo.getSideSchool());

		project_address.setText(m_ProjectInfo.getAddress());

		// These icons are only ever made visible here, so their hidden state comes from the
		// layout.
		if (m_ProjectInfo.isRail()) {
			project_type_gui_img.setVisibility(View.VISIBLE);
		}
		if (m_ProjectInfo.isSchool()) {
			project_type_xue_img.setVisibility(View.VISIBLE);
		}

		List<M_Photo> m_Photos = m_ProjectInfo.getPhotos();
		// The array has one entry per photo; an empty photo list gives an empty array, which the
		// click handler below checks before opening the pager.
		urls = new String[m_Photos.size()];
		for (int i = 0; i < m_Photos.size(); i++) {
			M_Photo m_Photo = m_Photos.get(i);
			urls[i] = m_Photo.getUrl();
		}

		baiduMapView.initOverlay(m_ProjectInfo);

		// The cover is chosen in order: the thumbnail URL of the project's own photo, then the
		// first loaded photo, and if both are missing or empty, the nopic resource.
		String imgUrl = null;
		if (m_Project.getPhoto() != null) {
			imgUrl = m_Project.getPhoto().getT_Url();
		} else if (urls != null && urls.length > 0) {
			imgUrl = urls[0];
		}
		if (imgUrl != null && !imgUrl.equals("")) {
			String savePath = null;
			// The cache path is the cache directory plus the text after the last "/", so
			// "a/b/c.jpg" is saved as IMAGE_CACHE_DIR + "c.jpg"; a URL with no "/" leaves savePath
			// null.
			if (imgUrl != null && imgUrl.contains("/")) {
				savePath = UsliApplication.IMAGE_CACHE_DIR
						+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			}
			if (savePath != null) {
				// A cached file is decoded and set as the background, with the transparent
				// resource as the foreground image; otherwise the image loader fetches it and is
				// given savePath, which may be null.
				if (FileUtils.getInstance().isFileExist(savePath)) {
					Bitmap bmp = ImageUtils.getInstance().getImageByPath(
							savePath);
					BitmapDrawable drawable = new BitmapDrawable(bmp);
					drawable.setBounds(0, 0, 0, 0);
					topImg.setBackgroundDrawable(drawable);
					topImg.setImageResource(R.drawable.transparent);
				} else {
					ImageLoaderUtils.getInstance().setImageBackground(imgUrl,
							topImg, savePath);
				}
			} else {
				ImageLoaderUtils.getInstance().setImageBackground(imgUrl,
						topImg, savePath);
			}
		} else {
			topImg.setBackgroundResource(R.drawable.nopic);
		}

		chartWebView.setProjectInfo(m_ProjectInfo);
		// Tapping the cover opens the pager at the first photo with all URLs; with no photos it
		// does nothing.
		topImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (urls.length > 0) {
					Intent intent = new Intent(ProjectDetailActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 0);
					intent.putExtra("title", m_ProjectInfo.getProjectName());
					startActivity(intent);
				}
			}
		});
	}

	private void getProjectInfo() {
		// The progress dialog shown here is stopped in getProjectResult, whatever the result.
		UsliApplication.startProgressDialog(this);
		GetProjectInfoAsyncTask getProjectInfoAsyncTask = new GetProjectInfoAsyncTask(
				this, m_Project.getGUID(),spHelper.getUserid());
		getProjectInfoAsyncTask.setGetProjectInfoListener(this);
		getProjectInfoAsyncTask.execute((Void) null);
	}

	@Override
	public void getProjectResult(M_ProjectInfo m_ProjectInfo) {
		UsliApplication.stopProgressDialog();
		// A null result is treated as a failed load: a short toast, then the screen closes.
		if (m_ProjectInfo != null) {
			this.m_ProjectInfo = m_ProjectInfo;
			initData(m_ProjectInfo);
		} else {
			Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appraisal_btn: {
			// The appraisal screen gets the loaded info as its "projectInfo" extra.
			if (basem_ProjectInfo != null) {
				Intent appraisalIntent = new Intent(ProjectDetailActivity.this,
						AppraisalActivity.class);
				appraisalIntent.putExtra("projectInfo",
						basem_ProjectInfo);
				startActivity(appraisalIntent);
			}
		}
			break;
		case R.id.alert_check: {
			String userId = spHelper.getUserid();
			// A user id that is null, empty or "-1" counts as logged out and opens the login
			// choice screen; otherwise the push settings are fetched, and that result opens the
			// settings screen.
			if (userId == null || userId.equals("") || userId.equals("-1")) {
				Intent loginIntent = new Intent(ProjectDetailActivity.this,
						ChoiceActivity.class);
				startActivity(loginIntent);
			} else {
				getPushInfo();
			}
		}
			break;
		case R.id.info_guapai: {
			// The case list needs only the project passed in, so it opens even before the load
			// finishes.
			Intent caseDataListIntent = new Intent(ProjectDetailActivity.this,
					CaseDataInfoListActivity.class);
			caseDataListIntent.putExtra("projectName",
					m_Project.getProjectName());
			caseDataListIntent.putExtra("PGUID", m_Project.getGUID());
			startActivity(caseDataListIntent);
		}
			break;
		// Like 评估, the photo and report entries do nothing until the project data has loaded.
		case R.id.take_photo: if (m_ProjectInfo != null) {
			Intent takePhotoIntent = new Intent(ProjectDetailActivity.this,
					ProjectTakePhoto.class);
			takePhotoIntent.putExtra("projectId",
					m_ProjectInfo.getProjectID());
			startActivity(takePhotoIntent);
		}
			break;
		case R.id.info_baogao: if (m_ProjectInfo != null) {
			Intent reportIntent = new Intent(ProjectDetailActivity.this,
					ProjectReportActivity.class);
			reportIntent.putExtra("PGUID", m_Project.getGUID());
			reportIntent.putExtra("Plate", m_ProjectInfo.getPlate());
			startActivity(reportIntent);
		}
			break;
		case R.id.title_left: {
			finish();
		}
			break;
		case R.id.title_right: {
			collectOrCancel();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Logged-out users toggle a row in the local database, where a returned value of 0 means
	 * failure and leaves flag and the icon unchanged. Logged-in users send the current flag to the
	 * server, and collectOrCancelResult flips the state.
	 */
	private void collectOrCancel() { // 收藏或取消
		if (!spHelper.getIslogin()) { // 未登录
			UsliDbHelper db = new UsliDbHelper(this);
			if (flag == 1) { // 需要收藏
				long index = db.addFavoriteProject(m_Project);
				if (index != 0) {
					titleRightImg.setImageResource(R.drawable.fav_selected);
					flag = 2;
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			} else { // 需要取消
				long index = db.removeFavoriteProject(m_Project);
				if (index != 0) {
					titleRightImg.setImageResource(R.drawable.fav);
					flag = 1;
					Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "取消失败", Toast.LENGTH_SHORT).show();
				}
			}
			db.close();
		} else { // 用户登录
			// Both ids go through String.valueOf before being passed to the task.
			CollectOrCancelProjectAsyncTask collectOrCancelProjectAsyncTask = new CollectOrCancelProjectAsyncTask(
					this, flag, String.valueOf(spHelper.getUserid()),
					String.valueOf(m_Project.getProjectID()));
			collectOrCancelProjectAsyncTask.setCollectOrCancelListener(this);
			collectOrCancelProjectAsyncTask.execute((Void) null);
		}
	}

	@Override
	public void collectOrCancelResult(M_Result m_Result) {
		// Only a successful result flips flag and the icon; a failed one leaves both as they were.
		boolean isSuccess = m_Result.isSuccess();
		if (isSuccess) {
			if (flag == 1) {
				titleRightImg.setImageResource(R.drawable.fav_selected);
				flag = 2;
			} else {
				titleRightImg.setImageResource(R.drawable.fav);
				flag = 1;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bmapView is set only in initViewPager, so the null checks here and in onResume and
		// onDestroy cover calls made before it exists.
		if (bmapView != null) {
			bmapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bmapView != null) {
			bmapView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmapView != null) {
			bmapView.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. The returned "flag" picks the
		// push types: 1 turns type 2 on and type 1 off; 2 turns type 1 on and type 2 off; 3 turns
		// both on; 4 turns both off; any other value saves nothing.
		if (resultCode == SetNotifyCationActivity.SAVE_PUSH_RESULT) {
			M_PushInfo m_PushInfo = (M_PushInfo) data
					.getSerializableExtra("pushinfo");
			// This local flag shadows the favourite field of the same name.
			int flag = data.getExtras().getInt("flag");
			switch (flag) {
			case 1:
				savePush(m_PushInfo, 2, true, false);
				savePush(m_PushInfo, 1, false, false);
				break;
			case 2:
				savePush(m_PushInfo, 1, true, false);
				savePush(m_PushInfo, 2, false, false);
				break;
			case 3: // 都推送
				savePush(m_PushInfo, 1, true, false);
				savePush(m_PushInfo, 2, true, false);
				break;
			case 4: // 都不推送
				savePush(m_PushInfo, 1, false, false);
				savePush(m_PushInfo, 2, false, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each call starts one async save for a single push type, and its result goes to
	 * savePushResult.
	 */
	private void savePush(M_PushInfo m_PushInfo, int flag, boolean isPush,
			boolean isShowDialog) {
		SavePushInfoAsyncTask savePushInfoAsyncTask = new SavePushInfoAsyncTask(
				this, m_PushInfo, flag, isPush, isShowDialog);
		savePushInfoAsyncTask.setSavePushListener(this);
		savePushInfoAsyncTask.execute((Void) null);
	}

	@Override
	public void savePushResult(M_Result m_Result) {
		m_Result.isSuccess();
	}

	private void getPushInfo() {
		// Push settings are fetched for the stored user id and the project GUID; the list comes
		// back in getPushInfoResult.
		GetPushInfoAsyncTask getPushInfoAsyncTask = new GetPushInfoAsyncTask(
				this, spHelper.getUserid(), m_Project.getGUID());
		getPushInfoAsyncTask.setGetPushInfoListener(this);
		getPushInfoAsyncTask.execute((Void) null);
	}

	@Override
	public void getPushInfoResult(List<M_PushInfo> m_PushInfos) {
		// The list is copied into an ArrayList so it can be put into the Intent as a Serializable
		// extra.
		ArrayList<M_PushInfo> pushInfos = new ArrayList<M_PushInfo>();
		for (int i = 0; i < m_PushInfos.size(); i++) {
			pushInfos.add(m_PushInfos.get(i));
		}
		Intent notifyIntent = new Intent(ProjectDetailActivity.this,
				SetNotifyCationActivity.class);
		notifyIntent.putExtra("m_project", m_ProjectInfo);
		notifyIntent.putExtra("m_PushInfos", pushInfos);
		// The settings screen is opened for a result; its SAVE_PUSH_RESULT answer is handled in
		// onActivityResult.
		startActivityForResult(notifyIntent, 17);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected dot is set to focused and every other dot to the plain image; for
			// position 2 that gives dots 0 and 1 plain and dot 2 focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setImageResource(R.drawable.banner_dot_focus);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.banner_dot_custom);
				}
			}
		}
	}
}
