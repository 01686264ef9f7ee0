/*
 * Timer task that, when it fires, clears MainContainerActivity's pending back press and marks the
 * exit window as expired.
 */
package cn.com.valrerix.android.update;

import java.util.TimerTask;

/**
 * 第一次按返回键两秒后: 再按一次不再退出; 这个任务已用过, 不能再安排
 */
class ExitResetTask extends TimerTask {

	ExitResetTask(MainContainerActivity activity) {
	}

	@Override
	public void run() {
		MainContainerActivity.backPressed = false;
		MainContainerActivity.exitTimedOut = true;
	}
}
