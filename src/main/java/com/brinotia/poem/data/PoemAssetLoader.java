/*
 * Parses a JSON array of poems from an asset with Gson and puts them into the shared repository
 * list in place.
 */
package com.brinotia.poem.data;

import android.content.Context;

import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class PoemAssetLoader {

    /** 读取 assets 中的古诗 JSON，放入 PoemRepository */
    public static void load(Context context, String assetName) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8");
            try {
                // Gson returns null for empty input, which leaves the list cleared.
                List<ModelPoem> loaded = new Gson().fromJson(reader, new TypeToken<List<ModelPoem>>() {}.getType());
                List<ModelPoem> poems = PoemRepository.getInstance().getPoems();
                // Clears the same list object the repository hands out, so holders of it see the
                // new poems; a parse failure before this line leaves the old poems untouched.
                poems.clear();
                if (loaded != null) {
                    poems.addAll(loaded);
                }
            } finally {
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            // Failures are only logged, so load returns normally either way.
            Logger.debug("PoemAssetLoader", "load " + assetName + " failed: " + e);
        }
    }
}
