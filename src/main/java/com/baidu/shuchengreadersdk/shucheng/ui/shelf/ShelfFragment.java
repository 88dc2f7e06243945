/*
 * Shows the entries of a shelf folder through one of two adapters over a single ShelfEditManager,
 * picked by the saved shelf style. onCreate reads the arguments; onCreateView builds the manager,
 * opens the requested folder and attaches an adapter; each later onResume picks the adapter again
 * and refreshes it. Taps on a folder go through FolderShelf into showFolder, which changes the
 * manager's folder and the title, while back and the title walk up with getParentFile until
 * rootFolder. onDestroyView drops the adapters and releases the manager, so these view-level
 * fields are null between views.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.account.UserActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.PageFragment;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfEditManager;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.io.File;

/**
 * 书架页：书籍目录里的文件夹和书（封面或列表，按保存的样式），点书打开阅读，点文件夹进入，
 * 长按进入书架管理，末尾的"添加"格去书城；顶部的用户入口进入个人中心。
 */
public class ShelfFragment extends PageFragment implements View.OnClickListener {
    private ListView listView;
    private TextView titleView;
    private View emptyView;
    private ShelfEditManager bookData;
    private BookCoverAdapter coverAdapter;
    private ListStyleAdapter listAdapter;
    private BookShelfAdapter adapter;
    private boolean loadFromNet;
    private String folder;
    /** The folder the shelf started in; back and the title go up to it. */
    private File rootFolder;
    /** The first resume follows the scan of onCreateView. */
    private boolean scanned;

    /**
     * @param loadFromNet whether the shelf's zones come from the network
     * @param folder      the folder to show, empty for the shelf's own folder
     */
    public static ShelfFragment newInstance(boolean loadFromNet, String folder) {
        ShelfFragment fragment = new ShelfFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreate; renaming a key on only one side loses that value.
        args.putBoolean("load_from_net", loadFromNet);
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, loadFromNet stays false and folder stays null, so the shelf opens in
        // its own folder.
        if (getArguments() != null) {
            loadFromNet = getArguments().getBoolean("load_from_net");
            folder = getArguments().getString("folder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sc_fragment_bookshelf, container, false);
        listView = (ListView) view.findViewById(R.id.book_shelf_list);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setOnClickListener(this);
        view.findViewById(R.id.sc_fragment_bookshelf2_user).setOnClickListener(this);
        emptyView = inflater.inflate(R.layout.sc_bookshelf_empty, null);
        emptyView.findViewById(R.id.sc_bookshelf_empty_find_book_btn).setOnClickListener(this);

        // A FolderShelf rather than a plain ShelfEditManager, so that opening a folder item stays
        // inside this fragment.
        bookData = new FolderShelf(getActivity(), loadFromNet);
        if (!TextUtils.isEmpty(folder)) {
            bookData.setFolder(new File(folder));
        }
        updateAdapter();
        // Read after setFolder, so rootFolder is the folder first shown; a fragment opened on a
        // subfolder treats that subfolder as its top, and back stops there.
        rootFolder = bookData.getFolder();
        // onResume comes right after the first view is built; this flag lets that first onResume
        // skip a second scan.
        scanned = true;
        return view;
    }

    /**
     * Inside a folder, back goes up one folder.
     */
    @Override
    public boolean onBackPressed() {
        File current = bookData == null ? null : bookData.getFolder();
        // Returning false leaves back to the host, both at the top folder and when there is no
        // view.
        if (current == null || current.equals(rootFolder)) {
            return false;
        }
        // Example: from root/a/b, back shows root/a, then root, and the next back returns false.
        showFolder(current.getParentFile());
        return true;
    }

    private void showFolder(File shown) {
        bookData.setFolder(shown);
        // The top folder shows the plain shelf title; any other folder shows a back mark with its
        // own name, which is why a tap on the title goes up.
        titleView.setText(shown.equals(rootFolder) ? "我的书架" : "‹ " + shown.getName());
    }

    /**
     * Back from reading or from the shelf manager: the style may have changed, books may have gone
     * or been read further, so the folder is scanned again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means there is no view yet, or it was destroyed. updateAdapter runs first
        // so that a style change made in the manager switches the adapter before the refresh.
        if (!scanned && adapter != null) {
            updateAdapter();
            adapter.refresh(true);
        }
        // Cleared on every resume, so only the first resume after onCreateView is skipped.
        scanned = false;
    }

    /**
     * Shows the cover grid (style 1) or the list; each adapter is made once over the same shelf.
     */
    private void updateAdapter() {
        BookShelfAdapter current;
        // Style 1 selects the cover grid; every other value selects the list.
        if (ReaderSettings.getInstance().getShelfStyle() == 1) {
            if (coverAdapter == null) {
                coverAdapter = new BookCoverAdapter(getActivity(), bookData, false);
                coverAdapter.setEmptyView(emptyView);
            }
            current = coverAdapter;
        } else {
            if (listAdapter == null) {
                listAdapter = new ListStyleAdapter(getActivity(), bookData, false);
                listAdapter.setEmptyView(emptyView);
            }
            current = listAdapter;
        }
        // setAdapter is called only on a real switch, so a resume with an unchanged style keeps
        // the list's scroll position.
        if (adapter != current) {
            adapter = current;
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title) {
            // The title acts as up; at the top folder onBackPressed returns false and nothing
            // changes.
            onBackPressed();
        } else if (id == R.id.sc_fragment_bookshelf2_user) {
            startActivity(new Intent(getActivity(), UserActivity.class));
        } else if (id == R.id.sc_bookshelf_empty_find_book_btn) {
            Activity activity = getActivity();
            // Inside MainActivity the host switches to its page 1; under any other host the
            // store's default tab URL opens in a web view.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setCurrentPage(1);
            } else {
                CommWebViewActivity.start(activity, NetParameters.getWebStoreDefaultTabUrl(0));
            }
        }
    }

    /**
     * The adapters and covers belong to the view; a new view builds them again.
     */
    @Override
    public void onDestroyView() {
        // The list is detached before the manager is released, so it never holds an adapter over a
        // released shelf.
        listView.setAdapter(null);
        adapter = null;
        coverAdapter = null;
        listAdapter = null;
        bookData.release();
        // onBackPressed checks for this null, so back after the view is gone returns false.
        bookData = null;
        super.onDestroyView();
    }

    /**
     * The shelf of this tab: a folder opens inside the shelf, a book in its reader.
     */
    private class FolderShelf extends ShelfEditManager {
        FolderShelf(Activity activity, boolean loadFromNet) {
            super(activity, loadFromNet);
        }

        @Override
        public void openBook(BookItem item) {
            // Directories stay in this fragment through showFolder; files go to the inherited
            // opener.
            if (item.getFile().isDirectory()) {
                showFolder(item.getFile());
            } else {
                super.openBook(item);
            }
        }
    }
}
