/*
 * Turns request progress into on-screen feedback. A statusNow of 1 shows a progress dialog when
 * the request starts; when it finishes, the dialog is hidden, the score leaderboard opens, and the
 * pending score is cleared and saved. Any other status shows a network-unavailable alert.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.platform.GameCenterManager;
import jp.co.welrenix.core.platform.NetworkCallback;
import jp.co.welrenix.core.platform.ResourceLoader;

class ConnectionListener extends NetworkCallback
{
	@Override
	public void onRequestStart(String url, int statusCode, int statusNow)
	{
		if(statusNow==1)
		{
			ResourceLoader.getInstance().showProgressDialog(ResourceLoader.localize("connecting"));
		}
		else
		{
			ResourceLoader.getInstance().showAlert(ResourceLoader.localize("network_unavailable"));
		}
	}
	
	@Override
	public void onRequestFinish(String url, int statusCode, int statusNow)
	{
		ResourceLoader.getInstance().hideProgressDialog();
		if(statusNow==1)
		{
			// The pending score is cleared only on success, so after a failed request it stays
			// stored.
			GameCenterManager.getInstance().showLeaderboard("battlecats_score");
			GameState.getInstance().pendingScore = 0;
			GameState.getInstance().save();
		}
		else
		{
			ResourceLoader.getInstance().showAlert(ResourceLoader.localize("network_unavailable"));
		}
	}
}
