/*
 * Drives the expandable game test list for TestableFragment. Each group is a String key of the
 * fragment's testData, shown as a time, and each child is a GiftTestInfo in that key's list.
 * getGroupData copies testData into a new LinkedHashMap in key order for the base adapter.
 * createItemView builds a child row with a TestChildViewHolder tag and sends clicks on its content
 * layout to the fragment. bindChildView fills the holder, colors the status label, loads the icon,
 * and records the item's group and child positions for the fragment's onClick.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GiftTestInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment$AExpandableListAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class TestChildAdapter extends AExpandListViewFragment$AExpandableListAdapter {
    final TestableFragment fragment;

    private TestChildAdapter(TestableFragment testableFragment) {
        super(testableFragment);
        fragment = testableFragment;
    }

    TestChildAdapter(TestableFragment testableFragment, byte b) {
        this(testableFragment);
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View item, ViewGroup parent) {
        // A recycled group view is reused as it is; otherwise game_test_group_item is inflated
        // with no parent.
        if (item == null) {
            LayoutInflater inflater = LayoutInflater
                    .from(fragment.context);
            item = inflater.inflate(R.layout.game_test_group_item, null);
        }
        // Group rows keep no holder, so the time view is looked up on every call.
        TextView tvTime = (TextView) item.findViewById(R.id.game_test_time);
        String time = (String) getGroup(groupPosition);
        tvTime.setText(time);
        return item;
    }

    @Override
    protected final void bindChildView(int groupPosition, int childPosition,
            View item, Object child) {
        TestChildViewHolder viewHolder = (TestChildViewHolder) item
                .getTag();
        GiftTestInfo test = ((GiftTestInfo) child);
        // The score level is scaled by 20 for the StarView, so level 3 becomes 60 and level 5
        // becomes 100.
        viewHolder.starView.setScore(test.getScoreLevel()
                * 20);
        viewHolder.categoryText.setText(test.getCategoryName());
        viewHolder.nameText.setText(test.getGameName());
        viewHolder.timeText.setText(test.getTime());
        viewHolder.statusText.setText(test.getStatus());
        // The status text is compared with five localized status strings to pick a background
        // color. A null or unmatched status falls back to the package status color, the same color
        // as an exact package match.
        String status = test.getStatus();
        if (status != null
                && status.equals(fragment
                        .getString(R.string.game_test_beta_status))) {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_beta_status_color));
        } else if (status != null
                && status.equals(fragment
                        .getString(R.string.game_test_secrecy_status))) {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_secrecy_status_color));
        } else if (status != null
                && status.equals(fragment
                        .getString(R.string.game_test_package_status))) {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_package_status_color));
        } else if (status != null
                && status.equals(fragment
                        .getString(R.string.game_test_predict_status))) {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_predict_status_color));
        } else if (status != null
                && status.equals(fragment
                        .getString(R.string.game_test_operations_status))) {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_operations_status_color));
        } else {
            viewHolder.statusText
                    .setBackgroundColor(fragment
                            .getResources()
                            .getColor(
                                    R.color.game_test_child_item_package_status_color));
        }
        // On a cache miss, the placeholder is shown and a KeyedTaskMark for the picture asks api
        // to load it for the fragment. The bitmap appears only on a later bind that finds it
        // cached.
        Bitmap bitmap = fragment.api.getBitmap(test
                .getPic());
        if (bitmap == null) {
            viewHolder.icon
                    .setImageResource(R.drawable.default_loading_icon);
            fragment.api.loadImage(
                    new KeyedTaskMark(test.getPic()),
                    fragment);
        } else {
            viewHolder.icon.setImageBitmap(bitmap);
        }
        // The positions are written onto the data object, and that object becomes the content
        // layout's tag, so TestableFragment.onClick can read the indexes from the clicked view.
        // They are rewritten on every bind, so a reused row carries its current item's positions.
        test.setGroupPosition(groupPosition);
        test.setChildPosition(childPosition);
        item.findViewById(R.id.game_test_child_content_layout)
                .setTag(test);
    }

    @Override
    protected final Map getGroupData() {
        // A new LinkedHashMap keeps testData's key order and holds the same list objects, not
        // copies. Keys are cast to String, so a non-String key throws ClassCastException.
        Map packData = new LinkedHashMap();
        Set testKeys = this.fragment.testData
                .keySet();
        for (Object key : testKeys) {
            packData.put(((String) key),
                    this.fragment.testData.get(key));
        }
        return packData;
    }

    @Override
    protected final View createItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater
                .from(this.fragment.context);
        // The holder is built once per row here and set as the tag that bindChildView casts back,
        // so child rows must come from this method.
        View game = inflater.inflate(
                R.layout.game_test_child_item, null);
        TestChildViewHolder viewHolder = new TestChildViewHolder((byte) 0);
        viewHolder.icon = (ImageView) game
                .findViewById(R.id.game_test_child_icon);
        viewHolder.categoryText = (TextView) game
                .findViewById(R.id.game_test_child_category_content);
        viewHolder.nameText = (TextView) game
                .findViewById(R.id.game_test_child_name);
        viewHolder.statusText = (TextView) game
                .findViewById(R.id.game_test_child_status);
        viewHolder.timeText = (TextView) game
                .findViewById(R.id.game_test_child_time_content);
        viewHolder.starView = (StarView) game
                .findViewById(R.id.game_test_child_start);
        // Only the content layout gets the fragment as its click listener. This is what lets
        // TestableFragment.onClick open details, while its onChildClick just returns true.
        game.findViewById(R.id.game_test_child_content_layout)
                .setOnClickListener(fragment);
        game.setTag(viewHolder);
        return game;
    }
}
