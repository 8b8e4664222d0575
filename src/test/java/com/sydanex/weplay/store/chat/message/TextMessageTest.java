/*
 * Builds a ChatArrayAdapter over four messages and asks for each row in turn, passing the previous
 * row back as convertView. The test thus checks what each kind of message shows and that a
 * recycled row is reset for the next kind. text() builds a text TIMMessage from a sender, and
 * face() builds one with a single face element from the same sender.
 */
package com.sydanex.weplay.store.chat.message;

import static com.sydanex.weplay.store.im.ImTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.sydanex.weplay.store.ui.chat.view.ChatTextView;
import com.talvetro.yogeng.R;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chat rows: a text in its bubble on the sender's side, a too-new JSON message as unsupported, an emoticon as a picture. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageTest {
    @Test
    public void rowsShowTheTextOrUnsupported() {
        // Positions 0 to 3 are a plain text, a JSON text with version 2, a load-more item and a
        // face with index 3; the assertions below depend on this order.
        List<BaseMessage> messages = new ArrayList<>(Arrays.<BaseMessage>asList(
                new TextMessage(text("tm_peer", "hello")),
                new TextMessage(text("tm_peer", "{\"version\":2}")),
                new LoadMoreItem(),
                new TextMessage(face(3))));
        ChatArrayAdapter adapter = new ChatArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.chat_msg_list_item, messages);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // tm_peer's message goes on the left panel, with the right panel hidden.
        View row = adapter.getView(0, null, parent);
        RelativeLayout left = row.findViewById(R.id.leftMessage);
        assertEquals(View.VISIBLE, row.findViewById(R.id.leftPanel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rightPanel).getVisibility());
        assertTrue(left.getChildAt(0) instanceof ChatTextView);
        assertEquals("hello", ((TextView) left.getChildAt(0)).getText().toString());

        // Handing the row back makes the adapter reuse it, as a ListView would.
        row = adapter.getView(1, row, parent);
        assertEquals("该版本不支持的消息格式，请升级应用版本~", ((TextView) row.<RelativeLayout>findViewById(R.id.rl_center_container).getChildAt(0)).getText().toString());

        row = adapter.getView(2, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_load_more).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_chat_info).getVisibility());

        row = adapter.getView(3, row, parent);
        // left still points into the row first built for position 0, so reading it here also
        // checks that the recycled row kept that view.
        Spanned shown = (Spanned) ((TextView) left.getChildAt(0)).getText();
        // The face shows as the text " 3" with one ImageSpan in it.
        assertEquals(" 3", shown.toString());
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    private static TIMMessage face(int index) {
        TIMMessage message = new TIMMessage();
        TIMFaceElem elem = new TIMFaceElem();
        elem.setIndex(index);
        message.addElement(elem);
        message.setSender("tm_peer");
        return message;
    }
}
