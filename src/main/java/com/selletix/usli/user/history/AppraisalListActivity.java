/*
 * Shows the appraisal history of one unit, which arrives as a serialized M_AppraisalResultInfo in
 * the Intent extras. getTopView reads that record and the user helper, and getCenterView fills the
 * project header, loads the project image from the disk cache or the network, and requests page 1.
 * GetAppraisalListAsyncTask reports each page through getResult, which either builds a new adapter
 * or appends to the current one, and advances currentPage only after a full page. A pull-down
 * requests page 1 again, and a pull-up requests the next page.
 */
package com.selletix.usli.user.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_AppraisalResultInfo;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.FileUtils;
import com.selletix.usli.util.ImageLoaderUtils;
import com.selletix.usli.util.ImageUtils;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

@SuppressLint("InflateParams")
public class AppraisalListActivity extends TopContainActivity implements View.OnClickListener, GetAppraisalListAsyncTask.GetAppraisalListListener,
        PullToRefreshBase.OnRefreshListener<ListView>
{
    private TextView projectName;
    
    private TextView projectAddress;
    
    private TextView mianjiDs;
    
    private TextView mianjiDx;
    
    private ImageView projectImg;
    
    private PullToRefreshListView appraisalRefreshView;
    
    private ListView appralsalListView;
    
    private AppraisaListAdapter appraisaListAdapter;
    
    private M_AppraisalResultInfo m_AppraisalResultInfo;
    
    private SPHelper sPHelper = null;
    
    /**
     * The page number is 1-based; refreshing resets it, and getResult advances it only after a
     * full page arrives.
     */
    private int currentPage = 1;
    
    /**
     * The page size; a reply with fewer rows than this ends paging.
     */
    private int pageNum = 20;
    
    /**
     * Sent unchanged as the SortColumn query value.
     */
    private int SortColumn = 1;
    
    @Override
    protected View getTopView()
    {
        // getCenterView and getAppraisalList read m_AppraisalResultInfo and sPHelper, and these
        // are only set here.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // If the Intent carries no extras, bundle is null and this line throws
        // NullPointerException.
        m_AppraisalResultInfo = (M_AppraisalResultInfo)bundle.getSerializable("m_AppraisalResultInfo");
        
        if (sPHelper == null)
        {
            sPHelper = SPHelper.getInstance(this);
        }
        
        View topView = inflater.inflate(R.layout.title_custom, null);
        Button title_left_btn = (Button)topView.findViewById(R.id.title_left_btn);
        TextView title_content = (TextView)topView.findViewById(R.id.title_content);
        
        title_left_btn.setText("返回");
        title_left_btn.setOnClickListener(this);
        title_content.setText("单套估价历史");
        
        return topView;
    }
    
    @Override
    protected View getCenterView()
    {
        View centerView = inflater.inflate(R.layout.appraisal_list, null);
        
        appraisalRefreshView = (PullToRefreshListView)centerView.findViewById(R.id.xunjia_refresh_view);
        appraisalRefreshView.setOnRefreshListener(this);
        // Pull-up loading is turned off and scroll loading is turned on, so more pages come from
        // scrolling to the end.
        appraisalRefreshView.setPullLoadEnabled(false);
        appraisalRefreshView.setScrollLoadEnabled(true);
        appralsalListView = appraisalRefreshView.getRefreshableView();
        // A zero divider height and a transparent divider and selector remove the row separators
        // and the press highlight.
        appralsalListView.setDividerHeight(0);
        appralsalListView.setSelector(R.drawable.transparent);
        appralsalListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        
        projectName = (TextView)centerView.findViewById(R.id.project_name);
        projectAddress = (TextView)centerView.findViewById(R.id.project_address);
        mianjiDs = (TextView)centerView.findViewById(R.id.mianji_ds);
        mianjiDx = (TextView)centerView.findViewById(R.id.mianji_dx);
        projectImg = (ImageView)centerView.findViewById(R.id.project_img);
        centerView.findViewById(R.id.project_head_layout).setOnClickListener(this);
        // Takes the first photo, so a project with an empty photo list throws
        // IndexOutOfBoundsException here.
        String imgUrl = m_AppraisalResultInfo.getProject().getPhotos().get(0).getT_Url();// URL地址
        projectName.setText(m_AppraisalResultInfo.getProject().getProjectName());
        projectAddress.setText(m_AppraisalResultInfo.getProject().getAddress());
        mianjiDs.setText("地上面积:" + m_AppraisalResultInfo.getConstructionArea());
        mianjiDx.setText("地下面积:" + m_AppraisalResultInfo.getUnderGroundArea());
        String savePath = null;
        // The cache name is the text after the last "/", so ".../img/a.jpg" is cached as
        // IMAGE_CACHE_DIR + "a.jpg"; a URL with no "/" leaves savePath null.
        if ((null != imgUrl) && (imgUrl.contains("/")))
        {
            savePath = UsliApplication.IMAGE_CACHE_DIR + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        }
        if (null != savePath)
        {
            // A cached file is decoded from disk; otherwise ImageLoaderUtils loads the image from
            // imgUrl, with savePath as the target.
            if (FileUtils.getInstance().isFileExist(savePath))
            {
                // 设置项目图像
                Bitmap bmp = ImageUtils.getInstance().getImageByPath(savePath);
                // 以Bitmap对象生成BitmapDrawable对象
                BitmapDrawable drawable = new BitmapDrawable(bmp);
                // 重置drawable对象的边界，即左上右下四个方向上的长度
                drawable.setBounds(0, 0, 0, 0);
                // 设置项目图像
                projectImg.setBackgroundDrawable(drawable);
                // The foreground is made transparent so that the background drawable is what
                // shows.
                projectImg.setImageResource(R.drawable.transparent);
            }
            else
            {
                // 项目图像
                ImageLoaderUtils.getInstance().setImageBackground(imgUrl, projectImg, savePath);
            }
        }
        else
        {
            // 项目图像
            ImageLoaderUtils.getInstance().setImageBackground(imgUrl, projectImg, savePath);
        }
        
        // Starts loading the first page as soon as the list view exists.
        getAppraisalList(true);
        
        return centerView;
    }
    
    /**
     * A refresh resets the page to 1 and drops the adapter, so getResult then creates a new
     * adapter and replaces the list instead of appending. A non-refresh call requests currentPage,
     * which getResult has already advanced.
     */
    private void getAppraisalList(boolean isRefresh)
    {
        if (isRefresh)
        {
            currentPage = 1;
            appraisaListAdapter = null;
        }
        GetAppraisalListAsyncTask getAppraisalListAsyncTask =
                new GetAppraisalListAsyncTask(AppraisalListActivity.this, m_AppraisalResultInfo, sPHelper.getUserid(), currentPage, pageNum,
                        SortColumn, "false");
        getAppraisalListAsyncTask.setGetAppraisalListListener(this);
        getAppraisalListAsyncTask.execute((Void)null);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.project_head_layout:
                // Copies the five fields that ProjectDetailActivity receives under the "mProject"
                // key into a new M_Project.
                M_ProjectInfo m_ProjectInfo = m_AppraisalResultInfo.getProject();
                M_Project m_Project = new M_Project();
                m_Project.setGUID(m_ProjectInfo.getGUID());
                m_Project.setProjectID(m_ProjectInfo.getProjectID());
                m_Project.setProjectName(m_ProjectInfo.getProjectName());
                m_Project.setAddress(m_ProjectInfo.getAddress());
                m_Project.setLngLat(m_ProjectInfo.getLngLat());
                Intent intent = new Intent(AppraisalListActivity.this, ProjectDetailActivity.class);
                intent.putExtra("mProject", m_Project);
                intent.putExtra("leftText", "返回");
                startActivity(intent);
                break;
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void getResult(List<M_AppraisalResultInfo> m_AppraisalResultInfos)
    {
        boolean hasMoreData = false;
        if (m_AppraisalResultInfos != null)
        {
            if (appraisaListAdapter == null)
            {
                // The fetched list becomes the adapter's backing list, so the pages passed to
                // loadMore later are appended to it.
                appraisaListAdapter = new AppraisaListAdapter(AppraisalListActivity.this, m_AppraisalResultInfos);
                appralsalListView.setAdapter(appraisaListAdapter);
            }
            else
            {
                appraisaListAdapter.loadMore(m_AppraisalResultInfos);
            }
            if (m_AppraisalResultInfos.size() >= pageNum)
            {
                hasMoreData = true;
                currentPage++;
            }
            else
            {
                hasMoreData = false;
            }
            setRefreshViewState(hasMoreData);
            appraisalRefreshView.setHasMoreData(hasMoreData);
        }
        else
        {
            // On failure only the indicators are reset; the has-more flag keeps its previous
            // value.
            setRefreshViewState(hasMoreData);
        }
    }
    
    /**
     * Stops both the pull-down and pull-up indicators and stamps the current time as the last
     * update.
     */
    private void setRefreshViewState(boolean hasMoreData)
    {
        appraisalRefreshView.onPullDownRefreshComplete();
        appraisalRefreshView.onPullUpRefreshComplete();
        // 设置更新时间
        appraisalRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-down reloads from page 1 and replaces the list.
        getAppraisalList(true);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-up fetches currentPage and appends it to the list.
        getAppraisalList(false);
    }
}
