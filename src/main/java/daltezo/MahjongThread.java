/*
 * Runs mahjong rounds for four seats on a thread of their own, painting the board and hands as
 * sprites on a BoardCanvas and asking seat 0 for its choices through small on-screen dialogs. tick
 * starts a round on the Table and paints the board; playRound then draws tiles, lets the seat on
 * turn act through tryPlay and offers each discard to the other seats through tryClaim, until a
 * win or an empty wall. Key events come in on the canvas thread through handleKeyAction, which
 * moves a menu or hand cursor or releases the game thread blocked in pause(). The two threads
 * share mode, selection and cursor: every dialog sets them before pause() and reads selection or
 * cursor once it returns.
 */
package daltezo;

import app.board.BoardCanvas;
import app.board.DragSession;
import mahjong.Player;
import mahjong.Table;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game thread for the 128 by 128 board with four seats. Seat 0 answers through key-driven menus
 * and blocks in pause() until unpause().
 */
public class MahjongThread extends Thread {
    static int pickIconX = 3;
    /**
     * Y of the bottom hand row: drawHand blits seat 0's row here, and chooseTileAction starts the
     * drawn-tile sprite at the same height.
     */
    static int tileRowY = 93 - TileImages.tileLong - TileImages.pad;
    /**
     * Top-left corner where drawRightHand blits the column for seat 1.
     */
    static int rightHandX = 104;
    static int rightHandY = 16;

    /**
     * Top-left corner of the 112 by 15 row that drawTopHand paints for seat 2.
     */
    static int topHandX = 8;
    static int topHandY = 0;

    /**
     * Top-left corner of the column that drawLeftHand paints for seat 3.
     */
    static int leftHandX = 0;
    static int leftHandY = 16;
    /**
     * Y of the option glyph row inside a dialog sprite; the offered tile is drawn 25 pixels higher
     * and the cursor 7 pixels higher on screen, so with dialogY at 17 the cursor sits at y 17 + 29
     * - 7 = 39.
     */
    static int dialogRowY = 29;

    /**
     * The hand cursor rides just above the hand row, clear of the tile border by 2 pixels.
     */
    static int cursorY = tileRowY - TileImages.border - 2;
    /**
     * X of the drawn tile, just right of the hand; the hand row sprite is 3 pixels narrower, and
     * drawCursor puts the cursor here when it points past the last hand tile.
     */
    static int handWidth = 128 - TileImages.tileShort - 3;
    static int dialogX = 29;
    /**
     * The top row image is 15 pixels tall at topHandY, so dialogs start 2 pixels below it: 17 when
     * topHandY is 0.
     */
    static int dialogY = topHandY + 15 + 2;
    /**
     * Dialog and discard area measured in tiles: dialogCols tile widths across and dialogRows tile
     * heights down plus one gap, and drawDiscards uses the same cells as its grid.
     */
    static int dialogCols = 9;
    static int dialogRows = 5;

    private BoardCanvas canvas = null;
    /**
     * Set from another thread by requestStop and polled by run and by the draw loop in playRound.
     */
    private boolean stopRequested = false;
    /**
     * True while the game thread sits in pause(); handleKeyAction checks it through isPaused
     * before letting UP release the thread.
     */
    private boolean waiting = false;
    private TileImages assets = new TileImages();

    /**
     * Holds the wall, the discards, the seat on turn and the four players; every draw and claim
     * goes through it.
     */
    Table stateTable = new Table();
    /**
     * The pointer sprite, used over the hand and over dialog options; beginDrag, moveTo and
     * endDrag change it and getPieces returns the sprites to repaint.
     */
    DragSession cursorDrag = null;
    /**
     * Holds hp0 at its top; chooseTileAction paints each new drawn face below the pad, over the
     * last one.
     */
    Image drawnTileImage = null;
    DragSession drawnTileDrag = null;
    /**
     * Seat 0's concealed tiles as Integer faces in ascending order, rebuilt by drawHand from
     * tileCounts; cursor indexes it, and the index equal to its size means the drawn tile.
     */
    Vector handTiles = new Vector();
    int cursor = 13;
    /**
     * ACTION_NONE lets keys move the hand cursor; any other value means a menu is open, and
     * ACTION_SKIP gives that menu three options instead of two.
     */
    int mode = Table.ACTION_NONE;
    /**
     * Menu choice: 0 is pass, 1 the first option and 2 the kong option of a three-way menu.
     */
    int selection = 0;
    /**
     * When true, the hand painters show opponents' concealed faces instead of backs.
     */
    boolean revealed = false;
    /**
     * Progress through the key sequence 7, 8, 9, 9, 8, 7; it reaches 5 after the second 8, and the
     * last 7 toggles revealed.
     */
    int keySequence = 0;

    /**
     * Builds the images at once so both drag sessions exist before the first key event or paint.
     */
    public MahjongThread(BoardCanvas canvas) {
        this.canvas = canvas;
        createImages();
    }

    /**
     * Only left and right repeat while held, so UP and the digit sequence fire once per press.
     */
    protected void handleKeyRepeated(int keyCode) {
        if (keyCode == Canvas.KEY_NUM4 || canvas.getGameAction(keyCode) == Canvas.LEFT
                || keyCode == Canvas.KEY_NUM6 || canvas.getGameAction(keyCode) == Canvas.RIGHT) {
            handleKeyAction(keyCode);
        }
    }

