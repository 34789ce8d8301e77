/*
 * Lets a signed-in shopper add a follow-up review to each item of an order, with up to five photos
 * per item. The order's earlier reviews are fetched first; on success, refaseData parses them and
 * initGoodsEvaluation builds one row per item. A photo slot click records the item and slot in
 * currentGoodsId/currentIndex, opens a gallery/camera chooser, and onActivityResult shrinks the
 * picture, saves it as a cache JPEG and uploads it. The server's file name is stored as the slot
 * ImageView's tag, and submitEvaluation later gathers comments and tags into one post. The two
 * static maps are shared between instances and cleared when data reloads, on exit and on destroy.
 */
package com.prisara.app.ui.mystore;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.Constants;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.EvaluateList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.widget.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluationCommitAgainActivity extends BaseActivity {
    /**
     * Keyed by goods id: local cache paths of pictures picked for that item. The five-photo limit
     * counts these entries, and finishActive deletes these files.
     */
    public static Map<String, List<String>> goodsPicDataMap = new HashMap<String, List<String>>();
    /**
     * Keyed by goods id: the five slot views of that item in order. After an upload, a slot's tag
     * holds the server file name that submitEvaluation sends.
     */
    public static Map<String, List<ImageView>> goodsUpdataPicDataMap = new HashMap<String, List<ImageView>>();

    @ViewInject(id = R.id.image_Back)
    private ImageView imageBack;

    @ViewInject(id = R.id.goods_Evaluation)
    private LinearLayout goods_Evaluation;

    @ViewInject(id = R.id.buttonSubmit)
    private Button buttonSubmit;

    /**
     * Keyed by goods id: the comment box of each item row, read at submit time.
     */
    private Map<String, EditText> goodsEvaluationMap = new HashMap<String, EditText>();
    private Map<String, LinearLayout> goodsPicViewMap = new HashMap<String, LinearLayout>();

    private MyApp myApp;
    private String order_id;
    private String extend_order_evaluate;

    /**
     * Parsed from extend_order_evaluate; it holds one entry per reviewed item and drives both the
     * row building and the submit loop.
     */
    ArrayList<EvaluateList> evaluateDatas;


    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private final int PHOTOIMAGE = 1;
    private final int CAMERAIMAGE = 2;

    private CustomDialog.Builder builder;
    /**
     * Used three ways: as the longest allowed edge in pixels in revitionImageSize, as a size in KB
     * in compressImage, and as the threshold on pixel count divided by 4096 for gallery picks.
     */
    private int maxSize = 1024;

    /**
     * Set as a side effect of createNewImageFile; the camera writes its shot here, and
     * onActivityResult reads it back.
     */
    private String currentFileName;
    /**
     * Item and slot (1 to 5) of the last clicked thumbnail, kept across the chooser and the picker
     * activity so the result lands in the right row and slot.
     */
    private String currentGoodsId;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_listview_evaluation_again);

        imageBack.setVisibility(View.VISIBLE);
        setViewtitle("追加评价");
        myApp = (MyApp) getApplicationContext();
        order_id = getIntent().getStringExtra("order_id");

        builder = new CustomDialog.Builder(this).setMessage("上传图片...");


        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishActive();
            }
        });


        // The page stays empty until this request returns; rows and the submit listener are only
        // set up on success.
        loadOrderInfoData(order_id);
    }


    /**
     * Runs only after loadOrderInfoData has stored extend_order_evaluate; parses it, wipes any
     * shared picture state left from an earlier instance, then rebuilds the rows.
     */
    private void refaseData()
    {
        addListeners();

        evaluateDatas = EvaluateList.newInstanceList(extend_order_evaluate);

        goodsPicDataMap.clear();
        goodsUpdataPicDataMap.clear();

        initGoodsEvaluation();
    }


    public void loadOrderInfoData(String order_id) {
        // The login key and order id go both in the query string and in the post body.
        String url = "http://www.shop.example:80/mobile/index.php?act=member_evaluate" + "&op=again"+"&key="+myApp.getLoginKey() +"&order_id=" + order_id;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key",myApp.getLoginKey());
        params.put("order_id",order_id);

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    // If the body carries an error that displayErrorInfo reports, the screen
                    // closes; otherwise the "evaluate_goods" value is kept as a raw string and
                    // parsed later by refaseData.
                    if (displayErrorInfo(json)) {
                        finish();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            extend_order_evaluate= jsonObject.getString("evaluate_goods");
                            refaseData();
                        } catch (JSONException e) {
                            showMsg("数据加载失败，请稍后重试");
                            finish();
                        }
                    }
                } else {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                    finish();
                }
            }
        });
    }



