/*
 * Dialog where the user solves an image captcha by picking four tiles, for a gift (mode 4098) or
 * for binding a phone number (mode 4097). Each constructor sets the mode, looks up the views and
 * at once sends that mode's request through ServerApi. onResponse gets the reply, cuts the strip
 * to copy and a 3x3 grid of tiles from one bitmap, and rebuilds the grid. onClick fills four
 * answer slots in order, and the fourth pick joins the tile positions and passes them to the
 * StatusCallback. Every dismissal recycles the bitmaps and clears the picks.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.parser.PlainBitmapParser;
import com.zenlanor.fz.shouyouhelper.api.parser.NullParser;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.StatusCallback;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码弹出框(包括图片验证码输入和手机验证码输入)
 */
public final class GiftCheckCodeDialog extends Dialog implements
        android.content.DialogInterface.OnDismissListener, View.OnClickListener,
        ResponseCallback {

    // 4097: 手机验证码, 4098: 礼包验证码
    private int mode;
    // 图片验证码
    private Bitmap sourceBitmap;
    // 需要输入的列表图片
    private Bitmap captchaBitmap;
    // UI视图实体类
    private GiftCheckCodeViews viewHolder;
    // 绑定手机有些弹出提示需要给出一些礼包信息
    private GiftModel reserveInfo;
    // 用于获取图片数据流
    private ServerApi requestManager;
    /**
     * Sent with each captcha request in phone mode; only the phone constructor sets it, so it
     * stays null in gift mode.
     */
    private String phoneNumber;
    // 截取列表图片
    private List codeBitmaps;
    /**
     * Package-visible because GiftRelevanceListener reads it to log out and start
     * RelevanceActivity.
     */
    Activity activity;
    // 选择数字次数,4次为一个循环
    private int selectedCount;
    // 用于记录选中列表图片位置,用于向服务器传递验证码列表
    private List selectedCodes;
    // 结果回调
    private StatusCallback callback;
    // 资源获取
    private Resources resources;

    /**
     * Gift-mode constructor: the GiftModel is kept for its rate, which picks the phone-binding
     * message on a 403 or 404 reply. The order matters: the layout is set before initViews looks
     * up views, and initViews runs before initRequest, whose request methods touch the progress
     * bar and grid. It does not show the dialog itself.
     */
    public GiftCheckCodeDialog(Activity activity, StatusCallback callback,
            GiftModel giftModel) {
        super(activity, R.style.dialog);
        codeBitmaps = new ArrayList();
        selectedCount = 0;
        selectedCodes = new ArrayList();
        setContentView(R.layout.gift_detail_vcode_dialog);
        this.activity = activity;
        this.callback = callback;
        reserveInfo = giftModel;
        resources = activity.getResources();
        mode = 4098;
        initViews();
        initRequest();
    }

    /**
     * Phone-mode constructor: mode is set before initViews so the title switches to the phone
     * text, and the dialog shows itself only when onResponse handles a reply carrying a bitmap.
     */
    public GiftCheckCodeDialog(Activity activity, StatusCallback callback,
            String phoneNumber) {
        super(activity, R.style.dialog);
        codeBitmaps = new ArrayList();
        selectedCount = 0;
        selectedCodes = new ArrayList();
        setContentView(R.layout.gift_detail_vcode_dialog);
        this.activity = activity;
        this.callback = callback;
        resources = activity.getResources();
        this.phoneNumber = phoneNumber;
        mode = 4097;
        initViews();
        initRequest();
    }

    /**
     * Walks the grid recursively and toggles every ImageView, along with the change-other link so
     * a new captcha can't be requested while one loads. A child that is not an ImageView is cast
     * to ViewGroup, so the grid must hold only rows of images. A null child ends the walk at once.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            if (child == null) {
                return;
            }

            if (child instanceof ImageView) {
                ((ImageView) child).setEnabled(enabled);
            } else {
                // Each recursive call also sets changeOtherView, so with three rows it is set four
                // times per walk.
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
        viewHolder.changeOtherView.setEnabled(enabled);
    }

    /**
     * ServerApi is created only after the views exist, and the first request for the constructor's
     * mode goes out immediately.
     */
    private void initRequest() {
        requestManager = new ServerApi(activity);

        if (mode == 4097) {
            requestPhoneCode();
        } else {
            requestImageCode();
        }
    }

    private void initViews() {
        viewHolder = new GiftCheckCodeViews(this);
        viewHolder.titleView = (TextView) findViewById(R.id.gd_dialog_title);
        viewHolder.changeOtherView = (TextView) findViewById(R.id.gd_dialog_change_other);
        viewHolder.deleteButton = (ImageButton) findViewById(R.id.gd_dialog_delete_vcode);
        viewHolder.captchaView = (ImageView) findViewById(R.id.gd_dialog_vcode_img);
        viewHolder.chooseLayout = (TableLayout) findViewById(R.id.gd_dialog_choose_layout);
        viewHolder.codeInputTip = (TextView) findViewById(R.id.gd_dialog_code_input_tip);
        viewHolder.codeImage1 = (ImageView) findViewById(R.id.gd_dialog_vcode_1);
        viewHolder.codeImage2 = (ImageView) findViewById(R.id.gd_dialog_vcode_2);
        viewHolder.codeImage3 = (ImageView) findViewById(R.id.gd_dialog_vcode_3);
        viewHolder.codeImage4 = (ImageView) findViewById(R.id.gd_dialog_vcode_4);
        viewHolder.progressBar = (ProgressBar) findViewById(R.id.gd_dialog_pro);

        // Only phone mode changes the title; gift mode keeps the layout's own.
        if (mode == 4097) {
            viewHolder.titleView.setText(activity
                    .getString(R.string.relevance_phone2));
        }

        String codeInputTip = resources
                .getString(R.string.gift_detail_vcode_input_tip);
        SpannableStringBuilder span = new SpannableStringBuilder(codeInputTip);
        // Colours characters 11 to 15 red. The tip string needs at least 16 characters, or setSpan
        // throws.
        span.setSpan(new ForegroundColorSpan(Color.RED), 11, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.codeInputTip.setText(span);

        viewHolder.changeOtherView.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        // Tags drive onClick: 55 marks the change-other link and 44 the delete button, while tiles
        // get tags 10 to 32, so the values never collide.
        viewHolder.changeOtherView.setTag(Integer.valueOf(55));
        viewHolder.deleteButton.setTag(Integer.valueOf(44));
        // The dialog listens to its own dismissal, so onDismiss recycles the bitmaps each time it
        // closes.
        setOnDismissListener(this);
    }

    /**
     * Drops the tile rows and forgets the tile bitmaps without recycling them; onDismiss recycles
     * them before calling this.
     */
    private void clearCodeImages() {
        viewHolder.chooseLayout.removeAllViews();

        if (codeBitmaps != null) {
            codeBitmaps.clear();
        }
    }

    /**
     * Clears the four answer slots, the pick count and the pick list, so the next tile click fills
     * slot one again.
     */
    private void resetInput() {
        selectedCount = 0;
        if (selectedCodes != null) {
            selectedCodes.clear();
        }
        viewHolder.codeImage1.setImageBitmap(null);
        viewHolder.codeImage2.setImageBitmap(null);
        viewHolder.codeImage3.setImageBitmap(null);
        viewHolder.codeImage4.setImageBitmap(null);
    }

    /**
     * 请求手机验证码
     */
    public final void requestPhoneCode() {
        // PlainBitmapParser makes the reply reach onResponse as a Bitmap; the change-other link
        // reuses this method in phone mode.
        requestManager.requestCaptcha(this, new KeyedTaskMark(null),
                new PlainBitmapParser(), phoneNumber);
        // The grid stays disabled until onResponse handles the reply.
        viewHolder.progressBar
                .setVisibility(View.VISIBLE);
        setChildrenEnabled(false, viewHolder.chooseLayout);
    }

    /**
     * 请求验证码图片返回处理
     */
    @Override
    public final void onResponse(TaskMark taskMark, Object object,
            RequestError error, Exception exception) {
        // Every reply, whatever its outcome, discards the current picks first.
        resetInput();

        // 获取图片验证码成功
        if ((taskMark instanceof KeyedTaskMark)
                && (object instanceof Bitmap)
                && (viewHolder != null)
                && (taskMark.getTaskStatus() == 0)) {

            sourceBitmap = (Bitmap) object;
            viewHolder.progressBar
                    .setVisibility(View.GONE);
            setChildrenEnabled(true, viewHolder.chooseLayout);
            // The top 144 by 36 pixels are the strip to copy, and the tiles lie below it, so the
            // source must be at least 144 by 180 pixels or createBitmap throws.
            captchaBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, 144, 36);
            viewHolder.captchaView.setImageBitmap(captchaBitmap);
            TableLayout.LayoutParams layoutParams;

            // 清空需要选择的图片数据，并重新解析
            clearCodeImages();
            // Rows are the outer loop and columns the inner one, so codeBitmaps fills row by row
            // and tile (row, column) sits at index row * 3 + column, which onClick relies on.
            for (int rowIndex = 0; rowIndex < 3; rowIndex++) {

                TableRow row = new TableRow(activity);
                layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(layoutParams);
                for (int column = 0; column < 3; column++) {

                    ImageView imageView = new ImageView(activity);
                    // Weight 1 splits each row evenly among its three tiles.
                    TableRow.LayoutParams params = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, (int) resources
                                    .getDimension(R.dimen.gift_detail_choose_code_height), 1);
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    imageView
                            .setBackgroundResource(R.drawable.gift_detail_vcode_btn_bg);

                    // Each tile is 48 pixels square below the strip; row 2, column 1 starts at x
                    // 48, y 36 + 2 * 48 = 132.
                    Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, column * 48,
                            rowIndex * 48 + 36, 48, 48);
                    // 添加选中图像位图到数组
                    codeBitmaps.add(bitmap);
                    imageView.setImageBitmap(bitmap);
                    // Tag (column + 1) * 10 + row: column 1 of row 2 gets 22, and onClick turns 22
                    // back into column 1, row 2, index 7.
                    imageView.setTag(Integer.valueOf((column + 1) * 10 + rowIndex));
                    imageView.setOnClickListener(this);
                    row.addView(imageView);
                }
                viewHolder.chooseLayout.addView(row);
            }

            // Phone mode shows the dialog once it has a bitmap to display; later replies find it
            // already showing.
            if ((mode == 4097) && (!isShowing())) {
                show();
            }
        } else if ((taskMark instanceof KeyedTaskMark)
                && (object instanceof Bitmap) && (viewHolder != null)
                && (taskMark.getTaskStatus() == 2)) {

            // Status 2 with a bitmap: the grid stays disabled and a toast shows the exception
            // message, or the default failure text when there is no exception.
            viewHolder.progressBar
                    .setVisibility(View.GONE);
            setChildrenEnabled(false, viewHolder.chooseLayout);
            String errMsg = activity.getString(R.string.gift_detail_vcode_fail);
            if (exception != null) {
                errMsg = exception.getMessage();
            }
            ToolUtil.showToast(activity, errMsg);
            if ((mode == 4097) && (!isShowing())) {
                show();
            }
        } else if ((taskMark instanceof KeyedTaskMark) && (object == null)
                && (taskMark.getTaskStatus() == 2)) {

            // Status 2 with no object: the StatusCallback's onComplete runs before any
            // mode-specific handling.
            viewHolder.progressBar
                    .setVisibility(View.GONE);
            callback.onComplete();

            // In gift mode, progress 403 or 404 builds a phone-binding prompt and dismisses this
            // dialog; any other progress re-enables the grid and shows the failure toast.
            if (mode == 4098) {
                // 绑定手机，判断是否需要弹出绑定手机窗口
                if ((taskMark.getProgress() == 403)
                        || (taskMark.getProgress() == 404)) {
                    // The message depends on the progress and on whether the gift's rate is below
                    // or exactly 100; a rate above 100 matches no case and leaves it empty. For
                    // example, 404 with rate 50 picks relevance_phone_bind_tip1.
                    double rate = reserveInfo.getRate();
                    String phoneError = "";
                    if ((taskMark.getProgress() == 404) && (rate < 100.0D)) {
                        phoneError = activity
                                .getString(R.string.relevance_phone_bind_tip1);
                    } else if ((taskMark.getProgress() == 404) && (rate == 100.0D)) {
                        phoneError = activity
                                .getString(R.string.relevance_phone_bind_tip2);
                    } else if ((taskMark.getProgress() == 403) && (rate < 100.0D)) {
                        phoneError = activity
                                .getString(R.string.relevance_phone_rebind_tip1);
                    } else if ((taskMark.getProgress() == 403) && (rate == 100.0D)) {
                        phoneError = activity
                                .getString(R.string.relevance_phone_rebind_tip2);
                    }
                    // The prompt gets GiftRelevanceListener as its confirm action, which logs out
                    // and opens RelevanceActivity from this dialog's activity.
                    ConfirmDialog confirmDialog = DialogFactory
                            .createPhoneBindDialog(activity, phoneError);
                    confirmDialog.setConfirmCallback(new GiftRelevanceListener(
                            this, confirmDialog));
                    dismiss();
                } else {
                    setChildrenEnabled(true, viewHolder.chooseLayout);
                    String errMsg = activity
                            .getString(R.string.gift_detail_vcode_fail);

                    if (exception != null) {
                        errMsg = exception.getMessage();
                    }

                    ToolUtil.showToast(activity, errMsg);

                    if ((mode == 4097) && (!isShowing())) {
                        show();
                    }
                }
            } else if (error.getCode() == 405) {
                // Phone mode reads error.getCode() without a null check, so such replies must
                // carry a RequestError; codes other than 405 show nothing.
                ToolUtil.showToast(
                        activity,
                        activity.getString(R.string.relevance_illegal_phone_number));
            }
        } else if ((taskMark instanceof KeyedTaskMark) && (object == null)) {
            // Any other reply with a KeyedTaskMark and no object sends the mode's request again
            // with a new mark and a NullParser; replies with other marks change nothing beyond the
            // reset above.
            if (mode == 4098) {
                requestManager.requestGiftVerifyCode(this, new KeyedTaskMark(null),
                        new NullParser());
            } else {
                requestManager.requestCaptcha(this, new KeyedTaskMark(null),
                        new NullParser(), phoneNumber);
            }
        }
    }

    /**
     * 获取验证码请求
     */
    public final void requestImageCode() {
        // Gift-mode counterpart of requestPhoneCode: asks for the captcha bitmap with no phone
        // number, then shows the progress bar and disables the grid until onResponse runs.
        requestManager
                .requestGiftVerifyCode(this,
                        new KeyedTaskMark(null),
                        new PlainBitmapParser());
        viewHolder.progressBar
                .setVisibility(View.VISIBLE);
        setChildrenEnabled(false, viewHolder.chooseLayout);
    }

    /**
     * UI点击回掉事件
     */
    @Override
    public final void onClick(View view) {
        // Every view wired to this listener carries an Integer tag, and the switch routes on it.
        int tag = ((Integer) view.getTag()).intValue();
        switch (tag) {
        // 标签10-32表示对图片的选择: 第i行第j列图片, tag = (j + 1) * 10 + i
        case 10:
        case 11:
        case 12:
        case 20:
        case 21:
        case 22:
        case 30:
        case 31:
        case 32:
            // Decoding: column = tag / 10 - 1, row = tag % 10, index = row * 3 + column, matching
            // the order in which onResponse filled codeBitmaps.
            int column = tag / 10 - 1;
            int row = tag % 10;
            int index = row * 3 + column;
            // selectedCount chooses the next empty slot; each pick adds an eight-character code of
            // "000", the column, "000" and the row, so column 1, row 2 gives 00010002.
            switch (selectedCount) {
            case 0:
                viewHolder.codeImage1
                        .setImageBitmap((Bitmap) codeBitmaps.get(index));
                selectedCodes.add((new StringBuilder("000"))
                        .append(String.valueOf(column)).append("000")
                        .append(String.valueOf(row)).toString());
                selectedCount++;
                break;

            case 1:
                viewHolder.codeImage2
                        .setImageBitmap((Bitmap) codeBitmaps.get(index));
                selectedCodes.add((new StringBuilder("000"))
                        .append(String.valueOf(column)).append("000")
                        .append(String.valueOf(row)).toString());
                selectedCount++;
                break;

            case 2:
                viewHolder.codeImage3
                        .setImageBitmap((Bitmap) codeBitmaps.get(index));
                selectedCodes.add((new StringBuilder("000"))
                        .append(String.valueOf(column)).append("000")
                        .append(String.valueOf(row)).toString());
                selectedCount++;
                break;

            case 3:
                // On the fourth pick the grid is disabled and the four codes are joined in pick
                // order into one 32-character string. When the network type is 4, the pick is
                // dropped, the grid is re-enabled and the dialog is dismissed with a
                // cannot-connect toast.
                if (NetworkUtil.getNetworkType(activity) != 4) {
                    setChildrenEnabled(false, viewHolder.chooseLayout);
                    viewHolder.codeImage4.setImageBitmap((Bitmap) codeBitmaps
                            .get(index));
                    selectedCodes.add((new StringBuilder("000"))
                            .append(String.valueOf(column)).append("000")
                            .append(String.valueOf(row)).toString());
                    selectedCount++;
                    String codes = "";

                    for (int i = 0; i < selectedCodes.size(); i++) {
                        codes = (new StringBuilder(String.valueOf(codes)))
                                .append((String) selectedCodes.get(i))
                                .toString();
                    }

                    // The joined codes are handed to the caller through onCodeEntered.
                    callback.onCodeEntered(codes);
                    break;
                }

                setChildrenEnabled(true, viewHolder.chooseLayout);
                dismiss();
                ToolUtil.showToast(activity, activity
                        .getString(R.string.global_cant_link_network_text));
                break;

            // With four picks made, further tile clicks land here and change nothing.
            default:
                break;
            }
            break;

        case 44:
            // Delete removes only the latest pick: it clears the slot numbered selectedCount, then
            // drops the count by one, and that new count is the index removed from selectedCodes.
            // With no picks it does nothing.
            switch (selectedCount) {
            case 1:
                viewHolder.codeImage1.setImageBitmap(null);
                selectedCount--;
                selectedCodes.remove(selectedCount);
                break;

            case 2:
                viewHolder.codeImage2.setImageBitmap(null);
                selectedCount--;
                selectedCodes.remove(selectedCount);
                break;

            case 3:
                viewHolder.codeImage3.setImageBitmap(null);
                selectedCount--;
                selectedCodes.remove(selectedCount);
                break;

            case 4:
                viewHolder.codeImage4.setImageBitmap(null);
                selectedCount--;
                selectedCodes.remove(selectedCount);
                break;

            default:
                break;
            }
            break;

        case 55:
            // Change-other fetches a new captcha for the current mode, and its reply resets the
            // picks.
            if (mode == 4097) {
                requestPhoneCode();
            } else {
                requestImageCode();
            }

            break;
        default:
            break;
        }

    }

    /**
     * 对话框已经销毁操作
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger.logDebug(activity, "GiftCheckCodeDialog", "onDismiss");

        // Frees every bitmap on each dismissal: the strip, the source and each tile not yet
        // recycled, then empties the grid and picks; a later reply rebuilds all of it, so the
        // dialog can be shown again.
        if ((captchaBitmap != null) && (!captchaBitmap.isRecycled())) {
            captchaBitmap.recycle();
            captchaBitmap = null;
        }

        if ((sourceBitmap != null) && (!sourceBitmap.isRecycled())) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (codeBitmaps != null) {

            for (int i = 0; i < codeBitmaps.size(); i++) {
                if (!((Bitmap) codeBitmaps.get(i)).isRecycled()) {
                    ((Bitmap) codeBitmaps.get(i)).recycle();
                    codeBitmaps.set(i, null);
                }
            }
            // codeBitmaps is emptied here and stays usable for a later reply.
            codeBitmaps.clear();
        }

        clearCodeImages();
        resetInput();
    }
}
