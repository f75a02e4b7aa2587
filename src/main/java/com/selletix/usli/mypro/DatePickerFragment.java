package com.selletix.usli.mypro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 描述：时间选择器
 */

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener {
    private EditText txt;
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Calendar time;
    //是否需要清楚内容
    private boolean isClear=false;

    /**
     * Used when the system re-creates the fragment, after a rotation for example: the field went
     * with the old screen, so the restored fragment shows no dialog (see onCreate).
     */
    public DatePickerFragment() {
    }

    /**
     * The target field is held directly, so the fragment writes into it on date selection.
     */
    public DatePickerFragment(EditText txt) {
        this.txt = txt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (txt == null)
            setShowsDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //设置默认日期
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //创建datepickerdialog对象
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // The negative button is relabelled to clear the field rather than cancel.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "清除", this);

        return datePickerDialog;
    }

    /**
     * The clear button empties the field itself; where the dialog still calls this afterwards,
     * isClear keeps the field empty instead of writing the picked date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        //判断是否需要清楚内容 如果不需要设置时间值
        if(isClear)
            txt.setText("");
        else {
            //通过日历类获取当前系统日历
            time = GregorianCalendar.getInstance();
            //给日历设定日期
            time.set(year, monthOfYear, dayOfMonth);
            //设置显示的格式
            txt.setText(format.format(time.getTime()));
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //判断是否点击了清除按钮
        if(i==DatePickerDialog.BUTTON_NEGATIVE) {
            //选中则修改标识符
            isClear=true;
            txt.setText("");
        }
    }
}
