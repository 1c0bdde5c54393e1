/*
 * Lets the user pick apps from the child's iOS device, showing only apps missing from the caller's
 * chosen list, and returns the checked ones. setupViews reads the chosen list, builds views, shows
 * cached apps and then requests the server list. A successful response replaces the list and is
 * saved to the database on a background thread. A failure shows the retry layout and reloads the
 * cache.
 */
package com.briviro.dorsatia.parent.ios.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.adapters.IosAddAppAdapter;
import com.briviro.dorsatia.parent.ios.managers.ChildIosAppDBManager;
import com.briviro.dorsatia.parent.ios.models.BaseApp;
import com.briviro.dorsatia.parent.ios.models.IosChildAllApps;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;

import retrofit.Response;
import retrofit.Retrofit;

public class IosAddAppActivity extends BaseActivity {

    private ListView lv_add;
    private IosAddAppAdapter addAppAdapter;
    private RelativeLayout layoutLoadingDataFail;
    private View againLoad;
    private View noApp;
    private View allAdd;
    /**
     * Apps the caller already chose, from the "hasCheckedItems" extra; null when the extra is
     * absent, in which case nothing is filtered.
     */
    ArrayList<BaseApp> hasCheckedItems;
    int hasCheckedNmu = 0;

    @Override
    public int setContentView() {
        return R.layout.activity_ios_addapp;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
		hasCheckedItems = (ArrayList<BaseApp>) getIntent().getSerializableExtra("hasCheckedItems");
		hasCheckedNmu = (hasCheckedItems == null ? 0 : hasCheckedItems
				.size());
		initView();
		// Must run after initView, because showAppData uses the adapter and the noApp/allAdd views
		// it creates.
		setData();

    }

    private void initView() {
        lv_add = (ListView) v(R.id.lv_add);
        addAppAdapter = new IosAddAppAdapter(this);
        lv_add.setAdapter(addAppAdapter);
        layoutLoadingDataFail = (RelativeLayout) v(R.id.layout_loading_data_fail);
        againLoad = layoutLoadingDataFail.findViewById(R.id.but_appcontrol_load_again);
        againLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNet();
            }
        });
        v(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("checkedapps",addAppAdapter.getCheckedApps());
                // Result code is 2, not RESULT_OK, so a caller checking for RESULT_OK will not see
                // this result.
                setResult(2,intent);
                finish();
            }
        });
        noApp = v(R.id.tv_no_app);
        allAdd = v(R.id.select_all_app);
        allAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (addAppAdapter != null) {
                    // Clearing first keeps the checked set equal to the shown list, without
                    // repeats from earlier ticks.
                    addAppAdapter.getCheckedApps().clear();
                    addAppAdapter.getCheckedApps().addAll(addAppAdapter.getList());
                    addAppAdapter.notifyDataSetChanged();
                }
			}
		});
    }

    private void setData() {
        // Cached apps appear at once; slot 0 matches the insertAllApp(apps, 0) save in requestNet.
        showAppData(ChildIosAppDBManager.getInstance(mContext).getAllApp(0));
		requestNet();
    }

    private void requestNet() {
		final ProgressDialog dialog = DialogUtil.showProgress(this);
        ParentNetUtil.getApi().getIosChildAllApps(ParentUserManager.getInstance()
                .getChildDeviceId(), "2")
                .enqueue(new RetrofitCallbck<IosChildAllApps>() {
                    @Override
                    protected void onSuccess( Response<IosChildAllApps> response, final Retrofit retrofit1) {
                        final IosChildAllApps responseApps = response.body();
						// A null body only closes the progress dialog, leaving the cached list and
						// no failure layout.
						if (responseApps == null) {
                            dialog.dismiss();
                            return;
                        }
                        final ArrayList<BaseApp> apps = responseApps.getApps();
						updateLoadState(1);
                        showAppData(apps);
						dialog.dismiss();

                        // The save runs off the UI thread after the list is already shown, so the
                        // next visit's cache has the server data.
                        new Thread() {
						@Override
						public void run() {
							ChildIosAppDBManager.getInstance(mContext).insertAllApp(apps, 0);
							super.run();
						}
						}.start();
                    }

                    @Override
                    protected void onFail( RetrofitThrowable t) {
						updateLoadState(2);
						dialog.dismiss();
                        // On failure the cache is shown again, so the list still holds whatever
                        // was last saved.
                        showAppData(ChildIosAppDBManager.getInstance(mContext).getAllApp(0));

                    }

                });
    }

    private void showAppData(ArrayList<BaseApp> apps) {
		// Clearing first makes each call replace the list instead of appending to it.
		addAppAdapter.clearData();
		ArrayList<BaseApp> templist = new ArrayList<BaseApp>();
		if (hasCheckedItems != null) {
			// Each app is kept only if no chosen app has the same package; e.g. apps [A,B,C] with
			// chosen [B] shows A and C.
			for (BaseApp app : apps) {
				boolean flag = false;
				for (BaseApp hasApp : hasCheckedItems) {
					if (hasApp.getAppPackage().equals(app.getAppPackage())) {
						flag = true;
						break;
					}
				}
				if (!flag)
					templist.add(app);
			}
			showAddAllView(templist);
			addAppAdapter.addData(templist);
		} else {
			showAddAllView(apps);
			addAppAdapter.addData(apps);
		}
	}

	/**显示一键添加按钮*/
	private void showAddAllView(ArrayList<BaseApp> list) {
		// An empty list shows the "no app" text and hides the select-all button.
		if (CollectionUtils.isEmpty(list)) {
			noApp.setVisibility(View.VISIBLE);
			allAdd.setVisibility(View.GONE);
		} else {
			noApp.setVisibility(View.GONE);
			allAdd.setVisibility(View.VISIBLE);
		}
	}

    private void updateLoadState(int isLoadError) {
        // Hidden first so any state other than 2 leaves it hidden; only 2 shows the retry layout.
        layoutLoadingDataFail.setVisibility(View.GONE);
        if (isLoadError == 2) {
            layoutLoadingDataFail.setVisibility(View.VISIBLE);
        }
    }
}
