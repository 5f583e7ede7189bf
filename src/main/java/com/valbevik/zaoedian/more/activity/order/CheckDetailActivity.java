/*
 * Shows an order that is awaiting receipt, with actions that depend on its status code. initData
 * reads the MyOrder passed in the intent, fills the fields the base class bound, shows up to three
 * goods icons, and then fetches the delivery address. Status 0 offers cancel, confirm-receipt and
 * edit, and status 5 offers reorder. Edit and reorder both load the order's goods into the
 * ShopCartInfo singleton and move on to MakeDetailActivity. That step needs the address fetched
 * earlier, so orderAddress ties the first request to the later one.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.MyOrder;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.zaoedian.more.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 待签收订单
 * 
 */
public class CheckDetailActivity extends BaseDetailActivity {

    /**
     * Read from the "myOrder" intent extra; everything below dereferences it without a null check.
     */
    private MyOrder myOrder;
    private Button btnOk;
    /**
     * Stays null until getOrderInfo succeeds, and httpOrderGoodsAction refuses to navigate while
     * it is null.
     */
    private OrderAddress orderAddress;

    @Override
    protected void initData() {
        myOrder = (MyOrder) getIntent().getSerializableExtra("myOrder");
        orderStatus.setVisibility(View.VISIBLE);
        // This button exists only in this subclass; it triggers confirm-receipt in onClick.
        btnOk = (Button) findViewById(R.id.btn_ok,true);
        rightMore.setVisibility(View.GONE);
        zed_top_center_tip.setText(R.string.order_detail);
        // The server may send the date as null or as the literal text "null"; both show as an
        // empty field.
        if (myOrder.getSendDate() != null && !"null".equals(myOrder.getSendDate())) {
            sendDate.setText(myOrder.getSendDate());
        } else {
            sendDate.setText("");
        }
        payMethod.setText(getString(R.string.play_huodaofukuan));
        freightNote.setText(getString(R.string.free));
        // Status 0 shows cancel, confirm and the edit icon, status 5 shows reorder on the same
        // bottom button, and every other status hides it. onClick checks the same codes to decide
        // what the button does.
        if (myOrder.getOrderStatusType() == 0) {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setText(R.string.cancle_order);
            btnOk.setVisibility(View.VISIBLE);
            ImageView im = (ImageView) getView(R.id.zed_top_rigth_btn);
            im.setImageResource(R.drawable.ico_edit);
            im.setOnClickListener(this);
        } else if (myOrder.getOrderStatusType() == 5) {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setText(R.string.again_order);
        } else {
            bottomBtn.setVisibility(View.GONE);
        }
        orderStatus.setText(myOrder.getOrderStatus());
        goodsCount.setText(StringUtil.getOrderCount(myOrder.getOrderGoodsCount(), 0));
        orderSumMoney.setText(StringUtil.getAnewString("共计:", myOrder.getOrderSumMoney(), "元"));
        // Only indices 0 to 2 have image views. With five URLs, indices 3 and 4 hit the default
        // case; with one URL, icons 1 and 2 keep whatever visibility the layout gives them.
        int length = myOrder.getGoodsIconList().size();
        for (int i = 0; i < length; i++) {
            switch (i) {
            case 0:
                orderIcon0.setVisibility(View.VISIBLE);
                PicassoUtil
                        .showImageFillet(this, myOrder.getGoodsIconList().get(0).trim(), orderIcon0, 15);
                break;
            case 1:
                orderIcon1.setVisibility(View.VISIBLE);
                PicassoUtil
                        .showImageFillet(this, myOrder.getGoodsIconList().get(1).trim(), orderIcon1, 15);

                break;
            case 2:
                orderIcon2.setVisibility(View.VISIBLE);
                PicassoUtil
                        .showImageFillet(this, myOrder.getGoodsIconList().get(2).trim(), orderIcon2, 15);
                break;
            default:
                break;
            }
        }
        // Runs last, after the local fields are filled, because its result arrives asynchronously.
        getOrderInfo();
    }

    
    /**
     * 获取订单的收货地址信息
     */
    private void getOrderInfo() {
        // On flag 1 the "list" element is parsed into an OrderAddress and the recipient fields are
        // filled. The full address joins province, city, district and street with no separators.
        // On network failure only the dialog closes, and orderAddress stays null.
        RequestParams params = new RequestParams();
        params.put("user_id", za.getAccountUser().getUser_id());
        params.put("order_id", myOrder.getOrderId());
        showProgressDialog();
        taboltRequst.post(this, actionUtil.getOrderInfoAction(), params,
                new TaboltCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        closeProgressDialog();
                        BeanJson json = new BeanJson(t);
                        if (json.getFlag() == 1) {
                            orderAddress = new GsonUtil<OrderAddress>().getJsonObject(
                                    json.parsingListObject("list"), OrderAddress.class);
                            goodsRecerver.setText(orderAddress.getConsignee());
                            recerverMobileNum.setText(orderAddress.getMobile());
                            shopInfo.setText(orderAddress.getAddress_name());
                            recerveAddress.setText(orderAddress.getProvince_name()
                                    + orderAddress.getCity_name() + orderAddress.getDistrict_name()
                                    + orderAddress.getAddress());
                        } else {
                            ToastUtil.showToast(context, json.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        closeProgressDialog();
                    }
                });
    }
    
    
    
    
    
