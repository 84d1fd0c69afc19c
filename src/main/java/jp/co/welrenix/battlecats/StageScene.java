/*
 * Runs a screen with a horizontal strip of 30 round cells that the player drags, flings and lets
 * snap into place. A stamp animation plays on the current round, and a button runs a grow
 * animation before leaving. setupStage must run first: it resets counters, builds the text labels,
 * loads the stamp assets and places the strip on currentRound. After that, advanceFrame updates
 * scrolling, sounds, round ending and the exit sequence each frame. drawStage5 renders from the
 * same shared state: scrollPos, velocities, cellStates, cellIndexes, frameCounters and
 * exitCounters.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

public class StageScene extends BattleStage
{
	void setupStage()
	{
		resetState();
		// Releases the loaded tile images except the first six and the last six; index 10 is
		// reloaded further down.
		for (int i = 6; i < lengthOf(tileImages) - 6; i++) {
            if (tileImages[i].isLoaded())
            	tileImages[i].release();
        }
		
		for(int i=0; i<lengthOf(tickCounts); i++)
			tickCounts[i] = 0;
		for(int i=0; i<lengthOf(frameCounters); i++)
			frameCounters[i] = 0;
		for(int i=0; i<lengthOf(scrollPos); i++)
			scrollPos[0] = 0;
		
		for(int i=0; i<lengthOf(flags); i++)
			flags[i] = false;
		for(int i=0; i<lengthOf(hitFlags); i++)
			hitFlags[i] = false;
		
		labels[0].setText(strings[0], "FONT_SYSTEM_BOLD", 46, 0);
		labels[1].setText(strings[1], "FONT_SYSTEM_BOLD", 24, 0);
		
		if(mode==0)
		{
			labels[2].setText(strings[2], "FONT_SYSTEM_BOLD", 24, 0);
			// The number shown is the rounds left after the current one: currentRound 4 shows 30-5
			// = 25.
			labels[3].setText(StringUtil.format("%s%d%s", strings[3], 30-(currentRound+1), strings[4]), "FONT_SYSTEM_BOLD", 24, 0);
		}
		else if(mode==1)
		{
			labels[2].setText(StringUtil.format("%s %d %s", strings[2], 30-(currentRound+1), strings[18]), "FONT_SYSTEM_BOLD", 24, 0);
			labels[3].setText(StringUtil.format("%s", strings[3]), "FONT_SYSTEM_BOLD", 24, 0);
		}
		
		labels[4].setText(strings[16], "FONT_SYSTEM_BOLD", 22, 1);
		labels[5].setText(strings[17], "FONT_SYSTEM_BOLD", 22, 1);
		
		// The rect is x, y, width, height. Adding half of screenOffset keeps it centred and
		// matches the button drawn at the same x in drawStage5.
		buttonRects[0][0] = 225 + screenOffset/2; 
		buttonRects[0][1] = 485;
		buttonRects[0][2] = 381;
		buttonRects[0][3] = 88;
		
		cellWidth = 230;
		// Cell i rests when scrollPos[0] equals -230*i, so round 3 starts at -690.
		scrollPos[0] = -cellWidth*currentRound;
		// State 1 marks the round whose stamp animation plays, and advanceFrame moves it to 2 when
		// that animation ends; state 0 cells are still ahead.
		cellStates[currentRound] = 1;
		
		// Because the image is released before the load check, the stamp image is always loaded
		// fresh.
		if (stampImages[0].isLoaded())
        	stampImages[0].release();
    	if (!stampImages[0].isLoaded())
    		stampImages[0].load(ResourceLoader.localize(StringUtil.format("i%03d_stamp_f.png",0)), ResourceLoader.localize(StringUtil.format("%03d_stamp_f.imgcut",0)));
    	stampModels[0].load(ResourceLoader.localize(StringUtil.format("%03d_stamp_f.mamodel",0)));
    	stampAnims[0].load(ResourceLoader.localize(StringUtil.format("%03d_stamp_f00.maanim",0)));
		stampModels[0].setTextures(stampImages);
		stampModels[0].initialize();
		
		if (stampImages[1].isLoaded())
        	stampImages[1].release();
    	if (!stampImages[1].isLoaded())
    		stampImages[1].load(ResourceLoader.localize(StringUtil.format("i%03d_img044.png",1)), ResourceLoader.localize(StringUtil.format("i%03d_img044.imgcut",1)));
    	stampModels[1].load(ResourceLoader.localize(StringUtil.format("%03d_img044.mamodel",1)));
    	stampAnims[1].load(ResourceLoader.localize(StringUtil.format("stamp.maanim")));
		stampModels[1].setTextures(stampImages);
		stampModels[1].initialize();
		
		if (tileImages[10].isLoaded())
        	tileImages[10].release();
    	if (!tileImages[10].isLoaded())
    		tileImages[10].load(ResourceLoader.localize(StringUtil.format("img%03d.png",25)), ResourceLoader.localize(StringUtil.format("img%03d.imgcut",25)));
    	
    	// Only the final round (index 29 or above) sets flags[0], which hides the side panel in
    	// drawStage5.
    	if(currentRound>=29)
    		flags[0] = true;
    	else
    		flags[0] = false;
		
		// The panel starts offset by half the screen width; advanceFrame shrinks this by 20% a
		// frame, which slides it into place.
		scrollPos[2] = getScreenWidth()/2;
		
		dragging = false;
		showHint = false;
		showResult = false;
		
		for(int i=0; i<lengthOf(markers); i++)
		{
			if(markers[i]==1)
				markers[i] = 2;
		}
	}
	
	boolean advanceFrame()
	{
		// frameCounters[4] keeps counting even after finishing, and it drives the arrow bob and
		// the button blink.
		frameCounters[4]++;
		
		if(this.finished)
			return true;
			
		frameCounters[0]++;
		frameCounters[1]++;
		
		if(frameCounters[1]==60)
			SoundManager.getInstance().playDefault(41);
		
		// Once the stamp animation has played through, the current cell moves to state 2 and a
		// transition starts. Because the state changes, this branch fires once. It is one of only
		// two places that return false, and both come right after startTransition.
		if(frameCounters[1]>=stampAnims[1].getFrameCount() && currentRound<=29 && cellStates[currentRound]==1)
        {
			startTransition();
			roundEnded = true;
			popupId = 9999;
			cellStates[currentRound] = 2;
     		return false;
        }
		else if(frameCounters[1]>=stampAnims[1].getFrameCount())
        {
			// Clamping at the last frame keeps the later frame-count checks true and holds the
			// stamp model on its final pose.
			frameCounters[1] = stampAnims[1].getFrameCount();
			
			scrollPos[2] *= 0.8;
			
			scrollPos[0] += velocities[0];
			scrollPos[1] -= velocities[0];
			velocities[0] *= 0.9;
			
			// Scroll limits: with cellWidth 230 the strip stops at 95 on the left and at
			// -(6900-20)+115 = -6765 on the right, just past cell 29's resting -6670.
			if(scrollPos[0]>=cellWidth/2-20)
			{
				scrollPos[0] = cellWidth/2-20;
				scrollPos[1] = cellWidth*100;
				velocities[0] = 0;
			}
			else if(scrollPos[0]<-(cellWidth*30-20)+cellWidth/2)
			{
				scrollPos[0] = -(cellWidth*30-20)+cellWidth/2;
				velocities[0] = 0;
				scrollPos[1] = cellWidth*100;
			}
	    
			if(isTouching() && !finished)
			{
				// A move under 10 px while not yet dragging only halts inertia; a larger move
				// latches dragging until the finger lifts.
				if(getTouchX()-getPrevTouchX()>-10 && getTouchX()-getPrevTouchX()<10 && !dragging)
					velocities[0] = 0;
				else
					dragging = true;
				
				if(dragging)
				{
					velocities[0] = getTouchX()-getPrevTouchX();
					
					// flags[9] records that this touch scrolled the strip, and it blocks the
					// button handling below so a drag released over the button doesn't press it.
					if(velocities[0]!=0 && !flags[9])
						flags[9] = true;
				}
			}
			else
			{
				dragging = false;
				
				// Below 8 px per frame the fling stops and the strip snaps to a cell.
				if((velocities[0]>=0 && velocities[0]<8) || (velocities[0]>-8 && velocities[0]<=0))
				{
					velocities[0] = 0;
					
					// ease the list toward the nearest cell
					if(scrollPos[0]%cellWidth!=0)
					{
						// Each frame moves a quarter of the way to the nearest multiple of
						// cellWidth, with a 4 px bias so the step never rounds to zero; Java's %
						// keeps the sign of scrollPos. From -250 the steps are -244, -240, -237
						// and so on to -230. From -400 the first step goes to -416, heading for
						// -460.
						if(-scrollPos[0]>=0)
						{
							if(-scrollPos[0]%cellWidth>=cellWidth/2)
							{
								scrollPos[0] -= (scrollPos[0]%cellWidth+cellWidth+4)/4;
								
								if((scrollPos[0]%cellWidth+cellWidth+4)/4==0)
									scrollPos[0] = ((scrollPos[0]/cellWidth)-1)*cellWidth;
							}
							else
							{
								scrollPos[0] -= (scrollPos[0]%cellWidth-4)/4;
								
								if((scrollPos[0]%cellWidth-4)/4==0)
									scrollPos[0] = (scrollPos[0]/cellWidth)*cellWidth;
							}
						}
						else
						{
							if(-scrollPos[0]%cellWidth>=cellWidth/2)
							{
								scrollPos[0] -= (scrollPos[0]%cellWidth+cellWidth-4)/4;
								
								if((scrollPos[0]%cellWidth+cellWidth-4)/4==0)
									scrollPos[0] = ((scrollPos[0]/cellWidth)-1)*cellWidth;
							}
							else
							{
								scrollPos[0] -= (scrollPos[0]%cellWidth+4)/4;
								
								if((scrollPos[0]%cellWidth+4)/4==0)
									scrollPos[0] = (scrollPos[0]/cellWidth)*cellWidth;
							}
						}
					}
					// Clearing is skipped on the release frame, so flags[9] still blocks the
					// button on that frame.
					if(!isTouchReleased())
						flags[9] = false;
				}
			}
			
			// A tick sounds when the cell index under the moving strip changes, and once more when
			// the strip comes to rest exactly on a cell; hitFlags[3] keeps that rest tick from
			// repeating.
			if(velocities[0]<0)
			{
				if(cellIndexes[0]!=-(scrollPos[0]/cellWidth))
			    	SoundManager.getInstance().playDefault(10);
				hitFlags[3] = false;
			}
			else if(velocities[0]>0)
			{
				if(cellIndexes[1]!=(cellWidth*100+scrollPos[0])/cellWidth)
			    	SoundManager.getInstance().playDefault(10);
				hitFlags[3] = false;
			}
			else
			{
				if(scrollPos[0]%cellWidth==0 && velocities[0]==0 && !hitFlags[3])
				{
					SoundManager.getInstance().playDefault(10);
					
					hitFlags[3] = true;
				}
			}
			if(cellIndexes[0]!=-(scrollPos[0]/cellWidth))
			{
				cellIndexes[0] = -(scrollPos[0]/cellWidth);
			}
			if(cellIndexes[1]!=(cellWidth*100+scrollPos[0])/cellWidth)
			{
				cellIndexes[1] = (cellWidth*100+scrollPos[0])/cellWidth;
			}
			// cellIndexes[2] is the cell nearest the centre: scrollPos -570 gives (570+115)/230 =
			// 2, and -600 gives 3.
			if(-(scrollPos[0]-cellWidth/2)/cellWidth!=cellIndexes[2])
			{
				cellIndexes[2] = -(scrollPos[0]-cellWidth/2)/cellWidth;
			}
			
			if(!flags[9])
			{
				// After a press, exitCounters[0] advances each frame as an index into scaleTable,
				// and the button checks below are skipped. Going past the last entry resets it to
				// 0, starts the transition and sets nextState to 1.
				if(exitCounters[0]>=1)
				{
					exitCounters[0]++;
				    
					if(exitCounters[0]>lengthOf(scaleTable)-1)
					{
						exitCounters[0] = 0;
						startTransition();
						finished = true;
						nextState = 1;
						return false;
					} 
				    return true;
				}
			    // The hover sound plays once each time the touch enters the button, with
			    // hitFlags[0] latching until the touch leaves.
			    if(isTouching() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
			    {
			    	if(!hitFlags[0])
			    	{
			    		SoundManager.getInstance().playDefault(10);
			    		
			    		hitFlags[0] = true;
			    	}
			    }
			    else
			    	hitFlags[0] = false;
			    // Releasing inside the button starts the exit sequence by making exitCounters[0]
			    // nonzero.
			    if(isTouchReleased() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
			    {
			    	SoundManager.getInstance().playDefault(11);
			    	
			    	exitCounters[0]++;
			    
				    return true;
			    }
			}
        }
		
		return true;
	}
	
	void drawStage5(SpriteBatch batch)
	{
		// Three copies placed at steps of 480+screenOffset, each 4 px wider than the step, cover
		// the background without gaps.
		for(int i=0; i<3; i++)
		{
			batch.drawTextureSizedFrame(stampImages[1], 0+ (i-1)*(480+screenOffset), 0, 484+screenOffset, 640, 21);
		}
		
		//draw title
		batch.setColor(255, 255, 255);
		batch.drawTextureAnchored(labels[0], 31, 118, 0);
		batch.drawTextureAnchored(labels[1], 74, 168, 0);
		
		//draw background
		for(int i=0; i<30; i++)
		{
			// Cell i is drawn at screen centre minus 99 (half its 198 px width) plus 230*i plus
			// scrollPos[0], so the cell at rest for the current scroll sits centred.
			batch.drawTextureSizedFrame(stampImages[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0], 244, 198, 199, 18);
		}
		
		for (int i=0; i<30; i++)
        {
        	// When stampPhase is nonzero the last cell reads row 30 of stampCells, so that array
        	// needs at least 31 rows.
        	if(i==29)
        	{
        		if(stampPhase==0)
        			batch.drawTextureSizedFrame(stampImages[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+14, 311, 165, 113, stampCells[i][0]+9);
        		else
        			batch.drawTextureSizedFrame(stampImages[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+14, 311, 165, 113, stampCells[i+1][0]+9);
        	}
        	else
        		batch.drawTextureSizedFrame(stampImages[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+14, 311, 165, 113, stampCells[i][0]+9);
        }
		
		for (int i=0; i<30; i++)
        {
			if(i==29)
			{
				if(stampPhase==0)
				{
					int record = stampCells[i][0];
				}
				else
				{
					int record = stampCells[i+1][0];
				}
			}
			else if(stampCells[i][0]==0)
			{
				// count the digits so the number is drawn centred
				int num = stampCells[i][1];
				int digits = 0;
				do
				{
					num = num/10;
					digits--;
				}
				while(num>0);
				
				// Worked through for 42: digits ends at -2, so the ones digit goes 28 px right of
				// the base and the tens digit at the base. digits then reaches 2, and frame 16 is
				// drawn 30 px left of the base.
				num = stampCells[i][1];
				do
				{
					batch.drawTextureFlipped(tileImages[5], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+99-15-(digits)*14, 366, num%10);
					num /= 10;
					digits += 2;
				}
				while(num>0);
				batch.drawTextureFlipped(tileImages[5], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+99-15-(digits)*14-2, 366, 16);
			}
			
			// Cells in state 2 or above get frame 19 drawn over them.
			if(cellStates[i]>=2)
				batch.drawTextureFlipped(stampImages[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+21, 293, 19);
			
			batch.setColor(255, 255, 255);
        }
		
		// nextRound is the first cell still in state 0, or 30 when there is none; labels[4] marks
		// the cell before it and labels[5] marks that cell.
		int nextRound = 0;
		for(int i=0; i<30; i++)
		{
			if(cellStates[i]==0)
			{
				nextRound = i;
				break;
			}
			nextRound++;
		}
		
		for(int i=0; i<30; i++)
        {
			batch.setColor(0, 0, 0);
			if(nextRound-1==i)
				batch.drawTextureAnchored(labels[4], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+99, 267, 1);
			else if(nextRound==i)
                batch.drawTextureAnchored(labels[5], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+99, 267, 1);
        }
		
		if(!flags[0])
		{
			if(stampPhase==0)
			{
				batch.drawTextureFlipped(stampImages[1], scrollPos[2]+633+screenOffset, 331, 20);
				
				stampModels[0].setFrame(stampAnims[0], frameCounters[0]);
	    		batch.renderWith(stampModels[0], scrollPos[2]+774+screenOffset, 470);
	    		
				// The text is drawn first in black, 3 px down and right, then in white, which
				// gives a drop shadow.
				batch.setColor(0, 0, 0);
				
				batch.drawTextureAt(labels[2], scrollPos[2]+653+screenOffset, 351);
	    		batch.drawTextureAt(labels[3], scrollPos[2]+653+screenOffset, 381);
	    		
	    		batch.setColor(255, 255, 255);
	    		
	    		batch.drawTextureAt(labels[2], scrollPos[2]+650+screenOffset, 348);
	    		batch.drawTextureAt(labels[3], scrollPos[2]+650+screenOffset, 378);
			}
		}
		
		batch.setFlipMode(0);
    	
    	// The arrows show only after the stamp animation has finished and while the round hasn't
    	// ended. They bob 10 px on a sine of frameCounters[4]*30 degrees, a 12-frame cycle. The
    	// left arrow hides at cell 0 and the right one at cell 29.
    	if(!roundEnded && frameCounters[1]>=stampAnims[1].getFrameCount())
        {
    		batch.setTintAlpha(127);
    		if(cellIndexes[2]>0)
    		{
    			batch.drawTextureFlipped(tileImages[10], (int)(49+10*MathUtil.sinDegrees(frameCounters[4]*30)), 293, 0);
    		}
    		
    		batch.setFlipMode(1);
    		if(cellIndexes[2]<29)
    		{
    			batch.drawTextureFlipped(tileImages[10], screenOffset+(int)(849-10*MathUtil.sinDegrees(frameCounters[4]*30)), 293, 0);
    		}
    		batch.setFlipMode(0);
    		batch.setTintAlpha(255);
        }
		
		//draw bars
    	batch.setFlipMode(0);
    	batch.drawTextureSizedFrame(tileImages[2], 0, -42, getScreenWidth(), 44, 10);
    	batch.drawTextureSizedFrame(tileImages[2], 0, 638, getScreenWidth(), 44, 10);
    	
    	batch.drawTextureSizedFrame(tileImages[2], 0, 0, getScreenWidth(), 55, 0);
        
    	batch.setFlipMode(2);
        batch.drawTextureSizedFrame(tileImages[2], 0, 585, getScreenWidth(), 55, 0);
        
        batch.setFlipMode(0);
        
        // The button grows by scaleTable[exitCounters[0]] while shifting by half that amount, so
        // it stays centred as it grows.
        batch.drawTextureSizedFrame(frameImages[2], 225+screenOffset/2-scaleTable[exitCounters[0]]/2, 493-scaleTable[exitCounters[0]]/2, 381+scaleTable[exitCounters[0]], 72+scaleTable[exitCounters[0]], 3);
        batch.drawTextureSizedFrame(tileImages[0], 288+screenOffset/2-scaleTable[exitCounters[0]]/2, 502-scaleTable[exitCounters[0]]/2, 254+scaleTable[exitCounters[0]], 55+scaleTable[exitCounters[0]], 1);
        
        if(!roundEnded && frameCounters[1]>=stampAnims[1].getFrameCount())
        {
        	// The overlay frame cycles 4, 4, 5, 5 with frameCounters[4], switching every two
        	// frames.
        	batch.drawTextureSizedFrame(frameImages[2], 225+screenOffset/2-scaleTable[exitCounters[0]]/2, 493-scaleTable[exitCounters[0]]/2, 381+scaleTable[exitCounters[0]], 72+scaleTable[exitCounters[0]], 4+(frameCounters[4]%4)/2);
        }
        
        batch.drawTextureFlipped(tileImages[2], 8, 3, 1);
        
    	batch.drawTextureFlipped(tileImages[5], 670+screenOffset, 0, 11);
        batch.drawTextureFlipped(tileImages[5], 570+screenOffset, 17, 10);
        
        // Digits are drawn right to left from x 924 in 29 px steps; the do-while draws a single 0
        // when the score is zero.
        int num = score;
        int digits = 0;
        do
        {
        	batch.drawTextureFlipped(tileImages[5], 924-digits*29+screenOffset, 6, num%10);
        	num /= 10;
        	digits++;
        }
        while(num>0);
        
        // exitCounters[15] and exitCounters[14] scale these icons around their centres in the same
        // way as the button.
        batch.drawTextureSizedFrame(tileImages[0], 633+screenOffset-scaleTable[exitCounters[15]]/2, 8-scaleTable[exitCounters[15]]/2, 62+scaleTable[exitCounters[15]], 36+scaleTable[exitCounters[15]], 23);
        
        batch.setFlipMode(2);
        batch.drawTextureFlipped(tileImages[5], 670+screenOffset, 585, 11);
        batch.setFlipMode(0);
        
        batch.drawTextureSizedFrame(tileImages[0], 688+screenOffset-scaleTable[exitCounters[14]]/2, 593-scaleTable[exitCounters[14]]/2, 55+scaleTable[exitCounters[14]], 42+scaleTable[exitCounters[14]], 21);
        batch.drawTextureFlipped(tileImages[0], 610+screenOffset, 607, 24);
        
        num = coins;
        digits = 0;
        do
        {
        	batch.drawTextureFlipped(tileImages[5], 924-digits*29+screenOffset, 592, num%10);
        	num /= 10;
        	digits++;
        }
        while(num>0);
        
        // Only the cell in state 1 gets the stamp model, posed at frameCounters[1], which stops at
        // the animation's last frame.
        for (int i = 0; i < 30; i++)
        {
        	if(cellStates[i]==1) //current round
        	{
        		stampModels[1].setFrame(stampAnims[1], frameCounters[1]);
        		batch.renderWith(stampModels[1], getScreenWidth()/2-99+cellWidth*i+scrollPos[0]+21, 293);
        	}
        }
	}
}
