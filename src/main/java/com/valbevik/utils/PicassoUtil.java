/*
 * Loads images into ImageViews through Picasso, using a default placeholder and optional rounded
 * corners. Every overload ends in the eight-argument showImage. If loading on non-WiFi networks is
 * turned off and the device is not on WiFi, that method shows only the placeholder. Otherwise it
 * builds a request with placeholder and error images, adds a FilletTransformation for the fillet
 * type, and loads the result into the view.
 */
package com.valbevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.valbevik.zaoedian.more.R;

/**
 * Picasso 加载网络图片。非WiFi网络且设置为不加载图片时只显示默认图
 */
public class PicassoUtil {

	/** 图片样式：none 原图，fillet 圆角 */
	public enum ImageType {
		none, fillet
	}

	/** 默认圆角半径（像素） */
	private static final float DEFAULT_RADIUS = 15f;

	public static void showImage(Context context, String url, ImageView view) {
		showImage(context, url, R.drawable.good_default, R.drawable.good_default, view, ImageType.none, 0, false);
	}

	public static void showImageFillet(Context context, String url, ImageView view) {
		showImageFillet(context, url, view, DEFAULT_RADIUS);
	}

	public static void showImageFillet(Context context, String url, ImageView view, float radius) {
		showImage(context, url, R.drawable.good_default, R.drawable.good_default, view, ImageType.fillet, radius, false);
	}

	/**
	 * @param placeholder 加载中（及不加载时）显示的图
	 * @param error       加载失败显示的图
	 * @param type        图片样式
	 * @param radius      圆角半径（像素），type 为 fillet 时有效
	 * @param isFit       调用者都为 false，不缩放
	 */
	public static void showImage(Context context, String url, int placeholder, int error, ImageView view,
			ImageType type, float radius, boolean isFit) {
		Picasso picasso = Picasso.with(context);
		// Both conditions must hold to skip loading: with the setting on, or on WiFi, images
		// always load.
		if (!ConstsUtil.getInstance().isWifiImg()
				&& !NetworkUtil.WIFI.equals(new NetworkUtil().getNetworkClass(context))) {
			// 取消该View上未完成的加载（列表复用），只显示默认图
			picasso.cancelRequest(view);
			view.setImageResource(placeholder);
			return;
		}
		// 地址为空时 Picasso 只显示默认图
		RequestCreator creator = picasso.load(StringUtil.isEmpty(url) ? null : url.trim())
				.placeholder(placeholder).error(error);
		// Only fillet adds a transformation; for none, the bitmap is used as decoded.
		if (type == ImageType.fillet) {
			creator.transform(new FilletTransformation(radius));
		}
		creator.into(view);
	}

	/**
	 * 圆角
	 */
	private static class FilletTransformation implements Transformation {
		private final float radius;

		FilletTransformation(float radius) {
			this.radius = radius;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			// The output has the source's size in ARGB_8888, so the corners cut away can be
			// transparent.
			Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The CLAMP shader paints the source's own pixels inside the rounded rectangle; for
			// example, a 200×200 image with radius 15 loses a 15 px arc at each corner.
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
			// Picasso expects the source to be recycled when a different bitmap is returned.
			source.recycle();
			return out;
		}

		@Override
		public String key() {
			// The key includes the radius, so cached results for different radii stay apart; a
			// radius of 15f gives "fillet15.0".
			return "fillet" + radius;
		}
	}
}
