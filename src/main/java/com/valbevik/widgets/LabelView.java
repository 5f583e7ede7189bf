/*
 * TextView that draws its text itself instead of calling super.onDraw. The text is rotated -45
 * degrees and centred on a point along the top-left diagonal.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标: 文字斜45度画在左上角, 文字中线到角的距离为20dp
 */
public class LabelView extends TextView {

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		String text = getText().toString();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The point on the corner's diagonal at the given distance.
		float d = 20 * getResources().getDisplayMetrics().density / (float) Math.sqrt(2);
		canvas.save();
		// A point 20dp from the corner along the diagonal has both coordinates equal to 20dp/√2;
		// at density 2 that is 40 / 1.414 ≈ 28.3 px.
		canvas.translate(d, d);
		canvas.rotate(-45);
		// The x offset centres the text horizontally. Since ascent is negative, -(ascent +
		// descent)/2 shifts the baseline so the glyphs' vertical middle sits on the diagonal.
		canvas.drawText(text, -paint.measureText(text) / 2, -(fm.ascent + fm.descent) / 2, paint);
		canvas.restore();
	}
}
