/*
 * Updates the cart count first, then flies a given image from the tapped item to the cart icon. It
 * reads both positions in window coordinates and lays a transparent full-size layer over the root
 * view. The image is placed at the start point inside that layer and animated to the end point,
 * and the layer is removed when the animation ends.
 */
package com.valbevik.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valbevik.beans.BaseGoods;
import com.valbevik.constant.ShopCartInfo;

/**
 * 加入购物车：更新购物车，并让图片从商品处飞到购物车图标
 */
public class CartAnimUtil {

	private static final long DURATION = 600;

	/**
	 * @param context  当前界面
	 * @param buyImg   飞行的图片
	 * @param startView 起点（点击的商品行）
	 * @param endView  终点（购物车图标）
	 * @param good     buyCount 已是新数量的商品
	 * @param cart     购物车
	 */
	public static void setAnim(Context context, ImageView buyImg, View startView, View endView,
			BaseGoods good, ShopCartInfo cart) {
		// 先更新购物车（会发送购物车变化广播），动画只是效果
		cart.changeShopCartCount(good);

		int[] start = new int[2];
		startView.getLocationInWindow(start);
		int[] end = new int[2];
		endView.getLocationInWindow(end);

		// 在窗口最上层铺一层透明布局，图片在其中飞行，结束后移除
		final ViewGroup root = (ViewGroup) endView.getRootView();
		final FrameLayout animLayer = new FrameLayout(context);
		root.addView(animLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// buyImg must not already have a parent, since addView throws IllegalStateException for a
		// view that is attached elsewhere.
		animLayer.addView(buyImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Window coordinates are used directly as positions inside the layer, which fills the root
		// view from its top-left corner.
		buyImg.setX(start[0]);
		buyImg.setY(start[1]);
		buyImg.animate().x(end[0]).y(end[1]).setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// onAnimationEnd also runs when the animation is cancelled, so the layer
						// and the image inside it are removed in either case.
						root.removeView(animLayer);
					}
				});
	}
}
