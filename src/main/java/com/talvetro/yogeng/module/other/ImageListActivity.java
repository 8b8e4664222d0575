/*
 * Shows a list of image URLs as a horizontal gallery that pages one image at a time. The static
 * starters put the list into the intent as JSON, together with a start index and an orientation
 * flag. handleChildLogic reads those extras, locks the screen orientation, sets up the
 * RecyclerView with a PagerSnapHelper and keeps the counter label in step with scrolling. The
 * shared position field is written only by updatePosition, which also refreshes the "n/total"
 * label.
 */
package com.talvetro.yogeng.module.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.util.JsonUtils;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.other.adapter.ImageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_pos)
    TextView mPosTV;

    private LinearLayoutManager layoutManager;
    /**
     * Zero-based index of the current image. It stays 0 for lists of one image or none, because
     * updatePosition is never called for them.
     */
    private int position;
    private List<String> imageUrls;

    private ImageListAdapter adapter;

    /**
     * 打开图片列表
     */
    public static void startWithList(Context context, List<String> imageUrls, int pos, boolean isHorizontal) {
        Intent intent = new Intent(context, ImageListActivity.class);
        // The list travels as a JSON string and handleChildLogic parses it back with
        // JsonUtils.parseList, so both sides must use the key "extra_list".
        intent.putExtra("extra_list", new Gson().toJson(imageUrls));
        intent.putExtra("extra_pos", pos);
        intent.putExtra("extra_horizontal", isHorizontal);
        context.startActivity(intent);
    }

    /**
     * 打开单张图片
     */
    public static void start(Context context, String imageUrl) {
        // A single image goes through the list path with index 0 and portrait orientation; with
        // one item the counter label is hidden.
        List<String> list = new ArrayList<>();
        list.add(imageUrl);
        startWithList(context, list, 0, false);
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) return;

        boolean isHorizontal = intent.getBooleanExtra("extra_horizontal", false);
        if (isHorizontal) {
            //强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        imageUrls = JsonUtils.parseList(String.class, intent.getStringExtra("extra_list"));
        // With at most one image the counter is hidden and position stays 0. Otherwise the label
        // is filled in before the RecyclerView is set up: for example, extra_pos 2 with 5 images
        // shows "3/5".
        if (imageUrls.size() <= 1) {
            mPosTV.setVisibility(View.GONE);
        } else {
            mPosTV.setVisibility(View.VISIBLE);
            updatePosition(intent.getIntExtra("extra_pos", 0));
        }

        layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Jumps straight to the start index without animation. Position was set above only when
        // there are two or more images.
        layoutManager.scrollToPosition(position);

        // The snap helper settles every fling on a single item, which gives page-by-page swiping.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        adapter = new ImageListAdapter(imageUrls);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the first visible item again once scrolling stops, so the label
                    // matches the page the snap helper settled on.
                    updatePosition(layoutManager.findFirstVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The label also updates on every scroll step, so mid-swipe it shows the left-most
                // item that is partly visible.
                updatePosition(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    private void updatePosition(int pos) {
        position = pos;
        // Shows the one-based position over the list size: pos 0 with 4 images gives "1/4".
        mPosTV.setText(String.format("%d/%d", position + 1, imageUrls.size()));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_list;
    }
}
