/*
 * Shows the accounts saved on the device and lets the user pick one, delete one, or start a new
 * login. The dialog switches between a single panel for the selected account and a list backed by
 * accountAdater. Both views read the same list from LocalAccounts and the shared index select, and
 * initselecttAccount redraws the panel whenever either changes. Signing in with a saved account
 * copies its tokens into UnifyLoginCache and verifies them before success is reported through
 * CallBackManager's listener. Deleting the first entry logs out and reopens login, and
 * LocalAccounts is asked to save when the dialog is dismissed.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.UnifyLoginApi;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.LoginType;
import com.ixlavik.lingdo.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.BitmapUtil;
import com.ixlavik.lingdo.unifylogin.tools.ContextUtil;
import com.ixlavik.lingdo.unifylogin.tools.DateFomatTools;
import com.ixlavik.lingdo.unifylogin.tools.JoUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.LocalAccounts;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Clicks from every view that initView registers with this dialog come into onClick, which picks a
 * branch by comparing resource ids resolved by name.
 */
public class AccountsDialog extends BaseDialog implements View.OnClickListener{
    private Button createNewButton;
    private Button loginButton;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView moreicon;
    private ListView accountsListView;
    private RelativeLayout accountLastlayout;
    /**
     * This is the same list object as the adapter's mData, so a deletion made from a list row is
     * also seen by the panel and by LoginBySelect.
     */
    private ArrayList<UnifyLoginResult> unifyLoginResultList ;
    private TextView last_playerid;
    private ImageView last_icon;
    private TextView last_loginstatus;
    private TextView last_Logintips;
    private ImageView last_deleteIcon;
    private int select=0;//当前选中的账号位置，为-1时使用第一个账号

