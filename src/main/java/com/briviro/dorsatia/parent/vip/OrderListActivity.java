/*
 * Shows the user's orders in a ListView backed by OrderAdapter, filled from a server request. The
 * list loads once on setup and again on every onRestart, so returning from another screen, such as
 * customer service, refreshes it. Two taps are handled: the header back button finishes the
 * screen, and the client link opens ContactClientActivity.
 */
package com.briviro.dorsatia.parent.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.vip.adapter.OrderAdapter;
import com.briviro.dorsatia.parent.vip.bean.OrderList;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_order;
    private OrderAdapter mAdapter;
    private TextView tv_client;

    @Override
    public int setContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        lv_order= (ListView) v(R.id.lv_order);
        tv_client= (TextView) v(R.id.tv_client);
        mAdapter=new OrderAdapter(this);
        lv_order.setAdapter(mAdapter);
        tv_client.setOnClickListener(this);
        v(R.id.tv_about_back).setOnClickListener(this);
        // First load; the adapter starts empty and the list fills when the response arrives.
        loadOrderList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, so orders changed
        // elsewhere show up again.
        loadOrderList();
    }

    private void loadOrderList() {
        new BaseModel<OrderList>(this){
            @Override
            protected Call<OrderList> setParem() {
                return ParentNetUtil.getApi().getOrderList();
            }

            @Override
            public void onSucceed(Response<OrderList> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                // The orders from the response body replace the adapter's whole list instead of
                // being appended to it.
                mAdapter.setList(response.body().orders);
            }
        }.call();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_about_back:
                finish();
                break;
            case R.id.tv_client:
                    startActivity(new Intent(this,ContactClientActivity.class));
                break;
        }
    }
}
