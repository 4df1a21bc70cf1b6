/*
 * While the button's downloadItem stays in state 2 or 9, sends message 1 to its refresher once a
 * second; any exception, including an interrupt, ends the loop silently.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

final class RecomStatePollThread extends Thread
{
	final RecomDownloadButton button;

	private RecomStatePollThread(RecomDownloadButton button)
	{
		this.button = button;
	}

	RecomStatePollThread(RecomDownloadButton button, byte unused)
	{
		this(button);
	}

	@Override
	public final void run()
	{
		try
		{
			// 状态为2或9时每秒通知按钮刷新一次
			while (button.downloadItem.getState() == 2 || button.downloadItem.getState() == 9)
			{
				button.refresher.sendEmptyMessage(1);
				Thread.sleep(1000);
			}
		}
		catch (Exception e)
		{
		}
	}

}
