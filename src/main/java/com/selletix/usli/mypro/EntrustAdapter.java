/*
 * Shows electronic-order results as list rows with a status badge, order date, applicant, address,
 * price and order number. Each row also has a button that requests that row's official report.
 * Rows read straight from the list passed in, which addItems extends in place. The button runs
 * CreateOfficialReportAsyncTask with the row's M_EOrderResult and, on success, shows one
 * CustomDialog shared by every row.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_EOrderResult;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.util.view.CustomDialog;

import java.util.List;

public class EntrustAdapter extends BaseAdapter {
    /**
     * Held by reference, so addItems and any outside change to this list alter the rows shown.
     */
    private List<M_EOrderResult> data;
    private Context context;
    private MyProFragment fragment;
    /**
     * Created on the first successful report and reused for every later one in this adapter.
     */
    private CustomDialog customDialog;
    public EntrustAdapter(List<M_EOrderResult> data, Context context, MyProFragment fragment) {
        this.data = data;
        this.context = context;
        this.fragment=fragment;
    }

    /**
     * Appends after the existing rows instead of replacing them, then asks the list to redraw.
     */
    public void addItems(List<M_EOrderResult> datatemp) {
        data.addAll(datatemp);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id belongs to the slot rather than the order, and it
        // shifts if rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates a row only when no recycled view is offered, and keeps the child views in the
        // tag so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_entrust, null);
            viewHolder.tvFlag2 = (TextView) convertView.findViewById(R.id.tv_flag2);
            viewHolder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
            viewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2);
            viewHolder.tvLoc2 = (TextView) convertView.findViewById(R.id.tv_loc2);
            viewHolder.ivSubmit2 = (ImageView) convertView.findViewById(R.id.iv_submit2);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvDjh = (TextView) convertView.findViewById(R.id.tv_djh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //填充item数据
        final M_EOrderResult order = data.get(position);
        // Any status other than this exact text is shown as already assessed, with the done
        // colour.
        if (order.getStatus().equals("项目评估中")) {
            viewHolder.tvFlag2.setText("项目评估中");
            viewHolder.tvFlag2.setBackgroundResource(R.color.inquiry_undo);
        } else {
            viewHolder.tvFlag2.setText("项目已经评估");
            viewHolder.tvFlag2.setBackgroundResource(R.color.inquiry_done);
        }
        String ordertime="";
        // Keeps the first ten characters of the date text. A nineteen-character timestamp shows
        // only its first ten, and a value shorter than ten characters shows as blank.
        if(order.getOrderDate().length()>9){
            ordertime=order.getOrderDate().substring(0,10);
        }
        viewHolder.tvTime2.setText(ordertime);
        viewHolder.tvName2.setText(order.getLendApplyer());
        viewHolder.tvLoc2.setText(order.getAddress());
        viewHolder.tvPrice.setText(order.getTotalPrice());
        viewHolder.tvDjh.setText(order.getOrderNo());

        // The click listener is replaced on every bind, so a recycled row submits the order now at
        // its position, not the one it showed before.
        viewHolder.ivSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the fragment's isload flag, so coming back to the list reloads it.
                fragment.isload=false;
                // Asks the server for the row's official report; the task toasts a failure.
                CreateOfficialReportAsyncTask task = new CreateOfficialReportAsyncTask(context, order);
                task.setListener(new CreateOfficialReportAsyncTask.CreateOfficialReportListener() {
                    @Override
                    public void onCreateOfficialReportResult(M_Result rs) {
                        // The report task calls this only for a normal reply, so a failure shows
                        // only that task's toast and no dialog here.
                        if (rs.isSuccess()) {
                            if (customDialog == null) {
                                // The text is set once, at creation; later shows reuse the same
                                // dialog and text.
                                customDialog = new CustomDialog(context,R.style.myDialogTheme);
                                customDialog.setContentText("报告出具成功");
                            }
                            customDialog.show();
                        }
                    }
                });
                task.execute();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvFlag2;
        TextView tvTime2;
        TextView tvName2;
        TextView tvLoc2;
        ImageView ivSubmit2;
        TextView tvPrice;
        TextView tvDjh;
    }


}
