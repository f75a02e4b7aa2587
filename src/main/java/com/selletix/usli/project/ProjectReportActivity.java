/*
 * Shows the market report for one project inside the TopContainActivity frame. getTopView reads
 * the plate name and builds the back title bar. getCenterView inflates the report and starts
 * GetProjectAnalysisAsyncTask with the project id, and onGetProjectAnalysisResult fills each text
 * view when the analysis arrives. Price and volume trends are drawn as plain text tables, one line
 * per month. The case list takes the views built by ProjectCaseListAdapter and adds them as fixed
 * children of a LinearLayout.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_BasePrice;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_ProjectAnalysis;

import java.math.BigDecimal;
import java.util.List;

/**
 * 小区报告: the market analysis of one project ("PGUID"), its plate named by "Plate".
 */
@SuppressLint("InflateParams")
public class ProjectReportActivity extends TopContainActivity implements
		GetProjectAnalysisAsyncTask.GetProjectAnalysisListener {

	private View reportView;
	private String plate;

	@Override
	protected View getTopView() {
		// Stored for the trend headers built later in the result callback. A missing extra shows
		// there as "null".
		plate = getIntent().getStringExtra("Plate");
		View top = inflater.inflate(R.layout.title_custom, null);
		Button left = (Button) top.findViewById(R.id.title_left_btn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) top.findViewById(R.id.title_content)).setText("小区报告");
		return top;
	}

	@Override
	protected View getCenterView() {
		reportView = inflater.inflate(R.layout.project_report, null);
		GetProjectAnalysisAsyncTask task = new GetProjectAnalysisAsyncTask(
				getIntent().getStringExtra("PGUID"), this);
		task.setListener(this);
		// reportView is assigned before the task starts, so the callback always has a view to
		// fill.
		task.execute((Void) null);
		return reportView;
	}

	@Override
	public void onGetProjectAnalysisResult(M_ProjectAnalysis a) {
		M_Project p = a.getProject();
		// Without a project, the project line keeps the text set in the layout.
		if (p != null) {
			setText(R.id.report_project, p.getProjectName() + "  均价" + p.getProjectPrice() + "元/㎡");
		}
		// The header columns follow the order of the series: this project, then the plate, then
		// the city.
		setText(R.id.report_price_trend, trend("月份  本小区  " + plate + "  全市",
				a.getBasePriceTrend(), a.getPlatePriceTrend(), a.getCityPriceTrend()));
		setText(R.id.report_volume_trend, trend("月份  " + plate + "  全市(套)",
				a.getPlateVolumeTrend(), a.getCityVolumeTrend()));
		setText(R.id.report_compare, "近一月 " + percent(a.getLastMonthCompare())
				+ "  近三月 " + percent(a.getLastThreeMonthCompare())
				+ "  近六月 " + percent(a.getLastSixMonthCompare()));
		setText(R.id.report_max_price, "最高单价 " + a.getMaxUnitPrice() + "元/㎡  " + a.getMaxUnitPriceAddress());
		setText(R.id.report_min_price, "最低单价 " + a.getMinUnitPrice() + "元/㎡  " + a.getMinUnitPriceAddress());
		setText(R.id.report_city_analysis, a.getCityAnalysis());
		setText(R.id.report_plate_analysis, a.getPlateAnalysis());
		setText(R.id.report_analysis, a.getAnalysis());

		LinearLayout cases = (LinearLayout) reportView.findViewById(R.id.report_cases);
		if (a.getCaseList() != null) {
			ProjectCaseListAdapter adapter = new ProjectCaseListAdapter(this, a.getCaseList());
			// Each case view is built with a null convertView, so every row is new and none is
			// recycled.
			for (int i = 0; i < adapter.getCount(); i++) {
				cases.addView(adapter.getView(i, null, cases));
			}
		}
		StringBuilder near = new StringBuilder();
		if (a.getPeripheryProjects() != null) {
			for (M_Project q : a.getPeripheryProjects()) {
				near.append(q.getProjectName()).append("  ").append(q.getProjectPrice())
						.append("元/㎡  ").append(q.getDistance()).append("米\n");
			}
		}
		// trim drops the last newline. No nearby projects gives an empty text.
		setText(R.id.report_periphery, near.toString().trim());
	}

	private void setText(int id, String text) {
		((TextView) reportView.findViewById(id)).setText(text);
	}

	private static String percent(BigDecimal value) {
		// The value is shown as a percentage with two decimals, rounded half up. For example,
		// 3.456 becomes "3.46%" and 2.345 becomes "2.35%". Null shows as "--".
		return value == null ? "--" : value.setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
	}

	/** One line a month: the date of the first series, then each series' value of that month. */
	private static String trend(String head, List<M_BasePrice>... series) {
		StringBuilder sb = new StringBuilder(head);
		if (series[0] != null) {
			for (int i = 0; i < series[0].size(); i++) {
				sb.append('\n').append(series[0].get(i).getPublishDateStr());
				for (List<M_BasePrice> s : series) {
					sb.append("  ").append(s != null && i < s.size() ? s.get(i).getPrice() + "" : "--");
				}
			}
		}
		return sb.toString();
	}
}
