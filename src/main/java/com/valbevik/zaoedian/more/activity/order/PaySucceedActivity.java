/*
 * Shows a payment-success screen. Its back button simply closes it, and its order row opens the
 * order list and then closes this screen. initCreate sets the layout and wires both views to
 * onClick.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

/**
 * 付款成功
 */
public class PaySucceedActivity extends BaseActivity {
    @Override
    public void initCreate() {
        setContentView(R.layout.activity_pay_succeed);
        View lockOrder = getView(R.id.lockOrder);
        getView(R.id.zed_top_left_btn).setOnClickListener(this);
        ((TextView) getView(R.id.zed_top_center_tip)).setText(R.string.play_succeed);
        ((ImageView) getView(R.id.zed_top_rigth_btn)).setImageResource(R.drawable.logo);
        lockOrder.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zed_top_left_btn:// 返回
                finishActivity();
                break;
            case R.id.lockOrder:
                Intent intent = new Intent(this, OrdersActivity.class);
                startActivity(intent);
                // Closing after the launch keeps this screen off the back stack beneath the order
                // list.
                finishActivity();
                break;
        }
    }
}
