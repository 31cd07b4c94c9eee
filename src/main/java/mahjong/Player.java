/*
 * Models one seat's hand as a count per tile index, with 0–26 three suits of nine, 27–33 honours
 * and 34 the extra tile, plus a small meld table, and makes the seat's decisions. Table deals
 * tiles in through receiveTiles. judgeTile decides on the seat's own draw and tryTileAction on
 * another seat's discard, and both return either an action constant or the index of a tile to
 * discard. Both go through canWin, which tries seven pairs, then thirteen orphans, then the
 * recursive isWinningHand on a copy, and through chooseDiscard, which reads the table's discard
 * tally. Several checks raise tileCounts for a moment and restore it before returning.
 */
package mahjong;

public class Player {

    /**
     * Back reference used to draw replacement tiles from the front of the wall and to read the
     * table-wide discard tally.
     */
    private Table table=null;
    
    public int score=1000;
    /**
     * Count of each tile index held concealed. Melded tiles are taken out of it, so this is the
     * hand that canWin and chooseDiscard examine.
     */
    public int[] tileCounts=new int[35];
    /**
     * Each row is {tile index, kind}: 3 is a pung, 4 an exposed kong, 14 a concealed kong and 1 a
     * recorded extra tile (index 34). Only rows below meldCount are live.
     */
    public int[][] melds=new int[5][2];
    public int meldCount=0;
    
    public Player(Table t)
    {
        table=t;
    }
    
    /**
     * Clears the hand and the meld count between rounds. score is kept, and old meld rows stay in
     * place until they are overwritten.
     */
    public void reset()
    {
        for(int i=0;i<this.tileCounts.length;i++)
        {
            tileCounts[i]=0;
        }
        meldCount=0;
    }
    
    public void receiveTiles(int[] tileCodes)
    {
        // Each code is used as an array index, so it must be in 0..34.
        for(int i=0;i<tileCodes.length;i++)
        {
            tileCounts[tileCodes[i]]++;
        }
        //叠番
        if(tileCounts[34]==1)
        {
            // Only a single index-34 tile is handled: it is logged as a meld row and swapped for a
            // tile from the front of the wall.
            this.recordExtraTile();
            tileCounts[34]--;
            int tile=table.drawFirstTile();
            tileCounts[tile]++;
        }
    }
    
    //决策
    public int judgeTile(int tile)
    {
        // Handles a tile this seat has drawn, which is not yet in tileCounts. A result of 100 or
        // more is a Table action constant. Anything else is the index of the tile to discard,
        // already removed from tileCounts.
        int ret=-1;
        //若为叠番
        if(tile==34)
        {
            this.recordExtraTile();            
            return Table.ACTION_SKIP;
        }
        //为补张
        //若自摸
        if(this.canWin(tile))
        {
            // The win check comes before any kong, so a winning draw is never melded.
            return Table.ACTION_WIN;
        }
        
        //检查刻子
        for(int i=0;i<meldCount;i++)
        {
            // A match upgrades the existing meld row to an exposed kong in place. The drawn tile
            // is not added to tileCounts and meldCount does not change.
            if(melds[i][0]==tile)
            {
                // The kong is declined when the tile is a suit 2..8 and both neighbours are held
                // exactly once. For example, drawing index 4 while holding one each of 3 and 5
                // keeps the run open. Control then falls through to the triplet check and the
                // discard.
                if(tile<27&&(tile%9>=1)&&(tile%9<=7)&&tileCounts[tile-1]==1&&tileCounts[tile+1]==1)
                {
                    //wait                    
                }
                else
                {
                    //明杠
                    melds[i][1]=4;
                    return Table.ACTION_SKIP;
                }
            }
        }
        if(hasTriplet(tile))
        {
            if(tile<27&&tile%9>=1&&tile%9<=7&&tileCounts[tile-1]==1&&tileCounts[tile+1]==1)
            {
                //wait
            }
            else
            {
                // Three held copies plus the drawn one make four. addConcealedKong removes the
                // three, and the drawn tile was never counted.
                addConcealedKong(tile);
                //暗杠础张
                return Table.ACTION_SKIP;
            }
                
        }
        // The drawn tile joins the hand before choosing, so it can itself be picked. If
        // chooseDiscard finds nothing, the drawn tile is thrown back.
        tileCounts[tile]++;
        ret=chooseDiscard();
        if(ret!=-1)
        {
            tileCounts[ret]--;
        }
        else 
        {
            ret=tile;
            tileCounts[tile]--;
        }
        return ret;        
    }
    
