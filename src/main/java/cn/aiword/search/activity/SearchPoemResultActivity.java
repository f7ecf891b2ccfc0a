/*
 * Filters the in-memory poem list once in onCreate by substring match on the key extra, shows the
 * matches in a grid with stars hidden, and opens the detail screen for a tapped poem. The detail
 * screen takes an index into the full repository list, not into the filtered result, so a grid
 * position is mapped back through indexOf.
 */
package cn.aiword.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.activity.BaseActivity;
import com.brinotia.poem.activity.PoemDetailActivity;
import com.brinotia.poem.adapter.StudyPoemsAdapter;
import com.brinotia.poem.data.PoemRepository;
import com.brinotia.poem.model.ModelPoem;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗词搜索结果：param_1_ 为诗集，param_2_ 为关键字，列出名称、作者或朝代含关键字的古诗
 */
public class SearchPoemResultActivity extends BaseActivity {

    /**
     * Holds the matches in repository order; grid positions index into this list.
     */
    private final List<ModelPoem> result = new ArrayList<ModelPoem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poem_result);
        String key = getIntent().getStringExtra("param_2_");
        for (ModelPoem poem : PoemRepository.getInstance().getPoems()) {
            // Plain contains, so any part of the name, author or dynasty matches; e.g. the key 李
            // matches the author 李白.
            if (poem.getPoemName().contains(key) || poem.getAuthor().contains(key) || poem.getDynasty().contains(key)) {
                result.add(poem);
            }
        }
        TextView tvTitle = findView(R.id.tv_title);
        tvTitle.setText(key);
        GridView gridView = findView(R.id.gridview_poems);
        // The true flag hides the stars in search results.
        gridView.setAdapter(new StudyPoemsAdapter(this, result, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchPoemResultActivity.this, PoemDetailActivity.class);
                // Converts the grid position into the poem's place in the full list, because
                // PoemDetailActivity is given that index under the extra "poem".
                intent.putExtra("poem", PoemRepository.getInstance().getPoems().indexOf(result.get(position)));
                startActivity(intent);
            }
        });
    }
}
