/*
 * A tappable sack actor that dangles in a looping animation until touched, then plays a one-shot
 * tearing animation and releases either a dwarf or a bomb into the GameWorld. The touch listener
 * calls DoClick, which calls Drop only from the dangling state. Drop resets stateTime and switches
 * animationType. Once stateTime passes 0.2, act performs the release exactly once, guarded by
 * finished. Director.PAUSE freezes the animation clock and turns off hit testing.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class ClickableProfit extends Actor
{
	/**
	 * Ordinals index the animations array, so the order must match it: DINGLE is 0 and TEAR is 1.
	 */
	enum AnimationType
	{
		DINGLE, TEAR,
	}
	Animation[]		animations;

	AnimationType	animationType;
	float			stateTime		= 0;
	GameWorld		world;

	public ClickableProfit(Vector2 position, GameWorld world)
	{
		Texture texture = MyGame.Assets.get("data/textures/sacAnimation.png", Texture.class);
		setWidth(54);
		setHeight(61);

		animations = new Animation[2];

		Array<TextureRegion> regions = new Array<TextureRegion>();
		int i;
		// The first 30 entries repeat the top-left frame, so at 1/30 s per frame the sack holds
		// still for one second before each dangle.
		TextureRegion tempRegion = new TextureRegion(texture, 0, 0, 80, 107);
		for (i = 0; i < 30; i++)
		{
			regions.add(tempRegion);
		}

		for (i = 1; i <= 16; i++)
		{
			// Frames sit twelve to a row: i = 11 gives x 880, y 0, i = 12 wraps to x 0, y 107, and
			// i = 16 gives x 320, y 107.
			regions.add(new TextureRegion(texture, (80 * i - 960 * (i / 12)), 107 * (i / 12), 80, 107));
		}
		animations[0] = new Animation(1 / 30f, regions, Animation.LOOP);
		regions.clear();

		regions = new Array<TextureRegion>();
		for (i = 0; i < 16; i++)
		{

			// Tear frames are 127 by 111: indices 0 to 3 continue row y 107 from x 400, 4 to 11
			// fill row y 218, and 12 to 15 fill row y 329.
			int posX = 400 + i * 127;
			if (i >= 4)
				posX = (i - 4) * 127;
			if (i >= 12)
				posX = (i - 12) * 127;

			int posY = 107;
			if (i >= 4)
				posY = 218;
			if (i >= 12)
				posY = 329;

			regions.add(new TextureRegion(texture, posX, posY, 127, 111));
		}
		// NORMAL play mode clamps to the last frame, so the torn sack stays open while it fades.
		animations[1] = new Animation(1 / 30f, regions, Animation.NORMAL);

		animationType = AnimationType.DINGLE;

		this.world = world;

		setX(position.x * GameWorld.worldRatio.x - getWidth() / 2);
		setY(position.y * GameWorld.worldRatio.y - getHeight() / 2);

		this.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int point, int button)
			{
				DoClick();
				return true;
			}
		});
	}

	@Override
	public void act(float delta)
	{
		// if not in the pause menu update animation time
		if (!Director.PAUSE)
			stateTime += delta;

		super.act(delta);

		if (!finished & animationType == AnimationType.TEAR & stateTime > 0.2f)// TODO: put right time
		{
			int chance = GameWorld.mainRandom.nextInt(100);
			// The dwarf chance in percent falls with the number of dwarfs: 0 dwarfs gives 65, 2
			// gives 47 and 4 gives 33. Any other roll spawns a bomb.
			if (chance < 65 - Director.ballsCount * 10 + Math.pow(Director.ballsCount, 2) / 2)
			{
				// The pixel position is divided back into world units, so the spawn point is the
				// sack's horizontal centre, 10 pixels below its bottom.
				Dwarf tempDwarf = world.AddDwarf(new Vector2((getX() + getWidth() / 2) / GameWorld.worldRatio.x, (getY() - 10) / GameWorld.worldRatio.y));
				tempDwarf.setColor(1, 1, 1, 0);
				tempDwarf.addAction(Actions.alpha(1, 0.5f));

				Label.LabelStyle value = new Label.LabelStyle();
				value.font = MyGame.Assets.get("data/fonts/num_font.fnt", BitmapFont.class);
				value.fontColor = Color.WHITE;

				Label message = new Label("+" + 1, value);
				message.setAlignment(Align.center);
				message.setColor(Color.WHITE);
				message.setFontScale(1);
				message.setScale(1);
				message.setPosition(60 - message.getWidth() * this.getScaleX() / 2, 1150 - message.getHeight() * this.getScaleY() / 2);
				Director.THIS.messagesList.add(message);
				Director.THIS.world.UIStage.addActor(message);
				Action show = Actions.fadeIn(0.3f);
				Action dissapear = Actions.fadeOut(3);
				Action move = Actions.moveBy(0, -50, 3);
				// The label fades in over 0.3 s and then out over 3 s, while drifting 50 pixels
				// down over the same 3 s.
				Action com = Actions.parallel(Actions.sequence(show, Actions.parallel(dissapear)), move);
				message.addAction(com);
			} else
			{
				Bomb tempBomb = world.addBomb(new Vector2((getX() + getWidth() / 2) / GameWorld.worldRatio.x, (getY() - 10) / GameWorld.worldRatio.y));
				tempBomb.setColor(1, 1, 1, 0);
				tempBomb.addAction(Actions.alpha(1, 0.5f));
			}

			// After the release the sack lingers for 0.6 s, then fades to transparent over 1.5 s.
			addAction(Actions.sequence(Actions.delay(0.6f), Actions.alpha(0, 1.5f)));

			finished = true;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);

		Vector2 modifier = new Vector2();
		if (animationType == AnimationType.TEAR)
		{
			// Tear frames are 127 wide against 80 for dangling, so they are drawn 23 pixels left
			// and 2 up to line up with the dangling sack.
			modifier.x = -23;
			modifier.y = 2;
		}
		batch.draw(animations[animationType.ordinal()].getKeyFrame(stateTime), getX() + modifier.x, getY() + modifier.y);

		batch.setColor(Color.WHITE);
	}

	@Override
	public Actor hit(float x, float y, boolean touch)
	{
		if (Director.PAUSE)
			return null;

		// make the button surrounding bigger; so easier to hit
		if (x > -50 && x < getWidth() + 50 && y > -70 && y < getHeight() + 60)
			return this;

		return null; // bounds check failed
	}

	private void DoClick()
	{
		// Only a dangling sack reacts, so repeated taps cannot restart the tear or reset
		// stateTime.
		if (animationType == AnimationType.DINGLE)
		{
			Drop();
		}
	}

	public void Drop()
	{
		stateTime = 0;
		animationType = AnimationType.TEAR;
		// play sound
		if (MyGame.enableSounds)
			MyGame.Assets.get("data/audio/tearing.mp3", Sound.class).play(0.9f);
	}

	/**
	 * Set after the release, so each sack spawns at most one dwarf or bomb.
	 */
	boolean	finished	= false;
}
