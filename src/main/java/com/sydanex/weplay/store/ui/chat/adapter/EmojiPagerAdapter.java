/*
 * PagerAdapter that splits a flat emoji list into pages of 28. Each page is built as a 7-column
 * GridView backed by an EmojiGridAdapter over that page's subList. Taps go to the listener from
 * setEmojiListener: emojis EmojiHelper marks as delete call onEmojiDelete, and others call
 * onEmojiSelected. Each page is a view added to the container in instantiateItem and removed in
 * destroyItem, and that view also serves as the page key.
 */
package com.sydanex.weplay.store.ui.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gsd.talvetro.weplay.util.DensityUtil;
import com.gsd.talvetro.weplay.util.ResourceUtils;
import com.sydanex.weplay.store.model.chat.Emoji;
import com.sydanex.weplay.store.model.chat.EmojiHelper;
import com.sydanex.weplay.store.ui.chat.view.ChatEmojiView;

import java.util.List;

/**
 * Function:   表情的 PageAdapter
 */
public class EmojiPagerAdapter extends PagerAdapter {


    /**
     * 28 fills 4 rows of the 7 columns set on each grid.
     */
    private final int PAGE_EMOJI_COUNT = 28;


    private List<Emoji> emojis;

    private ChatEmojiView.EmojiSelectListener listener;



    private Context context;

    public EmojiPagerAdapter(Context context, List<Emoji> emojis) {
        this.emojis = emojis;
        this.context = context;
    }


    @Override
    public int getCount() {
        if (emojis != null) {
            // Ceiling division: 60 emojis give 2 full pages plus 1 partial, so 3; 56 give exactly
            // 2.
            return (emojis.size() / PAGE_EMOJI_COUNT) + ((emojis.size() % PAGE_EMOJI_COUNT) != 0 ? 1 : 0);
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Page keys are the page views themselves, matching what instantiateItem returns.
        return arg0 == (arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getLayoutId(context, "wpk_emoji_pager_item"), container,
                false);
        // emojis shown on this page
        int count = emojis.size();
        // For example, page 2 with 60 emojis: start 56, last 84, end clamped to 60, so the page
        // holds 4 emojis.
        int start = position * PAGE_EMOJI_COUNT;
        int last = start + PAGE_EMOJI_COUNT;
        int end = last <= count ? last : count;

        // subList is a view onto the shared list, so the page reads from emojis rather than a
        // copy.
        final List<Emoji> pageEmojis = emojis.subList(start,end);

        GridView gridview = (GridView) ResourceUtils.findViewByName(context, item, "emoji_gridview");
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, pageEmojis);


        gridview.setNumColumns(7);

        gridview.setHorizontalSpacing(1);
        // Horizontal spacing and padding are raw pixels, while vertical spacing is converted from
        // dp.
        gridview.setVerticalSpacing(DensityUtil.dip2px(4.0F));
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setCacheColorHint(0);
        gridview.setPadding(2, 0, 2, 0);
        gridview.setBackgroundResource(android.R.color.transparent);
        gridview.setSelector(android.R.color.transparent);
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setGravity(Gravity.CENTER);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so setting it after pages exist still works;
                // with none set, taps are ignored.
                if (listener != null) {
                    // This position is the cell index within the page grid, not the page position,
                    // so it indexes pageEmojis.
                    Emoji emoji = pageEmojis.get(position);
                    if (EmojiHelper.isDeleteEmoji(emoji)) {
                        listener.onEmojiDelete(emoji);
                    } else {
                        listener.onEmojiSelected(emoji);
                    }
                }
            }
        });

        // add it to viewpager
        container.addView(item);
        return item;
    }

    public void setEmojiListener(ChatEmojiView.EmojiSelectListener listener) {
        this.listener = listener;
    }
}
