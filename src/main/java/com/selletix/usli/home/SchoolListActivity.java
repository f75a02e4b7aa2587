/*
 * Shows the schools of one district, passed in through the starting Intent, in a pull-to-refresh
 * list, and opens a school's project list when a row is tapped. onCreate wires the views and calls
 * loadData, which shows a progress dialog and runs LoadDataRunnable on a new thread. That thread
 * fetches the list, parses it into schoolList, then posts message 1 to MyHandler on the main
 * thread. MyHandler fills the adapter, closes the dialog and ends the refresh. A pull-down runs
 * the same path again.
 */
package com.selletix.usli.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_School;
import com.selletix.usli.model.M_SchoolDistrict;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.project.ProjectListBySchoolAndStation;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SynProgress;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SchoolListActivity extends BaseActivity implements
        android.widget.AdapterView.OnItemClickListener{
    /**
     * District read from the "school" extra; its ID goes into the request URL and its name into
     * the title.
     */
    private M_SchoolDistrict school = null;
    private SchoolListAdapter adapter = null;
    private MyHandler mHandler = null;
    private SynProgress mProgress = null;
    /**
     * Written by the worker thread and read by MyHandler on the main thread; it stays null, or
     * keeps its earlier value, when the request fails or returns an error body.
     */
    private List<M_School> schoolList = null;
    private ListView list = null;
    private PullToRefreshListView projectRefreshView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        initBtnHome();
        // Requires the launching Intent to carry extras with an M_SchoolDistrict under "school";
        // with no extras getExtras() returns null and this line throws.
        this.school = (M_SchoolDistrict) this.getIntent().getExtras()
                .get("school");
        Button btnBack = (Button) this.findViewById(R.id.title_left_btn);
        btnBack.setText("返回");
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) this.findViewById(R.id.title_content);
        // The title is the district name followed by a "popular schools" suffix.
        txtTitle.setText(school.getDistrictName() + "热门学校");
        projectRefreshView = (PullToRefreshListView) findViewById(R.id.list);
        projectRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down reloads the whole list through the same path as the first
                        // load.
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 滚动到底部

                    }
                });
        // Pull-up loading is turned off, so the list is only reloaded whole by pulling down.
        projectRefreshView.setPullLoadEnabled(false);
        list = projectRefreshView.getRefreshableView();
        adapter = new SchoolListAdapter(this);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);

        // The handler is created here on the main thread, so handleMessage runs there even though
        // the worker sends the message. It must exist before loadData starts the worker.
        mHandler = new MyHandler(this);
        loadData();
    }

    private void loadData() {
        // Each call makes and shows a new dialog, and MyHandler dismisses the one this field holds
        // when message 1 arrives.
        mProgress = new SynProgress(this);
        mProgress.setMessage("正在获取数据");
        mProgress.show();
        Thread thread = new Thread(new LoadDataRunnable());
        thread.start();
    }

    /**
     * Both pull states are completed because either gesture could have started the refresh, and
     * the label is stamped with the time from CommonUtil.formatDateTime.
     */
    private void setRefreshViewState() {
        projectRefreshView.onPullDownRefreshComplete();
        projectRefreshView.onPullUpRefreshComplete();
        projectRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
    }
    @Override
    public void onItemClick(AdapterView<?> parentView, View arg1, int pos,
                            long arg3) {
        // The row is read through the AdapterView's own adapter, so pos indexes the rows it
        // actually shows.
        M_School m_School = (M_School) parentView.getAdapter().getItem(pos);
        Intent projectListIntent = new Intent(this,
                ProjectListBySchoolAndStation.class);
        // The tapped M_School is handed to ProjectListBySchoolAndStation under "m_school".
        projectListIntent.putExtra("m_school", m_School);
        projectListIntent.putExtra("queryType", 1);// 1代表学校
        startActivity(projectListIntent);
    }
    class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            // The worker thread gets a Looper so Toast can be shown from it; Looper.loop keeps
            // this thread alive after the request until quitLooperLater ends it.
            Looper.prepare();
            // Blocking request on this worker thread; the query carries the district ID plus fixed
            // sort parameters. A null result skips all parsing and only sends the done message.
            String rv = NetgsonHelper.getIsFromUrl(true,
                    NetgsonHelper.schoollisturl + "?DistrictID="
                            + school.getDistrictID() + "&SortColumn=1&Sort=false", SchoolListActivity.this);
            if (null != rv) {
                Gson gson = new Gson();
                // The body is classified by substring tests in this order: an unavailable-service
                // page, a server exception object, a result with IsSuccess false, and otherwise a
                // JSON array of schools. Each error case shows a Toast and leaves schoolList
                // unchanged.
                if (rv.contains("Service Unavailable")) {
                    Toast.makeText(SchoolListActivity.this, "服务器异常！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (rv.contains("ExceptionType")) {
                        M_Exception mexception = gson.fromJson(rv,
                                M_Exception.class);
                        Toast.makeText(SchoolListActivity.this,
                                mexception.getExceptionMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else if (rv.contains("\"IsSuccess\":false")) {
                        M_Result rs = gson.fromJson(rv, M_Result.class);
                        // A message that mentions a missing token ("无token") is replaced by
                        // generic "unknown network error, please retry" text before it is shown.
                        if (rs.getMsg().contains("无token")) {
                            rs.setMsg("网络未知错误，请重试!");
                        }
                        Toast.makeText(SchoolListActivity.this, rs.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // TypeToken keeps the generic element type, so Gson builds M_School
                        // objects rather than maps.
                        Type listType = new TypeToken<ArrayList<M_School>>() {
                        }.getType();
                        schoolList = gson.fromJson(rv, listType);
                    }
                }
            }
            // The message is sent on every path, including errors and a null body, so the progress
            // dialog always closes and the refresh indicator always stops.
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
            CommonUtil.quitLooperLater();
            Looper.loop();
        }
    }
    /**
     * The class is static and holds a WeakReference, so a queued message does not keep a finished
     * activity alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SchoolListActivity> mActivity;

        public MyHandler(SchoolListActivity activity) {
            mActivity = new WeakReference<SchoolListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SchoolListActivity activity = mActivity.get();
            if (null != activity) {
                switch (msg.what) {
                    case 1:
                        // The null check covers a load that never succeeded. A successful load
                        // replaces all rows, because addItems clears the list first.
                        if (null != activity.schoolList)
                            activity.adapter.addItems(activity.schoolList);
                        if (activity.mProgress.isShowing())
                            activity.mProgress.dismiss();
                        activity.setRefreshViewState();
                        break;
                }
            }
        }
    }
}
