/*
 * Holds the player's bonuses: three one-time flags set before a run and four timed bonuses whose
 * levels come from the "shop" preferences. Each start method marks a bonus active and restarts its
 * timer, and update ticks the four timed bonuses only while the game is not paused. The time bonus
 * also owns a screen-wide aura on the UI stage. It is built on the first startTime and removed by
 * update once that bonus is no longer active, so both methods need Director.THIS.world to be set.
 */
package com.me.magicpot.Global;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.magicpot.MyGame;
import com.me.magicpot.Objects.Bonus;

public class BonusManager
{
	public Bonus	oneTimePowerups	= new Bonus(0);
	public Bonus	oneTimeDust		= new Bonus(0);
	public Bonus	oneTimeHeadstart	= new Bonus(0); 
	public Bonus	magnet, shield, speed, time;
	public static float magnetRadius = 5f;
	public Image timeBonusAura;
	
	public BonusManager()
	{	
		// A missing upgrade key reads as 0, the same level the one-time bonuses are created with.
		Preferences pref = Gdx.app.getPreferences("shop");
		magnet = new Bonus(pref.getInteger("upgrade_magnet"));
		shield = new Bonus(pref.getInteger("upgrade_shield"));
		speed = new Bonus(pref.getInteger("upgrade_speed"));
		time = new Bonus(pref.getInteger("upgrade_time"));
	}
	
	public void setOneTimes(boolean powerups, boolean dust, boolean headstart)
	{
		oneTimePowerups.active	= powerups;
		oneTimeDust.active		= dust;
		oneTimeHeadstart.active	= headstart; 
	};
	
	public void resetOneTimes()
	{
		oneTimePowerups.active = false;
		oneTimeDust.active = false;
		oneTimeHeadstart.active = false; 
	}
	
	public void startMagnet()
	{
		magnet.active = true;
		magnet.resetTimer();
	}
	
	public void startShield()
	{
		shield.active = true;
		shield.resetTimer();
	}
	
	public void startSpeed()
	{
		speed.active = true;
		speed.resetTimer();
	}
	
	public void startTime()
	{
		time.active = true;
		time.resetTimer();
		if(timeBonusAura == null)
		{
			TextureRegion textReg = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class).findRegion("blank");
			timeBonusAura = new Image(textReg);
			timeBonusAura.setSize(900, MyGame.STAGEHEIGHT);
			
			// Centers the 900-wide image horizontally on the stage; a stage 720 wide gives x =
			// -90.
			timeBonusAura.setPosition(-(900 - MyGame.STAGEWIDTH)/2, 0);
			Director.THIS.world.UIStage.addActor(timeBonusAura);
			timeBonusAura.setColor(1, 1, 0.9f, 0);
			// The aura flashes to full alpha in 0.1 s, then settles at 0.07 alpha over 0.5 s.
			timeBonusAura.addAction(Actions.sequence(Actions.alpha(1, 0.1f), Actions.alpha(7/100f, 0.5f)));
		}
	}
	
	public void update(float delta)
	{
		if(!Director.PAUSE)
		{
			magnet.update(delta);
			shield.update(delta);
			speed.update(delta);
			time.update(delta);
			
			if(((timeBonusAura != null) & !time.active))
			{
				Director.THIS.world.UIStage.getRoot().removeActor(timeBonusAura);
				// Nulling the field lets the next startTime build a fresh aura.
				timeBonusAura = null;
			}
		}
		
	}
	
}
