/*
 * Renders a chat message made of text and emoticon elements, and gives its plain-text summary.
 * showMessage flattens the elements through buildSpannable into one styled string, then tries to
 * parse that string. If it is not a JSON object, it becomes a copyable text bubble. If it is JSON,
 * isVersionSupported and isPushMessage choose between an upgrade notice and a card built by
 * addPushInfoView. getSummary walks the same elements on its own and returns raw text instead of
 * spans.
 */
package com.sydanex.weplay.store.chat.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.DensityUtil;
import com.gsd.talvetro.weplay.util.ImageLoader;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.utils.R;
import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.sydanex.weplay.store.ui.chat.view.ChatTextView;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends BaseMessage {


    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            switch (message.getElement(i).getType()) {
                case Text:
                    TIMTextElem e = (TIMTextElem) message.getElement(i);
                    builder.append(e.getText());
                    break;
                case Face:
                    TIMFaceElem f = (TIMFaceElem) message.getElement(i);
                    byte[] data = f.getData();
                    if (data != null) {
                        builder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                default:
            }
        }
        return builder.toString();
    }


    /**
     * 显示消息
     *
     * @param holder viewholder 用于获取化后的消息内容框
     * @param context adapter上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void showMessage(final ChatArrayAdapter.ChatViewHolder holder, final Context context) {
        // Copies the elements into a list for buildSpannable and records whether any Text element
        // exists; a message of only emoticons leaves hasText false.
        List<TIMElem> elemList = new ArrayList<>();
        boolean hasText=false;
        for (int i = 0; i < message.getElementCount(); ++i) {
            elemList.add(message.getElement(i));
            if(message.getElement(i).getType() == TIMElemType.Text){
                hasText=true;
            }
        }

        SpannableStringBuilder stringBuilder = buildSpannable(elemList, context);
        // For emoticon-only messages a space is put at the front. Insert shifts every existing
        // ImageSpan one character right, so each span still covers its own digits.
        if(!hasText){
            stringBuilder.insert(0, " ");
        }
        LogUtils.d("Message", "stringBuilder:" + stringBuilder.toString());
        // The whole flattened string decides the layout: only text that parses as a JSON object is
        // treated as structured, and anything that fails to parse goes to the plain text bubble.
        // The same flag is passed to prepareBubble and getBubbleView so the container matches the
        // content.
        boolean isJson = isJson(stringBuilder.toString());
        prepareBubble(isJson, holder);
        final RelativeLayout rl = getBubbleView(isJson, holder);
        showStatus(holder);
        if (!isJson) {

            final ChatTextView textView = new ChatTextView(AppContext.getContext());

            textView.setPadding(28, 18, 28, 18);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (message.isSelf()) {
                textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.c37));
            } else {
                textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.c37));
            }
            textView.setText(stringBuilder);
            rl.addView(textView);
            //保持消息框最小高度一致
            rl.setMinimumHeight(DensityUtil.dp2px(40.0F));
            // Long press copies the shown text to the clipboard. toString drops the spans, so
            // emoticons are copied as their index digits. Returning false leaves the event
            // unconsumed, so other long-click handling on the view can still run.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(textView.getText().toString());
                    ToastUtil.show("文本已复制");
                    return false;
                }
            });
        } else if (!isVersionSupported(stringBuilder.toString())) {
            TextView textView = new TextView(AppContext.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (message.isSelf()) {
                textView.setTextColor(AppContext.getContext().getResources().getColor(com.talvetro.yogeng.R.color.c1));
            } else {
                textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.c37));
            }
            textView.setText("该版本不支持的消息格式，请升级应用版本~");
            rl.addView(textView);
        } else if (isPushMessage(stringBuilder.toString())) {
            addPushInfoView(stringBuilder.toString(), rl);
        } else {
            TextView textView = new TextView(AppContext.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (message.isSelf()) {
                textView.setTextColor(AppContext.getContext().getResources().getColor(com.talvetro.yogeng.R.color.c1));
            } else {
                textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.c37));
            }
            textView.setText("该版本不支持的消息格式，请升级应用版本~");
            rl.addView(textView);
        }
    }

    /**
     * 活动消息
     *
     * @param rl
     */
    private void addPushInfoView(String jsonString, RelativeLayout rl) {
        // Expects the JSON to hold MsgContent.systemPushInfo; icon, title and describes default to
        // empty strings through optString. Any exception while parsing or inflating is printed,
        // and since the view is added last, the bubble then stays empty rather than half filled.
        JSONObject info;
        try {
            JSONObject mSgContent = new JSONObject(jsonString);
            info = mSgContent.getJSONObject("MsgContent").getJSONObject("systemPushInfo");
            View view = LayoutInflater.from(AppContext.getContext()).inflate(com.talvetro.yogeng.R.layout.chat_assistant_centent, null);
            ImageView imageView = view.findViewById(R.id.icon);
            ImageLoader.getInstance().loadRoundedImage(info.optString("icon"), imageView, DensityUtil.dp2px(5.0F),
                    RoundedCornersTransformation.CornerType.TOP);
            TextView title = view.findViewById(com.tencent.qcloud.common.R.id.tv_title);
            title.setText(info.optString("title"));
            TextView describes = view.findViewById(com.talvetro.yogeng.R.id.tv_describes);
            describes.setText(info.optString("describes"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jumpUrl is read from the parsed object on each click. An empty or missing
                    // value makes the tap do nothing; otherwise the URL opens through an
                    // ACTION_VIEW intent started from the current activity.
                    String jumpUrl = info.optString("jumpUrl");
                    if (TextUtils.isEmpty(jumpUrl)) {
                        return;
                    }
                    Uri uri = Uri.parse(jumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ContextProvider.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            rl.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isJson(String txt) {
        // True only when the text parses as a JSON object; any exception, including for JSON array
        // text, gives false.
        boolean bool = false;
        try {
            new JSONObject(txt);
            bool = true;
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * 从SDK的element结构中解析TextMessage和FaceElem
     *
     * @param objects
     * @return
     */
    public static SpannableStringBuilder buildSpannable(List<TIMElem> objects, final Context context) {
        // Text elements are appended as they are. Each Face element is replaced by its index
        // written in digits and covered by an ImageSpan of the matching asset, so the visible text
        // and the span ranges stay in step. Other element types add nothing.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        TIMFaceElem elem;
        for (int x = 0; x < objects.size(); x++) {
            TIMElem object = objects.get(x);
            switch (object.getType()) {
                case Text:
                    stringBuilder.append(((TIMTextElem) objects.get(x)).getText());
                    break;
                case Face:
                    elem = (TIMFaceElem) objects.get(x);
                    int start = stringBuilder.length();

                    try {
                        // Assets are named by index, so index 12 opens emoticon/12.gif. An
                        // IOException, such as a missing asset, skips the element and appends
                        // nothing for it.
                        InputStream ims = context.getAssets().open(String.format("emoticon/%d.gif", elem.getIndex()));
                        if (ims == null) {
                            break;
                        }
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        //bitmap 大小调整需要里面的代码
                        Matrix matrix = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Doubles the decoded image's width and height before it is wrapped in the
                        // span.
                        matrix.postScale(2f, 2f);
                        Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        ImageSpan span = new ImageSpan(context, bitmaps, ImageSpan.ALIGN_BASELINE);
                        stringBuilder.append(String.valueOf(elem.getIndex()));
                        // The span covers exactly the digits just appended: for index 12 it runs
                        // from the old length over two characters.
                        stringBuilder.setSpan(span, start, start + countDigits(elem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ims.close();
                    } catch (IOException e) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
        }
        return stringBuilder;
    }

    /**
     * Counts the characters of the decimal form, matching what the append above adds; a negative
     * number counts its minus sign too.
     */
    private static int countDigits(int num) {
        return String.valueOf(num).length();
    }


    /**
     * False when the text is not JSON or lacks an integer MsgSubType.
     */
    public boolean isPushMessage(String jsonString) {
        JSONObject mSgContent;
        int MsgSubType;
        try {
            mSgContent = new JSONObject(jsonString);
            MsgSubType = mSgContent.getInt("MsgSubType");
        } catch (JSONException e) {
            return false;
        }
        return MsgSubType == 4;
    }

    /**
     * 验证当前版本是否支持
     *
     * @param jsonString
     * @return
     */
    private boolean isVersionSupported(String jsonString) {
        // Versions up to 1 are supported; a missing or non-integer "version" counts as
        // unsupported.
        int version;
        JSONObject mSgContent;
        try {
            mSgContent = new JSONObject(jsonString);
            version = mSgContent.getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return version <= 1;
    }
}
