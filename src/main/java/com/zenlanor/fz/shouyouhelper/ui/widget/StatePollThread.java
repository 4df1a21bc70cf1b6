/*
 * While the button's task stays in state 2 or 9, sends message 1 to stateUpdater once a second;
 * any other state or any exception ends the loop.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

final class StatePollThread extends Thread
{
	final DownloadStateButton button;

	private StatePollThread(DownloadStateButton button)
	{
		this.button = button;
	}

	StatePollThread(DownloadStateButton button, byte unused)
	{
		this(button);
	}

	@Override
	public final void run()
	{
		try
		{
			// 状态为2或9时每秒通知按钮刷新一次
			while (button.task.getState() == 2 || button.task.getState() == 9)
			{
				button.stateUpdater.sendEmptyMessage(1);
				Thread.sleep(1000);
			}
		}
		catch (Exception e)
		{
		}
	}
}