//初始化评价信息
    private void initGoodsEvaluation()
    {
        // Cleared first so that a second load replaces the rows instead of adding a second set.
        goods_Evaluation.removeAllViews();
        if(evaluateDatas == null || evaluateDatas.size() <1)
        {
           return;
        }

        for(final EvaluateList bean : evaluateDatas)
        {

            View orderGoodsListView =   getLayoutInflater().inflate(R.layout.order_goods_evaluation_again, null);
            goods_Evaluation.addView(orderGoodsListView);

            ImageView imageGoodsPic = (ImageView)orderGoodsListView.findViewById(R.id.imageGoodsPic);
            TextView textGoodsName = (TextView) orderGoodsListView.findViewById(R.id.textGoodsName);

            TextView evaluation = (TextView) orderGoodsListView.findViewById(R.id.evaluation);


            final EditText editEvaluation = (EditText)orderGoodsListView.findViewById(R.id.editEvaluation);

            ImageButton imageUploadBtn = (ImageButton) orderGoodsListView.findViewById(R.id.imageUploadBtn);
            LinearLayout picLineatLayout = (LinearLayout) orderGoodsListView.findViewById(R.id.picLineatLayout);
            ImageView imageShow1 = (ImageView)orderGoodsListView.findViewById(R.id.imageShow1);
            ImageView imageShow2 = (ImageView)orderGoodsListView.findViewById(R.id.imageShow2);
            ImageView imageShow3 = (ImageView)orderGoodsListView.findViewById(R.id.imageShow3);
            ImageView imageShow4 = (ImageView)orderGoodsListView.findViewById(R.id.imageShow4);
            ImageView imageShow5 = (ImageView)orderGoodsListView.findViewById(R.id.imageShow5);


            // Rows and both maps are keyed by goods id, while the submitted params use geval_id.
            final String goodsId=bean.getGeval_goodsid();
            textGoodsName.setText(Html.fromHtml(bean.getGeval_goodsname()));
            evaluation.setText(Html.fromHtml(bean.getGeval_content()));

            // Loads the product picture into the row in the background.
            MyBackAsynaTask asynaTask = new MyBackAsynaTask(bean.getGeval_goodsimage(), imageGoodsPic, this);
            asynaTask.execute();

            goodsEvaluationMap.put(goodsId, editEvaluation);
            // An empty list is put for each item so that the slot handlers and addPicView can
            // always fetch it without a null check.
            goodsPicDataMap.put(goodsId, new ArrayList<String>());


            List<ImageView> listImage = new ArrayList<ImageView>();
            listImage.add(imageShow1);
            listImage.add(imageShow2);
            listImage.add(imageShow3);
            listImage.add(imageShow4);
            listImage.add(imageShow5);
            goodsUpdataPicDataMap.put(goodsId, listImage);
            goodsPicViewMap.put(goodsId, picLineatLayout);

            imageUploadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The five slot handlers differ only in the index they record. For example, tapping
            // the third slot of an item with two saved pictures sets currentIndex to 3 and opens
            // the chooser; with five saved pictures it only shows the limit message.
            imageShow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGoodsId = goodsId;
                    currentIndex = 1;
                    List<String> listData = goodsPicDataMap.get(currentGoodsId);
                    if(listData.size()>=5)
                    {
                        showMsg("最多上传5张照片！");
                    }
                    else
                    {
                        imageOnClick();
                    }
                }
            });

            imageShow2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGoodsId = goodsId;
                    currentIndex = 2;
                    List<String> listData = goodsPicDataMap.get(currentGoodsId);
                    if(listData.size()>=5)
                    {
                        showMsg("最多上传5张照片！");
                    }
                    else
                    {
                        imageOnClick();
                    }
                }
            });

            imageShow3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGoodsId = goodsId;
                    currentIndex = 3;
                    List<String> listData = goodsPicDataMap.get(currentGoodsId);
                    if(listData.size()>=5)
                    {
                        showMsg("最多上传5张照片！");
                    }
                    else
                    {
                        imageOnClick();
                    }
                }
            });

            imageShow4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGoodsId = goodsId;
                    currentIndex = 4;
                    List<String> listData = goodsPicDataMap.get(currentGoodsId);
                    if(listData.size()>=5)
                    {
                        showMsg("最多上传5张照片！");
                    }
                    else
                    {
                        imageOnClick();
                    }
                }
            });

            imageShow5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGoodsId = goodsId;
                    currentIndex = 5;
                    List<String> listData = goodsPicDataMap.get(currentGoodsId);
                    if(listData.size()>=5)
                    {
                        showMsg("最多上传5张照片！");
                    }
                    else
                    {
                        imageOnClick();
                    }
                }
            });
        }



    }


    /**
     * Sets both chooser buttons again each time on the shared builder, then shows a new dialog.
     * The gallery choice asks for any image type. The camera choice first creates an empty cache
     * file, which also sets currentFileName, and passes its Uri as the output target.
     */
    private void imageOnClick()
    {
        builder.setNegativeButton("图库",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        /* Type is Image */
                        intent.setType("image/*");
                        /* Use the ACTION_GET_CONTENT which is a Intent Object */
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, PHOTOIMAGE);

                        dialog.dismiss();

                    }
                });

        builder.setPositiveButton("相机",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(createNewImageFile()));
                        startActivityForResult(intent, CAMERAIMAGE);
                        dialog.dismiss();

                    }
                });


        builder.create().show();

    }



    /**
     * Back is routed to finishActive so that cached picture files are deleted before the screen
     * closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出事件
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActive();
            flag = true;
        } else {
             flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Deletes every cached local file listed for any item, clears that map and closes the screen.
     * It runs on the back button, the back key and after a successful submit.
     */
    protected void finishActive() {
        Log.i("OrderEvaluation", "finishActive");
        Set<String> key = goodsPicDataMap.keySet();
        for(String s : key)
        {
            List<String> listData = goodsPicDataMap.get(s);
            for(String filePath : listData)
            {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        goodsPicDataMap.clear();
        finish();
    }


    /**
     * Only the slot-view map is cleared here; the file-path map is cleared by finishActive.
     */
    @Override
    protected void onDestroy() {
        goodsUpdataPicDataMap.clear();
        System.gc();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks do nothing except reach the super call.
        if (resultCode == RESULT_OK) {

            Bitmap bitmap = null;
            // Camera: decodes the shot at a reduced size, then deletes the camera file, since
            // saveImage writes a new copy.
            if (requestCode == CAMERAIMAGE) {
                try {
                    bitmap = revitionImageSize(currentFileName, maxSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File f = new File(currentFileName);
                if (f.exists()) {
                    f.delete();
                    currentFileName = null;
                }

            } else if (requestCode == PHOTOIMAGE) {
                Uri uri = data.getData();
                ContentResolver cr = OrderEvaluationCommitAgainActivity.this.getContentResolver();
                try {


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Gallery: the first decode reads only the bounds. Example: 4000×3000 gives
                    // 12,000,000/4096 = 2929, which is above 1024, so inSampleSize = 2929/1024 + 1
                    // = 3; small pictures stay at 1.
                    decodeUri(cr, uri, options);

                    int tmpSc = (options.outWidth * options.outHeight) / (64 * 64);
                    if (tmpSc > maxSize) {
                        options.inSampleSize = (tmpSc / maxSize) + 1;
                    } else {
                        options.inSampleSize = 1;
                    }
                    options.inJustDecodeBounds = false;


                    // The second decode loads the pixels. compressImage returns a new bitmap, so
                    // the decoded one is recycled right away.
                    Bitmap map = decodeUri(cr, uri, options);
                    bitmap = compressImage(map, maxSize);
                    destoryBimap(map);

                } catch (FileNotFoundException e) {
                    Log.e("Exception", e.getMessage(), e);
                } catch (IOException e) {
                    Log.e("Exception", e.getMessage(), e);
                }


            }

            if (bitmap != null) {
                try {
                    // Either path ends here: the bitmap is saved as a new cache JPEG and the path
                    // is handed to addPicView, which starts the upload. If saving fails, a toast
                    // is shown and the method returns before the super call; the finally block
                    // still recycles the bitmap.
                    String filePath = saveImage(bitmap);
                    addPicView(filePath, currentGoodsId);
                } catch (Exception e) {
                    Toast.makeText(this, "保存照片失败," + e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                finally {
                    destoryBimap(bitmap);
                }
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Recycles only a bitmap that is not null and not already recycled, swallowing any error, and
     * then asks for garbage collection.
     */
    private void destoryBimap(Bitmap photo) {
        try {
            if (photo != null && !photo.isRecycled()) {
                photo.recycle();
            }
        }
        catch (Exception e)
        {
            Log.i("OrderEvaluation", "销毁图片文件错误");
        }
        System.gc();
    }



    /**
     * Returns null when the file is missing. Otherwise it finds the smallest power-of-two sample
     * whose halved edges both fit size. Example: 4000×3000 with size 1024 fails at i=0 (4000) and
     * at i=1 (2000), passes at i=2 (1000 and 750), so inSampleSize is 4. The stream is opened
     * twice because the bounds pass reads it through.
     */
    public Bitmap revitionImageSize(String path, int size) throws IOException {
        InputStream in = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        in = new FileInputStream(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int i = 0;
        while (true) {
            if ((options.outWidth >> i <= size)
                    && (options.outHeight >> i <= size)) {
                in = new FileInputStream(new File(path));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                return bitmap;
            }
            i += 1;
        }
    }




    /**
     * Encodes the bitmap as JPEG at quality 100 to measure it in whole KB (integer division, so
     * 1500 bytes counts as 1). Above maxSize, it scales both edges by maxSize/KB; for example,
     * 3072 KB gives 1024/3072 ≈ 0.33. Otherwise it returns a fresh decode of those JPEG bytes.
     * Either way the caller gets a new bitmap and still owns the input.
     */
    private Bitmap compressImage(Bitmap image, int maxSize) {


        if (image == null ) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        double mid = b.length / 1024;


        if (mid > maxSize) {
            float width = image.getWidth();
            float height = image.getHeight();

            Matrix matrix = new Matrix();
            float scale = (float) (maxSize / mid);

            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(image, 0, 0, (int) width, (int) height,
                    matrix, true);
        }


        return  BitmapFactory.decodeStream(
                new ByteArrayInputStream(baos.toByteArray()), null, null);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new cache file from createNewImageFile and
     * returns its path. Failures are thrown on to the caller. The buffered stream is closed before
     * the file stream so its buffered bytes are flushed first.
     */
    public String saveImage(Bitmap photo) throws Exception {
        String result = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = null;

        File file = createNewImageFile();

        try {
            baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] photoBytes = baos.toByteArray();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(photoBytes);

            result = file.getPath();
        } catch (Exception e) {
            throw e;
        } finally {
            if(baos != null) {
                try{
                    baos.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(bos != null) {
                try{
                    bos.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(fos != null) {
                try{
                    fos.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }





    /**
     * Creates the cache directory if needed (one level only), then makes an empty file named with
     * the current milliseconds plus ".jpg". A createNewFile failure is only printed and the File
     * is still returned. Every call overwrites currentFileName.
     */
    public File createNewImageFile() {

        File file_dir = new File(Constants.CACHE_DIR_UPLOADING_IMG);
        if (!file_dir.exists()) {
            file_dir.mkdir();
        }

        File file = new File(Constants.CACHE_DIR_UPLOADING_IMG, System.currentTimeMillis() + ".jpg");
        file.delete();

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        currentFileName = file.getPath();

        return file;
    }

    /**
     * Ignores a null or empty path and a null goods id; otherwise it records the path for the
     * five-photo count and uploads it into the slot chosen earlier.
     */
    private void addPicView(String filePath, String currentGoodsId) {
        if (filePath != null && !filePath.equals("") && currentGoodsId != null) {

            List<String> listData = goodsPicDataMap.get(currentGoodsId);
            listData.add(filePath);


            uploadImage(filePath,currentGoodsId,currentIndex);

        }
    }


    /**
     * Multipart upload of the saved file under the form field "file". The slot index is captured
     * as a parameter, so a later click cannot redirect the result. On success, the slot (index 1
     * maps to list position 0) gets the returned file name as its tag and shows the returned URL.
     */
    private void uploadImage(final String filePath,final String currentGoodsId,final int index)
    {
        String url = "http://www.shop.example:80/mobile/index.php?act=sns_album" +"&op=file_upload";

        HashMap<String, File> fileMap = new HashMap<String, File>();
        File file = new File(filePath);
        fileMap.put("file", file);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("name", "file");
        params.put("filename", file.getName());

        showProgressDialog("上传图片...");

        RemoteDataHandler.asyncMultipartPost(url, params, fileMap, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject obj = new JSONObject(json);
                        String file_name = obj.optString("file_name");
                        String file_url = obj.optString("file_url");

                        List<ImageView> list = goodsUpdataPicDataMap.get(currentGoodsId);
                        // The size check skips the slot update when the views were already
                        // cleared, for example after onDestroy.
                        if(list != null && list.size()>=index)
                        {
                            ImageView imageView = list.get(index-1);
                            imageView.setTag(file_name);

                            MyBackAsynaTask asynaTask = new MyBackAsynaTask(file_url, imageView, OrderEvaluationCommitAgainActivity.this);
                            asynaTask.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        List<String> listData = goodsPicDataMap.get(currentGoodsId);
                        if (listData != null) {
                            listData.remove(filePath);
                        }
                        new File(filePath).delete();
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });


    }



    /**
     * Attached only after the order data has loaded, so submitEvaluation always has parsed items
     * to walk.
     */
    private void addListeners() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvaluation();
            }
        });

    }



    /**
     * Builds one post for all items. The first item whose comment isEmpty rejects shows a message
     * and stops the loop, and nothing is sent.
     */
    private void submitEvaluation()
    {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_evaluate" +"&op=save_again" ;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("order_id", order_id);

        for (final EvaluateList bean : evaluateDatas)
        {
            String goods_comment =   goodsEvaluationMap.get(bean.getGeval_goodsid()).getText().toString();
            List<ImageView> list = goodsUpdataPicDataMap.get(bean.getGeval_goodsid());

            if(isEmpty(goods_comment))
            {
                showMsg("请输入评价内容！");
                return;
            }
            params.put("goods[" + bean.getGeval_id() + "][comment]", goods_comment);


           // i counts slot positions 0 to 4, including empty ones, so the keys can have gaps.
           // Example: only the third slot uploaded gives just
           // goods[<geval_id>][evaluate_image][2].
           int i  = 0;
           for(ImageView image : list)
           {
               String fileName = (String)image.getTag();
               if(fileName!= null && !fileName.equals(""))
               {
                   params.put("goods[" +bean.getGeval_id() + "][evaluate_image]["+i+"]", fileName);
               }
               i++;
           }
        }


        loadingSaveEvaluationData(url,params);

    }



    /**
     * Only a body of exactly "1" counts as saved. In that case it toasts, broadcasts so other
     * screens can react, and finishActive deletes the local copies of the already uploaded
     * pictures. Any other body is passed to displayErrorInfo, and the screen stays open.
     */
    public void loadingSaveEvaluationData(String url,HashMap<String ,String> params) {

        showProgressDialog("提交评论...");

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if(json.equals("1")) {
                        Toast.makeText(OrderEvaluationCommitAgainActivity.this,
                                getString(R.string.make_success_prompt),
                                Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent("www.prisara.comorderlist");
                        sendBroadcast(mIntent);
                        finishActive();
                    }
                    else {
                        displayErrorInfo(json);
                    }
                } else {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }





}
