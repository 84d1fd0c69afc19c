/*
 * Plays a second scrolling sequence whose phases run from a fade-in through scrolling, a hold and
 * a fade to black, then the same round-ending phases 4 to 7 as BaseStageScreen. updateFrame
 * advances the timers, the phase, the skip button and the particles, and drawStage draws from
 * those fields: timers[1] picks the background blend, timers[3] the fade-in, scrollY the text
 * position, and timers[0] or phaseTimer the fade to black. The skip button appears and responds
 * only when clearedFlag is at least 1 or stageType is 2. Here the phase 4 to 7 steps are keyed on
 * stageType != 2, and stageType 2 can jump from a fade straight to phase 7. updateFrame returns
 * true only on frames where processFade(fadeState) returns true.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;

public class StageScreen extends BaseStageScreen {
   public void drawStage(SpriteBatch batch) {
      batch.setColor(100, 100, 100);
      batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      // As in drawScene, integer division gives an offset of 40 for any width from 960 to 1919.
      float offset = ((float)(this.screenWidth() / 960 * 720) - 640.0F) / 2.0F;
      // Alternate between the two backgrounds, cross-fading between them, in a 16-frame cycle
      if(this.timers[1] % 16 == 0 || this.timers[1] % 16 == 1 || this.timers[1] % 16 == 2 || this.timers[1] % 16 == 3) {
         // Frames 0-3 of each 16 show textures[0], 4-7 add textures[3] at alpha 127, 8-11 show
         // textures[3], and 12-15 add textures[0] at alpha 127; the height 720 * width / 960 keeps
         // a 960 by 720 proportion.
         batch.drawTextureSizedFrame(this.textures[0], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
      } else if(this.timers[1] % 16 == 4 || this.timers[1] % 16 == 5 || this.timers[1] % 16 == 6 || this.timers[1] % 16 == 7) {
         batch.drawTextureSizedFrame(this.textures[0], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
         batch.setTintAlpha(127);
         batch.drawTextureSizedFrame(this.textures[3], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
         batch.setTintAlpha(255);
      } else if(this.timers[1] % 16 == 8 || this.timers[1] % 16 == 9 || this.timers[1] % 16 == 10 || this.timers[1] % 16 == 11) {
         batch.drawTextureSizedFrame(this.textures[3], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
      } else {
         batch.drawTextureSizedFrame(this.textures[3], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
         batch.setTintAlpha(127);
         batch.drawTextureSizedFrame(this.textures[0], 0, (int)(-offset), this.screenWidth(), (int)(720.0F * ((float)this.screenWidth() / 960.0F)), 0);
         batch.setTintAlpha(255);
      }

      int index;
      for(index = 0; index < 50; ++index) {
         // Each particle is an 8-point shape swaying sideways around its position
         for(int point = 0; point < 8; ++point) {
            int[] pointsX = this.screenPoints[index][0];
            // Same octagon as drawScene: centre in hundredths plus sway, with points 45 degrees
            // apart at radius 8.
            float rawX = (float)this.particlePos[index][0][point] + (float)this.particleParams[index][2] * MathUtil.cosDegrees(this.particleParams[index][0] * this.particleParams[index][3] % 360);
            float scale = 100.0F;
            float wobbleX = 8.0F * MathUtil.cosDegrees(point * 45);
            pointsX[point] = (int)(rawX / scale + wobbleX);
            int[] pointsY = this.screenPoints[index][1];
            float baseY = (float)(this.particlePos[index][1][point] / 100);
            float wobbleY = 8.0F * MathUtil.sinDegrees((float)(point * 45));
            pointsY[point] = (int)(baseY + wobbleY);
         }

         batch.setBlendMode(1);
         batch.setColorArgb(255, 0, 0, 35);
         batch.drawPoints(this.screenPoints[index][0], this.screenPoints[index][1], 8);
         batch.setBlendMode(0);
      }

      // Flip and tint are restored right after so the lines and button drawn later are unaffected.
      batch.setFlipMode(1);
      batch.setTint(100, 100, 100);
      batch.drawTextureSizedFrame(this.textures[1], -58, 379 + this.offsetY, 355, 355, 0);
      batch.setTint(255, 255, 255);
      batch.setFlipMode(0);
      batch.setColor(0, 0, 0);
      // timers[3] rises each frame and is clamped at 255, so this black cover fades out over 255
      // frames; at 100 its alpha is 155.
      batch.setAlpha(255 - this.timers[3]);
      batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      if(this.phase >= 1) {
         batch.setColor(255, 255, 255);

         for(index = 0; index < lengthOf(this.lines); ++index) {
            // Lines containing "＠" draw the flipped textures[3] at half rollScrollX instead of
            // their line image, in the same 40-pixel slot.
            if(StringUtil.contains(this.lines[index], "＠")) {
               batch.drawTextureFlipped(this.textures[3], this.rollScrollX / 2 + 0, this.screenHeight() + index * 40 - this.scrollY, 1);
            } else {
               // Line n starts n * 40 pixels below the bottom edge and rises with scrollY.
               batch.drawTextureAnchored(this.lineImages[index], this.screenWidth() / 2, this.screenHeight() + index * 40 - this.scrollY, 1);
            }
         }
      }

      if(this.clearedFlag >= 1 || this.stageType == 2) {
         batch.drawTextureSizedFrame(this.rollButtons[2], 788 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.rollScrollX, 564 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.offsetY, 168 + this.pulseSizes[this.pulseIndex[0]], 72 + this.pulseSizes[this.pulseIndex[0]], 0);
         Texture labelTexture = this.textures[2];
         int labelX = 797 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.rollScrollX;
         int labelY = 572 - this.pulseSizes[this.pulseIndex[0]] / 2 + this.offsetY;
         int labelWidth = 150 + this.pulseSizes[this.pulseIndex[0]];
         int labelHeight = 55 + this.pulseSizes[this.pulseIndex[0]];
         byte labelFrame = 10;
         batch.drawTextureSizedFrame(labelTexture, labelX, labelY, labelWidth, labelHeight, labelFrame);
         // The pressed frame shows only while the button can still take input: phase 0 or 1, no
         // finished press and not exiting.
         if(this.phase <= 1 && !this.pulseDone[0] && this.touchHeld() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3]) && !this.exiting) {
            batch.drawTextureSizedFrame(this.rollButtons[2], 788 + this.rollScrollX, 564 + this.offsetY, 168, 72, this.timers[5] % 4 / 2 + 1);
         }
      }

      // After a finished press in phases 1 and 2, updateFrame raises timers[0] by 10 per frame,
      // darkening the screen.
      if((this.phase == 1 || this.phase == 2) && this.pulseDone[0]) {
         batch.setColor(0, 0, 0);
         batch.setAlpha(this.timers[0]);
         batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      }

      if(this.phase == 3) {
         batch.setColor(0, 0, 0);
         // phaseTimer runs 0 to 254 in phase 3, giving a 255-frame fade to black.
         batch.setAlpha(this.phaseTimer);
         batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      }

      // From phase 4 on the screen stays fully black while the round-ending steps run.
      if(this.phase >= 4) {
         batch.setColor(0, 0, 0);
         batch.setAlpha(255);
         batch.drawQuadShort(0, -this.offsetY, this.screenWidth(), this.screenHeight());
      }

      this.drawFade(batch, this.fadeState);
   }

   /**
    * Timers advance first so the clamp and phase checks see this frame's values; an early return
    * in the phase chain skips the particle update and processFade for that frame.
    */
   public boolean updateFrame() {
      boolean result = false;
      int[] frameTimers = this.timers;
      int frameCount = frameTimers[1];
      frameTimers[1] = frameCount + 1;
      int[] fadeTimers = this.timers;
      int fadeCount = fadeTimers[3];
      fadeTimers[3] = fadeCount + 1;
      // Once the fade-in completes, phase 0 moves to 1 and scrolling can begin.
      if(this.timers[3] >= 255) {
         this.timers[3] = 255;
         if(this.phase == 0) {
            this.phase = 1;
         }
      }

      if(this.phase <= 1 && (this.clearedFlag >= 1 || this.stageType == 2) && !this.pulseDone[0]) {
         if(this.pulseIndex[0] >= 1) {
            int[] pulse = this.pulseIndex;
            int pulseStep = pulse[0];
            pulse[0] = pulseStep + 1;
            // Running past the last pulse size marks the press finished, which makes phases 1 and
            // 2 fade out early.
            if(this.pulseIndex[0] > -1 + lengthOf(this.pulseSizes)) {
               this.phaseTimer = 0;
               this.pulseIndex[0] = 0;
               this.pulseDone[0] = true;
               if(this.phase == 0) {
                  this.phase = 1;
               }
            }
         } else {
            if(this.touchHeld() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
               if(!this.soundPlayed[0]) {
                  SoundManager.getInstance().playDefault(10);
                  this.soundPlayed[0] = true;
               }
            } else {
               this.soundPlayed[0] = false;
            }

            if(this.touchPressed() && this.hitTest(this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
               SoundManager.getInstance().playDefault(11);
               int[] pressedPulse = this.pulseIndex;
               int pressedStep = pressedPulse[0];
               pressedPulse[0] = pressedStep + 1;
            } else if(this.touchReleased() && this.stageType == 2) {
               this.phaseTimer = 0;
               this.pulseIndex[0] = 0;
               this.pulseDone[0] = true;
               if(this.phase == 0) {
                  this.phase = 1;
               }
            }
         }
      }

      if(this.phase == 1) {
         if(this.pulseDone[0]) {
            int[] fadeOutTimers = this.timers;
            // Adding 10 per frame reaches 255 on the 26th frame; sounds then stop, and stageType 2
            // jumps to phase 7 while others go to 4.
            fadeOutTimers[0] += 10;
            if(this.timers[0] >= 255) {
               if(this.stageType == 2) {
                  this.phase = 7;
               } else {
                  this.phase = 4;
               }

               this.pulseDone[0] = false;
               this.phaseTimer = 0;
               this.timers[0] = 0;
               SoundManager.getInstance().stopSound(-1);
            }
         }

         // Scrolling waits for the fade-in to finish.
         if(this.timers[3] >= 255) {
            int scroll = this.scrollY;
            this.scrollY = scroll + 1;
         }

         // Stop scrolling once the end of the text reaches its resting position
         if(640 + 3 * this.offsetY + 40 * lengthOf(this.lines) - this.scrollY <= 230) {
            // This adds 230 minus the end position to scrollY; with offsetY 0 and 10 lines the end
            // position is 1040 - scrollY, which first reaches 230 at scrollY 810, leaving scrollY
            // at 810.
            this.scrollY = 230 - (640 + 3 * this.offsetY + 40 * lengthOf(this.lines) - this.scrollY) + this.scrollY;
            this.phase = 2;
            this.phaseTimer = 0;
         }
      } else if(this.phase == 2) {
         // Without a press, phase 2 holds the text for 150 frames and then phase 3 fades to black;
         // a finished press instead fades with timers[0] and goes to phase 4 for every stageType.
         if(!this.pulseDone[0]) {
            int waitTime = this.phaseTimer;
            this.phaseTimer = waitTime + 1;
            if(this.phaseTimer >= 150) {
               this.phase = 3;
               this.phaseTimer = 0;
            }
         } else if(this.pulseDone[0]) {
            int[] fadeOutTimers = this.timers;
            fadeOutTimers[0] += 10;
            if(this.timers[0] >= 255) {
               this.phase = 4;
               this.pulseDone[0] = false;
               this.phaseTimer = 0;
               this.timers[0] = 0;
               SoundManager.getInstance().stopSound(-1);
            }
         }
      } else if(this.phase == 3) {
         int fadeTime = this.phaseTimer;
         this.phaseTimer = fadeTime + 1;
         // After 255 frames the fade ends; stageType 2 goes to phase 7 and other types to 4,
         // stopping all sounds.
         if(this.phaseTimer >= 255) {
            this.phaseTimer = 0;
            if(this.stageType == 2) {
               this.phase = 7;
            } else {
               this.phase = 4;
            }

            SoundManager.getInstance().stopSound(-1);
         }
      } else if(this.phase == 4) {
         // No stageTimer test gates these steps here, unlike updateScene.
         if(this.stageType != 2) {
            // Each early return leaves phase unchanged and sets roundEnded so the next screen
            // takes over this frame.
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
         if(this.stageType != 2) {
            // Fewer than two chapters ends the round with code 0.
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
         if(this.stageType != 2) {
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
      } else if(this.phase == 7 && this.bossFlags[2] == 0 && this.stageType != 2) {
         if(this.bossFlags[2] == 0) {
            this.roundEnded = true;
            this.popupId = 0;
            return result;
         }
      } else if(this.phase >= 7) {
         // exiting is set just below, so chapterCount grows by one only on the first frame in this
         // branch.
         if(!this.exiting && this.stageType != 2) {
            int nextProgress = this.chapterCount + 1;
            this.chapterCount = nextProgress;
            // chapterCount is capped at 2, so maxLevel is only ever 10 or 20.
            if(this.chapterCount >= 2) {
               this.chapterCount = 2;
            }

            if(this.chapterCount >= 2) {
               this.maxLevel = 10 + 10 * (-1 + this.chapterCount);
            } else {
               this.maxLevel = 10;
            }
         }

         // From now on processFade receives fadeState 1.
         this.fadeState = 1;
         this.exiting = true;
         this.stageTimer = 0;
      }

      // Same rise and respawn as updateScene: speed in hundredths per frame and a new start below
      // the screen, offset by the particle index.
      for(int particle = 0; particle < 50; ++particle) {
         int[] params = this.particleParams[particle];
         int age = params[0];
         params[0] = age + 1;

         for(int point = 0; point < 8; ++point) {
            int[] positionsY = this.particlePos[particle][1];
            positionsY[point] -= this.particleParams[particle][1];
         }

         // Respawn the particle below the screen once it has risen past the top
         if(this.particlePos[particle][1][0] <= 5000) {
            for(int point = 0; point < 8; ++point) {
               if(point == 0) {
                  this.particlePos[particle][0][point] = (particle * 48 + MathUtil.randomInt(48) % this.screenWidth()) * 100;
                  this.particlePos[particle][1][point] = (640 + MathUtil.randomInt(50)) * 100;
               } else {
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

      // timers[5] advances only on frames where processFade reports true, which animates the
      // pressed button frame.
      if(this.processFade(this.fadeState)) {
         int[] blinkTimers = this.timers;
         int blinkCount = blinkTimers[5];
         blinkTimers[5] = blinkCount + 1;
         result = true;
      }

      return result;
   }
}
