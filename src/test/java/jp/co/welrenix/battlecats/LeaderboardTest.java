package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.leaderboard.LeaderboardService;

/** The locked chapter card's score button: the pending score is submitted once, then the board shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class LeaderboardTest {
    @Test
    public void thePendingScoreIsSubmittedAndCleared() {
        LeaderboardService.getInstance().getScores().clear();
        LeaderboardService.getInstance().getShown().clear();
        LeaderboardService.getInstance().signIn("player1");
        GameHost host = new GameHost();
        host.skipOpening();
        host.game().progress[0] = 48;
        host.game().pendingScore = 1234;
        host.tap(480, 385);
        host.frames(60);
        host.drag(600, 380, 450, 380);
        host.frames(40);
        host.tap(581, 462);
        host.frames(20);
        assertEquals(Arrays.asList("battlecats_score:1234"), LeaderboardService.getInstance().getScores());
        assertEquals(0, host.game().pendingScore);

        host.tap(581, 462);
        host.frames(20);
        assertEquals(1, LeaderboardService.getInstance().getScores().size());
        assertEquals(2, LeaderboardService.getInstance().getShown().size());
        LeaderboardService.getInstance().signIn(null);
        LeaderboardService.getInstance().getScores().clear();
        LeaderboardService.getInstance().getShown().clear();
    }
}
