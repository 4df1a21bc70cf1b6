/*
 * Shows one gift's detail page, requests a claim for it, and reacts to the results.
 * initGiftFromIntent builds a RangeTaskMark from the launching intent and asks taskLoader for gift
 * info. onTaskData then stores the returned GiftModel, and refreshView redraws through
 * updateViews, which picks styles from rate, residue, end state and begin state. A click on the
 * claim button opens the detail dialog activity when an account is known, a check-code dialog for
 * captcha gifts, or calls receiveGift directly, which posts a ProgressTaskMark. onResponse sends
 * icon bitmaps to the header and claim replies to messageHandler as message 1, delayed by one
 * second when the request took under a whole second. account and password are shared state: the
 * constructor sets them, the loaded gift or the dialog activity's result can fill them, and a
 * nonempty account makes the logged-in claim click show the existing record.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkType;
import com.zenlanor.fz.shouyouhelper.lib.http.StatusCallback;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.model.AccountCredentials;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.taskmark.ProgressTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.RangeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.ui.ALoadableFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

/**
 * Detail page for one gift. It shows the gift, switches between the content and instructions tabs,
 * and runs the receive request. The outcome comes back through onResponse and the message
 * handler.
 */
public class GiftDetailFragment extends ALoadableFragment implements
        RadioGroup.OnCheckedChangeListener, StatusCallback {

    /**
     * The gift loaded by the info request; it stays null until a status-0 reply reaches
     * onTaskData, and isEmpty reports from it.
     */
    GiftModel gift;
    private String scode;
    /**
     * 点开后的那个返回不为空的，表示已领取
     */
    String account = null;
    /**
     * 同上
     */
    String password = null;
    /**
     * 重新加载礼包时的进度框
     */
    private ConfirmDialog progressDialog = null;

    /**
     * Wall-clock millis stamped in receiveGift just before launch; onResponse subtracts it from
     * requestEndTime.
     */
    private long requestStartTime = 0L;

    private long requestEndTime = 0L;

    /**
     * Captcha dialog that is currently open, if any; onClick won't build a second one while this
     * one is showing, and clearCheckCodeDialog resets it to null.
     */
    GiftCheckCodeDialog checkCodeDialog;
    /**
     * Credentials passed in take priority over the gift's own: onTaskData copies the gift's only
     * when account is null or empty. countdownHandler is created here, so it exists before any
     * gift data arrives.
     */
    public GiftDetailFragment(Context context, String account, String password) {
        super(context);
        this.context = context;
        this.account = account;
        this.password = password;
        countdownHandler = new GiftDetailWeakHandler(this);
    }

    /**
     * Receives message 1 from onResponse, carrying the claim result.
     */
    Handler messageHandler = new GiftDetailHandler(this);

    /** 领取gift的请求句柄 */
    ProgressTaskMark receiveRequest;

    /** 领取gift时加载框视图 */
    Dialog loadingDialog;

    /**
     * Holds the delayed message 1 posted when the gift's send time has not yet come; onDestroy
     * removes it and drops the handler.
     */
    private GiftDetailWeakHandler countdownHandler;

    /**
     * Drops the fragment's check-code dialog reference, so the next captcha click builds a fresh
     * dialog; it always returns null.
     */
    static GiftCheckCodeDialog clearCheckCodeDialog(GiftDetailFragment fragment) {
        fragment.checkCodeDialog = null;
        return null;
    }

    // 显示领取动画并发起领取请求
    private void receiveGift(String scode) {
        Context context = getActivity();
        context.getResources().getString(R.string.app_name);
        // The loading dialog has no title and a transparent window background, and its frame
        // animation is started before show.
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog
                .setContentView(R.layout.gift_loading_view);
        loadingDialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        ImageView imageView = (ImageView)
                loadingDialog.findViewById(R.id.gift_loading_img);
        imageView.setBackgroundResource(R.anim.gift_receive_anim);
        AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
        anim.start();
        loadingDialog.show();
        // launch it
        ProgressTaskMark request = new ProgressTaskMark();
        // Precondition: currentTask must be the RangeTaskMark built in initGiftFromIntent, since
        // its gift id and method are copied into the request, and gift must be loaded to supply
        // the from-type.
        request.setGiftId(((RangeTaskMark) currentTask).getGiftId());
        request.setFromType(gift.getFromType());
        request.setMethod(((RangeTaskMark) currentTask).getMethod());
        // A check code is attached only on the captcha path or the onCodeEntered retry; a direct
        // receive passes null.
        if (scode != null) {
            request.setCheckCode(scode);
        }
        // The session's account id and token identify the user to the claim request.
        request.setAccountId(LoginSession.getAccountId(this.context));
        request.setAccountToken(LoginSession.getAccountToken(this.context));
        // Stamped right before launch, so the delay chosen in onResponse measures only the
        // request.
        requestStartTime = System.currentTimeMillis();
        // The reply comes back through onResponse as this ProgressTaskMark.
        taskLoader.requestGiftPost(this, request);
    }

    GiftDetailViews views;

    /**
     * @describe 更新页面显示信息
     */
    private void updateViews() {
        if (gift == null || views == null) {
            return;
        }

        // 设置标题
        views.titleView.setTitle(gift.getGiftName());
        // 公司
        views.companyText.setText(getAppResources().getString(R.string.gift_detail_company,
                gift.getOperatorName()));
        // 有效期
        views.expireText.setText(getAppResources().getString(R.string.gift_detail_expire,
                gift.getExpire()));
        // Concatenating with an empty string turns the numeric residue into text, so setText
        // receives a string rather than a number.
        views.remainText.setText("" + gift.getResidue());

        // 根据中奖率设置元素颜色
        double rate = gift.getRate();
        // Rates below 100 count as a lottery. For example, rate 35 shows the probability text and
        // the lottery button, while 100 or more, or a null currentTask, shows the hundred-percent
        // text and the plain receive button.
        if (currentTask != null && rate < 100) {
            views.probabilityText.setText(getString(R.string.gift_lottery_probability, rate));
            views.getGiftButton.setBackgroundResource(R.drawable.gift_detail_lottery_btn);
            views.getGiftButton.setText(R.string.gift_detail_siphon_gift);
        } else {
            views.probabilityText.setText(getString(R.string.gift_hundred_percent));
            views.getGiftButton.setBackgroundResource(R.drawable.gift_detail_receive_btn);
            views.getGiftButton.setText(R.string.gift_detail_get_gift);
        }

        // 设置礼包数据
        if (gift.getContent() != null && !"".equals(gift.getContent())) {
            views.contentText.setText(Html.fromHtml(gift.getContent()));
        } else {
            views.contentText.setText(R.string.gift_no_this_information);
        }
        if (gift.getManual() != null && !"".equals(gift.getManual())) {
            views.manualText.setText(Html.fromHtml(gift.getManual()));
        } else {
            views.manualText.setText(R.string.gift_no_this_information);
        }

        RelativeLayout.LayoutParams params;
        // 根据屏幕尺寸 设置图标大小
        if ((int) ToolUtil.getScreenDensity(context) <= 240) {
            params = new RelativeLayout.LayoutParams(
                    (int) getAppResources().getDimension(R.dimen.gift_detail_game_icon_large),
                    (int) getAppResources().getDimension(R.dimen.gift_detail_game_icon_large));
        } else {
            params = new RelativeLayout.LayoutParams(
                    (int) getAppResources().getDimension(R.dimen.gift_detail_game_icon_xlarge),
                    (int) getAppResources().getDimension(R.dimen.gift_detail_game_icon_xlarge));
        }
        // 居中显示
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        views.headerIcon.setLayoutParams(params);

        // 异步加载图标
        final ImageView iconView = views.headerIcon;
        String url = ToolUtil.getImageUrl(context, gift.getPic());
        // A cached bitmap is used at once. Otherwise a placeholder is shown and the loaded bitmap
        // arrives later in onResponse as a KeyedTaskMark result.
        Bitmap bitmap = api.getBitmap(url);
        if (bitmap == null) {
            iconView.setImageResource(R.drawable.default_loading_round_icon);
            // The KeyedTaskMark is keyed by the url, but onResponse checks only its type when the
            // bitmap returns.
            api.loadImage(new KeyedTaskMark(url), GiftDetailFragment.this);
        } else {
            iconView.setImageBitmap(bitmap);
        }

        // 根据情况设置按钮状态和背景
        // 已领取
        if (account != null && account.length() > 0) {
            views.getGiftButton.setText(R.string.gift_detail_lookout_gift);
            // 已经结束或领完了
        } else if (gift.getEndStatus() == 0 || gift.getResidue() == 0) {
            // The ended styling is applied only once rootView exists, and the button is made
            // unclickable so an ended or exhausted gift gives no click.
            if (rootView != null) {
                ((RelativeLayout) rootView.findViewById(R.id.giftdetail_header_Layout)).setBackgroundResource(
                        R.drawable.gift_detail_head_end_bg);
                views.getGiftButton.setBackgroundResource(R.drawable.gift_detail_end_btn);
                views.getGiftButton.setText(R.string.gift_colsed);
                views.getGiftButton.setClickable(false);
                views.leftLine.setBackgroundColor(getResources().getColor(
                        R.color.gift_detail_end_line_color));
                views.rightLine.setBackgroundColor(getResources().getColor(
                        R.color.gift_detail_end_line_color));
                views.remainText.setTextColor(getResources().getColor(
                        R.color.gift_detail_end_yellow));
                views.probabilityText.setTextColor(getResources().getColor(
                        R.color.gift_detail_end_yellow));
                views.zoneIcon.setBackgroundResource(R.drawable.gift_lottery_into_zone);
            }
            // 未开始
        } else {
            // 倒计时
            if (gift.getIsBegin() == 0) {
                // Before the start time the button shows the send time and stays unclickable; once
                // the gift has begun it is made clickable again.
                views.getGiftButton.setBackgroundResource(R.drawable.gift_detail_end_btn);
                views.getGiftButton.setText(gift.getSendTime());
                views.getGiftButton.setClickable(false);
                // 开始后变为按钮的模样
            } else {
                views.getGiftButton.setClickable(true);
            }
        }
    }

    /**
     * Static entry point that shows the phone-binding notice for the given fragment.
     */
    static void openNoticeDialog(GiftDetailFragment fragment, String msg) {
        fragment.showNoticeDialog(msg);
    }

    private void showNoticeDialog(String msg) {
        // The binding dialog's confirm action goes to GiftDetailRelevanceListener, which receives
        // both the fragment and the dialog.
        ConfirmDialog dialog = DialogFactory
                .createPhoneBindDialog(getActivity(), msg);
        dialog.setConfirmCallback(new GiftDetailRelevanceListener(this, dialog));
    }

    /**
     * @describe 根据当前task获取账号密码，并弹出相应的抽奖和领取窗口
     */
    final void openDetailDialog() {
        // Does nothing without a currentTask, because the gift id and method extras are read from
        // it.
        if (currentTask == null)
            return;
        Intent i = new Intent(getActivity(), GiftDetailDialogActivity.class);
        // Credentials and scode are passed as they stand, including null or empty values.
        i.putExtra("game_gift_id", ((RangeTaskMark) currentTask).getGiftId());
        i.putExtra("game_gift_method", ((RangeTaskMark) currentTask).getMethod());
        i.putExtra("game_gift_account", this.account);
        i.putExtra("game_gift_password", this.password);
        i.putExtra("game_gift_scode", this.scode);
        // An unreceived gift is opened for result 20001 so the returned credentials can be stored.
        if (account == null || account.length() == 0) {
            startActivityForResult(i,
                    20001);
        } else {
            getActivity().startActivity(i);
        }
        // The slide-in transition applies to both kinds of launch.
        getActivity().overridePendingTransition(R.anim.down_in, 0);
    }

    static void showTipsDialog(GiftDetailFragment fragment, String msg) {
        Context context = fragment.context;
        String title = fragment.getString(R.string.tips);
        String buttonText = fragment.getString(R.string.global_i_know);
        ConfirmDialog dialog = new ConfirmDialog(context, title, msg, true, false, true);
        dialog.setOkButtonText(buttonText);
        dialog.show();
        dialog.setConfirmCallback(new GiftDetailCancelListener(fragment, dialog));
        dialog.show();
    }

    @Override
    public final void onComplete() {
        // Makes the claim button clickable again, undoing the setClickable(false) done when the
        // check-code dialog opens.
        views.getGiftButton.setClickable(true);
    }

    @Override
    public final void onResponse(TaskMark task, Object result,
            RequestError error, Exception loadException) {
        // Image replies only update the header icon and, unlike other replies, skip
        // super.onResponse; they are dropped when views is not bound.
        if (task instanceof KeyedTaskMark && result instanceof Bitmap && views != null) {
            final Bitmap bitmap = (Bitmap) result;
            views.headerIcon.setImageBitmap(bitmap);
        } else {
            if (task instanceof ProgressTaskMark) {
                requestEndTime = System.currentTimeMillis();
                // Integer division to whole seconds: 400 ms gives 0 and a 1000 ms delay, while
                // 1500 ms gives 1 and no delay.
                long elapsedSeconds = (requestEndTime - requestStartTime) / 1000L;
                Message message = new Message();
                message.what = 1;
                // The result is cast to AccountCredentials, so a claim reply must carry that type
                // or null.
                message.obj = (AccountCredentials) result;
                // 耗时不足一秒时延迟一秒再处理结果
                int delay = elapsedSeconds < 1L ? 1000 : 0;
                // The task and the exception are stored before the message is sent, so they are in
                // place when message 1 is handled.
                receiveRequest = (ProgressTaskMark) task;
                this.loadException = loadException;
                messageHandler.sendMessageDelayed(message, delay);
            }
            // Every reply that is not an image, including gift-info replies, still goes to the
            // base class.
            super.onResponse(task, result, error, loadException);
        }
    }

    /**
     * Failure of the last claim request, stored for the message handler.
     */
    Exception loadException;

    @Override
    public final void onCodeEntered(String code) {
        // The entered codes are sent as the check code with a new receive attempt.
        receiveGift(code);
    }

    /**
     * Set by the constructor; updateViews and showTipsDialog use this context rather than the
     * activity.
     */
    Context context;

    @Override
    protected final View createContentView(Context context) {
        // rootView is kept so updateViews and onCheckedChanged can look up layouts that views does
        // not hold.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.gift_detail_fragment, null);
        // assign view
        views = new GiftDetailViews(this, (byte) 0);
        views.titleView = (TitleView) rootView.findViewById(R.id.global_title);
        views.headerIcon = (ImageView) rootView.findViewById(R.id.icon_image_view);
        views.remainText = (TextView) rootView.findViewById(R.id.giftdetail_textview_remain);
        views.probabilityText = (TextView) rootView.findViewById(R.id.giftdetail_textview_probability);
        views.companyText = (TextView) rootView.findViewById(R.id.giftdetail_textview_company);
        views.expireText = (TextView) rootView.findViewById(R.id.giftdetail_textview_expire);
        views.contentText = (TextView) rootView.findViewById(R.id.giftdetail_textview_content);
        views.manualText = (TextView) rootView.findViewById(R.id.giftdetail_textview_manual);
        views.tabGroup = (RadioGroup) rootView.findViewById(R.id.giftdetail_title_layout);
        views.getGiftButton = (Button) rootView.findViewById(R.id.giftdetail_get_gift);
        views.leftLine = (ImageView) rootView.findViewById(R.id.giftdetail_left_line);
        views.rightLine = (ImageView) rootView.findViewById(R.id.giftdetail_right_line);
        views.zoneIcon = (ImageView) rootView.findViewById(R.id.gift_info_zone_icon);

        // 设置可点击
        views.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        views.manualText.setMovementMethod(LinkMovementMethod.getInstance());

        // 初始化样式
        views.titleView.setTitleColor(getAppResources().getColor(R.color.white));
        views.titleView.showBackButton();
        views.titleView.setBackButtonBackground();
        views.titleView.hideGameButton();
        views.titleView.hideSearchButton();
        views.titleView.setSettingVisible(false);
        views.titleView.hideDownLine();

        // bind event
        views.tabGroup.setOnCheckedChangeListener(this);
        views.headerIcon.setOnClickListener(this);
        views.getGiftButton.setOnClickListener(this);

        return rootView;
    }

    private View rootView;

    /**
     * @describe 根据intent中传入的gift信息生成相应task并开始加载
     */
    public final void initGiftFromIntent() {
        // 获取启动该页面的intent内容
        int giftId = getActivity().getIntent().getIntExtra("game_gift_id", 0);
        getActivity().getIntent().getIntExtra("game_gift_method", 0);
        int fromType = getActivity().getIntent().getIntExtra("game_gift_from_type", 0);
        // 根据传入的参数创建task
        this.currentTask = new RangeTaskMark(giftId, fromType);
        // start load data,先加载data
        DownloadTask task = taskLoader.requestGiftInfo(GiftDetailFragment.this, (RangeTaskMark) currentTask);
        // The gift-info request is registered as cancelable; its RangeTaskMark reply is the one
        // onTaskData stores as the gift. Missing intent extras default to 0 for the id and the
        // from-type.
        cancelableTasks.add(task);
        this.loadData();
    }

    private RangeTaskMark giftRequest;

    @Override
    protected final void onTaskInit(TaskMark task) {
        // giftRequest is kept so onActivityResult can request the same gift again after result
        // 20005.
        giftRequest = (RangeTaskMark) task;
        DownloadTask subtask = taskLoader.requestGiftInfo(this, giftRequest);
        cancelableTasks.add(subtask);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Only a gift reply with status 0 stores the gift (the claim reply also arrives here). The
        // progress dialog below is dismissed whatever the status.
        if (task instanceof RangeTaskMark && task.getTaskStatus() == 0) {
            // A nonempty account from the constructor wins; only when it is empty are both account
            // and password taken from the gift.
            gift = (GiftModel) data;
            if (account == null || account.length() == 0) {
                account = gift.getAccount();
                password = gift.getPassword();
            }
            // With credentials known, the detail dialog opens at once. Otherwise a positive send
            // interval in seconds posts message 1 to countdownHandler; for example, 90 becomes
            // 90000 ms.
            if (account != null && account.length() > 0) {
                openDetailDialog();
            } else {
                // 礼包未到发放时间时开始倒计时
                if (gift.getSendInterval() > 0L) {
                    countdownHandler.sendEmptyMessageDelayed(1, gift
                            .getSendInterval() * 1000L);
                }
            }

        }
        // Closes the progress dialog created for result 20005.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final void refreshView() {
        updateViews();
    }

    @Override
    protected final boolean isEmpty() {
        // The page counts as empty until a status-0 gift reply has been stored.
        return gift == null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20001) {
            if (resultCode == Activity.RESULT_OK) {

                // For 20001, the credentials returned by the dialog activity replace ours only
                // when account or password is still empty.
                if (account == null || account.length() == 0 || password == null
                        || password.length() == 0) {
                    account = data.getStringExtra("game_gift_account");
                    password = data.getStringExtra("game_gift_password");
                }
                updateViews();
            }
        } else if (requestCode == 20005) {
            if (resultCode == Activity.RESULT_OK) {
                // On a successful 20005 a progress dialog is created and gift info is requested
                // again with giftRequest; onTaskData dismisses the dialog when the reply arrives.
                progressDialog = DialogFactory.createRelevanceDialog(getActivity());
                DownloadTask task = taskLoader.requestGiftInfo(this, giftRequest);
                cancelableTasks.add(task);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two tab ids switch the panes; any other id leaves the visibility unchanged.
        switch (checkedId) {
            // 内容
            case R.id.gift_detail_content_tab:
                ((LinearLayout) rootView.findViewById(R.id.giftdetail_linear_content)).setVisibility(
                        View.VISIBLE);
                ((LinearLayout) rootView.findViewById(R.id.giftdetail_linear_manual)).setVisibility(
                        View.GONE);
                break;
            // 兑换说明
            case R.id.gift_detail_exchange_tab:
                ((LinearLayout) rootView.findViewById(R.id.giftdetail_linear_content)).setVisibility(
                        View.GONE);
                ((LinearLayout) rootView.findViewById(R.id.giftdetail_linear_manual)).setVisibility(
                        View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftdetail_get_gift:
                // A logged-in user with a known account sees the stored record. Otherwise a
                // captcha gift needs a network connection before its check-code dialog opens, and
                // a plain gift is claimed at once.
                if (LoginSession.isLoggedIn(getActivity())) {
                    // 若该帐号在本地已经有领取记录
                    if (account != null && account.length() != 0) {
                        openDetailDialog();
                    } else {
                        if (gift == null)
                            return;
                        // 领取礼包td
                        EventTracker.trackEvent(getActivity(), getString(R.string.td_giftdetail_receive_click), null,
                                null, 0);
                        if (gift.isCaptcha()) {
                            // A check-code dialog that is already showing blocks a second one from
                            // repeated taps.
                            if ((checkCodeDialog != null && checkCodeDialog.isShowing()))
                                return;
                            if (NetworkUtil.getNetworkType(getActivity()) != NetworkType.UNAVAIL) {
                                checkCodeDialog = new GiftCheckCodeDialog(getActivity(), this, gift);
                                checkCodeDialog.show();
                                checkCodeDialog.setOnDismissListener(new GiftDetailDismissListener(this));
                                // The button stays unclickable while the code is entered;
                                // onComplete makes it clickable again.
                                views.getGiftButton.setClickable(false);
                                return;
                            } else {
                                ToolUtil.showToast(getActivity(), getString(R.string.global_cant_link_network_text));
                                return;
                            }
                        }
                        receiveGift(null);
                    }
                } else {
                    if (gift == null)
                        return;
                    // 未登录时提示绑定手机
                    showNoticeDialog(gift.getRate() < 100 ? getString(R.string.relevance_phone_bind_tip1)
                            : getString(R.string.relevance_phone_bind_tip2));
                }
                // Handled clicks return here and skip super.onClick.
                return;
                // 跳转到下载
            case R.id.icon_image_view:
                // The icon opens the game's detail page with the game id and name taken from the
                // gift.
                if (gift == null)
                    return;
                EventTracker.trackEvent(getActivity(),
                        getString(R.string.td_giftdetail_game_download_click),
                        null, null, 0);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("game_detail_id", gift.getGameId());
                intent.putExtra("game_detail_name", gift.getGameName());
                getActivity().startActivity(intent);
                return;
            default:
                break;
        }
        // Only ids not handled above reach the base class.
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending countdown message is removed so it doesn't fire after the fragment is
        // destroyed.
        countdownHandler.removeMessages(1);
        countdownHandler = null;
    }

}