    public int chooseDiscard()
    {
        // Returns an index to discard without changing tileCounts, so callers must decrement it.
        // The order is: lone honour, lone isolated suit tile, lone tile left after sets are
        // greedily removed, lowest single, highest pair, and -1 if none applies.
        int ret=-1,dTile=-1,maxHd=-1;
        
        for(int i=0;i<7;i++)
        {
            int t=i+27;
            // Among honours held exactly once, the one with the most copies already discarded at
            // the table wins. The strict > keeps the lower index on ties, e.g. a lone 28 with 2
            // discarded beats a lone 27 with 1.
            if(tileCounts[t]==1&&table.tileCounts[t]>maxHd)
            {
                dTile=t;
                maxHd=table.tileCounts[t];
            }
        }
        // dTile is either -1 or an honour index 27..33, so > 0 means one was found.
        if(dTile>0)
        {
            return dTile;
        }
        
        ret=findIsolatedTile(tileCounts);        
        if(ret!=-1)
        {            
            return ret;
        }
        //删除顺子，找筒、索、万式内的孤张 
        int[] tiles=new int[tileCounts.length];
        for(int i=0;i<tileCounts.length;i++)
        {
            tiles[i]=tileCounts[i];
        }
        this.extractMelds(tiles);        
        
        ret=findIsolatedTile(tiles);
        if(ret!=-1)
        {           
            return ret;
        }
                
        int s1=-1,s2=-1;
        // The break stops at the lowest single, while s2 keeps being overwritten and ends as the
        // highest pair.
        for(int i=0;i<tiles.length;i++)
        {
            int h=i;
            if(tiles[h]==1)
            {
                s1=h;break;
            }
            if(tiles[h]==2)
            {
                s2=h;
            }
        }
        if(s1!=-1)
        {
            return s1;
        }
        if(s2!=-1)
        {
            return s2;
        }
        
        return ret;
    }
    
    //删除顺子和刻字
    public void extractMelds(int[] tiles)
    {
        // Greedily strips triplets and runs in place, recursing after each removal. Unlike
        // isWinningHand nothing is put back, so the result depends on scan order: counts 1,1,1,1
        // at indices 0..3 lose the run 0-1-2 and leave index 3.
        for(int i=0;i<tiles.length;i++)
        {
            if(tiles[i]==0)
            {
                continue;
            }
            if(tiles[i]>=3)
            {
                tiles[i]-=3;
                this.extractMelds(tiles);
            }
            // i%9<7 keeps a run inside one suit, since values 8 and 9 cannot start one.
            if(i<27&&i%9<7)
            {
                if((tiles[i]>0&tiles[i+1]>0&tiles[i+2]>0))
                {
                    tiles[i]--;
                    tiles[i+1]--;
                    tiles[i+2]--;
                    this.extractMelds(tiles);                    
                }
            }           
        }//end for
    }
    
    //麻将最左或最右的单张牌
    public int findIsolatedTile(int[] tiles)
    {
        // The first pass checks the 1 and 9 of each suit. The second checks values 2..7 only, so
        // value 8 is never returned. A tile qualifies only if it is held once and hasAdjacentTile
        // is false for it.
        int ret=-1;
        for(int i=0;i<3;i++)
        {
            int t0=9*i;
            if(tiles[t0]==1&&!this.hasAdjacentTile(tiles,t0))
            {
                ret=t0;
                return ret;
            }
            int t1=9*i+8;
            if(tiles[t1]==1&&!this.hasAdjacentTile(tiles, t1))
            {
                ret=t1;
                return ret;
            }
        }
        for(int i=0;i<3;i++)
        {
            for(int j=1;j<7;j++)
            {
                int t0=9*i+j;
                if(tiles[t0]==1)
                {
                    if(this.hasAdjacentTile(tiles, t0))
                    {
                        // After a single that has a neighbour, j jumps by 3 and the loop adds 1,
                        // so the next three values are skipped; a hit at j=1 resumes at j=5.
                        j+=3;                        
                    }
                    else
                    {
                        ret=t0;
                        return ret;
                    }
                }
            }
        }        
        return ret;
    }
    
