/*
 * Keeps the state of a colour-flood board and the rules and computer opponents that act on it.
 * cell holds each square's colour index, with BLACK_COLOR for blocked squares, and playerField
 * keeps one ownership layer per player; a player's colour is read from the cell at its start
 * coordinate. Init loads the level and then calls updatePlayerField, which repaints a player's
 * owned cells in the chosen colour, floods into touching cells of that colour, recounts
 * numberOfCells and collects bonuses. The mixer, teleport, bomb and mine methods change cell and
 * playerField and then rerun that flood, and StartBonusBomb saves playerColors for EndBonusBomb to
 * restore. AI and UseBonusAI simulate floods on private copies of the board and leave their
 * choices in the bombAI, freezeStepAI and blind or mixer fields and in States.
 */
package com.dorvolio.quadratum.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorvolio.quadratum.States;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Field {
	
	public int lastFlipCountdown = 0;
	
	/**
	 * Ownership states in playerField: ZERO is unowned, FINDED is reached by the flood but not yet
	 * counted, CHECKED is owned and counted. Because CHECKED is 3, the flood's "|= FINDED" leaves
	 * an owned cell at 3 (3 | 1 = 3) while a free cell goes from 0 to 1, so an owned cell is never
	 * queued again.
	 */
	final byte ZERO = 0;
	/**
	 * Marks a cellBonus cell that has no bonus; bonus types are 0 to 5, so 110 cannot be mistaken
	 * for one.
	 */
	public final byte NONE = 110;
	final byte FINDED = 1;
	public final byte CHECKED = 3;
	/**
	 * Written into the AI's board copies over cells owned by other players, so a simulated flood
	 * cannot enter them as long as colour indices stay below 20.
	 */
	public final byte NO_COLOR = 20;
	/**
	 * Colour of blocked cells, set from the level file and by the bomb; blownColors has 7 slots
	 * and is indexed by a destroyed cell's colour.
	 */
	public final byte BLACK_COLOR = 7;
	
	/**
	 * Count of blocked cells read from the level; the constructor subtracts it from the board area
	 * to get maxPoints.
	 */
	private int nBlackCells = ZERO;
	/**
	 * AI picks a random colour on a blind turn unless the moving player equals this one, and
	 * SolveAIMixerWhileBlind never acts for this player.
	 */
	public byte playerWhichBlind = ZERO;
	/**
	 * Set once SolveAIMixerWhileBlind chooses the mixer; while it is true that method chooses no
	 * further mixer, and no method here sets it back.
	 */
	public boolean isMixerOnBlind = false;
	/**
	 * Per-player record of the last teleport, written by TeleportToCoords and read by SolveAIBomb,
	 * which clears the flag once it has checked the landing cell.
	 */
	public boolean[] isAnybodyTeleported = new boolean[4];
	public byte[] AnybodyTeleportedX = new byte[4];
	public byte[] AnybodyTeleportedY = new byte[4];
	public byte[] stepAfterTeleported = new byte[4];
	/**
	 * Bomb centre chosen by SolveAIBomb; only meaningful after it returns 4.
	 */
	public  byte bombAIX;
	public  byte bombAIY;
	/**
	 * First and second colour of the best two-move sequence found by SolveAIFreeze; only
	 * meaningful after it returns 1.
	 */
	public  byte freezeStepAI1;
	public  byte freezeStepAI2;
	/**
	 * Landing cell of the most recent teleport by any player.
	 */
	public  byte teleportX;
	public  byte teleportY;

	public final int numberOfPlayers;
	public final int sizeFieldX;
	public final int sizeFieldY;
	/**
	 * Colours are drawn as 0 to numberOfColors - 1.
	 */
	public int numberOfColors;
	
	/**
	 * File name of the level, read from data/Levels/<type>/<tournament>/ by Init and again by
	 * EndBonusBomb.
	 */
	private String numberOfLvl;
	
	/**
	 * Start cell of each player; the colour stored in cell at this spot is that player's current
	 * colour.
	 */
	public Point[] playerCoords;
	public final byte[][] cell;//поле
	public final byte[][] cellBonus;	//поле, окрашенное в бонусами
	/**
	 * Scratch grid shared by several methods: the mixer writes new colours or BLACK_COLOR,
	 * CalcBlowingTerrain writes a disc mask, and the bomb writes replacement colours, so its
	 * contents reflect the last of these calls.
	 */
	public final byte[][] cellTemp;
	/**
	 * Only set to zero by StartBonusBomb in this class.
	 */
	public final byte[][] cellTemp2;
	/**
	 * StartBonusBomb sets 2 on coloured cells it destroys and BLACK_COLOR on blocked cells it
	 * covers; it is not cleared between bombs in this class.
	 */
	public	byte[][] cellTempNet;
	
	/**
	 * Indexed [x][y][player]; holds ZERO, FINDED or CHECKED for that player.
	 */
	public  byte[][][] playerField;	//поле отдельно для каждого игрока
	/**
	 * Set to 1 by Init as a placeholder and then replaced by each updatePlayerField call with the
	 * size of the owned region.
	 */
	public  int[] numberOfCells;//кол-во клеток у игроков
	public  byte[] playerColors;
	/**
	 * Per-colour count of the cells destroyed by the last StartBonusBomb.
	 */
	public  int[] blownColors;
	/**
	 * Six counts from the level file, indexed by bonus type, which arrangeBonuses places and which
	 * it zeroes for game type 2.
	 */
	private byte[] numberOfBonuses;//кол-во бонусов на поле
	
	/**
	 * Bonus types collected by the last updatePlayerField, with 100 in unused slots;
	 * coordFindedBonus holds the matching cells at the same index.
	 */
	public byte[] findedBonus;
	public Point[] coordFindedBonus;
	
	
	/**
	 * Number of playable cells; isThisEnd compares the sum of all players' counts with it, and the
	 * AI bonus rules use fractions of it.
	 */
	private final int maxPoints;

	/**
	 * Allocates every grid from the given sizes and then runs Init, so the level file must exist
	 * when the board is built.
	 */
	public Field(int numberOfPlayers, int sizeFieldX, int sizeFieldY, int numberOfColors, String numberOfLvl) {
		this.numberOfPlayers = numberOfPlayers;
		this.sizeFieldX = sizeFieldX;
		this.sizeFieldY = sizeFieldY;
		this.numberOfColors = numberOfColors;
		this.numberOfLvl = numberOfLvl;
		
		playerCoords = new Point[numberOfPlayers];
		for(int i = 0 ; i < numberOfPlayers ; i++) {
			playerCoords[i] = new Point();
		}

		//Инициализация массивов
		cell = new byte[sizeFieldX][sizeFieldY];//поле
		cellBonus	=new byte[sizeFieldX][sizeFieldY];//поле, окрашенное в бонусами
		cellTemp	=new byte[sizeFieldX][sizeFieldY];
		cellTemp2	=new byte[sizeFieldX][sizeFieldY];
		cellTempNet	=new byte[sizeFieldX][sizeFieldY];
		
		playerField	=new byte[sizeFieldX][sizeFieldY][numberOfPlayers];//поле отдельно для каждого игрока
		numberOfCells=new int[numberOfPlayers];//кол-во клеток у игроков
		playerColors=new byte[numberOfPlayers];
		blownColors=new int[7];
		numberOfBonuses=new byte[6];//кол-во бонусов на поле
		findedBonus=new byte[8];
		coordFindedBonus=new Point[8];
		for(int i = 0 ; i < 8 ; i++) {
			coordFindedBonus[i] = new Point();
		}

		Init();
		
		// Has to follow Init because nBlackCells is only known once the level is read; it is final
		// and is not recomputed if EndBonusBomb rereads the count later.
		maxPoints = sizeFieldX*sizeFieldY - nBlackCells;
	}
	
	/**
	 * Resets the board for a round: ownership cleared, random colours, level data, bonuses,
	 * distinct start colours, then a first flood per player. The level file is read as one byte
	 * for the black cell count, that many x,y byte pairs, four x,y start pairs, then six bonus
	 * counts; a two-player game takes the first and third start pair and skips the other two.
	 */
	public void Init(){
		for (int i=0; i<numberOfPlayers; i++) {
			numberOfCells[i]=1;
			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					playerField[x][y][i]=ZERO;
				}
			}				
		}
		
		Random rand = new Random();

//		Заполняем поле цветами
			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					// Random colours first; the black cells from the file then overwrite some of
					// them.
					cell[x][y]=(byte)rand.nextInt(numberOfColors);
				}
			}
			
		// Грузим уровень из файла
		FileHandle fileLvl = Gdx.files.internal(	"data/Levels/" + 
										Tournaments.type + "/" + 
										Tournaments.tournament +  "/" + 
										numberOfLvl);
		// Each in.read() returns one unsigned byte, 0 to 255, so coordinates and counts in the
		// file are single bytes and must be read strictly in the file's order.
		InputStream in = fileLvl.read();     

		
		int i = 0;
		
		try {
			nBlackCells = in.read();
			i = 0;
			int bX,bY;
			while (i < nBlackCells) {//Рисуем черные клетки
				bX = in.read();
				bY = in.read();
				cell[bX][bY] = BLACK_COLOR;
				i++;
			}
			
			if (numberOfPlayers == 2) {
				playerCoords[0].x = (byte)in.read();
				playerCoords[0].y = (byte)in.read();
				in.read();
				in.read();
				
				playerCoords[1].x = (byte)in.read();
				playerCoords[1].y = (byte)in.read();
				in.read();
				in.read();
				
			}else {
				for (i=0; i<4; i++) {
					playerCoords[i].x = (byte)in.read();
					playerCoords[i].y = (byte)in.read();
				}
			}
			
			numberOfBonuses[0] = (byte)in.read();
			numberOfBonuses[1] = (byte)in.read();
			numberOfBonuses[2] = (byte)in.read();
			numberOfBonuses[3] = (byte)in.read();
			numberOfBonuses[4] = (byte)in.read();
			numberOfBonuses[5] = (byte)in.read();

		} catch (IOException e) {
			// An IOException stops reading where it happens; fields not read yet keep the values
			// they already had, and Init goes on.
			e.printStackTrace();
		}      

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Marks each start cell as owned so that updatePlayerField below has a seed to repaint and
		// flood from.
		for (i=0; i<numberOfPlayers; i++) {
			playerField[playerCoords[i].x][playerCoords[i].y][i]=CHECKED;
		}


		//Расстановка бонусов
		arrangeBonuses();
			
