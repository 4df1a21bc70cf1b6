/*
 * Shows the device's push messages and keeps their read state in ReadMessageStore. onTaskInit
 * requests messages labelled with the device id, and onTaskData replaces messages, marks those
 * whose ids are in the read store and selects the one matching selectedId. Tapping a row toggles
 * its selection and records it as read when selecting. Deletion goes through a confirm dialog and
 * DeleteMessageConfirmListener, and a successful CodeTaskMark response drops the id from both
 * stores and selectedMessage from the list.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.CodeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends AListViewFragment {

	/**
	 * Entry removed from messages when a delete response succeeds.
	 */
	MessageCenterModel selectedMessage;
	ArrayList messages = new ArrayList();
	/**
	 * Id of the message to preselect on load; -1 matches nothing as long as no message has that
	 * id.
	 */
	public int selectedId = -1;
	
	public MessageFragment(Context context) {
		super(context);
	}

	public MessageFragment(Context context, byte flag) {
		// The flag argument is not passed on; this constructor always hands 0 to the superclass.
		super(context, (byte) 0);
	}

	public final void setSelectedId(int id) {
		selectedId = id;
	}
	
	@Override
	protected final BaseAdapter createAdapter() {
		return new MessageAdapter(this, (byte) 0);
	}

	@Override
	protected final ListView createListView(Context context) {
		return new ListView(context);
	}

	@Override
	protected final void configureListView(ListView listView) {
		listView.setFadingEdgeLength(0);
		listView.setFastScrollEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0x00000000);// 修复列表在列表项点击和滑动时出现黑色背景
		listView.setSelector(new ColorDrawable(0x00000000));// 禁用selector
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.global_double_padding));
		listView.setDivider(getResources().getDrawable(R.drawable.msg_list_divider));
	}

	@Override
	protected final void onTaskInit(TaskMark taskMark) {
		NamedTaskMark namedTaskMark = (NamedTaskMark) taskMark;
		namedTaskMark.setLabel(ToolUtil.getDeviceId(context));
		DownloadTask downloadTask = this.taskLoader.requestPushMessages(this, namedTaskMark);
		cancelableTasks.add(downloadTask);
	}

	@Override
	protected final void onTaskData(TaskMark taskMark, Object data) {
		if (taskMark.getTaskStatus() == 0) {
			if (data != null) {
				// The loaded list replaces the old one whole, so read and selected flags are
				// reapplied from the store and selectedId on each load.
				messages = (ArrayList) data;
				
				ReadMessageStore msgStore = new ReadMessageStore(context);
				final List readMsgIds = msgStore.getReaded();
				// The selected id is matched even when nothing has been read yet.
				for (final Iterator itr =messages.iterator(); itr.hasNext();) { 
					final MessageCenterModel e = (MessageCenterModel) itr.next();
					// Read ids are stored as strings, so id 42 matches only if "42" is in the
					// list; a null list marks nothing as read.
					if(readMsgIds!=null && readMsgIds.contains(String.valueOf(e.getId()))){
						e.markRead();
					}
					if(selectedId == e.getId()){
						e.setSelected(true);
					}
				}
			}
		}
	}
	
	@Override
	protected final void showDeleteConfirm(final Object item) {
		String content = getString(R.string.msg_is_delete);
		ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(context, content);
		confirmDialog.setConfirmCallback(new DeleteMessageConfirmListener(this,item,confirmDialog));
	}

	@Override
	protected final void onItemClicked(View userView, Object item, final int position) {
		MessageViewHolder holder = (MessageViewHolder) userView.getTag();
		MessageCenterModel model = (MessageCenterModel) item;
		
		// A second tap on a selected row only clears the model's flag and the title's selected
		// state.
		if(model.isSelected()){
			model.setSelected(false);
			holder.title.setSelected(false);
		}else{
			model.setSelected(true);
			holder.image.setSelected(true);
			holder.title.setSelected(true);
			//标记成已读取
			if (model != null) {
				model.markRead();
				int messageId = model.getId();
				ReadMessageStore msgStore = new ReadMessageStore(context);
				// Moves the id from the unread set to the read set so that the read state survives
				// the next reload in onTaskData.
				msgStore.addReaded(String.valueOf(messageId));
				msgStore.removeNoRead(String.valueOf(messageId));
			}
		}
		refreshView();
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object result,
			RequestError error, Exception exception) {
		if ((taskMark instanceof CodeTaskMark) && taskMark.getTaskStatus() == 0) {
			CodeTaskMark codeTaskMark = (CodeTaskMark)taskMark;
			ReadMessageStore msgStore = new ReadMessageStore(this.getActivity());
			// The mark's code is used as the message id for both store entries.
			msgStore.removeReaded(String.valueOf(codeTaskMark.getCode()));
			msgStore.removeNoRead(String.valueOf(codeTaskMark.getCode()));
			//刷新列表
			messages.remove(selectedMessage);
			refreshView();
			//刷新完列表
			ToolUtil.showToast(context, getString(R.string.msg_delete_success));
		}else if((taskMark instanceof CodeTaskMark) && taskMark.getTaskStatus() == 2){
			ToolUtil.showToast(context, getString(R.string.msg_delete_failed));
		}
		// Every response, whether handled above or not, is also passed on to the superclass.
		super.onResponse(taskMark, result, error, exception);
	}
}
