/*
 * Shows a downscaled, EXIF-rotated preview of the local image whose path arrives in the "path"
 * extra, and hands that path back when the title bar's right ("发送", send) button is tapped.
 * handleChildLogic wires the title bar and then calls loadPreview. loadPreview reads only the
 * image bounds first, then picks a power-of-two sample size against the screen. It then decodes
 * the image, applies scale and rotation through one Matrix, and writes the file size into the
 * checkbox label. The result intent carries "path" and the checkbox state as "isOri".
 */
package com.sydanex.weplay.store.ui.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.talvetro.yogeng.R;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends BaseActivity {

    /**
     * Read once in handleChildLogic and returned unchanged in the result intent.
     */
    private String imagePath;
    private CheckBox originalCheckBox;

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        imagePath = getIntent().getStringExtra("path");
        originalCheckBox = (CheckBox) findViewById(R.id.isOri);
        getTitleBar().setTitle("图片预览");
        getTitleBar().setRightText("发送");
        getTitleBar().setTitleListener(new NearTitleBar.SimpleTitleBarListener(){
            @Override
            public void onRightClick(View rightContainer) {
                Intent intent = new Intent();
                intent.putExtra("path", imagePath);
                intent.putExtra("isOri", originalCheckBox.isChecked());
                // RESULT_OK is set even when loadPreview showed nothing, so the caller receives
                // the same path it sent.
                setResult(RESULT_OK, intent);
                ImagePreviewActivity.this.finish();
            }
        });
        loadPreview();
    }

    private void loadPreview() {
        // An empty path returns without finishing, so the screen stays open with no image, while a
        // path to a missing file finishes at once.
        if (!imagePath.equals("")) {
            File file = new File(imagePath);
            if(file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//设置只输出图片宽高
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // returns no bitmap, so the dimensions are known without allocating pixels.
                BitmapFactory.decodeFile(imagePath, options);
                if (file.length() == 0&&options.outWidth<=0){//空文件且无法解析时直接关闭
                    ImagePreviewActivity.this.finish();
                    return;
                }
                long size = file.length();
                // A zero-length file whose bounds still decoded gets an estimated size of
                // width*height/3; for example, 1200x900 gives 360000 bytes, shown as "351K".
                if(size == 0) size = options.outWidth * options.outHeight / 3;
                int Width = options.outWidth;
                int Height = options.outHeight;
                int dWidth = 0;
                int dHeight = 0;
                // The longer side is fitted to the matching screen dimension and the other side
                // follows the aspect ratio; a square image takes the else branch and fits the
                // screen height. For example, 4000x3000 on a 1080-px-wide screen gives dWidth 1080
                // and dHeight 3000*1080/4000 = 810.
                if(Width > Height) {
                    dWidth = getWindowManager().getDefaultDisplay().getWidth();
                    dHeight = Height * dWidth / Width;
                } else {
                    dHeight = getWindowManager().getDefaultDisplay().getHeight();
                    dWidth = Width * dHeight / Height;
                }
                int scaleWidth = 1;
                if (Height > dHeight || Width > dWidth) {
                    int halfHeight = Height / 2;
                    int halfWidth = Width / 2;
                    // The loop doubles while both halved dimensions still exceed the target, so
                    // the decode stays at least target size. For 4000x3000 to 1080x810, scale 1
                    // passes both checks (1500>810, 2000>1080) and becomes 2; then 750>810 fails
                    // and the loop stops at 2.
                    while ((halfHeight / scaleWidth) > dHeight && (halfWidth / scaleWidth) > dWidth) {
                        scaleWidth *= 2;
                    }
                }
                String sizeStr = formatSize(size);
                originalCheckBox.setText("原图发送(" + sizeStr + ")");

                try {
                    //设置缩放
                    options.inSampleSize = scaleWidth;
                    options.inJustDecodeBounds = false;//设置显示图片
                    //此时bitmap的高和宽
                    float ratioWidth = (float) dWidth / (Width/scaleWidth);
                    // These ratios map the subsampled size to the target: 1080/(4000/2) = 0.54 on
                    // both axes in the example, bringing the 2000x1500 decode to about 1080x810.
                    float ratioHeight = (float) dHeight / (Height/scaleWidth);
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratioWidth, ratioHeight);
                    //解码bitmap
                    Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                    // A failed full decode leaves the image view empty with no message.
                    if (originalBitmap == null) {
                        return;
                    }
                    //处理图片的旋转
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    // Rotation is post-concatenated after the scale, so createBitmap applies both
                    // in one pass; the ExifInterface constructor is what can throw the IOException
                    // caught below.
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    // Only the 90, 180 and 270 degree orientations are applied; every other EXIF
                    // value is shown as decoded.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            // 正常
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90: // 顺时钟旋转90°
                            matrix.postRotate(90);// 顺时钟旋转90度
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180: // 顺时钟旋转180度
                            matrix.postRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            break;
                    }
                    ImageView resultImg = (ImageView) findViewById(com.gsd.utils.R.id.image);
                    // With filter set to true, the bitmap is smoothed while being scaled and
                    // rotated by the matrix.
                    Bitmap transformedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    resultImg.setImageBitmap(transformedBitmap);
                } catch (IOException e) {
                    // Only ExifInterface I/O errors reach here; the toast says the image failed to
                    // load and the activity stays open.
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                finish();
            }
        }
    }

    /**
     * Integer division truncates: 1536 bytes gives "1K" and 5,500,000 bytes gives "5M", while
     * anything below 1024 is shown as the raw count with "B".
     */
    private String formatSize(long size) {
        StringBuilder builder = new StringBuilder();
        if(size < 1024) {
            builder.append(size);
            builder.append("B");
        } else if(size < 1024 * 1024) {
            builder.append(size / 1024);
            builder.append("K");
        } else {
            builder.append(size / 1024 / 1024);
            builder.append("M");
        }
        return builder.toString();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.image_preview_activity;
    }
}
