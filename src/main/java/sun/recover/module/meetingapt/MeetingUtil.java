/*
 * Meeting-scheduling helpers, reached through one lazily created shared instance. They open the
 * platform date and time pickers set to the current moment, a Material list dialog built from a
 * resource array, and a custom dialog with two 24-hour TimePickers for a start and an end time.
 * The time-range dialogs check that the start is not after the end, write "HH:mm" strings into the
 * given CachAptBean, then report "start - end" through OnMenuItemClickListener. getMembers counts
 * the non-empty ids in a comma-separated string.
 */
package sun.recover.module.meetingapt;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.RequiresApi;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import sun.recover.im.R;

public class MeetingUtil {
    /**
     * Created on the first getInstance call; the class holds no other state, so every caller
     * shares this one object.
     */
    private static MeetingUtil util;

    private MeetingUtil() {  }

    /**
     * Double-checked: the outer test skips the lock once the instance exists, and the inner test
     * stops two threads that both saw null from each creating one.
     */
    public static MeetingUtil getInstance() {
        if(util == null){
            synchronized (MeetingUtil.class){
                if (util == null) {
                    util = new MeetingUtil();
                }
            }
        }
        return util;
    }

    public void showDateSelect(Context context, DatePickerDialog.OnDateSetListener listener){
        Calendar myCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the dialog
        // opens on today without adjustment; the chosen date goes only to the listener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                listener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void showTimeSelect(Context context, TimePickerDialog.OnTimeSetListener timelistener){
        Calendar c = Calendar.getInstance();
        // The final true selects 24-hour mode; the dialog opens at the current hour and minute.
        TimePickerDialog dialog = new TimePickerDialog(context, timelistener, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), true);
        dialog.show();
    }

    public void showSelect(Context context, int listId, MeetingUtil.OnMenuItemClickListener onMenuItemClickListener){
        MaterialDialog materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Items come from the string-array resource listId; the handler ignores the index and
        // passes the item's text, so callers match on the displayed label.
        DialogListExtKt.listItems(materialDialog, listId, null,null, true,
                new Function3<MaterialDialog, Integer, CharSequence, Unit>() {
                    @Override
                    public Unit invoke(MaterialDialog dialog, Integer index, CharSequence text) {
                        if(onMenuItemClickListener != null){
                            onMenuItemClickListener.onItemClick(text.toString());
                        }
                        return null;
                    }
                }
        );
        materialDialog.show();
    }

    /**
     * 选择时间
     */
    public void showTimeSelect(Context context,CachAptBean aptBean,OnMenuItemClickListener onMenuItemClickListener){
        MaterialDialog materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Both time-range dialogs inflate this same layout, which must contain start_choose,
        // end_choose, cancel and sure views.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.item_time_select, null);

        TimePicker start_choose = loadingView.findViewById(R.id.start_choose);
        start_choose.setIs24HourView(true);
        TimePicker end_choose = loadingView.findViewById(R.id.end_choose);
        end_choose.setIs24HourView(true);

        loadingView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        loadingView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            // TimePicker.getHour and getMinute exist only from API 23, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // With no listener, the picked times are neither checked nor stored; the dialog
                // just closes.
                if(onMenuItemClickListener != null){
                   // Compares hours first, then minutes within the same hour: a start of 10:30
                   // against an end of 10:15 fails and the toast warns that the start may not be
                   // later than the end; equal times pass.
                   if(start_choose.getHour() > end_choose.getHour() || (start_choose.getHour() == end_choose.getHour() && start_choose.getMinute() > end_choose.getMinute())){
                       ToastUtil.getInstance()._short(context,"会议开始时间不能大于结束时间");
                       // Returning here skips the dismiss below, so the dialog stays open for
                       // correction.
                       return;
                   }
                    // Single digits are zero-padded, so 9 h 5 min becomes "09:05" while 14:30
                    // stays "14:30".
                    String start_time = (start_choose.getHour() >= 10 ? start_choose.getHour() : "0" + start_choose.getHour()) + ":" + (start_choose.getMinute() >= 10 ? start_choose.getMinute() : "0" + start_choose.getMinute());
                    String end_time = (end_choose.getHour() >= 10 ? end_choose.getHour() : "0" + end_choose.getHour()) + ":" + (end_choose.getMinute() >= 10 ? end_choose.getMinute() : "0" + end_choose.getMinute());
                    // The bean is updated before the callback, so the listener already sees the
                    // new times.
                    aptBean.setStartTime(start_time);
                    aptBean.setEndTime(end_time);
                    // Callers receive the display form, e.g. "09:05 - 14:30".
                    onMenuItemClickListener.onItemClick(start_time + " - " + end_time);
                }
                materialDialog.dismiss();
            }
        });

        materialDialog.setContentView(loadingView);
        materialDialog.show();
    }

    /**
     * Builds the same time-range dialog, with the same checks and results, as the CachAptBean
     * overload of showTimeSelect.
     */
    public void showLoading(Context context,CachAptBean aptBean,MeetingUtil.OnMenuItemClickListener onMenuItemClickListener){
        MaterialDialog materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        View loadingView = LayoutInflater.from(context).inflate(R.layout.item_time_select, null);

        TimePicker start_choose = loadingView.findViewById(R.id.start_choose);
        start_choose.setIs24HourView(true);
        TimePicker end_choose = loadingView.findViewById(R.id.end_choose);
        end_choose.setIs24HourView(true);

        loadingView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        loadingView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if(onMenuItemClickListener != null){
                    if(start_choose.getHour() > end_choose.getHour() || (start_choose.getHour() == end_choose.getHour() && start_choose.getMinute() > end_choose.getMinute())){
                        ToastUtil.getInstance()._short(context,"会议开始时间不能大于结束时间");
                        return;
                    }
                    String start_time = (start_choose.getHour() >= 10 ? start_choose.getHour() : "0" + start_choose.getHour()) + ":" + (start_choose.getMinute() >= 10 ? start_choose.getMinute() : "0" + start_choose.getMinute());
                    String end_time = (end_choose.getHour() >= 10 ? end_choose.getHour() : "0" + end_choose.getHour()) + ":" + (end_choose.getMinute() >= 10 ? end_choose.getMinute() : "0" + end_choose.getMinute());
                    aptBean.setStartTime(start_time);
                    aptBean.setEndTime(end_time);
                    onMenuItemClickListener.onItemClick(start_time + " - " + end_time);
                }
                materialDialog.dismiss();
            }
        });

        materialDialog.setContentView(loadingView);
        materialDialog.show();
    }

    public int getMembers(String members){
        int index = 0;
        // String.split drops trailing empty pieces but keeps inner ones, which the isEmpty test
        // then skips: "1,,2," counts 2 and "" counts 0. members must not be null.
        String [] ids = members.split(",");
        for (String id :ids){
            if(!TextUtils.isEmpty(id)){
                index ++;
            }
        }
        return index;
    }


    /**
     * Callback for the dialogs above; it receives either the chosen item's text or the formatted
     * time range.
     */
    interface OnMenuItemClickListener{
        public void onItemClick(String content);
    }
}
