/*
 * A fragment that shows one order category's orders as a paged, pull-to-refresh list. onCreateView
 * takes the category from the fragment's bundle, and its id selects what getOrderList fetches
 * through OrderGetRequst. Replies come back on a Handler and fill orderList, a list the adapter
 * shares. loadedPageNum is both the page sent and the sign of a fresh load: at 0 the reply
 * replaces the list, and each SUCCESS reply raises it by one. onResume calls onRefresh, so the
 * list reloads from page 0 every time the fragment resumes.
 */
package com.valbevik.zaoedian.more.activity.order.fr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.requst.OrderGetRequst;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.Category;
import com.valbevik.beans.MyOrder;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.order.CheckDetailActivity;
import com.valbevik.zed.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FrOrderStatus extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView orderListView;

    private TextView order_to;

    private OrderListAdapter mAdapter;

    private List<MyOrder> orderList = new ArrayList<MyOrder>();
    private OrderGetRequst requst;

    /**
     * Counts pages from 0, and the current count is sent as the next page to fetch.
     */
    private int loadedPageNum = 0;// 已加载页数

    /**
     * Kept in the fragment so onCreateView can restore the load-more state when the view is built
     * again.
     */
    private boolean loadMore = true;

    // 记录当前分类ID
    private int currentId;
    private Category category;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requst = new OrderGetRequst(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        //mAdapter 或列表为空时重新创建
        if (mAdapter == null || orderListView == null) {
            mAdapter = new OrderListAdapter(getActivity(), orderList, R.layout.order_item);
            orderListView = (XListView) View.inflate(getActivity(), R.layout.mylist_layout, null).findViewById(R.id.myList);
        }
        // Every resume starts a full reload from page 0.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mylist_layout, null);

        orderListView = (XListView) view.findViewById(R.id.myList);
        order_to = (TextView) view.findViewById(R.id.order_null_to);
        orderListView.setEmptyView(order_to);
        order_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no orders, a tap opens MainActivity and finishes the host activity; with
                // orders, it fetches again.
                if (orderList.size() == 0) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    finishActivity();
                } else {
                    getOrderList();
                }

            }
        });


        // Restores the load-more state saved by an earlier last-page reply.
        if (loadMore) {
            orderListView.setPullLoadEnable(true);
        } else {
            orderListView.setLoadFinish();
            orderListView.setPullLoadEnable(false);
        }
        orderListView.setPullRefreshEnable(true);
        orderListView.setXListViewListener(this);
        // The bundle is expected to hold a serialized Category under "category" and an int under
        // "index".
        category = (Category) bundle.getSerializable("category");
        currentId = category.getCat_id();
        mAdapter = new OrderListAdapter(getActivity(), orderList, R.layout.order_item);
        orderListView.setAdapter(mAdapter);
        orderListView.setOnItemClickListener(this);
        if (category == null) {
            return view;
        }
        int index = bundle.getInt("index");
        if (index == 0) {
            // For the tab at index 0, only the first creation calls currentFragmentFocus, which is
            // empty in this class.
            if (isFirstCreat)
                currentFragmentFocus(0, 0);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        loadedPageNum = 0;
        orderListView.setLoadReset();
        // Load-more stays off while the refresh runs, and the SUCCESS reply turns it back on
        // according to isLast.
        orderListView.setPullLoadEnable(false);
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        // The page is not changed here. Example: after two successful replies loadedPageNum is 2,
        // so the third page, number 2, is requested.
        getOrderList();
    }

    @Override
    public void currentFragmentFocus(int selectPosition, int lastPosition) {

    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        requst.getOrder(currentId, loadedPageNum, za.getShopsBean().getStore_id(), new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                BaseBean baseBean;
                // SUCCESS carries a page of orders. FAILE only ends the loading state.
                switch (msg.what) {
                    case ZedApplication.SUCCESS:
                        stopXListView(orderListView);
                        baseBean = (BaseBean) msg.obj;
                        if (orderList == null) {
                            orderList = new ArrayList<MyOrder>();
                        }
                        // At page count 0 the reply replaces the old orders instead of adding to
                        // them.
                        if (loadedPageNum == 0)
                            orderList.clear();
                        List<MyOrder> orders = (List<MyOrder>) baseBean.getData();
                        for (MyOrder order : orders) {
                            orderList.add(order);
                        }
                        mAdapter.notifyDataSetChanged();
                        loadedPageNum++;

                        // equals is called on getIsLast, so the reply must carry a non-null
                        // isLast.
                        if (baseBean.getIsLast().equals("1")) {
                            loadMore = false;
                            orderListView.setLoadFinish();
                            orderListView.setPullLoadEnable(false);
                        } else {
                            orderListView.setPullLoadEnable(true);
                        }

                        break;

                    case ZedApplication.FAILE:
                        stopXListView(orderListView);
                        break;
                }

            }

        });
    }

    @Override
    public void closeList() {

    }


    @Override
    protected void stopXListView(XListView listView) {
        super.stopXListView(listView);
        // The empty-view text combines the category name with the go_shop string and is refreshed
        // after each load.
        order_to.setText(StringUtil.setHtmlText(category.getCat_name(), za.getString(R.string.go_shop)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are one ahead of orderList indexes, so a click at 1 opens
        // orderList.get(0), and anything that maps below 0 is ignored.
        position--;
        if (position >= 0) {
            MyOrder myOrder = orderList.get(position);
            Intent intent = new Intent(getActivity(), CheckDetailActivity.class);
            // The order is passed whole as an extra, which putExtra accepts only for Serializable
            // or Parcelable values.
            intent.putExtra("myOrder", myOrder);
            // CLEAR_TOP reuses an existing CheckDetailActivity in the task and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started through the activity, so result code 1002 goes to the activity's
            // onActivityResult, not this fragment's. Not as a new task: Android answers such a
            // start with RESULT_CANCELED at once.
            getActivity().startActivityForResult(intent, 1002);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here, and returning false reports each one as not consumed.
        return false;
    }
}
