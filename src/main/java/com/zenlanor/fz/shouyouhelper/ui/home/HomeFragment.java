/*
 * Runs the home tab: a paged news list driven by the base list fragment's task callbacks, under a
 * header with a topic gallery and a top-game gallery that load through their own task marks.
 * onTaskStart (refresh) and onTaskInit request a news page and the gallery data. onTaskResult and
 * onTaskData replace newsList, and onLoadResult appends the next page. onResponse routes replies
 * by mark identity, filling focusList or gameList and passing anything else to the base class.
 * Taps are logged through EventTracker and turned into activity launches or HomeActivity tab
 * switches.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.NewsModel;
import com.zenlanor.fz.shouyouhelper.model.TopicModel;
import com.zenlanor.fz.shouyouhelper.task.CancelableTask;
import com.zenlanor.fz.shouyouhelper.taskmark.APageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.detail.RecommendListActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivity;
import com.zenlanor.fz.shouyouhelper.ui.ranking.TotalRankActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;
import com.zenlanor.fz.shouyouhelper.ui.widget.SlideGallery;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnIndexChangedListener;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: a news list whose header holds a focus (topic) gallery and a game gallery. The two
 * galleries load through their own task marks, which onResponse tells apart from the news task.
 */
public class HomeFragment extends AListViewFragment implements
		AdapterView.OnItemClickListener, OnIndexChangedListener {

	/**
	 * Rows shown by HomeFragment$NewsAdapter. The list is replaced when a first page arrives and
	 * extended by onLoadResult.
	 */
	ArrayList newsList = new ArrayList();

	/**
	 * TopicModel items behind the topic gallery, in the same order as the image URLs handed to it,
	 * so onSelected can map a slide index straight to an item.
	 */
	private ArrayList focusList = new ArrayList();

	/**
	 * Null until onListViewCreated creates it. HomeFragment$GameListAdapter reads its size, and
	 * onResponse replaces it on each successful game reply.
	 */
	public ArrayList gameList;

	/**
	 * Compared by identity in onResponse to recognise topic replies. If its status is anything
	 * other than 0, onTaskInit asks again.
	 */
	private TaskMark focusRequest = new SimpleTaskMark();

	/**
	 * Plays the same role as focusRequest, for the top-game gallery.
	 */
	private TaskMark gameRequest = new SimpleTaskMark();

	/**
	 * Kept from onAttach and cast to HomeActivity in onSelected for the tab-switch topic types.
	 */
	private Activity activity;

	private HotSlideGallery gameGallery;

	private SlideGallery topGallery;

	public HomeFragment(Context ctx) {
		super(ctx);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new HomeFragment$NewsAdapter(this);
	}

	@Override
	protected final ListView createListView(final Context ctx) {
		final DropDownUpListView lvHome = new DropDownUpListView(ctx);
		lvHome.setOnVisibilityListener(this);
		lvHome.setOnStateChangeListener(this);
		return lvHome;
	}

	@Override
	protected final void onItemClicked(final View view, final Object item, final int position) {
		NewsModel news = (NewsModel) item;
		// Only positions 0 to 4 are sent to the tracker, but every tap still opens the article.
		if (position<5) {
			EventTracker.trackEvent(getActivity(),getString(R.string.td_news_list_click),getString(R.string.td_news_name),news.getTitle(), position);
		}
		
		Intent intent = new Intent(getActivity(), NewsActivity.class);
		intent.putExtra("comment_id", news.getTopicId());
		intent.putExtra("news_pic", news.getPic());
		intent.putExtra("news_title", news.getTitle());
		intent.putExtra("news_summary", news.getNewsLead());
		intent.putExtra("news_url", news.getNewsUrl());
		intent.putExtra("news_id", new Integer(news.getId()));
		List gameIds = news.getGameIds();
		// A related game id is passed only when the article names exactly one game.
		if (gameIds != null && gameIds.size() == 1) {
			intent.putExtra("game_detail_id",
					Integer.valueOf(((Integer) gameIds.get(0)).intValue()));
		}
		getActivity().startActivity(intent);
	}

	@Override
	protected final void onTaskInit(TaskMark task) {
		CancelableTask unfinishedTask = null;

		PageState pageState = ((APageTaskMark) task).getPageState();

		unfinishedTask = taskLoader.requestNewsList(this, task, pageState.getNextPage(), pageState
				.getPageSize());

		cancelableTasks.add(unfinishedTask);

		// Unlike onTaskStart, this reloads a gallery only when its last request did not end with
		// status 0.
		if (focusRequest.getTaskStatus() != 0) {
			loadFocusList();
		}
		if (gameRequest.getTaskStatus() != 0) {
			loadGameList();
		}
	}

	@Override
	protected final void onTaskData(TaskMark task, Object result) {
		// Only a status 0 reply with a non-null list replaces newsList. Otherwise the old rows
		// stay.
		if (task.getTaskStatus() == 0) {
			if (result != null) {
				newsList = (ArrayList) result;
			}
		}
	}

	@Override
	protected final void onTaskStart(TaskMark task) {
		task.reset();

		CancelableTask newsTask = null;

		PageState pageState = ((APageTaskMark) task).getPageState();

		newsTask = taskLoader.requestNewsList(this, task, pageState.getNextPage(), pageState
				.getPageSize());

		cancelableTasks.add(newsTask);

		// A refresh always reloads both header galleries, whatever their previous status.
		loadFocusList();
		loadGameList();
	}

	@Override
	protected final void onTaskResult(TaskMark task, Object result) {
		if (task.getTaskStatus() == 0 && result != null) {
			PageState pageState = ((APageTaskMark) task).getPageState();
			// The page counter goes back to 1 because this reply replaces the whole list.
			pageState.setCurrentPage(1);
			if (result != null) {
				newsList = (ArrayList) result;
			}
		}
	}

	@Override
	protected final void onLoadResult(TaskMark task, Object result) {
		ArrayList nextPage = (ArrayList) result;

		// Load-more results are appended after the rows already shown.
		newsList.addAll(nextPage);
	}

	private void loadFocusList() {
		CancelableTask focusTask = taskLoader.requestSlidePlay(this, focusRequest);
		cancelableTasks.add(focusTask);
	}

	private void loadGameList() {
		CancelableTask gameTask = taskLoader.requestTopGames(this, gameRequest);
		cancelableTasks.add(gameTask);
	}

	@Override
	public final void onResponse(TaskMark task, Object result,
			RequestError error, Exception exc) {
		// Replies are told apart by comparing the mark objects themselves. News page replies match
		// neither field and go to the base class.
		if (task == focusRequest) {
			if (task.getTaskStatus() == 0) {
				// 获得专题列表数据
				focusList = (ArrayList) result;

				// 获得图片列表
				ArrayList list = new ArrayList();
				for (int i = 0; i < focusList.size(); i++) {
					// Each topic picture is turned into a URL by ToolUtil.getImageUrl, with 160 as
					// its last argument. This keeps each list index aligned with focusList.
					list.add(ToolUtil.getImageUrl(context,
							((TopicModel) focusList.get(i)).getPic(), 160));
				}

				topGallery.setImageUrls(list);
		}
	} else if (task == gameRequest) {
		if (task.getTaskStatus() == 0) {
			// The gallery adapter reads fragment.gameList, so replacing the field and notifying is
			// enough to show the new games.
			gameList = (ArrayList) result;
			((BaseAdapter) gameGallery.getAdapter()).notifyDataSetChanged();
		}
	} else {
		super.onResponse(task, result, error, exc);
		}
	}

	@Override
	protected final void onListViewCreated(final ListView lv) {
		// Both galleries are assigned here and used by onResponse, so they must exist before the
		// focus and game requests below can answer.
		View top = LayoutInflater.from(context).inflate(R.layout.home_top_view, null);
		topGallery = (SlideGallery) top.findViewById(R.id.home_top_gallery);
		topGallery.setOnIndexChangedListener(this);

		loadFocusList();

		gameGallery = (HotSlideGallery) top.findViewById(R.id.home_game_galley);
		gameGallery.setOnItemClickListener(this);
		// Created before the adapter is attached, because the adapter's getCount reads gameList's
		// size.
		gameList = new ArrayList();
		gameGallery.setAdapter(new HomeFragment$GameListAdapter(this));
		loadGameList();
		lv.addHeaderView(top);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only the game gallery is handled. The whole game list and the tapped index go to
		// RecommendListActivity.
		switch (parent.getId()) {
		case R.id.home_game_galley:
			EventTracker.trackEvent(getActivity(),getString(R.string.td_main_recommend_list_click), null, null, position);
			Intent intent = new Intent(getActivity(),RecommendListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(
					"game_hot_recommend_list", gameList);
			bundle.putInt("game_hot_sel_position",
					position);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onSelected(int position) {

		// Out-of-range indices are ignored. For example, every index is ignored while focusList is
		// still the initial empty list.
		if (position >= focusList.size() || position < 0) {
			return;
		}
		EventTracker.trackEvent(getActivity(),getString(R.string.td_main_focus_list_click),	null, null, position);
		TopicModel topic = (TopicModel) focusList.get(position);
		Intent intent = null;
		// 按焦点图的类型跳转
		switch (topic.getType()) {
		// Types 1 to 6 and 11 build an intent that is started at the end. Types 7 to 10 switch the
		// HomeActivity tab and return. Any other type does nothing.
		case 1:
			intent = new Intent(getActivity(), DetailActivity.class);
			intent.putExtra("game_detail_id",
					Integer.valueOf(topic.getId()));
			break;
		case 2:
			intent = new Intent(getActivity(), GiftDetailActivity.class);
			intent.putExtra("game_gift_id",
					Integer.valueOf(topic.getId()));
			intent.putExtra("game_gift_from_type", 0);
			break;
		case 3:
			intent = new Intent(getActivity(), GiftDetailActivity.class);
			intent.putExtra("game_gift_id",
					Integer.valueOf(topic.getId()));
			intent.putExtra("game_gift_from_type", 1);
			break;
		case 4:
			intent = new Intent(getActivity(), TotalRankActivity.class);
			break;
		case 5:
			intent = new Intent(getActivity(), TopicActivity.class);
			intent.putExtra("game_topic_id",
					Integer.valueOf(topic.getId()));
			break;
		case 6: // 外链
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The intent names no activity class. It is resolved by whatever handles VIEW for the
			// URL and is started as a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String url = topic.getUrl();
			if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
				url = "http://" + url;
			}
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			break;
		// Types 7 to 10 return instead of breaking, so no activity is started. Instead they set
		// HomeActivity fields and check a bottom radio button: type 7 picks category index 2, and
		// types 8, 9 and 10 pick gift indices 0, 2 and 1.
		case 7:
			((HomeActivity) activity).categoryIndex = 2;
			((HomeActivity) activity).categoryRefresh = true;
			((RadioButton) (((HomeActivity) activity)
					.findViewById(R.id.main_radio_category))).setChecked(true);
			return;
		case 8:
			((HomeActivity) activity).giftIndex = 0;
			((HomeActivity) activity).giftRefresh = true;
			((RadioButton) (((HomeActivity) activity)
					.findViewById(R.id.main_radio_gift))).setChecked(true);
			return;
		case 9:
			((HomeActivity) activity).giftIndex = 2;
			((HomeActivity) activity).giftRefresh = true;
			((RadioButton) (((HomeActivity) activity)
					.findViewById(R.id.main_radio_gift))).setChecked(true);
			return;
		case 10:
			((HomeActivity) activity).giftIndex = 1;
			((HomeActivity) activity).giftRefresh = true;
			((RadioButton) (((HomeActivity) activity)
					.findViewById(R.id.main_radio_gift))).setChecked(true);
			return;
		// Opens the news page with the same extras as a news row, except that no article URL is
		// passed.
		case 11: {
			intent = new Intent(getActivity(), NewsActivity.class);
			intent.putExtra("comment_id",
					topic.getCommentId());
			intent.putExtra("news_pic", topic.getPic());
			intent.putExtra("news_title", topic.getTitle());
			intent.putExtra("news_summary", topic.getNewsLead());
			intent.putExtra("news_id", Integer.valueOf(topic
					.getId()));
			List gameIds = topic.getGameIds();
			if (gameIds != null && gameIds.size() == 1) {
				intent.putExtra("game_detail_id",
						Integer.valueOf(((Integer) gameIds.get(0)).intValue()));
			}
			break;
		}
		default:
			return;
		}
		getActivity().startActivity(intent);
	}

}
