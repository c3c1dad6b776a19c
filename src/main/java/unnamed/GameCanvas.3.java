package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

/**
 * Game canvas state. Nearly every method first compares its keyCheck field with
 * IntegrityTable.entries. On a mismatch, void methods do nothing and int methods return 0. Helpers
 * reuse the shared innerIndex field as their loop counter, so none of them may be called inside a
 * loop that is indexed by innerIndex.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public Puppy src;
	public Thread thread;
	public int weren_energy = 100;
	public boolean paused = false;
	public boolean ready = false;
	public Graphics backBufferGraphics;
	public Sprite backdrop;
	public Sprite barSprite;
	public Sprite arrowSprite2;
	public Sprite bgFrame;
	public Sprite clearSprite;
	public Sprite btnCancel;
	public Sprite dangerSprite;
	public Sprite[] arrowButtons = new Sprite[2];
	public Sprite[] digitFrames = new Sprite[2];
	public Sprite[] ballImages = new Sprite[7];
	public Sprite[] bombFrames = new Sprite[3];
	public Sprite[] cageButtons = new Sprite[2];
	public Sprite[] bathButtons = new Sprite[2];
	public Sprite[] bagPieces = new Sprite[4];
	public Sprite[] ballFrames = new Sprite[3];
	public Sprite[] buttonSprites = new Sprite[6];
	public int[] frameDelays;
	public int[] frameXs;
	public int[] donkeyMapPositions;
	public int[] catMapPositions;
	public int[] timers;
	public int[] ghostMapPositions;
	public int[] coinMapPositions;
	public int[] meatMapPositions;
	public int[] meatMapEnd;
	public byte[] imageDataB;
	public byte[] imageDataC;
	public int innerIndex;
	public int loopIndex;
	public int phase;
	public int nextState;
	public int drawX;
	public int collided;
	public int timer;
	public int[] flags = new int[5];
	public int coins;
	public SaveAndSoundManager controller;
	public int choice;
	public int flipped;
	public int actionTimer = 0;
	public int moveTimer = 0;
	public int hogSpawnTimer = 0;
	public int catSpawnTimer = 0;
	public int difficulty = 0;
	public int coinCount = 0;
	public int[] animDelays = { 10, 4, 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 4, 5, 5, 4, 4, 5, 4, 6, 5, 5, 5, 5, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5 };
	public int[] animFrameCounts = { 10, 8, 8, 8, 7, 8, 8, 8, 10, 10, 8, 8, 8, 8, 8, 7, 8, 10, 10, 6, 7, 8, 8, 9, 9, 9, 9, 9, 8, 9, 8, 8, 7, 10, 8, 8, 8, 9, 8, 6, 7, 8, 9, 7, 10 };
	public int[] animLoopStarts = { 4, 5, 4, 5, 5, 6, 6, 5, 5, 4, 4, 4, 4, 4, 5, 4, 5, 5, 5, 4, 4, 0, 0 };
	public int[] animLoopEnds = { 7, 7, 7, 8, 9, 9, 9, 9, 9, 7, 7, 7, 7, 7, 7, 7, 8, 9, 9, 7, 6, 0, 0 };
	public int[] animOffsetsX = { 4, 4, 5, 5, 5, 5, 4, 5, 6, 4, 4, 5, 4, 4, 5,
			4, 5, 5, 5, 5, 4 };
	public int[] animOffsetsY = { 6, 6, 7, 8, 8, 8, 8, 8, 9, 9, 6, 8, 8, 7, 8,
			8, 7, 7, 7, 7, 7 };
	public int[] animWidths = { 4, 4, 5, 4, 5, 6, 5, 4, 5, 5, 4, 4, 5, 6, 5,
			5, 5, 5, 4, 4, 5 };
	public int[] animHeights = { 7, 7, 8, 7, 9, 9, 9, 8, 8, 7, 9, 7, 8, 9, 9,
			8, 9, 7, 8, 7, 7 };
	public int[] animSpeeds = { 4, 5, 4, 4, 5, 5, 4, 5, 4, 5, 5, 5, 5, 4, 5,
			5, 4, 4, 5, 5, 5, 3, 4, 4, 4, 5 };
	public int[] animPriorities = { 6, 7, 7, 7, 7, 8, 7, 8, 6, 8, 8, 8, 8, 6, 7,
			7, 7, 8, 8, 7, 7, 3, 6, 7, 6, 8 };
	public int[] coinPathLengths = { 1, 1, 1 };
	public int[] coinPathOffsets = { 7, 7, 7 };
	public int mapCols = 12;
	public int mapRows = 10;
	public int[][] tileMap = new int[10][12];
	public int[][] cellFlags = new int[10][12];
	public int[][] lightMap = new int[10][12];
	public int[][] savedCellFlags = new int[10][12];
	public int[] pathLengths;
	public int[] pathOffsets;
	public int pathLength;
	public int lastAnim;
	public int cameraX = 0;
	public int cameraY = 0;
	public int cursorX = 0;
	public int level;
	public int[] blockCounts = new int[9];
	public int[] blockStarts = new int[9];
	public int cellCount;
	public int comboCount;
	public int[] recentChoices = new int[4];
	public int[] pickedBlocks = new int[20];
	public int bounceX = 0;
	public int actionTimer2 = 0;
	public int bonusLevel = 0;
	public int bonusMultiplier;
	public int currentLevel = 0;
	public int activeTimers = 0;
	public int bonusCount2 = 0;
	public int segmentCount;
	public int progress;
	public int dialogOpen;
	public int airborne;
	public int lifeCount;
	public int bonusPhase;
	public int deathFlag;
	public int modeFlag;
	public int gameRunning;
	public int[] difficultyOffsets;
	// Integrity keys; each method runs only while its key matches IntegrityTable.entries
	public static int keyCheck0 = 53241;
	public static int keyCheck1 = 17398;
	public static int keyCheck2 = 19731;
	public static int keyCheck3 = 62395;
	public static int keyCheck4 = 64104;
	public static int keyCheck5 = 31129;
	public static int keyCheck6 = 33560;
	public static int keyCheck7 = 40770;
	
	/**
	 * Picks the next block for the current level and loads its map. Afterwards it may queue one of
	 * the transition maps driven by activeTimers or bonusCount2.
	 */
	public final void loadNextMap() {
		if (keyCheck2 == IntegrityTable.entries[2]) {
			selectPathTables();
			cursorX = 0;
			cellCount = timer;
			// Keeps the previous block so the reroll loops below can avoid repeating it. Block 0
			// is exempt from that check and may repeat.
			cameraX = cameraY;
		
			if (modeFlag == 1) {
				cameraY = 33;
				level = 1;
				pathLength = lookup(imageDataC, blockStarts[level - 1] + cameraY);
				lastAnim = lookup(imageDataB, blockStarts[level - 1] + cameraY);
			} else if (level == 7) {
				
			} else if (coinCount < 6) {
				// Nudges the target cell count up or down by a per-stage step, then clamps it to
				// between 3 and levelTable[7][coinCount].
				drawX = levelTable[8][coinCount];

				if (roll(60) == 1) {
					cellCount -= drawX;
				} else {
					cellCount += drawX;
				}

				if (cellCount < 3)
					cellCount = 3;
				else if (cellCount > levelTable[7][coinCount]) {
					cellCount = levelTable[7][coinCount];
				}

				// While coins is 1 on the first stage, only block 0 is used for up to 50 segments.
				// Reaching segment 49 clears coins and ends this mode.
				if (coins == 1 && coinCount == 0 && segmentCount < 50) {
					cameraY = 0;
					cellCount = timer;

					if (gameRunning == 1) {
						clearRecentChoices();
						++gameRunning;
					}

					if (segmentCount == 49) {
						coins = 0;
					}
				} else if (gameRunning > 1) {
					// Scripted sequence: gameRunning steps 2..7 draw from fixed sets of blocks and
					// never repeat one within the sliding window.
					cellCount = 3 + randomBetween(0, 2);

					switch (gameRunning) {
					case 2:
					case 3:
					case 4:
						// The reroll relies on the window never holding every option. Four options
						// with clearing at step 4 allow at most three pushes; three options with
						// clearing at step 6 allow at most two.
						do
							drawX = randomBetween(0, 4);
						while (isRecentChoice(drawX) == 1);

						pushRecentChoice(drawX);

						switch (drawX) {
						case 0:
							cameraY = 1;
							break;

						case 1:
							cameraY = 34;
							break;

						case 2:
							cameraY = 35;
							break;

						case 3:
							cameraY = 36;
						}

						if (gameRunning == 4)
							clearRecentChoices();
						break;

					case 5:
					case 6:
						do
							drawX = randomBetween(0, 3);
						while (isRecentChoice(drawX) == 1);

						pushRecentChoice(drawX);

						switch (drawX) {
						case 0:
							cameraY = 2;
							break;

						case 1:
							cameraY = 30;
							break;

						case 2:
							cameraY = 31;
						}

						if (gameRunning == 6)
							clearRecentChoices();
						break;

					case 7:
						drawX = randomBetween(0, 2);

						switch (drawX) {
						case 0:
							cameraY = 4;
							break;

						case 1:
							cameraY = 39;
						}

						// Setting -1 before the ++ below leaves gameRunning at 0, which ends the
						// scripted sequence.
						gameRunning = -1;
						clearRecentChoices();
					}

					++gameRunning;
				} else {
					// Rerolls only when the block equals the previous one and is not 0.
					do
						cameraY = chooseBlock(level - 1, cellCount);
					while (cameraY != 0 && cameraY == cameraX);
				}

				if (modeFlag != 1) {
					updateLaneEntry();
				}

				pathLength = lookup(imageDataC, blockStarts[level - 1]
						+ cameraY);
				lastAnim = cellCount;
			} else {
				do
					cameraY = chooseBlock(level - 1, cellCount);
				while (cameraY != 0 && cameraY == cameraX);

				pathLength = lookup(imageDataC, blockStarts[level - 1]
						+ cameraY);
				lastAnim = lookup(imageDataB, blockStarts[level - 1]
						+ cameraY);

				// About one roll in 50, the target is replaced with a random value drawn from the
				// block's range. For example, with pathLengths 4 and pathOffsets 7, the value is 4
				// plus randomBetween(0, 3).
				if (roll(50) == 1) {
					drawX = randomBetween(0, Math.abs(pathOffsets[cameraY])
							- pathLengths[cameraY]);
					lastAnim = pathLengths[cameraY] + drawX;
				}
			}
			
			// Level 7 picks among blocks 0..2 and grows the cell count by one per map, capped at
			// 11.
			if (level == 7) {
				cameraY = randomBetween(0, 3);
				if (cellCount < 11)
					cellCount++;
				lastAnim = cellCount;
			}

			comboCount = 0;
			recordInput(cameraY, lastAnim, 0, 0);

			switch (level) {
			case 1:
				// A block's length is the gap to the next offset. The last block of a table ends
				// at the first offset of the next table, so the order is puppy, hog, donkey, cat,
				// oct, ghost, coin, meat, then meatMapEnd. For example, offsets 120 and 150 give a
				// length of 30.
				if (cameraY + 1 < frameDelays.length)
					loadMap(frameDelays[cameraY], frameDelays[cameraY + 1]
							- frameDelays[cameraY]);
				else
					loadMap(frameDelays[cameraY], frameXs[0]
							- frameDelays[cameraY]);

				System.out.println("map-puppy" + cameraY);
				break;

			case 2:
				if (cameraY + 1 < frameXs.length)
					loadMap(frameXs[cameraY],
							frameXs[cameraY + 1] - frameXs[cameraY]);
				else
					loadMap(frameXs[cameraY], donkeyMapPositions[0]
							- frameXs[cameraY]);

				System.out.println("map-hog" + cameraY);
				break;

			case 3:
				if (cameraY + 1 < donkeyMapPositions.length)
					loadMap(donkeyMapPositions[cameraY], donkeyMapPositions[cameraY + 1] - donkeyMapPositions[cameraY]);
				else
					loadMap(donkeyMapPositions[cameraY], catMapPositions[0] - donkeyMapPositions[cameraY]);

				System.out.println("map-donkey" + cameraY);
				break;

			case 4:
				if (cameraY + 1 < catMapPositions.length)
					loadMap(catMapPositions[cameraY], catMapPositions[cameraY + 1] - catMapPositions[cameraY]);
				else
					loadMap(catMapPositions[cameraY], timers[0] - catMapPositions[cameraY]);

				System.out.println("map-cat" + cameraY);
				break;

			case 5:
				if (cameraY + 1 < timers.length)
					loadMap(timers[cameraY], timers[cameraY + 1] - timers[cameraY]);
				else
					loadMap(timers[cameraY], ghostMapPositions[0] - timers[cameraY]);

				System.out.println("map-oct" + cameraY);
				break;

			case 6:
				if (cameraY + 1 < ghostMapPositions.length)
					loadMap(ghostMapPositions[cameraY], ghostMapPositions[cameraY + 1] - ghostMapPositions[cameraY]);
				else
					loadMap(ghostMapPositions[cameraY], coinMapPositions[0] - ghostMapPositions[cameraY]);

				System.out.println("map-ghost" + cameraY);
				break;

			case 7:
				if (cameraY + 1 < coinMapPositions.length)
					loadMap(coinMapPositions[cameraY], coinMapPositions[cameraY + 1] - coinMapPositions[cameraY]);
				else
					loadMap(coinMapPositions[cameraY], meatMapPositions[0] - coinMapPositions[cameraY]);

				System.out.println("map-coin" + cameraY);
				break;

			default:
				if (cameraY + 1 < meatMapPositions.length)
					loadMap(meatMapPositions[cameraY], meatMapPositions[cameraY + 1] - meatMapPositions[cameraY]);
				else
					loadMap(meatMapPositions[cameraY], meatMapEnd[0] - meatMapPositions[cameraY]);

				System.out.println("map-meat" + cameraY);
			}

			// Resetting to 0 keeps the chosen block from leaking into the next call's reroll
			// checks.
			cameraY = 0;

			if (dialogOpen == 0) {
				// The transition runs over three calls: activeTimers 1 and 2 each load a
				// transition map, and 3 switches to state 6 and resets the counter.
				if (activeTimers == 1) {
					switch (level) {
					case 1:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 2:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 3:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 4:
						loadMap(timers[21], timers[22] - timers[21]);
						break;

					case 5:
						loadMap(timers[21], timers[22] - timers[21]);
						break;

					default:
						loadMap(timers[21], timers[22] - timers[21]);
					}

					pathLength = 10;
					lastAnim = 8;
					flipped = 1;
					++activeTimers;
				} else if (activeTimers == 2) {
					if (flags[0] == 1) {
						controller.stopSound();
					} else {
						controller.stopSound();
					}

					switch (level) {
					case 1:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 2:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 3:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 4:
						loadMap(timers[21], timers[22] - timers[21]);
						break;

					case 5:
						loadMap(timers[21], timers[22] - timers[21]);
						break;

					default:
						loadMap(timers[21], timers[22] - timers[21]);
					}

					pathLength = 10;
					lastAnim = 8;
					++activeTimers;
				} else if (activeTimers == 3) {
					nextState = 6;
					phase = 0;
					moveTimer = 0;
					activeTimers = 0;
				}

				// Loads a bonus map, then returns early so the bonusCount2 reset below waits until
				// the next call. It also toggles choice between 1 and 2.
				if (bonusCount2 == 1) {
					switch (level) {
					case 1:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 2:
						loadMap(frameXs[21], frameXs[22] - frameXs[21]);
						break;

					case 3:
						loadMap(frameXs[22], frameXs[23] - frameXs[22]);
						break;

					case 4:
						loadMap(frameXs[21], frameXs[22] - frameXs[21]);
						break;

					case 5:
						loadMap(frameXs[21], frameXs[22] - frameXs[21]);
						break;

					default:
						loadMap(frameXs[21], frameXs[22] - frameXs[21]);
					}

					pathLength = 10;
					lastAnim = 7;
					++bonusCount2;
					flipped = 0;

					if (choice == 1)
						choice = 2;
					else
						choice = 1;
					return;
				}

				if (bonusCount2 == 2) {
					bonusCount2 = 0;
				}
			}
		}

	}
	
	public final void trySpawnHog() {
		if (keyCheck0 == IntegrityTable.entries[0]) {
			if (coinCount < 6) {
				drawX = levelTable[1][coinCount];
			} else
				drawX = 1000;

			// The spawn window closes 50 ticks before the stage length, or at 950 once past stage
			// 5.
			drawX -= 50;
			if (progress >= 30 && hogSpawnTimer > 150 && moveTimer > 50 && moveTimer < drawX && roll(70 + difficultyOffsets[2]) == 1) {
				if (coinCount < 6) {
					// When levelTable[5] disables hogs for this stage, a successful roll still
					// restarts both timers.
					if (levelTable[5][coinCount] == 1) {
						spawnHogCell();
					} else {
						hogSpawnTimer = 1;
						actionTimer = 0;
					}
				} else
					spawnHogCell();
			}

			hogSpawnTimer++;
		}
	}
	
	public final void spawnHogCell() {
		if (keyCheck0 == IntegrityTable.entries[0]) {
			innerIndex = 0;

			// Only column 11 of rows 0..6 is scanned. The first cell equal to 4 is replaced, and
			// the timers restart only when a cell was found, so a failed scan is retried on the
			// next tick.
			while (innerIndex < 7) {
				if (tileMap[innerIndex][11] == 4) {
					tileMap[innerIndex][11] = 11;
					hogSpawnTimer = 1;
					actionTimer = 0;
					return;
				}

				++innerIndex;
			}
		}
	}

	public final void trySpawnCat() {
		if (keyCheck7 == IntegrityTable.entries[7]) {
			if (coinCount < 6) {
				drawX = levelTable[1][coinCount];
			} else
				drawX = 1000;

			drawX -= 50;
			if (progress >= 50 && catSpawnTimer > 150 && moveTimer > 50 && moveTimer < drawX && roll(35 + difficultyOffsets[3]) == 1) {
				if (coinCount < 6) {
					if (levelTable[4][coinCount] == 1) {
						spawnCatCell();
					} else {
						catSpawnTimer = 1;
						actionTimer = 0;
					}
				} else
					spawnCatCell();
			}

			catSpawnTimer++;
		}
	}
	
	public final void spawnCatCell() {
		if (keyCheck0 == IntegrityTable.entries[0]) {
			innerIndex = 0;

			while (innerIndex < 7) {
				if (tileMap[innerIndex][11] == 4) {
					tileMap[innerIndex][11] = 9;
					catSpawnTimer = 1;
					actionTimer = 0;
					return;
				}

				++innerIndex;
			}
		}
	}

	public final void trySpawnOct() {
		if (keyCheck7 == IntegrityTable.entries[7]) {
			if (difficulty > 150 && lifeCount < 3 && roll(50) == 1) {
				innerIndex = 0;

				while (innerIndex < 7) {
					if (tileMap[innerIndex][11] == 4) {
						tileMap[innerIndex][11] = 10;
						// The counter is reset only on a successful spawn, so the roll repeats
						// every tick once it exceeds 150.
						difficulty = 1;
						actionTimer = 0;
						break;
					}

					++innerIndex;
				}
			}

			difficulty++;
		}
	}

	/**
	 * Once moveTimer reaches the stage length and no transition is running, this advances the
	 * stage. Past stage 5 it picks a random level different from the current one. It then starts
	 * the transition through activeTimers.
	 */
	public final void updateIntro() {
		if (keyCheck1 == IntegrityTable.entries[1]) {
			if (coinCount < 6) {
				drawX = levelTable[1][coinCount];
			} else
				drawX = 1000;

			if (moveTimer >= drawX && activeTimers == 0) {
				int value;

				if (coinCount < 5) {
					coinCount++;
					currentLevel = levelTable[0][coinCount];
				} else {
					while ((value = randomBetween(1, 6)) == level);
					currentLevel = value;
				}

				moveTimer = 0;
				activeTimers = 1;
				flipped = 0;
				releaseEmpty();
			}

			++moveTimer;
		}
	}

	public final void updateTimers() {
		if (keyCheck5 == IntegrityTable.entries[5]) {
			if (level != 7) {
				// Nothing spawns during the first 31 ticks after actionTimer resets. Hogs appear
				// only on levels 1 and 8, and level 7 skips both spawning and stage advance.
				if ((level == 1 || level == 8) && actionTimer > 30) {
					trySpawnHog();
				}

				if (actionTimer > 30) {
					trySpawnCat();
				}

				if (actionTimer > 30) {
					trySpawnOct();
				}

				++actionTimer;
			}
			
			if (level != 7) {
				if (dialogOpen != 0 || airborne != 0 || bonusPhase != 0 || deathFlag != 0)
					return;

				updateIntro();
			}
		}
	}

	/**
	 * Returns a block whose target matches exactly or falls in its [pathLengths, pathOffsets]
	 * range, and avoids recent choices. Level 6 instead returns any block without filtering.
	 */
	public final int chooseBlock(int group, int target) {
		if (keyCheck3 == IntegrityTable.entries[3]) {
			resetPickedBlocks();

			if (level == 6) {
				drawX = randomBetween(0, blockCounts[group]);
				return drawX;
			}

			innerIndex = 0;

			while (innerIndex < blockCounts[group]) {
				drawX = lookup(imageDataB, blockStarts[group]
						+ innerIndex);

				if (innerIndex < pathLengths.length
						&& innerIndex < pathOffsets.length
						&& (drawX == target || (pathLengths[innerIndex] <= target && pathOffsets[innerIndex] >= target)))
					recordPick(innerIndex);

				++innerIndex;
			}

			actionTimer2 = 0;

			// At most 10 attempts are made. After that, or on an empty slot, the last drawn value
			// is returned even if it is recent, or -1 when nothing was recorded.
			do {
				drawX = randomBetween(0, this.bounceX);
				collided = pickedBlockAt(drawX);
				++actionTimer2;

				if (actionTimer2 > 10 || collided == -1) {
					drawX = randomBetween(0, this.bounceX);
					break;
				}
			} while (isRecentChoice(collided) == 1);

			pushRecentChoice(collided);
			return collided;
		}
		
		return 0;
	}

	/**
	 * Snapshots tileMap into lightMap and cellFlags into savedCellFlags.
	 */
	public final void saveCells() {
		if (keyCheck5 == IntegrityTable.entries[5]) {
			innerIndex = 0;

			while (innerIndex < mapRows) {
				loopIndex = 0;

				while (loopIndex < mapCols) {
					lightMap[innerIndex][loopIndex] = tileMap[innerIndex][loopIndex];
					savedCellFlags[innerIndex][loopIndex] = cellFlags[innerIndex][loopIndex];
					++loopIndex;
				}

				++innerIndex;
			}
		}
	}

	public final void resetPickedBlocks() {
		if (keyCheck6 == IntegrityTable.entries[6]) {
			innerIndex = 0;

			while (innerIndex < 20) {
				pickedBlocks[innerIndex] = -1;
				innerIndex++;
			}
			
			bounceX = 0;
		}
	}

	/**
	 * Excluded blocks for each level are silently dropped but still return 1. The result is 0 only
	 * when all 20 slots are full.
	 */
	public final int recordPick(int block) {
		if (keyCheck6 == IntegrityTable.entries[6]) {
			if (bounceX < 20) {
				switch (level) {
				case 1:
					switch (block) {
					case 0:
					case 33:
					case 45:
					case 46:
					case 47:
						block = -1;
						break;

					default:
					}

					break;

				case 2:
					switch (block) {
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
						block = -1;
						break;

					default:
					}

					break;

				case 3:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}

					break;

				case 4:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}

					break;

				case 5:
					switch (block) {
					case 21:
					case 26:
					case 27:
					case 28:
						block = -1;
						break;

					default:
					}

					break;

				case 8:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}
				}

				if (block != -1)
					pickedBlocks[bounceX++] = block;

				return 1;
			} else
				return 0;
		}
		
		return 0;
	}

	public final int pickedBlockAt(int index) {
		if (keyCheck4 == IntegrityTable.entries[4]) {
			if (index >= 0 && index <= 20)
				return pickedBlocks[index];
			else
				return -1;
		}
		
		return 0;
	}

	public final void clearRecentChoices() {
		if (keyCheck3 == IntegrityTable.entries[3]) {
			innerIndex = 0;

			while (innerIndex < 4) {
				recentChoices[innerIndex] = -1;
				innerIndex++;
			}
		}
	}

	/**
	 * Shifts the four-slot window left, keeping the newest at index 3 and dropping the oldest.
	 */
	public final void pushRecentChoice(int choice) {
		if (keyCheck5 == IntegrityTable.entries[5]) {
			innerIndex = 1;

			while (innerIndex < 4) {
				recentChoices[innerIndex - 1] = recentChoices[innerIndex];
				innerIndex++;
			}

			recentChoices[3] = choice;
		}
	}

	public final int isRecentChoice(int choice) {
		if (keyCheck2 == IntegrityTable.entries[2]) {
			innerIndex = 0;

			while (innerIndex < 4) {
				if (recentChoices[innerIndex] == choice)
					return 1;

				++innerIndex;
			}

			return 0;
		}
		
		return 0;
	}

	public final void selectPathTables() {
		if (keyCheck3 == IntegrityTable.entries[3]) {
			// Level 6 has no case here, so the tables from the previous level stay in place.
			switch (level) {
			case 1:
				pathLengths = animDelays;
				pathOffsets = animFrameCounts;
				break;

			case 2:
				pathLengths = animLoopStarts;
				pathOffsets = animLoopEnds;
				break;

			case 3:
				pathLengths = animWidths;
				pathOffsets = animHeights;
				break;

			case 4:
				pathLengths = animOffsetsX;
				pathOffsets = animOffsetsY;
				break;

			case 5:
				pathLengths = animSpeeds;
				pathOffsets = animPriorities;
				break;

			case 7:
				pathLengths = coinPathLengths;
				pathOffsets = coinPathOffsets;
				break;

			case 8:
				pathLengths = soundIds;
				pathOffsets = soundLengths;
				break;
			}
		}
	}

	/**
	 * Marks all five bonus slots as unused (-1).
	 */
	public final void resetLanes() {
		if (keyCheck3 == IntegrityTable.entries[3]) {
			innerIndex = 0;

			while (innerIndex < 5) {
				bonusValues[innerIndex] = -1;
				innerIndex++;
			}

			bonusLevel = -1;
			bonusMultiplier = 0;
			bonusStep = 0;
		}
	}

	public final void updateLaneEntry() {
		if (keyCheck2 == IntegrityTable.entries[2]) {
			bonusTimer = -1;

			if (coinCount < 6 && dialogOpen == 0 && airborne == 0) {
				// moveTimer windows of 80–150, 180–250, 280–350 and 380–450 map to slots 0..3.
				// Ticks between the windows leave bonusTimer at -1.
				if (moveTimer >= 80 && moveTimer <= 150)
					bonusTimer = 0;
				else if (moveTimer >= 180 && moveTimer <= 250)
					bonusTimer = 1;
				else if (moveTimer >= 280 && moveTimer <= 350)
					bonusTimer = 2;
				else if (moveTimer >= 380 && moveTimer <= 450)
					bonusTimer = 3;

				// Each slot fires once, because it becomes 0 until resetLanes clears it.
				if (bonusTimer > -1 && bonusValues[bonusTimer] == -1) {
					bonusValues[bonusTimer] = 0;
					cameraY = chooseRow();
					bonusLevel = 1;
				}

			}
		}
	}
}
