/*
 * Runs the main screen: five pages in a view pager chosen by a radio group, a title bar with a
 * message-count badge, and a book-count badge. On creation it builds the pages, starts an update
 * check and a push-message request, and registers book and message receivers that report counts
 * back through onBookCountChanged and onMessageCountChanged. Both server replies arrive in
 * onResponse, which either offers an update dialog or records new message ids as unread. Public
 * refresh flags and indices let other code steer the category and gift pages to a tab.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkType;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;
import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.service.BookCountListener;
import com.zenlanor.fz.shouyouhelper.service.BookReceiverManager;
import com.zenlanor.fz.shouyouhelper.service.MessageCountListener;
import com.zenlanor.fz.shouyouhelper.service.MessageReceiverManager;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageIndexTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnRetryListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends ATableFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResponseCallback, BookCountListener,
		MessageCountListener {
	/**
	 * Zero means no back press is pending; otherwise it holds the time of the press that showed
	 * the quit prompt.
	 */
	private long lastBackPressTime = 0;
	private BookReceiverManager bookReceiver = new BookReceiverManager(this);
	private MessageReceiverManager messageReceiver = new MessageReceiverManager(this);
	/**
	 * Set after each tab change so that the click causing the change does not also trigger a retry
	 * in onClick.
	 */
	private boolean ignoreCheckChange = false;
	SimpleTaskMark updateRequest = new SimpleTaskMark();
	private ArrayList messages = new ArrayList<>();
	private ArrayList pendingList = new ArrayList<>();
	private NamedTaskMark messageRequest = new NamedTaskMark();
	private PageTaskMark giftRequest = new PageTaskMark();
	/**
	 * Other code sets a refresh flag and an index here; the category and gift fragments select
	 * that tab on their next resume and then clear the flag.
	 */
	public boolean categoryRefresh = false;
	public boolean giftRefresh = false;
	public int categoryIndex = 0;
	public int giftIndex = 0;
	private TitleView titleView;

	@Override
	protected final ViewPager createViewPager() {
		return (ViewPager) findViewById(R.id.main_viewpage_contain);
	}

	@Override
	public final void onBookCountChanged(int count) {
		// A zero or negative count hides the badge.
		if (count > 0) {
			TextView tv = (TextView) findViewById(R.id.main_book_num);
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(count));
		} else {
			TextView tv = (TextView) findViewById(R.id.main_book_num);
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onResponse(TaskMark task, Object result, RequestError error, Exception exception) {
		// Replies are told apart by which task mark they belong to.
		if (task == updateRequest) {
			if ((task.getTaskStatus() == 0) && ((result instanceof UpdateModel))) {
				if (!isFinishing()) {
					UpdateModel update = (UpdateModel) result;
					SharedPreferences preferences = getSharedPreferences("systemInfo", MODE_PRIVATE);
					// The preference key combines the installed version code, fixed text and the
					// offered version, so a stored false applies only to that pair; a missing key
					// counts as enabled.
					boolean checkEnabled = preferences.getBoolean("" + AppVersion.getVersionCode(this) + "app_update_check" + update.getVersion(), true);
					// The dialog appears only when the server's version is newer than the
					// installed one and the check is still enabled.
					if (update.getVersion() > AppVersion.getVersionCode(this)) {
						if (!checkEnabled) {
							return;
						}
						DialogFactory.showUpdateDialog(this, update, ("app_update_check" + update.getVersion()));

					}

				}
			}
		}

		else if (task == messageRequest) {
			if (task.getTaskStatus() == 0) {
				messages = (ArrayList) result;
				ReadMessageStore store = new ReadMessageStore(this);
				// A stored list that is null is treated as empty.
				List readed = store.getReaded() == null ? new ArrayList<String>() : store.getReaded();
				List noReaded = store.getNoRead() == null ? new ArrayList<String>() : store.getNoRead();
				// Any message id in neither the read list nor the unread list is recorded as
				// unread, and an id already in either list is left alone. The broadcast afterwards
				// lets listeners recount.
				for (MessageCenterModel model : (ArrayList<MessageCenterModel>) messages) {
					if (!readed.contains(model.getId() + "") && !noReaded.contains(model.getId() + "")) {
						store.addNoRead(model.getId() + "");
					}
				}
				messageReceiver.sendMessageBroadcast();
			}

		}
	}

	@Override
	public final void onMessageCountChanged(int count) {
		if (count > 0) {
			titleView.findViewById(R.id.message_count_icon).setVisibility(View.VISIBLE);
			((TextView) titleView.findViewById(R.id.message_count_icon)).setText(count + "");
		} else {
			titleView.findViewById(R.id.message_count_icon).setVisibility(View.GONE);
		}

	}

	/**
	 * The home, test and serve pages each get their own PageIndexTaskMark, while the category and
	 * gift pages build their own sub-pages.
	 */
	@Override
	protected final ACommonFragment createPage(int index) {
		ACommonFragment page = null;
		switch (index) {
		case 0:
			page = new HomeFragment(this);
			((HomeFragment) page).bindTask(new PageIndexTaskMark());
			break;
		case 1:
			page = new CategoryFragment(this);
			break;
		case 2:
			page = new TestableFragment(this);
			((TestableFragment) page).bindTask(new PageIndexTaskMark());
			break;
		case 3:
			page = new ServeableFragment(this);
			((ServeableFragment) page).bindTask(new PageIndexTaskMark());
			break;
		case 4:
			page = new GiftFragment(this);
			break;
		}
		return page;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_radio_home:
			selectPage(0);
			break;
		case R.id.main_radio_category:
			selectPage(1);
			break;
		case R.id.main_radio_test:
			selectPage(2);
			break;
		case R.id.main_radio_serve:
			selectPage(3);
			break;
		case R.id.main_radio_gift:
			selectPage(4);
			break;
		}
		// The platform runs this change listener before the button's click listener, so onClick
		// sees this flag, clears it and skips its retry.
		ignoreCheckChange = true;
		TitleView titleView = (TitleView) findViewById(com.zenlanor.fz.shouyouhelper.R.id.global_title);
		if (titleView != null) {
			// The title follows the page that is actually selected, read back after selectPage.
			switch (getCurrentPageIndex()) {
			case 0:
				titleView.setTitle(getString(R.string.main_title_home));
				break;
			case 1:
				titleView.setTitle(getString(R.string.main_title_category));
				break;
			case 2:
				titleView.setTitle(getString(R.string.main_title_test));
				break;
			case 3:
				titleView.setTitle(getString(R.string.main_title_serve));
				break;
			case 4:
				titleView.setTitle(getString(R.string.main_title_gift));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only radio button clicks matter here. A click on the tab that is already selected
		// changes nothing, so it reaches the retry of the current page if that page supports
		// retrying.
		if (!(v instanceof RadioButton))
			return;
		if (ignoreCheckChange) {
			ignoreCheckChange = false;
			return;
		}
		ACommonFragment page = getCurrentPage();
		if (!(page instanceof OnRetryListener)) {
			return;
		}
		((OnRetryListener) page).onRetry();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		titleView = (TitleView) findViewById(R.id.global_title);
		titleView.setTitle(getString(R.string.main_title_home));
		titleView.setSettingVisible(true);
		titleView.showMessageCount();

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		// The listener is set first, so this check already runs onCheckedChanged.
		radioGroup.check(R.id.main_radio_home);

		RadioButton homeButton = (RadioButton) findViewById(R.id.main_radio_home);
		RadioButton categoryButton = (RadioButton) findViewById(R.id.main_radio_category);
		RadioButton testButton = (RadioButton) findViewById(R.id.main_radio_test);
		RadioButton serveButton = (RadioButton) findViewById(R.id.main_radio_serve);
		RadioButton giftButton = (RadioButton) findViewById(R.id.main_radio_gift);

		homeButton.setOnClickListener(this);
		categoryButton.setOnClickListener(this);
		testButton.setOnClickListener(this);
		serveButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);

		// Pages 0 to 4 line up with the radio buttons and with the cases in createPage.
		addPage(0);
		addPage(1);
		addPage(2);
		addPage(3);
		addPage(4);
		new ServerApi(this).checkUpdate(this, updateRequest);
		bookReceiver.registerListener(this);
		messageReceiver.registerListener(this);
		String label = ToolUtil.getDeviceId(this);
		// The push-message request is labelled with the device id.
		messageRequest.setLabel(label);
		taskLoader.requestPushMessages(this, messageRequest);
		// The flag comes from the guide's last page. The dialog is shown only when a network is
		// available, its type is not the one numbered 1, and no-picture mode is still off.
		if (getIntent().getBooleanExtra("isFirstVisit", false)) {
			final SettingsStore store = new SettingsStore(this);
			if (NetworkUtil.getNetworkType(this) != NetworkType.UNAVAIL && NetworkUtil.getNetworkType(this) != 1 && !store.getNoPicture()) {
				final ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.no_picture), getString(R.string.no_picture_info), true, true, true);
				dialog.setOkButtonText(getString(R.string.no_picture_setting_confirm));
				dialog.setCancelButtonText(getString(R.string.no_picture_setting_cancel));
				dialog.setConfirmCallback(new NoPictureSettingListener(this, dialog, store));
				dialog.setCancelCallback(new DialogDismissListener(this, dialog));
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered to match their registration in onCreate, and the
		// application's download service is closed along with this screen.
		bookReceiver.unregister();
		messageReceiver.unregister();
		((CyouApplication) getApplicationContext()).closeDownloadService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 3000 ms of the recorded one closes all activities; a first
			// press, or one after a longer gap, only restarts the window and shows the prompt. For
			// example, with a first press at time t, a press at t+2000 quits, while a press at
			// t+4000 becomes the new start.
			if (lastBackPressTime == 0) {
				lastBackPressTime = System.currentTimeMillis();
				ToolUtil.showToast(this, getString(R.string.press_back_again_to_quit));
			} else {
				long now = System.currentTimeMillis();
				if (now - lastBackPressTime > 3000L) {
					lastBackPressTime = now;
					ToolUtil.showToast(this, getString(R.string.press_back_again_to_quit));
				} else {
					finishAll();
				}
			}
			// Back is always consumed here, so the default back handling never runs.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks both receivers to broadcast again, so the badge counts can be
		// refreshed.
		bookReceiver.sendBookBroadcast();
		messageReceiver.sendMessageBroadcast();
	}
}
