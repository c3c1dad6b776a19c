package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable{

	public Puppy puppy;

	/** 临时绘制 X 坐标。 */
	public int drawX;
	/** 临时绘制 Y 坐标。 */
	public int drawY;
	/** 文本缓冲：[0] 为待绘制文本，[1] 为数字文本。 */
	public String[] labels = new String[2];

	public boolean paused = false;
	public boolean ready = false;
	public Graphics graphics;

	// 分类后的图片帧数组
	public Sprite backdrop;
	public Sprite barSprite;
	public Sprite coinSprite;
	public Sprite arrowSprite2;
	public Sprite bgFrame;

	public Sprite[] blockFrames2 = new Sprite[7];

	public Sprite[] gemFrames = new Sprite[7];

	public Sprite[] dialogButtons = new Sprite[2];

	public Sprite[] ballImages = new Sprite[7];

	public Sprite[] ballFrames = new Sprite[3];

	public Sprite[] mainBGFrames = new Sprite[8];

	public Sprite[] characterFrames = new Sprite[23];

	public Sprite[] birdFrames = new Sprite[7];

	public Sprite[] dogFrames = new Sprite[7];

	public Sprite[] barIcons = new Sprite[4];

	public Sprite[] doorImages = new Sprite[3];

	public Sprite[] arrowIcons = new Sprite[3];

	/** 列表上下箭头帧图片。 */
	public Sprite[] arrow2Frames = new Sprite[2];

	public Sprite[] tileSet = new Sprite[150];

	/** 帧定时器数组。 */
	public int[] timers;

	public int pageIndex = 0;

	/** 画布垂直偏移量。 */
	public int offsetY = 0;

	public PlayerSprite player;

	public int extraState;

	/** 屏幕宽度。 */
	public int screenWidth;

	/** 屏幕高度。 */
	public int screenHeight;

	/** 屏幕水平中心坐标。 */
	public int centerX;

	/** 屏幕垂直中心坐标。 */
	public int centerY;

	/** 字体对象。 */
	public Font font;

	/** 列表每页可见行数。 */
	public int arrowFrame;

	/** 通用循环索引。 */
	public int loopIndex;

	/** 文本绘制的 Y 坐标。 */
	public int innerIndex;

	/** 当前界面阶段。 */
	public int phase;

	/** 帧计数器。 */
	public int frameTick;

	/** 下一个场景索引。 */
	public int nextState;

	public int collided;

	public int clothIndex;

	public int currentScene = 1;

	/** 统计项标签名。 */
	public String[] statLabels = { "能力", "金币", "肉", "气球", "气槽" };

	/** 当前关卡索引。 */
	public int level;

	public int comboCount;

	public int bounceX = 0;

	public int actionTimer2 = 0;

	public int blinkCounter = 0;

	public int bonusTimer;

	/** 跳跃弧线各段的长度。 */
	public int[] rowLengths;

	/** 动画帧索引表。 */
	public int[][] animationTable;

	/** 跳跃弧线表，每行为一段跳跃的逐帧 dy 增量。 */
	public int[][] jumpTable;

	public int menuColumn;

	public int closedCount;

	public int animCounter;

	public int rows;

	public int cols;

	public int animIndex;

	public int exitFlag;

	public int exitFlag2;

	public int enemyStep;

	public int blinkPhase;

	public int pauseTimer;

	public int attackTimer;

	public int clearFlag;

	public int[] ammoCounts;

	public PlayerSprite[] coinSlots;

	public PlayerSprite bigPiece;

	public PickupBox[] hudBlocks;

	/** 小游戏阶段。 */
	public int tempValueK;

	/** 已购买物品索引列表。 */
	public int[] boughtItems;
	public int boughtCount;

	/** 列表滚动偏移。 */
	public int tempValueM;
	
	/** 列表中选中的行。 */
	public int tempValueN;

	/** 当前穿着的衣服索引（-1 表示未穿）。 */
	public int highlightIndex;

	/** 详情中查看的物品索引。 */
	public int tempValueP;

	/** 当前衣服的能力加成：能力, 金币, 肉, 气球, 气槽 */
	public int[] difficultyOffsets;

	/** 退出衣柜后返回的场景索引。 */
	public int currentScreen;

	public Controller controller;

	public static int KEY_0 = 53241;
	public static int KEY_1 = 17398;
	public static int KEY_2 = 19731;
	public static int keyCheck6 = 33560;
	public static int KEY_7 = 40770;

	/**
	 * 更新小游戏：奔跑者入场、追逐领跑者，以及随机生成并上升的拾取物。
	 */
	public final void updateBonusGame() {
		if (KEY_2 != GuardTable.VALUES[2]) return;
		// Stage 0 waits for the leader to reach centerX - 90. Stage 1 walks the runners right 6 px
		// per frame until the first reaches centerX. Stage 2 is the chase.
		if (tempValueK == 0) {
			bigPiece.type = 0;
			for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].facing = 0;
			if (bigPiece.x >= centerX - 90) tempValueK++;
		} else if (tempValueK == 1) {
			for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].x += 6;
			if (coinSlots[0].x >= centerX) tempValueK++;
		} else if (tempValueK == 2) {
			// 随机改变领跑者方向
			if (timerElapsed(1) > 7000 + randomBetween(0, 1000) && randomBetween(0, 100) % 8 == 7) {
				bigPiece.type = randomBetween(0, 1);
				restartTimer(1);
			}
			// All three runners follow the direction set by runner 0, so they move as a group.
			if (coinSlots[0].x < bigPiece.x) for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].facing = 0;
			else for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].facing = 1;
			if (coinSlots[0].facing == 0) {
				for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].x += randomBetween(2, 4);
			} else {
				for (loopIndex = 0; loopIndex < 3; loopIndex++) coinSlots[loopIndex].x -= randomBetween(2, 4);
			}
		}
		// At most one pickup spawns every 2000 ms, in the first free slot. The timer restarts only
		// when a slot is taken, so when all four are busy a spawn is retried on the next frame.
		if (timerElapsed(2) >= 2000) {
			drawX = randomBetween(0, 4);
			for (loopIndex = 0; loopIndex < 4; loopIndex++) {
				if (hudBlocks[loopIndex].age == 0) {
					restartTimer(2);
					hudBlocks[loopIndex].age++;
					hudBlocks[loopIndex].x = randomBetween(32, screenWidth - 32);
					hudBlocks[loopIndex].y = screenHeight - 96;
					break;
				}
			}
		}
		updateBonusMovement();
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			if (hudBlocks[loopIndex].age > 0) {
				hudBlocks[loopIndex].y -= randomBetween(4, 8);
				hudBlocks[loopIndex].age++;
				// age 0 marks a free slot, and a live pickup's age counts up and stays at 6.
				if (hudBlocks[loopIndex].age > 6) hudBlocks[loopIndex].age = 6;
				// A pickup is freed once it has risen 50 px above the top edge.
				if (hudBlocks[loopIndex].y <= -50) hudBlocks[loopIndex].age = 0;
			}
		}
	}

	/**
	 * 移动领跑者并在边界处反向；奔跑者靠近领跑者时开始跳跃。
	 */
	public final void updateBonusMovement() {
		if (keyCheck6 != GuardTable.VALUES[6]) return;
		if (bigPiece.type == 0) bigPiece.x += randomBetween(0, 7); else bigPiece.x -= randomBetween(0, 7);
		// At either edge the leader is pushed back inside and its direction is turned around.
		if (bigPiece.x <= 0) { bigPiece.x = 5; bigPiece.type = 0; }
		if (bigPiece.x >= screenWidth) { bigPiece.x = screenWidth - 10; bigPiece.type = 1; }
		bigPiece.frame++;
		if (bigPiece.frame > 1) bigPiece.frame = 0;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			coinSlots[loopIndex].frame++;
			if (coinSlots[loopIndex].frame > 2) coinSlots[loopIndex].frame = 0;
			// A runner within 4 px of the leader starts a jump, but not while it is already
			// jumping.
			if (Math.abs(coinSlots[loopIndex].x - bigPiece.x) < 4 && coinSlots[loopIndex].jumping == 0) {
				coinSlots[loopIndex].jumping = 1;
				coinSlots[loopIndex].step = 0;
				coinSlots[loopIndex].stage = 0;
			}
		}
	}

	/**
	 * 按跳跃弧线表推进奔跑者的跳跃，三段结束后停止；Y 坐标不低于地面。
	 */
	public final void updateBonusJumps() {
		if (keyCheck6 != GuardTable.VALUES[6]) return;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			// stage -1 marks a finished jump. Stages 0 to 2 step through jumpTable rows, with
			// rowLengths giving each row's frame count.
			if (coinSlots[loopIndex].jumping == 1 && coinSlots[loopIndex].stage > -1) {
				coinSlots[loopIndex].y += jumpTable[coinSlots[loopIndex].stage][coinSlots[loopIndex].step];
				// In the first two stages the jump frame alternates between 4 and 5 on each tick.
				if (coinSlots[loopIndex].stage < 2) coinSlots[loopIndex].frame = 4 + frameTick % 2;
				coinSlots[loopIndex].step++;
				if (coinSlots[loopIndex].step >= rowLengths[coinSlots[loopIndex].stage]) {
					coinSlots[loopIndex].step = 0;
					coinSlots[loopIndex].stage++;
					if (coinSlots[loopIndex].stage > 2) {
						coinSlots[loopIndex].step = 0;
						coinSlots[loopIndex].jumping = 0;
						coinSlots[loopIndex].stage = -1;
					}
				}
			}
			// The ground line is screenHeight - 35, and runners never sink below it.
			if (coinSlots[loopIndex].y >= screenHeight - 35) coinSlots[loopIndex].y = screenHeight - 35;
		}
	}

	/**
	 * 绘制奔跑者：按类型选择帧图片，按朝向决定是否翻转。
	 */
	public final void drawBonusRunners() {
		if (KEY_0 != GuardTable.VALUES[0]) return;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			drawX = coinSlots[loopIndex].x;
			drawY = coinSlots[loopIndex].y + 3;
			collided = coinSlots[loopIndex].type;
			clothIndex = coinSlots[loopIndex].frame;
			// facing 0 draws the frame as stored, and facing 1 draws it with transform 1.
			if (coinSlots[loopIndex].facing == 0) {
				switch (coinSlots[loopIndex].type) {
					case 0: drawSprite(drawX, drawY, dogFrames[animationTable[collided][clothIndex]]); break;
					case 1: drawSprite(drawX, drawY, blockFrames2[animationTable[collided][clothIndex]]); break;
					case 2: drawSprite(drawX, drawY, ballFrames[animationTable[collided][clothIndex]]); break;
					case 3: drawSprite(drawX, drawY, ballImages[animationTable[collided][clothIndex]]); break;
					case 4: drawSprite(drawX, drawY, gemFrames[animationTable[collided][clothIndex]]); break;
					case 5: drawSprite(drawX, drawY, birdFrames[animationTable[collided][clothIndex]]); break;
					default: break;
				}
			} else {
				switch (coinSlots[loopIndex].type) {
					case 0: drawSpriteTransformed(drawX, drawY, dogFrames[animationTable[collided][clothIndex]], 1); break;
					case 1: drawSpriteTransformed(drawX, drawY, blockFrames2[animationTable[collided][clothIndex]], 1); break;
					case 2: drawSpriteTransformed(drawX, drawY, ballFrames[animationTable[collided][clothIndex]], 1); break;
					case 3: drawSpriteTransformed(drawX, drawY, ballImages[animationTable[collided][clothIndex]], 1); break;
					case 4: drawSpriteTransformed(drawX, drawY, gemFrames[animationTable[collided][clothIndex]], 1); break;
					case 5: drawSpriteTransformed(drawX, drawY, birdFrames[animationTable[collided][clothIndex]], 1); break;
					default: break;
				}
			}
		}
	}

	/**
	 * 绘制领跑者，位置带随机抖动（±2、±5）。
	 */
	public final void drawBonusLeader() {
		if (KEY_7 != GuardTable.VALUES[7]) return;
		drawX = bigPiece.x + randomBetween(-2, 2);
		drawY = bigPiece.y + randomBetween(-5, 5);
		// A leader moving right (type 0) is drawn with transform 1.
		if (bigPiece.type == 0) { drawSpriteTransformed(drawX, drawY, dialogButtons[bigPiece.frame], 1); return; }
		drawSprite(drawX, drawY, dialogButtons[bigPiece.frame]);
	}

	/**
	 * 绘制正在上升的拾取物。
	 */
	public final void drawBonusPickups() {
		if (KEY_1 != GuardTable.VALUES[1]) return;
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			if (hudBlocks[loopIndex].age > 0) {
				drawSpriteFrame(hudBlocks[loopIndex].x, hudBlocks[loopIndex].y, coinSprite, 3 - (hudBlocks[loopIndex].age - 2), 0, 0, 0);
			}
		}
	}

	/**
	 * 换衣服页面。
	 * phase=0 初始化页面；phase=1 显示已购买的衣服；phase=2 表示没有可换的衣服；phase=3 显示衣服详情。
	 */
	public final void drawWardrobe() {
		if (KEY_1 != GuardTable.VALUES[1]) return;
		int i1 = 61;
		if (screenHeight < 170) i1 = 56;
		clearBackground();
		if (phase == 0) {
			prepareLayer(0);
			drawSky();
			drawGround();
			drawHedge(12);
			drawOverlay();
			phase++;
		}
		if (phase > 0) {
			// Number of visible rows at 26 px each below a 75 px margin, e.g. screenHeight 208
			// gives 133 / 26 = 5 rows. drawX is reused here as a row count, not a coordinate.
			drawX = (screenHeight - 75) / 26;
			for (loopIndex = 0; loopIndex < drawX; loopIndex++) {
				if (boughtItems[tempValueM + loopIndex] > -1 && tempValueM + loopIndex < 30) {
					if (tempValueN == loopIndex) {
						graphics.setColor(255, 135, 0);
						// Each row is two 13 px bands, a lighter top and a darker bottom; the
						// selected row uses orange instead of grey.
						fillBand(0, i1 + loopIndex * 26, screenWidth, i1 + loopIndex * 26 + 13 - 1);
						graphics.setColor(255, 98, 0);
						fillBand(0, i1 + loopIndex * 26 + 13, screenWidth, i1 + loopIndex * 26 + 26);
					} else {
						graphics.setColor(61, 61, 61);
						fillBand(0, i1 + loopIndex * 26, screenWidth, i1 + loopIndex * 26 + 13 - 1);
						graphics.setColor(42, 42, 42);
						fillBand(0, i1 + loopIndex * 26 + 13, screenWidth, i1 + loopIndex * 26 + 26);
					}
					drawSprite(centerX - 55, i1 + 13 + 10 + loopIndex * 26, dogFrames[1]);
					// Each outfit owns five consecutive tileSet entries and the first is drawn
					// here, e.g. outfit 3 uses tileSet[15]. With 150 entries this allows indices
					// below 30.
					drawSprite(centerX - 55, i1 + 13 + 10 + loopIndex * 26, tileSet[boughtItems[tempValueM + loopIndex] * 5]);
					setTextColors(150, 150);
					setLabel(0, outfitNames[boughtItems[tempValueM + loopIndex]], 0);
					drawTextLeft(centerX - 30, i1 - 3 + 0 + 13 + loopIndex * 26, labels[0]);
					setTextColors(0, 0);
					if (boughtItems[tempValueM + loopIndex] == highlightIndex) {
						setTextColors(129, 0);
						setLabel(0, "已穿上", 0);
					} else {
						setLabel(0, " -- ", 0);
					}
					drawTextLeft(centerX + 25, i1 - 3 + 13 + loopIndex * 26, labels[0]);
					setTextColors(0, 0);
				}
			}
			// An empty purchase list switches to the "no outfit" dialog, which also hides the
			// scroll arrows and the hint.
			if (boughtItems[0] == -1 || boughtCount == 0) phase = 2;
			if (phase != 2 && pageIndex != 0) {
				drawSprite(centerX - 6, i1 - 7, arrow2Frames[0]);
				if (screenHeight > 190) arrowFrame = 4; else arrowFrame = 3;
				drawSprite(centerX - 6, i1 - 7 + 25 + 26 * drawX - 13, arrow2Frames[1]);
			}
		}
		drawTopBar();
		drawBottomBar();
		if (phase != 2) {
			drawSprite(centerX, 32, characterFrames[2]);
			setTextColors(150, 150);
			drawText(5, screenHeight - 14, "*:详细查看");
		}
		currentScene = 1;
		if (phase == 2) {
			dimScreen(0);
			drawPanel(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
			setTextColors(150, 150);
			setLabel(0, "没有可以", 0);
			drawText(centerX, centerY - 24, labels[0]);
			setLabel(0, "换的衣服", 0);
			drawText(centerX, centerY - 10, labels[0]);
			setLabel(0, "", 0);
			drawText(centerX, centerY - 10, labels[0]);
			setTextColors(137, 137);
			setLabel(0, "确定 / 退出", 0);
			drawText(centerX, centerY + 25, labels[0]);
		} else if (phase == 3) {
			dimScreen(0);
			// The panel is half the width of this sample string plus 5 px on each side of centerX.
			drawPanel(centerX - (font.stringWidth("OK:确认空格空格") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格空格") / 2 + 5), centerY + 50);
			setTextColors(150, 150);
			tempValueP = boughtItems[tempValueM + tempValueN];
			// Column 0 gives the number of bonus lines, and it sets where the first line starts so
			// the block stays centred.
			switch (itemStats[tempValueP][0]) {
				case 0: drawText(centerX, centerY, "无能力"); break;
				case 1: innerIndex = centerY - 20; break;
				case 2: innerIndex = centerY - 32; break;
				case 3: innerIndex = centerY - 36; break;
				default: break;
			}
			// Each bonus line advances 14 px, e.g. two lines start at centerY - 32 + 14 = centerY
			// - 18.
			innerIndex += 14;
			for (loopIndex = 1; loopIndex < 5; loopIndex++) {
				if (itemStats[tempValueP][loopIndex] != 0) {
					setLabelText(0, statLabels[loopIndex]);
					setLabelNumber(1, itemStats[tempValueP][loopIndex]);
					appendLabel(0, new StringBuffer().append(labels[1]).append("增加").toString());
					// The coin bonus (index 1) is shown as a multiplier, and every other bonus as
					// a percentage.
					switch (loopIndex) {
						case 1: appendLabel(0, "倍"); break;
						default: appendLabel(0, "%"); break;
					}
					drawText(centerX, innerIndex, labels[0]);
					innerIndex += 14;
				}
			}
			setTextColors(137, 137);
			setLabel(0, "OK:确认", 0);
			drawText(centerX, centerY + 33, labels[0]);
		}
		currentScene = 4;
	}

	/**
	 * 换衣服页面的按键处理。
	 * phase=1：确定键穿上/脱下选中的衣服，上下键移动选择，* 键查看详情，软键退出；
	 * phase=3：任一确定/软键返回列表；phase=2：确定/软键退出。
	 */
	public final void handleWardrobeKey(int i1) {
		if (KEY_2 != GuardTable.VALUES[2]) return;
		if (phase == 1) {
			switch (i1) {
				// 53, 50, 56 and 42 are the MIDP key codes for '5', '2', '8' and '*'. The negative
				// codes are the device's soft, direction and select keys.
				case -8:
				case -7:
					phase = 0;
					// This returns to the scene that opened the wardrobe, and scene 9 is repainted
					// in full before it resumes.
					nextState = currentScreen;
					if (nextState == 9) {
						paintScreen();
						if (level == 7 || level == 8) {
							// levels 7 and 8 draw the map with offsetY temporarily set to 296,
							// then set it to screenHeight - 320 afterwards.
							offsetY = 296;
							drawMap(0, 0);
							offsetY = screenHeight - 320;
						}
						drawOverlay();
						paintBackdrop();
						drawHud();
						drawTitle();
						drawLabels();
					}
					break;
				case -6:
				case -5:
				case 53:
					// The worn outfit's slot-4 bonus is taken out of ammoCounts before the outfit
					// changes and the new outfit's bonus is added back after applyOutfit. This
					// keeps ammoCounts holding exactly one outfit's bonus. Reordering these three
					// steps would add or lose the bonus on every toggle.
					ammoCounts[player.type] -= difficultyOffsets[4];
					// Choosing the outfit that is already worn takes it off (-1); any other choice
					// puts that outfit on.
					if (highlightIndex == boughtItems[tempValueM + tempValueN]) highlightIndex = -1;
					else highlightIndex = boughtItems[tempValueM + tempValueN];
					applyOutfit();
					ammoCounts[player.type] += difficultyOffsets[4];
					controller.saveProgress();
					break;
				case -2:
				case 56:
					if (screenHeight > 190) arrowFrame = 4; else arrowFrame = 3;
					// Down moves the highlight until the last visible row and then scrolls the
					// list. Scrolling past boughtCount - arrowFrame, or pressing down on the last
					// item, wraps to the top.
					if (tempValueM + tempValueN < boughtCount - 1) {
						if (tempValueN < arrowFrame) tempValueN++;
						if (tempValueN == arrowFrame) {
							tempValueN = arrowFrame - 1;
							tempValueM++;
							if (tempValueM > boughtCount - arrowFrame) {
								tempValueN = 0;
								tempValueM = 0;
							}
						}
					} else { tempValueN = 0; tempValueM = 0; }
					break;
				case -1:
				case 50:
					// Up moves the highlight. At the top row it scrolls, and scrolling above the
					// first item wraps to the end page, which has 4 rows when screenHeight > 190
					// and 3 otherwise.
					if (tempValueN > 0) { tempValueN--; break; }
					tempValueN = 0;
					if (--tempValueM < 0) {
						if (screenHeight > 190) {
							if (boughtCount > 3) tempValueN = 3; else tempValueN = boughtCount - 1;
							if (tempValueM < boughtCount - 4) tempValueM = boughtCount - 4;
							else tempValueM = 0;
						} else {
							if (boughtCount > 3) tempValueN = 2; else tempValueN = boughtCount - 1;
							if (tempValueM < boughtCount - 3) tempValueM = boughtCount - 3;
							else tempValueM = 0;
						}
					}
					break;
				case 42:
					phase = 3;
					break;
				default: break;
			}
			return;
		}
		if (phase == 3) {
			switch (i1) {
				case -8:
				case -7:
				case -6:
				case -5:
				case 53:
					phase = 1;
					break;
				default: break;
			}
			return;
		}
		if (phase == 2) {
			switch (i1) {
				// Unlike phase 1, code -6 does not close this dialog.
				case -8:
				case -7:
				case -5:
					phase = 0;
					nextState = currentScreen;
					if (nextState == 9) {
						paintScreen();
						if (level == 7 || level == 8) {
							offsetY = 296;
							drawMap(0, 0);
							offsetY = screenHeight - 320;
						}
						drawOverlay();
						paintBackdrop();
						drawHud();
						drawTitle();
						drawLabels();
					}
					break;
				default: break;
			}
		}
	}

	/**
	 * 按当前穿着的衣服更新能力加成 difficultyOffsets。
	 * highlightIndex < 0 时全部归 0；否则 difficultyOffsets[0..4] = itemStats[highlightIndex][0..4]。
	 */
	public final void applyOutfit() {
		if (KEY_7 != GuardTable.VALUES[7]) return;
		if (highlightIndex < 0) {
			difficultyOffsets[0] = 0; difficultyOffsets[1] = 0; difficultyOffsets[2] = 0; difficultyOffsets[3] = 0; difficultyOffsets[4] = 0;
			return;
		}
		difficultyOffsets[0] = itemStats[highlightIndex][0];
		difficultyOffsets[1] = itemStats[highlightIndex][1];
		difficultyOffsets[2] = itemStats[highlightIndex][2];
		difficultyOffsets[3] = itemStats[highlightIndex][3];
		difficultyOffsets[4] = itemStats[highlightIndex][4];
	}

}
