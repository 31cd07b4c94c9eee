/*
 * Holds the state shared by four seats. This is the shuffled wall of tile indices, a list and a
 * per-index tally of discards that Player reads when picking a discard, and the dealer and turn
 * counters. startNewRound resets the players, rebuilds and shuffles the wall, deals 13 tiles to
 * each seat starting with the dealer, then moves the deal to the next seat. Normal draws take from
 * the back of the wall and stop when 16 tiles remain; replacement tiles come from the front.
 * Static helpers classify indices: 0..26 are three suits of nine and 27..33 are honours.
 */
package mahjong;

import java.util.Random;
import java.util.Vector;

public class Table {
    
    /**
     * Action codes start at 100, above every tile index, so Player can return either one in a
     * single int.
     */
    public static int ACTION_WIN=100,ACTION_NONE=101;
        
    /**
     * Returned by drawLastTile once the wall is down to drawLimit tiles.
     */
    public static int NO_TILE=110;
    
    public static int ACTION_CHOW=102,ACTION_SKIP=103,
    ACTION_KONG=105,ACTION_PUNG=106;
    
    private Vector wall = new Vector();
    
    private Player[] players=new Player[4];
    
    private int dealer=0;
    public int turn=dealer;
    
    /**
     * Tiles held back at the end of the wall that drawLastTile will not take.
     */
    private int drawLimit=16;
    public Vector discards=new Vector();
    /**
     * Discards per tile index this round, cleared by shuffleWall.
     */
    public int[] tileCounts=new int[35];
        
    public Table()
    {
        for(int i=0;i<4;i++)
        {
            players[i]=new Player(this);
        }
        dealer=0;
        
    }
    
    public static String getSeatName(int s)
    {
        String[] seatNames={"玩家","下家","对家","上家"};
        return seatNames[s];
                
    }
    public static boolean isTerminalOrHonor(int h)
    {
        boolean ret=false;
        if(Table.isHonor(h))
        {
            ret=true;
        }
        else if(Table.isTerminal(h))
        {
            ret=true;
        }
        return ret;
    }
    
    public static boolean isHonor(int h)
    {
        boolean ret=false;
        if(h>=27&&h<=33)
        {
            ret=true;
        }
        return ret;
    }
    
    public static boolean isTerminal(int h)
    {
        boolean ret=false;
        // For example, 17 gives 17%9 = 8 and counts as a terminal, while 27 is an honour and does
        // not.
        if(h<27&&(h%9==0||h%9==8))
        {
            ret=true;
        }
        return ret;
    }
    
    public void startNewRound()
    {
        // turn is taken from dealer before dealer advances, so this round starts at the current
        // dealer and the next round is dealt from the next seat.
        turn=dealer;
        for(int i=0;i<players.length;i++)
        {
            players[i].reset();
        }
        this.shuffleWall();
        this.dealTiles();
        dealer=(dealer+1)%4;
    }
    
    public void nextTurn()
    {
        turn=(turn+1)%4;
    }
    
    public Player getPlayer(int s)
    {return players[s];
    }
    
    public void shuffleWall() {
        // remove discards and wall
        wall.removeAllElements();
        discards.removeAllElements();
        // reset tiles
        for (int i = 0; i < tileCounts.length; i++) {
          tileCounts[i] = 0;
        }
        // create all the tiles
        Vector tiles = new Vector();
        // 34 different tiles
        for(int i=0;i<34;i++)
        {
            for (int j = 0; j < 4; j++) {
                // Four copies of each of the 34 indices, plus the single index-34 tile added
                // below, make 137 tiles.
                tiles.addElement(new Integer(i));
            }            
        }
        //一张空的夯番主牌
        tiles.addElement(new Integer(34));
        
        
        // random object to shuffle tiles
        Random r = new Random();
        int index;
        do {
          // generate a random number within the indexes
          index = Math.abs(r.nextInt()) % tiles.size();
          // add tile to the wall
          wall.addElement(tiles.elementAt(index));
          tiles.removeElementAt(index);
        } while (tiles.size() > 0);
      }
    
    //摸牌，过小的牌墩不能摸
    public int drawLastTile() {
        int tile=NO_TILE;
        // Drawing stops once only drawLimit tiles remain, which matches isWallEmpty.
        if(wall.size()>drawLimit)
        {
            int idx = wall.size() - 1;
            // extract tile from the list
            tile = (Integer)wall.elementAt(idx);
            // remove tile from the list
            wall.removeElementAt(idx);
        }
        
        return tile;
    }
    
    //为叠番者摸牌，从左边摸
    public int drawFirstTile() {
        // Takes the front of the wall without checking drawLimit.
        int idx = 0;
        // extract tile from the list
        int tile = (Integer)wall.elementAt(idx);
        // remove tile from the list
        wall.removeElementAt(idx);
        return tile;
    }
    
    public void dealTiles()
    {
        int[][] tmpTiles=new int[4][13];
        int tilesDealt=0;
        
        // Three passes give four tiles per seat, then one more each, for 13 tiles. Row i goes to
        // seat (i+dealer)%4, so the dealer gets the first row. The 52 tiles leave 85 of the 137,
        // well above the limit.
        for(int i=0;i<3;i++)
        {
            for(int j=0;j<4;j++)
            {
                for(int k=0;k<4;k++)
                {
                    int tile=drawLastTile();
                    tmpTiles[j][k+i*4]=tile;
                }
            }            
        }

        for(int i=0;i<4;i++)
        {
            int tile=drawLastTile();
            tmpTiles[i][12]=tile;
        }        
        for(int i=0;i<4;i++)
        {
            players[(i+dealer)%4].receiveTiles(tmpTiles[i]);
        }
    }
    
    public void recordDiscard(int tile)
    {
        // This tally is what Player.chooseDiscard reads to rank lone honours.
        discards.addElement(new Integer(tile));
        tileCounts[tile]++;
    }
    
    public boolean isWallEmpty()
    {
        return this.wall.size()<=drawLimit;
    }
}
