package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas  extends Canvas implements Runnable
{
	// Each method returns early unless its key matches the entry in GuardTable.KEYS
	public static int KEY_0 = 53241;
	public static int KEY_1 = 17398;
	public static int KEY_2 = 19731;
	public static int keyCheck3 = 62395;
	public static int keyCheck4 = 64104;
	public static int KEY_5 = 31129;
	public static int keyCheck6 = 33560;
	public static int KEY_7 = 40770;
    
	public Puppy puppy;

	// Flags
	public boolean paused = false;
	public boolean ready = false;

	public Graphics graphics;
	public Sprite backdrop, bonusSprite, barSprite, arrowSprite2, bgFrame;
	public Sprite[] dialogButtons = new Sprite[2];
	public Sprite[] barFrames = new Sprite[3];
	public Sprite[] mainBGFrames = new Sprite[8];
	public Sprite[] arrowFrames = new Sprite[3];
	public Sprite[] characterFrames = new Sprite[23];
	public Sprite clothButton;
	public Sprite[] arrowFrames2 = new Sprite[4];
	public Sprite[] buttonFrames = new Sprite[10];
	public Sprite[] birdFrames = new Sprite[7];
	public Sprite[] dogFrames = new Sprite[7];
	public Sprite[] barIcons = new Sprite[4];
	public Sprite[] doorImages = new Sprite[3];
	public Sprite[] arrowIcons = new Sprite[3];
	public Sprite[] numberFrames = new Sprite[5];
	public Sprite[] cloudSprites = new Sprite[8];
	
	public int[] timers;
	public int scrollOffset;
	public int offsetX = 0;
	public int screenWidth, screenHeight, centerX, centerY;
	public Font font;
	public int arrowFrame, loopIndex, innerIndex, phase, nextState, drawX, scrollX, collided;
	public String[] labels = new String[2];
	public int[] flags = new int[5];
	
	public int coins;
	
	public SaveAndSoundManager controller;
	public int idleTicks;
	public int currentScene = 1;
	public int flipped;
	public int coinCount = 0;
	public int[] messageQueue = {0};
	public int[][] animationTable;
	public int animCounter;
	public int stepCounter, exitFlag2, enemyStep, blinkPhase, pauseTimer, animStep, menuTimer, menuDelay, bonusTimer, bestScore, attackTimer, clearFlag, bonusPaid, modeFlag, practiceRound, gameRunning;
	public PlayerSprite[] coinSlots;
	
	public PlayerSprite bigPiece;
	
	public int exitCode, subIndex;
	
	public int currentScreen;
	
	public final void paintIntro() {
		if (KEY_0 != GuardTable.KEYS[0]) return;
		
		// The static background is only drawn in phase 0; later phases redraw only the animated
		// parts.
		if (phase == 0) {
			fillBackground(150);
			
			drawSky();
			
			drawGround();
			
			drawHedge(12);
			
			drawScenery();
			
			scrollX = 0;
			drawX = centerX;
			collided = centerX + randomBetween(-30, 30);
			
			resetTimer(0);
			resetTimer(1);
			
			phase++;
		}
		
		if (phase == 1) {
			clearScreen();
			
			updateRunner();
			updateEnemy();
			
			drawClouds();
			
			// Menu items, with a marker on each side of the selected one
			for (loopIndex = 0; loopIndex < 7; loopIndex++) {
				// Rows start at centerY minus half of centerY and are a tenth of the screen height
				// apart. With screenHeight 320 and centerY 160, row 0 sits at y 80 and row 6 at
				// 272. Each sprite jitters by up to 1 px.
				drawSprite(centerX + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * loopIndex) + randomBetween(-1, 1), characterFrames[loopIndex]);
			}
			// The markers sit 35 px left and 25 px right of centre, 2 px above the selected row.
			drawSprite(centerX - 35 + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * exitCode) + randomBetween(-1, 1) - 2, clothButton);
			drawSprite(centerX + 25 + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * exitCode) + randomBetween(-1, 1) - 2, clothButton);
		} else if (phase > 1) {
			clearScreen();
			
			drawClouds();
			updateRunner();
			updateEnemy();
			
			// New game / continue items
			for (loopIndex = 0; loopIndex < 2; loopIndex++) {
				// Two rows, an eighth of the screen height apart, using frames 7 and 8.
				drawSprite(centerX + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * loopIndex) + randomBetween(-1, 1), characterFrames[7 + loopIndex]);
			}
			
			drawSprite(centerX - 35 + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * subIndex) + randomBetween(-1, 1) - 2, clothButton);
			drawSprite(centerX + 25 + randomBetween(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * subIndex) + randomBetween(-1, 1) - 2, clothButton);
		}
		
		//----------------------------------------
		// Attention Dialog - Resume
		//----------------------------------------
		if (phase == 50) {
			currentScene = 1;
			
			selectFont(0);
			// Box width comes from the widest prompt plus 5 px padding on each side, so every
			// dialog has the same width.
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 50);
			
			setTextColors(137, 137);
			formatLabel(0, "可以继续游戏", 0);
			drawTextCentered(centerX, centerY - 27, labels[0]);
			
			setTextColors(150, 150);
			formatLabel(0, "继续游戏需要", 0);
			drawTextCentered(centerX, centerY - 10, labels[0]);
			
			// Keep this condition in step with the deduction in handleKey6, phase 50.
			if (coinCount < 6) {
				formatLabel(0, "%d个金币。", 30);
			} else {
				formatLabel(0, "%d个金币。", 100);
			}
			drawTextCentered(centerX, centerY + 4, labels[0]);
			
			formatLabel(0, "继续游戏吗？", 0);
			drawTextCentered(centerX, centerY + 18, labels[0]);
			
			setTextColors(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextCentered(centerX, centerY + 33, labels[0]);
		} else if (phase == 60) {
			currentScene = 1;
			
			selectFont(0);
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 50);
			
			setTextColors(137, 137);
			formatLabel(0, "不能继续游戏", 0);
			drawTextCentered(centerX, centerY - 27, labels[0]);
			
			setTextColors(150, 150);
			formatLabel(0, "积攒的金币", 0);
			drawTextCentered(centerX, centerY - 10, labels[0]);
			
			formatLabel(0, "不足。", 0);
			drawTextCentered(centerX, centerY + 4, labels[0]);
			
			setTextColors(137, 137);
			formatLabel(0, "OK:确认", 0);
			drawTextCentered(centerX, centerY + 33, labels[0]);
		} else if (phase == 100) {
			currentScene = 1;
			
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 40);
			
			setTextColors(150, 150);
			formatLabel(0, "没有可用", 0);
			drawTextCentered(centerX, centerY - 14, labels[0]);
			
			formatLabel(0, "的记录。", 0);
			drawTextCentered(centerX, centerY + 0, labels[0]);
			
			setTextColors(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextCentered(centerX, centerY + 25, labels[0]);
		}
		
		//----------------------------------------
		// Attention Dialog - New
		//----------------------------------------
		if (phase == 200) {
			currentScene = 1;
			
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 60);
			
			setTextColors(150, 150);
			formatLabel(0, "小狗狗的冒险要", 0);
			drawTextCentered(centerX, centerY - 18, labels[0]);
			
			formatLabel(0, "重新开始吗？", 0);
			drawTextCentered(centerX, centerY - 4, labels[0]);
			
			formatLabel(0, "确认会全部删", 0);
			drawTextCentered(centerX, centerY + 10, labels[0]);
			
			formatLabel(0, "除以前的记录", 0);
			drawTextCentered(centerX, centerY + 24, labels[0]);
			
			setTextColors(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextCentered(centerX, centerY + 42, labels[0]);
		}
	}

	public final void handleKey6(int menuKey) {
		if (KEY_7 != GuardTable.KEYS[7]) return;
		
		if (phase < 2) {
			// 50, 53 and 56 are the number keys 2, 5 and 8 as defined by Canvas.
			switch (menuKey) {
				case -2:
				case 56:
					// exitCode wraps within 0..6, one value per item drawn by paintIntro.
					exitCode++;
					
					if (exitCode > 6) {
						exitCode = 0;
					}
					
					break;

				case -1:
				case 50:
					exitCode--;
					
					if (exitCode < 0) {
						exitCode = 6;
					}
					
					break;

				case -5:
				case -6:
				case 53:
					// The current state is recorded before nextState may change below.
					currentScreen = nextState;
					
					switch (exitCode) {
						case 0:
							phase = 2;
							
							// Preselect continue when a best score exists.
							if (bestScore == 0) {
								subIndex = 0;
							} else {
								subIndex = 1;
							}
							
							break;
							
						case 1:
							nextState = 13;
							phase = 0;
							animCounter = 0;
							break;

					    // Unlike items 1, 3 and 4, this leaves phase unchanged.
					    case 2:
							nextState = 19;
							break;
							
						case 3:
							nextState = 15;
							phase = 0;
							break;

					    case 4:
							nextState = 12;
							phase = 0;
							break;

					    case 5:
							nextState = 23;
							break;

					    case 6:
							// Quit
							try {
								puppy.destroyApp(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}

					break;
			}
		} else if (phase == 2) {
			switch (menuKey)
			{
			case -2:
			case 56:
				subIndex++;
				
				if (subIndex > 1) {
					subIndex = 0;
				}
				
				break;
					    
			case -1:
			case 50:
				subIndex--;
				
				if (subIndex < 0) {
					subIndex = 1;
				}
				
				break;
			}
					
			// Navigation and confirmation are handled in separate switches, and every key passes
			// through both.
			switch (menuKey)
			{
				case -8:
				case -7:
					phase = 0;
					break;
					    
				case -5:
				case -6:
				case 53:
					gameRunning = 0;
					
					switch (subIndex)
					{
					    case 0:
					    	// Start a new game
					    	if (bestScore == 0) {
					    		nextState = 16;
					    		phase = 0;
								
					    		controller.stopSound();
								
					    		gameRunning = 1;
					    	    flipped = 0;
					    	    coins = 1;
					    	    idleTicks = 0;
					    	    messageQueue[0] = 511;
						    	
					    	    return;
					    	} else {
					    		phase = 200;
					    	}
					    	break;
				    		
					    case 1:
					    	// Continue the game
					    	if (bestScore > 0) {
					    		// A negative bonusPaid leads to the "not enough coins" dialog.
					    		if (bonusPaid >= 0) {
					    			phase = 50;
					    		} else {
					    			phase = 60;
					    		}
					    	} else {
					    		phase = 100;
					    	}
					    	System.out.println("continue");
					    	break;
					}
					
					break;
			}
		} else if (phase == 50) {
			switch (menuKey)
			{
				case -8:
				case -7:
					phase = 2;
					break;
					    
				case -5:
				case -6:
				case 53:
					// This cost must match the one shown in the phase 50 dialog: 30 while
					// coinCount is below 6, otherwise 100. The result is clamped so bonusPaid
					// never stays negative.
					if (coinCount < 6) {
						bonusPaid -= 30;
					} else {
						bonusPaid -= 100;
					}
					
					if (bonusPaid < 0) {
						bonusPaid = 0;
					}
					
					nextState = 4;
					phase = 255;
					
			    	flipped = 0;
			    	coins = 0;
			    	idleTicks = 0;

			    	break;
			    }
		} else if (phase == 60) {
			switch (menuKey)
			{
			// Only the confirm keys close this dialog; the back keys are ignored.
			case -5:
			case -6:
			case 53:
				phase = 2;
				break;
				    
			}
		} else if (phase == 100) {
			switch (menuKey)
			{
			case -8:
			case -7:
			case -5:
			case -6:
			case 53:
				phase = 2;
				break;
				    
			}
		} else if (phase == 200) {
			switch (menuKey)
			{
			case -8:
			case -7:
				phase = 2;
				break;
					    
			case -5:
			case -6:
			case 53:
				nextState = 16;
				phase = 0;
						
				controller.stopSound();
						
				gameRunning = 1;
			    flipped = 0;
			    coins = 1;
			    idleTicks = 0;
			    messageQueue[0] = 511;
				    
			    return;
			}
		}
	}
	
	public final void updateRunner() {
		if (KEY_5 != GuardTable.KEYS[5]) return;
		
		// The runner turns right below x 50 and left beyond offsetX + 118. Between those limits it
		// may also turn at random once 7 to 8 seconds have passed.
		if (bigPiece.x < 50) {
			bigPiece.state = 1;
		} else if (bigPiece.x > offsetX + 118) {
			bigPiece.state = 0;
		}
		
		if (timerElapsed(1) > 7000 + randomBetween(0, 1000) && randomBetween(0, 100) % 8 == 7) {
			bigPiece.state = randomBetween(0, 1);
			
			resetTimer(1);
		}
		
		if (bigPiece.state == 0) {
			drawSprite(bigPiece.x, 8 - randomBetween(0, 5), dialogButtons[bigPiece.frame]);
		} else {
			drawSpriteTransformed(bigPiece.x, 8 - randomBetween(0, 5), dialogButtons[bigPiece.frame], 1);
		}
		
		if (bigPiece.state == 0) {
			bigPiece.x += randomBetween(2, -6);
		} else {
			bigPiece.x += randomBetween(2, 6);
		}
		
		// frame alternates between 0 and 1, the two entries of dialogButtons.
		bigPiece.frame++;
		if (bigPiece.frame > 1) {
			bigPiece.frame = 0;
		}
	}
	
	public final void updateEnemy() {
		if (keyCheck4 != GuardTable.KEYS[4]) return;
		
		// Jump when passing under the runner
		if (timerElapsed(0) > 3000 + randomBetween(0, 1000) && Math.abs(coinSlots[0].x - bigPiece.x) < 3) {
			resetTimer(0);
			
			coinSlots[0].state = 2;
			coinSlots[0].y = 35;
			coinSlots[0].jumpStep = 1;
		}
		
		// Outside a jump, the enemy always walks toward the runner.
		if (coinSlots[0].state != 2) {
			if (coinSlots[0].x < bigPiece.x) {
				coinSlots[0].state = 1;
			} else {
				coinSlots[0].state = 0;
			}
		}
		
		if (coinSlots[0].state == 0) {
			// State 0 walks left using the mirrored sprite. Walking frames cycle 0..2 through
			// animationTable[0].
			drawSpriteTransformed(coinSlots[0].x, 35, dogFrames[animationTable[0][(coinSlots[0].frame)]], 1);
			
			coinSlots[0].frame++;
			if (coinSlots[0].frame > 2) {
				coinSlots[0].frame = 0;
			}
			
			coinSlots[0].x -= 2;
		} else if (coinSlots[0].state == 1) {
			drawSprite(coinSlots[0].x, 35, dogFrames[animationTable[0][(coinSlots[0].frame)]]);
			
			coinSlots[0].frame++;
			if (coinSlots[0].frame > 2) {
				coinSlots[0].frame = 0;
			}
			
			coinSlots[0].x += 2;
		} else {
			// Jump arc: jumpStep runs 1..4 while rising, then -1..-4 while falling. So y goes 35,
			// 33, 29, 23, 15, then 17, 21, 27, 35, landing exactly on the walking line before
			// state returns to 0.
			coinSlots[0].y -= (coinSlots[0].jumpStep * 2);
			if (coinSlots[0].jumpStep > 0) {
				coinSlots[0].jumpStep++;
				
				coinSlots[0].frame = 4;
			} else {
				coinSlots[0].jumpStep--;
				
				coinSlots[0].frame = 5;
			}
			
			if (coinSlots[0].jumpStep >= 5) {
				coinSlots[0].jumpStep = -1;
			}
			if (coinSlots[0].jumpStep <= -5) {
				coinSlots[0].jumpStep = 1;
				
				coinSlots[0].frame = 0;
				
				coinSlots[0].state = 0;
			}
			
			drawSprite(coinSlots[0].x, coinSlots[0].y, dogFrames[animationTable[0][(coinSlots[0].frame)]]);
		}
	}
	
	public final void drawSky() {
		if (KEY_0 != GuardTable.KEYS[0]) return;
		
		// Left piece, repeated middle pieces, right piece
		drawSprite(0, 0, barFrames[0]);
		
		// One cap sits at each end, with 40 px middle tiles from x 57. With screenWidth 240: (240
		// - 88) / 40 = 3, plus one gives 4 tiles at 57..177. The right cap lands at 217 because
		// loopIndex equals innerIndex after the loop.
		innerIndex = (screenWidth - 88) / 40;
		innerIndex++;
		
		for (loopIndex = 0; loopIndex < innerIndex; loopIndex++) {
			drawSprite(57 + (loopIndex * 40), 0, barFrames[1]);
		}
		
		drawSprite(57 + (loopIndex * 40), 0, barFrames[2]);
	}
	
	public final void drawGround() {
		if (KEY_0 != GuardTable.KEYS[0]) return;
		
		graphics.setColor(0, 36, 0);
		// The top edge reduces to y 45, whatever centerY is.
		fillBox(0, centerY - (centerY - 45), screenWidth, centerY + (centerY - 17));
	}
	
	public final void drawHedge(int y) {
		if (keyCheck3 != GuardTable.KEYS[3]) return;
		
		// The extra tile covers the width left over by the integer division.
		innerIndex = screenWidth / 36;
		innerIndex++;
		
		for (loopIndex = 0; loopIndex < innerIndex; loopIndex++) {
			drawSprite(18 + (loopIndex * 36), screenHeight - y, mainBGFrames[7]);
		}
		
		// Solid
		graphics.setColor(22, 91, 0);
		// The solid fill starts 2 px below the top of the hedge tiles and runs to the bottom of
		// the screen.
		fillBox(0, screenHeight - (y - 2), screenWidth, screenHeight);
	}
	
	public final void drawClouds() {
		if (KEY_0 != GuardTable.KEYS[0]) return;
		
		// Shift up on short screens
		if (screenHeight < 190) {
			// arrowFrame is reused here as the vertical shift for the clouds.
			arrowFrame = -24;
		} else {
			arrowFrame = 0;
		}
		
		drawSprite(centerX + 45, arrowFrame + screenHeight - 80 + scrollOffset, mainBGFrames[1 + randomBetween(0, 2)]);
		drawSprite(centerX - 70, arrowFrame + screenHeight - 90 + scrollOffset, mainBGFrames[3 + randomBetween(0, 2)]);
		drawSprite(centerX + 45 + randomBetween(-2, 2), arrowFrame + centerY - 55 + randomBetween(-2, 2) + scrollOffset, mainBGFrames[5 + randomBetween(0, 2)]);
	}
	
	public final void updateChaseScene(int value) {
		if (KEY_1 != GuardTable.KEYS[1]) return;
		
		if (phase == 0) {
			clearScreen();
			phase++;
		}
		
		clearScreen();
		updateRunner();
		updateEnemy();
	}
	
	public final void drawNoticeBox(int x1, int y1, int x2, int y2) {
		if (keyCheck6 != GuardTable.KEYS[6]) return;
		
		// Layered fill
		graphics.setColor(20, 172, 0);
		
		// Three fills, each 1 px further in. The lower two start 8 and 16 px down, leaving bands
		// at the top.
		fillBox(x1 + 1, y1 + 1, x2 - 1, y2 - 1);
		
		graphics.setColor(0, 149, 0);
		
		fillBox(x1 + 2, y1 + 8, x2 - 2, y2 - 2);
		
		graphics.setColor(9, 41, 0);
		
		fillBox(x1 + 3, y1 + 16, x2 - 3, y2 - 3);
				
		// Two markers straddle the centre of the top edge, either side of the title.
		drawSprite(x1 + ((x2 -x1) / 2) - 23, y1 - 2, clothButton);
		
		drawSprite(x1 + ((x2 -x1) / 2) + 13, y1 - 2, clothButton);
		
		// Title
		drawColoredText(137, centerX, y1, "注意");

		selectFont(0);
		drawBorder(x1, y1, x2, y2);
	}
	
	/**
	 * n must be an index into numberFrames (0..4); t == 1 lifts the digit by 3 px.
	 */
	public final void drawNumber(int n, int x, int y, int t) {
		if (KEY_7 != GuardTable.KEYS[7]) return;
		
		if (t == 1) {
			drawSprite(x, y - 3, numberFrames[n]);
		} else {
			drawSprite(x, y, numberFrames[n]);
		}
	}
	
	public final void updateCollarMenu() {
		if (KEY_2 != GuardTable.KEYS[2]) return;

		clearScreen();
					
		if (phase == 0) {
			phase = 255;
		}
					
		if (phase == 1) {
			drawScenery();
			
			updateEnemy();
			updateRunner();
			
			drawClouds();
					
			setTextColors(137, 137);
			formatLabel(0, "请选择项圈", 0);
			drawText(centerX - 54, centerY - 50, labels[0]);

			setTextColors(150, 150);
			formatLabel(0, "请选择项圈", 0);
			drawText(centerX - 54, centerY - 50, labels[0]);
		} else if (phase == 255) {
			if (flags[4] == 1) {
				phase = 0;
			} else {
				phase = 255;
			}
			
			// nextState is set again on every pass through phase 255.
			nextState = 2;
		}
	}

	public final void drawPracticePrompt() {
		if (keyCheck4 != GuardTable.KEYS[4]) return;
		
		clearScreen();
		
		if (phase == 0) {
			enterStage(0, centerX - 80, centerY - 50, centerX + 80, centerY + 30);
			
			currentScene = 4;
			
			drawShadowText(144, centerX - 55, centerY - 40, "要进行练习模式吗？");
		
			drawShadowText(144, centerX - 45, centerY - 20, "1.是");
			drawShadowText(144, centerX + 5, centerY - 20, "2.否");
			
			drawShadowText(144, centerX - 45, centerY - 0, "*:关闭练习模式");
		}
	}
	
	public final void handleConfirmKey(int menuKey) {
		if (KEY_7 != GuardTable.KEYS[7]) return;
		
		// 42, 49 and 50 are the star, 1 and 2 keys as defined by Canvas. Only turning practice off
		// saves settings.
		switch (menuKey)
		{
			// Practice mode off
		case 42:
			modeFlag = 0;
			flags[3] = 0;
			
			controller.saveSettings();
			
			nextState = 5;
			phase = 0;
			break;

			// Practice
		case 49:
			modeFlag = 1;
			practiceRound = 0;
			
			// Starting practice here also resets the board; handlePracticeKey does not.
			resetGame();
			
			resetBoard();
			
			nextState = 5;
			phase = 0;
			break;

			// Game
		case 50:
			modeFlag = 0;
			
			nextState = 5;
			phase = 0;
			break;
		}
	}
	
	public final void drawContinuePrompt() {
		if (KEY_0 != GuardTable.KEYS[0]) return;
	
		clearScreen();
		
		if (phase == 0) {
			enterStage(0, centerX - 80, centerY - 50, centerX + 80, centerY + 30);
			
			currentScene = 1;
			
			drawShadowText(144, centerX, centerY - 40, "要继续练习模式吗?");
			
			currentScene = 4;
			
			drawShadowText(144, centerX - 45, centerY - 20, "1.是");
			drawShadowText(144, centerX + 5, centerY - 20, "2.否");
		}
	}
	
	public final void handlePracticeKey(int menuKey) {
		if (keyCheck4 != GuardTable.KEYS[4]) return;
	
		// This prompt has no star option, unlike handleConfirmKey.
		switch (menuKey)
		{
		case 49:
			modeFlag = 1;
			practiceRound = 0;
			resetGame();
			nextState = 5;
			phase = 0;
			break;

		case 50:
			modeFlag = 0;
			resetGame();
			nextState = 5;
			phase = 0;
			break;
		}
	}
}
