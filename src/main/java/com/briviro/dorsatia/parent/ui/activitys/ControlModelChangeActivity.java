/*
 * Lets the parent pick one of three control modes, coded 1 to 3, from a list. initData builds the
 * rows locally with the first row marked as chosen, then requestGet asks the server for the
 * current mode. refreshList marks the row whose code matches the server's value. Tapping a row
 * that is not chosen sends its code through requestChange, unless ParentUserManager reports that
 * control is paused. A successful reply marks the new row and shows a confirmation toast. The
 * adapter draws every row from the shared listData, and only the isChoice flag changes how a row
 * looks.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.models.request.ControlModesRequestBean;
import com.briviro.dorsatia.parent.network.ParentApi;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ControlModelChangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the latest change request. Each tap that passes the checks replaces it.
     */
    private BaseModel requestChange;
    private ListView listView;
    private TextView tvBack;
    private List<ControlModel> listData;
    /**
     * Reads listData directly. setupViews attaches this adapter before initData creates the list,
     * so getCount must return 0 while listData is still null.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
        }

        @Override
        public ControlModel getItem(int position) {
            return listData == null ? null : listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position is used as the id. The list keeps the order set in initData and is never
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            ControlModel item = getItem(position);
            // Inflates a row only when no recycled view is offered. The HoldView in the tag caches
            // the three child views, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ctl_model_change, null);
                holdView = new HoldView();
                holdView.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
                holdView.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_desc);
                holdView.imgChoice = (ImageView) convertView.findViewById(R.id.img_choice);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Both branches below set the colours and the icon. A recycled view may still carry
            // another row's chosen styling, so every field must be reset here.
            holdView.tvName.setText(item.getName());
            holdView.tvDesc.setText(item.getDesc());
            if (item.isChoice) {
                holdView.tvName.setTextColor(Color.parseColor("#333333"));
                holdView.tvDesc.setTextColor(Color.parseColor("#666666"));
                holdView.imgChoice.setImageResource(R.drawable.ic_xuanze);
            } else {
                holdView.tvName.setTextColor(Color.parseColor("#999999"));
                holdView.tvDesc.setTextColor(Color.parseColor("#999999"));
                holdView.imgChoice.setImageResource(R.drawable.ic_xuanzewu);
            }

            return convertView;
        }
    };

    /**
     * View holder stored in each row's tag by getView.
     */
    class HoldView {
        private TextView tvName;
        private TextView tvDesc;
        private ImageView imgChoice;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_control_model_change;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        listView = v(R.id.lv_model);
        tvBack = v(R.id.tv_back);
        tvBack.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ControlModel item = (ControlModel) adapter.getItem(position);
                // Tapping the row that is already chosen does nothing. While control is paused,
                // only a toast is shown and no request is sent.
                if (!item.isChoice) {
                    if (ParentUserManager.getInstance().isControlPause()) {
                        ToastUtil.show(mContext, getString(R.string.note_control_pause));
                    } else {
                        requestChange(item);
                    }
                }
            }
        });

        initData();

    }

    private void requestChange(final ControlModel model) {
        // A new request object is built for each tap. Its callbacks read the parameter, so each
        // reply refreshes and announces the mode that its own call sent.
        requestChange = new BaseModel(mContext) {
            @Override
            protected Call setParem() {
                ParentApi api = ParentNetUtil.getApi();
                ControlModesRequestBean bean = new ControlModesRequestBean();
                bean.setMode(model.getCode());
                return api.sendControlModes(bean);
            }

            @Override
            public void onSucceed(Response response, Retrofit retrofit) {
                refreshList(model.getCode());
                ToastUtil.show(mContext, "已切换到" + model.getName());
                // The list is re-marked and the toast shown before the base handler runs.
                super.onSucceed(response, retrofit);
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                ToastUtil.show(mContext, "切换策略失败");
            }
        };

        // Set before call() so that it applies to this request. onFailed adds its own failure
        // message.
        requestChange.setShowErrToast(false);

        requestChange.call();
    }

    private void requestGet() {
        // Fetches the mode currently saved on the server. Its code replaces the local default
        // marking. For example, a reply of 3 leaves only the third row chosen. A code outside 1 to
        // 3 leaves no row chosen.
        new BaseModel<ControlModesRequestBean>(mContext) {
            @Override
            protected Call<ControlModesRequestBean> setParem() {
                return ParentNetUtil.getApi().getControlModes();
            }

            @Override
            public void onSucceed(Response<ControlModesRequestBean> response, Retrofit retrofit) {
                ControlModesRequestBean body = response.body();
                refreshList(body.getMode());
                super.onSucceed(response, retrofit);
            }
        }.call();
    }

    /**
     * The list must exist before requestGet, because refreshList loops over listData. Until the
     * reply arrives, the first row (code 1) is shown as chosen by default.
     */
    private void initData() {
        listData = new ArrayList<ControlModel>();

        ControlModel model1 = new ControlModel("通用策略", "默认管控策略" +
                "：游戏群组周一-周四不可用，周五-周日每天可用30分钟，单独" +
                "管控应用每天可用2小时。",
                true, 1);

        listData.add(model1);

        ControlModel model2 = new ControlModel("周末策略", "默认管控策略：游戏群组每天可用1小时，单独管控应用每天可用2小时。", false, 2);
        listData.add(model2);

        ControlModel model3 = new ControlModel("放假策略", "默认管控策略：游戏群组每天可用2小时，其他应用不管控。", false, 3);
        listData.add(model3);

        requestGet();
    }


    /**
     * Marks only the rows whose code equals controlModel. With codes 1 to 3, at most one row ends
     * up chosen: for 2, the rows become false, true, false. notifyDataSetChanged then redraws
     * them.
     */
    private void refreshList(int controlModel) {
        for (ControlModel bean : listData) {
            bean.setChoice(bean.getCode() == controlModel);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Only tv_back is registered with this listener, in setupViews.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Row data for the list. name and desc are displayed, code identifies the mode sent to and
     * compared with the server, and refreshList rewrites isChoice.
     */
    class ControlModel {
        private String name;
        private String desc;
        private boolean isChoice;
        private int code;

        public ControlModel(String name, String desc, boolean isChoice, int code) {
            this.name = name;
            this.desc = desc;
            this.isChoice = isChoice;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
