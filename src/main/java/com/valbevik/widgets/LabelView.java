package com.valbevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

/**
 * 角标: 文字斜45度画在左上角或右上角(label_position), label_distance为文字中线到角的距离,
 * TYPE_RIBBON时文字下方画一条红色斜带
 */
public class LabelView extends TextView {
	// Values of the label_position and label_type enums in attrs_widgets.xml.
	private static final int TOP_RIGHT = 1;
	private static final int TYPE_RIBBON = 1;
	private float distance;
	private int position;
	private int type;
	private Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
		distance = ta.getDimension(R.styleable.LabelView_label_distance,
				20 * getResources().getDisplayMetrics().density);
		position = ta.getInt(R.styleable.LabelView_label_position, 0);
		type = ta.getInt(R.styleable.LabelView_label_type, 0);
		ta.recycle();
		bandPaint.setColor(getResources().getColor(R.color.red));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		String text = getText().toString();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The point on the corner's diagonal at the given distance.
		float d = distance / (float) Math.sqrt(2);
		canvas.save();
		if (position == TOP_RIGHT) {
			canvas.translate(getWidth() - d, d);
			canvas.rotate(45);
		} else {
			canvas.translate(d, d);
			canvas.rotate(-45);
		}
		if (type == TYPE_RIBBON) {
			float half = (fm.descent - fm.ascent) / 2 + getPaddingTop();
			float len = getWidth() + getHeight();
			canvas.drawRect(-len, -half, len, half, bandPaint);
		}
		canvas.drawText(text, -paint.measureText(text) / 2, -(fm.ascent + fm.descent) / 2, paint);
		canvas.restore();
	}
}
