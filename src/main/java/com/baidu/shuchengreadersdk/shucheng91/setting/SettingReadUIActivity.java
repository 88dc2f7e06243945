/*
 * Lets the user turn three reading-screen elements on and off. Each control row toggles one
 * ReadLayoutSettings flag, and refresh then re-reads all three flags to set each checkbox's
 * selected state and its preview's visibility. onCreate calls refresh once, so the screen opens
 * matching the stored choice. The activity keeps no setting state of its own; ReadLayoutSettings
 * is the only source.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;

/**
 * 阅读界面设置: whether the reading screen shows the status bar, the chapter name and the reading
 * details. A preview at the top shows the choice; it is stored in ReadLayoutSettings and applied
 * by the reader when it comes back to the front.
 */
public class SettingReadUIActivity extends SlidingBackActivity implements View.OnClickListener {

    /**
     * Preview parts at the top, one per flag. Each is shown or made invisible to mirror its flag.
     */
    private View stateBarPreview, chapterNamePreview, readDetailPreview;
    /**
     * Checkbox views marked through setSelected, one per flag.
     */
    private View screenCheck, chapterNameCheck, readDetailCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_layout_read_ui);
        ((TextView) findViewById(R.id.title)).setText(R.string.sc_read_ui_setting);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The shared title bar's search button is not used here. INVISIBLE keeps its space, so the
        // title does not move.
        findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);

        stateBarPreview = findViewById(R.id.state_bar);
        chapterNamePreview = findViewById(R.id.chapter_name);
        readDetailPreview = findViewById(R.id.read_detail);
        screenCheck = findViewById(R.id.screen_checkbox);
        chapterNameCheck = findViewById(R.id.chapter_name_checkbox);
        readDetailCheck = findViewById(R.id.read_detail_checkbox);

        findViewById(R.id.screen_control).setOnClickListener(this);
        findViewById(R.id.chapter_name_control).setOnClickListener(this);
        findViewById(R.id.read_detail_control).setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.screen_control) {
            toggle(ReadLayoutSettings.SHOW_STATE_BAR);
        } else if (id == R.id.chapter_name_control) {
            toggle(ReadLayoutSettings.SHOW_CHAPTER_NAME);
        } else if (id == R.id.read_detail_control) {
            toggle(ReadLayoutSettings.SHOW_READ_DETAIL);
        }
    }

    private void toggle(int flag) {
        // Reads the current flag and writes its inverse. Everything is then redrawn from the
        // stored values instead of flipping views directly, so the screen always matches the
        // store.
        ReadLayoutSettings.setShown(flag, !ReadLayoutSettings.isShown(flag));
        refresh();
    }

    private void refresh() {
        bind(ReadLayoutSettings.SHOW_STATE_BAR, screenCheck, stateBarPreview);
        bind(ReadLayoutSettings.SHOW_CHAPTER_NAME, chapterNameCheck, chapterNamePreview);
        bind(ReadLayoutSettings.SHOW_READ_DETAIL, readDetailCheck, readDetailPreview);
    }

    private void bind(int flag, View check, View preview) {
        boolean shown = ReadLayoutSettings.isShown(flag);
        check.setSelected(shown);
        // INVISIBLE rather than GONE keeps the preview's layout fixed while an element is turned
        // off.
        preview.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}
