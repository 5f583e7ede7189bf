/*
 * Launch screen that runs a fixed startup chain through mHandler messages before choosing the next
 * screen. onCreate starts push and location; the location callback posts GO_UPDATE; the update
 * check moves on to GO_SETTING unless it finishes the activity; the settings step always posts
 * GO_GEOGD; and the geo step ends in init(). init sends the user to the guide, login, address
 * picker or home screen, and each of these routes finishes this activity. State passed along the
 * chain lives in bdLocation, the application object za and the preferences behind SpUtil.
 */
package com.valbevik.zaoedian.more.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.SettingBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.interfaces.OnUpdateInterfaces;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ConstsUtil;
import com.valbevik.utils.JpushUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.UmengUtil;
import com.valbevik.utils.UpdateManager;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.LocationActivity;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.loopj.android.http.RequestParams;

/*
 * 启动界面，获取地址位置，配置信息等，引导界面，界面跳转
 */
public class FirstActivity extends LocationActivity {

    /**
     * Message codes for mHandler; they only need to be distinct from one another.
     */
    private final int GO_HOME = 1002;
    private final int GO_GUIDE = 1001;
    private final int GO_ADRESS = 1006;
    private ZedApplication za;
    private final int GO_GEOGD = 1003;
    private final int GO_SETTING = 1005;
    private final int GO_UPDATE = 1007;
    /**
     * Set only when a location fix succeeded (isLocation); getGeogData reads it only under that
     * same condition.
     */
    private BDLocation bdLocation;
    private UpdateManager update;
    public TaboltRequst taboltRequst = TaboltRequst.getInsatance();
    public HttpActionUtil actionUtil = HttpActionUtil.getInstance();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_ADRESS:
                    goAdress();
                    break;
                case GO_GEOGD:
                    getGeogData();
                    break;
                case GO_SETTING:
                    getSettingData();
                    break;
                case GO_UPDATE:
                    getUpdateApp();
                    break;
                default:
                    break;
            }
        }
    };

    // 软件更新
    private void getUpdateApp() {
        // On success the launch screen finishes; on error, or on cancel types 0 and 2, the chain
        // continues with settings; cancel type 1 finishes; any other cancel type posts nothing.
        update = new UpdateManager(this, new OnUpdateInterfaces() {

            @Override
            public void onUpdateSuccess() {
                finish();
            }

            @Override
            public void onUpdateError(String result) {
                mHandler.sendEmptyMessage(GO_SETTING);
            }

            @Override
            public void onUpdateCancel(int type) {
                if (type == 0) {
                    mHandler.sendEmptyMessage(GO_SETTING);
                } else if (type == 1) {
                    finish();
                } else if (type == 2) {
                    mHandler.sendEmptyMessage(GO_SETTING);
                }
            }
        });
        update.checkUpdateOrNotAuto();
    }

    private void goAdress() {
        SpUtil s = new SpUtil(this);
        Intent intent = new Intent(this, OrientationActivity.class);
        // isIndex is added only when a province, a city and a shops bean are all saved.
        if (s.getProvince() != null && s.getCity() != null && s.getShops() != null) {
            intent.putExtra("isIndex", true);
        }
        startActivity(intent);
        finish();
    }

    // 获取地理位置信息
    private void getGeogData() {
        // Without a fix there is no city name to send, so the lookup is skipped and routing uses
        // saved preferences.
        if (!isLocation) {
            init();
        } else {
            RequestParams params = new RequestParams();
            params.put("city_name", bdLocation.getCity());
            // The server resolves the shops bean from the located city name.
            taboltRequst.post(FirstActivity.this, actionUtil.getLocationInfo(), params, new TaboltCallBack() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    init();
                }

                @Override
                public void onSuccess(String t) {
                    BeanJson json = new BeanJson(t);
                    if (json.getFlag() == 1) {
                        ShopsBean bean = new GsonUtil<ShopsBean>().getJsonObject(json.parsingListObject("info"), ShopsBean.class);
                        if (bean != null) {
                            SpUtil sp = new SpUtil(FirstActivity.this);
                            int cityId = StringUtil.toInt(bean.getCity());
                            int provinceId = StringUtil.toInt(bean.getProvince());
                            // Nothing is saved unless both ids convert to something other than -1;
                            // for example, a city id of "-1" skips saving entirely.
                            if (cityId != -1 && provinceId != -1) {
                                NewCityBean cityBean = new NewCityBean();
                                cityBean.setRegion_id(bean.getCity());
                                // Falls back to the city name from the location fix when the
                                // server leaves its own name empty.
                                if (StringUtil.isEmpty(bean.getCity_name())) {
                                    cityBean.setRegion_name(bdLocation.getCity());
                                } else {
                                    cityBean.setRegion_name(bean.getCity_name());
                                }
                                NewCityBean provinceBean = new NewCityBean();
                                provinceBean.setRegion_id(bean.getProvince());
                                if (StringUtil.isEmpty(bean.getProvince_name())) {
                                    provinceBean.setRegion_name(bdLocation.getProvince());
                                } else {
                                    provinceBean.setRegion_name(bean.getProvince_name());
                                }
                                // Saved to preferences for later launches and to za for the
                                // current session.
                                sp.saveShops(bean);
                                sp.saveCity(cityBean);
                                sp.saveProvince(provinceBean);
                                za.cityBean = cityBean;
                                za.provinceBean = provinceBean;
                                za.saveShopsBean(bean);
                            }
                        }
                    }
                    // Runs on every success path, including flag not 1 or a null bean, so routing
                    // falls back to whatever was saved before.
                    init();
                }
            });

        }
    }

    // 获取系统配置信息
    private void getSettingData() {
        taboltRequst.post(FirstActivity.this, actionUtil.getSetingAction(), new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    // Settings are stored only when flag is 1 and the bean parsed; otherwise the
                    // chain continues without them.
                    SettingBean bean = new GsonUtil<SettingBean>().getJsonObject(json.parsingListObject("list"), SettingBean.class);
                    if (bean != null)
                        za.saveSetting(bean);
                }
                // Both outcomes move on to the location lookup, so a settings failure never blocks
                // startup.
                mHandler.sendEmptyMessage(GO_GEOGD);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mHandler.sendEmptyMessage(GO_GEOGD);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        za = (ZedApplication) getApplication();
        JpushUtil.infoJpush(this);
        UmengUtil.setUpdateOnlineConfig(this, true);
        JpushUtil.startJpush(this);
        // Starts the chain: the fix, or the failure to get one, arrives in onReceiveLocation.
        startLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        // GO_UPDATE is posted whether or not a fix was obtained, so startup continues without a
        // location.
        if (isLocation)
            this.bdLocation = bdLocation;
        mHandler.sendEmptyMessage(GO_UPDATE);
    }

    private void init() {
        SpUtil s = new SpUtil(this);
        // Shows the guide while the app's WelcomNum exceeds the stored count; for example, a
        // constant of 2 and a stored 1 opens WelcomeActivity.
        if (ConstsUtil.getInstance().WelcomNum > s.getWelcomeNum()) {
            mHandler.sendEmptyMessage(GO_GUIDE);
        } else {
            if (za.isLogin()) {
                // 设置别名
                JpushUtil.statJpushAlias(za, za.getAccountUser().getUser_id());

                // Home needs all three saved values; they are first copied into za so the session
                // has them.
                if (s.getProvince() != null && s.getCity() != null && s.getShops() != null) {
                    za.saveShopsBean(s.getShops());
                    za.provinceBean = s.getProvince();
                    za.cityBean = s.getCity();
                    mHandler.sendEmptyMessage(GO_HOME);
                } else {
                    mHandler.sendEmptyMessage(GO_ADRESS);
                }
            } else {
                // A user who is not logged in goes to login, whatever is saved.
                startActivity(new Intent(this, LoginRegisterActivity.class));
                finish();
            }
        }
    }

    private void goHome() {
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // JPush is told about each resume and pause of this activity.
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
