/*
 * Lets the user pick a province and then one of its cities, and switches the app to the shop the
 * server assigns to that city. getGeogInfo loads the province list, each NewCity carrying its city
 * children. Picking a province refills the second list through notifyDistrictsAdapter, and picking
 * a city calls httpStore. After a successful lookup the shop, province and city are saved through
 * SpUtil and on za, MainActivity is finished, the shop cart is cleared and IndexActivity is
 * started. The isIndex extra decides whether BACK leaves at once or needs a second press.
 */
package com.valbevik.zaoedian.more.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.NewCity;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.adapter.CityAdapter;
import com.valbevik.zaoedian.more.activity.address.adapter.ProvinceAdapter;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrientationActivity extends BaseActivity {

    /**
     * cityAdapter backs the second list; its cityBean is set only when the saved city is found in
     * the loaded list.
     */
    private CityAdapter cityAdapter;
    private ProvinceAdapter provinceAdapter;

    /**
     * provinceList is bound to the view with id cityList, and cityList to districtList.
     */
    private ListView cityList, provinceList;
    private View zed_top_left_btn;
    /**
     * False, which is also the value when the extra is absent, hides the back button and makes
     * BACK need two presses.
     */
    private boolean isIndex;

    TextView nullText;
    /**
     * oneCity holds the loaded provinces and twoCity the cities of the chosen province; both are
     * handed to the adapters and changed in place.
     */
    private List<NewCity> oneCity = new ArrayList<NewCity>();
    private List<NewCityBean> twoCity = new ArrayList<NewCityBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public <T extends View> T getView(int id) {
        return super.getView(id);
    }

    @Override
    public void initCreate() {
        this.setContentView(R.layout.activity_orientation);
        ((TextView) getView(R.id.zed_top_center_tip)).setText("选择城市");
        zed_top_left_btn = getView(R.id.zed_top_left_btn);
        zed_top_left_btn.setOnClickListener(this);
        provinceList = (ListView) getView(R.id.cityList);
        cityList = (ListView) getView(R.id.districtList);
        nullText = (TextView) getView(R.id.address_null_text);
        provinceAdapter = new ProvinceAdapter(
                OrientationActivity.this, oneCity,
                R.layout.second_menu_item);
        cityAdapter = new CityAdapter(
                OrientationActivity.this, twoCity,
                R.layout.district_item);
        provinceList.setAdapter(provinceAdapter);
        provinceList.setEmptyView(nullText);
        cityList.setAdapter(cityAdapter);
        isIndex = getIntent().getBooleanExtra("isIndex", false);
        // isExit starts true only when the back button is shown, so in that case the first BACK
        // press finishes the screen.
        if (isIndex == false) {
            zed_top_left_btn.setVisibility(View.GONE);
            isExit = false;
        } else {
            zed_top_left_btn.setVisibility(View.VISIBLE);
            isExit = true;
        }

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                notifyDistrictsAdapter(oneCity.get(position));
            }
        });

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                httpStore(twoCity.get(position));
            }
        });

        // The province list is requested as soon as the views and listeners are in place.
        getGeogInfo();
    }

    /**
     * Records the chosen province on provinceAdapter, which httpStore later reads as the province
     * to save, then replaces twoCity with that province's children.
     */
    public void notifyDistrictsAdapter(NewCity bean) {
        twoCity.clear();
        provinceAdapter.provinceBean = bean;
        twoCity.addAll(bean.getCity_children());
        provinceAdapter.notifyDataSetChanged();
        // The whole city list is replaced; the list view reads it again.
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * True means the next BACK press finishes the screen.
     */
    private boolean isExit = true;

    /**
     * Resets isExit after the delay posted in onKeyDown, closing the window for a second press.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            isExit = false;
        }

        ;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press sets isExit, shows a toast and posts a reset 2500 ms later, so only
            // a second press within 2.5 seconds reaches finishCurrentActivity.
            if (isExit) {
                ActivityUtil.getInstance().finishCurrentActivity();
            } else {
                isExit = true;
                ToastUtil.showToast(context, "再按一次退出程序");
                handler.sendEmptyMessageDelayed(0, 2500);
            }
        }
        // Only BACK is consumed here; other keys, such as volume, go on to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Only the back button gets this listener in initCreate, so any click handled here finishes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        ActivityUtil.getInstance().finishThisActivity(this);
    }

    /**
     * Every finished request sets this message, but it shows only while the province list is
     * empty, since the text is that list's empty view.
     */
    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        nullText.setText("地理信息获取失败");
    }

    public void getGeogInfo() {
        taboltRequst.post(context, actionUtil.getHotInfoAction(), new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                BeanJson j = new BeanJson(t);
                // On flag 1 the province list is replaced and the previously saved province and
                // city are preselected.
                if (j.getFlag() == 1) {
                    oneCity.clear();
                    List<NewCity> list = new GsonUtil<NewCity>()
                            .getJsonList(j.parsingListArray(),
                                    new TypeToken<List<NewCity>>() {
                                    }.getType());
                    oneCity.addAll(list);
                    if (oneCity.size() > 0) {
                        //定位城市对应市区的位置
                        int provincePosition = getCitySelection();
                        // If za.provinceBean is null or not in the list, position 0 is used, so
                        // the first province and its cities are shown.
                        provinceList.setSelection(provincePosition);
                        // Cities must be filled before getDistrictSelection, which searches
                        // twoCity.
                        notifyDistrictsAdapter(provinceAdapter.getItem(provincePosition));
                        //定位市区对应县区的位置
                        int cityPosition = getDistrictSelection();
                        cityList.setSelection(cityPosition);
                    }
                } else {
                    ToastUtil.showToast(context, j.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 获取城市对应市区的位置
     */
    private int getCitySelection() {
        // The lookup uses indexOf, so a match follows NewCity's equals; a result of -1 falls back
        // to 0.
        int position = 0;
        if (za.provinceBean != null) {
            position = oneCity.indexOf(za.provinceBean);
            if (position == -1)
                position = 0;
        }
        return position;
    }

    /**
     * 获取市区对应县区的位置
     */
    private int getDistrictSelection() {
        // Same fallback as getCitySelection; only a real match marks the city on cityAdapter.
        int position = 0;
        if (za.cityBean != null) {
            position = twoCity.indexOf(za.cityBean);
            if (position == -1) {
                position = 0;
            } else {
                cityAdapter.cityBean = za.cityBean;
            }
        }
        return position;
    }

    private void httpStore(final NewCityBean city) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        // Only the city's region name is sent to look up the shop.
        params.put("city_name",
                city.getRegion_name());
        taboltRequst.post(context, actionUtil.getLocationInfo(), params,
                new TaboltCallBack() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        ToastUtil.showToast(context, strMsg);
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        closeProgressDialog();
                        BeanJson j = new BeanJson(t);
                        if (j.getFlag() == 1) {
                            ShopsBean bean = new GsonUtil<ShopsBean>()
                                    .getJsonObject(j.parsingListObject("info"), ShopsBean.class);
                            // A null shop leaves everything as it was, with no message to the
                            // user.
                            if (bean != null) {
                                SpUtil sp = new SpUtil(
                                        OrientationActivity.this);
                                //保存店铺信息
                                sp.saveShops(bean);
                                //保存市区信息
                                sp.saveCity(city);
                                //保存省份信息
                                sp.saveProvince(provinceAdapter.provinceBean);

                                // The choice is also kept on za, which getCitySelection and
                                // getDistrictSelection read the next time this screen loads.
                                za.provinceBean = provinceAdapter.provinceBean;
                                za.cityBean = city;
                                sp.saveProvince(za.provinceBean);
                                sp.saveCity(za.cityBean);
                                //销毁主页，重新打开主页
                                ActivityUtil.getInstance()
                                        .finishActivity(MainActivity.class);
                                za.saveShopsBean(bean);
                                // The cart is emptied only after the new shop has been stored.
                                ShopCartInfo.getInstance(za)
                                        .clearShopCart();
                                // MainActivity is already finished; NEW_TASK with CLEAR_TOP starts
                                // IndexActivity and closes any activities above an existing copy
                                // of it.
                                Intent intent = new Intent(
                                        OrientationActivity.this,
                                        IndexActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finishActivity();
                            }
                        } else {
                            ToastUtil.showToast(context, j.getMsg());
                        }
                    }
                });
    }
}
