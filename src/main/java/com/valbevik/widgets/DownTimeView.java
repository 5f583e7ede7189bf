/*
 * A horizontal row that inflates a countdown layout and shows days, hours, minutes and seconds in
 * four text views, plus a message view that callers reach through getTv_msg. Callers push values
 * in through either setTextTime overload; the view keeps no time of its own.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

public class DownTimeView extends LinearLayout {
    private TextView tvD;
    private TextView tvH;
    private TextView tvM;
    private TextView tvS;
    private String strZeor = "0";
    private TextView tv_msg;

    public DownTimeView(Context context) {
        this(context, null);
    }

    public DownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.view_downtime, this);
        //查找View
        tvH = (TextView) findViewById(R.id.tv_h);
        tvM = (TextView) findViewById(R.id.tv_m);
        tvS = (TextView) findViewById(R.id.tv_s);
        tvD = (TextView) findViewById(R.id.tv_d);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
    }

    /**
     * Returned so callers can set the message text directly.
     */
    public TextView getTv_msg() {
        return tv_msg;
    }

    public void setTextTime(String d, String h, String m, String s) {
        tvD.setText(d);
        tvH.setText(h);
        tvM.setText(m);
        tvS.setText(s);
    }

    /**
     * Pads each value below 10 with a leading zero, so 5 shows as "05" and 12 as "12"; the string
     * overload instead shows its arguments exactly as given.
     */
    public void setTextTime(int d, int h, int m, int s) {
        if (d < 10) {
            tvD.setText(strZeor + d);
        } else {
            tvD.setText("" + d);
        }
        if (h < 10) {
            tvH.setText(strZeor + h);
        } else {
            tvH.setText("" + h);
        }
        if (m >= 10) {
            tvM.setText("" + m);
        } else {
            tvM.setText(strZeor + m);
        }
        if (s >= 10) {
            tvS.setText("" + s);
        } else {
            tvS.setText(strZeor + s);
        }
    }
}
