package jp.co.welrenix.battlecats;

import java.util.Calendar;
import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.DialogOptions;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.GameCenterManager;
import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.core.review.ReviewManager;

/**
 * Battle scene. update() runs once per frame: it latches the touch state, drains pending network
 * and dialog work, then runs the battle for step 300, or the wait, spawn and timeout work for the
 * other steps. Most early returns skip drawing for that frame, so a branch that returns must call
 * drawFrame() itself if the screen has to move on.
 */
public class BattleScene extends StageScene {

	@Override
	public void update() {
		// Layout is authored for a 960-wide screen. screenOffset is the extra width, for example
		// 1136 - 960 = 176, and half of it is added to HUD x positions to centre them.
		screenOffset = screenWidth() - 960;
		prevCamX = camX;
		prevCamY = camY;
		camX = targetCamX;
		camY = targetCamY;
		// pendingStart wins over pendingRetry when both are set, because the first branch clears
		// pendingRetry as well.
		if (pendingStart) {
			pendingStart = false;
			started = true;
			settled = false;
			touchHeld = false;
			pendingRetry = false;
		} else if (pendingRetry) {
			pendingRetry = false;
			started = false;
			settled = true;
			touchHeld = true;
			// On a retry the previous camera is pinned to the current one, so the next drag
			// measures from here and not from last frame's position.
			anchorX = prevCamX = camX;
			anchorY = prevCamY = camY;
		} else {
			started = false;
			touchHeld = false;
		}
		// wasPending keeps last frame's value for one frame only. pendingFlag must be raised again
		// every frame to stay on.
		wasPending = pendingFlag;
		pendingFlag = false;
		// scratch is cleared every frame, so values left in it are never carried across frames.
		// Within one frame, each block below overwrites the slots it uses.
		for (int i = 0; i < lengthOf(scratch); i++) {
			scratch[i] = 0;
		}

		// Phases 1 and 3 spend exactly one frame dismissing the renderer overlay and then advance
		// to 2 or 4. Nothing else runs on those frames.
		if (phase == 1 || phase == 3) {
			ResourceLoader.getRenderer().dismiss();
			phase++;
			return;
		}
		if (phase == 2 || phase == 4) {
			processInput();
		}
		// While the renderer is busy with a message or a web view, all game logic is frozen and
		// the frame is not drawn.
		if (ResourceLoader.getRenderer().isBusy()) {
			return;
		}
		if (catFoodPending) {
			catFoodPending = false;
			ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("catfoodbuy_txt"));
		}
		// netStep 0 means idle and may start a request. 1 means a web view is open and only
		// drawing runs. 2 stops the whole frame.
		if (netStep == 0) {
			if (requestPending) {
				requestPending = false;
				// Draw once before the request, so the frame behind the overlay is current.
				drawFrame();

				// Every request type checks the network first and leaves netStep at 0 on failure,
				// so the same request can be tried again later.
				if (requestType == 0) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					if (!AccountManager.getInstance().isLoggedIn()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("gmail_err"));
						netStep = 0;
						return;
					}
					netStep = 1;
					// netStep is set to 1 before login() is called, so the login flow runs with
					// the scene already blocked.
					AccountManager.getInstance().login(loginToken);
					ResourceLoader.getRenderer().dismiss();
					return;
				}
				if (requestType == 1) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					if (!GameCenterManager.getInstance().isAuthenticated()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("gamecenter_noauth"));
						netStep = 0;
						return;
					}
					GameManager.getInstance().refresh();
					netStep = 1;
					// If getPlayerId() returns null, netStep stays 1 and no dialog is opened.
					playerId = GameCenterManager.getInstance().getPlayerId();
					if (playerId != null) {
						// The check parameter is hashOf applied to the query plus a fixed suffix.
						// Changing the field order or the text of req changes the hash, and the
						// server must accept it.
						String req = StringUtil.format("type=top&pid=%s&lang=%s", playerId, ResourceLoader.getString("lang"));
						String url = StringUtil.format("%s/battlecats/friend.php?%s&check=%s", ResourceLoader.getBaseUrl(), req,
								ResourceLoader.hashOf(StringUtil.format("%s&check=CHECK_SALT", new Object[] { req })));
						DialogOptions opts = new DialogOptions();
						opts.addButton(1, 0, "button_iphone4.png");
						opts.setTitle("bar_iphone4.png");
						ResourceLoader.getRenderer().openDialog(url, opts);
					}
					return;
				}
				if (requestType == 2) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/%s/help.html", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				} else if (requestType == 3) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/%s/credit.html", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				} else if (requestType == 5) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/page.php?type=facebook&lang=%s", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				}
			}
		} else if (netStep == 1) {
			drawFrame();
			return;
		} else {
			if (netStep == 2)
				return;
		}
		// A pending account or purchase request blocks the rest of the frame until purchaseHandler
		// reports 1 (success) or 2 (error). Any other result just waits.
		if (awaitingAccount) {
			if (purchaseHandler.getResult() == 1) {
				ResourceLoader.getRenderer().hideProgress();
				awaitingAccount = false;
				// facebookLink chooses which success screen to show. It is cleared on both success
				// and error, so the next request starts without it.
				if (facebookLink)
					ResourceLoader.getRenderer().showThanks();
				else
					ResourceLoader.getRenderer().closeView();
				facebookLink = false;
			} else if (purchaseHandler.getResult() == 2) {
				ResourceLoader.getRenderer().hideProgress();
				awaitingAccount = false;
				ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("error"));
				facebookLink = false;
			}
			return;
		}
		// clearPending uses up one whole frame.
		if (clearPending) {
			clearPending = false;
			return;
		}
		// Review flow. Status 0 starts the "review" request, 1 gives up quietly, 2 marks the state
		// dirty without a request. Any other status keeps waiting and blocks the frame.
		if (reviewWaiting) {
			if (connectionState.getStatus() == 0) {
				reviewWaiting = false;
				if (!ResourceLoader.isNetworkAvailable())
					ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
				else {
					connecting = true;
					GameState.getInstance().markDirty();
					awaitingAccount = true;
					ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
					ResourceLoader.getRenderer().startRequest("review", purchaseHandler);
				}
			} else if (connectionState.getStatus() == 1)
				reviewWaiting = false;
			else if (connectionState.getStatus() == 2) {
				reviewWaiting = false;
				connecting = true;
				GameState.getInstance().markDirty();
			}
			return;
		}
		// The Calendar fields used are YEAR, MONTH (counted from 0), DAY_OF_MONTH, HOUR_OF_DAY,
		// MINUTE and SECOND.
		this.calendar = Calendar.getInstance();
		if (!roundEnded)
			updateClock(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5), this.calendar.get(11), this.calendar.get(12),
					this.calendar.get(13));
		// frameTick counts 1..29 and wraps to 0 on the 30th frame, so it gives one cycle per
		// second at 30 fps.
		if (++frameTick / 30 >= 1)
			frameTick = 0;
		// While a round has ended, or the tutorial or a flush is active, the step machine below is
		// skipped. Only overlay updating and drawing run.
		if (roundEnded || tutorialActive || pendingFlush) {
			if (tutorialActive) {
				updateTutorial();
			} else {
				updateIdle();
				if (this.skipFrame) {
					this.skipFrame = false;
					return;
				}
			}
			if (pendingFlush) flushPendingQueue();
			drawFrame();
			return;
		}
		// Steps 98, 99 and 999 return until their wait has finished, so the shared tail at the end
		// only runs once they pass.
		int state = currentStep();
		switch (state) {
		case 4:
			resetAfterWave();
			break;
		case 98:
			if (!waitPhase1()) {
				return;
			}
			break;
		case 99:
			if (!waitPhase2()) {
				return;
			}
			break;
		case 100:
			// stepReady -1 means the spawn routine for stepKind has not run yet. It runs once, and
			// then the matching check runs every frame until it passes. An unknown stepKind spawns
			// nothing and passes its check at once.
			if (stepReady == -1) {
				// dispatch step init
				if (stepKind == 0) spawnPhase0();
				else if (stepKind == 5) spawnPhase5();
				else if (stepKind == 9) spawnPhase9();
				else if (stepKind == 7) spawnPhase7();
				else if (stepKind == 3) spawnPhase3();
				else if (stepKind == 6) spawnPhase6();
				else if (stepKind == 8) spawnPhase8();
				else if (stepKind == 4) spawnPhase4();
				else if (stepKind == 999) spawnPhase999();
				else if (stepKind == 9999) spawnPhase9999();
				else if (stepKind == 99999) spawnPhase99999();
				else if (stepKind == 100000) spawnPhase100000();
				stepReady = 1;
			}
			if (stepReady > 0 && (stepKind == 0 ? !checkPhase0()
					: stepKind == 5 ? !checkPhase5()
					: stepKind == 9 ? !checkPhase9()
					: stepKind == 7 ? !checkPhase7()
					: stepKind == 3 ? !checkPhase3()
					: stepKind == 6 ? !checkPhase6()
					: stepKind == 8 ? !checkPhase8()
					: stepKind == 4 ? !checkPhase4()
					: stepKind == 999 ? !checkPhase999()
					: stepKind == 9999 ? !checkPhase9999()
					: stepKind == 99999 ? !checkPhase99999() : stepKind == 100000 && !checkPhase100000()) || !isStepDone(nextState)) {
				return;
			}
			break;
		case 300:
			// Step 300 is the battle. Gameplay runs only when the game is not paused, not in the
			// tutorial and not showing the result. Otherwise the pause menu or the result screen
			// is handled.
			if (!paused && !tutorialActive && !resultShown[0]) {
				++this.introTick;
				// introTick stops at 1830, which is 61 seconds at 30 fps.
				if (this.introTick / 30 >= 61)
					this.introTick = 1830;

				// The view matrix zooms around the point (screenOffset/2, 520). It translates
				// there, scales, then translates back, so that point stays fixed on screen while
				// zooming.
				viewMatrix.setTranslate(screenOffset / 2 + 0, 520.0F);
				// zoom is kept ×100 as a fixed-point value, so zoom/100 is a percentage. For
				// example 10000 means 100%, that is a scale of 1.0.
				tempMatrix.setScale(this.zoom / 100, this.zoom / 100);
				viewMatrix.concat(tempMatrix);
				tempMatrix.setTranslate(0 - this.screenOffset / 2, -520.0F);
				viewMatrix.concat(tempMatrix);
				gl.flush();
				scratch[1] = this.zoom / 100;
				float zoomScale = scratch[1] / 100.0F;

				// stats[12]: camera pan after a base falls (1 and 2 toward either end, 3 follows the lead enemy)
				if (this.stats[12] != 0) {
					if (this.stats[12] == 1) {
						// Target camera x at the right end is (config[0]*scale - width*10)/scale.
						// Positions use ×10 units. The camera eases in by half the remaining
						// distance each frame, and snaps once half the distance is 40 or less.
						int distance = (int) ((config[0] * zoomScale - screenWidth() * 10) / zoomScale) - this.stats[5];
						if (this.stats[14] == 0) {
							if (distance / 2 <= 40) {
								// Snap point. config[0] - 9600 is the right end for a 960-wide
								// view in ×10 units.
								this.stats[5] = config[0] - 9600;
								this.stats[12] = 0;
							} else {
								this.stats[5] += distance / 2;
							}
						} else if (distance / 2 <= 40 && this.zoom / 100 == 100) {
							this.stats[5] = config[0] - 9600;
							this.stats[12] = 0;
						} else {
							this.stats[5] += distance / 2;
							if ((int) ((config[0] * zoomScale - screenWidth() * 10) / zoomScale) - this.stats[5] <= 0) {
								cameraAtEnd = true;
							}
							if (cameraAtEnd) {
								this.stats[5] = config[0] - 9600;
							}
						}
					} else if (this.stats[12] == 2) {
						// Pan type 2 eases stats[5] toward 0, the left end. For example 1000
						// becomes 500, then 250, then 125, and so on, and it snaps once half the
						// distance is 40 or less.
						int distance = this.stats[5];
						if (this.stats[14] == 0) {
							if (distance / 2 <= 40) {
								this.stats[5] = 0;
								this.stats[12] = 0;
							} else
								this.stats[5] -= distance / 2;
						} else if (distance / 2 <= 40 && this.zoom / 100 == 100) {
							this.stats[5] = 0;
							this.stats[12] = 0;
						} else
							this.stats[5] -= distance / 2;
					} else if (this.stats[12] == 3) {
						// Pan type 3 follows the enemy furthest to the right, with its position
						// clamped so the half-width 4800 never shows past either end.
						int leadX = 0;
						for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy)
							if (units[1][enemy][0] != 0) {
								int enemyState = units[1][enemy][1];
								if (units[1][enemy][3] > leadX)
									leadX = units[1][enemy][3];
							}
						if (leadX < 4800)
							leadX = 4800;
						else if (leadX > config[0] - 4800)
							leadX = config[0] - 4800;
						if (leadX >= this.stats[5] + 4800) {
							int gap = leadX - (this.stats[5] + 4800);
							// The follow moves at most 600 per frame, and a quarter of the gap
							// when it is smaller.
							if (gap > 4800)
								this.stats[5] += 600;
							else
								this.stats[5] += gap / 4;
						} else {
							int gap = (this.stats[5] + 4800) - leadX;
							if (gap >= 4800)
								this.stats[5] -= 600;
							else
								this.stats[5] -= gap / 4;
						}
					}
				}

				// stats[14] is the battle outcome. 0 playing, 1 won, 2 lost, 3 intro banner, 4
				// scored win, 5 scored loss. In states 1, 2 and 4 the frame ends here until their
				// update reports done.
				if (this.stats[14] == 1) {
					if (!this.finished && !updateVictory())
						return;
				} else if (this.stats[14] == 2) {
					if (!this.finished && !updateDefeat())
						return;
				} else if (this.stats[14] == 3) {
					++this.frameCounters[0];
					if (!this.finished) {
						// The intro banner plays once, on a stage never cleared. It waits 30
						// frames at the last frame and then for a tap before play begins. If the
						// stage was cleared before, play begins at once.
						if (this.clearedOnce == 0) {
							++this.frameIdx;
							if (this.frameIdx == 1)
								SoundManager.getInstance().playDefault(42);
							if (this.frameIdx > lengthOf(frameCounts) - 1)
								this.frameIdx = lengthOf(frameCounts) - 1;
							if (this.frameIdx >= lengthOf(frameCounts) - 1) {
								++this.frameCounters[10];
								if (this.frameCounters[10] >= 30) {
									this.frameCounters[10] = 30;
									if (isTapped()) {
										this.frameCounters[10] = 0;
										this.frameIdx = 0;
										this.stats[14] = 0;
										this.frameCounters[0] = 0;
									}
								}
							}
						} else if (!this.finished) {
							this.frameIdx = 0;
							this.stats[14] = 0;
							this.frameCounters[0] = 0;
						}
					}
				} else if (this.stats[14] == 4) {
					if (!this.finished && !updateScoreResult())
						return;
				} else if (this.stats[14] != 5) {
					// tutorial hints, each shown once
					if (this.clearedOnce == 0 && this.timerState == 0) {
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							this.timerState = 1;
							this.timers[0] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					} else {
						// Unit cost: the base cost plus world × 50%. For example a base cost of
						// 100 in world 2 gives 100 + 100*2*50/100 = 200.
						if (this.tutorialSeen[1] == 0 && this.stats[10] >= unitStats[slotUnits[0]][slotForms[0]][6]
								+ unitStats[slotUnits[0]][slotForms[0]][6] * this.world * 50 / 100) {
							drawFrame();
							this.tutorialSeen[1] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						if (this.tutorialSeen[0] == 0 && this.tutorialSeen[1] != 0) {
							// Worker upgrade cost. For level index n = stats[11]+1 of 8 or more it
							// is (n-7)*2000 + 10000. Below that it is n*1000 + 3000. The result is
							// multiplied by (workerLevel+1). For example n=3 and workerLevel 1
							// give 6000 + 6000 = 12000.
							if (this.stats[11] + 1 >= 8) {
								if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
										+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
									++this.timers[0];
									if (this.timers[0] >= 210) {
										drawFrame();
										this.tutorialActive = true;
										this.tutorialSeen[0] = 1;
										this.timers[0] = 0;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
								}
							} else if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000
									+ ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
								++this.timers[0];
								if (this.timers[0] >= 210) {
									drawFrame();
									this.tutorialActive = true;
									this.tutorialSeen[0] = 1;
									this.timers[0] = 0;
									for (int i = 0; i < lengthOf(this.timers); ++i)
										this.timers[i] = 0;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
									return;
								}
							}
						}
						if (this.tutorialSeen[2] == 0) {
							if ((isPressed() || isHeldLong() || isTapped()) && units[0][0][12] == 0 && units[0][0][9] == 0) {
								drawFrame();
								this.tutorialSeen[2] = 1;
								this.timers[0] = 0;
								this.tutorialActive = true;
								for (int i = 0; i < lengthOf(this.timers); ++i)
									this.timers[i] = 0;
								if (this.soundQueue[0] == 0)
									SoundManager.getInstance().setMusicVolume(50);
								return;
							}
							if (units[0][0][12] == 0 && units[0][0][9] == 0) {
								++this.timers[0];
								if (this.timers[0] >= 24) {
									this.tutorialSeen[2] = 1;
									this.timers[0] = 0;
									this.tutorialActive = true;
									for (int i = 0; i < lengthOf(this.timers); ++i)
										this.timers[i] = 0;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
								}
							}
						}
						if (this.tutorialSeen[3] == 0) {
							int filled = 0;
							// The check runs inside the loop, so the hint can fire as soon as the
							// 6th filled slot is counted.
							for (int slot = 0; slot < lengthOf(this.slotUnits); ++slot) {
								if (this.slotUnits[slot] != -1)
									++filled;
								if (filled >= 6) {
									if (isPressed() || isHeldLong() || isTapped()) {
										drawFrame();
										this.tutorialSeen[3] = 1;
										this.timers[0] = 0;
										this.tutorialActive = true;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
									++this.timers[0];
									if (this.timers[0] >= 24) {
										drawFrame();
										this.tutorialSeen[3] = 1;
										this.timers[0] = 0;
										this.tutorialActive = true;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
								}
							}
						}
					}
					if (this.stageId != 48 && this.tutorialSeen[4] == 0 && this.bonusCount >= 1) {
						if (isPressed() || isHeldLong() || isTapped()) {
							drawFrame();
							this.tutorialSeen[4] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialSeen[4] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					}
					scratch[0] = 0;
					for (int i = 0; i < lengthOf(slotReady); ++i)
						if (slotReady[i]) {
							scratch[0] = 1;
							break;
						}
					if (scratch[0] == 1 && this.tutorialSeen[5] == 0) {
						if (isPressed() || isHeldLong() || isTapped()) {
							drawFrame();
							this.tutorialSeen[5] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialSeen[5] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					}
					// pressed buttons wait for their press animation before acting
					if (this.hitCount[0] >= 1) {
						++this.hitCount[0];
						if (this.hitCount[0] > lengthOf(scaleTable) - 1) {
							this.hitCount[0] = 0;
							if (this.stageId != 48) {
								drawFrame();
								this.resultShown[0] = true;
								SoundManager.getInstance().playDefault(34);
								if (this.tutorialSeen[9] == 1 || this.tutorialSeen[9] == 2)
									this.tutorialSeen[9] = 0;
								// queuedMusic is read but not used.
								int queuedMusic = this.soundQueue[0];
								return;
							}
						}
					} else if (this.exitCounters[3] >= 1) {
						++this.exitCounters[3];
						if (this.exitCounters[3] > lengthOf(scaleTable) - 1) {
							this.exitCounters[3] = 0;
							drawFrame();
							this.paused = true;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					} else if (this.laneCounters[0] >= 1) {
						++this.laneCounters[0];
						if (this.laneCounters[0] > lengthOf(scaleTable) - 1) {
							this.laneCounters[0] = 0;
							// Lane toggles flip between 0 and 1. laneStates[0] sets double speed,
							// [3] auto battle, [5] the base cannon, [4] a ×1.5 reward, and [1] a
							// certain drop.
							if (this.laneStates[0] == 0)
								this.laneStates[0] = 1;
							else if (this.laneStates[0] == 1)
								this.laneStates[0] = 0;
						}
					} else if (this.laneCounters[1] >= 1) {
						++this.laneCounters[1];
						if (this.laneCounters[1] > lengthOf(scaleTable) - 1) {
							this.laneCounters[1] = 0;
							if (this.laneStates[1] == 0)
								this.laneStates[1] = 1;
							else if (this.laneStates[1] == 1)
								this.laneStates[1] = 0;
						}
					} else if (this.laneCounters[2] >= 1) {
						++this.laneCounters[2];
						if (this.laneCounters[2] > lengthOf(scaleTable) - 1) {
							this.laneCounters[2] = 0;
							if (this.laneStates[2] == 0)
								this.laneStates[2] = 1;
							else if (this.laneStates[2] == 1)
								this.laneStates[2] = 0;
						}
					} else if (this.laneCounters[3] >= 1) {
						++this.laneCounters[3];
						if (this.laneCounters[3] > lengthOf(scaleTable) - 1) {
							this.laneCounters[3] = 0;
							if (this.laneStates[3] == 0)
								this.laneStates[3] = 1;
							else if (this.laneStates[3] == 1)
								this.laneStates[3] = 0;
						}
					} else if (this.laneCounters[4] >= 1) {
						++this.laneCounters[4];
						if (this.laneCounters[4] > lengthOf(scaleTable) - 1) {
							this.laneCounters[4] = 0;
							if (this.laneStates[4] == 0)
								this.laneStates[4] = 1;
							else if (this.laneStates[4] == 1)
								this.laneStates[4] = 0;
						}
					} else if (this.laneCounters[5] >= 1) {
						++this.laneCounters[5];
						if (this.laneCounters[5] > lengthOf(scaleTable) - 1) {
							this.laneCounters[5] = 0;
							if (this.laneStates[5] == 0)
								this.laneStates[5] = 1;
							else if (this.laneStates[5] == 1)
								this.laneStates[5] = 0;
						}
					} else if (this.pageCounters[0] >= 1) {
						++this.pageCounters[0];
						if (this.pageCounters[0] > lengthOf(scaleTable) - 1) {
							this.pageCounters[0] = 0;
							// variant[0] picks the page of the bar. Page 0 shows slots 0-4, page 1
							// shows slots 5-9.
							if (this.variant[0] == 0)
								this.deployUnit(0);
							else if (this.variant[0] == 1)
								this.deployUnit(5);
						}
					} else if (this.pageCounters[1] >= 1) {
						++this.pageCounters[1];
						if (this.pageCounters[1] > lengthOf(scaleTable) - 1) {
							this.pageCounters[1] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(1);
							else if (this.variant[0] == 1)
								this.deployUnit(6);
						}
					} else if (this.pageCounters[2] >= 1) {
						++this.pageCounters[2];
						if (this.pageCounters[2] > lengthOf(scaleTable) - 1) {
							this.pageCounters[2] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(2);
							else if (this.variant[0] == 1)
								this.deployUnit(7);
						}
					} else if (this.pageCounters[3] >= 1) {
						++this.pageCounters[3];
						if (this.pageCounters[3] > lengthOf(scaleTable) - 1) {
							this.pageCounters[3] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(3);
							else if (this.variant[0] == 1)
								this.deployUnit(8);
						}
					} else if (this.pageCounters[4] >= 1) {
						++this.pageCounters[4];
						if (this.pageCounters[4] > lengthOf(scaleTable) - 1) {
							this.pageCounters[4] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(4);
							else if (this.variant[0] == 1)
								this.deployUnit(9);
						}
					} else {
						if (!this.hover)
							this.updateDragInput();
						// Auto battle AI. aiState 0 means choose, 1 fire the cat cannon, 2 upgrade
						// the worker, 3 or more deploy candidateIdx[aiChoice].
						if (this.autoBattle) {
							// When the cat side has no free unit entries, the AI stops choosing a
							// deploy.
							if (this.unitsFull >= 1)
								this.aiState = 0;
							if (this.aiState == 0) {
								for (int slot = 0; slot < 10; ++slot)
									this.candidateIdx[slot] = -1;
								for (int slot = 0; slot < 10; ++slot) {
									if (this.slotUnits[slot] == -1)
										this.candidates[slot] = -1;
									else if (this.cooldowns[slot] == 0)
										this.candidates[slot] = slot;
									else
										this.candidates[slot] = -1;
								}
								// About 70% of the time the AI picks a random slot that is off
								// cooldown. Otherwise it upgrades the worker, or, at the maximum
								// worker level 7, picks only among slots it can afford.
								if (MathUtil.randomInt(100) >= 30 && this.unitsFull != 1) {
									int count = 0;
									for (int slot = 0; slot < 10; ++slot) {
										if (this.candidates[slot] != -1) {
											this.candidateIdx[count] = slot;
											++count;
										}
									}
									if (count == 0)
										this.aiState = 0;
									else if (this.unitsFull == 0) {
										this.aiChoice = MathUtil.randomInt(count);
										this.aiState = 3;
									}
									if (this.aiState == 0) {
										if (this.workerLevel[0] != 7) {
											if (this.stats[11] + 1 >= 8)
												this.aiState = 2;
										} else
											this.aiState = 0;
									} else if (this.stats[9] < unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100) {
										if (this.workerLevel[0] != 7)
											this.aiState = 2;
										else
											this.aiState = 0;
									}
								} else if (this.workerLevel[0] != 7) {
									this.aiState = 2;
								} else {
									int count = 0;
									for (int slot = 0; slot < 10; ++slot) {
										if (this.candidates[slot] != -1 && this.slotUnits[slot] != -1 && this.stats[9]
												>= unitStats[slotUnits[slot]][slotForms[slot]][6]
												+ unitStats[slotUnits[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
											this.candidateIdx[count] = slot;
											++count;
										}
									}
									if (count == 0)
										this.aiState = 0;
									else if (this.unitsFull == 0) {
										this.aiChoice = MathUtil.randomInt(count);
										this.aiState = 3;
									}
								}
							}
							// The cannon is only considered when it is charged ([12] == 0) and
							// idle ([9] == 0). It fires when any enemy comes within 200 px of the
							// base.
							if (units[0][0][12] == 0 && units[0][0][9] == 0) {
								scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
									if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
										scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
										if (scratch[2] > scratch[1] - units[0][0][6] * this.spacing + 30 - 92 && this.aiPhase == 0)
											this.aiPhase = 1;
									}
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy) {
									scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
									if (units[1][enemy][0] != 0) {
										scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
										if (scratch[2] > scratch[1] - 200) {
											this.aiState = 1;
											this.aiPhase = 0;
										}
									}
								}
							}
							// aiPhase adds a random delay of up to 150 frames, and then fires the
							// cannon about half the time (phase 3), if enemies are still in range.
							if (this.aiPhase == 1) {
								this.aiTimer[0] = MathUtil.randomInt(150);
								this.aiPhase = 2;
							} else if (this.aiPhase == 2) {
								--this.aiTimer[0];
								if (this.aiTimer[0] <= 0)
									this.aiPhase = MathUtil.randomInt(2) + 3;
							} else if (this.aiPhase == 3) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
									for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
										if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
											scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
											if (scratch[2] > scratch[1] - units[0][0][6] * this.spacing + 30 - 92)
												this.aiState = 1;
										}
								}
								this.aiPhase = 0;
							} else if (this.aiPhase == 4) {
								this.aiPhase = 0;
							}
							if (this.candidateIdx[this.aiChoice] >= 0
									&& this.stats[10] >= unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100
									&& this.candidateIdx[this.aiChoice] >= 0) {
								// If the chosen slot is on the other page, the bar is switched
								// first by requesting a page swap through variant[6]. Deploying
								// waits until flags[0] clears.
								if (this.variant[0] == 0 && this.candidateIdx[this.aiChoice] >= 5) {
									if (!this.flags[0]) {
										this.swapState[0] = 1;
										this.variant[6] = 1;
									} else if (this.swapState[0] == 1) {
										if (this.variant[6] == 0)
											this.swapState[0] = -1;
									} else if (this.swapState[0] == -1 && this.variant[6] == 1)
										this.swapState[0] = 1;
									this.flags[0] = true;
								} else if (this.variant[0] == 1 && this.candidateIdx[this.aiChoice] >= 0 && this.candidateIdx[this.aiChoice] < 5) {
									if (!this.flags[0]) {
										this.swapState[0] = 1;
										this.variant[6] = 1;
									} else if (this.swapState[0] == 1) {
										if (this.variant[6] == 0)
											this.swapState[0] = -1;
									} else if (this.swapState[0] == -1 && this.variant[6] == 1)
										this.swapState[0] = 1;
									this.flags[0] = true;
								}
							}
							if (this.aiState >= 3 && this.unitsFull >= 1)
								this.aiState = 0;
							if (this.aiState == 1) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									// Firing loads the recharge ([12] from [11]), starts the
									// charge phase ([9]=1) and bumps the wave id [13]. The wave id
									// makes each enemy take at most one hit per wave.
									units[0][0][12] = units[0][0][11];
									units[0][0][9] = 1;
									units[0][0][10] = 0;
									++units[0][0][13];
									SoundManager.getInstance().playDefault(19);
									SoundManager.getInstance().playDefault(25);
									this.aiState = 0;
								}
							} else if (this.aiState == 2) {
								if (this.workerLevel[0] != 7) {
									if (this.stats[11] + 1 >= 8) {
										if (this.stats[9] < (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
										}
										if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
											int filled = 0;
											for (int slot = 0; slot < 10; ++slot)
												if (this.slotUnits[slot] != -1)
													++filled;
											// With no filled slots, filled is raised to 1 so
											// randomInt gets a positive bound.
											int pick;
											if (filled <= 0) {
												filled++;
												pick = MathUtil.randomInt(filled);
											} else {
												pick = MathUtil.randomInt(filled);
											}
											// pendingUnit is read from candidateIdx, and then
											// compared with unit ids in slotUnits.
											this.pendingUnit = this.candidateIdx[pick];
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnits[slot] != -1 && this.pendingUnit == this.slotUnits[slot] && this.stats[9]
														< unitStats[slotUnits[slot]][slotForms[slot]][6]
														+ unitStats[slotUnits[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
													this.pendingUnit = -1;
													break;
												}
											}
											this.stats[10] -= (this.stats[11] + 1 - 7) * 2000 + 10000
													+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											// After a worker upgrade, both wallet cap and income
											// are recalculated from their bases plus per-slot
											// bonuses. For example a stats[7] of 1000 at level 2
											// gives 1000*(2*5+10)/10 = 2000 before bonuses.
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.unitLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.unitLevels[slot][0] / 100;
											// stats[25] is a 14-frame counter that counts down
											// once per sub-step.
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										}
									} else {
										if (this.stats[9] < (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
											this.aiState = 0;
										}
										if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000
												+ ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
											this.aiState = 0;
											int filled = 0;
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnits[slot] != -1)
													++filled;
											}
											int pick;
											if (filled <= 0) {
												filled++;
												pick = MathUtil.randomInt(filled);
											} else {
												pick = MathUtil.randomInt(filled);
											}
											this.pendingUnit = this.candidateIdx[pick];
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnits[slot] != -1 && this.pendingUnit == this.slotUnits[slot] && this.stats[9]
														< unitStats[slotUnits[slot]][slotForms[slot]][6]
														+ unitStats[slotUnits[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
													this.pendingUnit = -1;
													break;
												}
											}
											this.stats[10] -= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.unitLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.unitLevels[slot][0] / 100;
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										}
									}
								} else {
									this.aiState = 0;
								}
							} else if (this.aiState >= 3
									&& this.stats[10] >= unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnits[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100
									&& !this.flags[0]) {
								if (this.variant[0] == 1 && this.candidateIdx[this.aiChoice] >= 5) {
									this.deployUnit(this.candidateIdx[this.aiChoice]);
									this.aiState = 0;
								} else if (this.variant[0] == 0 && this.candidateIdx[this.aiChoice] >= 0 && this.candidateIdx[this.aiChoice] < 5) {
									this.deployUnit(this.candidateIdx[this.aiChoice]);
									this.aiState = 0;
								}
							}
						}
						// Hit box of the bonus button. Its top-left and 131×131 corner are put
						// through the view matrix, so it follows zoom and camera.
						scratch[1] = (config[0] / 2 - this.stats[5]) / 10 - 65 + this.screenOffset / 2;
						scratch[2] = -24 - this.hudOffsetY - this.bounceOffsetY[0] - this.scaleTable[this.hitCount[0]] / 2 - this.slideOffsetY[0];
						this.viewMatrix.transformPoint(scratch[1], scratch[2], point);
						scratch[3] = point.x;
						scratch[4] = point.y;
						this.viewMatrix.transformPoint(scratch[1] + 131, scratch[2] + 131, point);
						this.hitBoxes[0][0] = scratch[3];
						this.hitBoxes[0][1] = scratch[4];
						this.hitBoxes[0][2] = point.x - scratch[3];
						this.hitBoxes[0][3] = point.y - scratch[4];
						if (isPressed()) {
							if (this.flags[0] || this.flags[4])
								this.flags[1] = true;
						} else if (!isTapped())
							this.flags[1] = false;
						// The slot description hover works only while the camera is not drifting
						// (velocities[0] == 0) and flags[3] is clear.
						if (this.velocities[0] == 0 && !this.flags[3]
								|| this.autoBattle && !this.flags[3] && !this.flags[4] && this.velocities[0] == 0) {
							for (int slot = 0; slot < 6; ++slot)
								if (isPressed() && hitTest(this.slotRects[slot][0], this.slotRects[slot][1], this.slotRects[slot][2], this.slotRects[slot][3]) && this.slotReady[slot]) {
									if (this.hoverSlot != slot || !this.hover) {
										this.hoverSlot = slot;
										// The labels are written only when the hovered slot
										// changes, so text is not rebuilt every frame.
										this.labels[this.hoverTimers[0] + 0].setText(this.slotTitles[this.hoverSlot], "FONT_SYSTEM_BOLD", 30, 1);
										for (int line = this.hoverTimers[0]; line < this.hoverTimers[0] + 3; ++line)
											this.labels[line + 1]
													.setText(this.slotDescriptions[this.hoverSlot][line - this.hoverTimers[0]], "FONT_SYSTEM_BOLD", 30, 1);
									}
									this.hover = true;
								}
							if (this.hover)
								this.hoverTimers[1] = 5;
						}
						if (this.velocities[0] == 0 && !this.flags[3]) {
							if (!this.autoBattle) {
								if (isPressed() && hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3])) {
									if (!this.hitFlags[0]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[0] = true;
									}
								} else
									this.hitFlags[0] = false;
								if (isPressed() && hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3])) {
									if (!this.hitFlags[1]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[1] = true;
									}
								} else
									this.hitFlags[1] = false;
							}
							if (isPressed() && hitTest(this.buttonRects[3][0], this.buttonRects[3][1], this.buttonRects[3][2], this.buttonRects[3][3])) {
								if (!this.hitFlags[3]) {
									SoundManager.getInstance().playDefault(10);
									this.hitFlags[3] = true;
								}
							} else
								this.hitFlags[3] = false;
							// A tap acts only when no description is hovered, so releasing a long
							// press does not also fire the button.
							if (isTapped() && hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]) && !this.hover) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									units[0][0][12] = units[0][0][11];
									units[0][0][9] = 1;
									units[0][0][10] = 0;
									++units[0][0][13];
									SoundManager.getInstance().playDefault(19);
									SoundManager.getInstance().playDefault(25);
									this.hoverTimers[1] = 0;
									this.hover = false;
									this.aiState = 0;
								} else {
									// Sound 15 is the refusal sound for an action that cannot be
									// done yet.
									SoundManager.getInstance().playDefault(15);
								}
							} else if (isTapped() && hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3]) && !this.hover) {
								this.hoverTimers[1] = 0;
								this.hover = false;
								if (this.workerLevel[0] != 7) {
									if (this.stats[11] + 1 >= 8) {
										if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
											this.stats[10] -= (this.stats[11] + 1 - 7) * 2000 + 10000
													+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.unitLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.unitLevels[slot][0] / 100;
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										} else {
											SoundManager.getInstance().playDefault(15);
										}
									} else if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
										this.aiState = 0;
										this.stats[10] -= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0];
										++this.workerLevel[0];
										this.workerLevel[1] = 0;
										this.workerLevel[2] = 0;
										this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
										for (int slot = 0; slot < 10; ++slot)
											this.stats[9] += this.bonusRates[1] * this.unitLevels[slot][1] / 100;
										this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
										for (int slot = 0; slot < 10; ++slot)
											this.stats[8] += this.bonusRates[0] * this.unitLevels[slot][0] / 100;
										this.stats[25] = 14;
										SoundManager.getInstance().playDefault(19);
									} else {
										SoundManager.getInstance().playDefault(15);
									}
								} else {
									SoundManager.getInstance().playDefault(15);
								}
							} else if (isTapped() && hitTest(this.buttonRects[3][0], this.buttonRects[3][1], this.buttonRects[3][2], this.buttonRects[3][3]) && !this.hover) {
								SoundManager.getInstance().playDefault(11);
								this.hoverTimers[1] = 0;
								this.hover = false;
								++this.exitCounters[3];
							} else {
								// Back or cancel opens the pause menu.
								if (isCancelled()) {
									drawFrame();
									this.paused = true;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
									return;
								}
								if (isTapped() && hitTest(this.slotRects[0][0], this.slotRects[0][1], this.slotRects[0][2], this.slotRects[0][3])
										&& this.slotReady[0]) {
									++this.laneCounters[0];
									SoundManager.getInstance().playDefault(11);
								} else if ((!isTapped() || !hitTest(this.slotRects[1][0], this.slotRects[1][1], this.slotRects[1][2], this.slotRects[1][3])
										|| !this.slotReady[1]) && (!isTapped()
										|| !hitTest(this.slotRects[2][0], this.slotRects[2][1], this.slotRects[2][2], this.slotRects[2][3]) || !this.slotReady[2])) {
									if (isTapped() && hitTest(this.slotRects[3][0], this.slotRects[3][1], this.slotRects[3][2], this.slotRects[3][3])
											&& this.slotReady[3]) {
										++this.laneCounters[3];
										SoundManager.getInstance().playDefault(11);
									} else if (!isTapped() || !hitTest(this.slotRects[4][0], this.slotRects[4][1], this.slotRects[4][2], this.slotRects[4][3])
											|| !this.slotReady[4]) {
										if (isTapped() && hitTest(this.slotRects[5][0], this.slotRects[5][1], this.slotRects[5][2], this.slotRects[5][3])
												&& this.slotReady[5]) {
											++this.laneCounters[5];
											SoundManager.getInstance().playDefault(11);
										} else if (isTapped() && hitTest(this.hitBoxes[0][0], this.hitBoxes[0][1], this.hitBoxes[0][2], this.hitBoxes[0][3])
												&& this.stageId != 48 && !this.hover) {
											if (this.bonusCount >= 1) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												SoundManager.getInstance().playDefault(11);
												++this.hitCount[0];
											}
										} else if (!this.flags[0] && this.velocities[0] == 0 && !this.flags[1] && !this.flags[2]) {
											if (this.variant[0] == 0)
												scratch[0] = 0;
											else if (this.variant[0] == 1)
												scratch[0] = 5;
											// Deploy buttons are 110×88, at slotButtonX for the
											// current page, at a y of hudOffsetY + 543. Presses
											// play a click once per press, and taps queue the
											// animated deploy.
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 0] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[4]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[4] = true;
												}
											} else
												this.hitFlags[4] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 1] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[5]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[5] = true;
												}
											} else
												this.hitFlags[5] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 2] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[6]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[6] = true;
												}
											} else
												this.hitFlags[6] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 3] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[7]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[7] = true;
												}
											} else
												this.hitFlags[7] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 4] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[8]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[8] = true;
												}
											} else
												this.hitFlags[8] = false;
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 0] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[0];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 1] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[1];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 2] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[2];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 3] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[3];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 4] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[4];
											}
										}
									}
								}
							}
						}
					}
				} else if (!this.finished && !updateScoreDefeat()) {
					return;
				}
				// Double speed runs the simulation twice per frame.
				if (this.laneStates[0] == 0)
					this.subSteps = 1;
				else
					this.subSteps = 2;
				if (this.laneStates[3] == 0)
					this.autoBattle = false;
				else
					this.autoBattle = true;

				// flagsArr[0] heals the base, and every living cat that still has HP, to full.
				if (this.flagsArr[0] == 1) {
					units[0][0][8] = units[0][0][7];
					for (int cat = 1; cat < lengthOf(units[0]); ++cat)
						if (units[0][cat][0] != 0 && units[0][cat][8] != 0)
							units[0][cat][8] = units[0][cat][7];
					this.flagsArr[0] = 0;
				}
				// flagsArr[3] keeps all cooldowns at zero for 60 seconds, which is 1800 frames.
				if (this.flagsArr[3] == 1) {
					++this.resetTimer;
					for (int slot = 0; slot < lengthOf(this.cooldowns); ++slot)
						this.cooldowns[slot] = 0;
					if (this.resetTimer / 30 >= 60) {
						this.flagsArr[3] = 0;
						this.resetTimer = 0;
					}
				}
				// Once the battle has ended, speed-up, auto battle and the cooldown reset are
				// forced off.
				if (this.stats[14] != 0) {
					this.subSteps = 1;
					this.autoBattle = false;
					this.flagsArr[3] = 0;
					this.resetTimer = 0;
				}
				this.applyVariant(this.variant[6]);
				// zoom is clamped to the range from stats[28]×100 to 10000, that is from
				// stats[28]% to 100%.
				if (this.zoom < this.stats[28] * 100)
					this.zoom = this.stats[28] * 100;
				else if (this.zoom > 10000)
					this.zoom = 10000;
				scratch[1] = this.zoom / 100;
				float clampScale = scratch[1] / 100.0F;
				// The camera stays within the stage. Hitting either end cancels a pending pan
				// (unless the battle has ended) and stops the drift.
				if (this.stats[5] < 0) {
					this.stats[5] = 0;
					if (this.stats[14] == 0)
						this.stats[12] = 0;
					this.velocities[0] = 0;
				} else if (this.stats[5] > (int) ((config[0] * clampScale - 9600) / clampScale)) {
					this.stats[5] = (int) ((config[0] * clampScale - 9600) / clampScale);
					if (this.stats[14] == 0)
						this.stats[12] = 0;
					this.velocities[0] = 0;
				}
				// unitsFull is 1 only when every cat entry after 0 is in use.
				for (int cat = 1; cat < lengthOf(units[0]); ++cat) {
					if (units[0][cat][0] == 0) {
						this.unitsFull = 0;
						break;
					}
					this.unitsFull = 1;
				}
				for (int step = 0; step < this.subSteps; ++step) {
					this.cannonAngles[0] += 6.0F;
					if (this.stats[14] == 3)
						continue;
					++this.stats[1];
					if (this.stats[14] == 0) {
						this.stats[30]++;
						// stats[30] counts elapsed frames and stops at 30000. The scored result
						// uses (30000 - elapsed)².
						if (this.stats[30] >= 30000)
							this.stats[30] = 30000;
					}
					if (this.stats[14] == 0) {
						this.spawnTimer--;
						for (int entry = 0; entry < lengthOf(this.spawnTable); ++entry) {
							if (this.spawnTable[entry][0] != 0) {
								// A spawn entry counts down only while the enemy base HP is at or
								// below its threshold percentage ([5]) and under its spawn limit
								// ([1], 0 means no limit). Above the threshold its delay is held
								// at 1.
								scratch[0] = units[1][0][7] * this.spawnTable[entry][5] / 100;
								if (units[1][0][8] <= scratch[0]) {
									if (this.spawnTable[entry][1] == 0 || this.spawnDelay[entry][1] < this.spawnTable[entry][1]) {
										this.spawnDelay[entry][0]--;
									}
								} else {
									this.spawnDelay[entry][0] = 1;
								}
							}
						}
						if (this.spawnTimer <= 0) {
							int alive = 0;
							for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
								if (units[1][enemy][0] != 0)
									++alive;
							if (alive < config[5]) {
								// Entries are scanned from the last to the first, so later entries
								// win. At most one enemy spawns per tick, and the scan stops at
								// the first ready entry even if allocation fails.
								for (int entry = lengthOf(this.spawnTable) - 1; entry >= 0; --entry)
									if (this.spawnTable[entry][0] != 0 && this.spawnDelay[entry][0] <= 0) {
										if (this.allocateUnitSlot(1, this.spawnTable[entry][0], 0, this.spawnTable[entry][6],
												this.spawnTable[entry][7], 0) >= 0) {
											// The next global delay is a random value in
											// [config[2], config[3]]. Each entry's own delay is in
											// [[3], [4]].
											this.spawnTimer = MathUtil.randomInt(config[3] - config[2] + 1) + config[2];
											this.spawnDelay[entry][0] = MathUtil.randomInt(this.spawnTable[entry][4] - this.spawnTable[entry][3] + 1)
													+ this.spawnTable[entry][3];
											this.spawnDelay[entry][1]++;
											// Marks the enemy type as seen. spawnTable ids start
											// at 2.
											if (unlocked[this.spawnTable[entry][0] - 2] == 0) {
												unlocked[this.spawnTable[entry][0] - 2] = 1;
											}
										}
										break;
									}
							}
						}
					}
					for (int cat = 0; cat < lengthOf(units[0]); cat++) {
						if (units[0][cat][0] != 0) {
							units[0][cat][19] = 0;
							if (cat == 0) {
								if (units[0][0][9] == 1) {
									units[0][0][10]++;
									// The cannon charges for 16 frames. Then every 4 frames it
									// places a wave segment further left by spacing*10, until
									// units[0][0][6] segments are placed.
									if (units[0][0][10] > 16) {
										units[0][0][9] = 2;
										units[0][0][10] = 0;
										SoundManager.getInstance().stopSound(25);
									}
								} else if (units[0][0][9] == 2) {
									units[0][0][10]++;
									if (units[0][0][10] % 4 == 0) {
										for (int s = 0; s < lengthOf(this.hitEffects); s++) {
											if (this.hitEffects[s][0] == 0) {
												if (this.stats[14] == 0) {
													SoundManager.getInstance().playDefault(26);
												}
												this.hitEffects[s][0] = lengthOf(this.cannonWaveFrames);
												this.hitEffects[s][1] = units[0][0][3] + 270 - units[0][0][10] / 4 * this.spacing * 10;
												this.hitEffects[s][2] = units[0][0][13];
												if (units[0][0][10] / 4 >= units[0][0][6]) {
													units[0][0][9] = 0;
													units[0][0][10] = 0;
												}
												break;
											}
										}
									}
								}
								if (units[0][0][8] <= 0) {
									units[0][0][1] = 2;
									// A destroyed base sends out debris into one of 5 effect slots
									// (50-54), picked from the frame count.
									int randomPos = this.stats[1] % 5;
									this.effects[0][randomPos + 50][0] = 12;
									this.effects[0][randomPos + 50][1] = units[0][0][3] + 800 - 687
											+ (MathUtil.randomInt(241) - 120) * 10;
									this.effects[0][randomPos + 50][2] = units[0][0][4] - 587 - MathUtil.randomInt(323) * 10;
								} else if (units[0][0][1] == 1) {
									units[0][0][2]--;
									if (units[0][0][2] <= 0) {
										units[0][0][1] = 0;
										units[0][0][2] = 0;
									}
								}
								if (units[0][0][5] > 0) {
									units[0][0][5]--;
								}
							} else {
								if (units[0][cat][18] > 0) {
									units[0][cat][18]--;
								}
								units[0][cat][23] = 0;
								if (units[0][cat][1] == 0) {
									boolean hitEnemy = false;
									for (int i = 0; i < lengthOf(units[1]); i++) {
										// A cat walks only while nothing blocks it. Cats move
										// toward smaller x, and enemies toward larger x.
										if (this.checkCollision(0, cat, i) == 1) {
											hitEnemy = true;
											break;
										}
									}

									if (!hitEnemy) {
										units[0][cat][3] -= units[0][cat][10];
										this.advanceCatAnim(cat);
									}
								} else if (units[0][cat][1] == 3) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] == 0) {
										units[0][cat][1] = 0;
										if (units[0][cat][8] == 0) {
											SoundManager.getInstance().playDefault(24);
											units[0][cat][1] = 4;
											units[0][cat][2] = 0;
											// A dying unit is given random values for its death
											// effect: drift, scale, alpha 255, and timers.
											units[0][cat][10] = (MathUtil.randomInt(6) + 5) * 10 * 3;
											units[0][cat][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[0][cat][25] = 255;
											units[0][cat][26] = units[0][cat][10] / 10 + MathUtil.randomInt(10);
											units[0][cat][27] = MathUtil.randomInt(40) + 20;
											units[0][cat][28] = MathUtil.randomInt(10) + 5;
											units[0][cat][29] = 0;
										}
									} else {
										units[0][cat][3] += 60;
										// During knockback the unit slides back 60 per frame,
										// following stepY for height. It dies at the end if its HP
										// is 0.
										units[0][cat][4] += this.stepY[units[0][cat][2]];
									}
								} else if (units[0][cat][1] == 4) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] >= deathAnims[1][0].getDuration()) {
										units[0][cat][0] = 0;
										units[0][cat][27] = 0;
										units[0][cat][28] = 0;
										units[0][cat][29] = 0;
									}
								} else if (units[0][cat][1] == 5) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] == 0) {
										units[0][cat][1] = 0;
									} else {
										units[0][cat][3] += 20;
										units[0][cat][4] += this.stepX[units[0][cat][2]];
									}
								}
							}
						}
					}
					// base cannon aims at the front-most enemy and fires when lined up
					this.cannonTarget = 0;
					scratch[0] = 0;
					if (this.laneStates[5] >= 1) {
						if (this.stats[14] == 0) {
							for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
								if (units[1][enemy][0] != 0 && units[1][enemy][1] < 3 && units[1][enemy][3] >= scratch[0]) {
									scratch[0] = units[1][enemy][3];
									this.cannonTarget = enemy;
								}
							scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 100 + 35 + 68;
							scratch[2] = (int) (units[0][0][4] / 10 - 323 - 360 + 288 + 26 + 10.0F * MathUtil.sinDegrees(this.cannonAngles[0]));
							for (int slot = 0; slot < 10 && this.unitIds[slot] != units[1][this.cannonTarget][0]; slot++) {}
						}
						if (this.cannonTarget >= 1) {
							// The aim angle is measured toward the target's body and is kept at 0
							// or below. The barrel turns at 1 degree per frame, and scratch[0]=1
							// marks that it has reached the aim.
							this.cannonAngles[2] = -(360.0F - MathUtil.atan2Degrees(scratch[2]
									- (units[1][this.cannonTarget][4] / 10 + units[1][this.cannonTarget][5] * 4 - 58),
									scratch[1] - (units[1][this.cannonTarget][3] - this.stats[5]) / 10));
						} else
							this.cannonAngles[2] = 0.0F;
						if (this.cannonAngles[2] >= 0.0F)
							this.cannonAngles[2] = 0.0F;
						scratch[0] = 0;
						if (this.cannonAngles[1] >= this.cannonAngles[2]) {
							this.cannonAngles[1] -= 1.0F;
							if (this.cannonAngles[1] <= this.cannonAngles[2]) {
								this.cannonAngles[1] = this.cannonAngles[2];
								scratch[0] = 1;
							}
						} else if (this.cannonAngles[1] <= this.cannonAngles[2]) {
							this.cannonAngles[1] += 1.0F;
							if (this.cannonAngles[1] >= this.cannonAngles[2]) {
								this.cannonAngles[1] = this.cannonAngles[2];
								scratch[0] = 1;
							}
						}
						if (this.cannonTarget == 0)
							scratch[0] = 0;
						scratch[1] = units[0][0][3] + 1770;
						scratch[2] = (int) (units[0][0][4] - 3238 - 3600 + 2880 + 10.0F * MathUtil.sinDegrees(this.cannonAngles[0]) * 10.0F);
						this.burstTimer++;
						// burstTimer counts up to 300 frames (10 s) and stays there. A burst can
						// start only at that cooldown and when aimed.
						if (this.burstTimer / 30 / 10 >= 1)
							this.burstTimer = 300;
						if (scratch[0] == 1 && this.burstTimer / 30 / 10 >= 1 && !this.burstActive) {
							this.burstTimer = 0;
							this.burstActive = true;
							this.burstStep = 0;
						}
						if (this.burstActive) {
							this.burstStep++;
							if (this.burstStep == 2) {
								this.burstOffset = -6;
							} else if (this.burstStep == 3) {
								this.burstOffset = -10;
							} else if (this.burstStep == 4) {
								this.burstOffset = -6;
							} else {
								this.burstOffset = 0;
							}
							// On burst frame 11 a shot leaves, if the barrel is on target and the
							// target can still be hit. Otherwise the burst is cancelled and the
							// cooldown is left full, so it can try again at once.
							if (this.burstStep == 11) {
								scratch[3] = 0;
								if (this.cannonAngles[1] >= this.cannonAngles[2]) {
									if (this.cannonAngles[1] <= this.cannonAngles[2]) {
										scratch[3] = 1;
									}
								} else if (this.cannonAngles[1] <= this.cannonAngles[2] && this.cannonAngles[1] >= this.cannonAngles[2]) {
									scratch[3] = 1;
								}
								if (scratch[3] != 0 && units[1][this.cannonTarget][0] != 0 && units[1][this.cannonTarget][1] < 3
										&& this.cannonTarget != 0) {
									scratch[0] = 1;
								} else {
									scratch[0] = 0;
								}
								if (scratch[0] >= 1) {
									for (int s = 0; s < 50; s++) {
										if (!this.shotActive[s] && !this.shotActive[s]) {
											this.shotActive[s] = true;
											this.shotSpeed[s] = 1500;
											this.shotXs[s] = scratch[1];
											this.shotYs[s] = scratch[2];
											this.shotAngle[s] = (int) this.cannonAngles[2];
											this.shotTarget[s] = this.cannonTarget;
											this.burstTimer = 0;
											for (int piece = 0; piece < lengthOf(this.debris); piece++) {
												this.debris[piece][0] = 0;
												this.debris[piece][1] = 0;
												this.debris[piece][3] = 0;
												this.debris[piece][4] = 0;
												if (piece == 0) {
													this.debris[piece][3] = 30;
												} else if (piece == 1) {
													this.debris[piece][3] = -30;
												} else if (piece == 2) {
													this.debris[piece][4] = 30;
												} else if (piece == 3) {
													this.debris[piece][4] = -30;
												}
												this.debris[piece][2] = 0;
											}
											this.debrisActive = true;
											break;
										}
									}
								} else {
									this.burstActive = false;
									this.burstStep = 0;
									this.burstOffset = 0;
									this.burstTimer = 300;
								}
							}
							if (this.burstStep >= 12 && this.debrisActive) {
								for (int piece = 0; piece < lengthOf(this.debris); piece++) {
									this.debris[piece][0] += this.debris[piece][3];
									this.debris[piece][1] += this.debris[piece][4];
									this.debris[piece][3] *= 0.5;
									this.debris[piece][4] *= 0.5;
									this.debris[piece][2]++;
									if (this.debris[piece][2] / 2 >= 5) {
										this.debrisActive = false;
									}
								}
							}
							if (this.burstStep == 11) {
								this.shakeX[0] = 20;
							} else if (this.burstStep == 12) {
								this.shakeX[0] = -10;
							} else if (this.burstStep == 13) {
								this.shakeX[0] = 5;
							} else if (this.burstStep == 14) {
								this.shakeX[0] = -2;
							} else if (this.burstStep == 15) {
								this.shakeX[0] = 1;
							} else if (this.burstStep == 16) {
								this.shakeX[0] = 0;
							}
							// The burst animation lasts 28 frames.
							if (this.burstStep >= 28) {
								this.burstActive = false;
							}
						}
						for (int s = 0; s < 50; s++) {
							if (this.shotActive[s]) {
								this.shotXs[s] = (int) (this.shotXs[s] - this.shotSpeed[s] * MathUtil.cosDegrees(this.shotAngle[s]));
								this.shotYs[s] = (int) (this.shotYs[s] - this.shotSpeed[s] * MathUtil.sinDegrees((float) this.shotAngle[s]));
								// Shots are removed when they leave the screen at the bottom or
								// the left.
								if (this.shotYs[s] / 10 >= this.screenHeight()) {
									this.shotActive[s] = false;
								}
								if (this.shotXs[s] / 10 <= -100) {
									this.shotActive[s] = false;
								}
							}
						}
					} else {
						this.debrisActive = false;
						this.burstActive = false;
						for (int s = 0; s < 50; s++) {
							if (this.shotActive[s]) {
								this.shotActive[s] = false;
							}
						}
					}
					scratch[0] = 0;
					for (int enemy = 0; enemy < lengthOf(units[1]); enemy++) {
						if (units[1][enemy][0] != 0) {
							units[1][enemy][19] = 0;
							if (enemy != 0) {
								if (units[1][enemy][18] > 0) {
									units[1][enemy][18]--;
								}
								units[1][enemy][23] = 0;
								for (int j = 0; j < 50; j++) {
									if (this.shotTarget[j] == enemy && this.shotActive[j]) {
										if (units[1][enemy][1] <= 2) {
											if (units[1][enemy][3] >= this.shotXs[j]) {
												this.shotActive[j] = false;
												// A cannon shot deals 1/20 of the cat base's maximum
												// HP. It hits only enemies in state 2 or lower.
												// Others only absorb the shot.
												units[1][enemy][19] += units[0][0][7] / 20;
												units[1][enemy][23] = 1;
												this.hitFx[j][0][0] = 12;
												this.hitFx[j][0][1] = units[1][enemy][3] - 687
														- (MathUtil.randomInt(100) - 50) * 10;
												this.hitFx[j][0][2] = units[1][enemy][4] - 1175
														+ (MathUtil.randomInt(60) - 30) * 10;
												this.hitFx[j][1][0] = 12;
												this.hitFx[j][1][1] = units[1][enemy][3] - 687
														- (MathUtil.randomInt(100) - 50) * 10;
												this.hitFx[j][1][2] = units[1][enemy][4] - 1175
														+ (MathUtil.randomInt(60) - 30) * 10;
											}
										} else if (units[1][enemy][3] >= this.shotXs[j]) {
											this.shotActive[j] = false;
											this.hitFx[j][0][0] = 12;
											this.hitFx[j][0][1] = units[1][enemy][3] - 687
													- (MathUtil.randomInt(100) - 50) * 10;
											this.hitFx[j][0][2] = units[1][enemy][4] - 1175
													+ (MathUtil.randomInt(60) - 30) * 10;
											this.hitFx[j][1][0] = 12;
											this.hitFx[j][1][1] = units[1][enemy][3] - 687
													- (MathUtil.randomInt(100) - 50) * 10;
											this.hitFx[j][1][2] = units[1][enemy][4] - 1175
													+ (MathUtil.randomInt(60) - 30) * 10;
										}
									}
								}
								// flagsArr[1] is a one-step hit on every enemy for three times the
								// cat cannon power. It is cleared after the step.
								if (this.flagsArr[1] == 1 && units[1][enemy][1] <= 2) {
									units[1][enemy][19] += units[0][0][16] * 3;
									units[1][enemy][23] = 1;
								}
								if (units[1][enemy][1] == 0) {
									boolean collision = false;
									for (int i = 0; i < lengthOf(units[1]); i++) {
										if (this.checkCollision(1, enemy, i) == 1) {
											collision = true;
											break;
										}
									}
									if (!collision) {
										units[1][enemy][3] += units[1][enemy][10];
										this.advanceEnemyAnim(enemy);
									}
								} else if (units[1][enemy][1] == 3) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] == 0) {
										units[1][enemy][1] = 0;
										if (units[1][enemy][8] == 0) {
											SoundManager.getInstance().playDefault(23);
											units[1][enemy][1] = 4;
											units[1][enemy][2] = 0;
											units[1][enemy][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[1][enemy][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[1][enemy][25] = 255;
											units[1][enemy][26] = units[1][enemy][10] / 10 + MathUtil.randomInt(10);
											units[1][enemy][27] = MathUtil.randomInt(40) + 20;
											units[1][enemy][28] = MathUtil.randomInt(10) + 5;
											units[1][enemy][29] = 0;
											// money earned for the kill
											int reward = this.enemyStats[units[1][enemy][0]][6];
											int bonus = 0;
											for (int slot = 0; slot < 10; ++slot)
												bonus += this.bonusRates[5] * this.unitLevels[slot][5] / 100;
											int rate = this.bonusBase[8] + this.bonusLevels[8] * 5 + bonus;
											this.stats[10] += rate * reward / 100;
											if (this.stats[10] > this.stats[9])
												this.stats[10] = this.stats[9];
										}
									} else {
										units[1][enemy][3] -= 60;
										units[1][enemy][4] += this.stepY[units[1][enemy][2]];
										int enemyIndex = 0;
										for (int i = 0; i < 10; i++) {
											if (this.unitIds[i] == units[1][enemy][0]) {
												enemyIndex = i;
												break;
											}
										}
										// While knocked back, the enemy's x is kept at or beyond
										// its skeleton root bone position, so the sprite and the
										// logic stay together.
										this.skeletons[enemyIndex].getBone(0).getWorldTransform()
												.transformPoint(this.skeletons[enemyIndex], this.skeletons[enemyIndex].getBone(0).getX(),
														this.skeletons[enemyIndex].getBone(0).getY(), this.point);
										units[1][enemy][30] = this.point.x * 10 + 0;
										if (units[1][enemy][30] >= units[1][enemy][3]) {
											units[1][enemy][3] = units[1][enemy][30];
										}
									}
								} else if (units[1][enemy][1] == 4) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] >= deathAnims[1][0].getDuration()) {
										units[1][enemy][0] = 0;
										units[1][enemy][27] = 0;
										units[1][enemy][28] = 0;
										units[1][enemy][29] = 0;
									}
								} else if (units[1][enemy][1] == 5) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] == 0) {
										units[1][enemy][1] = 0;
									} else {
										units[1][enemy][3] -= 20;
										units[1][enemy][4] += this.stepX[units[1][enemy][2]];
										int enemyIndex = 0;
										for (int i = 0; i < 10; i++) {
											if (this.unitIds[i] == units[1][enemy][0]) {
												enemyIndex = i;
												break;
											}
										}
										this.skeletons[enemyIndex].getBone(0).getWorldTransform()
												.transformPoint(this.skeletons[enemyIndex], this.skeletons[enemyIndex].getBone(0).getX(),
														this.skeletons[enemyIndex].getBone(0).getY(), this.point);
										units[1][enemy][30] = this.point.x * 10 + 0;
										if (units[1][enemy][30] >= units[1][enemy][3]) {
											units[1][enemy][3] = units[1][enemy][30];
										}
									}
								}
							} else {
								if (units[1][0][8] <= 0) {
									units[1][0][1] = 2;
									int randomPos = this.stats[1] % 5;
									scratch[1] = units[1][0][3] - (this.castleSizes[this.stats[20]][2] * 1180 / 100
											+ this.castleSizes[this.stats[20]][0] * this.castleSizes[this.stats[20]][2] / 100) / 2;
									this.effects[1][50 - randomPos][0] = 12;
									this.effects[1][50 - randomPos][1] = scratch[1] - 687 + (MathUtil.randomInt(241) - 120) * 10;
									this.effects[1][50 - randomPos][2] = units[1][0][4] - 587 - MathUtil.randomInt(323) * 10;
								} else if (units[1][0][1] == 1) {
									units[1][0][2]--;
									if (units[1][0][2] <= 0) {
										units[1][0][1] = 0;
										units[1][0][2] = 0;
									}
								}
								if (units[1][0][5] > 0) {
									units[1][0][5]--;
								}
							}
						}
					}
					// Walking units that collide with an opponent switch to the attack stance
					// ([1]=1).
					for (int side = 0; side < lengthOf(units); ++side) {
						for (int unit = 1; unit < lengthOf(units[0]); ++unit) {
							if (units[side][unit][0] != 0 && units[side][unit][1] == 0)
								for (int other = 0; other < lengthOf(units[side == 0 ? 1 : 0]); ++other)
									if (this.checkCollision(side, unit, other) == 1) {
										units[side][unit][1] = 1;
										units[side][unit][2] = 0;
										break;
									}
						}
					}
					if (this.flagsArr[1] == 1)
						this.flagsArr[1] = 0;
					for (int cat = 1; cat < lengthOf(units[0]); ++cat) {
						if (units[0][cat][0] == 0)
							continue;
						if (units[0][cat][1] == 1) {
							this.advanceCatAnim(cat);
							boolean inRange = false;
							for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy)
								if (this.checkCollision(0, cat, enemy) == 1) {
									// A unit attacks only when its cooldown [18] is 0. Otherwise
									// it stays in stance while a target is in range.
									if (units[0][cat][18] == 0) {
										units[0][cat][1] = 2;
										units[0][cat][2] = 0;
										inRange = true;
										break;
									}
									inRange = true;
								}
							if (!inRange) {
								units[0][cat][1] = 0;
								units[0][cat][2] = 0;
							}
						}
						if (units[0][cat][1] == 2) {
							this.advanceCatAnim(cat);
							if (units[0][cat][2] == 0)
								units[0][cat][1] = 1;
							else if (units[0][cat][2] == units[0][cat][21]) {
								units[0][cat][18] = units[0][cat][12];
								this.sortCount = 0;
								for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy) {
									if (this.checkCollision(0, cat, enemy) == 1) {
										this.sortBuffer[this.sortCount][0] = enemy;
										this.sortBuffer[this.sortCount][1] = units[1][enemy][3] - units[1][enemy][14];
										++this.sortCount;
									}
								}
								if (this.sortCount > 0) {
									if (units[0][cat][20] == 0) {
										// single target: sort by distance and hit one of the nearest
										for (int i = 0; i < this.sortCount - 1; ++i) {
											int best = this.sortBuffer[i][1];
											int bestIdx = i;
											for (int k = i + 1; k < this.sortCount; ++k)
												if (this.sortBuffer[k][1] > best) {
													best = this.sortBuffer[k][1];
													bestIdx = k;
												}
											for (int col = 0; col < 2; ++col) {
												this.sortBuffer[51][col] = this.sortBuffer[i][col];
												this.sortBuffer[i][col] = this.sortBuffer[bestIdx][col];
												this.sortBuffer[bestIdx][col] = this.sortBuffer[51][col];
											}
										}
										int nearest = this.sortBuffer[0][1];
										int ties = 0;
										for (int i = 0; i < this.sortCount && this.sortBuffer[i][1] == nearest; ++i)
											++ties;
										// Among targets tied for nearest, one is picked at random.
										int pick = MathUtil.randomInt(ties);
										// Matching traits change damage: ×0.5 when the attacker's
										// [17] matches the target's [16], and ×1.5 when the
										// attacker's [16] matches the target's [17].
										if (units[0][cat][17] != 0 && units[0][cat][17] == units[1][this.sortBuffer[pick][0]][16])
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11] * 5 / 10;
										else if (units[0][cat][16] != 0 && units[0][cat][16] == units[1][this.sortBuffer[pick][0]][17])
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11] * 15 / 10;
										else
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11];
									} else {
										for (int i = 0; i < this.sortCount; ++i)
											if (units[0][cat][17] != 0 && units[0][cat][17] == units[1][this.sortBuffer[i][0]][16])
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11] * 5 / 10;
											else if (units[0][cat][16] != 0 && units[0][cat][16] == units[1][this.sortBuffer[i][0]][17])
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11] * 15 / 10;
											else
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11];
									}
								}
							}
						}
					}
					for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy) {
						if (units[1][enemy][0] == 0)
							continue;
						if (units[1][enemy][1] == 1) {
							this.advanceEnemyAnim(enemy);
							boolean inRange = false;
							for (int cat = 0; cat < lengthOf(units[0]); ++cat)
								if (this.checkCollision(1, enemy, cat) == 1) {
									if (units[1][enemy][18] == 0) {
										units[1][enemy][1] = 2;
										units[1][enemy][2] = 0;
										inRange = true;
										break;
									}
									inRange = true;
								}
							if (!inRange) {
								units[1][enemy][1] = 0;
								units[1][enemy][2] = 0;
							}
						}
						if (units[1][enemy][1] == 2) {
							this.advanceEnemyAnim(enemy);
							if (units[1][enemy][2] == 0)
								units[1][enemy][1] = 1;
							else if (units[1][enemy][2] == units[1][enemy][21]) {
								units[1][enemy][18] = units[1][enemy][12];
								this.sortCount = 0;
								for (int cat = 0; cat < lengthOf(units[0]); ++cat) {
									if (this.checkCollision(1, enemy, cat) == 1) {
										this.sortBuffer[this.sortCount][0] = cat;
										this.sortBuffer[this.sortCount][1] = units[0][cat][3] + units[0][cat][14];
										++this.sortCount;
									}
								}
								if (this.sortCount > 0) {
									if (units[1][enemy][20] == 0) {
										for (int i = 0; i < this.sortCount - 1; ++i) {
											int best = this.sortBuffer[i][1];
											int bestIdx = i;
											for (int k = i + 1; k < this.sortCount; ++k)
												if (this.sortBuffer[k][1] < best) {
													best = this.sortBuffer[k][1];
													bestIdx = k;
												}
											for (int col = 0; col < 2; ++col) {
												this.sortBuffer[51][col] = this.sortBuffer[i][col];
												this.sortBuffer[i][col] = this.sortBuffer[bestIdx][col];
												this.sortBuffer[bestIdx][col] = this.sortBuffer[51][col];
											}
										}
										int nearest = this.sortBuffer[0][1];
										int ties = 0;
										for (int i = 0; i < this.sortCount && this.sortBuffer[i][1] == nearest; ++i)
											++ties;
										int pick = MathUtil.randomInt(ties);
										if (units[1][enemy][17] != 0 && units[1][enemy][17] == units[0][this.sortBuffer[pick][0]][16])
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11] * 5 / 10;
										else if (units[1][enemy][16] != 0 && units[1][enemy][16] == units[0][this.sortBuffer[pick][0]][17])
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11] * 15 / 10;
										else
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11];
									} else {
										for (int i = 0; i < this.sortCount; ++i)
											if (units[1][enemy][17] != 0 && units[1][enemy][17] == units[0][this.sortBuffer[i][0]][16])
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11] * 5 / 10;
											else if (units[1][enemy][16] != 0 && units[1][enemy][16] == units[0][this.sortBuffer[i][0]][17])
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11] * 15 / 10;
											else
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11];
									}
								}
							}
						}
					}
					for (int wave = 0; wave < lengthOf(this.hitEffects); ++wave)
						if (this.hitEffects[wave][0] > 0) {
							--this.hitEffects[wave][0];
							// A cannon wave hits when its timer reaches 4, and only once per enemy
							// per wave id.
							if (this.hitEffects[wave][0] == 4)
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
									if (units[1][enemy][0] != 0 && units[1][enemy][1] <= 3 && units[1][enemy][22] < this.hitEffects[wave][2]
											&& units[1][enemy][3] - units[1][enemy][14] >= this.hitEffects[wave][1]) {
										units[1][enemy][22] = this.hitEffects[wave][2];
										if (units[1][enemy][1] <= 2) {
											units[1][enemy][19] += units[0][0][16];
											units[1][enemy][23] = 1;
										}
									}
						}
					// apply the damage gathered this step
					int hitSound = 0;
					// Damage is applied after all attacks, so order inside a step does not matter.
					// hitSound keeps the strongest sound: 2 for a base hit, 1 for a unit hit.
					for (int side = 0; side < 2; ++side) {
						for (int index = 0; index < lengthOf(units[side]); ++index) {
							if (units[side][index][0] == 0 || units[side][index][19] == 0)
								continue;
							this.effects[side][index][0] = 12;
							if (index == 0) {
								this.effects[side][0][1] = units[side][0][3] - 687 + (MathUtil.randomInt(46) - 25) * 10;
								this.effects[side][0][2] = units[side][0][4] - 1175 - MathUtil.randomInt(25) * 10;
								units[side][0][5] = 1;
								if (units[side][0][1] != 0 && units[side][0][1] != 1) {
									hitSound = 2;
								} else {
									units[side][0][1] = 1;
									units[side][0][2] = 4;
									hitSound = 2;
								}
							} else {
								if (hitSound == 0)
									hitSound = 1;
								this.effects[side][index][1] = units[side][index][3] - 687 - (MathUtil.randomInt(46) - 25) * 10;
								this.effects[side][index][2] = units[side][index][4] - 1175 + (MathUtil.randomInt(31) - 15) * 10;
							}
							int previousHp = units[side][index][8];
							units[side][index][8] -= units[side][index][19];
							if (units[side][index][8] <= 0)
								units[side][index][8] = 0;
							if (index >= 1) {
								// crossing a knockback threshold knocks the unit back
								int threshold = units[side][index][7] / units[side][index][9];
								int nowStage;
								for (nowStage = 0; nowStage < units[side][index][9] && units[side][index][8] > threshold * nowStage; nowStage++) {}
								int prevStage;
								for (prevStage = 0; prevStage < units[side][index][9] && previousHp > threshold * prevStage; prevStage++) {}
								if (nowStage != units[side][index][9] && nowStage != prevStage) {
									units[side][index][1] = 3;
									units[side][index][2] = 0;
									continue;
								}
								if (units[side][index][23] == 1) {
									units[side][index][1] = 5;
									units[side][index][2] = 0;
								}
								continue;
							}
							// A base falling ends the battle once. Music is stopped, every unit on
							// that side dies, and the camera pans.
							if (units[side][index][8] == 0 && this.stats[14] == 0) {
								this.stats[15] = 0;
								this.stats[16] = 0;
								this.soundQueue[0] = 0;
								this.soundQueue[1] = 0;
								this.soundQueue[2] = 0;
								this.soundQueue[3] = -1;
								if (side == 0) {
									this.stats[12] = 1;
									SoundManager.getInstance().playDefault(9);
									for (int cat = 1; cat < lengthOf(units[0]); ++cat)
										if (units[0][cat][0] != 0 && units[0][cat][1] != 4) {
											units[0][cat][1] = 4;
											units[0][cat][2] = 0;
											units[0][cat][8] = 0;
											units[0][cat][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[0][cat][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[0][cat][25] = 255;
											units[0][cat][26] = units[0][cat][10] / 10 + MathUtil.randomInt(10);
											units[0][cat][27] = MathUtil.randomInt(40) + 20;
											units[0][cat][28] = MathUtil.randomInt(10) + 5;
											units[0][cat][29] = 0;
										}
									// Stage 48 is the scored mode. Losing there gives score 0 with
									// result state 5.
									if (this.stats[0] != 48) {
										this.stats[14] = 2;
										this.stats[24] = 0;
										continue;
									}
									this.stats[14] = 5;
									this.stats[22] = 0;
									this.stats[23] = 0;
									if (this.bestScore < this.stats[22]) {
										this.bestScore = this.stats[22];
										this.stats[23] = 1;
									}
									if (this.sessionBest < this.stats[22])
										this.sessionBest = this.stats[22];
									this.resultStep = 0;
									this.prepareResult();
									continue;
								}
								if (side == 1) {
									this.stats[12] = 2;
									SoundManager.getInstance().stopSound(-1);
									SoundManager.getInstance().playDefault(8);
									for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
										if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
											units[1][enemy][1] = 4;
											units[1][enemy][2] = 0;
											units[1][enemy][8] = 0;
											units[1][enemy][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[1][enemy][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[1][enemy][25] = 255;
											units[1][enemy][26] = units[1][enemy][10] / 10 + MathUtil.randomInt(10);
											units[1][enemy][27] = MathUtil.randomInt(40) + 20;
											units[1][enemy][28] = MathUtil.randomInt(10) + 5;
											units[1][enemy][29] = 0;
										}
									if (this.stats[0] != 48) {
										this.stats[14] = 1;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											// Clear reward: (stage*300 + 1000), reduced by 1/8 for
											// each earlier clear, with at most 7 counted. For
											// example stage 2 cleared twice gives 1600 - 2*1600/8
											// = 1200.
											int reward = (this.stats[0] * 300 + 1000) * (this.world * 0 + 10) / 10;
											this.stats[17] = reward - (this.clearCounts[this.world][this.stats[0]] > 7 ? 7
													: this.clearCounts[this.world][this.stats[0]]) * reward / 8;
										} else {
											this.stats[17] = 2013 - (this.clearCounts[this.world][this.stats[0]] > 7 ? 7
													: this.clearCounts[this.world][this.stats[0]]) * 2013 / 8;
										}
										int bonus = 0;
										for (int slot = 0; slot < 10; ++slot)
											bonus += this.bonusRates[3] * this.unitLevels[slot][3] / 100;
										int rate = this.bonusBase[9] + this.bonusLevels[9] * 5 + bonus;
										this.stats[17] = rate * this.stats[17] / 100;
										if (this.laneStates[4] == 1)
											this.stats[17] = this.stats[17] * 15 / 10;
										this.score += this.stats[17];
										if (this.score >= 99999999)
											this.score = 99999999;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											this.stats[21] = 0;
											if (this.progress[this.world] == this.stats[0]) {
												if (this.world == 0 && this.stats[0] == 6)
													this.stage6Cleared = 1;
												this.progress[this.world]++;
												this.stats[31] = this.progress[this.world];
												this.stats[32] = -1;
												this.focusSlot = -1;
												this.chapterCleared = 0;
												this.counts[this.world]++;
												this.lastSlot = -1;
												// Reaching stage 48 completes the chapter, and a
												// matching treasure record gets the focus.
												if (this.progress[this.world] == 48) {
													this.stats[21] = 1;
													this.chapterCleared = 1;
													this.counts[this.world] = 47;
													for (index = 0; index < lengthOf(this.records); index++) {
														if (this.records[index][15] == this.world && this.records[index][0] == this.stats[31]
																&& this.records[index][1] == 0) {
															this.stats[32] = index;
															this.focusSlot = index;
														}
													}
												}
											} else
												this.stats[31] = -1;
										}
										this.clearCounts[this.world][this.stats[0]]++;
										// Clear counts stop at 999.
										if (this.clearCounts[this.world][this.stats[0]] > 999)
											this.clearCounts[this.world][this.stats[0]] = 999;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											if (this.tutorialStep == 0 && this.stats[0] == 6)
												this.tutorialStep = 1;
											this.stats[18] = 0;
											this.stats[19] = -1;
											for (index = 0; index < lengthOf(this.rollTable); index++)
												this.rollTable[index] = 0;
											// rollTable: [0] drop chance, [1] roll, [2] grade roll
											this.rollTable[0] = 35;
											if (this.bonusEventActive && this.progress[this.world] >= 25 && this.tutorialStep >= 1
													&& this.stats[0] == this.eventStages[this.world])
												this.rollTable[0] = 70;
											if (this.postgameEventActive && this.progress[0] >= 48 && this.postgameUnlocked >= 1)
												this.rollTable[0] = 70;
											if (this.laneStates[1] == 1)
												this.rollTable[0] = 100;
											if (this.tutorialStep == 0) {
												this.rollTable[0] = 0;
											} else if (this.tutorialStep == 1) {
												this.rollTable[0] = 100;
											}
											this.rollTable[1] = MathUtil.randomInt(100);
											if (this.rollTable[0] > this.rollTable[1]) {
												this.rollTable[2] = MathUtil.randomInt(100);
												// Drop grade: 45% grade 1, 30% grade 2, 25% grade 3.
												// Only a higher grade is stored.
												if (this.rollTable[2] < 45)
													this.stats[18] = 1;
												else if (this.rollTable[2] < 75)
													this.stats[18] = 2;
												else
													this.stats[18] = 3;
												if (this.laneStates[1] == 1)
													this.stats[18] = 3;
												if (this.tutorialStep == 1) {
													this.stats[18] = 3;
													this.tutorialStep = 2;
												}
												if (this.stageGrades[this.world][this.stats[20]] < this.stats[18])
													this.stageGrades[this.world][this.stats[20]] = this.stats[18];
											}
											if ((this.stats[0] >= 1 && this.world == 0 || this.world >= 1)
													&& this.stats[31] != -1) {
												for (int record = 0; record < lengthOf(this.records); record++) {
													if (this.records[record][15] == this.world && this.records[record][0] == this.stats[31]) {
														this.treasureFlags[this.records[record][13]] = 0;
													}
												}
												for (index = 0; index < lengthOf(this.records); index++) {
													if (this.records[index][15] == this.world) {
														if (this.progress[this.world] == 48) {
															if (this.records[index][0] == this.stats[31]) {
																if (this.records[index][1] != 0)
																	this.treasurePending = 1;
																break;
															}
														} else if (this.records[index][0] == this.stats[31]) {
															this.treasurePending = 1;
															break;
														}
													}
												}
											}
										} else if (this.isSpecial && this.stats[0] == 50) {
											this.stats[19] = -1;
											this.rollTable[2] = 0;
											if (this.specialDrops[1] == 0) {
												if (this.world == 0) {
													this.rollTable[0] = 30;
												} else if (this.world == 1) {
													this.rollTable[0] = 50;
												} else if (this.world == 2) {
													this.rollTable[0] = 100;
												}
												this.rollTable[1] = MathUtil.randomInt(100);
												if (this.rollTable[0] > this.rollTable[1]) {
													this.specialDrops[1] = 1;
													this.rollTable[2] = 1;
												}
											}
										}
										if (this.clearedOnce == 0) {
											String actionId = this.mode == 0
													? "YOUR_TAPJOY_ACTION_ID_1"
													: "YOUR_TAPJOY_ACTION_ID_2";
											com.tapjoy.g.a().a(actionId);
										}
										this.clearedOnce = 1;
										this.justCleared = 1;
										this.resultStep = 0;
										this.prepareResult();
									} else {
										this.stats[14] = 4;
										int elapsed = this.stats[30];
										// Scored win. For example finishing in 10000 frames gives
										// 20000² = 400000000, which still fits in an int.
										this.stats[22] = (30000 - elapsed) * (30000 - elapsed);
										this.stats[23] = 0;
										if (this.bestScore < this.stats[22]) {
											this.bestScore = this.stats[22];
											this.stats[23] = 1;
										}
										if (this.sessionBest < this.stats[22])
											this.sessionBest = this.stats[22];
										this.resultStep = 0;
										this.prepareResult();
									}
								}
							} else if (side == 1) {
								// switch music when the enemy base drops below the stage's threshold
								scratch[0] = 0;
								// Stage 47 takes its music row from one row further per chapter
								// above 0. Stages 49 and 50 use offset 2.
								for (int chapter = 0; chapter < 10; ++chapter)
									if (this.world == chapter && this.stats[0] == 47) {
										scratch[0] = chapter;
										break;
									}
								if (scratch[0] >= 1)
									++scratch[0];
								if (this.isSpecial && (this.stats[0] == 49 || this.stats[0] == 50))
									scratch[0] = 2;
								// Music threshold percentage. Only values 1-99 count. The switch
								// fires once, on the hit that crosses it.
								if (this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] > 0
										&& this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] <= 99) {
									int switchHp = units[side][index][7] * this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] / 100;
									if (previousHp > switchHp && units[side][index][8] <= switchHp) {
										this.soundQueue[0] = 1;
										this.soundQueue[1] = 0;
										this.soundQueue[2] = 45;
										this.soundQueue[3] = this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 2];
										this.soundQueue[4] = 1;
									}
								}
							}
						}
					}
					if (this.stats[14] == 0) {
						if (hitSound == 1) {
							SoundManager.getInstance().playDefault(MathUtil.randomInt(2) + 20);
						} else if (hitSound == 2) {
							SoundManager.getInstance().playDefault(22);
						}
						// Cooldowns, income and cannon recharge tick only while the battle is in
						// play.
						for (int slot = 0; slot < 10; ++slot) {
							if (this.cooldowns[slot] > 0) {
								this.cooldowns[slot]--;
								if (this.cooldowns[slot] == 0) {
									SoundManager.getInstance().playDefault(27);
								}
							}
						}
						this.stats[10] += this.stats[8];
						if (this.stats[10] > this.stats[9]) {
							this.stats[10] = this.stats[9];
						}
						if (units[0][0][12] > 0) {
							units[0][0][12]--;
							if (units[0][0][12] == 0) {
								SoundManager.getInstance().playDefault(28);
							}
						}
					}
					if (this.stats[25] > 0) {
						this.stats[25]--;
					}
					for (int i = 0; i < lengthOf(this.hitFx); i++) {
						for (int k = 0; k < lengthOf(this.hitFx[i]); k++) {
							if (this.hitFx[i][k][0] > 0) {
								this.hitFx[i][k][0]--;
							}
						}
					}
					for (int i = 0; i < lengthOf(this.effects); i++) {
						for (int k = 0; k < lengthOf(this.effects[i]); k++) {
							if (this.effects[i][k][0] > 0) {
								this.effects[i][k][0]--;
							}
						}
					}
				}
				if (this.config[4] == 2) {
					for (int i = 0; i < lengthOf(this.stars); ++i) {
						this.stars[i][2] += this.stars[i][3];
						if (this.stars[i][2] >= 400) {
							this.stars[i][0] = (i * 192 + MathUtil.randomInt(192)) % (this.config[0] / 10 + this.screenOffset * 4);
							// Stars respawn spread over the stage width, with a vertical range
							// that grows as the minimum zoom stats[28] falls below 100.
							this.stars[i][1] = MathUtil.randomInt((100 - this.stats[28]) * 20 + 200) - (100 - this.stats[28]) * 20;
							this.stars[i][2] = 0;
							this.stars[i][3] = MathUtil.randomInt(20) + 5;
							this.stars[i][4] = MathUtil.randomInt(7);
						}
					}
				} else if (this.config[4] == 3) {
					for (int i = 0; i < lengthOf(this.particles); ++i) {
						this.particles[i][0] = (int) (this.particles[i][0] + MathUtil.cosDegrees(this.particles[i][2]) * this.particles[i][3]);
						// Particle x wraps around the stage width in ×100 units. The width is
						// added first so the modulo stays non-negative for negative x.
						this.particles[i][0] = (this.particles[i][0] + (this.config[0] * 10 + this.screenOffset * 100 * 4))
								% (this.config[0] * 10 + this.screenOffset * 100 * 4);
						this.particles[i][1] = (int) (this.particles[i][1]
								+ MathUtil.sinDegrees((float) this.particles[i][2]) * this.particles[i][3]);
						if (this.particles[i][1] >= 66000 + (640 - (100 - this.stats[28]) * 120 / 100) * 100) {
							this.particles[i][1] = -((100 - this.stats[28]) * 2000);
							this.particles[i][2] = 175 - MathUtil.randomInt(85);
							this.particles[i][3] = MathUtil.randomInt(600) + 200;
						}
					}
				}
				++this.animA[0];
				++this.animB[0];
				if (this.animB[0] == 3) {
					this.animB[1] = 1;
				} else if (this.animB[0] >= 6) {
					this.animB[0] = 0;
					this.animB[1] = 0;
				}
				// music fade-out before switching tracks
				if (this.soundQueue[0] != 0) {
					if (this.soundQueue[0] == 1) {
						this.soundQueue[1]++;
						if (this.soundQueue[1] == this.soundQueue[2]) {
							SoundManager.getInstance().stopSound(-1);
							if (this.soundQueue[3] != -1) {
								SoundManager.getInstance().playDefault(this.soundQueue[3]);
							}
							this.soundQueue[0] = 0;
							this.soundQueue[1] = 0;
							this.soundQueue[2] = 0;
							this.soundQueue[3] = -1;
						} else if ((this.soundQueue[2] - this.soundQueue[1]) * 100 / this.soundQueue[2] <= 0) {
							SoundManager.getInstance().setMusicVolume(0);
						} else {
							SoundManager.getInstance().setMusicVolume((this.soundQueue[2] - this.soundQueue[1]) * 100 / this.soundQueue[2]);
						}
					}
				} else {
					this.soundQueue[0] = 0;
					this.soundQueue[1] = 0;
					this.soundQueue[2] = 0;
					this.soundQueue[3] = -1;
				}
				this.uiTime[0] += 0.5F;
				this.uiTime[2] += 0.5F;
			} else if (this.paused && !this.finished) {
				this.uiTime[2] += 0.5F;
				// The pause menu uses the same press-animation counters as the battle. Each
				// counter acts once its animation finishes.
				if (this.menuCounters[1] >= 1) {
					++this.menuCounters[1];
					if (this.menuCounters[1] > lengthOf(scaleTable) - 1) {
						this.menuCounters[1] = 0;
						if (!ResourceLoader.isNetworkAvailable()) {
							ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						} else {
							this.awaitingAccount = true;
							ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
							ResourceLoader.getRenderer().startRequest("facebook", this.purchaseHandler);
						}
					}
				} else if (this.menuCounters[2] >= 1) {
					++this.menuCounters[2];
					if (this.menuCounters[2] > lengthOf(scaleTable) - 1) {
						this.menuCounters[2] = 0;
						if (!ReviewManager.getInstance().isReady()) {
							ReviewManager.getInstance().requestReview();
						} else {
							ReviewManager.getInstance().showReview();
						}
					}
				} else if (this.menuCounters[3] >= 1) {
					++this.menuCounters[3];
					if (this.menuCounters[3] > lengthOf(scaleTable) - 1) {
						this.menuCounters[3] = 0;
						if (!SoundManager.getInstance().isMusicPaused()) {
							SoundManager.getInstance().setMusicPaused(true);
						} else {
							SoundManager.getInstance().setMusicPaused(false);
							SoundManager.getInstance().replayLooping();
						}
					}
				} else if (this.menuCounters[4] >= 1) {
					++this.menuCounters[4];
					if (this.menuCounters[4] > lengthOf(scaleTable) - 1) {
						this.menuCounters[4] = 0;
						if (!SoundManager.getInstance().isEffectsPaused()) {
							SoundManager.getInstance().setEffectsPaused(true);
						} else {
							SoundManager.getInstance().setEffectsPaused(false);
						}
					}
				} else if (this.menuCounters[5] >= 1) {
					++this.menuCounters[5];
					if (this.menuCounters[5] > lengthOf(scaleTable) - 1) {
						this.menuCounters[5] = 0;
						this.paused = false;
						this.dialogActive = false;
						if (this.soundQueue[0] == 0)
							SoundManager.getInstance().setMusicVolume(100);
					}
				} else if (this.menuCounters[6] >= 1) {
					++this.menuCounters[6];
					if (this.menuCounters[6] > lengthOf(scaleTable) - 1) {
						this.menuCounters[6] = 0;
						this.dialogActive = true;
						SoundManager.getInstance().playDefault(42);
					}
				} else if (this.menuCounters[7] >= 1) {
					++this.menuCounters[7];
					if (this.menuCounters[7] > lengthOf(scaleTable) - 1) {
						this.menuCounters[7] = 0;
						drawFrame();
						this.requestPending = true;
						this.requestType = 2;
						return;
					}
				} else if (this.menuCounters[8] >= 1) {
					++this.menuCounters[8];
					if (this.menuCounters[8] > lengthOf(scaleTable) - 1) {
						this.menuCounters[8] = 0;
						this.paused = false;
						this.dialogActive = false;
						if (this.soundQueue[0] == 0)
							SoundManager.getInstance().setMusicVolume(100);
						if (this.stageId != 48) {
							drawFrame();
							this.resultShown[0] = true;
							SoundManager.getInstance().playDefault(34);
							int queuedMusic = this.soundQueue[0];
							// tutorialSeen[9] is reset from 1 or 2 to 0. Both paths return.
							if (this.tutorialSeen[9] != 1 && this.tutorialSeen[9] != 2)
								return;
							this.tutorialSeen[9] = 0;
							return;
						}
					}
				} else if (this.menuCounters[9] >= 1) {
					++this.menuCounters[9];
					if (this.menuCounters[9] > lengthOf(scaleTable) - 1)
						this.menuCounters[9] = 0;
				} else if (this.menuCounters[10] >= 1) {
					++this.menuCounters[10];
					if (this.menuCounters[10] > lengthOf(scaleTable) - 1) {
						this.menuCounters[10] = 0;
						this.finished = true;
						this.nextState = 1;
					}
				} else if (this.menuCounters[11] >= 1) {
					++this.menuCounters[11];
					if (this.menuCounters[11] > lengthOf(scaleTable) - 1) {
						this.menuCounters[11] = 0;
						this.dialogActive = false;
					}
				} else if (this.menuCounters[12] >= 1) {
					++this.menuCounters[12];
					if (this.menuCounters[12] > lengthOf(scaleTable) - 1) {
						this.menuCounters[12] = 0;
						if (!ResourceLoader.isNetworkAvailable()) {
							ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						} else {
							this.facebookLink = true;
							this.awaitingAccount = true;
							ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
							ResourceLoader.getRenderer().startRequest("facebook", this.purchaseHandler);
						}
					}
				} else {
					if (!this.dialogActive) {
						for (int button = 0; button < 10; ++button)
							if (button != 0 && button != 2 && button != 5
									&& (button != 8 || this.bonusCount != 0 && this.stageId < 48) && button != 9) {
								if (isPressed() && hitTest(this.menuRects[button][0], this.menuRects[button][1], this.menuRects[button][2],
										this.menuRects[button][3])) {
									if (!this.hitFlags[button]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[button] = true;
									}
								} else
									this.hitFlags[button] = false;
							}
					} else {
						if (isPressed() && hitTest(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2], this.menuRects[10][3])) {
							if (!this.hitFlags[10]) {
								SoundManager.getInstance().playDefault(10);
								this.hitFlags[10] = true;
							}
						} else
							this.hitFlags[10] = false;
						if (isPressed() && hitTest(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2], this.menuRects[11][3])) {
							if (!this.hitFlags[11]) {
								SoundManager.getInstance().playDefault(10);
								this.hitFlags[11] = true;
							}
						} else
							this.hitFlags[11] = false;
					}
					if (isPressed() && hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2], this.menuRects[5][3])) {
						if (!this.hitFlags[5]) {
							SoundManager.getInstance().playDefault(10);
							this.hitFlags[5] = true;
						}
					} else
						this.hitFlags[5] = false;
					if (!this.dialogActive) {
						// Taps on buttons 0 and 1 are swallowed and do nothing.
						if ((!isTapped() || !hitTest(this.menuRects[0][0], this.menuRects[0][1], this.menuRects[0][2], this.menuRects[0][3]))
								&& (!isTapped() || !hitTest(this.menuRects[1][0], this.menuRects[1][1], this.menuRects[1][2], this.menuRects[1][3]))) {
							if (isTapped() && hitTest(this.menuRects[2][0], this.menuRects[2][1], this.menuRects[2][2],
									this.menuRects[2][3])) {
								++this.menuCounters[2];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[3][0], this.menuRects[3][1], this.menuRects[3][2],
									this.menuRects[3][3])) {
								++this.menuCounters[3];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[4][0], this.menuRects[4][1], this.menuRects[4][2],
									this.menuRects[4][3])) {
								++this.menuCounters[4];
							} else if (isTapped() && hitTest(this.menuRects[6][0], this.menuRects[6][1], this.menuRects[6][2],
									this.menuRects[6][3])) {
								++this.menuCounters[6];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[7][0], this.menuRects[7][1], this.menuRects[7][2],
									this.menuRects[7][3])) {
								++this.menuCounters[7];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[12][0], this.menuRects[12][1], this.menuRects[12][2],
									this.menuRects[12][3])) {
								++this.menuCounters[12];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[8][0], this.menuRects[8][1], this.menuRects[8][2],
									this.menuRects[8][3])) {
								if (this.stageId != 48 && this.bonusCount >= 1) {
									++this.menuCounters[8];
									this.hoverTimers[1] = 0;
									this.hover = false;
									SoundManager.getInstance().playDefault(11);
								}
							} else if (isTapped() && hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2],
									this.menuRects[5][3])) {
								++this.menuCounters[5];
								SoundManager.getInstance().playDefault(11);
							} else if (isCancelled()) {
								if (!this.dialogActive) {
									this.paused = false;
									this.dialogActive = false;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(100);
								} else
									this.dialogActive = false;
							}
						}
					} else if (isTapped()
							&& hitTest(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2], this.menuRects[10][3])) {
						++this.menuCounters[10];
						SoundManager.getInstance().playDefault(11);
					} else if (isTapped() && hitTest(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2],
							this.menuRects[11][3])) {
						++this.menuCounters[11];
						SoundManager.getInstance().playDefault(11);
					} else if (isTapped()
							&& hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2], this.menuRects[5][3])) {
						++this.menuCounters[5];
						SoundManager.getInstance().playDefault(11);
					} else if (isCancelled()) {
						if (!this.dialogActive) {
							this.paused = false;
							this.dialogActive = false;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(100);
						} else
							this.dialogActive = false;
					}
				}
			} else if (this.resultShown[0] && !updateResultScreen()) {
				return;
			}
			++this.frameCounters[5];

			// The step machine moves on only when the next state reports done. hoverTimers[1]
			// counts down and does not go below 0.
			if (isStepDone(nextState)) {
				this.hoverTimers[1]--;
				if (this.hoverTimers[1] <= 0)
					this.hoverTimers[1] = 0;
				break;
			}
			return;
		case 999:
			if (isAllCleared() && isStepDone(nextState)) {
				break;
			}
			return;
		case 1000:
			handleTimeout();
			break;
		default:
			break;
		}
		// Shared tail for steps that finished this frame. Tutorial or idle overlay, queue flush,
		// then draw.
		if (this.tutorialActive) {
			updateTutorial();
		} else {
			updateIdle();
			if (this.skipFrame) {
				this.skipFrame = false;
				return;
			}
		}
		if (pendingFlush) {
			flushPendingQueue();
		}
		drawFrame();
	}
}
