/*
 * Binds each PromotionBe to a seckilling_item row showing the name, the promotional price, the
 * struck-through shop price, the attribute, a discount label, the image and quantity controls. The
 * minus, plus and image views carry their row position as a tag under itemposition, and the shared
 * onclicke listener reads it back. The quantity field tags itself with the plain position for
 * ontextchang. Quantity actions go to the interface given at construction, and an image tap opens
 * a DetailsDialog.
 */
package com.valbevik.zaoedian.more.activity.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.beans.PromotionBe;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ClickTextView;
import com.valbevik.widgets.LabelView;
import com.valbevik.widgets.dialog.DetailsDialog;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 秒杀专区
 */
public class ApSeckilling extends CommonAdapter<PromotionBe>  {

	private GoodsOperateInterface mInterface;
	/**
	 * The interface may be null. Each callback checks it first, so with null the quantity controls
	 * do nothing.
	 */
	public ApSeckilling(Context context, List<PromotionBe> mDatas, GoodsOperateInterface mInterface) {
		super(context, mDatas, R.layout.seckilling_item);
		this.mInterface = mInterface;

	}

	@Override
	public void convert(ViewHolder viewHolder, int position, PromotionBe item) {
		ImageView goodsIv=(ImageView) viewHolder.getView(R.id.goodsIv);
		viewHolder.setText(R.id.tv_title,item.getGoods_name());
		String unit=item.getUnit_value();
		// An empty unit gives the suffix "元"; otherwise the suffix is "元/" plus the unit, so "kg"
		// gives "元/kg". Both prices use the same suffix.
		if(StringUtil.isEmpty(unit))
		{
			unit="元";
         }else
        	 unit="元/"+unit;
		viewHolder.setText(R.id.price,StringUtil.getAnewString("",item.getPromot_price(),unit));
		viewHolder.setText(R.id.tv_sp,mContext.getString(R.string.t_attr,item.getAttr_value()));
		TextView tvP=(TextView) viewHolder.getView(R.id.showprice);
		tvP.setText(item.getShop_price()+unit);
		// The paint flags are replaced by anti-aliasing plus strike-through, which draws the shop
		// price crossed out.
		tvP.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		goodsIv.setTag(R.id.itemposition, position);
		goodsIv.setOnClickListener(onclicke);
		PicassoUtil.showImageFillet(mContext, item.getGoods_img(),
				goodsIv, 15.0F);
		//设置折扣
		LabelView label=(LabelView) viewHolder.getView(R.id.lable_id);
		label.setText(item.getDiscount_value()+"折");
		//减操作
		View countReduce=viewHolder.getView(R.id.countReduce);
		countReduce.setTag(R.id.itemposition, position);
		countReduce.setOnClickListener(onclicke);
		//添加操作
		View countAdd=viewHolder.getView(R.id.countAdd);
		countAdd.setTag(R.id.itemposition,position);
		countAdd.setOnClickListener(onclicke);
		// 购买个数
		ClickTextView count=(ClickTextView) viewHolder.getView(R.id.goodCounts);
		count.setText(item.getNumber()+"");
		count.setTextChangedInterface(ontextchang);
		count.setTag(position);
		
	}
	
	private OnClickListener onclicke = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The position tag set in convert identifies the row, and the view id then decides
			// which callback or action runs.
			int position=(Integer) v.getTag(R.id.itemposition);
			switch (v.getId()) {
			case R.id.countReduce:
				if (mInterface!=null) {
					mInterface.countReduceCallback(position);
				}
				break;
			case R.id.countAdd:
				if (mInterface!=null) {
					mInterface.countAddCallback(position);
				}
				break;
			case R.id.storeFlag_iv:
				if (mInterface!=null) {
					mInterface.storeCallback(position);
				}
				break;
			case R.id.goodsIv:
				new DetailsDialog(mContext,getItem(position).toBaseGoods()).show();
				break;
			}
			
		}
	};
	
	private TextChangedInterface ontextchang=new TextChangedInterface() {
		
		@Override
		public void change(Object tag, String text) {
			if (mInterface!=null) {
				// The quantity field stores its position as a plain tag, so the tag is cast back
				// to Integer and passed on with the new text.
				mInterface.countEditCallback((Integer)tag, text);
			}
			
		}
	};

}
