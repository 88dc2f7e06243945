/*
 * A dialog around a single-choice ListView over an ArrayAdapter of chapter names. The reader fills
 * it through refresh, and a tap closes it and passes the row position to showChapterIndex as the
 * chapter index. Row positions must therefore match chapter indexes in the list given to refresh.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's chapter list; a tap opens the chapter.
 */
class CatalogDialog extends Dialog implements AdapterView.OnItemClickListener {

    final TextViewerActivity activity;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    CatalogDialog(TextViewerActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle("目录");
        listView = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    /**
     * Shows the chapters with the current one checked.
     */
    void refresh(int current, List<String> chapters) {
        // The rows are replaced, not merged, so calling refresh twice with the same chapters shows
        // no duplicates.
        adapter.clear();
        adapter.addAll(chapters);
        adapter.notifyDataSetChanged();
        // An index outside the list, such as -1, leaves no row checked; with 5 chapters only 0 to
        // 4 are marked.
        if (current >= 0 && current < chapters.size()) {
            listView.setItemChecked(current, true);
            listView.setSelection(current);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        activity.showChapterIndex(position);
    }
}
