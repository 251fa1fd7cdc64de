/*
 * A vertical hour-and-minute picker made of two wheels under a title, inflated from the
 * alarm_time_picker_view layout into this view. Each wheel's selection callback writes the chosen
 * index into selectedHour or selectedMinute, and setTime moves both wheels and sets both fields at
 * once. Callers read the picked time from those two public fields.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.wheelview.view.WheelView;
import com.facebook.R;

import core.pickerview.wheel.listener.WheelItemSelectedListener;
import core.wheel.picker.adapter.NumericAdapter;

public class AlarmTimePickerView extends LinearLayout {


    public TextView titleView;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public int selectedHour;
    public int selectedMinute;


    public AlarmTimePickerView(Context context) {
        this(context, null);
    }

    public AlarmTimePickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmTimePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so the wheels exist before setTime can be called. The layout is
     * inflated with this view as its parent, so the title and the wheels are found among this
     * view's own children.
     */
    public final void initView() {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(com.elrerix.cleaner.R.layout.alarm_time_picker_view, this);
        titleView = view.findViewById(R.id.title);
        hourWheel = view.findViewById(com.elrerix.cleaner.R.id.wheel_hour);
        minuteWheel = view.findViewById(com.elrerix.cleaner.R.id.wheel_minute);

        hourWheel.setItemsVisibleCount(5);
        minuteWheel.setItemsVisibleCount(5);
        hourWheel.setTextSize(16f);
        minuteWheel.setTextSize(16f);
        hourWheel.setTextColorCenter(getContext().getResources().getColor(com.elrerix.cleaner.R.color.blue_bg));
        minuteWheel.setTextColorCenter(getContext().getResources().getColor(com.elrerix.cleaner.R.color.blue_bg));

        // The adapters start at 0, so a wheel index is also the hour or minute value. For example,
        // index 7 on the hour wheel means 07.
        hourWheel.setAdapter(new NumericAdapter(0, 23));
        hourWheel.setOnItemSelectedListener(new WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is stored as it comes, because it already equals the hour.
                selectedHour = index;
            }
        });

        minuteWheel.setAdapter(new NumericAdapter(0, 59));
        minuteWheel.setOnItemSelectedListener(new WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMinute = index;
            }
        });

    }

    /**
     * Stores the values as well as moving the wheels, so the fields hold the set time even if no
     * selection callback runs. Hour must be within 0..23 and minute within 0..59 to match the
     * adapters.
     */
    public void setTime(int hour, int minute) {
        hourWheel.setCurrentItem(hour);
        selectedHour = hour;
        minuteWheel.setCurrentItem(minute);
        selectedMinute = minute;
    }
}
