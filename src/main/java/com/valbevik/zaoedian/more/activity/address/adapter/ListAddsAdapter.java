/*
 * Binds saved delivery addresses to list rows and wires three per-row actions. Delete asks for
 * confirmation through one shared DeleteTipDialog, plays a slide-out animation on the row, and
 * only when that animation ends reports the row position to the AddressInterface. Tapping the
 * default area reports the position at once, and edit opens EditAddsActivity for a result with the
 * address. If setAddressInterface was never called, delete and default clicks still show their
 * dialog and animation but report nothing.
 */
package com.valbevik.zaoedian.more.activity.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.beans.OrderAddress;
import com.valbevik.interfaces.AddressInterface;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.EditAddsActivity;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;

import java.util.List;

/*
 * 地址列表适配器
 */
public class ListAddsAdapter extends CommonAdapter<OrderAddress> {

	public void setAddressInterface(AddressInterface addInterface) {
		this.addInterface = addInterface;
	}

	private AddressInterface addInterface;
	/**
	 * One Animation loaded once in the constructor and reused by every row's delete.
	 */
	private Animation anim;
	/**
	 * Created on the first delete click and reused for every later row; each click replaces its
	 * confirm callback, so sure() acts on the row clicked last.
	 */
	private DeleteTipDialog deleteDialog;

	public ListAddsAdapter(Context context, List<OrderAddress> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// 加载动画
		anim = AnimationUtils.loadAnimation(context, R.anim.base_slide_left_out);
	}

	@Override
	public void convert(final ViewHolder viewHolder, final int position, final OrderAddress item) {
		ImageView default_flag = (ImageView) viewHolder.getView(R.id.default_flag);
		// A flag of "0" selects shsz_mrdz; any other value, including null, selects shsz_swmrdz.
		if (StringUtil.sameStr(item.getDefault_flag(), "0")) {
			default_flag.setBackgroundResource(R.drawable.shsz_mrdz);
		} else {
			default_flag.setBackgroundResource(R.drawable.shsz_swmrdz);
		}
		((TextView) viewHolder.getView(R.id.goodsRecerver)).setText(item.getConsignee());
		((TextView) viewHolder.getView(R.id.recerverMobileNum)).setText(item.getMobile());
		((TextItemView) viewHolder.getView(R.id.recerveAddress)).setText(
				item.getProvince_name() + item.getCity_name() + item.getDistrict_name() + item.getAddress());
		((TextItemView) viewHolder.getView(R.id.shopInfo)).setText(item.getAddress_name());
		viewHolder.getView(R.id.deleteOrderAdd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (deleteDialog == null) {
					deleteDialog = new DeleteTipDialog(mContext);
				}
				deleteDialog.show();
				deleteDialog.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {

					@Override
					public void sure() {
						viewHolder.getConvertView().startAnimation(anim);
						// Because anim is shared, this replaces the listener left by any earlier
						// row, so the end callback reports this row's position and no other.
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								if (addInterface != null) {
									// Reported only after the slide-out finishes, so the row stays
									// drawn while it animates; position is the one captured when
									// this row was bound.
									addInterface.deleteItem(position);
								}
							}
						});
					}
				});

			}
		});
		viewHolder.getView(R.id.editOrderAdd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mContext must be an Activity or the cast below throws ClassCastException.
				Intent intent = new Intent(mContext, EditAddsActivity.class);
				// The whole bound item goes under "address" with "isEdit" true; the request code
				// ListAddsActivity.EDIT lets the list screen match the reply.
				intent.putExtra("address", item);
				intent.putExtra("isEdit", true);
				((Activity) mContext).startActivityForResult(intent, ListAddsActivity.EDIT);
			}
		});
		viewHolder.getView(R.id.default_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (addInterface != null) {
					// The position here is the one captured at bind time.
					addInterface.indexCallback(position);
				}
			}
		});
	}
}
