/*
 * Plays a scrolling text sequence over a background with 50 drifting particles and a pulsing skip
 * button, and decides whether the round ends with a result code. updateScene first runs a chain of
 * score, reward and flag checks that can end the round at once, then steps a phase value from 4
 * through 7, then advances the shake, the particles, the scene state (fade-in, scroll, fade-out)
 * and the button. drawScene draws from the same fields that updateScene writes: sceneState,
 * sceneTimer, sceneY, pulseIndex and the particle arrays. updateScene returns true only on frames
 * where processFade(fadeState) returns true.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.Texture;

public class BaseStageScreen extends GameScreen {
   public void drawScene(SpriteBatch batch) {
      // Integer division makes screenWidth() / 960 a whole number, so any width from 960 to 1919
      // gives (720 - 640) / 2 = 40 and the background is drawn 40 pixels above the top, while a
      // width below 960 gives -320.
      float offset = ((float)(this.screenWidth() / 960 * 720) - 640.0F) / 2.0F;
      batch.setColor(0, 0, 0);
      batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      batch.setColor(0, 0, 0);
      batch.setTintAlpha(255);
      this.rollBackgrounds[0].setAnimation(this.backgroundFrames[0], this.timers[0]);
      // The first scale argument is computed in integers and the second in floats then truncated;
      // for a base size of 100 at width 1280 both come to 133.
      this.rollBackgrounds[0].getScale().set(this.rollBackgrounds[0].getBaseSize() * this.screenWidth() / 960, (int)((float)this.rollBackgrounds[0].getBaseSize() * ((float)this.screenWidth() / 960.0F)));
      batch.drawTextureAt(this.rollBackgrounds[0], 0, (int)(-offset));

      for(int particle = 0; particle < 50; ++particle) {
         // Each particle is an 8-point shape swaying sideways around its position
         for(int point = 0; point < 8; ++point) {
            int[] pointsX = this.screenPoints[particle][0];
            // Positions are kept in hundredths of a pixel, and the sway adds params[2] times the
            // cosine of age times params[3]; with x 48000, params[2] 500 and age 0 the centre
            // lands at pixel 485.
            float rawX = (float)this.particlePos[particle][0][point] + (float)this.particleParams[particle][2] * MathUtil.cosDegrees(this.particleParams[particle][0] * this.particleParams[particle][3] % 360);
            float scale = 100.0F;
            // Stepping point through 0 to 7 at 45 degrees places the eight points on a circle of
            // radius 8 around the centre.
            float wobbleX = 8.0F * MathUtil.cosDegrees(point * 45);
            pointsX[point] = (int)(rawX / scale + wobbleX);
            int[] pointsY = this.screenPoints[particle][1];
            float baseY = (float)(this.particlePos[particle][1][point] / 100);
            float wobbleY = 8.0F * MathUtil.sinDegrees((float)(point * 45));
            pointsY[point] = (int)(baseY + wobbleY);
         }

         batch.setBlendMode(1);
         batch.setColorArgb(255, 0, 0, 35);
         batch.drawPoints(this.screenPoints[particle][0], this.screenPoints[particle][1], 8);
         batch.setBlendMode(0);
      }

      batch.setColor(255, 255, 255);
      batch.setAlpha(255);
      batch.setColor(255, 255, 255);

      for(int line = 0; line < 73; ++line) {
         batch.drawTextureAnchored(this.lineImages[line], this.screenWidth() / 2, this.screenHeight() + line * 40 - this.sceneY, 1);
      }

      // Fade the scrolling text out towards the top of the screen
      this.gradX[0] = 0;
      // The four corners run (0,100), (0,300), (width,300), (width,100); the corners at y 100 get
      // one colour and those at y 300 get colour 0, so the colour blends over a 200-pixel band.
      this.gradX[1] = 0;
      this.gradX[3] = this.gradX[2] = this.screenWidth();
      this.gradY[0] = this.gradY[3] = 100;
      this.gradY[1] = this.gradY[2] = 300;
      this.gradColors[0] = this.gradColors[3] = -16777216;
      this.gradColors[1] = this.gradColors[2] = 0;
      batch.drawColoredPoints(this.gradX, this.gradY, this.gradColors, 4);
      batch.setColor(0, 0, 0);
      batch.setAlpha(255);
      // A solid black band covers everything above y 100, including the offsetY margin, so the
      // gradient joins an unbroken black area.
      batch.drawQuadShort(0, 0 - this.offsetY, this.screenWidth(), 100 + this.offsetY);
      if(this.sceneState == 0) {
         batch.setBlendMode(3);
         // sceneTimer runs 0 to 99 in state 0, so the colour climbs from 0 toward 252; at 50 it is
         // 127.
         batch.setColor(255 * this.sceneTimer / 100, 255 * this.sceneTimer / 100, 255 * this.sceneTimer / 100);
         batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
         batch.setBlendMode(0);
      }

      Texture buttonTexture = this.rollButtons[2];
      // Growing the button by pulseSizes[pulseIndex] and shifting it back by half keeps it
      // centred; a size of 10 gives x 783 + rollScrollX and width 178.
      int buttonX = 788 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.rollScrollX;
      int buttonY = 564 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.offsetY;
      int buttonWidth = 168 + this.pulseSizes[this.pulseIndex[0]];
      int buttonHeight = 72 + this.pulseSizes[this.pulseIndex[0]];
      byte buttonFrame = 0;
      batch.drawTextureSizedFrame(buttonTexture, buttonX, buttonY, buttonWidth, buttonHeight, buttonFrame);
      batch.drawTextureSizedFrame(this.textures[2], 797 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.rollScrollX, 572 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.offsetY, 150 + this.pulseSizes[this.pulseIndex[0]], 55 + this.pulseSizes[this.pulseIndex[0]], 10);
      // The pressed frame timers[5] % 4 / 2 + 1 cycles 1, 1, 2, 2, and timers[5] advances only on
      // frames where processFade returns true.
      if(!this.roundEnded && this.touchHeld() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3]) && this.sceneState <= 1 && !this.exiting) {
         batch.drawTextureSizedFrame(this.rollButtons[2], 788 + this.rollScrollX, 564 + this.offsetY, 168, 72, this.timers[5] % 4 / 2 + 1);
      }

      if(this.sceneState == 2) {
         batch.setBlendMode(3);
         // In state 2 sceneTimer runs 0 to 159, so the colour falls from 255 to 96 at 100 and to 3
         // at 159.
         batch.setColor(255 - 159 * this.sceneTimer / 100, 255 - 159 * this.sceneTimer / 100, 255 - 159 * this.sceneTimer / 100);
         batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
         batch.setBlendMode(0);
      }

      this.drawFade(batch, this.fadeState);
   }

   /**
    * A matching check below sets roundEnded and popupId 0, usually with a resultCode, and returns
    * false before the particles, scene state and button move, so only the first match acts in a
    * frame.
    */
   public boolean updateScene() {
      boolean result = false;
      if(this.scores[0] >= 7 && this.rewards[3] == 0) {
         this.onStageStart();
         this.roundEnded = true;
         this.popupId = 0;
         this.resultCode = 2;
         return result;
      }

      if(this.rewards[1] == 0) {
         this.rewards[1] = 1;
      }

      // A score of 14 with rewards[3] still 0 is caught by the first check with code 2, so code 3
      // needs rewards[3] to be nonzero.
      if(this.scores[0] >= 14 && this.rewards[4] == 0) {
         this.roundEnded = true;
         this.popupId = 0;
         this.resultCode = 3;
         this.onStageStart();
         return result;
      }

      if(this.scores[0] >= 7 && this.seenFlag == 0) {
         this.roundEnded = true;
         this.popupId = 0;
         this.resultCode = 4;
         this.onStageStart();
         return result;
      }

      // Clearing pendingEvent makes this result fire once per event.
      if(this.pendingEvent == 1) {
         this.roundEnded = true;
         this.popupId = 0;
         this.resultCode = 999;
         this.unlocks[31] = -1;
         this.noticeFlags[1] = 1;
         this.pendingEvent = 0;
         return result;
      }

      if(this.scores[0] >= 7 && this.retryFlag == 1) {
         this.roundEnded = true;
         this.popupId = 0;
         this.resultCode = 11;
         this.retryFlag = 0;
         this.onStageStart();
         return result;
      }

      // With stageType 0 and stageTimer at least 1, each frame moves at most one phase step and
      // may end the round; otherwise phase 4 goes to 5 and phases 5 and 6 to 7.
      if(this.phase == 4) {
         if(this.stageType == 0 && this.stageTimer >= 1) {
            if(this.unlocks[32] != -1) {
               this.roundEnded = true;
               this.popupId = 0;
               this.resultCode = 1000;
               this.noticeFlags[1] = 1;
               return result;
            }

            if(this.pendingEvent == 1) {
               this.roundEnded = true;
               this.popupId = 0;
               this.resultCode = 999;
               this.unlocks[31] = -1;
               this.noticeFlags[1] = 1;
               this.pendingEvent = 0;
               return result;
            }

            this.resultCode = 0;
            this.phase = 5;
         } else {
            this.phase = 5;
         }
      } else if(this.phase == 5) {
         if(this.stageType == 0 && this.stageTimer >= 1) {
            // Fewer than two chapters ends the round here with code 0 instead of reaching phase 6.
            if(this.chapterCount >= 2) {
               this.phase = 6;
            } else {
               this.roundEnded = true;
               this.popupId = 0;
               this.resultCode = 0;
               return result;
            }
         } else {
            this.phase = 7;
         }
      } else if(this.phase == 6) {
         if(this.stageType == 0 && this.stageTimer >= 1) {
            if(this.chapterCount >= 1 && this.chapterCount < 2) {
               this.roundEnded = true;
               this.popupId = 0;
               this.resultCode = 0;
               return result;
            }

            this.phase = 7;
         } else {
            this.phase = 7;
         }
      } else if(this.phase == 7 && this.bossFlags[2] == 0 && this.stageType == 0 && this.stageTimer >= 1) {
         if(this.bossFlags[2] == 0) {
            this.roundEnded = true;
            this.popupId = 0;
            return result;
         }
      } else if(this.phase >= 7) {
         if(this.stageType == 0) {
            for(int slot = 0; slot < 2; ++slot) {
               // The last slot with a score of 48 or more wins, so slot 1 outranks slot 0 and
               // chapterCount ends at 1 or 2.
               if(this.scores[slot] >= 48) {
                  this.chapterCount = slot + 1;
                  this.clearedFlag = 1;
               }
            }

            if(this.chapterCount >= 2) {
               this.chapterCount = 2;
            }

            // maxLevel is 10 + 10 * (chapterCount - 1), so 20 when chapterCount is 2.
            if(this.chapterCount >= 2) {
               this.maxLevel = 10 + 10 * (-1 + this.chapterCount);
            } else {
               this.maxLevel = 10;
            }
         }

         // Zeroing stageTimer makes the stageTimer >= 1 tests above fail until it becomes positive
         // again.
         this.stageTimer = 0;
      }

      int[] animationTimers = this.timers;
      int animationCount = animationTimers[0];
      // timers[0] counts frames and is the frame index handed to the first background's
      // setAnimation in drawScene.
      animationTimers[0] = animationCount + 1;
      if(this.sceneState >= 1) {
         // Bounce the shake value between zero and a random limit
         int[] shake = this.shakeState;
         // On reaching 0 or below, the value is reset to 0 with a new step of 3 + randomInt(10)
         // and a new limit of 15 + randomInt(30).
         shake[0] += this.shakeState[1];
         if(this.shakeState[0] <= 0) {
            this.shakeState[1] = 3 + MathUtil.randomInt(10);
            this.shakeState[0] = 0;
            this.shakeRange = 15 + MathUtil.randomInt(30);
         }

         // The limit is compared against the value divided by 10, so a limit of 20 reverses the
         // step once the value reaches 210.
         if(this.shakeState[0] / 10 > this.shakeRange) {
            int[] reversedShake = this.shakeState;
            reversedShake[1] = -reversedShake[1];
         }
      }

      for(int particle = 0; particle < 50; ++particle) {
         int[] params = this.particleParams[particle];
         int age = params[0];
         params[0] = age + 1;

         for(int point = 0; point < 8; ++point) {
            int[] positionsY = this.particlePos[particle][1];
            // Every point rises by params[1] hundredths per frame; a speed of 30 is 0.3 pixels.
            positionsY[point] -= this.particleParams[particle][1];
         }

         // Respawn the particle below the screen once it has risen past the top
         if(this.particlePos[particle][1][0] <= 5000) {
            for(int point = 0; point < 8; ++point) {
               if(point == 0) {
                  // The % applies to randomInt(48) only, so particle n starts at n * 48 plus
                  // randomInt(48) pixels across, and 640 or more pixels down.
                  this.particlePos[particle][0][point] = (particle * 48 + MathUtil.randomInt(48) % this.screenWidth()) * 100;
                  this.particlePos[particle][1][point] = (640 + MathUtil.randomInt(50)) * 100;
               } else {
                  // All eight points share the centre of point 0; the octagon shape comes only
                  // from the offsets added in drawScene.
                  this.particlePos[particle][0][point] = this.particlePos[particle][0][0];
                  this.particlePos[particle][1][point] = this.particlePos[particle][1][0];
               }
            }

            this.particleParams[particle][0] = 0;
            this.particleParams[particle][1] = (3 + MathUtil.randomInt(50)) * 10;
            this.particleParams[particle][2] = (3 + MathUtil.randomInt(18)) * 100;
            this.particleParams[particle][3] = 1 + MathUtil.randomInt(8);
         }
      }

      if(this.sceneState == 0) {
         int fadeInTime = this.sceneTimer;
         this.sceneTimer = fadeInTime + 1;
         // After 100 frames of fade-in, sceneY is zeroed so the text starts scrolling from below
         // the screen.
         if(this.sceneTimer >= 100) {
            this.sceneState = 1;
            this.sceneTimer = 0;
            this.sceneY = 0;
         }
      } else {
         int scroll = this.sceneY;
         this.sceneY = scroll + 1;
         if(this.sceneState == 1) {
            // The scroll ends once sceneY reaches 3275, where 3560 - 3275 = 285.
            if(3560 - this.sceneY <= 285) {
               this.sceneState = 2;
               this.sceneTimer = 0;
            }
         } else if(this.sceneState == 2) {
            int fadeOutTime = this.sceneTimer;
            this.sceneTimer = fadeOutTime + 1;
            // After 160 frames of fade-out the screen changes and this returns false without
            // running processFade.
            if(this.sceneTimer >= 160) {
               this.changeScreen(100);
               return result;
            }
         }
      }

      // pulseIndex[0] is 0 at rest; a press sets it to 1 and it advances one entry per frame, so
      // with five sizes the exit starts on the frame it reaches 5.
      if(this.pulseIndex[0] >= 1) {
         int[] pulse = this.pulseIndex;
         int pulseStep = pulse[0];
         pulse[0] = pulseStep + 1;
         if(this.pulseIndex[0] > -1 + lengthOf(this.pulseSizes)) {
            this.fadeState = 0;
            this.exiting = true;
            this.pulseIndex[0] = 0;
         }
      } else {
         if(this.sceneState <= 1 && !this.exiting) {
            if(this.touchHeld() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
               // Sound 10 plays once per continuous hold over the button, and leaving the button
               // clears soundPlayed[0] so re-entering plays it again.
               if(!this.soundPlayed[0] && !this.exiting) {
                  SoundManager.getInstance().playDefault(10);
                  this.soundPlayed[0] = true;
               }
            } else {
               this.soundPlayed[0] = false;
            }
         }

         if(this.sceneState <= 1 && !this.exiting) {
            if(this.touchPressed() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
               SoundManager.getInstance().playDefault(11);
               int[] pressedPulse = this.pulseIndex;
               int pressedStep = pressedPulse[0];
               pressedPulse[0] = pressedStep + 1;
            } else if(this.touchReleased()) {
               this.fadeState = 0;
               this.exiting = true;
               this.pulseIndex[0] = 0;
            }
         }
      }

      if(this.processFade(this.fadeState)) {
         int[] blinkTimers = this.timers;
         int blinkCount = blinkTimers[5];
         blinkTimers[5] = blinkCount + 1;
         result = true;
      }

      return result;
   }
}