    //判断是否和牌
    public boolean isWinningHand(int[] tileCounts, boolean hasPair)
    {
        //没有排了则和牌
        if (!hasTiles(tileCounts)) {
            return true;
        }
        // loop through the tiles
        for (int i = 0; i < tileCounts.length; i++) {
            // if the player has tiles of this type
            if (tileCounts[i] != 0) {
              // if three tiles, remove to build meld
              if (tileCounts[i] >= 3) {
                // remove meld
                tileCounts[i] -= 3;
                // if winning hand then return true
                if (isWinningHand(tileCounts, hasPair)) {
                  // Each failed removal is undone, so a false result leaves the array as it was. A
                  // true result leaves it partly consumed, which is why canWin passes a copy.
                  return true;
                }
                // replace meld
                tileCounts[i] += 3;
              }
              //if player hasn't a pair yet, find it
              if (!hasPair && tileCounts[i] >= 2) {
                  // remove pair
                  tileCounts[i] -= 2;
                  // if winning hand return true
                  if (isWinningHand(tileCounts, true)) {
                    // hasPair allows only one pair per decomposition, e.g. 14 concealed tiles
                    // split as four sets and one pair.
                    return true;
                  }
                  // replace pair
                  tileCounts[i] += 2;
                }
              // if input tile is of wan, bing, or tiao
              if (i < 27) {
                // if tiles for meld shouldn't wrap around the end
                if (i % 9 < 7) {
                  // if there are tiles to build a meld
                  if (tileCounts[i + 1] > 0 & tileCounts[i + 2] > 0) {
                    // remove meld
                    --tileCounts[i];
                    --tileCounts[i + 1];
                    --tileCounts[i + 2];
                    // if winning hand return true
                    if (isWinningHand(tileCounts, hasPair)) {
                      return true;
                    }
                    // replace meld
                    ++tileCounts[i];
                    ++tileCounts[i + 1];
                    ++tileCounts[i + 2];
                  }
                } // end if i % 9
              } // end wan, bing, tiao
              else {
                // end honour tiles
                return false;
              }
            } // end 0 tiles
          } // end loop through tiles
        // Reached when no removal starting from any held tile leads to an empty hand.
        return false;
    }
    
    public boolean hasAdjacentTile(int[] tiles, int tile)
    {
        // Looks up to two values on either side within the suit, clipped at the suit edges. A
        // neighbour counts only when held exactly once, so pairs do not connect a tile, and
        // honours always give false.
        boolean ret=false;
        if (tile < 27) {
            int value = tile % 9;
            // check the surroundings for a pair or lone tile
            if (value == 0) {
              // first tile
              if (tiles[tile + 1] == 1 || tiles[tile + 2] == 1) {
                ret = true;
              }
            } else if (value == 1) 
            {
              // second tile
              if (tiles[tile + 1] == 1 || tiles[tile + 2] == 1 || tiles[tile - 1] == 1) {
                ret = true;
              }
            } else if (value == 7) {
              // second last
              if (tiles[tile - 1] == 1 ||  tiles[tile - 2] == 1 ||  tiles[tile + 1] == 1) {
                ret = true;
              }
            } else if (value == 8) {
              // last tile
              if (tiles[tile - 1] == 1 || tiles[tile - 2] == 1 ) 
              {
                ret = true;
              }
            } else {
              if (tiles[tile + 1] == 1 || tiles[tile + 2] == 1 || tiles[tile - 1] == 1 || tiles[tile - 2] == 1) {
                ret = true;
              }
            }
          }//end if
        return ret;
    }
    
    public int tryTileAction(int tile)
    {
        // Handles another seat's discard. It returns ACTION_NONE if nothing is claimed,
        // ACTION_SKIP after a kong, or after a pung the index discarded from the hand. The checks
        // need counts of exactly 3 and 2, so at most one fires; after addKong the count is 0.
        int ret=Table.ACTION_NONE;
        //杠牌
        if(this.hasTriplet(tile))
        {            
            // Same run-waiting rule as in judgeTile: the kong is declined when both neighbours are
            // held once.
            if(tile<27&&tile%9>=1&&tile%9<=7&&tileCounts[tile-1]==1&&tileCounts[tile+1]==1)
            {
                //wait
            }
            else
            {
                this.addKong(tile);
                ret=Table.ACTION_SKIP;
            }            
        }            
        //碰牌
        if(this.hasPair(tile))
        {
            //waiting
            if(tile<27&&tile%9>=1&&tile%9<=7&&tileCounts[tile-1]==1&&tileCounts[tile+1]==1)
            {
                
            }
            else
            {
                this.addPung(tile);
                ret=this.chooseDiscard();
                // The claimed tile never enters tileCounts. addPung took two held copies, and the
                // chosen discard is removed here.
                tileCounts[ret]--;            
            }
        }
        return ret;
    }    
        
