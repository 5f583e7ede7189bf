package com.valbevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

/**
 * 自定义MenuItemView 继承LinearLayout
 *
 */
public class MenuItemView extends LinearLayout {
    private ImageView leftFlag;
    private ImageView rightFlag;
    private LinearLayout container;
    private TextView tvContent;
    private LinearLayout bottomLine;
    private LinearLayout rightMore;
    private ImageView rightDevider;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    private Context mContext;
    /**
     * 初始化布局
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // 加载布局填充
        View localView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
        container = (LinearLayout) localView.findViewById(R.id.llContainer);
        leftFlag = (ImageView) localView.findViewById(R.id.leftFlag);
        rightFlag = (ImageView) localView.findViewById(R.id.rightFlag);
        tvContent = (TextView) localView.findViewById(R.id.tvContent);
        bottomLine = (LinearLayout) localView.findViewById(R.id.llLine);
        rightMore = (LinearLayout) localView.findViewById(R.id.rightMore);

        rightDevider = (ImageView) localView.findViewById(R.id.rightDevier);

        // The indexes follow MenuItemViewAttrs: 0 text, 1 text size, 2 text color, 3 container
        // background, 4 left icon, 5 right icon, 6 and 7 right icon width and height, 8 bottom
        // line, 9 show left, 10 show right, 11 right divider.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MenuItemViewAttrs);
        String s = ta.getString(0) == null ? "" : ta
                .getString(0);
        boolean isShowRight = ta.getBoolean(10, true);
        boolean isShowLeft = ta.getBoolean(9, true);

        int leftBackResid = ta.getResourceId(4, -1);
        int rightBackResid = ta.getResourceId(5, -1);
        int background = ta.getResourceId(3, -1);
        boolean isShowBottomLine = ta.getBoolean(8, true);
        boolean isShowRightDevider = ta.getBoolean(11, true);
        float textSize = ta.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        int textColor = ta.getColor(2, 0XFF000000);
        // Without the attribute, the size from the layout is kept. match_parent (-1) and
        // wrap_content (-2) pass through the float and back unchanged.
        float rightFlagWidth = ta.getDimension(6,
                rightFlag.getLayoutParams().width);
        float rightFlagHeight = ta.getDimension(7,
                rightFlag.getLayoutParams().height);

        tvContent.setText(s);
        tvContent.setTextColor(textColor);
        // xml中的尺寸已按单位换算为像素
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (false == isShowLeft) {
            leftFlag.setVisibility(View.GONE);
        }

        if (false == isShowRight) {
            // This hides the whole right-hand group, not just the icon.
            rightMore.setVisibility(View.GONE);
        }

        if (-1 != leftBackResid) {
            leftFlag.setBackgroundResource(leftBackResid);
        }

        if (-1 != rightBackResid) {
            rightFlag.setBackgroundResource(rightBackResid);
        }

        if (-1 != background) {
            container.setBackgroundResource(background);
        }

        if (false == isShowBottomLine) {
            bottomLine.setVisibility(View.GONE);
        }

        if (false == isShowRightDevider) {
            rightDevider.setVisibility(View.GONE);
        }

        // This must stay after the reads above, because the defaults come from these same layout
        // params.
        rightFlag.getLayoutParams().width = (int) rightFlagWidth;
        rightFlag.getLayoutParams().height = (int) rightFlagHeight;
        ta.recycle();

        addView(localView);
    }

    /**
     * 设置右边标识图标
     *
     * @param drawable
     */
    public void setRightFlag(Drawable drawable) {
        rightFlag.setBackgroundDrawable(drawable);
    }

    /**
     * 设置右边标识图标资源
     *
     * @param resid
     */
    public void setRightFlag(int resid) {
        rightFlag.setBackgroundResource(resid);
    }

    /**
     * 设置左边标识图标
     *
     * @param drawable
     */
    public void setLeftFlag(Drawable drawable) {
        leftFlag.setBackgroundDrawable(drawable);
    }

    /**
     * 设置左边标识图标资源
     *
     * @param resid
     */
    public void setLeftFlag(int resid) {
        leftFlag.setBackgroundResource(resid);
    }

    /**
     * 设置文本标题
     *
     * @param string
     */
    public void setText(String string) {
        tvContent.setText(string);
    }

    public void setTextColor(int def) {
        tvContent.setTextColor(def);
    }

    /**
     * This replaces any background resource set from attribute 3 with a plain color.
     */
    public void setItemBackground(int color) {
        container.setBackgroundColor(color);
    }
}
