/*
 * Button drawn from regions of the shared States.texUI atlas. coordsBack is the source region of
 * the unpressed background, and the pressed frame sits beside it according to direction. coordsPic
 * is used for the front icon, which isOff hides, and getState clears isPressed when the code is
 * read.
 */
package com.dorvolio.quadratum.parts;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.States;

public class ButtonPic2 extends Geom {
	
	public boolean isOff;
	public static byte  DIR_RIGHT=0,DIR_DOWN=1;

	public boolean isPressed=false;
	public byte state;
	private byte direction;
	public Geom coordsBack,coordsPic;
	

	public ButtonPic2(int x, int y, int w, int h,
			int left,int top,int width1,int height1,byte direction,
			int pic_left,int pic_top,int pic_width,int pic_height,byte state) {
		super(x, y, w, h);
		coordsBack= new Geom(left,top,width1,height1);
		coordsPic= new Geom(pic_left,pic_top,pic_width,pic_height);
		this.direction=direction;
		this.state=state;
	}
	
	
	
	public byte getState() {
		isPressed=false;
		return state;
	}

	
	public void setBackActive(boolean act) {
		isPressed=act;
	}
	
	public boolean isBackActive() {
		return isPressed;
	}

	
	public void render(SpriteBatch spriteBatch) {
		// The pressed frame's source is shifted by one region size. With direction 0 (DIR_RIGHT)
		// and coordsBack at x 100 with width 40, it reads from x 140; with direction 1 (DIR_DOWN)
		// it keeps x and adds the height to y.
		if (isPressed) {
			// рисуем нажатую кнопку
			spriteBatch.draw(States.texUI, (float) x, (float) y,
					coordsBack.x
							+ (1 - direction) * coordsBack.width,
					coordsBack.y
							+ direction * coordsBack.height,
					coordsBack.width, coordsBack.height);
		} else { // рисуем НЕнажатую кнопку
			spriteBatch.draw(States.texUI, (float)x, (float)y,//куда отсунуть
					coordsBack.x,// точки начала
					coordsBack.y, // вырезаемого
					coordsBack.width, coordsBack.height);
		}

		if (!isOff) {
			// передняя иконка кнопки
			spriteBatch.draw(States.texUI, (float)(this.x + coordsPic.width),
					(float)(this.y + coordsPic.height), coordsPic.x,
					coordsPic.y, coordsBack.width, coordsBack.height);
		}

	}

}
