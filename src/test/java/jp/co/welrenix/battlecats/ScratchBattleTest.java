package jp.co.welrenix.battlecats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class ScratchBattleTest {
    @Test
    public void play() {
        GameHost host = new GameHost();
        GameState g = host.game();
        host.toMenu();
        System.out.println("menu " + host.status() + " mapMode " + g.mapMode);
        host.toMap();
        System.out.println("map " + host.status() + " stamina " + g.stamina + " flags0 " + g.stateFlags[0]);
        for (int s = 0; s < 48; s++) {
            long t = System.currentTimeMillis();
            host.winStage();
            if (s > 44) System.out.println("won " + s + " " + host.status() + " progress " + g.progress[0] + " stamina " + g.stamina + " clear " + g.stageClearCount[0][s] + " lastStage " + g.lastStage + " ms " + (System.currentTimeMillis() - t) + " sel " + g.selection[2] + " grade " + java.util.Arrays.toString(g.stageGrades[0]) + " story " + g.storyProgress);
        }
        System.out.println("event " + g.eventState + " " + host.status() + " flags0 " + g.stateFlags[0]);
        host.tap(145, 455);
        host.frames(20);
        System.out.println("popup " + g.roundEnded + " " + g.popupId);
        host.tap(480, 300);
        host.frames(100);
        System.out.println("after " + host.status() + " stage " + g.stats[0]);
        for (int i = 0; i < 20000 && g.getState() == 300 && g.stats[14] != 4; i++) {
            if (g.tutorialActive || g.roundEnded) host.tap(480, 300);
            else if (g.stats[14] == 0 && g.stats[10] >= g.unitStats[2][0][6]) host.tap(200, 580);
            else host.frames(1);
        }
        System.out.println("result " + g.stats[14] + " score " + g.stats[22] + " pending " + g.pendingScore + " t " + g.stats[30]);
    }
}
