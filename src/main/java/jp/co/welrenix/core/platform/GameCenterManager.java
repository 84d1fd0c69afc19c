package jp.co.welrenix.core.platform;

import stub.leaderboard.LeaderboardService;

/**
 * The game's leaderboard: signs in on start, submits scores and shows boards while signed in.
 */
public class GameCenterManager
{
	static GameCenterManager instance = new GameCenterManager();

	public static GameCenterManager getInstance()
	{
		return instance;
	}

	String gameId;
	String playerId;
	NetworkCallback listener;

	/**
	 * The last status given to the listener.
	 */
	int status;

	public void setListener(NetworkCallback listener)
	{
		this.listener = listener;
	}

	public void setup(String id)
	{
		gameId = id;
	}

	/**
	 * Signs in; the player stays null while the service has no signed-in player.
	 */
	public void start()
	{
		playerId = LeaderboardService.getInstance().authenticate(gameId);
	}

	public boolean isAuthenticated()
	{
		return playerId != null;
	}

	public String getPlayerId()
	{
		return playerId;
	}

	/**
	 * Signed out, it asks for the sign-in first. Refused (status 0) while still signed out or
	 * offline; then 1 when the service takes the score, 2 when not.
	 */
	public void submitScore(String board, int score)
	{
		if (!isAuthenticated())
		{
			// Tried on every submit while signed out.
			start();
		}

		int now = isAuthenticated() && ResourceLoader.isNetworkAvailable() ? 1 : 0;

		// listener must be set first. statusCode is the previous status, so from a fresh start a
		// good submit gives onRequestStart(0, 1), then onRequestFinish(1, 1).
		listener.onRequestStart(board, status, now);
		status = now;

		if (now != 1)
		{
			return;
		}

		now = LeaderboardService.getInstance().submit(playerId, board, score) ? 1 : 2;

		listener.onRequestFinish(board, status, now);
		status = now;
	}

	public void showLeaderboard(String board)
	{
		if (isAuthenticated())
		{
			LeaderboardService.getInstance().show(playerId, board);
		}
	}
}
