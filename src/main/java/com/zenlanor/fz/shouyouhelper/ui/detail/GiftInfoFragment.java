/*
 * Lists the gifts for the game in the bound IdTaskMark and offers a footer button that reserves a
 * gift for that game. onTaskInit requests the gift list, onTaskData replaces giftList on success,
 * and tapping an item opens GiftDetailActivity with the gift's id and source type. A footer click
 * starts a reserve request keyed by the current task's id, or shows a phone-binding dialog when
 * the user is not logged in. onResponse handles the reserve reply itself and passes every other
 * reply to the base list fragment.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;

public class GiftInfoFragment extends AListViewFragment {
    /**
     * Starts empty, and each successful load replaces it whole rather than appending to it.
     */
    ArrayList<GiftModel> giftList = new ArrayList<GiftModel>();
    /**
     * The latest reserve mark. onResponse compares it by identity to recognise reserve replies.
     */
    private IdTaskMark reserveRequest;
    
    public GiftInfoFragment(Context context) {
        super(context);
    }

    @Override
    protected final void onTaskInit(TaskMark mark) {
        // The cast requires an IdTaskMark; DetailActivity binds one to this page.
        IdTaskMark taskMark = (IdTaskMark) mark;
        DownloadTask task = taskLoader.requestGameGifts(this, taskMark);
        cancelableTasks.add(task);
    }
    
    @Override
    public final void onResponse(TaskMark taskMark, Object obj, RequestError requestError, Exception exception) {
        if (taskMark == reserveRequest) {
            if (taskMark.getTaskStatus() == 2) {
                // A failed reserve with progress 403 prompts phone rebinding instead of a toast.
                // Confirming goes to GiftAccountBindListener.
                if (taskMark.getProgress() == 403) {
                    ConfirmDialog dialog = DialogFactory.createPhoneBindDialog(getActivity(), getString(R.string.relevance_phone_rebind_tip3));
                    dialog.setConfirmCallback(new GiftAccountBindListener(this, dialog));
                } else {
                    String message = getString(R.string.detail_gift_reserve_fail);
                    if (exception != null) {
                        message = exception.getMessage();
                    }
                    ToolUtil.showToast(getActivity(), message);
                }
            } else if (taskMark.getTaskStatus() == 0) {
                // While the activity is finishing, a toast is shown in place of the success
                // dialog.
                if (getActivity().isFinishing()) {
                    ToolUtil.showToast(getActivity(), getString(R.string.detail_gift_reserve_success));
                } else {
                    String title = getString(R.string.detail_gift_reserve_success_hite);
                    String content = getString(R.string.detail_gift_reserve_success_content);
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, content, true, false, true);
                    dialog.show();
                }
            }
        } else {
            super.onResponse(taskMark, obj, requestError, exception);
        }
    }

    @Override
    protected final void onTaskData(TaskMark taskMark, Object obj) {
        if (taskMark.getTaskStatus() == 0) {
            if (obj != null) {
                // Null data keeps the previous list.
                giftList = (ArrayList<GiftModel>) obj;
            }
        }
    }
    
    @Override
    protected final ListView createListView(Context context) {
        return new ListView(context);
    }
    
    @Override
    protected final BaseAdapter createAdapter() {
        return new GiftAdapter(this, (byte) 0);
    }

    @Override
    protected final View createFooterView() {
        RelativeLayout detailLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.detail_bottom_control_layout, null);
        // The footer fills the width at a fixed height taken from detail_bottom_height.
        detailLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                getResources().getDimensionPixelOffset(R.dimen.detail_bottom_height)));
        TextView detailText = (TextView) detailLayout.findViewById(R.id.detail_bottom_content);
        detailText.setText(R.string.detail_reserve_gift);
        Drawable drawable = context.getResources().getDrawable(R.drawable.gift_icon);
        detailText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Clicks are routed to onClick, which acts on the id detail_bottom_layout.
        detailLayout.setOnClickListener(this);
        return detailLayout;
    }
    
    @Override
    protected final void onItemClicked(View itemView, Object model, int position) {
        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        intent.putExtra("game_gift_id", ((GiftModel) model).getGiftId());
        intent.putExtra("game_gift_from_type", ((GiftModel) model).getFromType());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detail_bottom_layout:
            if (LoginSession.isLoggedIn(context)) {
                // Uses the same guard as the votes in GameInfoFragment: a new reserve starts only
                // when none exists or the last one ended with status 0 or 2.
                if (reserveRequest == null || reserveRequest.getTaskStatus() == 0 || reserveRequest.getTaskStatus() == 2) {
                    // Reuses the game id from currentTask, the IdTaskMark bound to this page.
                    reserveRequest = new IdTaskMark(((IdTaskMark)currentTask).getId());
                    DownloadTask reserveTask = taskLoader.reserveGame(this, reserveRequest);
                    cancelableTasks.add(reserveTask);
                }
            } else {
                // When not logged in, a phone-binding dialog is shown instead, and confirming goes
                // to GiftRelevanceListener.
                ConfirmDialog dialog = DialogFactory.createPhoneBindDialog(getActivity(), getString(R.string.relevance_phone_bind_tip3));
                dialog.setConfirmCallback(new GiftRelevanceListener(this, dialog));
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }
}
