/*
 * Shows the pictures of one folder as selectable cells and keeps the selection in two shared
 * singletons, CheckImgBean (the current selection list plus its count mCount) and
 * CheckImgForSelectedBean (a second list of paths). Each cell is keyed by the full path folderPath
 * + "/" + name. Tapping the corner marker adds or removes that key and updates the finish and
 * preview labels. Adding is capped at 9 when nineLimit is set and at maxCount otherwise. Tapping
 * the picture opens ImagesShow with every name in the folder and waits for a result. Names passed
 * in selectedPaths are added to the selection when their cell is bound, subject to the same cap.
 */
package com.selvalia.taskmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.ViewHolder;
import com.selvalia.taskmobile.common.view.MessageHelper;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.selvalia.taskmobile.entity.CheckImgForSelectedBean;
import com.selvalia.taskmobile.module.task.ImagesShow;

import java.util.List;

public class ImageSelectAdapter extends CommonListAdapter<String> {

    /**
     * Bare file names without the folder prefix; each one is compared with the item name, not with
     * the full path key.
     */
    private List<String> selectedPaths;
    /**
     * Prefix joined with "/" to each item name to build the key stored in both shared lists.
     */
    private String folderPath;
    private Context context2;
    private TextView finishText;
    private TextView previewText;
    private Activity activity;
    /**
     * Selection cap used only when nineLimit is false; when nineLimit is true the cap is fixed at
     * 9.
     */
    int maxCount;
    boolean nineLimit;


    /**
     * This constructor leaves activity null, and activity is what the picture tap uses to start
     * ImagesShow.
     */
    public ImageSelectAdapter(Context context, List<String> items, List<String> selectedPaths, int itemLayoutId,
                              String path, TextView finishText, TextView previewText,boolean limit,int newcount) {

        super(context, items, itemLayoutId);
        this.folderPath = path;
        this.context2 = context;
        this.finishText = finishText;
        this.previewText = previewText;
        this.maxCount=newcount;
        this.nineLimit=limit;
        this.selectedPaths = selectedPaths;
    }

