package stub.leaderboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the leaderboard service behind GameCenterManager (no service is rebuilt here).
 * Signed out and empty until a test's own call to signIn names a player; it keeps the scores
 * that player submits and the boards shown to them.
 */
public class LeaderboardService
{
	public static LeaderboardService getInstance()
	{
		if(instance == null)
			instance = new LeaderboardService();
		return instance;
	}

	/** Test hook: the signed-in player, or null to sign out. */
	public void signIn(String player)
	{
		this.player = player;
	}

	/** The signed-in player, or null. */
	public String authenticate(String gameId)
	{
		return player;
	}

	/** Keeps "board:score" when the player is the signed-in one. */
	public boolean submit(String player, String board, int score)
	{
		if(this.player == null || !this.player.equals(player))
			return false;
		scores.add(board + ":" + score);
		return true;
	}

	public void show(String player, String board)
	{
		if(player.equals(this.player))
			shown.add(board);
	}

	/** The "board:score" entries submitted so far. */
	public List<String> getScores()
	{
		return scores;
	}

	/** The boards shown so far. */
	public List<String> getShown()
	{
		return shown;
	}

	String player;
	final List<String> scores = new ArrayList<String>();
	final List<String> shown = new ArrayList<String>();

	static LeaderboardService instance;
}
