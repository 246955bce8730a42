/*
 * Presents a bottom dialog of share targets for a ShareContent passed in the
 * "ACTION_SHARE_CONTENT" extra. onCreate calls readShareContent, which builds a ShareItem from the
 * content and then calls setupShareDialog; there, ShareAdapter picks the options from configured
 * app ids and content flags, and with no options the content goes straight to
 * ShareUtils.dispatchShare. A tapped option shares to the circle, copies the link, or hands
 * shareItem to a provider built by ShareOption.createProvider. The chosen provider is kept in a
 * field so that activity results and new intents reach it, and it is disposed on destroy. The
 * share image starts as the launcher icon and is replaced by a downloaded, scaled and compressed
 * thumbnail once a background thread finishes.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;
import com.maxleap.social.thirdparty.share.QQShareProvider;
import com.maxleap.social.thirdparty.share.QZoneShareProvider;
import com.maxleap.social.thirdparty.share.ShareProvider;
import com.maxleap.social.thirdparty.share.WechatShareProvider;
import com.maxleap.social.thirdparty.share.WeiboShareProvider;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ShareHelper;
import com.ixdelin.mobile.module.common.util.ShareUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    /**
     * Set by readShareContent before ShareAdapter is built, because the adapter constructor reads
     * its circle and copy flags.
     */
    public ShareContent shareContent;

    /**
     * Filled only by the ShareAdapter constructor; adapter positions index into it.
     */
    public List<ShareOption> shareOptions;
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations drops the exit transition.
        overridePendingTransition(0, 0);
    }
    /**
     * Assigned by createDialog at the end of setupShareDialog; it stays null when the activity
     * finishes earlier for missing content or no options.
     */
    Dialog dialog;
    /**
     * The provider of the last third-party option tapped; it is null until then, so the lifecycle
     * hooks below check it first.
     */
    ShareProvider provider;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(provider != null){
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        readShareContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(provider != null){
            provider.dispose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(provider != null){
            provider.onNewIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    /**
     * Built in readShareContent; its bitmap is swapped on the main thread when the thumbnail is
     * ready, so a share started sooner uses the placeholder.
     */
    public ShareItem shareItem;

    /**
     * Returns the app's "ic_launcher" mipmap at once as a placeholder. When url is non-empty, a
     * worker thread fetches the 30 by 30 thumbnail url from ImageUrlUtils, decodes it, copies it
     * to a mutable RGB_565 bitmap and shrinks it with scaleBitmap before posting it into
     * shareItem. Any exception, or a null decode, leaves the placeholder in place.
     */
    private Bitmap loadPicBitmap(final String url) {
        if(!TextUtils.isEmpty(url)){
            final Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        InputStream inputStream = new URL(ImageUrlUtils.getThumbnailUrl(ShareActivity.this, url, 30, 30)).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if(bitmap != null){
                            final Bitmap thumbnail = scaleBitmap(bitmap.copy(Bitmap.Config.RGB_565, true));
                            // Set on the main thread, once readShareContent has assigned shareItem.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareItem.bitmap = thumbnail;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
        return BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ic_launcher",  "mipmap", getApplicationInfo().packageName));
    }

    //缩略图超过32kb时压缩后重新生成Bitmap
    private Bitmap compressToSize(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int maxSize = 32;
        int options = 100;
        // The first encoding is PNG, whose quality setting has no effect; if that already fits, no
        // JPEG pass runs.
        bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
        boolean hasSmall = true;
        // Integer division makes 33,000 bytes count as 32 KB, which passes; 33,792 bytes is the
        // smallest size counted as 33 and retried.
        while (baos.toByteArray().length / 1024 > maxSize && hasSmall) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Quality steps down by 10 to 20 and then by 1, so JPEG passes run at 100, 90, ...,
            // 20, 19, ..., 1. After quality 1, options reaches 0 and hasSmall turns false, and the
            // last attempt is kept even if it is still too big.
            if(options -10 > 10){
                options -= 10;
            }else {
                options --;
                if(options <= 0){
                    hasSmall = false;
                }
            }
        }
        bitmap.recycle();
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Holds one grid cell; the click listener resolves its option from the holder's adapter
     * position at click time.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            label = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // Type -1 shares to the circle, -2 copies the link, and every other type goes
                    // through a provider.
                    ShareOption option = shareOptions.get(getAdapterPosition());
                    if (option.type == -1) {//分享到圈子
                        dialog.dismiss();
                        // Failures while putting fields are only logged, so the JSON passed on may
                        // lack the later fields.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title", shareContent.getTitle());
                            jsonObject.put("type", shareContent.getCircleShareType());
                            jsonObject.put("id", shareContent.getCircleShareId());
                            jsonObject.put("cover", shareContent.getPicUrl());
                        } catch (Exception e) {
                            Logger.log("share to circle json object create exception");
                        }
                        ShareHelper.shareToCircle(ShareActivity.this, jsonObject.toString());
                    }else if(option.type == -2){//复制链接
                        dialog.dismiss();
                        finish();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // The clipboard text is the title, a space and the share url.
                        ClipData clipData = ClipData.newPlainText("product_detail", shareContent.getTitle() + " " + shareContent.getShareUrl());
                        clipboard.setPrimaryClip(clipData);
                        Logger.showToast(ShareActivity.this, R.string.activity_share_copy_success);
                    } else {
                        // Types 3 and 4 both build the WeChat provider; only this timeline flag,
                        // true for type 4, tells them apart.
                        shareItem.isTimeLine = option.timeline;
                        provider = option.createProvider();
                        // Each outcome shows a toast, finishes the activity and dismisses the
                        // dialog.
                        provider.shareItem(shareItem, new EventListener() {
                            @Override
                            public void onCancel() {
                                Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(HermsException error) {
                                Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                finish();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });

        }
    }

    public class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        /**
         * Options are added in a fixed order, each only when configured: WeChat chat and timeline
         * when the WeChat app id string is non-empty, then Weibo, then QQ, then the circle when
         * the content allows it and the circle integer is below 1001, then copy link. For example,
         * with only the QQ app id set and copying allowed, the grid shows two cells: QQ (type 1)
         * and copy (type -2).
         */
        public ShareAdapter(){
            shareOptions = new ArrayList<>();
            if (!TextUtils.isEmpty(getString(R.string.wechat_app_id))) {
                shareOptions.add(new ShareOption(getString(R.string.share_wechat_title), R.drawable.ic_wechat, 3, false));
                shareOptions.add(new ShareOption(getString(R.string.share_social_title), R.drawable.ic_circle_timeline, 4, true));
            }
            if (!TextUtils.isEmpty(getString(R.string.weibo_app_id))) {
                shareOptions.add(new ShareOption(getString(R.string.share_weibo_title), R.drawable.ic_weibo, 0, false));
            }
            if (!TextUtils.isEmpty(getString(R.string.qq_app_id))) {
                shareOptions.add(new ShareOption(getString(R.string.share_qq_title), R.drawable.ic_qq, 1, false));
            }
            if (shareContent.isCircleShare() && getResources().getInteger(R.integer.circle) < 1001) {
                shareOptions.add(new ShareOption(getString(R.string.share_timeline_title), R.drawable.ic_social, -1, false));
            }
            if(shareContent.isCopyToShare()){
                shareOptions.add(new ShareOption(getString(R.string.share_copy_title), R.drawable.ic_copylink, -2, false));
            }
        }

        @Override
        public int getItemCount() {
            return shareOptions.size();
        }

        /**
         * Inflates the item view with no parent; onCreateViewHolder just delegates here.
         */
        public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(getLayoutInflater().inflate(R.layout.view_share_item, null));
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Sets icon and label from the same list position the click handler later reads.
         */
        public void bindHolder(ShareViewHolder holder, int position) {
            ShareOption option = shareOptions.get(position);
            holder.icon.setImageResource(option.iconRes);
            holder.label.setText(option.title);
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    //从Intent中获取分享信息
    private void readShareContent() {
        // Without the content extra the activity finishes at once, and no item or dialog is built.
        if(getIntent().getSerializableExtra("ACTION_SHARE_CONTENT") == null){
            finish();
            return;
        }
        this.shareContent = (ShareContent) getIntent().getSerializableExtra("ACTION_SHARE_CONTENT");
        // The bitmap given here is the launcher placeholder from loadPicBitmap; the downloaded
        // thumbnail replaces it later.
        this.shareItem = ShareItem.newBuilder().text(this.shareContent.getTitle())
                .description(this.shareContent.getDesc())
                .actionUrl(this.shareContent.getShareUrl())
                .imageUrl(this.shareContent.getPicUrl())
                .bitmap(loadPicBitmap(this.shareContent.getPicUrl())).createShareItem();
        setupShareDialog();
    }

    /**
     * Picks a sample factor from the larger side divided by 100 and truncated, then decodes with
     * it to shrink the image before compressToSize. For example, 450 by 300 gives be 4 and decodes
     * to about 112 by 75, while 80 by 80 keeps be 1. The input bitmap is recycled.
     */
    private Bitmap scaleBitmap(Bitmap bitmap){
        BitmapFactory.Options options = new BitmapFactory.Options();
        int maxHeight = 100;
        int minHeight = 100;
        options.outWidth = bitmap.getWidth();
        options.outHeight = bitmap.getHeight();
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w > h && w > maxHeight) {
            be = (int) (options.outWidth / (float) maxHeight);
        } else if (w < h && h > minHeight) {
            be = (int) (options.outHeight / (float) minHeight);
        } else {
            if (w == h && w > maxHeight) {
                be = (int) (options.outWidth / (float) maxHeight);
            }
        }

        // Every branch that sets be already yields at least 1; the guard keeps inSampleSize
        // positive.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The image goes through PNG bytes because inSampleSize only takes effect when decoding.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
        return compressToSize(bitmap);
    }

    private void setupShareDialog() {
        View shareView = View.inflate(this, R.layout.mcommon_dialog_share,  null);
        RecyclerView rcShare = (RecyclerView) shareView.findViewById(R.id.rc_share);
        // This area bypasses the grid and hands the content to ShareUtils.dispatchShare, leaving
        // this activity open.
        shareView.findViewById(R.id.other_share_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.dispatchShare(ShareActivity.this, shareContent, false);
            }
        });
        shareView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Four options per row.
        rcShare.setLayoutManager(new GridLayoutManager(this, 4));
        ShareAdapter adapter = new ShareAdapter();
        // With no configured option the dialog is skipped: the content goes to dispatchShare and
        // the activity finishes.
        if(adapter.getItemCount() == 0){
            ShareUtils.dispatchShare(this, shareContent, false);
            finish();
            return;
        }
        rcShare.setAdapter(adapter);
        dialog = createDialog(this, shareView);
    }

    public class ShareOption {
        public ShareOption(String title, int iconRes, int type, boolean timeline) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.timeline = timeline;
        }
        public boolean timeline;
        public String title;
        public int iconRes;
        public int type;
        /**
         * Maps option types to providers, with QQ and QZone both on the QQ platform. Types without
         * a case, such as -1 and -2, give null, but the click handler deals with those before
         * calling this.
         */
        public ShareProvider createProvider(){
            ShareProvider provider = null;
            switch (type) {
                case 0://weibo
                    provider = new WeiboShareProvider(ShareActivity.this, MLHermes.getPlatform(Platform.Type.WEIBO));
                    break;
                case 1://qq
                    provider = new QQShareProvider(ShareActivity.this, MLHermes.getPlatform(Platform.Type.QQ));
                    break;
                case 2://qzone
                    provider = new QZoneShareProvider(ShareActivity.this, MLHermes.getPlatform(Platform.Type.QQ));
                    break;
                case 3://wechat
                case 4://wechat timeline
                    provider = new WechatShareProvider(ShareActivity.this, MLHermes.getPlatform(Platform.Type.WECHAT));
                    break;
                default:
                    break;
            }
            return provider;
        }
    }

    /**
     * Shows the dialog at the bottom at full display width and finishes the activity when it is
     * canceled. dismiss() does not fire the cancel listener, which is why the option handlers call
     * finish themselves.
     */
    public Dialog createDialog(Activity context, View view){
        Dialog dialog = new Dialog(context, R.style.share_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);
        dialog.setContentView(view);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth(); // 宽度
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
        // The width is applied to the window after show().
        window.setAttributes(lp);
        return dialog;
    }

}
