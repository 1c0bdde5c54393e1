/*
 * Shows the layout that compares the modes. When ParentUserManager reports a binding to a child,
 * it reveals two extra text views and changes the title text. The back control just closes the
 * screen.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

public class ModelDifferenceActivity extends BaseActivity{
	@Override
	public int setContentView() {
		return R.layout.activity_model_diff;
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		if (ParentUserManager.getInstance().isBindToChild()) {  // 代绑定模式下，显示的内容
			v(R.id.tv_model_difference1).setVisibility(View.VISIBLE);
			v(R.id.tv_model_difference2).setVisibility(View.VISIBLE);
			((TextView) v(R.id.tv_model_difference_title)).setText("更改模式");
		}
		v(R.id.model_diff_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
