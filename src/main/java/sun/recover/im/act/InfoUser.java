/*
 * Shows the signed-in user's profile from the local USer record and lets the user replace the
 * avatar with a camera shot or a gallery picture. Both sources end in onActivityResult. A gallery
 * pick goes to the system crop activity (REQUESTCODE_PIC, then REQUESTCODE_CUT), while a camera
 * shot (request 0xCA) is downscaled and recompressed by getBitmapFormUri. Either path hands a
 * Bitmap to saveBitmapFile, which writes a JPEG and calls startUpImgIcon. On upload success the
 * returned url becomes the avatar and upUserInfo PUTs the whole user record, storing it locally
 * only after the server accepts it. The signature row opens ModifySignature, and onResume rereads
 * the signature so a saved edit shows on return.
 */
package sun.recover.im.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.T;
import sun.subaux.backstage.HttpFileCallBack;
import sun.subaux.backstage.HttpFileUp;
import sun.subaux.backstage.bean.BeanFileUpload;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PutBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

/**
 * 个人信息
 */
public class InfoUser extends BaseActivity {

    /**
     * Avatar view, assigned in initInfo; the crop and camera results set their bitmap on it
     * directly, whether or not the upload later succeeds.
     */
    ImageView imgIcon;

    /**
     * 相册 标示码
     */
    private final int REQUESTCODE_PIC = 0x1111;
    /**
     * Where the camera writes its capture: set by takePhoto and read back when request 0xCA
     * returns. It is a FileProvider content uri from N on and a file uri before that.
     */
    Uri mUri;
    /**
     * 裁剪图片标识
     */
    private final int REQUESTCODE_CUT = 0x2222;
    /**
     * Output target of the crop activity. It is created on the first crop and reused, so every
     * crop overwrites the same cropTempFile.
     */
    private Uri saveUri;
    /**
     * Snapshot of the current user loaded by initInfo; the upload path reads a fresh record rather
     * than using this field.
     */
    USer uSer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infouser);
        setHeadleftTitle("个人信息");
        hideRightActive();
        initInfo();
    }

    /**
     * 签名
     */
    private void initSigture() {
        TextView tvSignature = findViewById(R.id.tvSignature);
        InfoUser user = this;
        tvSignature.setOnClickListener(v -> ActJumpUtils.nextAct(user, ModifySignature.class, tvSignature.getText().toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the record each time the screen comes back to the front, so a signature that
        // upUserInfo stored after a successful save in ModifySignature appears without rebuilding
        // the screen.
        USer me = USer.getUSer("" + MeUtils.getId());
        if (me != null && me.getSignature() != null) {
            ((TextView) findViewById(R.id.tvSignature)).setText(me.getSignature());
        }
    }

    public void initInfo() {
        //获取用户信息
        uSer = USer.getUSer("" + MeUtils.getId());
        Nlog.showHttp("----------------------info:" + uSer);
        // The signature click handler is wired before the null check, so it works even when no
        // local user record exists.
        initSigture();
        if (uSer == null) {
            return;
        }
        /**
         * 昵称
         */
        if (uSer.getDepartMenaname() != null) {
            TextView tvName = findViewById(R.id.tvName);
            tvName.setText(uSer.getDepartMenaname());
        }
        /**
         * 职位
         */
        if (uSer.getDepartmentId() != null) {
            TextView tvName = findViewById(R.id.tvJob);
            tvName.setText(uSer.getDepartmentId());
        }
        //电话
        TextView tvPhone = findViewById(R.id.tvPhone);
        //部门
        TextView tvDepartment = findViewById(R.id.tvDepartment);
        // tvDepartment is filled from getJobNumber; any field whose value is null keeps its layout
        // default.
        if (uSer.getJobNumber() != null) {
            tvDepartment.setText(uSer.getJobNumber());
        }

        // Without a phone number the whole row is hidden rather than left blank. With one, the
        // click reaches onClick, which acts only on upIcon in this class, so the click is left to
        // BaseActivity.
        if (uSer.getCellphone() != null) {
            tvPhone.setOnClickListener(this);
            tvPhone.setText(uSer.getCellphone());
        } else {
            tvPhone.setVisibility(View.GONE);
        }
        //开启邮箱修改

        findViewById(R.id.clickMail).setOnClickListener(this::onClick);
        TextView tvEmail = findViewById(R.id.tvMail);
        if (uSer.getEmail() != null) {
            tvEmail.setText(uSer.getEmail());
        }

        imgIcon = findViewById(R.id.imgIcon);
        // The avatar is loaded through MyGlide only when a url exists; otherwise the layout image
        // stays.
        if (uSer.getAvatar() != null) {
            MyGlide.displayImage(this, imgIcon, uSer.getAvatar());
        }

        findViewById(R.id.upIcon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the avatar row is handled here; the mail and phone rows fall through to
        // BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.upIcon:
                showPop(v);
                break;
        }
    }

    /**
     * 修改图片
     *
     * @param v
     */
    public void showPop(View v) {
        // Reuses a two-entry bottom sheet layout, relabelling its tvValue and delHistory entries
        // as the camera and gallery choices.
        View menu = getLayoutInflater().inflate(R.layout.bottom_deluser, null);
        PopupWindow pWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tvValue = menu.findViewById(R.id.tvValue);
        tvValue.setTextSize(14);
        tvValue.setTextColor(Color.parseColor("#333333"));
        tvValue.setText("拍照");
        InfoUser user = this;
        tvValue.setOnClickListener(v1 -> {
            pWindow.dismiss();
            // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. When either is missing,
            // permissions are requested on M and above, and this handler does not start the camera
            // after requesting.
            if (!user.checkPermission()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    requestPermissions();
            } else {
                //拍照
                takePhoto();
            }
        });

        menu.findViewById(R.id.cancel).setOnClickListener(v2 -> pWindow.dismiss());

        TextView tvHistoy = menu.findViewById(R.id.delHistory);
        tvHistoy.setText("从手机相册选择");
        tvHistoy.setTextSize(14);
        tvHistoy.setTextColor(Color.parseColor("#333333"));

        tvHistoy.setOnClickListener(v3 -> {
            pWindow.dismiss();
            //打开相册
            user.openPic();
        });


        pWindow.setOutsideTouchable(true);// 点击外部可关闭
        pWindow.setFocusable(true);
        // Dims the activity to 40% while the popup is open. The dismiss listener restores 1.0, and
        // it runs for every way of closing: either button, an outside touch or back.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored to the bottom of the window, raised by the ten20 dimension.
        pWindow.showAtLocation(v, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, crops and captures all end here without any change.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The outer catch also absorbs failures such as a gallery result that arrives without
        // data.
        try {
            //*********************** 调用系统相册
            if (requestCode == REQUESTCODE_PIC) {
                //启动图像裁剪
                startPhotoZoom(data.getData());
            }
            //裁剪结果 上传图像
            else if (requestCode == REQUESTCODE_CUT) {
                // saveUri is set only by startPhotoZoom, so a crop result is read back from that
                // file rather than from the returned data extra.
                if (saveUri != null) {
                    try {
                        Bitmap mHead = MediaStore.Images.Media.getBitmap(getContentResolver(), saveUri);
                        imgIcon.setImageBitmap(mHead);
                        saveBitmapFile(mHead);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 0xCA) {
                try {
                    Bitmap bm = getBitmapFormUri(mUri);
                    saveBitmapFile(bm);
                    imgIcon.setImageBitmap(bm);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动裁剪
     */
    private void startPhotoZoom(Uri uri) {
        // The temp file sits in a custom folder on external storage and is built only once, so
        // later crops reuse the same uri.
        if (saveUri == null) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "custom/", "cropTempFile");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            saveUri = Uri.fromFile(file);
        }
        // Uses the crop action intent with a 1:1 aspect and a 200x200 output, and tells it to
        // write to saveUri, which REQUESTCODE_CUT then reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);

        //这个是裁剪区域的宽和高的比值
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //下面这两个是来控制裁剪区域的宽与高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //设置是否保留比例
        intent.putExtra("scale", true);
        //该属性是考虑到图片过大，生成bitmap对象装不下时的一种处理方法
        intent.putExtra("scaleUpIfNeeded", true);
        //设置返回的类型
        intent.putExtra("return-data", true);
        //去除人脸识别
        intent.putExtra("noFaceDetection", true);
        //设置输出地址
        intent.putExtra("output", saveUri);
        //启动
        startActivityForResult(intent, REQUESTCODE_CUT);
    }

    /**
     * 先打开相册
     */
    private void openPic() {
        // Picks from external images. The result returns under REQUESTCODE_PIC and is passed on to
        // cropping.
        Intent picIntent = new Intent(Intent.ACTION_PICK, null);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, REQUESTCODE_PIC);
    }

    /**
     * 保存裁剪的结果
     *
     * @param data
     */
    private void setPicToView(Intent data) {
        Bundle bundle = data.getExtras();
        Nlog.show("setPicToView:");
        if (bundle != null) {
            Bitmap mBitmap = bundle.getParcelable("data");
            if (mBitmap != null) {
                Nlog.show("setPicToView:");
                saveBitmapFile(mBitmap);
                imgIcon.setImageBitmap(mBitmap);
            }
        }

    }

    /**
     * 保存图片方法
     *
     * @param bitmap
     */
    public void saveBitmapFile(Bitmap bitmap) {
        // Writes to a fixed tsx/test.jpg in app-private storage, overwriting the previous file
        // each time, and re-encodes at quality 100.
        String path = getFilesDir() + File.separator + "tsx" + File.separator;
        File file = new File(path, "test.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            Nlog.show("准备上传");
            // The upload starts only after the stream is flushed and closed, so the file is
            // complete. On IOException no upload is attempted.
            startUpImgIcon(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***************************** 相机相关方法 *******************************/

    /**
     * 检查权限
     *
     * @return
     */
    private boolean checkPermission() {
        boolean haveCameraPermission = ContextCompat.checkSelfPermission(this,//相机权限
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean haveWritePermission = ContextCompat.checkSelfPermission(this,//写存储卡权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Both permissions must be granted; if either is missing, showPop takes the request path
        // instead of the camera.
        if (haveCameraPermission && haveWritePermission) {//均有权限
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果没有权限 则去请求
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        //async request permissions
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0xC9);
    }

    /**
     * 打开相机获取照片
     */
    private void takePhoto() {
        // The capture target is images/test.jpg in app-private storage, a different folder from
        // the one saveBitmapFile writes to.
        String path = getFilesDir() + File.separator + "images" + File.separator;
        File file = new File(path, "test.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(this, "sun.recover.im", file);
        } else {
            mUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // The camera writes the full image to mUri, and onActivityResult reads it back under
        // request 0xCA.
        startActivityForResult(intent, 0xCA);
    }

    /**
     * 按比例缩放读取图片
     *
     * @param uri 图片的资源地址
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException, IOException {
        // Decodes in two passes. The first reads only the bounds to learn the size, and the second
        // decodes with inSampleSize. The stream is reopened because the first pass consumed it.
        InputStream input = this.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // BitmapFactory reports -1 dimensions when the bounds decode fails, and then null is
        // returned.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Examples: a 3000x2000 landscape gives 3000/480 = 6.25, so be is 6. A 1080x1920 portrait
        // gives 1920/800 = 2.4, so be is 2. A square image matches neither branch and keeps be at
        // 1 whatever its size.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two, so a be of 6 decodes at 1/4 and
        // a be of 2 at 1/2 of each side.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return compressImage(bitmap);//再进行质量压缩
    }


    /**
     * 质量压缩方法
     *
     * @param image
     * @return
     */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;

        // The first pass re-encodes at 100, then at 90, 80 and so on, stopping once the JPEG is
        // 100 KB or less or after the pass at quality 10. Integer division means 103423 bytes
        // counts as 100 KB and stops, while 103424 bytes goes on.
        while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            if (options <= 0) //如果图片的质量已降到最低则，不再进行压缩
                break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        // The result keeps the pixel size of the input but carries the artefacts of the chosen
        // quality.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     * 上传用户的图片
     *
     * @param file
     */

    public void startUpImgIcon(final File file) {

        // On success the response data is parsed as BeanFileUpload. Its url becomes the avatar of
        // a freshly read user record, which upUserInfo then sends.
        HttpFileUp.upFile(file, new HttpFileCallBack() {
            @Override
            public void respSuccess(BeanHttpObject httpObject) {

                try {
                    BeanFileUpload beanFileUpload = JSON.parseObject(httpObject.getData().toString(), BeanFileUpload.class);

                    if (beanFileUpload != null) {
                        USer uSer = USer.getUSer("" + MeUtils.getId());
                        if (uSer != null) {
                            uSer.setAvatar(beanFileUpload.getUrl());
                            upUserInfo(uSer);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void respFail(String error_msg) {
                Nlog.showHttp(error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                // After a token refresh the same file is uploaded again from the start.
                startUpImgIcon(file);
            }
        });
    }

    /**
     * 上传用户信息
     *
     * @param uSer
     */
    public static void upUserInfo(USer uSer) {

        // Sends the whole user record as JSON in a PUT to the userinfo endpoint for the current
        // id, with the stored token as Authorization.
        PutBuilder postBuilder = MyOkHttp.getInstance().put();
        String url = "https://203.0.113.10:22002/api/user-center/v1/users/userinfo/" + MeUtils.getId();
        postBuilder.url(url);
        postBuilder.jsonParams(JSON.toJSON(uSer).toString());
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("upUserInfo:" + JSON.toJSON(uSer).toString());

        // The local database is updated only after the server accepts the change, and then
        // BaseStack is asked to refresh the avatar. After a token refresh the same record is sent
        // again.
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    USer.upDataUser(uSer);
                    T.show("上传成功");
                    BaseStack.newIntance().upIcon();
                    Nlog.show("upUserInfoupUserInfo:" + http.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                upUserInfo(uSer);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }


}
