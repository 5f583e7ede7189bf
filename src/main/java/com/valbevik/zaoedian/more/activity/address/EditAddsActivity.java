/*
 * Lets the user add or edit a delivery address. initCreate builds the views, fills them from the
 * "address" intent extra, then creates the area popup with this activity as its LocationCallback.
 * Tapping the area field opens the popup seeded with the current province, city and district, and
 * callback stores the choice and shows it joined by "-". Saving checks five fields, posts them
 * with the chosen area ids, and on a flag of 1 returns the server's address with RESULT_OK and
 * finishes.
 */
package com.valbevik.zaoedian.more.activity.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.city.CityBean;
import com.valbevik.beans.city.DistrictBean;
import com.valbevik.beans.city.ProvinceBean;
import com.valbevik.interfaces.LocationCallback;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.GeogPopWindow;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;
import com.loopj.android.http.RequestParams;

public class EditAddsActivity extends BaseActivity implements LocationCallback {
	// 门店信息
	private EditText shopInfo;
	// 收货人员
	private EditText goodsReveiver;
	// 收货电话
	private EditText recerverMobileNum;
	// 所在区域
	private TextView receiveArea;
	// 收货地址
	private EditText recerveAddress;
	// 是否设置默认地址
	private ImageView default_flag;
	//收获地址实体
	private OrderAddress address;
	/**
	 * "0" marks the default address and "-1" not, the same values as OrderAddress default_flag.
	 */
	private String isDefault = "-1";
	private GeogPopWindow geogPop;
	/**
	 * Start as empty beans so the popup and the save request have objects before any area is
	 * chosen; callback replaces them.
	 */
	protected ProvinceBean mCurrentProvice = new ProvinceBean();
	protected CityBean mCurrentCity = new CityBean();
	protected DistrictBean mCurrentDistrict = new DistrictBean();
	private final String str_f = "-";

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_edit_add);
		// initView must come first, as initData writes into the views it finds.
		initView();
		initData();
		geogPop = new GeogPopWindow(this, this);
	}

	private void initData() {
		//得到意图传递过来的实体
		address = (OrderAddress) getIntent().getSerializableExtra("address");
		getIntent().getBooleanExtra("isEdit",false);
		//判断是编辑还是添加
		boolean isEdit = false;
		// Edit mode is decided only by whether an address extra was passed; a new address starts
		// as not default.
		if(address==null){
			isEdit= false;
			address = new OrderAddress();
			address.setDefault_flag("-1");
		}else{
			isEdit= true;
			// A stored flag of "0" shows the default icon; anything else shows the non-default
			// one.
			if (StringUtil.sameStr(address.getDefault_flag(),"0")) {
				isDefault = "0";
				default_flag.setBackgroundResource(R.drawable.shsz_mrdz);
			}else{
				isDefault = "-1";
				default_flag.setBackgroundResource(R.drawable.shsz_swmrdz);
			}
			shopInfo.setText(address.getAddress_name());
			goodsReveiver.setText(address.getConsignee());
			recerverMobileNum.setText(address.getMobile());
			if(!TextUtils.isEmpty(address.getProvince_name())){
				// The province, city and district ids must be numeric strings, as parseInt throws
				// on anything else.
				mCurrentProvice.setProvinceId(Integer.parseInt(address.getProvince()));
				mCurrentProvice.setProvinceName(address.getProvince_name());
				mCurrentCity.setCityId(Integer.parseInt(address.getCity()));
				mCurrentCity.setCityName(address.getCity_name());
				mCurrentDistrict.setDistrictId(Integer.parseInt(address.getDistrict()));
				mCurrentDistrict.setDistrictName(address.getDistrict_name());
				
				// With no district name the area reads "province-city", otherwise
				// "province-city-district".
				if ("".equals(address.getDistrict_name())||address.getDistrict_name()==null) {
					receiveArea.setText(address.getProvince_name()+str_f+address.getCity_name());
				}else {
					receiveArea.setText(address.getProvince_name()+str_f+address.getCity_name()+str_f+address.getDistrict_name());
				}
			}
			recerveAddress.setText(address.getAddress());
		}
		if (isEdit) {
			((TextView)findViewById(R.id.zed_top_center_tip)).setText(R.string.edit_add);
		}else {
			((TextView)findViewById(R.id.zed_top_center_tip)).setText(R.string.add_add);
		}
	}

	private void initView() {
		findViewById(R.id.zed_top_left_btn, true);
		findViewById(R.id.setDefaultTip, true);
		findViewById(R.id.save_address, true);
		shopInfo = (EditText) findViewById(R.id.edit_shopInfo);
		goodsReveiver = (EditText) findViewById(R.id.edit_goodsReveiver);
		recerverMobileNum = (EditText) findViewById(R.id.edit_recerverMobileNum);
		receiveArea = (TextView) findViewById(R.id.edit_areceiveArea);
		recerveAddress = (EditText) findViewById(R.id.edit_recerveAddress);
		default_flag = (ImageView) findViewById(R.id.default_flag);
		receiveArea.setOnClickListener(this);

		recerveAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// The hint is hidden while the field has focus and restored when it loses focus.
				if (hasFocus) {
					recerveAddress.setHint(null);
				} else {
					recerveAddress.setHint(R.string.hint_edit_address);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_areceiveArea:
			// Hides the keyboard and moves focus to the area field before the popup opens.
			hideSoftInput();
			receiveArea.requestFocus();
			if(geogPop!=null){
				geogPop.showGeogPop(mCurrentProvice, mCurrentCity, mCurrentDistrict);
			}
			break;
		case R.id.setDefaultTip:
			// Toggling keeps isDefault and the address's flag in step, along with the icon.
			if (StringUtil.sameStr(isDefault, "0")) {
				isDefault = "-1";
				address.setDefault_flag("-1");
				default_flag.setBackgroundResource(R.drawable.shsz_swmrdz);
			}else {
				isDefault = "0";
				address.setDefault_flag("0");
				default_flag.setBackgroundResource(R.drawable.shsz_mrdz);
			}
			break;
		case R.id.save_address:
			// Nothing is sent unless all five fields pass the checks in isEditAddress.
			if (isEditAddress()) {
				RequestParams params = new RequestParams();
				params.put("user_id", ((ZedApplication) getApplication()).getAccountUser().getUser_id());
				params.put("address_name", shopInfo.getText().toString());//门店名称
				params.put("address_id", address.getAddress_id());//地址id
				params.put("consignee", goodsReveiver.getText().toString());//收货人名字
				params.put("mobile",recerverMobileNum.getText().toString());//手机号
				params.put("address", recerveAddress.getText().toString());//收货地址
				params.put("default_flag", address.getDefault_flag());//是默认地址0 ，不是默认地址 是-1
				// The area is sent as bean ids from the popup choice, not as the displayed text.
				params.put("province", mCurrentProvice.getProvinceId());//送货的省份
				params.put("city", mCurrentCity.getCityId());//市
				params.put("district", mCurrentDistrict.getDistrictId());//区
				showProgressDialog();
				taboltRequst.post(context, actionUtil.getEditAddressAction(), params,new TaboltCallBack<String>(){
					
					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						BeanJson json = new BeanJson(t);
						// A flag of 1 means success; the server's "list" entry is parsed into a
						// new OrderAddress that replaces the local one.
						if(json.getFlag()==1){
							address = new GsonUtil<OrderAddress>().getJsonObject(json.parsingListObject("list"), OrderAddress.class);
							if(address!=null){
								backEditData();
							}else {
								// If that parse gives null, a failure toast is shown and the
								// screen stays open.
								ToastUtil.showToast(context, getString(R.string.adress_info_failutr));
							}
						}else {
							// Any other flag shows the server's message.
							ToastUtil.showToast(context, json.getMsg());
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						closeProgressDialog();
						ToastUtil.showToast(context, getString(R.string.adress_info_failutr));
					}
					
				});
			}
			break;
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
		default:
			break;
		}
	}
	
	private boolean isEditAddress() {
		// && stops at the first check that returns false, so later fields are not checked; the
		// order is receiver, phone, store, area, address.
		return isEditToast(goodsReveiver.getText().toString().trim(), "请填写收货人员")
				&&isEditToast(recerverMobileNum.getText().toString().trim(), "请填写联系电话")
				&&isEditToast(shopInfo.getText().toString().trim(), "请填写门店信息")
				&&isEditToast(receiveArea.getText().toString().trim(), "请选择所在地区")
				&&isEditToast(recerveAddress.getText().toString().trim(), "请填写收货地址")
				;
	}
	@Override
	public void callback(ProvinceBean p,CityBean c,DistrictBean d) {
		mCurrentProvice=p;
		mCurrentCity=c;
		mCurrentDistrict=d;
		// A district with a null name, such as the empty bean for a city without districts, leaves
		// the area as "province-city".
		if (d.getDistrictName()!=null) {
			receiveArea.setText(p.getProvinceName()+str_f+c.getCityName()+str_f+d.getDistrictName());
		}else {
			receiveArea.setText(p.getProvinceName()+str_f+c.getCityName());
		}
	}
	
	/** 
	 * 返回填写数据
	 */
	private void backEditData(){
		// Reached only after a successful save, so the caller receives the address as the server
		// returned it.
		Intent intent = new Intent();
		intent.putExtra("address", address);
		// The saved address goes back under "address".
		setResult(RESULT_OK, intent);
		ActivityUtil.getInstance().finishThisActivity(this);
	}
}
