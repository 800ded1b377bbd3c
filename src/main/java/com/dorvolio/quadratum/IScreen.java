/*
 * Screen contract: the main listener updates, renders, disposes and resumes each screen.
 */
package com.dorvolio.quadratum;

import com.badlogic.gdx.Application;

public interface IScreen {
	public void update();
	public void render(Application app);
	public void dispose();
	public void resume();
}
