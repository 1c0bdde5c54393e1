/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A successful authorization response posts
 * a WXBean carrying the auth code on the EventBus. While GoldMemberShare.isShare is set, a
 * successful response also sends a getFriendcircle request. The activity finishes after every
 * response.
 */
package com.briviro.kcparent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.share.GoldMemberShare;
import com.briviro.dorsatia.parent.vip.bean.WXBean;

import de.greenrobot.event.EventBus;

import retrofit.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    BaseModel requestShare;

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("WXEntryActivity:onResp");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only authorization responses carry a code; other successful responses skip this
                // block but still reach the share check.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    WXBean mWXBean = new WXBean();
                    mWXBean.code = code;
                    EventBus.getDefault().post(mWXBean);
                }
                if (GoldMemberShare.isShare) {
                    shareSuccessed();
                }
                break;
            default:

                break;
        }
        // The static share flag is cleared on every response, success or not, so a later response
        // does not count as a share.
        if (GoldMemberShare.isShare) {
            GoldMemberShare.isShare = false;
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("WXEntryActivity:onReq");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_callback);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent when the existing
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void shareSuccessed() {
        // The request object is built once per activity instance and reused on later calls.
        if (requestShare == null) {
            requestShare = new BaseModel(this) {
                @Override
                protected Call setParem() {
                    return ParentNetUtil.getApi().getFriendcircle();
                }
            };
            requestShare.setShowDialog(false);
        }
        requestShare.call();
    }
}
