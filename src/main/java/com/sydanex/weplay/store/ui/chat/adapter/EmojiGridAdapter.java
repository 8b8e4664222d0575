/*
 * BaseAdapter for one grid of emojis. Each cell is a layout looked up by resource name at runtime,
 * whose EmojiconTextView receives the emoji's text. A null list is treated as empty.
 */
package com.sydanex.weplay.store.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.util.ResourceUtils;
import com.sydanex.weplay.store.model.chat.Emoji;
import com.sydanex.weplay.store.ui.chat.view.EmojiconTextView;

import java.util.List;

/**
 * Function:   Emoji列表 Adapter
 */
public class EmojiGridAdapter extends BaseAdapter {

    private List<Emoji> emojis;

    private Context context;

    public EmojiGridAdapter(Context context, List<Emoji> emojis) {
        this.emojis = emojis;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (this.emojis == null)
            return 0;
        return this.emojis.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.emojis == null) {
            return null;
        }
        return this.emojis.get(position);
    }



    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since emojis carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled when offered. Because the layout and child view are resolved by
            // name through ResourceUtils rather than R ids, those names must exist in the
            // resources.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "wpk_emoji_list_item"), null);
        }

        // The child is looked up again on every call; no holder is cached on the cell.
        EmojiconTextView emojicon = (EmojiconTextView) ResourceUtils.findViewByName(context, convertView, "itemEmoji");
        Emoji emoji = (Emoji) getItem(position);
        // A null emoji leaves a recycled cell showing its previous text.
        if (emoji != null) {
            LogUtils.info("emoj", "emojicon" + emoji.getText());
            emojicon.setText(emoji.getText());
        }

        return convertView;
    }

}
