/*
 * Binds a list of M_Project records to rows of the collected-projects layout for a ListView. Rows
 * are inflated once and then recycled through an ItemViewHolder stored as the view tag, so getView
 * looks up child views only for new rows. The adapter keeps the caller's list, and loadListMore
 * appends further pages to it before asking the ListView to redraw. Each row shows name, address,
 * price, a signed percentage change with colour and icon, an optional distance, school and rail
 * markers, and a photo loaded through the shared BitmapUtils.
 */
package com.selletix.usli.user.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selletix.usli.R;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Photo;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ProjectListAdapter extends BaseAdapter {

	private Context context;
	private List<M_Project> mprojects = null;
	private BitmapUtils bitmapUtils = null;
	private Map<Integer, View> viewMaps;
	private LayoutInflater mInflater ;
	private boolean isShowDistance;

	/**
	 * The list is kept by reference, so it must support add for loadListMore, and changes the
	 * caller makes to it show on the next redraw.
	 */
	public ProjectListAdapter(Context context, List<M_Project> mprojects,boolean isShowDistance, BitmapUtils bitmapUtils) {
		this.mprojects = mprojects;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.viewMaps = new HashMap<Integer, View>();
		this.mInflater = LayoutInflater.from(context);
		this.isShowDistance = isShowDistance;
	}

	/**
	 * Appends each item in order and keeps duplicates; a null argument throws.
	 */
	public void loadListMore(List<M_Project> tempMprojects){
		for(int i=0 ; i<tempMprojects.size();i++){
			mprojects.add(tempMprojects.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mprojects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mprojects.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		try{
			ItemViewHolder itemViewHolder = null;
			// Only a fresh row looks up its children; a recycled row gets its holder back from the
			// tag set below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_collect_list_item,null);
				itemViewHolder = new ItemViewHolder();
				try{
					itemViewHolder.pro_img = (ImageView) convertView.findViewById(R.id.project_img);
					itemViewHolder.pro_name = (TextView) convertView.findViewById(R.id.project_name);
					itemViewHolder.pro_address = (TextView) convertView.findViewById(R.id.project_address);
					itemViewHolder.pro_price = (TextView) convertView.findViewById(R.id.project_price);
					itemViewHolder.project_hb = (TextView) convertView.findViewById(R.id.project_hb);
					itemViewHolder.isRailImg = (ImageView) convertView.findViewById(R.id.is_rail);
					itemViewHolder.isSchoolImg = (ImageView) convertView.findViewById(R.id.is_school);
					itemViewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
					convertView.setTag(itemViewHolder);
				}catch(Exception e){
					return convertView;
				}
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}

			M_Project mProject = mprojects.get(pos);
			// INVISIBLE keeps the distance slot's space so rows stay aligned, while the school and
			// rail markers below use GONE and collapse.
			if(isShowDistance){
				itemViewHolder.distance.setVisibility(View.VISIBLE);
				itemViewHolder.distance.setText(mProject.getDistance()+"米");
			}else{
				itemViewHolder.distance.setVisibility(View.INVISIBLE);
			}

			String name = mProject.getProjectName();
			String address = mProject.getAddress();
			int price = mProject.getProjectPrice();
			double hbdouble = mProject.getMoM();
			boolean isSchool = mProject.isSchool();
			boolean isRail = mProject.isRail();
			M_Photo mphoto = mProject.getPhoto();
			// A project without a photo shows the no-picture image, like an empty photo URL.
			String imgUrl = mphoto == null ? null : mphoto.getT_Url();
			String savePath = null;
			// The cache file name is the text after the last slash, e.g. a URL ending in
			// photos/p1.jpg maps to IMAGE_CACHE_DIR plus p1.jpg.
			if(imgUrl != null && imgUrl.contains("/")){
				savePath = UsliApplication.IMAGE_CACHE_DIR+imgUrl.substring(imgUrl.lastIndexOf("/")+1) ;
			}
			// Any non-empty URL is handed to BitmapUtils.display, whether or not the cache file
			// exists.
			if((imgUrl != null) && (!("".equals(imgUrl)))) {
				if(savePath != null){
					if(FileUtils.getInstance().isFileExist(savePath)){
						bitmapUtils.display(itemViewHolder.pro_img,imgUrl);
					}else{
						bitmapUtils.display(itemViewHolder.pro_img,imgUrl);
					}
				}else{
					bitmapUtils.display(itemViewHolder.pro_img,imgUrl);
				}
			}else{
				itemViewHolder.pro_img.setImageDrawable(null); // a recycled row's photo
				itemViewHolder.pro_img.setBackgroundResource(R.drawable.nopic);
			}
			itemViewHolder.pro_address.setText(address);
			itemViewHolder.pro_name.setText(name);
			// The sign only picks colour and icon; the text shows the magnitude, so -3.5 displays
			// as "3.5%" in green with the down icon.
			double hbdouble2 = Math.abs(hbdouble);
			itemViewHolder.pro_price.setText("￥"+price);
			itemViewHolder.project_hb.setText(hbdouble2 + "%");
			if(hbdouble < 0){
				itemViewHolder.project_hb.setTextColor(context.getResources().getColor(R.color.green));
				itemViewHolder.project_hb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.price_down, 0, 0, 0);
			}else{
				itemViewHolder.project_hb.setTextColor(context.getResources().getColor(R.color.red));
				itemViewHolder.project_hb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.price_up, 0, 0, 0);
			}

			if(isSchool){
				itemViewHolder.isSchoolImg.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.isSchoolImg.setVisibility(View.GONE);
			}

			if(isRail){
				itemViewHolder.isRailImg.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.isRailImg.setVisibility(View.GONE);
			}
		}catch(Exception e){
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row, so recycling avoids repeated findViewById calls.
	 */
	private class ItemViewHolder
	{
		ImageView pro_img;
		TextView pro_name;
		TextView pro_address;
		TextView pro_price;
		TextView project_hb;
		ImageView isRailImg;
		ImageView isSchoolImg;
		TextView distance;
	}
}
