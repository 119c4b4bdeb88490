package unnamed;

/**
 * Opening spawn script, rows of {gap, y, kind} like SpawnTable.entries. Kinds: 0 shell,
 * 1 starfish, 2 blue, 3 red, 4 gray, 5 checkpoint, 6 kabul, 7 cili, 8 boss, 9 random item,
 * 10 salmon.
 */
public final class ParameterTable {

   /**
    * Example: rows {60,40,0},{20,40,0},{20,40,0} put three shells at y 40, with gaps of 60, 20 and
    * 20.
    */
   public static final int[][] table = new int[][]{
      new int[]{100, 120, 4},
      new int[]{60, 40, 0},
      new int[]{20, 40, 0},
      new int[]{20, 40, 0},
      new int[]{80, 140, 2},
      new int[]{80, 70, 10},
      new int[]{80, 90, 6},
      new int[]{60, 150, 3},
      new int[]{60, 100, 4},
      new int[]{60, 60, 9},
      new int[]{80, 20, 8},
      new int[]{80, 90, 7},
      new int[]{60, 40, 0},
      new int[]{20, 40, 0},
      new int[]{80, 60, 1},
      new int[]{100, 120, 5},
      new int[]{60, 110, 4},
      new int[]{40, 140, 2},
      new int[]{60, 40, 0},
      new int[]{20, 40, 0}
   };
}
