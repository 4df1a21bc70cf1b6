/*
 * Runnable that shows a feedback toast for a submission task. A GameTaskMark with status 0 shows
 * the feedback_commint text, and status 2 shows the feedback_fail text. Other task types and
 * statuses show nothing.
 */
package com.zenlanor.fz.shouyouhelper.service;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.GameTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class FeedbackToastTask implements Runnable {

	FeedbackToastTask(DataSubmissionService service, TaskMark task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public final void run() {
		if (task instanceof GameTaskMark && task.getTaskStatus() == 0)
			ToolUtil.showToast(service.getApplicationContext(), service.getString(R.string.feedback_commint));
		else if (task instanceof GameTaskMark && task.getTaskStatus() == 2)
			ToolUtil.showToast(service.getApplicationContext(), service.getString(R.string.feedback_fail));
	}

	final DataSubmissionService service;

	final TaskMark task;

}
