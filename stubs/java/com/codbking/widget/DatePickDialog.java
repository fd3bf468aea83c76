/* Stand-in for DatePicker (com.codbking.widget.DatePickDialog): an AlertDialog with a DatePicker reporting the picked Date. */
package com.codbking.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends AlertDialog {
    public interface OnSureLisener {
        void onSure(Date date);
    }

    public interface OnChangeLisener {
    }

    private final DatePicker picker;
    private SimpleDateFormat messageFormat;
    private OnSureLisener sureLisener;

    public DatePickDialog(Context context) {
        super(context);
        picker = new DatePicker(context);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (sureLisener != null) {
                sureLisener.onSure(getDate());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
        });
        picker.setOnDateChangedListener((v, y, m, day) -> {
            if (messageFormat != null) {
                setMessage(messageFormat.format(getDate()));
            }
        });
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    public void setYearLimt(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        picker.setMinDate(c.getTimeInMillis());
        c.add(Calendar.YEAR, 2 * years);
        picker.setMaxDate(c.getTimeInMillis());
    }

    /**
     * Whatever type is passed, no hour or minute can be picked, unlike the library, whose other
     * DateType values add time wheels.
     */
    public void setType(DateType type) {
        // DatePicker picks year, month and day: TYPE_YMD
    }

    public void setMessageFormat(String format) {
        messageFormat = new SimpleDateFormat(format);
        setMessage(messageFormat.format(getDate()));
    }

    // the app passes null: no change listener is kept
    public void setOnChangeLisener(OnChangeLisener lisener) {
    }

    public void setOnSureLisener(OnSureLisener lisener) {
        sureLisener = lisener;
    }
}
