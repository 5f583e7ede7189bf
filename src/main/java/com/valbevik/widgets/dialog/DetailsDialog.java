/*
 * Shows one goods item in a centred, wrap-content dialog: thumbnail, name, price with unit, and
 * spec, plus a close icon that dismisses it. The constructor sets the window layout, then builds
 * the views, then fills them from the goods object. That order matters because initData writes
 * into the views that initView locates. An outside tap does not close it.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.beans.BaseGoods;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.zaoedian.more.R;

public class DetailsDialog extends Dialog {
	private Context context;
	private ImageView details_pic;
	private ImageView details_Shut;
	private TextView details_title;
	private TextView details_money;
	private TextView details_standard;
	private BaseGoods goods;

	/**
	 * goods must be non-null, since initData reads it immediately.
	 */
	public DetailsDialog(Context context,BaseGoods goods) {
		this(context, R.style.transparentDialog,goods);
	}

	public DetailsDialog(Context context, int theme,BaseGoods goods) {
		super(context, theme);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		this.context = context;
		this.goods = goods;
		initView();
		initData();
		this.setCanceledOnTouchOutside(false);
	}

	private void initData(){
		// getThumbUrl must not be null, because trim is called on it. The image is drawn with
		// rounded corners of radius 15, and the default drawable is used while loading and on
		// error.
		PicassoUtil.showImage(context, goods.getThumbUrl().trim(), R.drawable.good_default,
				R.drawable.good_default, details_pic, PicassoUtil.ImageType.fillet, 15.0F, false);
		details_title.setText(goods.getName());
		String unit = goods.getUnitValue();
		// Builds the unit suffix. An empty unit gives "元", and a unit of "kg" gives "元/kg".
		if (StringUtil.isEmpty(unit)) {
			unit = "元";
		} else {
			unit = "元/" + unit;
		}
		details_money.setText(StringUtil.getAnewString("", goods.getPrice(), unit));
		// The spec value is appended after the fixed label as returned, without a check for empty.
		details_standard.setText("规格:"+goods.getSpec());
		details_Shut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initView() {
		// Inflated with no parent, because setContentView attaches it.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goods_details_item, null);
		details_pic = (ImageView)view.findViewById(R.id.details);
		details_Shut = (ImageView)view.findViewById(R.id.details_Shut);
		details_title = (TextView)view.findViewById(R.id.details_title);
		details_money = (TextView)view.findViewById(R.id.details_money);
		details_standard = (TextView)view.findViewById(R.id.details_standard);
		this.setContentView(view);
	}
}
