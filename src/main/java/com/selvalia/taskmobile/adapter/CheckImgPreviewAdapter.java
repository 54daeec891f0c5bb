/*
 * Adapts a list of image paths for a preview that shows only the image at the externally set
 * position field, whatever row position getView receives. The check box reads and edits the shared
 * removal list in CheckImgBean: checked means the position is kept, and unchecked means it is in
 * the removal list. After setPosition changes the field, the view needs notifyDataSetChanged
 * before the count and image are read again.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class CheckImgPreviewAdapter extends BaseAdapter{

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Index into items of the image to display; starts at 0.
     */
    private int position=0;

    public CheckImgPreviewAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    public int getCount() {
        // The count is 1 when the position is 0 or the last index of CheckImgBean's image list,
        // and otherwise the position value itself. With five images, position 0 or 4 gives 1, and
        // position 2 gives 2.
        return getPosition()==0|| getPosition()== CheckImgBean.getImgBean().getListImg().size()-1?1:getPosition();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final PreviewViewHolder holder;
        if(convertView==null){
            holder=new PreviewViewHolder();
            convertView=inflater.inflate(R.layout.check_img_gallery_item,null);
            holder.image= (ImageView) convertView.findViewById(R.id.check_img_gallery_img);
            holder.checkBox= (CheckBox) convertView.findViewById(R.id.check_img_gallery_check);
            holder.bottomLayout= (LinearLayout) convertView.findViewById(R.id.img_preview_bottom_layout);

            convertView.setTag(holder);
        }else {
            holder= (PreviewViewHolder) convertView.getTag();
        }
        holder.bottomLayout.getBackground().setAlpha(100);

        // Every row loads items.get(getPosition()), so all rows of this adapter show the same
        // picture.
        Bitmap bm = loadBitmap(items.get(getPosition()));

        holder.image.setImageBitmap(bm);



        // The old listener is detached before setChecked, so restoring state on a recycled view
        // cannot fire a stale listener and alter the removal list.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Scans the whole removal list; a position listed once or several times gives the same
        // result.
        boolean removed=false;
        if(CheckImgBean.getImgBean().getReMoveList().size()>0){
            for (Integer remove:CheckImgBean.getImgBean().getReMoveList()){
                if(remove.intValue()==getPosition()) {
                    removed=true;
                }
            }

        }



        // Positions not in the list are checked explicitly, so a recycled view never keeps the
        // previous cell's state.
        holder.checkBox.setChecked(!removed);

        // The new listener captures the current position field, not the row position.
        holder.checkBox.setOnCheckedChangeListener(new PreviewCheckChangeListener(getPosition()));

        return convertView;

    }

    /**
     * Decodes the file at full size. Only FileNotFoundException is caught, logged and turned into
     * null. In finally, the stream, which is null if opening failed, always goes to
     * CommonUtils.closeQuietly.
     */
    public static Bitmap loadBitmap(String imgpath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(imgpath);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final class PreviewViewHolder{
        ImageView image;
        CheckBox checkBox;
        LinearLayout bottomLayout;

    }
    class PreviewCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        int position;
        public PreviewCheckChangeListener(int pos){
            this.position=pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Removes by Integer value through List.remove(Object), not by index.
                    CheckImgBean.getImgBean().getReMoveList().remove(new Integer(position));
                }else{
                    CheckImgBean.getImgBean().getReMoveList().add(Integer.valueOf(position));
                }

        }
    }
}
