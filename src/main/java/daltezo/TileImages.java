/*
 * Loads image resources and cuts fixed-size pieces from sheets into fields. The constructor runs
 * loadImages, which reads whole images, fills a 128 by 128 green board and cuts six glyphs from
 * one sheet. It then calls loadTiles, which cuts 35 tiles in three orientations from three sheets.
 * Each piece is cut by drawing its sheet into a small mutable image at a negative offset, so only
 * the wanted cell falls inside.
 */
package daltezo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileImages {

	/**
	 * Tile cell size in pixels: upright tiles are tileShort wide and tileLong tall, and rotated
	 * tiles are the reverse.
	 */
	static int tileShort = 8, tileLong = 11, pad = 2, gap = 2, border = 4;

	Image tiles[] = new Image[35];

	Image hp0 = null;

	Image hp1 = null;

	Image back = null, cursor = null;

	Image greenBoard = null;

	Image backUp = null;

	Image glyphA = null, glyphPung = null, glyphKong = null, glyphSelfDrawn = null,
			glyphWin = null, glyphPass = null;

	Image tilesRot[] = new Image[35];

	Image tilesRot2[] = new Image[35];

	Image backUp1 = null;

	Image hp1p1 = null;

	Image hp1p3 = null;

	Image liuju = null;

	public TileImages() {
		loadImages();
	}

	public void loadTiles() {
		try {
			Image tileSheet = Image.createImage("/smj.png");
			Image tileSheet1 = Image.createImage("/smj1.png");
			Image tileSheet3 = Image.createImage("/smj3.png");
			for (int i = 0; i < tiles.length; i++) {
				tiles[i] = Image.createImage(tileShort, tileLong);
				// The upright sheet is read row by row, nine cells to a row. For i = 12 that is
				// column 3, row 1, so the sheet is drawn at -24, -11.
				tiles[i].getGraphics().drawImage(tileSheet,
						-tileShort * (i % 9), -tileLong * (i / 9),
						Graphics.LEFT | Graphics.TOP);

				tilesRot[i] = Image.createImage(tileLong, tileShort);
				// This sheet runs column by column with rows reversed. For i = 12 that is column
				// 1, row 8 - 3 = 5, so the offset is -11, -40.
				tilesRot[i].getGraphics().drawImage(tileSheet1,
						-tileLong * (i / 9), -tileShort * (8 - i % 9),
						Graphics.LEFT | Graphics.TOP);

				tilesRot2[i] = Image.createImage(tileLong, tileShort);
				// This sheet reverses the columns instead. For i = 12 that is column 3 - 1 = 2,
				// row 3, so the offset is -22, -24.
				tilesRot2[i].getGraphics().drawImage(tileSheet3,
						-tileLong * (3 - i / 9), -tileShort * (i % 9),
						Graphics.LEFT | Graphics.TOP);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadImages() {
		// An IOException from any file skips every load after it and leaves those fields null, but
		// loadTiles still runs after the catch.
		try {
			hp0 = Image.createImage("/hp0.png");
			hp1 = Image.createImage("/hp1.png");
			back = Image.createImage("/back.png");

			// plain green board
			greenBoard = Image.createImage(128, 128);
			Graphics boardGraphics = greenBoard.getGraphics();
			boardGraphics.setColor(0, 128, 0);
			boardGraphics.fillRect(0, 0, 128, 128);

			cursor = Image.createImage("/cursor.png");
			backUp = Image.createImage("/backUp.png");
			Image zi = Image.createImage("/zi.png");
			// Glyph cells start every 26 pixels. The first three are cut 13 wide and the last
			// three 26 wide, all 13 tall.
			int glyphStep = 26, glyphWidth = 13, glyphHeight = 13;
			// glyphs cut from zi.png
			glyphA = Image.createImage(glyphWidth, glyphHeight);
			glyphA.getGraphics().drawImage(zi, 0, 0,
					Graphics.LEFT | Graphics.TOP);

			glyphPung = Image.createImage(glyphWidth, glyphHeight);
			glyphPung.getGraphics().drawImage(zi, -glyphStep * 1, 0,
					Graphics.LEFT | Graphics.TOP);

			glyphKong = Image.createImage(glyphWidth, glyphHeight);
			glyphKong.getGraphics().drawImage(zi, -glyphStep * 2, 0,
					Graphics.LEFT | Graphics.TOP);

			glyphSelfDrawn = Image.createImage(glyphWidth * 2, glyphHeight);
			glyphSelfDrawn.getGraphics().drawImage(zi, -glyphStep * 3, 0,
					Graphics.LEFT | Graphics.TOP);

			glyphWin = Image.createImage(glyphWidth * 2, glyphHeight);
			glyphWin.getGraphics().drawImage(zi, -glyphStep * 4, 0,
					Graphics.LEFT | Graphics.TOP);

			glyphPass = Image.createImage(glyphWidth * 2, glyphHeight);
			glyphPass.getGraphics().drawImage(zi, -glyphStep * 5, 0,
					Graphics.LEFT | Graphics.TOP);

			hp1p1 = Image.createImage("/hp1p1.png");
			hp1p3 = Image.createImage("/hp1p3.png");
			backUp1 = Image.createImage("/backUp1.png");
			liuju = Image.createImage("/liuju.png");
		} catch (IOException e) {
			System.err.println("load images failed!");
			e.printStackTrace();
		}

		loadTiles();
	}

	public Image getTile(int tileIndex) {
		// Valid indexes are 0 to 34. Entries stay null if loadTiles could not read its sheets.
		return tiles[tileIndex];
	}

}
