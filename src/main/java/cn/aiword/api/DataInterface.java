/*
 * Retrofit interface whose one call fetches a file, named relative to the base URL, as a list of
 * poem albums.
 */
package cn.aiword.api;

import java.util.List;

import cn.aiword.model.data.PoemAlbum;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** 数据服务器 */
public interface DataInterface {
    @GET("{fileName}")
    Call<List<PoemAlbum>> getPoemAlbum(@Path("fileName") String fileName);
}
