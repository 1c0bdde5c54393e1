/*
 * Shows one full-size image for a pager page. The image URL comes from the fragment's arguments,
 * and once the view exists it is loaded through PicassoUtils with a placeholder while a loading
 * view is shown. Tapping the image runs the listener passed to setOnClickListener, or finishes the
 * host activity when none was given.
 */
package com.briviro.dorsatia.base.view.indicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;

public class PictureSlideFragment extends Fragment {

    private String mUrl;
    private View mContentView;

    View.OnClickListener mClickListener;

    private View mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_picture_slide, container, false);
        // Arguments must be set before the view is created; with no "url" entry mUrl stays null
        // and init leaves the image blank and not clickable.
        mUrl = getArguments().getString("url");
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    private void init() {
        final ImageView bannerImage = (ImageView) mContentView.findViewById(R.id.page_image);
        mLoadingView = mContentView.findViewById(R.id.loding);
        if (mUrl != null) {
            // A fragment rebuilt by the system rather than through newInstance has no listener, so
            // this default keeps a tap closing the screen.
            if (mClickListener == null) {
                mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                };
            }
            bannerImage.setOnClickListener(mClickListener);
            PicassoUtils.setImage(bannerImage, mUrl, R.drawable.kongbai, new Callback() {
                @Override
                public void onSuccess() {
                    // Only success hides the loading view; on error it stays visible over the
                    // placeholder.
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

}