    public boolean isWinWith(int tile)
    {
        boolean ret=false;
        if(this.canWin(tile))
        {
            ret=true;
        }
        return ret;
    }
    //碰牌
    public void addPung(int h)
    {
        // meldCount is the next free row of the five-row table.
        melds[meldCount][0]=h;
        melds[meldCount][1]=3;
        meldCount++;
        // Only two copies come from the hand; the third is the claimed discard.
        tileCounts[h]-=2;
    }
    //明杠
    public void addKong(int h)
    {
        melds[meldCount][0]=h;
        melds[meldCount][1]=4;
        meldCount++;
        tileCounts[h]-=3;
    }
    //暗杠
    public void addConcealedKong(int h)
    {
        melds[meldCount][0]=h;
        // Kind 14 marks a concealed kong, distinct from the exposed kind 4.
        melds[meldCount][1]=14;
        meldCount++;
        tileCounts[h]-=3;
    }
    
    //补张松计算分数
    public void recordExtraTile()
    {
        // Adds a scoring row without touching tileCounts; callers remove or skip the index-34 tile
        // themselves.
        melds[meldCount][0]=34;
        melds[meldCount][1]=1;
        meldCount++;
        
    }
    
    public boolean hasPair(int h)
    {
        // Needs exactly two, so a held four is neither a pair nor a triplet.
        boolean ret=tileCounts[h]==2;
        return ret;
    }
    
    public boolean hasTriplet(int h)
    {
        boolean ret=tileCounts[h]==3;
        return ret;
    }
        
    //h是否和牌
    public boolean canWin(int h)
    {
        // Special hands are checked first. Each check adds h temporarily and restores it, so
        // tileCounts is unchanged on return. Melded tiles are outside tileCounts, so only the
        // concealed part is tested.
        boolean ret=false;
        if(this.isSevenPairs(h))
        {
            ret=true;
        }
        else 
        {
            if(this.isThirteenOrphans(h))
            {
                ret=true;
            }
            else
            {
                this.tileCounts[h]++;
                // isWinningHand consumes its array on success, so it gets a copy.
                int[] testCounts=new int[tileCounts.length];
                for(int i=0;i<testCounts.length;i++)
                {
                    testCounts[i]=tileCounts[i];
                }
                if(this.isWinningHand(testCounts, false))
                {
                    ret=true;
                }
                this.tileCounts[h]--;
            }
        }
        return ret;
    }
    
    //检查否七对
    public boolean isSevenPairs(int h)
    {
        boolean ret=false;
        tileCounts[h]++;        
        // Counts indices held exactly twice once h is added, so a held four adds nothing and seven
        // distinct pairs are needed.
        int nPair=0;
        for(int i=0;i<this.tileCounts.length;i++)
        {
            if(this.tileCounts[i]==2)
            {
                nPair++;
            }
        }
        tileCounts[h]--;        
        if(nPair==7)
        {
            ret=true;
        }
        
        return ret;
    }
        
    //检查否十三幺
    public boolean isThirteenOrphans(int h)
    {
        boolean ret=false;
        // h must itself be a terminal or honour. All seven honours and the six suit terminals must
        // be present, each with a count above 0, and no other tile may be held.
        if(Table.isTerminalOrHonor(h))
        {
            tileCounts[h]++;
            boolean b=true;
            int tmpCount=0;
            // The loop stops at the first missing honour, so tmpCount reaches 7 only when all of
            // 27..33 are held.
            for(int i=0;i<7;i++)
            {
                int t=i+27;
                if(tileCounts[t]>0)
                {
                    tmpCount++;
                }
                else
                {
                    break;
                }
            }
            if(tmpCount==7)
            {
                b=true;
            }
            else
            {
                b=false;
            }
            for(int i=0;i<27;i++)
            {
                if(tileCounts[i]>0&&!Table.isTerminal(i))
                {
                    b=false;
                }
            }
            
            if(b&tileCounts[0]>0&&tileCounts[8]>0&&tileCounts[9]>0&&tileCounts[17]>0
                    &&tileCounts[18]>0&&tileCounts[26]>0
                    )
            {
                b=true;
                ret=true;
            }
            
            tileCounts[h]--;
        }
        
        return ret;
    }
    
    //转化为可以解释的牌码
    //竖向xy：x表示花色（万、索、筒、字、花），y表示数值
    public int toTileCode(int idx)
    {
        // For example, idx 13 gives 1*10+5 = 15, idx 27 gives 31 and idx 34 gives 38.
        int ret=(idx/9)*10+(idx%9+1);
        return ret;
    }
    
    private boolean hasTiles(int[] tiles)
    {
        // Lets isWinningHand treat a fully consumed array as a complete decomposition.
        boolean b=false;
        for(int i=0;i<tiles.length;i++)
        {
            if(tiles[i]>0)
            {
                b=true;
                break;
            }
        }
    return b;    
    }
}
