/*
 * Shows up to maxCount pictures in a RecyclerView, followed by an add tile while room remains.
 * Pictures arrive through addPicture and addPictures and leave through removePicture, each
 * refreshing the whole view. getItemCount decides whether the add tile exists, and
 * onBindViewHolder treats the position equal to the picture count as that tile. The add tile and
 * each remove button only notify the PictureActionListener, and the list changes only through this
 * adapter's add and remove methods.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.DelegatedPicture;

import java.util.ArrayList;
import java.util.List;

public class PublishPictureAdapter extends RecyclerView.Adapter {
    /**
     * 可添加图片的最大数量
     */
    private int maxCount = 4;
    private Context context;
    private List<DelegatedPicture> pictures;
    private PictureActionListener listener;

    /**
     * maxCount is not checked; with 0 or less, getItemCount never adds the add tile.
     */
    public PublishPictureAdapter(Context context,int maxCount){
        this.context = context;
        this.maxCount = maxCount;
        pictures = new ArrayList<>();
    }

    /**
     * Defaults to a limit of four pictures.
     */
    public PublishPictureAdapter(Context context){
        this(context,4);
    }

    /**
     * Appends without checking maxCount. Once the list reaches or passes it, getItemCount reports
     * only the pictures and no add tile.
     */
    public void addPictures(List<DelegatedPicture> pictures){
        if(pictures!=null){
            this.pictures.addAll(pictures);
            notifyDataSetChanged();
        }
    }

    public void addPicture(DelegatedPicture picture){
        if(picture!=null){
            pictures.add(picture);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, and changes made through it show only after the adapter
     * is notified.
     */
    public List<DelegatedPicture> getPictures(){
        return pictures;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.item_publish_picture,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder viewHolder = (PictureViewHolder) holder;
        // The position equal to the picture count is the add tile, which exists only below
        // maxCount. For example, 2 pictures with a limit of 4 give 3 items, and position 2 is the
        // tile.
        if(position==pictures.size()){
            Glide.with(context)
                    .load(R.drawable.ic_add_picture)
                    .into(viewHolder.image);
            viewHolder.image.setBackgroundColor(Color.parseColor("#FFFFFF"));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAddClick();
                    }
                }
            });
            // Hidden here because a recycled holder may have shown it for a picture.
            viewHolder.removeButton.setVisibility(View.GONE);
        }else{
            final DelegatedPicture picture = pictures.get(position);
            // A local image path wins over the remote url; with neither, the image view keeps
            // whatever it showed before.
            if(!TextUtils.isEmpty(picture.getImagePath())){
                Glide.with(context)
                        .load(picture.getImagePath())
                        .into(viewHolder.image);
            }else if(!TextUtils.isEmpty(picture.getImageUrl())){
                Glide.with(context)
                        .load(picture.getImageUrl())
                        .into(viewHolder.image);
            }
            
            DelegatedPicture p = pictures.get(position);
            // Status "1" gets a #FF6C6C background with the remove button, and "0" gets white
            // without it. Any other status shows the button and leaves the background as last set.
            if(TextUtils.equals(p.getStatus(),"1")){
                viewHolder.image.setBackgroundColor(Color.parseColor("#FF6C6C"));
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals(p.getStatus(),"0")){
                viewHolder.image.setBackgroundColor(Color.parseColor("#FFFFFF"));
                viewHolder.removeButton.setVisibility(View.GONE);
            }else{
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }
            
            // Replaces the add-tile listener that a recycled holder may carry with one that does
            // nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Passes the picture and the position captured at bind time.
                        listener.onRemoveClick(picture,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while below maxCount. With a limit of 4, 3 pictures give
        // 4 items, and 4 pictures also give 4 items with no tile.
        int count = pictures.size();

        if(count<maxCount){
            count += 1;
        }

        return count;
    }

    public DelegatedPicture getPicture(int index){
        return pictures.get(index);
    }

    public void removePicture(int index){
        // An index at or past the end of the list is ignored.
        if(index<pictures.size()){
            pictures.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setOnActionPictureListener(PictureActionListener listener){
        this.listener = listener;
    }

    public interface PictureActionListener{
        void onAddClick();
        void onRemoveClick(DelegatedPicture picture,int index);
    }
    
    class PictureViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        ImageView removeButton;
        
        public PictureViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_publish_image);
            removeButton = (ImageView) itemView.findViewById(R.id.item_publish_remove);
        }
    }
}
