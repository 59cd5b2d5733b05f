/*
 * A Label whose setScale also sets the font scale, so scaling the actor resizes its drawn text as
 * well.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LabelEx extends Label{

	public LabelEx(CharSequence text, Skin skin) {
		super(text, skin);
	}
	
	public LabelEx(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	public LabelEx(CharSequence text, Skin skin, String styleName) {
		super(text, skin, styleName);
	}

	public LabelEx(CharSequence text, Skin skin, String fontName, Color color) {
		super(text, skin, fontName, color);
	}

	public LabelEx(CharSequence text, Skin skin, String fontName,
			String colorName) {
		super(text, skin, fontName, colorName);
	}

	@Override
	public void setScale(float scale)
	{
		// The one-value form goes through the two-value form, so font and actor scale are set
		// together.
		setScale(scale, scale);
	}
	
	@Override
	public void setScale(float X, float Y)
	{
		this.setFontScale(X,Y);
		super.setScale(X,Y);
	}
}
