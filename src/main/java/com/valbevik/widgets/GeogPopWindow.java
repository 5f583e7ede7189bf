/*
 * A bottom popup with a province, city and district wheel that hands the chosen values to a
 * LocationCallback when the user taps the confirm button. The region list comes from a cached
 * receive.txt file in the app directory. It is fetched over the network when that file is empty or
 * yields no provinces, and a good network result is parsed, pushed into the wheel and written to
 * the cache. parseGeog fills provinces and the first-entry defaults, and showGeogPop loads the
 * wheel with a preselection and displays it.
 */
package com.valbevik.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.beans.city.CityBean;
import com.valbevik.beans.city.DistrictBean;
import com.valbevik.beans.city.ProvinceBean;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.interfaces.LocationCallback;
import com.valbevik.utils.FileUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.wheelView.WheelArea;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class GeogPopWindow extends PopupWindow {
    private View rootView;
    /**
     * parseGeog sets these to the first province, its first city and that city's first district;
     * callback later overwrites them with the wheel's selection.
     */
    protected ProvinceBean mCurrentProvice;
    protected CityBean mCurrentCity;
    protected DistrictBean mCurrentDistrict;
    private TextView cancel;
    private TextView sure;
    private List<ProvinceBean> provinces;
    private LocationCallback mCallback;

    private Activity mContext;
    private LayoutInflater mInflater;
    private WheelArea wheelArea;
    private TaboltRequst taboltRequst = TaboltRequst.getInsatance();
    private HttpActionUtil actionUtil = HttpActionUtil.getInstance();

    public GeogPopWindow(Activity context, LocationCallback callback) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mCallback = callback;
        // getGeogInfo runs before initView, so wheelArea is still null during its synchronous
        // part; only the asynchronous success callback touches the wheel.
        getGeogInfo();
        initView();
    }

    private void initView() {
        // 设置窗口不获得焦点
        setFocusable(false);
        // 设置pop大小
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置事件处理
        setOutsideTouchable(true);
        // 设置背景(颜色或图片)
        setBackgroundDrawable(new BitmapDrawable());

        rootView = mInflater.inflate(R.layout.geog_pop, null);

        wheelArea = new WheelArea(rootView);
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        wheelArea.screenheight = metric.heightPixels;

        cancel = (TextView) rootView.findViewById(R.id.cancle);
        sure = (TextView) rootView.findViewById(R.id.sure);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback();
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(rootView);
    }

    public void showGeogPop(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {
        // Each call reloads the wheel with the current province list and moves it to the given
        // entries before showing.
        wheelArea.initDateAreaPicker(provinces, provinceBean, cityBean, districtBean);
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void callback() {
        mCurrentProvice = wheelArea.getProvince();
        mCurrentCity = wheelArea.getCity();
        mCurrentDistrict = wheelArea.getDistrict();
        // mCallback is used without a null check, so the constructor must receive a non-null
        // callback.
        mCallback.callback(mCurrentProvice, mCurrentCity, mCurrentDistrict);
    }

    public void getGeogInfo() {
        // true means no provinces came from the cache, so the list has to be fetched from the
        // network.
        boolean getNet = true;
        final ZedApplication zedApplication = (ZedApplication) mContext.getApplication();
        String geogStr = FileUtil.getInstance().getData(zedApplication.getDirPath() + "receive.txt");
        if (!StringUtil.isEmpty(geogStr)) {
            getNet = parseGeog(geogStr);
        }
        if (getNet) {
            taboltRequst.post(mContext, actionUtil.getGeogInfoAction(), new TaboltCallBack<String>() {
                @Override
                public void onSuccess(String geogInfo) {
                    // parseGeog returns false on success, so the wheel is refreshed and the cache
                    // written only when the downloaded text held at least one province.
                    if (!parseGeog(geogInfo)) {
                        wheelArea.initDateAreaPicker(provinces, null, null, null);
                        wheelArea.initCurrentItem(mCurrentProvice, mCurrentCity, mCurrentDistrict);
                        FileUtil.getInstance().saveData(zedApplication.getDirPath() + "receive.txt", geogInfo);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Toast.makeText(mContext, "地理信息获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns true when no provinces were parsed, which the caller reads as "fetch again", and
     * false once the provinces and default selection are set; for example, if the first city has
     * no districts, mCurrentDistrict is set to null.
     */
    private boolean parseGeog(String geogInfo) {
        boolean getNet;
        provinces = new ProvinceBean().parseToList(geogInfo);
        if (provinces != null && provinces.size() > 0) {
            mCurrentProvice = provinces.get(0);
            mCurrentCity = provinces.get(0).getCityBeans().get(0);
            if (provinces.get(0).getCityBeans().get(0).getDistricts() != null
                    && provinces.get(0).getCityBeans().get(0).getDistricts().size() > 0) {
                mCurrentDistrict = provinces.get(0).getCityBeans().get(0).getDistricts().get(0);
            } else {
                mCurrentDistrict = null;
            }
            getNet = false;
        } else {
            Toast.makeText(mContext, "地理信息获取失败", Toast.LENGTH_SHORT).show();
            getNet = true;
        }
        return getNet;
    }
}
