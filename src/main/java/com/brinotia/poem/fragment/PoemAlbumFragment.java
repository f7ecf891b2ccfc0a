/*
 * Shows poem albums in a grid, fetched asynchronously from a remote JSON file, and opens a poem
 * search result screen when one is tapped. onActivityCreated creates an empty list, binds it to
 * the grid through show, then starts query. The fragment and adapter share that one list, so
 * refresh fills it in place and notifies the adapter. The order matters: show needs the list and
 * the inflated view, and refresh needs the adapter that show creates.
 */
package com.brinotia.poem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.aiword.api.DataInterface;
import cn.aiword.fragment.BaseFragment;
import cn.aiword.model.data.PoemAlbum;
import cn.aiword.search.activity.SearchPoemResultActivity;
import cn.aiword.utils.RetrofitUtils;

import com.brinotia.poem.R;
import com.brinotia.poem.adapter.PoemAlbumItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoemAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PoemAlbumItemAdapter adapter;
    private List<PoemAlbum> data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poem_album, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before show hands it to the adapter; later updates change this same instance
        // instead of replacing it.
        data = new ArrayList<>();
        show();
        query();
    }

    public void show(){
        GridView gridView = (GridView)getView().findViewById(R.id.poem_album);
        gridView.setOnItemClickListener(this);
        adapter = new PoemAlbumItemAdapter(this.getActivity(), data);
        gridView.setAdapter(adapter);
    }

    public void query(){
        DataInterface service = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<PoemAlbum>> call = service.getPoemAlbum("poemalbumv1.json");
        call.enqueue(new Callback<List<PoemAlbum>>() {
            @Override
            public void onResponse(Call<List<PoemAlbum>> call, Response<List<PoemAlbum>> res) {
                List<PoemAlbum> result = res.body();
                refresh(result);
            }

            // On failure the grid keeps its current contents, which is empty on first load.
            @Override
            public void onFailure(Call<List<PoemAlbum>> call, Throwable t) {

            }
        });
    }

    private void refresh(List<PoemAlbum> data){
        // body is null for unsuccessful responses
        if (data == null) {
            return;
        }
        // Clearing and refilling keeps the adapter's reference valid; assigning a new list here
        // would leave the adapter showing the old one.
        this.data.clear();
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes the shared list, which has the same order the adapter displays.
        PoemAlbum album = data.get(pos);
        Intent intent = new Intent(this.getActivity(), SearchPoemResultActivity.class);
        // The search screen receives the fixed value "shiji" plus the tapped album's key.
        intent.putExtra("param_1_","shiji");
        intent.putExtra("param_2_",album.getKey());
        this.getActivity().startActivity(intent);
    }
}