//			удаление одинаковых цветов стартовых клеток
			boolean isEq = true;
			// Rerolls the later player of any pair that shares a start colour and repeats until a
			// whole pass finds no pair; the break only leaves the inner loop. It can only finish
			// when numberOfColors is at least numberOfPlayers.
			while (isEq){
				isEq=false;
				for (i=0; i<numberOfPlayers; i++) {
					for (int n=i+1; n<numberOfPlayers; n++){
						if (getPlayerColor(i)==getPlayerColor(n)){
							setPlayerColor(n,(byte)rand.nextInt(numberOfColors));
							isEq=true;
							break; 
						}
					}                     
				}
			}
			
			// The first flood replaces the placeholder count of 1 with each player's real region
			// size.
			for (i=0; i<numberOfPlayers; i++) {
				updatePlayerField(i,getPlayerColor(i));
			}

	}

	/**
	 * Clears cellBonus to NONE and, unless the game type is 2, places numberOfBonuses[b] bonuses
	 * of each type b at random cells. A cell is rejected if it lies near a corner, is blocked,
	 * already holds a bonus, or lies too close to another bonus.
	 */
	public void arrangeBonuses() {//Расстановка бонусов

		Random rand = new Random();		
		
			//очистка массива заполненых клетками
		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				cellBonus[x][y]=NONE;
			}
		}
		
		if (States.typeOfGame != 2) {
			int count = 0;
			for (int i = 0; i < 6; i++) {
				count += numberOfBonuses[i];
			}
			//Параметры минимального расстояния между бонусами
			int minR = (int)(4 * Math.sqrt(Math.pow((sizeFieldX / count),2) + Math.pow((sizeFieldY / count),2)));
			int iter = 0;
			boolean isPlaced;
			byte newX, newY;

			for (byte b = 0; b < 6; b++) {	//счетчик типов бонусов
				for (int k = 0; k < numberOfBonuses[b]; k++) {	//счетчик бонусов
					do {
						isPlaced = true;
						newX = (byte)rand.nextInt(sizeFieldX);
						newY = (byte)rand.nextInt(sizeFieldY);
						iter++;
						// After 100 failed tries the board is cleared, placement restarts from
						// type 0 and minR drops by 1. iter is only reset once a bonus is placed,
						// so every further failed try clears again and lowers minR again until a
						// spot fits.
						if (iter > 100) {
							for (int x = 0; x < sizeFieldX; x++) {	//очистка массива 
								for (int y = 0; y < sizeFieldY; y++) {
									cellBonus[x][y] = NONE;
								}
							}
							b = ZERO;
							k = 0;
							minR--;	//уменьшаем минимальное расстояние
						}
						//Если возле старта
						if ((newX < 4 && newY < 4) || 
							(newX < 4 && newY >= (sizeFieldY - 4)) ||
							(newX >= (sizeFieldX - 4) && newY < 4) ||
							(newX >= (sizeFieldX - 4) && newY >= (sizeFieldY - 4))) {
							isPlaced = false;
						}else {//Если не возле старта		
							//Если не черная клетка и на этой клетке еще нет бонуса
							if ((cell[newX][newY] != BLACK_COLOR) && (cellBonus[newX][newY] == NONE)) {
								// The second draw overrides the first, so ko is 0.3 with chance 20
								// in 100, 0.6 with chance 0.4 x 0.8 = 32 in 100, and 1 with chance
								// 48 in 100. This lets some bonuses sit closer together.
								float ko = 1;
								if (rand.nextInt(10) < 4) {
									ko = 0.6f;
								}
								if (rand.nextInt(10) < 2) {
									ko = 0.3f;
								}
								
								// Compares the Euclidean distance to every placed bonus with minR
								// * ko; with minR 14 and ko 0.6, any bonus closer than 8.4 cells
								// rejects the spot.
								for (int x = 0; x < sizeFieldX; x++) {
									for (int y = 0; y < sizeFieldY; y++) {
										if (cellBonus[x][y] != NONE) {
											if (Math.sqrt(Math.pow(newX - x, 2)+Math.pow(newY - y, 2)) < (minR * ko)) {
												isPlaced = false;
											}
										}
									}
								}
							}else {
								isPlaced = false;
							}
						}
					}while(!isPlaced);
					// The bonus type is the loop index b, so cellBonus holds 0 to 5 or NONE.
					cellBonus[newX][newY] = b;
					iter = 0;
				}
			}
		}else {//Для типа игры 2 бонусов нет
			// Game type 2 gets no bonuses, and the zeroed counts stay zeroed for later calls.
			numberOfBonuses[0] = ZERO;
			numberOfBonuses[1] = ZERO;
			numberOfBonuses[2] = ZERO;
			numberOfBonuses[3] = ZERO;
			numberOfBonuses[4] = ZERO;
			numberOfBonuses[5] = ZERO;
		}
	}

	/**
	 * Repaints all of the player's owned cells in selectedColor, grows the region into every
	 * connected cell of that colour, stores the new size in numberOfCells and collects any bonus
	 * on an owned cell. Returns true when at least one bonus was taken.
	 */
	public boolean updatePlayerField(int player, byte selectedColor){//Обновление клеток  
		boolean newCell=true;
		boolean isFindedBonus = false;
		int nCells=ZERO; 
		byte index = ZERO;
		boolean isDone;
		int x,y;

		
		// Turns every owned cell into FINDED and repaints it, so the sweeps below recount the
		// whole region from scratch and also pick up cells lost to a bomb or gained by a teleport.
		for (x = ZERO; x < sizeFieldX; x++) {
			for (y = ZERO; y < sizeFieldY; y++) {
				if (playerField[x][y][player]==CHECKED){
					playerField[x][y][player]=FINDED;
					cell[x][y]=selectedColor;
				}
			}
		}
		
		// Each pass turns every FINDED cell into CHECKED, counts it and marks touching cells of
		// selectedColor as FINDED; passes repeat until one finds nothing. The board is swept as
		// edge rows, edge columns and interior, so each part only checks the neighbours that
		// exist, and every cell is visited once per pass.
		while (newCell){

			newCell=false;
			isDone=true;
			
			// Row y = sizeFieldY - 1: only the x neighbours need a bounds check, and the cell at y
			// - 1 always exists when there are at least two rows.
			for( x=0; x<sizeFieldX; x++){
				y = sizeFieldY - 1;
				if (playerField[x][y][player]==FINDED){
					isDone=false;
					playerField[x][y][player]=CHECKED;
					newCell=true;
					nCells++;

					// The x++ and x-- steps move to each neighbour and back; they must cancel out,
					// or the outer loop would skip or repeat a column.
					x++;
					if(x < sizeFieldX) {
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
							
						}	
					}
					x--;
					y--;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x--;
					y++;
					if(x >= ZERO) {
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
					}
					x++;
				}			
				// Row y = 0, handled the same way with the y + 1 neighbour in place of y - 1.
				y = ZERO;
				if (playerField[x][y][player]==FINDED){
					isDone=false;
					playerField[x][y][player]=CHECKED;
					newCell=true;
					nCells++;

					x++;
					if(x < sizeFieldX) {
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
							
						}	
					}
					x--;
					y++;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x--;
					y--;
					if(x >= ZERO) {
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
					}
					x++;
				}
			}

			// Columns x = sizeFieldX - 1 and x = 0, limited to y from 1 to sizeFieldY - 2 because
			// the corners were already done in the row loop.
			for( y=1; y<sizeFieldY-1; y++){
				x = sizeFieldX - 1;
				if (playerField[x][y][player]==FINDED){
					isDone=false;
					playerField[x][y][player]=CHECKED;
					newCell=true;
					nCells++;

					y++;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x--;
					y--;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x++;
					y--;
					
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					y++;
				}
				x = ZERO;
				if (playerField[x][y][player]==FINDED){
					isDone=false;
					playerField[x][y][player]=CHECKED;
					newCell=true;
					nCells++;

					y++;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x++;
					y--;
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					x--;
					y--;
					
					if(cell[x][y]==selectedColor){
						playerField[x][y][player]|=FINDED;
					}
					y++;
				}				
			}

			// Interior cells have all four neighbours, so no bounds checks are needed.
			for(x=1; x<sizeFieldX-1; x++){
				for(y=1; y<sizeFieldY-1; y++){
					if (playerField[x][y][player]==FINDED){
						isDone=false;
						playerField[x][y][player]=CHECKED;
						newCell=true;
						nCells++;
						y++;
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
						x++;
						y--;
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
						x--;
						y--;
						
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
						x--;
						y++;
						if(cell[x][y]==selectedColor){
							playerField[x][y][player]|=FINDED;
						}
						x++;
					}
				}
			}
			if(isDone){break;}
		}

		// nCells counts each cell promoted to CHECKED once, which is exactly the size of the owned
		// region.
		numberOfCells[player]=nCells;

		//Проверка на бонус*****************************************************
		for(int i = 0 ; i < 8 ; i++) {
			findedBonus[i] = 100;
		}
			
		index = 0;
		isFindedBonus = false;
		for(byte x1 = 0; x1 < sizeFieldX ; x1++) {
			for(byte y1 = 0; y1 < sizeFieldY ; y1++) {
				if((playerField[x1][y1][player] == CHECKED) && (cellBonus[x1][y1] != NONE)) {
					coordFindedBonus[index].x = x1;
					coordFindedBonus[index].y = y1;
					States.playerBonus[player][cellBonus[x1][y1]]++;
						//Запоминаем, на каких клетках найден бонус
					findedBonus[index] = cellBonus[x1][y1];
					index++;
					// At most 8 slots: once index reaches 8 it is pulled back to 7, so any further
					// bonus in the same call overwrites the last slot in findedBonus and
					// coordFindedBonus.
					if(index == 8) index--;
					// Clearing the bonus means it is only collected once.
					cellBonus[x1][y1] = NONE;
					isFindedBonus = true;
				} 
			}
		}
		
		return isFindedBonus; 
	}

	/**
	 * A player's colour is whatever colour the start cell has; since that cell is owned, each
	 * flood repaints it.
	 */
	public byte getPlayerColor(int player){
		return cell[playerCoords[player].x][playerCoords[player].y];
	}
	public void setPlayerColor(int player, byte color){
		cell[playerCoords[player].x][playerCoords[player].y]=color;
	}

	/**
	 * True only when the players' counts add up to exactly the number of playable cells.
	 */
	public boolean isThisEnd()
	{
		int n=ZERO; 
		for (int i=0; i<numberOfPlayers; i++) {
			n+=numberOfCells[i];
		}
		return maxPoints==n;
	} 

	/**
	 * Picks a colour for player by simulating floods on a copy of the board, up to three moves
	 * deep for a higher skill, and then adds random mistakes by skill. Table is used as a tree: t
	 * holds a gain per colour and table holds the child node for each colour. Skill 1 looks one
	 * move ahead, skill 2 two, and skill 3 three in a two-player game.
	 */
	public byte AI(int player, int skill, boolean isBlind) {		
		Table table = new Table(numberOfColors);
		
		for(int i = 0; i < numberOfColors; i++) {
			table.table[i] = new Table(numberOfColors);
		}
			
		for(int i = 0; i < numberOfColors; i++) {
			for(int u = 0; u < numberOfColors; u++) {
				table.table[i].table[u] = new Table(numberOfColors);
			}
		}

		// Works on copies so that no simulated move touches the real board.
		byte[][] cellAI = new byte[sizeFieldX][sizeFieldY];//поле
		byte[][] playerFieldAI = new byte[sizeFieldX][sizeFieldY];//поле 

		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				cellAI[x][y] = cell[x][y];
				playerFieldAI[x][y] = playerField[x][y][player];
			}
		}
		
		// Cells owned by other players become NO_COLOR, so no simulated flood can cross them.
		for(int i = 0; i < numberOfPlayers; i++) {
			if(i != player) {
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						if(playerField[x][y][i] == CHECKED) {
							cellAI[x][y] = NO_COLOR;
						}
					}
				}
			}
		}

		// Snapshot of the starting position, restored before each first-move colour is tried.
		byte[][] cellAI_temp = new byte[sizeFieldX][sizeFieldY];
		byte[][] playerFieldAI_temp = new byte[sizeFieldX][sizeFieldY];

		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				cellAI_temp[x][y] = cellAI[x][y]; 
				playerFieldAI_temp[x][y] = playerFieldAI[x][y]; 
			}
		}
		
		int max = 0;
		byte max_u = 0;
		byte max_past_u = 0;
		int max_past = 0;
		// Colours that any player currently holds are skipped and score 0.
		for(byte step = 0; step < numberOfColors; step++) {
			boolean isContinue = true;
			for(int p = 0; p < numberOfPlayers; p++) {
				if(step == (getPlayerColor(p))) {
					isContinue = false;
				}
			}
				
			if(isContinue) {
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						cellAI[x][y] = cellAI_temp[x][y]; 
						playerFieldAI[x][y] = playerFieldAI_temp[x][y]; 
					}
				}
				// Same repaint-and-flood as updatePlayerField, but as one sweep with bounds checks
				// on every neighbour; the y and x steps inside the loop always return to the cell
				// being processed.
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						if (playerFieldAI[x][y]==CHECKED){
							playerFieldAI[x][y]=FINDED;
							cellAI[x][y]=step;
						}
					}
				}
				int nCells=0;
				while (true) {
					boolean isDone=true;

					for(int x=0; x<sizeFieldX; x++){
						for(int y=0; y<sizeFieldY; y++){
							if (playerFieldAI[x][y]==FINDED){
								isDone=false;
								playerFieldAI[x][y]=CHECKED;
								nCells++;
									y++;
									if(y<sizeFieldY) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x++;
									y--;
									if(x<sizeFieldX) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x--;
									y--;
									if(y>=0) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x--;
									y++;
									if(x>=0) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x++;
							}
						}
					}
					if(isDone){break;}
				}
				// The gain over the current region.
				table.t[step]=nCells-numberOfCells[player];
	
				// Only a first move that gains something is explored a second level, and only for
				// skill 2 and above; "&" evaluates both sides, which gives the same result here.
				if((table.t[step] > ZERO) & (skill > 1)) {
					byte[][] cellAI_temp2 = new byte[sizeFieldX][sizeFieldY];
					byte[][] playerFieldAI_temp2 = new byte[sizeFieldX][sizeFieldY];

					for (int x = 0; x < sizeFieldX; x++) {
						for (int y = 0; y < sizeFieldY; y++) {
							cellAI_temp2[x][y] = cellAI[x][y]; 
							playerFieldAI_temp2[x][y] = playerFieldAI[x][y]; 
						}
					}
					// Second move from the board left by the first; repeating the same colour
					// gains nothing, so that entry copies the first-level gain.
					for(byte step_2 = 0; step_2 < numberOfColors; step_2++) {
						boolean isContinue_2 = true;
						if(step_2 == step) {
							isContinue_2 = false;
						}
			
						if(isContinue_2) {
							for (int x = 0; x < sizeFieldX; x++) {
								for (int y = 0; y < sizeFieldY; y++) {
									cellAI[x][y] = cellAI_temp2[x][y]; 
									playerFieldAI[x][y] = playerFieldAI_temp2[x][y]; 
								}
							}
							for (int x = 0; x < sizeFieldX; x++) {
								for (int y = 0; y < sizeFieldY; y++) {
									if (playerFieldAI[x][y]==CHECKED){
										playerFieldAI[x][y]=FINDED;
										cellAI[x][y]=step_2;
									}
								}
							}
							int nCells_2=ZERO;
							while (true) {
								boolean isDone_2=true;

								for(int x=0; x<sizeFieldX; x++){
									for(int y=0; y<sizeFieldY; y++){
										if (playerFieldAI[x][y]==FINDED){
											isDone_2=false;
											playerFieldAI[x][y]=CHECKED;
											nCells_2++;
												y++;
												if(y < sizeFieldY) {
													if(cellAI[x][y]==step_2){
														playerFieldAI[x][y]|=FINDED;
													}	
												}
												x++;
												y--;
												if(x < sizeFieldX) {
													if(cellAI[x][y]==step_2){
														playerFieldAI[x][y]|=FINDED;
													}	
												}
												x--;
												y--;
												if(y >= ZERO) {
													if(cellAI[x][y]==step_2){
														playerFieldAI[x][y]|=FINDED;
													}
												}
												x--;
												y++;
												if(x >= ZERO) {
													if(cellAI[x][y]==step_2){
														playerFieldAI[x][y]|=FINDED;
													}
												}
												x++;
										}
									}
								}
								if(isDone_2){break;}
							}
							// The gain is still measured against the current count, so it is the
							// total for both moves together; for example 12 cells now, 15 after
							// one move and 20 after two give 3 and 8.
							table.table[step].t[step_2]=nCells_2-numberOfCells[player];
							
							// The third level is only searched when the second move adds to the
							// first, at skill 3, and only with two players.
							if((table.t[step] < table.table[step].t[step_2]) && 
							   (skill > 2) &&
							   (numberOfPlayers == 2)) {
								
								byte[][] cellAI_temp3 = new byte[sizeFieldX][sizeFieldY];
								byte[][] playerFieldAI_temp3 = new byte[sizeFieldX][sizeFieldY];
			
								for (int x = 0; x < sizeFieldX; x++) {
									for (int y = 0; y < sizeFieldY; y++) {
										cellAI_temp3[x][y] = cellAI[x][y]; 
										playerFieldAI_temp3[x][y] = playerFieldAI[x][y]; 
									}
								}
								for(byte step_3 = ZERO; step_3 < numberOfColors; step_3++) {
									boolean isContinue_3 = true;
									if(step_3 == step_2) {
										isContinue_3 = false;
									}
										
									if(isContinue_3) {
										for (int x = 0; x < sizeFieldX; x++) {
											for (int y = 0; y < sizeFieldY; y++) {
												cellAI[x][y] = cellAI_temp3[x][y]; 
												playerFieldAI[x][y] = playerFieldAI_temp3[x][y]; 
											}
										}
										for (int x = 0; x < sizeFieldX; x++) {
											for (int y = 0; y < sizeFieldY; y++) {
												if (playerFieldAI[x][y]==CHECKED){
													playerFieldAI[x][y]=FINDED;
													cellAI[x][y]=step_3;
												}
											}
										}
										int nCells_3=ZERO;
										while (true) {
											boolean isDone_3=true;
																					
											for(int x=0; x<sizeFieldX; x++){
												for(int y=0; y<sizeFieldY; y++){
													if (playerFieldAI[x][y]==FINDED){
														isDone_3=false;
														playerFieldAI[x][y]=CHECKED;
														nCells_3++;
															y++;
															if(y<sizeFieldY) {
																if(cellAI[x][y]==step_3){
																	playerFieldAI[x][y]|=FINDED;
																}
															}																					
															x++;
															y--;
															if(x<sizeFieldX) {
																if(cellAI[x][y]==step_3){
																	playerFieldAI[x][y]|=FINDED;
																}
															}																						
															x--;
															y--;
															if(y>=ZERO) {
																if(cellAI[x][y]==step_3){
																	playerFieldAI[x][y]|=FINDED;
																}
															}																						
															x--;
															y++;
															if(x>=0) {
																if(cellAI[x][y]==step_3){
																	playerFieldAI[x][y]|=FINDED;
																}
															}																				
															x++;
													}
												}
											}
											if(isDone_3){
												table.table[step].table[step_2].t[step_3]=nCells_3-numberOfCells[player];
												break;
											}
										}
									}else {
										// Repeating the second colour adds nothing, so the
										// two-move gain is reused.
										table.table[step].table[step_2].t[step_3] = table.table[step].t[step_2];
									}
								}
							}
							else {
								// When the third level is not searched, every leaf takes the
								// two-move gain, so the leaf scan below still sees this path.
								for(byte step_3 = ZERO; step_3 < numberOfColors; step_3++) {
									table.table[step].table[step_2].t[step_3] = table.table[step].t[step_2];
								}
							}
						}else {
							table.table[step].t[step_2] = table.t[step];
						}
					}
				}
			}else {
				// Colours held by a player score 0 as a first move.
				table.t[step] = ZERO;
			}
		}

		max_u = ZERO;
		max_past_u = ZERO;
		max = ZERO;
		max_past = ZERO;		
				
		// Scans every leaf; max_u keeps the first move of the best path and max_past_u the first
		// move of the previous record holder, which need not be the second best. Ties keep the
		// earlier colour because the test is strict.
		for(byte u = ZERO; u < numberOfColors; u++) {
			for(byte u1 = ZERO; u1 < numberOfColors; u1++) {
				for(byte u2 = ZERO; u2 < numberOfColors; u2++) {
					if(table.table[u].table[u1].t[u2] > max) {
						max_past_u = max_u;
						max_u = u;
						max_past = max;
						max = table.table[u].table[u1].t[u2];
					}
				}
			}
		}
		
		byte min_u = ZERO;
		int min = 0;
		
		Random rand = new Random();
		byte m = (byte)rand.nextInt(100);

		// When no leaf gains anything, or half of the time at skill 3, the first-level gains get a
		// chance to replace the choice, starting from the current max, and the smallest non-zero
		// first-level gain below max_past becomes the weak alternative min.
		if((max == 0) || ((skill == 3) && (m > 50))) {//hard 
			for(byte u = ZERO; u < numberOfColors; u++) {
				if(table.t[u] > max) {
					max_past_u = max_u;
					max_u = u;
					max_past = max;
					max = table.t[u];
				}
			}

			min = max_past;
			min_u = max_past_u;
			for(byte u = ZERO; u < numberOfColors; u++) {
				if((table.t[u] < min) & (table.t[u] != ZERO)) {
					min_u = u;
					min = table.t[u];
				}
			}
		}

		// Easy: with m above 50 it switches to the previous record when the best is under 4 times
		// it, for example 9 / 3 = 3 in integer division; otherwise it takes min. Unless the block
		// above ran, min is 0 here, which leads to the random pick below.
		m = (byte)rand.nextInt(100);
		if(max_past != 0) {
			if(skill == 1) {//easy
				if(m > 50) {
					if((max / max_past) < 4) {	
						max_u = max_past_u;
						max = max_past;
					}
				}else {
					max = min;
					max_u = min_u;
				}
			}
		}

		if(max_past != 0) {
			// Medium: with m above 30 it takes the previous record when the best is under twice
			// it, and then with m above 70 on a fresh draw it takes min instead.
			if(skill == 2) {//medium
				if(m > 30) {
					if((max / max_past) < 2) {
						max_u = max_past_u;
						max = max_past;
						m = (byte)rand.nextInt(100);
						if(m > 70) {
							max = min;
							max_u = min_u;
						}
					}
				}
			}
		}


		// With nothing to gain, or on a blind turn for a player other than playerWhichBlind, it
		// picks a random colour that no player holds; the four-player branch checks players 0 to
		// 3.
		if((max == 0) || (isBlind & playerWhichBlind != player)) {
			max_u = (byte)rand.nextInt(numberOfColors);
			if(numberOfPlayers == 2) {
				while(getPlayerColor(0) == max_u || getPlayerColor(1) == max_u) {
					max_u = (byte)rand.nextInt(numberOfColors);
				}
			}
			else {
				while(getPlayerColor(0) == max_u || getPlayerColor(1) == max_u || getPlayerColor(2) == max_u || getPlayerColor(3) == max_u) {
					max_u = (byte)rand.nextInt(numberOfColors);
				}
			}
		}
				
		return max_u;
	}
		
	/**
	 * Draws colours until one is not held by any player, so numberOfColors must exceed the number
	 * of distinct player colours or the loop never ends.
	 */
	public byte autoMove() {//Случайный цвет, не занятый игроками
		byte color;
		Random rand = new Random();
	
		color = (byte)rand.nextInt(numberOfColors);
		if(numberOfPlayers == 2) {
			while((getPlayerColor(0) == color) || (getPlayerColor(1) == color)) {
				color = (byte)rand.nextInt(numberOfColors);
			}
		}else {
			while((getPlayerColor(0) == color) || (getPlayerColor(1) == color)|| (getPlayerColor(2) == color)|| (getPlayerColor(3) == color)) {
				color = (byte)rand.nextInt(numberOfColors);
			}
		}
		
		return color;
	}
		
	/**
	 * Rerolls the colour of every non-black cell while owned cells keep their owner's colour, then
	 * refloods each player so cells that now match join its region.
	 */
	public void StartBonusMixer(boolean isMaster) {//Бонус-миксер
		Random rand = new Random();
		int count;
		byte[] colors = new byte[numberOfPlayers];//запоминаем цвета игроков
		for (int i = 0; i < numberOfPlayers; i++) {
			colors[i] = getPlayerColor(i);
		}

		// Blocked cells keep BLACK_COLOR, so walls survive the mix.
		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				if(cell[x][y] != BLACK_COLOR) {
					cell[x][y]=(byte)rand.nextInt(numberOfColors);
				}
			}
		}

		// Owned cells, start cells included, get their saved colour back, so each player's colour
		// is unchanged by the mix.
		for (int c = 0; c < numberOfPlayers; c++) {
			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					if (playerField[x][y][c]==CHECKED){
						cell[x][y]=colors[c];
					}
				}
			}
		}

		// cellTemp ends as the new colour for cells no player owns and BLACK_COLOR for owned
		// cells; a cell already BLACK_COLOR in cellTemp from an earlier call stays so.
		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				for (int c = 0; c < numberOfPlayers; c++) {
					if((playerField[x][y][c] != CHECKED) && (cellTemp[x][y] != BLACK_COLOR)) {
						cellTemp[x][y] = cell[x][y];
					}else {
						cellTemp[x][y] = BLACK_COLOR;
					}
				}
			}
		}
		count = 0;
		for (int x = 0; x < sizeFieldX; x++) {
			for (int y = 0; y < sizeFieldY; y++) {
				if(cellTemp[x][y] != BLACK_COLOR) count++;
			}
		}

		
		// Refloods in player order; each call also recounts and can collect bonuses the mix
		// brought within reach.
		for (int i=0; i<numberOfPlayers; i++) {
			updatePlayerField(i,getPlayerColor(i));
		}

	}

	
	/**
	 * Chooses a landing cell for player and lands it with TeleportToCoords. A cell is rejected if
	 * it lies in an 8 x 8 corner block, is owned by anyone or is blocked, or lies under 4 or over
	 * 12 cells from the player's nearest owned cell.
	 */
	public void StartBonusTeleport(int player) {//Бонус-телепорт
		boolean isPlaced;
		byte newX, newY;
		int count = 0;
		float r;
		Random rand = new Random();

		do {
			isPlaced = true;
			newX = (byte)rand.nextInt(sizeFieldX);
			newY = (byte)rand.nextInt(sizeFieldY);
			if ((newX < 8 && newY < 8) || 
				(newX < 8 && newY >= (sizeFieldY - 8)) ||
				(newX >= (sizeFieldX - 8) && newY < 8) ||
				(newX >= (sizeFieldX - 8) && newY >= (sizeFieldY - 8))) {
				isPlaced = false;
			}
			for (int i = 0; i < numberOfPlayers; i++) {
				if(playerField[newX][newY][i] == CHECKED) {
					isPlaced = false;
				}
			}			
			if(cell[newX][newY] == BLACK_COLOR) {
				isPlaced = false;
			}
			
			if(isPlaced) {
				r = CalcMinLength((byte)player, newX, newY);
				if((r > 12) || (r < 4)) {//Дистанция до своих клеток должна быть от 4 до 12
					isPlaced = false;
					// After more than 1000 distance rejections the distance rule is dropped, but
					// the corner, ownership and wall rules still hold.
					if(count > 1000) isPlaced = true;
				}
				if(!isPlaced) count++;
			}
		}while(!isPlaced);
		
		TeleportToCoords(player, newX, newY);
	}
		
	/**
	 * Returns the Euclidean distance from (x, y) to the nearest cell the player owns; starting
	 * from 50 means a player with no owned cell, or none nearer, gets 50, which the teleport
	 * rejects as too far.
	 */
	private float CalcMinLength(byte player, byte x, byte y) {//Рассчитываем минимальную дистанцию от игрока до точки
		float gipMin = 50;
		for (int xx = 0; xx < sizeFieldX; xx++) {
			for (int yy = 0; yy < sizeFieldY; yy++) {
				if (playerField[xx][yy][player] == CHECKED) {
					int deltaX = Math.abs(xx - x);
					int deltaY = Math.abs(yy - y);
					float gip = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
					if(gip < gipMin) {
						gipMin = gip;
					}
				}
			}
		}
		
		return gipMin;
	}
		
	/**
	 * Makes (x, y) an owned cell in the player's colour and refloods, so the new island grows into
	 * touching cells of that colour. It records the spot for SolveAIBomb and sets
	 * stepAfterTeleported to 0.
	 */
	public void TeleportToCoords(int player, byte x, byte y) {//Бонус-телепорт
		playerField[x][y][player]=CHECKED;
		cell[x][y]=getPlayerColor(player);
		updatePlayerField(player,getPlayerColor(player));
		teleportX = x;
		teleportY = y;
		isAnybodyTeleported[player] = true;
		AnybodyTeleportedX[player] = teleportX;
		AnybodyTeleportedY[player] = teleportY;
		stepAfterTeleported[player] = ZERO;
	}

	/**
	 * Fills cellTemp with NO_COLOR and marks a disc of radius 5 around (x, y) with BLACK_COLOR,
	 * clipped to the board. q[i] is the half-width at offset i: q = 5, 5, 5, 4, 3, 0. Each player
	 * pass writes the same cells.
	 */
	public void CalcBlowingTerrain(int x, int y) {
		int zone = 5;


		for (int xx = 0; xx < sizeFieldX; xx++) {
			for (int yy = 0; yy < sizeFieldY; yy++) {
				cellTemp[xx][yy] = NO_COLOR;
			}
		}
		
		int[] q = new int[6];
		
		for (int i = 0; i <= zone; i++) {
			q[i] = (int)(Math.round(Math.sqrt((zone * zone) - (i * i))));
		}
		
		for (int player = 0 ; player < numberOfPlayers ; player++) {
			for (int i = -zone ; i <= zone ; i++) {
				for (int u = 0; u <= q[Math.abs(i)]; u++) {
					if ((x + i) < sizeFieldX && (x + i) >= 0 && 
						(y + u) < sizeFieldY && (y + u) >= 0) {
								cellTemp[x + i][y + u] = BLACK_COLOR;
							}
					if ((x + i) < sizeFieldX && (x + i) >= 0 && 
						(y - u) >= 0 && (y - u) < sizeFieldY) {
								cellTemp[x + i][y - u] = BLACK_COLOR;
							}
					if ((x + u) < sizeFieldX && (x + u) >= 0 && 
						(y + i) < sizeFieldY && (y + i) >= 0) {
								cellTemp[x + u][y + i] = BLACK_COLOR;
							}
					if ((x - u) >= 0 && (x - u) < sizeFieldX && 
						(y + i) < sizeFieldY && (y + i) >= 0) {
								cellTemp[x - u][y + i] = BLACK_COLOR;
							}
				}
			}
		}
	}

	/**
	 * Blows a disc of radius zone around (x, y): every player loses ownership there, and each cell
	 * becomes BLACK_COLOR. blownColors counts the colours destroyed, cellTemp gets a random
	 * replacement colour and cellTempNet records the hit. numberOfCells is not updated here;
	 * EndBonusBomb refloods and recounts.
	 */
	public void StartBonusBomb(int x, int y, int zone) {
		Random rand = new Random();

		// Saves the colours first because a start cell inside the disc is about to be overwritten
		// with BLACK_COLOR.
		for (int i = 0; i < numberOfPlayers; i++) playerColors[i] = getPlayerColor(i);
		
		for (int xx = 0; xx < sizeFieldX; xx++) {
			for (int yy = 0; yy < sizeFieldY; yy++) {
				cellTemp[xx][yy] = NO_COLOR;
				cellTemp2[xx][yy] = ZERO;
			}
		}
		
		for (int i = 0; i < 7; i++) {
			blownColors[i] = 0;
		}
		
		// Half-widths as in CalcBlowingTerrain; for zone 4, q = 4, 4, 3, 3, 0.
		int[] q = new int[zone + 1];
		
		for (int i = 0; i <= zone; i++) {
			q[i] = (int)(Math.round(Math.sqrt((zone * zone) - (i * i))));
		}
		
		// The player index is needed to clear each player's ownership layer. On the first pass
		// every cell becomes black, so later passes and the overlapping writes see BLACK_COLOR,
		// and blownColors counts each cell once.
		for (int player = 0 ; player < numberOfPlayers ; player++) {
			for (int i = -zone ; i <= zone ; i++) {
				for (int u = 0; u <= q[Math.abs(i)]; u++) {
					if ((x + i) < sizeFieldX && (x + i) >= 0 && 
						(y + u) < sizeFieldY && (y + u) >= 0) {
							playerField[x + i][y + u][player] = ZERO;
							if(cell[x + i][y + u] != BLACK_COLOR) {
								blownColors[cell[x + i][y + u]]++;
								cellTempNet[x + i][y + u] = 2;
							}else {
								// Keeps the 2 written on the first pass when later passes find the
								// cell already black.
								if(cellTempNet[x + i][y + u] != 2) {
									cellTempNet[x + i][y + u] = BLACK_COLOR;
								}
							}
							cell[x + i][y + u] = BLACK_COLOR;
							cellTemp[x + i][y + u] = (byte)rand.nextInt(numberOfColors);
							
						}
					if ((x + i) < sizeFieldX && (x + i) >= 0 && 
						(y - u) >= 0 && (y - u) < sizeFieldY) {
							playerField[x + i][y - u][player] = ZERO;
							if(cell[x + i][y - u] != BLACK_COLOR) {
								blownColors[cell[x + i][y - u]]++;
								cellTempNet[x + i][y - u] = 2;
							}else {
								if(cellTempNet[x + i][y - u] != 2) {
									cellTempNet[x + i][y - u] = BLACK_COLOR;
								}
							}
							cell[x + i][y - u] = BLACK_COLOR;
							cellTemp[x + i][y - u] = (byte)rand.nextInt(numberOfColors);
						}
					if ((x + u) < sizeFieldX && (x + u) >= 0 && 
						(y + i) < sizeFieldY && (y + i) >= 0) {
							playerField[x + u][y + i][player] = ZERO;
							if(cell[x + u][y + i] != BLACK_COLOR) {
								blownColors[cell[x + u][y + i]]++;
								cellTempNet[x + u][y + i] = 2;
							}else {
								if(cellTempNet[x + u][y + i] != 2) {
									cellTempNet[x + u][y + i] = BLACK_COLOR;
								}
							}
							cell[x + u][y + i] = BLACK_COLOR;
							cellTemp[x + u][y + i] = (byte)rand.nextInt(numberOfColors);
						}
					if ((x - u) >= 0 && (x - u) < sizeFieldX && 
						(y + i) < sizeFieldY && (y + i) >= 0) {
							playerField[x - u][y + i][player] = ZERO;
							if(cell[x - u][y + i] != BLACK_COLOR) {
								blownColors[cell[x - u][y + i]]++;
								cellTempNet[x - u][y + i] = 2;
							}else {
								if(cellTempNet[x - u][y + i] != 2) {
									cellTempNet[x - u][y + i] = BLACK_COLOR;
								}
							}
							cell[x - u][y + i] = BLACK_COLOR;
							cellTemp[x - u][y + i] = (byte)rand.nextInt(numberOfColors);
						}
				}
			}
		}
		// Restores each start cell's colour, so player colours survive even if the blast covered a
		// start cell.
		for (int i = 0; i < numberOfPlayers; i++) setPlayerColor(i, playerColors[i]);
		
	}
	
		/**
		 * Reads only the black cell section of the level file again and reapplies those walls. It
		 * then restores the colours saved by StartBonusBomb and makes each start cell owned again,
		 * so even a player whose whole region was blown keeps a seed. Finally it refloods every
		 * player.
		 */
		public void EndBonusBomb() {

			//Грузим уровень из файла
			FileHandle fileLvl = Gdx.files.internal(	"data/Levels/" +
											Tournaments.type + "/" +
											Tournaments.tournament +  "/" + 
											numberOfLvl);
			InputStream in = fileLvl.read();     

			
			int i = 0;
			
			try {
				nBlackCells = in.read();
				i = 0;
				int bX, bY;
				while (i < nBlackCells) {//Рисуем черные клетки
					bX = in.read();
					bY = in.read();
					cell[bX][bY] = BLACK_COLOR;
					i++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}      

			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// playerColors must still hold the values saved by StartBonusBomb.
			for (i = 0; i < numberOfPlayers; i++) setPlayerColor(i, playerColors[i]);
			for (i = 0; i < numberOfPlayers; i++) playerField[playerCoords[i].x][playerCoords[i].y][i] = CHECKED;
			for (i = 0; i < numberOfPlayers; i++) {
				updatePlayerField(i, getPlayerColor(i));
			}
		}

		
		/**
		 * Picks a held bonus for the AI, returning its type (1 freeze, 2 mixer, 3 teleport, 4
		 * bomb, 5 blind) or 100 for none. The order of checks sets the priority, and the && means
		 * a Solve method only runs, with its side effects on the bombAI fields, freezeStepAI
		 * fields, isMixerOnBlind and the teleport flags, when the bonus is held.
		 */
		public int UseBonusAI(byte player, boolean isBlind) {//A.I. подбирает бонус
			int bonus = 3;

			// While blind only the mixer and the teleport are considered, and holding a mixer
			// excludes the teleport even if the mixer is refused.
			if(isBlind) {
				if(States.playerBonus[player][2] > 0) {
					bonus = SolveAIMixerWhileBlind(player);
				}
				else if((States.playerBonus[player][3] > 0) && 
				 	    (SolveAITeleport(player) != 100)) { 
					bonus = 3;
				}
				else{
					bonus = 100;
				}
			}else {
				if((States.playerBonus[player][4] > 0) && 
				   (SolveAIBomb(player) != 100)) {
					bonus = 4;
				}
				else if((States.playerBonus[player][3] > 0) && 
				 	    (SolveAITeleport(player) != 100)) { 
					bonus = 3;
				}
				else if((States.playerBonus[player][1] > 0) && 
						(SolveAIFreeze(player) != 100)) {
					bonus = 1;
				}
				else if((States.playerBonus[player][5] > 0 ) && 
			 		    (SolveAIBlind(player) != 100)) {
					bonus = 5;
				}
				else if((States.playerBonus[player][2] > 0) && 
						(SolveAIMixer(player) != 100)) {
					bonus = 2;
				}
				else {
					bonus = 100;
				}
			}
			
			return bonus;
		}
		
		/**
		 * Uses the mixer at most once per blind, never for the blinding player and never at skill
		 * 1. Medium goes on only for m up to 10, 11 in 100, and hard only for m up to 20, 21 in
		 * 100.
		 */
		private int SolveAIMixerWhileBlind(byte player) {//A.I. применяет миксер на слепом поле
			int bonus = 100;
			
			if ((player != playerWhichBlind) && 
				(!isMixerOnBlind) && 
				(States.skillAI[player] != 1)) {
				Random rand = new Random();
				byte m = (byte)rand.nextInt(100);
//medium
				if(((States.skillAI[player] == 2) && (m > 10)) || 
//hard 
					((States.skillAI[player] == 3) && (m > 20))) {}
				else {
					isMixerOnBlind = true;
					bonus = 2;
				}
			}
			
			
			return bonus;
		}
		
			//Слепое поле										 
		private int SolveAIBlind(byte player) {
			// Decides on the blind bonus: random gating by skill, then a claimed-cell window. It
			// also requires that no player's best one-move gain beats the AI's own by more than 1,
			// that the AI's own gain meets a floor set by skill, and that the strongest opponent
			// is close enough in total score.
			int bonus = 100;
			
			Random rand = new Random();
			byte m = (byte)rand.nextInt(100);
			
			//Easy			Medium
			if((States.skillAI[player] == 1 && m > 10) || 
				(States.skillAI[player] == 2 && m > 30)) {return bonus;}
			
			//Если занято слишком много или мало клеток, то возврат
			int claimedCells = 0;
			for(byte i = 0; i < numberOfPlayers; i++) {
				claimedCells += numberOfCells[i];
			}
			// Only used while between a third and six sevenths of the playable cells are taken.
			if((claimedCells < (maxPoints / 3)) || (claimedCells > (6 * maxPoints / 7))) return bonus;
			
			int[] cells = new int[numberOfPlayers];
			int max = 0;
			//Проверяем, можно ли кому-то сильно увеличить счет
			for(byte i = 0; i < numberOfPlayers; i++) {
				cells[i] = FindMaxCells(i);
				if(max < cells[i]) {
					max = cells[i];
				}
			}
			
			// FindMaxCells is computed for every player, the AI included, so max is never below
			// cells[player]. The AI's own gain must be at least 10, 13 or 17 cells for skill 1, 2
			// or 3.
			if((max > (cells[player] + 1)) ||									//Если кто-ть имеет сильно больше потенциального счета
				((States.skillAI[player] == 1 && cells[player] < 10)) || 		//Easy
				((States.skillAI[player] == 2 && cells[player] < 13)) ||		//Medium
				((States.skillAI[player] == 3 && cells[player] < 17))) return bonus;//Hard

			//Если чей-то общий счет не сильно ниже счета A.I.
			max = 0;
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					cells[i] = States.playerOverallScore[i] + numberOfCells[i];
					if(max < cells[i]) {
						max = cells[i];
					}
				}
			}
			// Blinds when the best opponent's total, overall score plus current cells, is at least
			// the AI's total minus 100; for example against an AI total of 300, an opponent with
			// 210 triggers it.
			if(max >= ((States.playerOverallScore[player] + numberOfCells[player]) - 100)) {
				bonus = 5;
			}
			
			return bonus;
		}

		//Атака бомбы
		private int SolveAIBomb(byte player) {
			Random rand = new Random();
			// Easy goes on only for m from 0 to 3, 4 in 100; medium passes both of its checks only
			// for m up to 10, 11 in 100; hard always goes on.
			byte m = (byte)rand.nextInt(100);

			//Если A.I. Easy и m > 3, пропускаем
			if(States.skillAI[player] == 1 && m > 3) return 100;
			//Если A.I. Medium и m > 30, пропускаем
			if(States.skillAI[player] == 2 && m > 30) return 100;

			//Medium
			if(States.skillAI[player] == 2 && m > 10) return 100;//medium

			// While fewer than a ninth of the cells are taken, a non-easy AI targets an opponent's
			// teleport landing cell near its own region if the opponent still owns it. Either way
			// the opponent's teleport flag is cleared.
			int claimedCells = 0;	//Рассчитываем занятые клетки
			for(byte s = 0; s < numberOfPlayers; s++) {
				claimedCells += numberOfCells[s];
			}			
			
			//Если занято очень мало клеток
			if(claimedCells < ((1 * maxPoints) / 9)) {
				//Если кого-то телепортировали...
				for(byte i = 0; i < numberOfPlayers; i++) {
					if((i != player) && isAnybodyTeleported[i] && (States.skillAI[player] != 1) && isEnemyCloser(player, AnybodyTeleportedX[i], AnybodyTeleportedY[i])) {//...и он близко
						//Если клетка телепорта всё ещё принадлежит врагу
						if(playerField[AnybodyTeleportedX[i]][AnybodyTeleportedY[i]][i] == CHECKED) {
							bombAIX = AnybodyTeleportedX[i];							
							bombAIY = AnybodyTeleportedY[i];
							isAnybodyTeleported[i] = false;
							return 4;
						}else {//Иначе считаем, что телепорта не было
							isAnybodyTeleported[i] = false;
						}
					}
				}
			}

					
			//Если A.I. сильно опережает остальных, бомба не нужна
			int max = 0;
			int[] cells = new int[numberOfPlayers];
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					cells[i] = States.playerOverallScore[i] + numberOfCells[i];
					if(max < cells[i]) {
						max = cells[i];
					}
				}
			}
			// Skips the bomb when the AI's total leads the best opponent's total by more than 140.
			if(max < States.playerOverallScore[player] + (numberOfCells[player] - 140)) {
				return 100;
			}

			// Hard also skips while every opponent's total is under 100.
			if((max < 100) && (States.skillAI[player] == 3)) return 100;
			
			// Samples random centres, 80 for easy and 400 otherwise, and classifies each cell of a
			// radius-5 disc around each centre. An unclipped disc with q = 5, 5, 5, 4, 3, 0 covers
			// 97 cells.
			byte[][] testField = new byte[sizeFieldX][sizeFieldY];
			int numberOfTests;
			//Easy
			if(States.skillAI[player] == 1) {
				numberOfTests = 80;
			}else {//Medium and hard
				numberOfTests = 400;
			}
			int[] testX = new int[numberOfTests];
			int[] testY = new int[numberOfTests];
			int testRadius = 5;
			int[] enemyCells = new int[numberOfTests];
			int[] ownCells = new int[numberOfTests];
			int[] neutralCells = new int[numberOfTests];
			int[] q = new int[6];
			for(int i = 0; i <= testRadius; i++) {
				q[i] = (int)Math.round(Math.sqrt((testRadius * testRadius) - (i * i)));
			}
			for(int test = 0; test < numberOfTests; test++) {
				//Рандомим точку X и Y
				testX[test] = rand.nextInt(sizeFieldX);
				testY[test] = rand.nextInt(sizeFieldY);
				
				//Полностью очищаем testField
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						testField[x][y] = ZERO;
					}
				}
				
				//Проставляем поле 
				for (int i = -testRadius; i <= testRadius; i++) {
					for (int u = 0; u <= q[Math.abs(i)]; u++) {
						if ((testX[test] + i) < sizeFieldX && (testX[test] + i) >= ZERO && 
							(testY[test] + u) < sizeFieldY && (testY[test] + u) >= ZERO) {
								// Each cell is classified once per sample: 1 if no one owns it, 3
								// if an opponent owns it, 5 if the AI owns it.
								if(testField[testX[test] + i][testY[test] + u] == ZERO) {//Если на этой позиции поле 0
									testField[testX[test] + i][testY[test] + u] = 1;
									for(byte p = ZERO; p < numberOfPlayers; p++) {//Проверяем на вхождение поля каждого. Если вхождение, то Враг или А.И.
										if(playerField[testX[test] + i][testY[test] + u][p] == CHECKED) {
											testField[testX[test] + i][testY[test] + u] = (p != player) ? (byte)3 : (byte)5;
										}
									}
								}
							}
						if ((testX[test] + i) < sizeFieldX && (testX[test] + i) >= ZERO && 
							(testY[test] - u) >= ZERO && (testY[test] - u) < sizeFieldY) {
								if(testField[testX[test] + i][testY[test] - u] == ZERO) {
									testField[testX[test] + i][testY[test] - u] = 1;
									for(byte p = ZERO; p < numberOfPlayers; p++) {
										if(playerField[testX[test] + i][testY[test] - u][p] == CHECKED) {
											testField[testX[test] + i][testY[test] - u] = (p != player) ? (byte)3 : (byte)5;
										}
									}
								}
							}
						if ((testX[test] + u) < sizeFieldX && (testX[test] + u) >= ZERO && 
							(testY[test] + i) < sizeFieldY && (testY[test] + i) >= ZERO) {
								if(testField[testX[test] + u][testY[test] + i] == ZERO) {
									testField[testX[test] + u][testY[test] + i] = 1;
									for(byte p = ZERO; p < numberOfPlayers; p++) {
										if(playerField[testX[test] + u][testY[test] + i][p] == CHECKED) {
											testField[testX[test] + u][testY[test] + i] = (p != player) ? (byte)3 : (byte)5;
										}
									}
								}
							}
						if ((testX[test] - u) >= ZERO && (testX[test] - u) < sizeFieldX && 
							(testY[test] + i) < sizeFieldY && (testY[test] + i) >= ZERO) {
								if(testField[testX[test] - u][testY[test] + i] == ZERO) {
									testField[testX[test] - u][testY[test] + i] = 1;
									for(byte p = ZERO; p < numberOfPlayers; p++) {
										if(playerField[testX[test] - u][testY[test] + i][p] == CHECKED) {
											testField[testX[test] - u][testY[test] + i] = (p != player) ? (byte)3 : (byte)5;
										}
									}
								}
							}
					}
				}
				
				
				//Подсчитываем кол-во клеток в каждой области
				for (byte x = ZERO; x < sizeFieldX; x++) {
					// The loop variables are bytes, which holds as long as both board sizes stay
					// below 128.
					for (byte y = ZERO; y < sizeFieldY; y++) {
						switch(testField[x][y]) {
							case 1:
								neutralCells[test]++;
							break;
							case 3:
								enemyCells[test]++;
							break;
							case 5:
								ownCells[test]++;
							break;
						}
					}
				}

			}
						
			max = 0;
			// Opponent cells needed in a sample: 50 for hard, 40 for medium and 30 for easy; 50 is
			// more than half of a full 97-cell disc.
			byte minEnemyCells = 50;
			if(States.skillAI[player] == 1) minEnemyCells = 30;
			if(States.skillAI[player] == 2) minEnemyCells = 40;
			boolean isBlow = false;
			for(int test = 0; test < numberOfTests; test++) {
				// Takes the sample with 4 to 7 own cells and the most opponent cells, which must
				// exceed minEnemyCells. Its centre is stored as bytes in bombAIX and bombAIY.
				if((ownCells[test] > 3) && 
				   (ownCells[test] < 8) && 
				   (enemyCells[test] > minEnemyCells) && 
				   (max < enemyCells[test])) {
					max = enemyCells[test];
					bombAIX = (byte)testX[test];							
					bombAIY = (byte)testY[test];
					isBlow = true;	
				}
			}
			
			if(!isBlow) return 100;
			return 4;
		}
		
		/**
		 * Scans the cells owned by player for one near (x, y); a cell replaces the record only if
		 * it is closer on both axes. Returns true when the recorded offsets are under 17 in x and
		 * under 12 in y.
		 */
		private boolean isEnemyCloser(byte player, byte x, byte y) {//Находится ли враг достаточно близко
			int minDeltaX = 40;
			int minDeltaY = 40;
			for (int xx = 0; xx < sizeFieldX; xx++) {
				for (int yy = 0; yy < sizeFieldY; yy++) {
					if (playerField[xx][yy][player] == CHECKED) {
						int deltaX = Math.abs(xx - x);
						int deltaY = Math.abs(yy - y);
						if(deltaX < minDeltaX && deltaY < minDeltaY) {
							minDeltaX = deltaX;
							minDeltaY = deltaY;
						}
					}
				}
			}
			
			if((minDeltaX < 17) && (minDeltaY < 12)) {
				return true;
			}else {
				return false;
			}
		}

		/**
		 * Decides on the teleport: random gating by skill, then limits on how much of the board is
		 * taken. Easy goes on for m up to 10, medium up to 40 and hard up to 80.
		 */
		private int SolveAITeleport(byte player) {//Применяет ли телепорт
			int bonus = 100;
			
			Random rand = new Random();
			byte m = (byte)rand.nextInt(100);
			//Easy			medium			hard
			if((States.skillAI[player] == 1 && m > 10) || 
				(States.skillAI[player] == 2 && m > 40) ||
				(States.skillAI[player] == 3 && m > 80)) return bonus;

			//Если занято слишком много или мало клеток, то возврат
			int claimedCells = 0;
			for(byte i = 0; i < numberOfPlayers; i++) {
				claimedCells += numberOfCells[i];
			}
			// Never used once more than six sevenths of the playable cells are taken; easy also
			// needs at least three fifths taken, and hard at most two thirds.
			if(claimedCells > ((6 * maxPoints) / 7)) return bonus;
			//Easy
			if(States.skillAI[player] == 1 && (claimedCells < ((3 * maxPoints) / 5))) return bonus;
//Medium
			if(States.skillAI[player] == 2 && (claimedCells < ((6 * maxPoints) / 7))) return bonus; 

//Hard
			if(States.skillAI[player] == 3 && (claimedCells > ((2 * maxPoints) / 3))) return bonus;
			
			bonus = 3;
			
			return bonus;
		}
		
			//Заморозка									   
		private int SolveAIFreeze(byte player) {
			// Decides on the freeze: random gating, a minimum of claimed cells, and a maximum
			// lead. It then needs a two-move sequence that gains at least 20 cells and an opponent
			// who is not too far ahead. It stores that sequence in freezeStepAI1 and
			// freezeStepAI2.
			Random rand = new Random();
			byte m = (byte)rand.nextInt(100);

			//Если A.I. Easy и m > 40, пропускаем
			if(States.skillAI[player] == 1 && m > 40) return 100;
			//Если A.I. Medium и m > 60, пропускаем
			if(States.skillAI[player] == 2 && m > 60) return 100;

			int claimedCells = 0;	//Рассчитываем занятые клетки
			for(byte i = 0; i < numberOfPlayers; i++) {
				claimedCells += numberOfCells[i];
			}
			//Если занято слишком мало клеток
			if(claimedCells < (maxPoints / 4)) return 100;
			
			//Если A.I. заметно опережает остальных, заморозка не нужна
			int max = 0;
			int[] cells = new int[numberOfPlayers];
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					cells[i] = States.playerOverallScore[i] + numberOfCells[i];
					if(max < cells[i]) {
						max = cells[i];
					}
				}
			}
			// Skips when the AI leads by more than 40; for example with equal overall scores, an
			// AI holding 100 cells against an opponent's 55 skips, since 55 < 60.
			if(max < States.playerOverallScore[player] + (numberOfCells[player] - 40)) {
				return 100;
			}
			
			// Builds the same two-level search as AI, on the same masked copy of the board.
			Table table = new Table(numberOfColors);
			
			for(int i = 0; i < numberOfColors; i++) {
				table.table[i] = new Table(numberOfColors);
			}

			byte[][] cellAI = new byte[sizeFieldX][sizeFieldY];//поле
			byte[][] playerFieldAI = new byte[sizeFieldX][sizeFieldY];//поле 
			boolean isContinue;
			int nCells, nCells_2;
			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					cellAI[x][y] = cell[x][y];
					playerFieldAI[x][y] = playerField[x][y][player];
				}
			}
			
			for(int i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					for (int x = 0; x < sizeFieldX; x++) {
						for (int y = 0; y < sizeFieldY; y++) {
							if(playerField[x][y][i] == CHECKED) {
								cellAI[x][y] = NO_COLOR;
							}
						}
					}
				}
			}

			byte[][] cellAI_temp = new byte[sizeFieldX][sizeFieldY];
			byte[][] playerFieldAI_temp = new byte[sizeFieldX][sizeFieldY];

			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					cellAI_temp[x][y] = cellAI[x][y]; 
					playerFieldAI_temp[x][y] = playerFieldAI[x][y]; 
				}
			}
			
			for(byte step = 0; step < numberOfColors; step++) {
				isContinue = true;
				for(int p = 0; p < numberOfPlayers; p++) {
					if(step == (getPlayerColor(p))) {
						isContinue = false;
					}
				}
					
				if(isContinue) {
					for (int x = 0; x < sizeFieldX; x++) {
						for (int y = 0; y < sizeFieldY; y++) {
							cellAI[x][y] = cellAI_temp[x][y]; 
							playerFieldAI[x][y] = playerFieldAI_temp[x][y]; 
						}
					}
					for (int x = 0; x < sizeFieldX; x++) {
						for (int y = 0; y < sizeFieldY; y++) {
							if (playerFieldAI[x][y]==CHECKED){
								playerFieldAI[x][y]=FINDED;
								cellAI[x][y]=step;
							}
						}
					}
					nCells=0;
					while (true) {
						boolean isDone=true;

						for(int x=0; x<sizeFieldX; x++){
							for(int y=0; y<sizeFieldY; y++){
								if (playerFieldAI[x][y]==FINDED){
									isDone=false;
									playerFieldAI[x][y]=CHECKED;
									nCells++;
										y++;
										if(y<sizeFieldY) {
											if(cellAI[x][y]==step){
												playerFieldAI[x][y]|=FINDED;
											}
										}
										x++;
										y--;
										if(x<sizeFieldX) {
											if(cellAI[x][y]==step){
												playerFieldAI[x][y]|=FINDED;
											}
										}
										x--;
										y--;
										if(y>=0) {
											if(cellAI[x][y]==step){
												playerFieldAI[x][y]|=FINDED;
											}
										}
										x--;
										y++;
										if(x>=0) {
											if(cellAI[x][y]==step){
												playerFieldAI[x][y]|=FINDED;
											}
										}
										x++;
								}
							}
						}
						if(isDone){break;}
					}
					table.t[step]=nCells-numberOfCells[player];
		
					if(table.t[step] > ZERO) {
						byte[][] cellAI_temp2 = new byte[sizeFieldX][sizeFieldY];
						byte[][] playerFieldAI_temp2 = new byte[sizeFieldX][sizeFieldY];
	
						for (int x = 0; x < sizeFieldX; x++) {
							for (int y = 0; y < sizeFieldY; y++) {
								cellAI_temp2[x][y] = cellAI[x][y]; 
								playerFieldAI_temp2[x][y] = playerFieldAI[x][y]; 
							}
						}
						for(byte step_2 = 0; step_2 < numberOfColors; step_2++) {
							isContinue = true;
							if(step_2 == step) {
								isContinue = false;
							}
							// Unlike AI, the second move also skips colours held by other players;
							// such entries copy the first-level gain.
							for(int p = 0; p < numberOfPlayers; p++) {
								if((p != player) && (step_2 == getPlayerColor(p))) {
									isContinue = false;
								}
							}
				
							if(isContinue) {
								for (int x = 0; x < sizeFieldX; x++) {
									for (int y = 0; y < sizeFieldY; y++) {
										cellAI[x][y] = cellAI_temp2[x][y]; 
										playerFieldAI[x][y] = playerFieldAI_temp2[x][y]; 
									}
								}
								for (int x = 0; x < sizeFieldX; x++) {
									for (int y = 0; y < sizeFieldY; y++) {
										if (playerFieldAI[x][y]==CHECKED){
											playerFieldAI[x][y]=FINDED;
											cellAI[x][y]=step_2;
										}
									}
								}
								nCells_2=ZERO;
								while (true) {
									boolean isDone_2=true;

									for(int x=0; x<sizeFieldX; x++){
										for(int y=0; y<sizeFieldY; y++){
											if (playerFieldAI[x][y]==FINDED){
												isDone_2=false;
												playerFieldAI[x][y]=CHECKED;
												nCells_2++;
													y++;
													if(y < sizeFieldY) {
														if(cellAI[x][y]==step_2){
															playerFieldAI[x][y]|=FINDED;
														}	
													}
													x++;
													y--;
													if(x < sizeFieldX) {
														if(cellAI[x][y]==step_2){
															playerFieldAI[x][y]|=FINDED;
														}	
													}
													x--;
													y--;
													if(y >= ZERO) {
														if(cellAI[x][y]==step_2){
															playerFieldAI[x][y]|=FINDED;
														}
													}
													x--;
													y++;
													if(x >= ZERO) {
														if(cellAI[x][y]==step_2){
															playerFieldAI[x][y]|=FINDED;
														}
													}
													x++;
											}
										}
									}
									if(isDone_2){break;}
								}
								table.table[step].t[step_2]=nCells_2-numberOfCells[player];
							}else {
								table.table[step].t[step_2] = table.t[step];
							}
						}
					}
				}else {
					table.t[step] = ZERO;
				}
			}
			
			max = ZERO;
			
			for(byte u = ZERO; u < numberOfColors; u++) {
				for(byte u1 = ZERO; u1 < numberOfColors; u1++) {
					// Keeps the first pair that reaches the highest two-move gain.
					if(table.table[u].t[u1] > max) {
						max = table.table[u].t[u1];
						freezeStepAI1 = u;
						freezeStepAI2 = u1;
					}
				}
			}
				
			if(max < 20) {
				return 100;
			}

			int max2 = 0;
			//Если чей-то общий счет сильно выше конкретного A.I.
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					cells[i] = States.playerOverallScore[i] + numberOfCells[i];
					if(max2 < cells[i]) {
						max2 = cells[i];
					}
				}
			}
			// Gives up when the best opponent's total, minus 50, still exceeds the AI's total plus
			// the gain it could make.
			if((max2 - 50) > (States.playerOverallScore[player] + numberOfCells[player] + max)) {
				return 100;
			}
			
			return 1;
		}
			
		/**
		 * Decides on the mixer while not blind: random gating (easy up to m 40, medium up to m
		 * 60), the same claimed-cell window as the blind bonus, and two score checks.
		 */
		private int SolveAIMixer(byte player) {//A.I. решает применить ли микер
			int bonus = 100;
			
			Random rand = new Random();
			byte m = (byte)rand.nextInt(100);
	
			if((States.skillAI[player] == 1 && m > 40) || 
				(States.skillAI[player] == 2 && m > 60)) return bonus;
			//Если занято слишком много или мало клеток, то возврат
			int claimedCells = 0;
			for(byte i = 0; i < numberOfPlayers; i++) {
				claimedCells += numberOfCells[i];
			}
			if(claimedCells < ((maxPoints) / 3) || claimedCells > ((6 * maxPoints) / 7)) return bonus;
			
			int[] cells = new int[numberOfPlayers];
			int max = 0;
			//Проверяем, можно ли кому-то сильно увеличить счет
			for(byte i = 0; i < numberOfPlayers; i++) {
				cells[i] = FindMaxCells(i);
				if(max < cells[i]) {
					max = cells[i];
				}
			}
				
			// Mixes only when some player's best one-move gain is at least 4 above the AI's own,
			// and the AI's own gain is at least 4.
			if(max < cells[player] + 4 || (cells[player] < 4)) return bonus;
			
			//Если чей-то общий счет не сильно ниже счета A.I.
			max = 0;
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					cells[i] = States.playerOverallScore[i] + numberOfCells[i];
					if(max < cells[i]) {
						max = cells[i];
					}
				}
			}
			// Also needs the best opponent's total to be at least the AI's total minus 50.
			if(max >= ((States.playerOverallScore[player] + numberOfCells[player]) - 50)) {
				bonus = 2;
			}
			return bonus;
		}
		
		/**
		 * Largest gain player could get from one move over all colours, including colours held by
		 * players; 0 if none gains.
		 */
		private int FindMaxCells(byte player) {
			// Same masked board copy and one-level flood as the first level of AI, but every
			// colour is simulated; a colour held by another player can still gain through unowned
			// cells of that colour.
			Table table = new Table(numberOfColors);
			
			byte[][] cellAI = new byte[sizeFieldX][sizeFieldY];//поле
			byte[][] playerFieldAI = new byte[sizeFieldX][sizeFieldY];//поле 
			int nCells;
			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					cellAI[x][y] = cell[x][y];
					playerFieldAI[x][y] = playerField[x][y][player];
				}
			}
			
			for(byte i = 0; i < numberOfPlayers; i++) {
				if(i != player) {
					for (int x = 0; x < sizeFieldX; x++) {
						for (int y = 0; y < sizeFieldY; y++) {
							if(playerField[x][y][i] == CHECKED) {
								cellAI[x][y] = NO_COLOR;
							}
						}
					}
				}
			}

			byte[][] cellAI_temp = new byte[sizeFieldX][sizeFieldY];
			byte[][] playerFieldAI_temp = new byte[sizeFieldX][sizeFieldY];

			for (int x = 0; x < sizeFieldX; x++) {
				for (int y = 0; y < sizeFieldY; y++) {
					cellAI_temp[x][y] = cellAI[x][y]; 
					playerFieldAI_temp[x][y] = playerFieldAI[x][y]; 
				}
			}
			
			for(byte step = 0; step < numberOfColors; step++) {
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						cellAI[x][y] = cellAI_temp[x][y]; 
						playerFieldAI[x][y] = playerFieldAI_temp[x][y]; 
					}
				}
				for (int x = 0; x < sizeFieldX; x++) {
					for (int y = 0; y < sizeFieldY; y++) {
						if (playerFieldAI[x][y]==CHECKED){
							playerFieldAI[x][y]=FINDED;
							cellAI[x][y]=step;
						}
					}
				}
				nCells=0;
				while (true) {
					boolean isDone=true;

					for(int x=0; x<sizeFieldX; x++){
						for(int y=0; y<sizeFieldY; y++){
							if (playerFieldAI[x][y]==FINDED){
								isDone=false;
								playerFieldAI[x][y]=CHECKED;
								nCells++;
									y++;
									if(y<sizeFieldY) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x++;
									y--;
									if(x<sizeFieldX) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x--;
									y--;
									if(y>=0) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x--;
									y++;
									if(x>=0) {
										if(cellAI[x][y]==step){
											playerFieldAI[x][y]|=FINDED;
										}
									}
									x++;
							}
						}
					}
					if(isDone){
			 			// The gain is recorded only once the flood settles and is measured against
			 			// the current count, so the player's own colour scores 0.
			 			table.t[step]=nCells-numberOfCells[player];
						break;
					}
				}
			}
			
			int max = 0;
			
			for(byte u = ZERO; u < numberOfColors; u++) {
				if(table.t[u] > max) {
					max = table.t[u];
				}
			}
				
			return max;
		}

		/**
		 * A mine is a bomb of radius 4 around (x, y); with q = 4, 4, 3, 3, 0, an unclipped blast
		 * covers 49 cells.
		 */
		public void startMine(byte x, byte y) {
			StartBonusBomb(x, y, 4);
		}

		/**
		 * Ends a mine the same way as a bomb: walls reread, start colours restored, players
		 * reflooded.
		 */
		public void EndMine() {
			EndBonusBomb();
		}
}
