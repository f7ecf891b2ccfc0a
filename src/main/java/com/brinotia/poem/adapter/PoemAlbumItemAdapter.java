/*
 * Binds a list of PoemAlbum records to views, showing each album's name and an image loaded
 * through GlideWare in crop mode. The adapter keeps the caller's list by reference, so the owner
 * can change that list and call notifyDataSetChanged to redraw. Views are reused by storing a
 * ViewHolder as each view's tag.
 */
package com.brinotia.poem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aiword.component.GlideWare;
import cn.aiword.model.data.PoemAlbum;

import com.brinotia.poem.R;

import java.util.List;

/**
 * 诗词专辑适配器
 */
public class PoemAlbumItemAdapter extends BaseAdapter {

    private Context context;
    private List<PoemAlbum> data;

    public PoemAlbumItemAdapter(Context context, List<PoemAlbum> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the PoemAlbum; callers needing the album must read it
        // from the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no view to reuse: inflate a new one and cache its child lookups
        // in the tag; otherwise reuse the cached holder.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poem_album,null);
            viewHolder.name = (TextView)convertView.findViewById(R.id.poem_album_name);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.poem_album_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        PoemAlbum album = data.get(position);
        // The image is requested on every bind, so a reused view is given the new album's image.
        new GlideWare(viewHolder.image,context,album.getImage(),GlideWare.MODE_CROP);
        viewHolder.name.setText(album.getName());
        return convertView;
    }

    class ViewHolder{
        TextView name;
        ImageView image;
    }
}