    /**
     * Runs on the canvas event thread, not the game thread; its only link to the game loop is
     * unpause and the shared cursor and menu fields.
     */
    protected void handleKeyAction(int keyCode) {
        // An open menu takes every key, and keySequence is left as it was.
        if (mode != Table.ACTION_NONE) {
            moveMenuCursor(keyCode);
        } else {
            // UP confirms the current menu or cursor position by waking the game thread; when that
            // thread is not waiting, the key does nothing.
            if (keyCode == Canvas.KEY_NUM2 || canvas.getGameAction(keyCode) == Canvas.UP) {
                if (isPaused())
                    unpause();
            } else if (keyCode == Canvas.KEY_NUM7) {
                if (keySequence == 0) {
                    keySequence++;
                } else if (keySequence == 5) {
                    // Each opponent hand is repainted with showAll false, so revealed alone
                    // decides faces or backs.
                    revealed = !revealed;
                    keySequence = 0;
                    drawRightHand(false);
                    drawTopHand(false);
                    drawLeftHand(false);
                } else {
                    // A 7 at any other stage clears the sequence instead of starting it again at
                    // 1.
                    keySequence = 0;
                }
            } else if (keyCode == Canvas.KEY_NUM8) {
                if (keySequence == 1 || keySequence == 4) {
                    keySequence++;
                } else {
                    keySequence = 0;
                }
            } else if (keyCode == Canvas.KEY_NUM9) {
                if (keySequence == 2 || keySequence == 3) {
                    keySequence++;
                } else {
                    keySequence = 0;
                }
            } else if (keyCode == Canvas.KEY_NUM4 || canvas.getGameAction(keyCode) == Canvas.LEFT) {
                // moveCursorLeft moves only while cursorDrag is dragging, but the cursor sprites
                // are repainted either way.
                moveCursorLeft();
                blitAll(cursorDrag.getPieces());
                flushCanvas();
            } else if (keyCode == Canvas.KEY_NUM6 || canvas.getGameAction(keyCode) == Canvas.RIGHT) {
                moveCursorRight();
                blitAll(cursorDrag.getPieces());
                flushCanvas();
            }
            // Any key other than 7, 8 or 9 breaks the sequence.
            if (keyCode != Canvas.KEY_NUM7 && keyCode != Canvas.KEY_NUM8 && keyCode != Canvas.KEY_NUM9) {
                keySequence = 0;
            }
        }
    }

    /**
     * Blocks the game thread on this object's monitor until unpause() notifies it; waiting flags
     * that state. An interrupt also ends the wait.
     */
    protected synchronized void pause() {
        // Both pause and unpause hold this object's monitor, so unpause cannot run between setting
        // waiting and calling wait().
        waiting = true;
        try { wait(); } catch (InterruptedException e) { }
    }

    protected boolean isPaused() {
        return waiting;
    }

    /**
     * Called from the key thread; notify wakes the one game thread blocked in pause().
     */
    protected synchronized void unpause() {
        waiting = false;
        notify();
    }

    /**
     * Used for short visible pacing; an interrupt ends the sleep early without notice.
     */
    protected void sleepMillis(long millis) {
        try { Thread.sleep(millis); } catch (InterruptedException e) { }
    }

    /**
     * Rounds follow one another until requestStop(): stopRequested ends the draw loop inside
     * playRound, and then this loop.
     */
    public void run() {
        while (!stopRequested) tick();
    }

    /**
     * New round state comes first so drawFrame paints the freshly dealt hands before play begins.
     */
    public void tick() {
        stateTable.startNewRound();
        drawFrame();
        playRound();
    }

    /**
     * Only a flag: a game thread blocked in pause() keeps waiting until unpause.
     */
    public void requestStop() {
        stopRequested = true;
    }

    /**
     * Queues a sprite on the canvas; nothing shows until flushCanvas calls repaintDirty.
     */
    private void blit(Image sprite, int x, int y) {
        canvas.addSprite(sprite, x, y);
    }

    private void blitAll(Vector sprites) {
        canvas.addSprites(sprites);
    }

    private void flushCanvas() {
        canvas.repaintDirty();
    }