    @Override
    public void onClick(View view) {
        // super handles the back button before this switch runs.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
        case R.id.orderGoodsList:// 商品列表
            intent = new Intent(this, CheckGoodsListActivity.class);
            intent.putExtra("myOrder", myOrder);
            startActivity(intent);
            break;
        case R.id.confirmOrder:// 底部按钮（取消订单&再来一单）
            // The same status codes as in initData decide whether the bottom button cancels after
            // a confirmation dialog or starts a reorder.
            if (myOrder.getOrderStatusType() == 0) {
                DeleteTipDialog dialog = new DeleteTipDialog(this);
                dialog.setTitle(getString(R.string.maket_cancel));
                dialog.show();
                dialog.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {

                    @Override
                    public void sure() {
                        httoCancle();
                    }
                    
                });
            } else if(myOrder.getOrderStatusType()==5){
                // 再来一单商品列表,需要就行校验
                httpOrderGoodsAction(false);
            }
            break;
        case R.id.btn_ok:// 确认收货
            httpOrderOkAction();
            break;
        // This icon is wired up only for status 0, so editing is reachable only for orders that
        // can still be cancelled.
        case R.id.zed_top_rigth_btn:
            // 修改商品列表，需要校验并跳转至结算界面
            httpOrderGoodsAction(true);
            break;
        default:
            break;
        }
    }
    
    
    
    /**
     * 确认订单
     */
    private void httpOrderOkAction() {
        // On flag 1 the activity returns RESULT_OK with index 2 and finishes; otherwise it stays
        // open and shows the server message.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("order_id", myOrder.getOrderId());
        taboltRequst.post(this, actionUtil.confirmOrder(), params, new TaboltCallBack() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                ToastUtil.showToast(context, "提交失败，请检查网络");
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", 2);
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                    ToastUtil.showToast(context, "确认成功");
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        });
    }
    
    /**
     * 获取订单商品列表信息并进入结算
     * 
     * @param isAgain 为 true 时保留原订单号
     */
    private void httpOrderGoodsAction(final boolean isAgain) {
        // Also sends the current store id. On flag 1 with data, it writes the goods plus the
        // order's count and sum into ShopCartInfo before checking the address. A null address
        // therefore leaves the cart filled but only shows a toast. A flag other than 1, or null
        // data, just closes the dialog.
        RequestParams params = new RequestParams();
        params.put("user_id", za.getAccountUser().getUser_id());
        params.put("order_id", myOrder.getOrderId());
        params.put("store_id", za.getShopsBean().getStore_id());
        showProgressDialog();
        taboltRequst.post(this, actionUtil.getOrderGoodsAction(), params,
                new TaboltCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        closeProgressDialog();
                        BaseBean baseBean = ShopCartGoods.parseToList(t);
                        if (baseBean.getFlag() == 1) {
                            if (baseBean.getData() != null) {
                                List<ShopCartGoods> showGoodsList = (List<ShopCartGoods>) baseBean
                                        .getData();
                                ShopCartInfo.getInstance(za).setShopCartGoodsInfo(showGoodsList,
                                        myOrder.getOrderGoodsCount(), myOrder.getOrderSumMoney());
                                if (orderAddress != null) {
                                    Intent intent=new Intent(CheckDetailActivity.this,MakeDetailActivity.class);
                                    intent.putExtra("add", orderAddress);
                                    ArrayList<String> goodsIconList = (ArrayList<String>) myOrder.getGoodsIconList();
                                    intent.putExtra("myOrder", myOrder);
                                    intent.putStringArrayListExtra("PicUrl",goodsIconList);
                                    // This extra is always true. The isAgain parameter instead
                                    // decides which order id ShopCartInfo holds.
                                    intent.putExtra("isAgain", true);
                                    if (isAgain) {
                                        ShopCartInfo.getInstance(context).setOrderId(
                                                myOrder.getOrderId());
                                    } else {
                                        ShopCartInfo.getInstance(context).setOrderId("");
                                    }
                                    startActivity(intent);
                                    // The order list and this screen are both closed, so going
                                    // back from checkout does not return to them.
                                    ActivityUtil.getInstance().finishActivity(OrdersActivity.class);
                                    ActivityUtil.getInstance().finishThisActivity(CheckDetailActivity.this);
                                }else{
                                    ToastUtil.showToast(context, getString(R.string.net_excepion));                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        closeProgressDialog();
                        ToastUtil.showToast(context, getString(R.string.net_excepion));
                    }
                });
    }

    /**
     * 取消代签收订单
     */
    private void httoCancle() {
        // On flag 1 the activity returns RESULT_OK with index 7 (confirm-receipt uses 2) and
        // finishes. A failure flag and a network error show the same failure toast.
        RequestParams params = new RequestParams();
        params.put("user_id", za.getAccountUser().getUser_id());
        params.put("order_id", myOrder.getOrderId());
        showProgressDialog();
        taboltRequst.post(this, actionUtil.getCancleOrderAction(), params,new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.cancle_succeed));
                    Intent intent = new Intent();
                    intent.putExtra("index", 7);
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.cancle_failure));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                ToastUtil.showToast(getApplicationContext(), getString(R.string.cancle_failure));
            }
        });
    }

}
