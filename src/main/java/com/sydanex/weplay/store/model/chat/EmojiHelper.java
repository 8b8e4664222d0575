package com.sydanex.weplay.store.model.chat;

import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel's keys: the Unicode faces (U+1F600 to U+1F64F), a delete key closing each page
 * of 28 (7 columns by 4 rows).
 */
public class EmojiHelper {
    private static final int PER_PAGE = 28;
    private static final Emoji DELETE = new Emoji("\u232B");
    private static List<Emoji> emojis;

    public static List<Emoji> getEmojis() {
        if (emojis == null) {
            List<Emoji> list = new ArrayList<>();
            for (int code = 0x1F600; code <= 0x1F64F; code++) {
                list.add(new Emoji(new String(Character.toChars(code))));
                if (list.size() % PER_PAGE == PER_PAGE - 1) {
                    list.add(DELETE);
                }
            }
            list.add(DELETE);
            emojis = list;
        }
        return emojis;
    }

    public static boolean isDeleteEmoji(Emoji emoji) {
        return emoji == DELETE;
    }

    /** Deletes the character (a whole emoji) before the cursor. */
    public static void deleteEmoji(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int end = editText.getSelectionEnd() < 0 ? text.length() : editText.getSelectionEnd();
        if (end > 0) {
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }
}
