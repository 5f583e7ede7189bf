/*
 * ImageView that draws its drawable as a centred circle. It first renders the drawable into a
 * square bitmap sized to the smaller side, then fills a circle with that bitmap through a shader.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class RoundedImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn without a drawable or before the view has a size, since createBitmap
		// rejects a zero dimension.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		int size = Math.min(w, h);
		// The drawable is drawn into a square bitmap, then painted as a circle.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// The drawable is stretched to fill the square, so the view's scaleType has no effect on
		// what is drawn.
		drawable.setBounds(0, 0, size, size);
		drawable.draw(c);

		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Example: a 300×200 view gives a size of 200 and a translation of (50, 0), which lines
		// the bitmap up under the circle centred at (150, 100).
		matrix.setTranslate((w - size) / 2f, (h - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, size / 2f, paint);
	}
}
