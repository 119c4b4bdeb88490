/*
 * Places enemies and items along a scrolling level by reading ParameterTable.table row by row.
 * Each row is a gap, a y position and a type code. Each update call moves every track at a speed
 * scaled from scrollSpeed and adds scrolled distance. Rows whose gap has been covered then spawn a
 * sprite just past the right edge. When the last row is consumed, the index wraps to the start
 * with an extra 200-unit delay, so the schedule repeats.
 */
package unnamed;

import java.io.IOException;

/**
 * A helper class that wraps several level track objects and spawns them as the screen scrolls,
 * following the schedule of the parameter table. When the schedule is used up it starts over.
 *
 * @see LevelTrack
 */

public class EnemySpawner {
	
	public LevelTrack blueEnemy; 
	public LevelTrack redEnemy;
	public LevelTrack grayEnemy;
	public LevelTrack grayBoss;
	public LevelTrack shell;
	public LevelTrack starfish;
	public LevelTrack kabulPowerUp;
	public LevelTrack ciliPowerUp;
	public LevelTrack randomItem;
	public LevelTrack salmon;
	
	/**
	 * Index of the next schedule row waiting to spawn.
	 */
	private int spawnIndex;
	/**
	 * Distance scrolled beyond the last consumed row. It starts at -200, so the first row waits
	 * 100 extra update calls at speed 1.
	 */
	private int scrollOffset;
	private int scrollSpeed;
	private int[][] spawnSchedule;
	
    /**
     * Constructs an enemy spawner object.
     *
     * @param parent The menu scene; not used.
     */
    public EnemySpawner(MenuScene parent) throws IOException {
    	scrollOffset = -200;
    	scrollSpeed = 1;
    	spawnSchedule = ParameterTable.table;
    	
    	blueEnemy = new LevelTrack(
    			new SpriteSheet("/game/enemy-blue.png", 4), 
    			new SpriteSheet("/game/enemy-blue-dead.png", 4),
    			10000, 130, null);
    	
    	redEnemy = new LevelTrack(
    			new SpriteSheet("/game/enemy-red.png", 3), 
    			new SpriteSheet("/game/enemy-red-dead.png", 3),
    			10000, 150, null);
    	
    	grayEnemy = new LevelTrack(
    			new SpriteSheet("/game/enemy-gray.png", 57, 35, 83, 12), 
    			new SpriteSheet("/game/enemy-gray-dead.png", 12),
    			6000, 100, null);
    	
    	grayBoss = new LevelTrack(
    			new SpriteSheet("/game/enemy-gray-boss.png", 72, 34, 200, 5), 
    			new SpriteSheet("/game/enemy-gray-boss-dead.png", 5),
    			15000, 80, null);
    	
    	shell = new LevelTrack(
    			new SpriteSheet("/game/shell.png", 50), 
    			1000, 50, null);
    	kabulPowerUp = new LevelTrack(
    			new SpriteSheet("/game/pu-kabul.png", 40, 38, 250, 1), 
    			10000, 70, null);
    	ciliPowerUp = new LevelTrack(
    			new SpriteSheet("/game/pu-cili.png", 40, 38, 250, 1), 
    			12000, 50, null);
    	starfish = new LevelTrack(
    			new SpriteSheet("/game/starfish.png", 40, 38, 250, 1), 
    			23000, 40, null);
    	
    	randomItem = new LevelTrack(
    			new SpriteSheet("/game/random.png", 2), 
    			20000, 60, null);
    	
    	salmon = new LevelTrack(
    			new SpriteSheet("/game/salmon-fish.png", 35, 52, 100, 2), 
    			10000, 60, null);
    	
    	blueEnemy.clearTimer();
    	redEnemy.clearTimer();
    	grayEnemy.clearTimer();
    	grayBoss.clearTimer();
    	starfish.clearTimer();
    	shell.clearTimer();
    	kabulPowerUp.clearTimer();
    	ciliPowerUp.clearTimer();
    	randomItem.clearTimer();
    	salmon.clearTimer();
    }
    
    public final void update(long deltaTime) {
    	// Example with speed 1 and a first row whose gap is 50: the offset goes -200, -198, and so
    	// on, and after 126 calls it reaches 52. The row is consumed, leaving 2, and it spawns at
    	// x = 322.
    	scrollOffset += scrollSpeed << 1;
    	// Most tracks move at four times scrollSpeed per call. blueEnemy moves at eight times, and
    	// grayBoss and redEnemy at sixteen times.
    	int scrollSpd = scrollSpeed << 2;

    	grayEnemy.step(deltaTime, scrollSpd);
    	grayBoss.step(deltaTime, scrollSpd << 2);
	    blueEnemy.step(deltaTime, scrollSpd << 1);
	    redEnemy.step(deltaTime, scrollSpd << 2);
	    shell.step(deltaTime, scrollSpd);
	    randomItem.step(deltaTime, scrollSpd);
	    starfish.step(deltaTime, scrollSpd);
	    kabulPowerUp.step(deltaTime, scrollSpd);
	    ciliPowerUp.step(deltaTime, scrollSpd);
	    salmon.step(deltaTime, scrollSpd);
	    
    	// A while loop rather than an if, so several short gaps covered in one call all spawn in
    	// the same update.
    	while (spawnIndex < spawnSchedule.length
                && spawnSchedule[spawnIndex][0] < scrollOffset) {
    		// Subtracting the gap keeps the leftover distance. Adding 320 to it places the sprite
    		// that far beyond the 320-pixel-wide screen, which keeps spacing steady even when a
    		// call overshoots.
    		scrollOffset -= spawnSchedule[spawnIndex][0];
    		// Type codes without a case, such as 5, spawn nothing, but their row is still consumed
    		// and its gap still counts.
    		switch (spawnSchedule[spawnIndex][2]) {
    			case 0:
    				shell.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
    				break;
    			case 1:
    				starfish.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
    				break;
	    		case 2:
	            	blueEnemy.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 3: 
	            	// Types 3, 8 and 9 start a further 300 pixels to the right of the others.
	            	redEnemy.spawn(320 + scrollOffset + 300, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 4:
	            	grayEnemy.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 6: 
	            	kabulPowerUp.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 7: 
	            	ciliPowerUp.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 8:
	            	grayBoss.spawn(320 + scrollOffset + 300, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 9:
	            	randomItem.spawn(320 + scrollOffset + 300, spawnSchedule[spawnIndex][1]);
	            	break;
	    		case 10:
	            	salmon.spawn(320 + scrollOffset, spawnSchedule[spawnIndex][1]);
	            	break;
    		}
    		spawnIndex ++;
    		// On wrap-around only randomItem and starfish are reset. The -200 adds the same
    		// lead-in delay the spawner started with.
    		if (spawnIndex == spawnSchedule.length) {
    			randomItem.reset();
    			starfish.reset();
    			
    			spawnIndex = 0;
    			scrollOffset -= 200;
    		}
    	}
    }

    /**
     * Loads no tracks and no schedule; every field keeps its default value.
     */
    public EnemySpawner() {
    }
    
    public static void setAlpha(int[] data, int alpha) {
	int len = data.length;
	int shift = alpha << 24;
	for (int i = 0; i < len; i++){
		// & binds tighter than |, so the low 24 colour bits are kept and only the alpha byte is
		// replaced. Example: alpha 0x80 turns 0xFF123456 into 0x80123456. Pixels whose alpha byte
		// is 0 stay fully transparent.
		if (data[i] >> 24 != 0x00) data[i] = shift | data[i] & 0x00ffffff;
	}
}
};
