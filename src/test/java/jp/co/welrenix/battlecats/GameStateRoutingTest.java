package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.welrenix.core.engine.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where each exit request leads (isStepDone), the boot step, and the popup of a blocked button. */
@RunWith(RobolectricTestRunner.class)
public class GameStateRoutingTest {

	GameState gs;

	@Before
	public void setUp() {
		SoundManager.create();
		gs = new GameState();
	}

	/** Leaves menu screen id with an exit request; returns the call's result. */
	private boolean leave(int id) {
		gs.changeScreen(100);
		gs.stepKind = id;
		gs.stepReady = 1;
		gs.finished = true;
		return gs.isStepDone(gs.nextState);
	}

	@Test
	public void noRequestKeepsTheStep() {
		gs.changeScreen(100);
		gs.stepKind = 5;
		gs.stepReady = 1;
		assertTrue(gs.isStepDone(0));
		assertEquals(100, gs.getState());
		assertEquals(1, gs.stepReady);
	}

	@Test
	public void titleStartOpensTheHub() {
		assertFalse(leave(0));
		assertEquals(100, gs.getState());
		assertEquals(5, gs.stepKind);
		assertEquals(-1, gs.stepReady);
		assertFalse(gs.finished);
	}

	@Test
	public void titleOptionsReplayTheRolls() {
		gs.stageType = 1;
		leave(0);
		assertEquals(98, gs.getState());
		gs.stageType = 2;
		leave(0);
		assertEquals(99, gs.getState());
	}

	@Test
	public void mapLaunchStartsABattleThatReturnsToTheMap() {
		leave(9);
		assertEquals(300, gs.getState());
		assertEquals(3, gs.stats[14]);
		gs.finished = true;
		assertFalse(gs.isStepDone(1));
		assertEquals(100, gs.getState());
		assertEquals(9, gs.stepKind);
		assertEquals(-1, gs.stepReady);
	}

	@Test
	public void paidContinueStaysInTheBattle() {
		leave(9);
		gs.stats[14] = 2;
		gs.continueMode = 1;
		gs.finished = true;
		gs.isStepDone(1);
		assertEquals(300, gs.getState());
		assertEquals(0, gs.stats[14]);
	}

	@Test
	public void hubExitsToBattleStampCardGiftOrBack() {
		gs.battleActive = true;
		leave(5);
		assertEquals(300, gs.getState());
		gs.battleActive = false;
		gs.promoPending = 1;
		leave(5);
		assertEquals(9999, gs.stepKind);
		assertEquals(0, gs.promoPending);
		gs.rewardShown = 1;
		leave(5);
		assertEquals(100000, gs.stepKind);
		leave(9999);
		assertEquals(5, gs.stepKind);
	}

	@Test
	public void bootShowsOpeningOnceThenTitle() {
		gs.finishInitialize();
		assertEquals(4, gs.getState());
		gs.openingState = 0;
		gs.resetAfterWave();
		assertEquals(98, gs.getState());
		gs.openingState = 1;
		gs.resetAfterWave();
		assertEquals(100, gs.getState());
		assertEquals(0, gs.stepKind);
		assertEquals(-1, gs.stepReady);
	}

	@Test
	public void blockedButtonShowsPopup10000UntilTapped() {
		gs.popUpMessages = new String[GameState.POPUP_IDS.length][2];
		for (int i = 0; i < GameState.POPUP_IDS.length; i++) {
			gs.popUpMessages[i][0] = "row " + i;
			gs.popUpMessages[i][1] = "＠";
		}
		gs.roundEnded = true;
		gs.popupId = 10000;
		gs.updateIdle();
		assertEquals("row 15", gs.overlayText);
		assertTrue(gs.roundEnded);
		gs.started = true;
		gs.updateIdle();
		assertFalse(gs.roundEnded);
		assertTrue(gs.skipFrame);
	}
}
