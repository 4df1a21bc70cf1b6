/*
 * Lists the games of one topic below a header that shows the topic's name, time and description.
 * onListViewCreated inflates the header and keeps its text views in a TopicHeaderHolder.
 * onTaskInit asks the task loader for the topic through the bound CodePageTaskMark and keeps the
 * task in cancelableTasks. onTaskData stores the result in topic, which TopicGameAdapter reads for
 * its rows, and fills in the header. Tapping a row opens DetailActivity with the game's id and
 * name.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.ModelList;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.CodePageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;

public class TopicGameFragment extends AListViewFragment {
	private TopicHeaderHolder headerHolder;

	/**
	 * Package-visible so TopicGameAdapter can read it, and null until a result with status 0
	 * arrives.
	 */
	ModelList topic;

	public TopicGameFragment(Context context) {
		super(context);
	}

	@Override
	protected final void onItemClicked(View view, Object object, int position) {
		// bindView casts every row item to GameModel, so this cast matches what the adapter
		// supplies.
		GameModel game = (GameModel) object;
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("game_detail_id", game.getGameId());
		bundle.putString("game_detail_name", game.getGameName());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	protected final void configureListView(ListView listView) {
		listView.setFadingEdgeLength(0);
		listView.setFastScrollEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		// A transparent cache colour hint and selector keep the rows' own backgrounds
		// visible while scrolling and pressing.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(0);
	}

	@Override
	protected final void onListViewCreated(ListView listView) {
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.topic_top_view, null);
		headerHolder = new TopicHeaderHolder(this);
		headerHolder.nameText = (TextView) headerView
				.findViewById(R.id.topic_name);
		headerHolder.timeText = (TextView) headerView
				.findViewById(R.id.topic_time);
		headerHolder.contentText = (TextView) headerView
				.findViewById(R.id.topic_content);

		// Added as a header so it scrolls with the games and takes list position 0, ahead of the
		// adapter's rows.
		listView.addHeaderView(headerView);
	}

	@Override
	protected final ListView createListView(Context context) {
		return new ListView(context);
	}

	@Override
	protected final void onTaskInit(TaskMark taskMark) {
		// The cast expects the fragment to be bound to a CodePageTaskMark, as TopicActivity does.
		DownloadTask task = taskLoader.requestArticle(this, (CodePageTaskMark) taskMark);
		cancelableTasks.add(task);
	}

	@Override
	protected final void onTaskData(TaskMark taskMark, Object data) {
		// Only status 0 stores data. For any other status, topic and the header keep their
		// previous contents.
		if (taskMark.getTaskStatus() == 0) {
			topic = (ModelList) data;
			// headerHolder is null if data arrives before onListViewCreated. The header then stays
			// empty, since this is the only place that fills it.
			if (headerHolder != null && topic != null) {
				headerHolder.nameText.setText(topic.getName());
				// The time goes into the R.string.time format, so that string needs one
				// placeholder that fits whatever getTime returns.
				headerHolder.timeText.setText(String.format(
						getString(R.string.time), topic.getTime()));
				headerHolder.contentText.setText("\t\t" + topic.getContent());
			}
		}
	}

    @Override
    protected final BaseAdapter createAdapter() {
        return new TopicGameAdapter(this);
    }
}
