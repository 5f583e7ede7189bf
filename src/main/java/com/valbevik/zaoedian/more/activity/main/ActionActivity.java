/*
 * Loads the current store's activities into a pull-to-refresh list and opens a tapped entry in
 * WebActivity with its title and source. initCreate builds the screen, wires the listeners and
 * starts the first load. httpActionList posts the store id. On success it refills listDate, the
 * same list object the adapter holds, and notifies the adapter. Both callbacks close the progress
 * dialog and end the list's refresh state.
 */
package com.valbevik.zaoedian.more.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.ActivityBean;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.main.adapter.ApAction;
import com.valbevik.zaoedian.more.activity.setting.WebActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class ActionActivity extends BaseActivity {
    private XListView listview;
    /**
     * Shared by reference with the adapter, so it is only changed in place and must be followed by
     * notifyDataSetChanged.
     */
    private List<ActivityBean> listDate =new ArrayList<ActivityBean>();
    private ApAction adapter;
    @Override
    public void initCreate() {
        setContentView(R.layout.activity_action);
        ((TextView) getView(R.id.zed_top_center_tip)).setText("活动");
        listview=(XListView) getView(R.id.myList);
        getView(R.id.zed_top_left_btn).setOnClickListener(this);
        adapter=new ApAction(context,listDate);
        // Load-more stays off, which is why onLoadMore is empty; each pull-to-refresh reloads the
        // whole list.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                httpActionList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions are shifted by one by the list's leading row: position 1 maps to
                // listDate.get(0), and position 0 is ignored.
                if(position>0){
                    ActivityBean ab=listDate.get(position-1);
                    Intent intent=new Intent(ActionActivity.this,WebActivity.class);
                    intent.putExtra("title",ab.getTitle());
                    intent.putExtra("action",ab.getSource());
                    startActivity(intent);
                }

            }
        });
        listview.setAdapter(adapter);
        // The dialog only covers the first load, but closing it in both callbacks is harmless on
        // later refreshes.
        showProgressDialog();
        httpActionList();
    }

    private void httpActionList() {
        RequestParams rp= new RequestParams();
        rp.put("company_id",za.getShopsBean().getStore_id());
        taboltRequst.post(context, actionUtil.getActivityList(), rp, new TaboltCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.showToast(context,strMsg);
                closeProgressDialog();
                stopXListView(listview);
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                stopXListView(listview);
                BeanJson beanJson=new BeanJson(t);
                // Only flag 1 replaces the data; any other flag shows the server message and keeps
                // the previous list.
                if(beanJson.getFlag()==1){
                    // Clearing first makes a refresh replace the entries instead of appending
                    // duplicates.
                    listDate.clear();
                    listDate.addAll(new GsonUtil().getJsonList(beanJson.parsingListArray(), new TypeToken<List<ActivityBean>>(){}.getType()));
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtil.showToast(context,beanJson.getMsg());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; here only the top-left button finishes the
        // screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.zed_top_left_btn:
                finishActivity();
                break;
        }
    }
}
