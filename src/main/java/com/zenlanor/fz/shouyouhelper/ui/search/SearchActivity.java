/*
 * Hosts the search screen: a text field above three pages. Page 0 lists hot words, page 1 shows
 * suggestions matching the text, and page 2 shows search results. scheduleMatch restarts a 500 ms
 * delay on a handler, and showMatchPage rebinds page 1 to a TextTaskMark for the current keyword.
 * search() is the entry point for a chosen word. It writes the word into the field with the
 * watcher detached, rebinds page 2 to a NamedPageTaskMark and switches to that page. keyword is
 * shared state read by createPage and both static helpers.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TextTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class SearchActivity extends ATableFragmentActivity implements View.OnClickListener {

    @Override
    protected final ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.search_viewpage_contain);
    }

    /**
     * search() sets this with surrounding whitespace trimmed. Pages built before it is set get
     * task marks with a null keyword.
     */
    String keyword;

    public final void search(String word) {
        // Null or empty words are ignored. A word of only spaces passes this check and becomes an
        // empty keyword after the trim.
        if (word == null || word.length() == 0) {
            return;
        }

        // The watcher is detached while the text is replaced so it does not see this setText, then
        // attached again. The cursor is then moved to the end of the new text.
        searchEdit.removeTextChangedListener(textWatcher);
        keyword = word.trim();
        searchEdit.setText(keyword);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setSelection(searchEdit.getText().length());

        searchEdit.clearFocus();
        updateCancelButton();
        // getPage can return null if page 2 does not exist yet. In that case no task is bound here
        // and only the page switch happens.
        SearchResultFragment searchResultPageFragment = (SearchResultFragment) getPage(2);
        if (searchResultPageFragment != null) {
            NamedPageTaskMark currentTask = new NamedPageTaskMark(keyword);
            searchResultPageFragment.bindTask(currentTask);
        }
        selectPage(2);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Created lazily by initHandler. Message 1 is the delayed match request that scheduleMatch
     * sends.
     */
    Handler handler;

    private EditText searchEdit;
    private TextWatcher textWatcher;

    @Override
    protected final ACommonFragment createPage(int page) {
        // Each branch binds a task mark before returning. Indexes other than 0 to 2 return null.
        AAdapterFragment fragment = null;
        switch (page) {
            case 0: {
                HotWordFragment hotWordFragment = new HotWordFragment(this);
                fragment = hotWordFragment;
                hotWordFragment.bindTask(new SimpleTaskMark());
                break;
            }
            case 1: {
                SearchMatchFragment matchFragment = new SearchMatchFragment(this);
                fragment = matchFragment;
                matchFragment.bindTask(new TextTaskMark(keyword));
                break;
            }
            case 2: {
                SearchResultFragment resultFragment = new SearchResultFragment(this);
                fragment = resultFragment;
                resultFragment.bindTask(new NamedPageTaskMark(keyword));
                break;
            }
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel_button:
                // Unlike search(), clearing the field here leaves the text watcher attached.
                searchEdit.setText("");
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_frame);

        TitleView title = (TitleView) findViewById(R.id.global_title);
        title.setTitle(getString(R.string.game_search));
        title.hideGameButton();
        title.hideSearchButton();
        title.setSettingVisible(false);
        title.showBackButton();

        searchEdit = (EditText) findViewById(R.id.search_edit_input);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        textWatcher = new SearchTextWatcher(this);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        updateCancelButton();
        addPage(0);
        addPage(1);
        addPage(2);
        selectPage(0);
    }

    final void updateCancelButton() {
        TextView cancelButton = (TextView) findViewById(R.id.search_cancel_button);
        // The cancel button gets a click listener only while the field holds text, so tapping it
        // on an empty field does nothing.
        if (searchEdit == null || searchEdit.getText().length() <= 0) {
            cancelButton.setOnClickListener(null);
        } else {
            cancelButton.setOnClickListener(this);
        }
    }

    final void initHandler() {
        if (handler == null) {
            handler = new SearchHandler(this, (byte) 0);
        }
        // Drops any pending message 1, so scheduleMatch replaces an earlier queued match. Two
        // edits 300 ms apart therefore lead to a single match, 500 ms after the second edit.
        handler.removeMessages(1);
    }

    // Restarts the 500 ms delay before the match request is sent.
    static void scheduleMatch(SearchActivity activity) {
        activity.initHandler();
        activity.handler.sendEmptyMessageDelayed(1, 500L);
    }

    // Loads the matches for the current keyword and shows the match page.
    static void showMatchPage(SearchActivity activity) {
        // Rebinding with unchanged text does nothing in SearchMatchFragment.bindTask, so calling
        // this again with the same keyword starts no new request.
        if (activity.getCurrentPageIndex() == 1) {
            ((SearchMatchFragment) activity.getCurrentPage()).bindTask(new TextTaskMark(activity.keyword));
        } else {
            SearchMatchFragment fragment = (SearchMatchFragment) activity.getPage(1);
            if (fragment != null) {
                fragment.bindTask(new TextTaskMark(activity.keyword));
            }
            activity.selectPage(1);
        }
    }
}