    /**
     * The order matters. The layout must be set before initView looks up views, and init must load
     * the list before initView hands it to the adapter and initselecttAccount reads it.
     */
    public AccountsDialog(Context context) {
        super(context);
        setLayoutByName("unifylogin_accounts_dialog", "unifylogin_accounts_land_dialog");
        init();
        initView();
        initselecttAccount();

    }
    private void init() {
        // The cast assumes LocalAccounts returns an ArrayList; any other List type throws
        // ClassCastException here.
        unifyLoginResultList = (ArrayList<UnifyLoginResult>) LocalAccounts.getInstance().getUnifyLoginResultList();
        Log.i("SelectDialogTag",unifyLoginResultList.toString());
        // saveRamData is called on every dismissal, so LocalAccounts gets a chance to save after
        // deletions, whichever button closed the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LocalAccounts.getInstance().saveRamData();
            }
        });
    }

    private void initView(){
        createNewButton=(Button) findViewAndsetOnClickListener("unifylogin_accounts_createnew",this);
        loginButton=(Button) findViewAndsetOnClickListener("unifylogin_accounts_login",this);
        // The list takes no click listener of its own; rows react through the item-click listener
        // below and through each row's delete icon.
        accountsListView=(ListView) findViewAndsetOnClickListener("unifylogin_accounts_list", null);
        accountLastlayout=(RelativeLayout) findViewAndsetOnClickListener("unifylogin_accounts_last", this);
        last_icon=(ImageView)findViewAndsetOnClickListener("unifylogin_accounts_item_icon_last", null);
        last_playerid=(TextView) findViewAndsetOnClickListener("unifylogin_accounts_item_playerid_last", null);
        last_loginstatus=(TextView) findViewAndsetOnClickListener("unifylogin_accounts_item_loginstatus_last",  null);
        last_Logintips= (TextView)findViewAndsetOnClickListener("unifylogin_accounts_item_logintips_last",  null);
        last_deleteIcon=(ImageView) findViewAndsetOnClickListener("unifylogin_accounts_item_moer_last", null);
        moreicon = (ImageView)findViewAndsetOnClickListener("unifylogin_accounts_item_more_last", this);
        backButton=(ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back",this);
        closeButton=(ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        accountsListView.setAdapter(new accountAdater(activity, unifyLoginResultList));
        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a row collapses the list back to the single panel and makes that row the
                // selection, so a later login uses it.
                accountsListView.setVisibility(View.GONE);
                accountLastlayout.setVisibility(View.VISIBLE);
                select = position;
                initselecttAccount();

            }
        });
        // With at most one account there is nothing to switch to, so the expand icon is replaced
        // by a 10dp close icon. In onClick that icon then acts as delete.
        if(unifyLoginResultList.size()<=1){
            moreicon.setImageBitmap(BitmapUtil.zoomImg(
                    BitmapFactory.decodeResource(activity.getResources(),
                            resourceTools.getDrawable("unifylogin_login_ic_close")),
                    ContextUtil.dip2px(activity, 10), ContextUtil.dip2px(activity, 10)));
        }
    }

    /**
     * Fills the single panel from the entry at select. An account without a phone shows its
     * nickname, or a player-id label, plus its avatar; a phone account shows the number formatted
     * by JoUtils and a fixed phone icon. An empty list returns early and leaves the panel as it
     * was.
     */
    private void initselecttAccount() {
        if (unifyLoginResultList.isEmpty()) {
            return;
        }
        UnifyLoginResult result;
        if(select==-1){
            result = unifyLoginResultList.get(0);
        }else{
            result = unifyLoginResultList.get(select);
        }

        // Clearing the tag makes any avatar download still running for the previous selection fail
        // its tag check in setLastLoginUserIcon, so it cannot overwrite this account's icon; phone
        // accounts keep the null tag.
        last_icon.setTag(null);
        if(TextUtils.isEmpty(result.account.phone)) {
            if (TextUtils.isEmpty(result.player.nickname)) {
                String playerID = activity.getString(resourceTools.getString("unifylogin_player_id"));
                last_playerid.setText(playerID + result.player.player_id);
            } else {
                last_playerid.setText(result.player.nickname);
            }

            if(TextUtils.isEmpty(result.player.image)){
                last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
            }else{
                String faceUrl = result.player.image;
                // For the Hqq and Hwx login types the size suffix is swapped for a smaller one:
                // .../abc/100 becomes .../abc/40, and .../abc/132 becomes .../abc/46. Other
                // suffixes and other login types keep the URL unchanged.
                if(result.player.login_type.equals(LoginType.Hqq.name())){
                    if(faceUrl.endsWith("/100")){
                        // lastIndexOf finds the suffix that endsWith just confirmed, so only that
                        // trailing part is cut off.
                        faceUrl = faceUrl.substring(0,faceUrl.lastIndexOf("/100"))+"/40";
                    }
                }else if(result.player.login_type.equals(LoginType.Hwx.name())){
                    if(faceUrl.endsWith("/132")){
                        faceUrl = faceUrl.substring(0,faceUrl.lastIndexOf("/132"))+"/46";
                    }
                }
                setLastLoginUserIcon(faceUrl);
            }
        }else{
            last_playerid.setText(JoUtils.handlerPhoneNumber(result.account.phone));
            last_icon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_phone"));
        }
        // The tips label marks only index 0, the first stored account, however the selection was
        // reached.
        if(select==0){
            last_Logintips.setVisibility(View.VISIBLE);
        }else{
            last_Logintips.setVisibility(View.GONE);
        }
        last_loginstatus.setText(getTime(result.account.last_login_time));
    }

    /**
     * Downloads the avatar on a new thread and posts the result to the UI thread. The tag is set
     * to the URL before the thread starts. Both the success and the failure callback apply their
     * image only if the tag still equals this URL, so a later selection wins over a slow download.
     * An empty URL shows the guest icon without starting a thread.
     */
    public void setLastLoginUserIcon(final String imageUrl) {

        last_icon.setTag(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    InputStream in = url.openConnection().getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUrl.equals(last_icon.getTag())) {
                                last_icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                            }
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUrl.equals(last_icon.getTag())) {
                                last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        };

        new Thread(runnable).start();

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==(resourceTools.getid("unifylogin_phonelogin_back"))){
            dismiss();
        }else if(v.getId()==(resourceTools.getid("unifylogin_phonelogin_close"))){
            dismiss();
        }else if(v.getId()==(resourceTools.getid("unifylogin_accounts_item_more_last"))){
            // With a single account this icon acts as delete: confirming removes entry 0, logs out
            // and restarts login. With more than one account it expands the list instead.
            if(unifyLoginResultList.size()<=1){
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final Dialog d = builder.create();
                builder.setMessage(activity.getString(resourceTools.getString("unifylogin_accounts_alert_content")));
                builder.setTitle(resourceTools.getString("unifylogin_accounts_alert_title"));
                // The confirm label sits on the negative button and the cancel label on the
                // positive one.
                builder.setNegativeButton(resourceTools.getString("unifylogin_accounts_alert_confirm"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This removes the entry from the same list the adapter holds; the
                                // dismiss that follows fires the listener set in init.
                                unifyLoginResultList.remove(0);
                                logoutCallback();
                                dismiss();
                                d.dismiss();
                            }
                        });
                builder.setPositiveButton(resourceTools.getString("unifylogin_accounts_alert_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                d.dismiss();
                            }
                        });
                builder.show();
            }else{
                moreicon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_more"));
                accountLastlayout.setVisibility(View.GONE);
                accountsListView.setVisibility(View.VISIBLE);

            }

        }else if(v.getId()==(resourceTools.getid("unifylogin_accounts_last"))){
            // Tapping the panel expands the list only when there is another account to pick.
            if (unifyLoginResultList.size() > 1) {
                moreicon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_more"));
                accountLastlayout.setVisibility(View.GONE);
                accountsListView.setVisibility(View.VISIBLE);
            }
        }else if(v.getId()==(resourceTools.getid("unifylogin_accounts_login"))){
            LoginBySelect();
        }else if(v.getId()==(resourceTools.getid("unifylogin_accounts_createnew"))){
            // Opens a new login dialog. On success, super still passes the event to
            // CallBackManager's listener, and then every dialog registered with
            // UnifyLoginDialogManger, this one included, is closed.
            new UnifyLoginDialog(activity, true, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    super.loginSuccess(userInfo);
                    UnifyLoginDialogManger.closeAlldialog();
                }
            }).show();
        }

    }

    /**
     * Binds each saved account to a list row and handles deleting a row. As an inner class it
     * changes the dialog's own state directly: select, the panel views and moreicon.
     */
    public class accountAdater extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<UnifyLoginResult> mData;

        /**
         * Holds downloaded bitmaps keyed by URL, so rebinding a row after scrolling skips the
         * network. It is a concurrent map because download threads write to it while the UI thread
         * reads it, and no entry is removed while the adapter lives.
         */
        private ConcurrentHashMap<String,Bitmap> temp = new ConcurrentHashMap<String, Bitmap>();

        public accountAdater(Context aContext, List<UnifyLoginResult> aData) {
            mLayoutInflater = LayoutInflater.from(aContext);
            mContext = aContext;
            mData = aData;
        }

        @Override
        public int getCount() {

            // A null list counts as empty.
            return (mData == null) ? 0 : mData.size();
        }

        @Override
        public Object getItem(int aPosition) {
            return mData.get(aPosition);
        }

        @Override
        public long getItemId(int aPosition) {
            return aPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // With one account the list is not used: binding forces the single panel back into
            // view and returns the recycled view without inflating a row.
            if(getCount()==1){
                moreicon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_close"));
                accountLastlayout.setVisibility(View.VISIBLE);
                accountsListView.setVisibility(View.GONE);
                return convertView;
            }

            ViewHolder holder;
            // Rows are inflated once per recycled view, in the layout for the current orientation,
            // and their child views are cached in a ViewHolder kept in the tag.
            if (convertView == null) {
                System.out.println("position == "+position);
                holder = new ViewHolder();
                if (isLandscape()) {
                    convertView = mLayoutInflater.inflate(resourceTools.getLayout("unifylogin_accounts_list_item_land"), parent, false);
                } else {
                    convertView = mLayoutInflater.inflate(resourceTools.getLayout("unifylogin_accounts_list_item"), parent, false);
                }
                holder.icon = (ImageView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_icon"));
                holder.playerid = (TextView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_playerid"));
                holder.loginstatus = (TextView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_loginstatus"));
                holder.Logintips=(TextView)convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_logintips"));
                holder.deleteIcon =(ImageView)convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_delete"));
                holder.deleteIcon.setImageBitmap(BitmapUtil.zoomImg(
                        BitmapFactory.decodeResource(activity.getResources(),
                                resourceTools.getDrawable("unifylogin_login_ic_close")),
                        ContextUtil.dip2px(activity, 10), ContextUtil.dip2px(activity, 10)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setBackgroundResource(resourceTools.getDrawable("unifylogin_selector_circle_background"));
            // The name order differs from the single panel: here the nickname wins over the phone
            // number, then a player-id label is used when there is no phone.
            if (!TextUtils.isEmpty(mData.get(position).player.nickname)) {
                holder.playerid.setText(mData.get(position).player.nickname);
            } else {
                if (TextUtils.isEmpty(mData.get(position).account.phone)) {
                    String playerID = activity.getString(resourceTools.getString("unifylogin_player_id"));
                    holder.playerid.setText(playerID + mData.get(position).player.player_id);
                } else {
                    holder.playerid.setText(JoUtils.handlerPhoneNumber(mData.get(position).account.phone));
                }
            }
            if(TextUtils.isEmpty(getFaceUrl(mData.get(position)))){
                if(TextUtils.isEmpty(mData.get(position).account.phone)){
                    holder.icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
                }else{
                    holder.icon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_phone"));
                }
                // Replacing any URL tag with the player id means an earlier download for this
                // recycled row no longer matches, so the placeholder stays.
                holder.icon.setTag(mData.get(position).player.player_id);
            }else{
                String faceUrl = getFaceUrl(mData.get(position));
                // The tag must be set before loading, because setNetworkBitmap compares against it
                // when the download finishes.
                holder.icon.setTag(faceUrl);
                setNetworkBitmap(holder.icon, faceUrl);
            }
            holder.loginstatus.setText(getTime(mData.get(position).account.last_login_time));
            if(position==0){
                holder.Logintips.setVisibility(View.VISIBLE);
            }else{
                holder.Logintips.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, so position refers to this row's index at
            // the time it was last bound.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final Dialog d = builder.create();
                    builder.setMessage(activity.getString(resourceTools.getString("unifylogin_accounts_alert_content")));
                    builder.setTitle(resourceTools.getString("unifylogin_accounts_alert_title"));
                    builder.setNegativeButton(resourceTools.getString("unifylogin_accounts_alert_confirm"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(activity, "删除"+mData.get(position).player.player_id+"成功", Toast.LENGTH_SHORT).show();
                                    mData.remove(position);
                                    // Keeps select on the same account after the removal. Deleting
                                    // a lower index shifts select down by one, deleting the
                                    // selected entry falls back to 0, and deleting a higher index
                                    // leaves it unchanged. For example, with select 3: deleting 1
                                    // gives 2, deleting 3 gives 0, and deleting 5 keeps 3.
                                    select = position < select ? select - 1 : position == select ? 0 : select;
                                    notifyDataSetChanged();
                                    // Because of the index fix, the panel redraw always reads an
                                    // entry that still exists, or returns early when the list is
                                    // now empty.
                                    initselecttAccount();
                                    // Deleting entry 0 also logs out and reopens login through
                                    // logoutCallback, which dismisses this dialog.
                                    if(position==0){
                                        logoutCallback();
                                    }
                                    // Once only one account is left, the list collapses to the
                                    // single panel with the close icon, as in initView.
                                    if(mData.size()==1){
                                        moreicon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_close"));
                                        accountLastlayout.setVisibility(View.VISIBLE);
                                        accountsListView.setVisibility(View.GONE);
                                    }else{
                                        d.dismiss();
                                    }

                                }
                            });
                    builder.setPositiveButton(resourceTools.getString("unifylogin_accounts_alert_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    d.dismiss();
                                }
                            });
                    builder.show();

                }
            });


            return convertView;
        }

        /**
         * Shows a cached bitmap at once when there is one. Otherwise it downloads the image on a
         * new thread, caches it, and on the UI thread sets it only if the row's tag still names
         * this URL, because a recycled row may now show another account.
         */
        public void setNetworkBitmap(final ImageView icon,final String imageUrl) {
            Log.i("sam","icon.id ==> "+icon.getId()+"imageUrl ===> "+imageUrl);
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            Bitmap bitmap = temp.get(imageUrl);
            if(bitmap!=null){
                icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(imageUrl);
                        InputStream in = url.openConnection().getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        temp.put(imageUrl, bitmap);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(((String)icon.getTag()).equals(imageUrl)){
                                    if(bitmap!=null) {
                                        icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
                            }
                        });
                        e.printStackTrace();
                    }
                }
            };
            new Thread(runnable).start();
        }
        class ViewHolder {
            private ImageView icon;
            private TextView playerid;
            private TextView Logintips;
            private TextView loginstatus;
            private ImageView deleteIcon;
        }

        /**
         * Returns an empty string when the account has no image, which getView treats as a request
         * for a placeholder icon. Otherwise it returns the image URL, rewritten for the Hqq and
         * Hwx login types.
         */
        private String getFaceUrl(UnifyLoginResult unifyLoginResult) {
            String faceUrl = "";
            if(unifyLoginResult.player.image==null){
                return faceUrl;
            }else{
                if(unifyLoginResult.player.login_type.equals(LoginType.Hqq.name())){
                    faceUrl = getQQImageUrl(unifyLoginResult.player.image);
                }else if(unifyLoginResult.player.login_type.equals(LoginType.Hwx.name())){
                    faceUrl = getWXImageUrl(unifyLoginResult.player.image);
                }else{
                    faceUrl = unifyLoginResult.player.image;
                }
            }
            return faceUrl;
        }

        /**
         * A trailing /100 becomes /40, so .../q/100 turns into .../q/40. URLs ending in /40, or in
         * anything else, come back unchanged.
         */
        private String getQQImageUrl(String faceUrl) {
            if(faceUrl.endsWith("/100")){
                faceUrl = faceUrl.substring(0,faceUrl.lastIndexOf("/100"))+"/40";
            }else if(faceUrl.endsWith("/40")){
                faceUrl = faceUrl;
            }
            return faceUrl;
        }

        /**
         * A trailing /132 becomes /46, so .../w/132 turns into .../w/46. URLs ending in /46, or in
         * anything else, come back unchanged.
         */
        private String getWXImageUrl(String faceUrl) {
            if(faceUrl.endsWith("/132")){
                faceUrl = faceUrl.substring(0,faceUrl.lastIndexOf("/132"))+"/46";
            }else if(faceUrl.endsWith("/46")){
                faceUrl = faceUrl;
            }
            return faceUrl;
        }
    }

    /**
     * Closes this dialog, logs out through UnifyLoginApi, then starts a new login with the
     * arguments shown. Both paths that remove entry 0 end here.
     */
    private void logoutCallback() {
        dismiss();
        UnifyLoginApi.logout(activity);
        UnifyLoginApi.login(activity,3,null);
    }

    /**
     * Signs in with the account at select, which must be a valid index into the list. Its token
     * key and secret go into UnifyLoginCache and are saved with the numeric login type before
     * verifyCredentials checks them. On success the global listener receives loginout and then
     * loginSuccess, in that order, and the dialog closes. On failure a toast is shown and the
     * dialog stays open for another choice.
     */
    private void LoginBySelect() {
        UnifyLoginCache.get().setAccessToken(unifyLoginResultList.get(select).token_key);
        UnifyLoginCache.get().setTokenSecret(unifyLoginResultList.get(select).tokenSecret);
        UnifyLoginRequest.saveToken(getLoginType(unifyLoginResultList.get(select).player.login_type),unifyLoginResultList.get(select).token_key,unifyLoginResultList.get(select).tokenSecret);
        // The loading bar is shown before the request starts and is closed in both callbacks.
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().verifyCredentials(null, new RequestCallback() {

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                CallBackManager.getInstance().getLoginListener().loginout();
                CallBackManager.getInstance().getLoginListener().loginSuccess(UserInfo.createUserInfo());
                AccountsDialog.this.dismiss();

            }

            @Override
            public void onFail(int code, Object result) {
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingBar();
            }
        });

    }

    /**
     * Maps the stored login-type name to its LoginType constant and returns that constant's
     * getValue. For a name that is not in LoginType, valueOf throws IllegalArgumentException.
     */
    private int getLoginType(String loginType) {
        LoginType temp = LoginType.valueOf(loginType);
        if(temp==null){
            return -1;
        }else{
            return temp.getValue();
        }
    }

    /**
     * Used by both the panel and the list rows, so the two show login times formatted the same way
     * by DateFomatTools.
     */
    public String getTime(long last_login_time) {
        return DateFomatTools.getStringByTime(last_login_time);
    }
}
