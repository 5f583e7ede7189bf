/*
 * Shows a paged, pull-to-refresh list of goods with their remark text for the current store and
 * user, and sends each remark edit to the server. initCreate builds the list and adapter around
 * the shared goods list, then fetches the first page. onRefresh and onLoadMore both reuse
 * getRemark, and the refresh flag decides whether the reply replaces goods or is appended to it.
 * Edits arrive from the adapter through change, which updates the item on screen at once and then
 * sends the request. The request's result comes back on mHandler to handleMessage.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.requst.EditRemarkRequst;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.BaseGoods;
import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.adapter.RemarkAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RemarkActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ListItemChangeInterface, Handler.Callback {

    private RemarkAdapter mAdapter;
    private XListView mListView;
    /**
     * Page number sent with the next request. It starts at 1 and is reset to 1 on refresh. It
     * grows only after a reply with flag 1 and data, so a failed load asks for the same page
     * again.
     */
    private int loadedPage = 1;
    /**
     * The adapter is given this same list instance, so every clear or add here must be followed by
     * notifyDataSetChanged.
     */
    private List<BaseGoods> goods = new ArrayList<BaseGoods>();
    /**
     * True means the next successful reply replaces goods instead of appending to it. It starts
     * true, so the first load begins from an empty list.
     */
    private boolean refresh = true;
    private Handler mHandler;
    private EditRemarkRequst editRemarkRequst;
    private TextView orderNull;
    private ZedApplication za;

    @Override
    public void initCreate() {
        setContentView(R.layout.activity_remark);

        za = (ZedApplication) getApplication();

        // A Handler built with this callback passes its messages to handleMessage on the thread
        // that created it, here the UI thread, so list and adapter updates there are made on that
        // thread.
        mHandler = new Handler(this);
        editRemarkRequst = new EditRemarkRequst(this);

        initViews();

        getRemark();
    }

    private void initViews() {
        findViewById(R.id.zed_top_left_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.zed_top_center_tip)).setText(R.string.my_require);
        mListView = (XListView) findViewById(R.id.myList);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // The footer stays hidden until a load-more is requested.
        mListView.setFooterView(false);

        mAdapter = new RemarkAdapter(this, goods, R.layout.remark_goods_item);
        mAdapter.setListItemChangeInterface(this);
        mListView.setAdapter(mAdapter);
        orderNull = (TextView) findViewById(R.id.order_null_to);
        mListView.setEmptyView(orderNull);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.getInstance().finishThisActivity(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.getInstance().finishThisActivity(this);
    }

    @Override
    public void change(int position, String info) {
        // position indexes goods directly, so it must be a current row index from 0 to
        // goods.size()-1.
        BaseGoods good = goods.get(position);
        good.setMarkInfo(info);
        // The list is redrawn before the request, so the new remark shows without waiting for the
        // server.
        mAdapter.notifyDataSetChanged();

        // handleMessage treats what FAILE as the edited item and updates its edit flag.
        editRemarkRequst.editRemark(good, mHandler);
    }

    @Override
    public void onRefresh() {
        refresh = true;
        loadedPage = 1;
        // Load-more is enabled again because an earlier last-page reply may have turned it off.
        mListView.setPullLoadEnable(true);
        mListView.startLoad();
        mListView.setFooterView(false);
        getRemark();
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // refresh is false here, so the next page is appended behind the items already shown.
        mListView.setFooterView(true);
        getRemark();
    }

    private void getRemark() {
        RequestParams params = new RequestParams();
        params.put("page", loadedPage);
        // Store and user ids are read from the application object on each call, so both beans must
        // already be set.
        params.put("store_id", za.getShopsBean().getStore_id());
        params.put("user_id", za.getAccountUser().getUser_id());
        taboltRequst.post(RemarkActivity.this, actionUtil.getReamrkAction(), params, new TaboltCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                BaseBean baseBean = BaseGoods.parseToList(t);
                // Example: after a refresh, page 1 returns 10 goods, so goods is cleared, the 10
                // goods are added, and loadedPage becomes 2. If isLast is "1", load-more is
                // switched off.
                if (baseBean.getFlag() == 1) {
                    if (baseBean.getData() != null) {
                        List<BaseGoods> bgs = (List<BaseGoods>) baseBean.getData();
                        if (refresh) {
                            goods.clear();
                        }
                        for (BaseGoods good : bgs) {
                            goods.add(good);
                        }
                        mAdapter.notifyDataSetChanged();
                        loadedPage++;
                        // Putting the literal first keeps a null isLast from throwing.
                        if ("1".equals(baseBean.getIsLast())) {
                            mListView.setLoadFinish();
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
                // Runs whatever the flag is, so the pull or load animation always stops after a
                // reply.
                stopXListView(mListView);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                stopXListView(mListView);
                mListView.setFooterView(false);
                // On failure, the empty hint's visibility is set from the current list size.
                if (goods.size() > 0)
                    orderNull.setVisibility(View.GONE);
                else
                    orderNull.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void stopXListView(XListView listView) {
        super.stopXListView(listView);

        // The empty-view text is set only once a load has ended.
        orderNull.setText(R.string.hint_remark_not);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ZedApplication.FAILE:
                BaseGoods bg = (BaseGoods) msg.obj;
                for (BaseGoods good : goods) {
                    // Only the first goods with an equal id is updated.
                    if (bg.getId() == good.getId()) {
                        good.setMarkEditBool(bg.isMarkEditBool());
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well. For a plain Handler
        // that method does nothing.
        return false;
    }
}