    /**
     * The drawn-tile image is tall enough for the hp0 strip plus a tile face below the pad.
     */
    private void createImages() {
        cursorDrag = new DragSession(assets.greenBoard, assets.cursor);
        drawnTileImage = Image.createImage(TileImages.tileShort, TileImages.pad + TileImages.tileLong);
        drawnTileImage.getGraphics().drawImage(assets.hp0, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawnTileDrag = new DragSession(assets.greenBoard, drawnTileImage);
    }

    /**
     * A copy of the whole 128 by 128 board goes down first, so the hand sprites blitted next lie
     * over it.
     */
    private void drawFrame() {
        Image boardImage = Image.createImage(128, 128);
        boardImage.getGraphics().drawImage(assets.greenBoard, 0, 0, Graphics.TOP | Graphics.LEFT);
        blit(boardImage, 0, 0);
        drawHand();
        drawRightHand(false);
        drawTopHand(false);
        drawLeftHand(false);
        flushCanvas();
    }

    /**
     * Paints seat 0's row with melds from the left and concealed tiles right-aligned so the last
     * one ends at rowWidth, leaving room for the drawn tile at handWidth.
     */
    private void drawHand() {
        Player handPlayer = stateTable.getPlayer(0);
        int rowWidth = handWidth - 3;
        Image rowSprite = Image.createImage(rowWidth, TileImages.tileLong + TileImages.gap + 2);
        Graphics g = rowSprite.getGraphics();
        g.setColor(0, 128, 0); // fill row background with table green
        g.fillRect(0, 0, rowSprite.getWidth(), rowSprite.getHeight());
        int slot = 0;
        // melds[m][0] is the face and melds[m][1] the kind: kind 1 paints one tile, any other
        // three, and kind 14 paints backs. Kinds above 3 get a fourth tile raised over the middle
        // one: a meld in slots 0 to 2 leaves slot at 3, so the fourth goes at slot 1.
        for (int m = 0; m < handPlayer.meldCount; m++) {
            int reps = (handPlayer.melds[m][1] == 1) ? 1 : 3;
            for (int r = 0; r < reps; r++) {
                int sx = slot * TileImages.tileShort;
                if (handPlayer.melds[m][1] == 14) {
                    g.drawImage(assets.backUp, sx, 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.tiles[handPlayer.melds[m][0]], sx, 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(assets.hp1, sx, 2 + TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
                }
                slot++;
            }
            if (handPlayer.melds[m][1] > 3) {
                int sx = (slot - 2) * TileImages.tileShort;
                g.drawImage(assets.tiles[handPlayer.melds[m][0]], sx, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(assets.hp1, sx, 0 + TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Rebuilt in ascending face order from tileCounts, which takeTile and resolveAction rely
        // on to turn a cursor index back into a face.
        handTiles.removeAllElements();
        for (int i = 0; i < handPlayer.tileCounts.length; i++) {
            for (int c = 0; c < handPlayer.tileCounts[i]; c++) {
                handTiles.addElement(new Integer(i));
            }
        }
        int tileCount = handTiles.size();
        // Right-aligned start: the hand ends at rowWidth whatever its length, so after a meld it
        // grows shorter from the left.
        int startX = rowWidth - tileCount * TileImages.tileShort;
        for (int i = 0; i < tileCount; i++) {
            g.drawImage(assets.hp0, startX + i * TileImages.tileShort, 2, Graphics.TOP | Graphics.LEFT);
            int tileVal = ((Integer) handTiles.elementAt(i)).intValue();
            g.drawImage(assets.tiles[tileVal], startX + i * TileImages.tileShort, 2 + TileImages.pad, Graphics.TOP | Graphics.LEFT);
        }
        blit(rowSprite, 0, tileRowY);
    }

    /**
     * Paints seat 2's row: melds as in drawHand, then concealed tiles continuing the same slot
     * count, shown as faces when showAll or revealed is set.
     */
    private void drawTopHand(boolean showAll) {
        Image rowImg = Image.createImage(112, 15);
        Graphics g = rowImg.getGraphics();
        g.setColor(0, 128, 0); // fill with table green
        g.fillRect(0, 0, rowImg.getWidth(), rowImg.getHeight());
        Player backPlayer = stateTable.getPlayer(2);
        int slot = 0;
        for (int m = 0; m < backPlayer.meldCount; m++) {
            int reps = (backPlayer.melds[m][1] == 1) ? 1 : 3;
            for (int r = 0; r < reps; r++) {
                int sx = slot * TileImages.tileShort;
                if (backPlayer.melds[m][1] == 14) {
                    g.drawImage(assets.backUp, sx, 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.tiles[backPlayer.melds[m][0]], sx, 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(assets.hp1, sx, 2 + TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
                }
                slot++;
            }
            if (backPlayer.melds[m][1] > 3) {
                int sx = (slot - 2) * TileImages.tileShort;
                g.drawImage(assets.tiles[backPlayer.melds[m][0]], sx, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(assets.hp1, sx, 0 + TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < backPlayer.tileCounts.length; i++) {
            for (int c = 0; c < backPlayer.tileCounts[i]; c++) {
                int sx = slot * TileImages.tileShort;
                if (showAll || revealed) {
                    g.drawImage(assets.tiles[i], sx, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.back, sx, 0, Graphics.TOP | Graphics.LEFT);
                }
                slot++;
            }
        }
        blit(rowImg, topHandX, topHandY);
        flushCanvas();
    }

    /**
     * Paints seat 3 as two columns of 7 slots: slots 0 to 6 go in the right column at x 2 +
     * tileLong and slots 7 to 13 in the left at x 2, each slot one tileShort lower. Slot 9 lands
     * at x 2, y 2 * tileShort.
     */
    private void drawLeftHand(boolean showAll) {
        Image colImg = Image.createImage(TileImages.tileLong * 2 + TileImages.gap * 2, TileImages.tileShort * 7);
        Graphics g = colImg.getGraphics();
        g.setColor(0, 128, 0); // fill with table green
        g.fillRect(0, 0, colImg.getWidth(), colImg.getHeight());
        Player leftPlayer = stateTable.getPlayer(3);
        int slot = 0;
        for (int m = 0; m < leftPlayer.meldCount; m++) {
            int reps = (leftPlayer.melds[m][1] == 1) ? 1 : 3;
            for (int r = 0; r < reps; r++) {
                int sx = 2 + TileImages.tileLong * (1 - slot / 7);
                int sy = (slot % 7) * TileImages.tileShort;
                if (leftPlayer.melds[m][1] == 14) {
                    g.drawImage(assets.backUp1, sx, sy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.tilesRot2[leftPlayer.melds[m][0]], sx, sy, Graphics.TOP | Graphics.LEFT);
                    // Only the first column gets the hp1p3 edge strip.
                    if (slot / 7 == 0) {
                        g.drawImage(assets.hp1p3, sx + TileImages.tileLong, sy, Graphics.TOP | Graphics.LEFT);
                    }
                }
                slot++;
            }
            if (leftPlayer.melds[m][1] > 3) {
                // The fourth tile of a kong sits 1 pixel left of its column, on the row of the
                // meld's middle slot.
                int sx = 2 + TileImages.tileLong * (1 - slot / 7) - 1;
                int sy = ((slot - 2) % 7) * TileImages.tileShort;
                g.drawImage(assets.tilesRot2[leftPlayer.melds[m][0]], sx, sy, Graphics.TOP | Graphics.LEFT);
                g.drawImage(assets.hp1p3, sx + TileImages.tileLong, sy, Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < leftPlayer.tileCounts.length; i++) {
            for (int c = 0; c < leftPlayer.tileCounts[i]; c++) {
                int sx = 2 + TileImages.tileLong * (1 - slot / 7);
                int sy = (slot % 7) * TileImages.tileShort;
                if (showAll || revealed) {
                    g.drawImage(assets.tilesRot2[i], sx, sy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.backUp1, sx, sy, Graphics.TOP | Graphics.LEFT);
                }
                slot++;
            }
        }
        blit(colImg, leftHandX, leftHandY);
        flushCanvas();
    }

    /**
     * Paints seat 1 as columns of 7 filling upward: slot 0 is at the bottom, y 6 * tileShort, and
     * slots 7 to 13 move one tileLong to the right, mirroring drawLeftHand.
     */
    private void drawRightHand(boolean showAll) {
        Image colImg = Image.createImage(TileImages.tileLong * 2 + TileImages.gap, TileImages.tileShort * 7);
        Graphics g = colImg.getGraphics();
        g.setColor(0, 128, 0); // fill with table green
        g.fillRect(0, 0, colImg.getWidth(), colImg.getHeight());
        Player rightPlayer = stateTable.getPlayer(1);
        int slot = 0;
        for (int m = 0; m < rightPlayer.meldCount; m++) {
            int reps = (rightPlayer.melds[m][1] == 1) ? 1 : 3;
            for (int r = 0; r < reps; r++) {
                int sx = 2 + TileImages.tileLong * (slot / 7);
                int sy = (6 - slot % 7) * TileImages.tileShort;
                if (rightPlayer.melds[m][1] == 14) {
                    g.drawImage(assets.backUp1, sx, sy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.tilesRot[rightPlayer.melds[m][0]], sx, sy, Graphics.TOP | Graphics.LEFT);
                    if (slot / 7 == 0) {
                        g.drawImage(assets.hp1p1, sx - TileImages.gap, sy, Graphics.TOP | Graphics.LEFT);
                    }
                }
                slot++;
            }
            if (rightPlayer.melds[m][1] > 3) {
                // The fourth tile of a kong is shifted 1 pixel right, on the row of the meld's
                // middle slot.
                int sx = 2 + TileImages.tileLong * (slot / 7) + 1;
                int sy = (6 - (slot - 2) % 7) * TileImages.tileShort;
                g.drawImage(assets.tilesRot[rightPlayer.melds[m][0]], sx, sy, Graphics.TOP | Graphics.LEFT);
                g.drawImage(assets.hp1p1, sx - TileImages.gap, sy, Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < rightPlayer.tileCounts.length; i++) {
            for (int c = 0; c < rightPlayer.tileCounts[i]; c++) {
                int sx = 2 + TileImages.tileLong * (slot / 7);
                int sy = (6 - slot % 7) * TileImages.tileShort;
                if (showAll || revealed) {
                    g.drawImage(assets.tilesRot[i], sx, sy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(assets.backUp1, sx, sy, Graphics.TOP | Graphics.LEFT);
                }
                slot++;
            }
        }
        blit(colImg, rightHandX, rightHandY);
        flushCanvas();
    }

    /**
     * Shows every hand and a dialog with the win icon, winning tile and seat name, waits for UP,
     * then settles kong payments and the win, shows every seat's scores and waits again.
     */
    private void showScoreDialog(int tile, int seat, int actionType) {
        drawRightHand(true);
        drawTopHand(true);
        drawLeftHand(true);
        // ACTION_KONG shows glyphWin and anything else shows glyphSelfDrawn.
        Image titleIcon = (actionType == Table.ACTION_KONG) ? assets.glyphWin : assets.glyphSelfDrawn;
        Image dialogSprite = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = dialogSprite.getGraphics();
        // The board is drawn at a negative offset so the dialog's background matches the board
        // area it covers.
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 128); // dialog frame in dark blue
        g.drawRect(0, 0, dialogSprite.getWidth() - 1, dialogSprite.getHeight() - 1);
        g.drawImage(titleIcon, 20, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(assets.tiles[tile], 48, 23, Graphics.TOP | Graphics.LEFT);
        g.drawImage(assets.hp1, 48, 34, Graphics.TOP | Graphics.LEFT);
        Font f = g.getFont();
        Font smallFont = Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_SMALL);
        g.setFont(smallFont);
        g.setColor(0, 0, 0); // seat label in black
        g.drawString(Table.getSeatName(seat), 20, 5, Graphics.TOP | Graphics.LEFT);
        blit(dialogSprite, dialogX, dialogY);
        flushCanvas();
        pause();
        // Every win starts from 10 points before bonuses and doubling.
        int points = 10;
        int[] seatDelta = new int[]{0, 0, 0, 0};
        // All seats' melds pay, not only the winner's: kind 4 earns 15 from three seats at 5 each,
        // and kind 14 earns 30 at 10 each, so every exchange sums to zero. A face-34 meld of the
        // winning seat adds 10 to the win.
        for (int s = 0; s < 4; s++) {
            Player scorePlayer = stateTable.getPlayer(s);
            for (int m = 0; m < scorePlayer.meldCount; m++) {
                if (scorePlayer.melds[m][1] == 4) { // kong meld
                    seatDelta[s] += 15;
                    seatDelta[(s + 1) % 4] -= 5;
                    seatDelta[(s + 2) % 4] -= 5;
                    seatDelta[(s + 3) % 4] -= 5;
                } else if (scorePlayer.melds[m][1] == 14) { // concealed kong
                    seatDelta[s] += 30;
                    seatDelta[(s + 1) % 4] -= 10;
                    seatDelta[(s + 2) % 4] -= 10;
                    seatDelta[(s + 3) % 4] -= 10;
                } else if (scorePlayer.melds[m][0] == 34 && s == seat) {
                    points += 10;
                }
            }
        }
        // playRound passes ACTION_PUNG for a win on the seat's own draw and ACTION_KONG for a win
        // on a discard. Only ACTION_PUNG doubles. Example: a win on its own draw with no bonus
        // melds gives points 20, so the winner gets +60 and each other seat -20.
        if (actionType == Table.ACTION_PUNG) points *= 2;
        seatDelta[seat] += points * 3;
        seatDelta[(seat + 1) % 4] -= points;
        seatDelta[(seat + 2) % 4] -= points;
        seatDelta[(seat + 3) % 4] -= points;
        // The score screen covers the whole board; each seat gets a column of old score, signed
        // change and new score on its own side, so each old score is drawn before the change is
        // added.
        Image scoreSprite = Image.createImage(assets.greenBoard.getWidth(), assets.greenBoard.getHeight());
        g = scoreSprite.getGraphics();
        g.drawImage(assets.greenBoard, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont);
        g.setColor(0, 0, 0); // score text in black
        Player p0 = stateTable.getPlayer(0);
        Player p1 = stateTable.getPlayer(1);
        Player p2 = stateTable.getPlayer(2);
        Player p3 = stateTable.getPlayer(3);
        String sign = "";
        g.drawString("" + p0.score, 50, 55, Graphics.TOP | Graphics.LEFT);
        // Zero and gains get a "+"; losses already carry their minus sign.
        sign = (seatDelta[0] >= 0) ? "+" : "";
        g.drawString(sign + seatDelta[0], 50, 65, Graphics.TOP | Graphics.LEFT);
        p0.score += seatDelta[0];
        g.drawString("" + p0.score, 50, 75, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + p1.score, 90, 25, Graphics.TOP | Graphics.LEFT);
        sign = (seatDelta[1] >= 0) ? "+" : "";
        g.drawString(sign + seatDelta[1], 90, 35, Graphics.TOP | Graphics.LEFT);
        p1.score += seatDelta[1];
        g.drawString("" + p1.score, 90, 45, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + p2.score, 50, 10, Graphics.TOP | Graphics.LEFT);
        sign = (seatDelta[2] >= 0) ? "+" : "";
        g.drawString(sign + seatDelta[2], 50, 20, Graphics.TOP | Graphics.LEFT);
        p2.score += seatDelta[2];
        g.drawString("" + p2.score, 50, 30, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + p3.score, 10, 25, Graphics.TOP | Graphics.LEFT);
        sign = (seatDelta[3] >= 0) ? "+" : "";
        g.drawString(sign + seatDelta[3], 10, 35, Graphics.TOP | Graphics.LEFT);
        p3.score += seatDelta[3];
        g.drawString("" + p3.score, 10, 45, Graphics.TOP | Graphics.LEFT);
        blit(scoreSprite, 0, 0);
        flushCanvas();
        // Keeps the scores on screen until UP; playRound then returns and tick deals the next
        // round.
        pause();
    }

    /**
     * Repaints the whole dialog area with every discard, which is also how a closed dialog is
     * erased.
     */
    private void drawDiscards() {
        Image boardSprite = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = boardSprite.getGraphics();
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        int total = stateTable.discards.size();
        int slot = 0, i;
        for (i = 0; i < total; i++) {
            slot = i;
            // The grid holds dialogCols by dialogRows discards, then wraps to the top-left, with
            // later tiles painted over earlier ones. Example: discard 47 lands at row (47/9)%5 =
            // 0, column 47%9 = 2. playRound places each new discard with the same formula, so the
            // two must change together.
            int row = (slot / dialogCols) % dialogRows;
            int col = slot % dialogCols;
            int tile = ((Integer) stateTable.discards.elementAt(i)).intValue();
            g.drawImage(assets.tiles[tile], col * TileImages.tileShort, row * TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
            g.drawImage(assets.hp1, col * TileImages.tileShort, row * TileImages.tileLong + TileImages.tileLong, Graphics.TOP | Graphics.LEFT);
        }
        blit(boardSprite, dialogX, dialogY);
        flushCanvas();
    }

    /**
     * The seat on turn deals with its freshly drawn tile. playRound treats a result below 35 as
     * the face discarded, and ACTION_WIN or ACTION_SKIP as a win or a replacement draw. A computer
     * seat's hand is repainted after judgeTile.
     */
    private int tryPlay(int tile) {
        sleepMillis(50);
        int result;
        if (stateTable.turn == 0) {
            result = chooseTileAction(tile);
        } else {
            Player player = stateTable.getPlayer(stateTable.turn);
            result = player.judgeTile(tile);
            if (stateTable.turn == 2) {
                drawTopHand(false);
            } else if (stateTable.turn == 1) {
                drawRightHand(false);
            } else if (stateTable.turn == 3) {
                drawLeftHand(false);
            }
        }
        return result;
    }

    /**
     * Win claims are checked first, so a win beats any pung or kong claim on the same discard.
     */
    private int tryClaim(int tile) {
        if (canClaimAny(tile)) {
            return Table.ACTION_WIN;
        } else {
            return tryOthers(tile);
        }
    }

    /**
     * Asks the seats in turn order after the discarder: with turn 0 that is 1, 2, 3. The first
     * seat to claim takes the turn and its action is returned; ACTION_NONE means nobody claimed.
     */
    private int tryOthers(int tile) {
        int action = Table.ACTION_NONE;
        for (int offset = 0; offset < 3; offset++) {
            int seat = (stateTable.turn + 1 + offset) % 4;
            action = Table.ACTION_NONE;
            if (seat == 0) {
                action = tryTileAction(tile);
            } else {
                action = stateTable.getPlayer(seat).tryTileAction(tile);
            }
            if (action == Table.ACTION_NONE) continue;
            if (seat == 2) {
                drawTopHand(false);
            } else if (seat == 1) {
                drawRightHand(false);
            } else if (seat == 3) {
                drawLeftHand(false);
            }
            stateTable.turn = seat;
            break;
        }
        return action;
    }

    /**
     * Same seat order as tryOthers; on a win the turn moves to the winner, so showScoreDialog
     * receives that seat.
     */
    private boolean canClaimAny(int tile) {
        boolean canWin = false;
        for (int offset = 0; offset < 3; offset++) {
            int seat = (stateTable.turn + 1 + offset) % 4;
            if (seat == 0) {
                canWin = confirmWin(tile);
            } else {
                canWin = stateTable.getPlayer(seat).isWinWith(tile);
            }
            if (canWin) {
                stateTable.turn = seat;
                break;
            }
        }
        return canWin;
    }

    /**
     * Seat 0's answer to another seat's discard; ACTION_NONE comes back when it holds fewer than
     * two copies or passes.
     */
    private int tryTileAction(int tile) {
        int action = Table.ACTION_NONE;
        int optionMask = Table.ACTION_NONE;
        Player you = stateTable.getPlayer(0);
        // Two held copies offer ACTION_CHOW, which adds a pung and then asks for a discard. Three
        // copies offer ACTION_SKIP, which adds a kong and returns ACTION_SKIP so playRound draws a
        // replacement with drawFirstTile.
        if (you.tileCounts[tile] == 2) optionMask = Table.ACTION_CHOW;
        else if (you.tileCounts[tile] == 3) optionMask = Table.ACTION_SKIP;
        if (optionMask != Table.ACTION_NONE) {
            int choice = askAction(optionMask, tile);
            if (choice != Table.ACTION_NONE) {
                if (choice == Table.ACTION_CHOW) {
                    you.addPung(tile);
                } else if (choice == Table.ACTION_SKIP) {
                    you.addKong(tile);
                }
                drawHand();
                flushCanvas();
                if (choice == Table.ACTION_CHOW) {
                    action = resolveAction(choice);
                } else if (choice == Table.ACTION_SKIP) {
                    action = Table.ACTION_SKIP;
                }
            }
        }
        return action;
    }

    /**
     * For ACTION_CHOW, after a pung, seat 0 must discard: the cursor starts on the last hand tile,
     * and the face under it when UP is pressed leaves the hand and is returned. For ACTION_SKIP it
     * draws from drawFirstTile and runs chooseTileAction on that tile.
     */
    private int resolveAction(int choice) {
        int result = 0;
        if (choice == Table.ACTION_SKIP) {
            result = chooseTileAction(stateTable.drawFirstTile());
        } else if (choice == Table.ACTION_CHOW) {
            cursor = handTiles.size() - 1;
            // The same x that drawCursor gives for the last tile: handWidth - 1 * tileShort - 3.
            int popX = handWidth - 3 - TileImages.tileShort;
            cursorDrag.beginDrag(popX, cursorY);
            blitAll(cursorDrag.getPieces());
            flushCanvas();
            pause();
            cursorDrag.endDrag();
            blitAll(cursorDrag.getPieces());
            Player you = stateTable.getPlayer(0);
            result = ((Integer) handTiles.elementAt(cursor)).intValue();
            you.tileCounts[result]--;
            drawHand();
            flushCanvas();
        }
        return result;
    }

    /**
     * Offers pung, pass and, for ACTION_SKIP, kong. Glyph x positions 5, 23 and 42 must match the
     * offsets in moveMenuCursor. Setting mode to optionMask tells moveMenuCursor how many options
     * there are.
     */
    private int askAction(int optionMask, int tile) {
        int chosen = Table.ACTION_NONE;
        Image dialogSprite = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = dialogSprite.getGraphics();
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 128); // frame in dark blue
        g.drawRect(0, 0, dialogSprite.getWidth() - 1, dialogSprite.getHeight() - 1);
        g.drawImage(assets.getTile(tile), dialogSprite.getWidth() / 2, dialogRowY - 25, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.hp1, dialogSprite.getWidth() / 2, dialogRowY - 25 + TileImages.tileLong, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.glyphPung, 5, dialogRowY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(assets.glyphPass, 42, dialogRowY, Graphics.TOP | Graphics.LEFT);
        if (optionMask == Table.ACTION_SKIP) {
            g.drawImage(assets.glyphKong, 23, dialogRowY, Graphics.TOP | Graphics.LEFT);
        }
        blit(dialogSprite, dialogX, dialogY);
        cursorDrag.beginDrag(dialogX + 5, dialogY + dialogRowY - 7);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        mode = optionMask;
        // The cursor starts on the first option, at x 5, which is selection 1.
        selection = 1;
        pause();
        mode = Table.ACTION_NONE;
        cursorDrag.endDrag();
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        drawDiscards();
        // Maps the menu position back to the action codes that tryTileAction checks.
        if (selection == 0) chosen = Table.ACTION_NONE;
        else if (selection == 1) chosen = Table.ACTION_CHOW;
        else if (selection == 2) chosen = Table.ACTION_SKIP;
        return chosen;
    }

    /**
     * Two-way kong or pass menu; setting mode to ACTION_CHOW gives moveMenuCursor two options, and
     * selection 1 comes back as ACTION_SKIP, meaning the kong was taken.
     */
    private int askKong(int tile) {
        int chosen = Table.ACTION_NONE;
        Image dialogSprite = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = dialogSprite.getGraphics();
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 128); // frame in dark blue
        g.drawRect(0, 0, dialogSprite.getWidth() - 1, dialogSprite.getHeight() - 1);
        g.drawImage(assets.getTile(tile), dialogSprite.getWidth() / 2, dialogRowY - 25, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.hp1, dialogSprite.getWidth() / 2, dialogRowY - 25 + TileImages.tileLong, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.glyphKong, 5, dialogRowY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(assets.glyphPass, 42, dialogRowY, Graphics.TOP | Graphics.LEFT);
        blit(dialogSprite, dialogX, dialogY);
        cursorDrag.beginDrag(dialogX + 5, dialogY + dialogRowY - 7);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        mode = Table.ACTION_CHOW;
        selection = 1;
        pause();
        mode = Table.ACTION_NONE;
        cursorDrag.endDrag();
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        drawDiscards();
        if (selection == 0) chosen = Table.ACTION_NONE;
        else if (selection == 1) chosen = Table.ACTION_SKIP;
        return chosen;
    }

    /**
     * Two-way win or pass menu; true only when the cursor stays on or returns to the win glyph.
     */
    private boolean askConfirm(int tile) {
        boolean confirmed = false;
        Image dialogSprite = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = dialogSprite.getGraphics();
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 128); // frame in dark blue
        g.drawRect(0, 0, dialogSprite.getWidth() - 1, dialogSprite.getHeight() - 1);
        g.drawImage(assets.getTile(tile), dialogSprite.getWidth() / 2, dialogRowY - 25, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.hp1, dialogSprite.getWidth() / 2, dialogRowY - 25 + TileImages.tileLong, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(assets.glyphWin, 5, dialogRowY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(assets.glyphPass, 42, dialogRowY, Graphics.TOP | Graphics.LEFT);
        blit(dialogSprite, dialogX, dialogY);
        cursorDrag.beginDrag(dialogX + 5, dialogY + dialogRowY - 7);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        mode = Table.ACTION_CHOW;
        selection = 1;
        pause();
        mode = Table.ACTION_NONE;
        cursorDrag.endDrag();
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        drawDiscards();
        if (selection == 1) confirmed = true;
        return confirmed;
    }

    /**
     * extra is the number of options. LEFT and RIGHT wrap: in a three-way menu LEFT from pass (0)
     * gives (0 - 1 + 3) % 3 = 2, the kong glyph. UP wakes the game thread without moving the
     * cursor.
     */
    private void moveMenuCursor(int keyCode) {
        int extra = 2;
        if (mode == Table.ACTION_SKIP) extra = 3;
        if (keyCode == Canvas.KEY_NUM2 || canvas.getGameAction(keyCode) == Canvas.UP) {
            unpause();
            return;
        } else if (keyCode == Canvas.KEY_NUM4 || canvas.getGameAction(keyCode) == Canvas.LEFT) {
            selection = (selection - 1 + extra) % extra;
        } else if (keyCode == Canvas.KEY_NUM6 || canvas.getGameAction(keyCode) == Canvas.RIGHT) {
            selection = (selection + 1) % extra;
        }
        int offX = 5;
        // Each selection maps to the x of its glyph in the dialog.
        if (selection == 0) offX = 42;
        else if (selection == 1) offX = 5;
        else if (selection == 2) offX = 23;
        cursorDrag.moveTo(dialogX + offX, dialogY + dialogRowY - 7);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
    }

    /**
     * The dialog appears only when the hand can win with this tile; otherwise false comes back
     * without any prompt.
     */
    private boolean confirmWin(int tile) {
        boolean selfWin = false;
        Player you = stateTable.getPlayer(0);
        if (you.canWin(tile)) {
            selfWin = askConfirm(tile);
            return selfWin;
        } else {
            return selfWin;
        }
    }

    /**
     * Wraps around: with 13 hand tiles and a drawn tile showing, limit is 13, so LEFT from 0 goes
     * to 13, the drawn tile.
     */
    private void moveCursorLeft() {
        if (cursorDrag.isDragging()) {
            int limit = handTiles.size();
            // With no drawn tile in drawnTileDrag, the extra last position is excluded, so the
            // cursor wraps within the hand only.
            if (!drawnTileDrag.isDragging()) limit--;
            if (cursor <= 0) cursor = limit; else cursor--;
            drawCursor();
        }
    }

    private void moveCursorRight() {
        if (cursorDrag.isDragging()) {
            int limit = handTiles.size();
            if (!drawnTileDrag.isDragging()) limit--;
            if (cursor >= limit) cursor = 0; else cursor++;
            drawCursor();
        }
    }

    /**
     * A cursor equal to the hand size points at the drawn tile at handWidth; otherwise x counts
     * back from the right: with 13 tiles, cursor 12 gives handWidth - tileShort - 3.
     */
    private void drawCursor() {
        int count = handTiles.size();
        int x = handWidth;
        if (cursor < count) {
            x = handWidth - (count - cursor) * TileImages.tileShort - 3;
        }
        cursorDrag.moveTo(x, cursorY);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
    }

    /**
     * Seat 0 picks a discard after a draw. The cursor starts on the drawn tile; leaving it there
     * returns the drawn face unchanged. Any other choice swaps it: the chosen face leaves the
     * counts, the drawn face joins, the hand is repainted and the chosen face is returned.
     */
    private int takeTile(int tile) {
        int result = tile;
        cursor = handTiles.size();
        cursorDrag.beginDrag(handWidth, cursorY);
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        pause();
        if (cursor < handTiles.size()) {
            Player you = stateTable.getPlayer(0);
            result = ((Integer) handTiles.elementAt(cursor)).intValue();
            you.tileCounts[result]--;
            you.tileCounts[tile]++;
            drawHand();
        }
        cursorDrag.endDrag();
        blitAll(cursorDrag.getPieces());
        flushCanvas();
        return result;
    }

    /**
     * Seat 0's turn on a drawn tile, in order: show the tile, set aside face 34, offer a win,
     * offer a kong, and otherwise ask for a discard.
     */
    private int chooseTileAction(int tile) {
        int result = tile;
        Player you = stateTable.getPlayer(0);
        // Only the face area below the pad is repainted; the hp0 strip at the top stays from
        // createImage.
        Graphics g = drawnTileImage.getGraphics();
        g.drawImage(assets.tiles[tile], 0, 0 + TileImages.pad, Graphics.TOP | Graphics.LEFT);
        drawnTileDrag.beginDrag(handWidth, tileRowY);
        blitAll(drawnTileDrag.getPieces());
        flushCanvas();
        // A drawn tile with face 34 goes to recordExtraTile. Returning ACTION_SKIP makes playRound
        // draw a replacement from drawFirstTile.
        if (tile == 34) {
            you.recordExtraTile();
            sleepMillis(100);
            drawnTileDrag.endDrag();
            blitAll(drawnTileDrag.getPieces());
            drawHand();
            flushCanvas();
            return Table.ACTION_SKIP;
        }
        if (confirmWin(tile)) {
            drawnTileDrag.endDrag();
            return Table.ACTION_WIN;
        }
        // optionMask 1 means an existing meld has this face, and meldIndex keeps its position
        // through the break; 2 means the hand holds a triplet.
        int optionMask = 0;
        int meldIndex = 0;
        for (meldIndex = 0; meldIndex < you.meldCount; meldIndex++) {
            if (you.melds[meldIndex][0] == tile) {
                optionMask = 1;
                break;
            }
        }
        // A triplet in hand wins over upgrading a meld.
        if (you.hasTriplet(tile)) optionMask = 2;
        if (optionMask != 0) {
            int choice = askKong(tile);
            if (choice == Table.ACTION_SKIP) {
                if (optionMask == 1) {
                    you.melds[meldIndex][1] = 4; // upgrade to kong
                } else if (optionMask == 2) {
                    you.addConcealedKong(tile);
                }
                drawnTileDrag.endDrag();
                blitAll(drawnTileDrag.getPieces());
                drawHand();
                flushCanvas();
                return Table.ACTION_SKIP;
            }
        }
        // Reached when no kong was offered or it was declined.
        result = takeTile(tile);
        drawnTileDrag.endDrag();
        blitAll(drawnTileDrag.getPieces());
        flushCanvas();
        return result;
    }

    /**
     * Settles four-of-a-kind hands before the first draw, then loops draw, act and claim until a
     * win, an empty wall or a stop request.
     */
    private void playRound() {
        int tile = Table.ACTION_NONE;
        for (int seat = 0; seat < 4; seat++) {
            Player hand = stateTable.getPlayer(seat);
            for (int face = 0; face < hand.tileCounts.length; face++) {
                if (hand.tileCounts[face] == 4) {
                    int tile4 = face;
                    if (seat == 0) {
                        int pick = askKong(tile4);
                        if (pick == Table.ACTION_SKIP) {
                            hand.addConcealedKong(tile4);
                            hand.tileCounts[tile4]--;
                            tile = stateTable.drawFirstTile();
                            hand.tileCounts[tile]++;
                            drawHand();
                            // When the replacement tile itself made a four, the loop increment
                            // turns -1 into 0, so the scan restarts from the first face. It goes
                            // on from the next face otherwise.
                            if (hand.tileCounts[tile] == 4) {
                                // face resets to -1 so the loop increment starts the scan again at
                                // face 0.
                                face = -1;
                            }
                        }
                    } else {
                        boolean autoKong = false;
                        // Computer seats always kong honours (27 and above) and ends of a suit
                        // (face % 9 of 0 or 8). A middle face keeps its four only when both
                        // neighbours are held exactly once: face 4 with counts[3] and counts[5]
                        // both 1 is kept.
                        if (tile4 >= 27 || tile4 % 9 < 1 || tile4 % 9 > 7) autoKong = true;
                        else if (hand.tileCounts[tile4 - 1] != 1 || hand.tileCounts[tile4 + 1] != 1) autoKong = true;
                        if (autoKong) {
                            hand.addConcealedKong(tile4);
                            hand.tileCounts[tile4]--;
                            tile = stateTable.drawFirstTile();
                            hand.tileCounts[tile]++;
                            if (seat == 1) drawRightHand(false);
                            else if (seat == 2) drawTopHand(false);
                            else if (seat == 3) drawLeftHand(false);
                            if (hand.tileCounts[tile] == 4) {
                                face = -1;
                            }
                        }
                    }
                }
            }
        }
        // After a kong or a face-34 tile, the next draw comes from drawFirstTile instead of
        // drawLastTile.
        boolean skippedLast = false;
        int result;
        int played;
        while (!stopRequested) {
            if (!skippedLast) {
                result = stateTable.drawLastTile();
            } else {
                result = stateTable.drawFirstTile();
                skippedLast = false;
            }
            played = tryPlay(result);
            if (played == Table.ACTION_WIN) {
                showScoreDialog(result, stateTable.turn, Table.ACTION_PUNG);
                return;
            }
            if (played == Table.ACTION_SKIP) {
                skippedLast = true;
                continue;
            }
            // A claimed pung makes the claimant discard, and that face is offered again. The loop
            // ends only when tryClaim returns 35 or more, which the checks below read as a win, a
            // kong or no claim.
            tile = 0;
            while (tile < 35) {
                tile = tryClaim(played);
                if (tile < 35) played = tile;
            }
            if (tile == Table.ACTION_WIN) {
                showScoreDialog(played, stateTable.turn, Table.ACTION_KONG);
                return;
            }
            // The kong claimant already holds the turn, so the next pass through the loop draws
            // its replacement.
            if (tile == Table.ACTION_SKIP) {
                skippedLast = true;
            } else {
                // Only a discard that nobody claims joins the discard pile and the grid.
                stateTable.recordDiscard(played);
                int slot = stateTable.discards.size() - 1;
                // Same grid formula as drawDiscards, so a later full redraw lands on the same
                // cells.
                int gridRow = (slot / dialogCols) % dialogRows;
                int gridCol = slot % dialogCols;
                blit(assets.tiles[played], dialogX + gridCol * TileImages.tileShort, dialogY + gridRow * TileImages.tileLong);
                blit(assets.hp1, dialogX + gridCol * TileImages.tileShort, dialogY + gridRow * TileImages.tileLong + TileImages.tileLong);
                flushCanvas();
                // The wall is checked only after an unclaimed discard; an empty wall ends the
                // round with no scoring.
                if (stateTable.isWallEmpty()) {
                    showMessageAndPause();
                    return;
                } else {
                    // Advances the turn only when the round goes on.
                    stateTable.nextTurn();
                }
            }
        }
    }

    /**
     * Shows every hand and the liuju banner centred in the dialog area, then waits for UP before
     * playRound returns.
     */
    private void showMessageAndPause() {
        drawRightHand(true);
        drawTopHand(true);
        drawLeftHand(true);
        Image banner = Image.createImage(dialogCols * TileImages.tileShort, dialogRows * TileImages.tileLong + TileImages.gap);
        Graphics g = banner.getGraphics();
        g.drawImage(assets.greenBoard, -dialogX, -dialogY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 128); // frame in dark blue
        g.drawRect(0, 0, banner.getWidth() - 1, banner.getHeight() - 1);
        banner.getGraphics().drawImage(assets.liuju, banner.getWidth() / 2, banner.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        blit(banner, dialogX, dialogY);
        flushCanvas();
        pause();
    }
}