    /**
     * Same as the other constructor, but it also keeps the Activity that starts ImagesShow for a
     * result.
     */
    public ImageSelectAdapter(Activity activity, Context context, List<String> items, List<String> selectedPaths, int itemLayoutId,
                              String path, TextView finishText, TextView previewText, boolean limit, int newcount) {
        super(context, items, itemLayoutId);
        this.folderPath = path;
        this.context2 = context;
        this.finishText = finishText;
        this.previewText = previewText;
        this.activity = activity;
        this.maxCount=newcount;
        this.nineLimit=limit;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void convert(final ViewHolder holder, final String path) {
        // The preview label is hidden on every bind, including after the selection changes it.
        previewText.setVisibility(View.GONE);

        // The placeholder and unselected marker are set first, and the dim filter is cleared
        // below; the membership checks near the end of this method then restore the selected look
        // if needed.
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        holder.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
        String url=folderPath + "/" + path;
        holder.loadImage(R.id.id_item_image,url);

        final ImageView imageView = (ImageView) holder.findView(R.id.id_item_image);
        final ImageView selectView = (ImageView) holder.findView(R.id.id_item_select);

        imageView.setColorFilter(null);

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  // If the key is already in the current selection, the tap deselects. The key
                  // comes out of both lists and the count drops. For example, with nineLimit and
                  // mCount 3, the labels become "完成(2/9)" and "预览(2)". At a count of 0, both
                  // labels turn grey and are disabled.
                  if(CheckImgBean.getImgBean().getListImg().contains(folderPath+"/"+path))
                {
                    // 已经选择过该图片
                    CheckImgBean.getImgBean().getListImg().remove(folderPath+"/"+path);
                    CheckImgForSelectedBean.getImgBean().getListImg().remove(folderPath+"/"+path);
                    selectView.setImageResource(R.drawable.picture_unselected);
                    imageView.setColorFilter(null);
                    CheckImgBean.getImgBean().mCount--;

                    if (nineLimit) {
                        finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/9)");
                    }else {
                        finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/" + maxCount + ")");
                    }
                    previewText.setText("预览"+"("+CheckImgBean.getImgBean().mCount+")");

                    if(CheckImgBean.getImgBean().mCount<=0)
                    {
                        finishText.setTextColor(context2.getResources().getColor(R.color.text_color_black_middle));
                        previewText.setTextColor(context2.getResources().getColor(R.color.text_color_black_middle));
                        finishText.setEnabled(false);
                        previewText.setEnabled(false);
                    }
                }else{
                    // 未选择该图片
                    int count = 0;
                    if (nineLimit) {
                        count = 9;
                    }else {
                        count = maxCount;
                    }
                    if(CheckImgBean.getImgBean().mCount < count)
                    {
                    CheckImgBean.getImgBean().getListImg().add(folderPath+"/"+path);
                    CheckImgForSelectedBean.getImgBean().getListImg().add(folderPath+"/"+path);
                    selectView.setImageResource(R.drawable.pictures_selected);
                    // Dims the thumbnail with a translucent dark filter to mark it as selected.
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    CheckImgBean.getImgBean().mCount++;

                        if (nineLimit) {
                            finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/9)");
                        }else {
                            finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/" + maxCount + ")");
                        }
                    previewText.setText("预览"+"("+CheckImgBean.getImgBean().mCount+")");
                    // This branch follows an increment, so the count is at least 1 and the labels
                    // are always enabled here.
                    if(CheckImgBean.getImgBean().mCount>0)
                    {
                        finishText.setTextColor(context2.getResources().getColor(R.color.text_color_white));
                        previewText.setTextColor(context2.getResources().getColor(R.color.text_color_white));
                        finishText.setEnabled(true);
                        previewText.setEnabled(true);
                    }
                    }else{
                        int limit = 0;
                        if (nineLimit) {
                            limit = 9;
                        }else {
                            limit = maxCount;
                        }
                        MessageHelper.getInstance().showMessage(context2, "最多选取"+limit+"张图片");
                    }
                }

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins every item name with ";". For items a.jpg and b.jpg this gives
                // "a.jpg;b.jpg". Tapping b.jpg sends startPosition "2", because the position is
                // 1-based. indexOf finds the first match, so a repeated name starts at its first
                // occurrence.
                String imagesPath = null;
                if (items!=null&&items.size()>0){
                    Intent i = new Intent(context, ImagesShow.class);
					for(int j=0;j<items.size();j++){
						AppLog.debug(items.get(j));
						if (j==0){
							imagesPath = items.get(j);
						}else {
							imagesPath += ";"+items.get(j);
						}
					}
                    i.putExtra("path", folderPath);
                    i.putExtra("image", imagesPath);
                    i.putExtra("startPosition", (items.indexOf(path)+1)+"");
					AppLog.debug("path="+folderPath);
					AppLog.debug("image="+imagesPath);
					AppLog.debug("item="+(items.indexOf(path)+1));
                    // Request code 10 identifies this launch when the hosting activity receives
                    // the result.
                    activity.startActivityForResult(i,10);
                }
            }
        });

          // The two membership checks run in order. A key found only in CheckImgForSelectedBean
          // gets the hasselected marker. A key found in CheckImgBean gets the selected marker and
          // the dim filter, which overrides the first check.
          if(CheckImgForSelectedBean.getImgBean().getListImg().contains(folderPath+"/"+path))
        {
            selectView.setImageResource(R.drawable.picture_hasselected);
        }
        if(CheckImgBean.getImgBean().getListImg().contains(folderPath+"/"+path))
        {
            selectView.setImageResource(R.drawable.pictures_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }


        // Applies preselection on every bind. Each entry equal to this name adds the key only if
        // the count is under the cap and the key is not yet selected, so rebinding the same cell
        // never counts it twice. At the cap, an unselected key shows the limit message once per
        // matching entry on each bind.
        if (selectedPaths!=null && selectedPaths.size()>0){
			AppLog.debug(selectedPaths.size()+"======123");
            int newCount=0;
            if (nineLimit) {
                newCount = 9;
            }else {
                newCount = maxCount;
            }
            for (int i=0;i<selectedPaths.size();i++){
                if (selectedPaths.get(i).equals(path)){
                    if(CheckImgBean.getImgBean().mCount < newCount){
                        if (!CheckImgBean.getImgBean().getListImg().contains(folderPath+"/"+path)){
                            CheckImgBean.getImgBean().getListImg().add(folderPath+"/"+path);
                            CheckImgForSelectedBean.getImgBean().getListImg().add(folderPath+"/"+path);
                            selectView.setImageResource(R.drawable.pictures_selected);
                            imageView.setColorFilter(Color.parseColor("#77000000"));
                            CheckImgBean.getImgBean().mCount++;
                            if (nineLimit) {
                                finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/9)");
                            }else {
                                finishText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/" + maxCount + ")");
                            }
                            previewText.setText("预览"+"("+CheckImgBean.getImgBean().mCount+")");
                            if(CheckImgBean.getImgBean().mCount>0)
                            {
                                finishText.setTextColor(context2.getResources().getColor(R.color.text_color_white));
                                previewText.setTextColor(context2.getResources().getColor(R.color.text_color_white));
                                finishText.setEnabled(true);
                                previewText.setEnabled(true);
                            }
                        }
                    }else if (!CheckImgBean.getImgBean().getListImg().contains(folderPath+"/"+path)){
                        int limit = 0;
                        if (nineLimit) {
                            limit = 9;
                        }else {
                            limit = maxCount;
                        }
                        MessageHelper.getInstance().showMessage(context2, "最多选取"+limit+"张图片");
                    }
                }
            }
        }
    }
}
