/*
 * Runs one descent of the game: a camera line, distance, moves down in pixels each frame while
 * Update builds platform layers, walls and pickups ahead of it, spawns floating hazards on a
 * timer, steps the physics world and drops whatever has scrolled far enough above. CalcDistance
 * picks the camera's speed from depth and from where the dwarfs are, CalcGravity turns tilt, touch
 * buttons or arrow keys into the world's gravity, and a Box2D contact listener routes dwarf
 * collisions to glue, fireballs, spikes, platforms, springs and stars. The static PAUSE flag gates
 * Update, and the HUD, pause, settings and game-over screens each rebuild the UI stage. The
 * constructor must run first; StartGame then adds the first dwarf, and endGame fires once unpaused
 * frames with ballsCount at zero add up to timeToEnd seconds.
 */
package com.me.magicpot.Global;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.me.magicpot.GameScreen;
import com.me.magicpot.MyGame;
import com.me.magicpot.Objects.Ball;
import com.me.magicpot.Objects.Bat;
import com.me.magicpot.Objects.Bomb;
import com.me.magicpot.Objects.Dwarf;
import com.me.magicpot.Objects.Fireball;
import com.me.magicpot.Objects.FloatingObject;
import com.me.magicpot.Objects.Glue;
import com.me.magicpot.Objects.LabelEx;
import com.me.magicpot.Objects.Platform;
import com.me.magicpot.Objects.PlatformKind;
import com.me.magicpot.Objects.PlatformType;
import com.me.magicpot.Objects.Spikes;
import com.me.magicpot.Objects.Spring;
import com.me.magicpot.Objects.StarCollectable;
import com.me.magicpot.ScoreoidHelper;

import java.util.LinkedList;
import java.util.Random;

/**
 * Each constructor call stores itself in the static THIS, which the gesture listener and
 * SummonFloats read, so they reach the latest Director.
 */
public class Director {

	/**
	 * Set by CalcDistance each frame in hundreds of pixels per second: distance grows by
	 * cameraSpeed * 100 * delta, so 1 means 100 px/s.
	 */
	float cameraSpeed;

	/**
	 * Shared across instances; while true, Update only pins the camera to distance and endGame
	 * returns at once, which is why endGame sets PAUSE itself right after that check.
	 */
	public static boolean		PAUSE;
	public static Director THIS;
	/**
	 * How far below the camera line, in px, GenerateLayer and SummonFloats make new things.
	 */
	public static final int distanceAhead = 800;
	/**
	 * Bounds for the depth-based camera speed in CalcDistance; the catch-up speeds 4 and 8 set
	 * there go past the upper one.
	 */
	static float minimumCameraSpeed = 1f;
	static float maximumCameraSpeed = 2.5f;
	public OrthographicCamera camera;

	/**
	 * Count of dwarfs in play, static so it outlives a Director; Clean lowers it for dwarfs left
	 * above the screen unless kidnapped, StartGame resets it, and zero starts the end countdown
	 * and blocks pauseGame.
	 */
	public static int ballsCount = 0;
	public double elapsedTimeSeconds = 0;
	int score = 0;
	/**
	 * Ranges 0 to 100; Update refills it at 10 per second, so an empty bar is full again after 10
	 * s, and the swipe jump needs exactly 100 and empties it.
	 */
	float stamina = 0;
	/**
	 * Derived in CalcDistance as max(0.7 * cameraSpeed, 1); it scales the tilt steering limits and
	 * tilt-mode gravity in CalcGravity.
	 */
	float speedModifier = 1;

	/**
	 * Seconds between SummonFloats calls, counted by timer.
	 */
	float spawnInterval = 2;
	/**
	 * Vertical gap in pixels between platform layers; layer n sits at y = -n * 256, and distance /
	 * layersInterval gives meters.
	 */
	int layersInterval = 256;
	/**
	 * Chances in percent, compared in GenerateLayer against rolls between 0 and 100.
	 */
	int breakableChance = 15;
	int dropChance = 15;
	int springChance = 15;

	Image jumpBar;
	Image jumpMessage;
	boolean controlLeft;
	boolean controlRight;
	

	/**
	 * Cap on ballsCount at which GenerateLayer stops dropping clickable pickups.
	 */
	public int maxDwarfs = 7;
	/**
	 * Magnitude of the world's downward pull; Update makes it negative while UP is held, which
	 * CalcGravity then turns into an upward pull.
	 */
	public float gravity = 15;
	/**
	 * Spawn chances in percent for SummonFloats (bats, floating objects, fireballs) and
	 * GenerateLayer (spikes, stars).
	 */
	float batChance = 40;
	float spikesChance = 15;
	static float starChance = 75;
	static float bonusChance = 14;
	float fireballChance = 40;
	
	/**
	 * Duration handed to tiltTheBoard, and also how long updateBoardTilt keeps the tilt after that
	 * timer runs out.
	 */
	float tiltBoardTime = 5;
	float tiltBoardChance = 25;
	
	float glueChance = 40;

	/**
	 * Depth in pixels of the camera line, growing downward; Update sets the camera's y to
	 * -distance. Starting at -1000, layer 0 is only built once distance passes -800.
	 */
	public double distance = -1000;
	/**
	 * distance / layersInterval truncated, refreshed by Update; SummonFloats uses it to window
	 * bats (200 to 299) and fireballs (from 500).
	 */
	public int meters = 0;
	/**
	 * Seconds since the last SummonFloats call.
	 */
	float timer = 0;
	/**
	 * Index of the next layer GenerateLayer will build; it also picks the platform type and gates
	 * spikes, springs, glue and board tilts.
	 */
	int lines = 0;
	/**
	 * Count of wall segment pairs placed, allowed to start negative; GenerateLayer adds pairs
	 * while walls < lines / 5.
	 */
	int walls = 0;
	/**
	 * Score in meters from the deepest dwarf, recomputed by CalcDistance; shown in the HUD, saved
	 * as best score and submitted by endGame.
	 */
	int realDistance = 0;

	public GameWorld world;

	public InputMultiplexer inputMultiplexer;
	/**
	 * Seconds of grace once no dwarf remains; Update counts it down only while ballsCount is zero.
	 */
	float timeToEnd = 2;
	/**
	 * Board tilt state: earthquakeDestAngle is the target in degrees (plus or minus 5, or 0 when
	 * idle), earthquakeAngle the current angle, earthquakeTimer the phase clock that
	 * updateBoardTilt runs down.
	 */
	float	earthquakeDestAngle = 0;
	float earthquakeAngle = 0;
	float earthquakeTimer = 0;
	/**
	 * Rotation already applied to the camera, kept because OrthographicCamera.rotate is relative;
	 * CalcGravity and SummonFloats also read it.
	 */
	public float cameraAngle = 0;
	/**
	 * Shake state for updateEarthquake: remaining and total shake time, and earthquakePower as the
	 * peak sideways offset in pixels.
	 */
	float cameraPositionVariationTimer = 0;
	float cameraPositionVariationTime = 0;
	float earthquakePower = 0;
	public LabelEx	scoreLabel;
	public LabelEx	ballsLabel;
	public LabelEx	starsLabel;
	public LabelEx	distanceLabel;
	public static int starsCount = 0;
	
	/**
	 * Labels on the UI stage that Update removes once their actions have finished; PrepareUI
	 * replaces the list.
	 */
	public LinkedList<Label> messagesList;
	public BonusManager	bonusManager = new BonusManager();
	
	/**
	 * Fetched from MyGame.Assets when the Director is built, so the track must already be loaded
	 * by then.
	 */
	public Music musicInstance = MyGame.Assets.get("data/audio/be-bad.mp3", Music.class);
	
	/**
	 * Sets up the physics world, one camera shared by the five game stages (the UI stage is not
	 * given it) and the input chain; the camera starts centred horizontally at y 0.
	 */
	public Director(SpriteBatch spriteBatch) {
		if(MyGame.enableMusic){
			musicInstance.setVolume(0.5f);
		}
		else{
			musicInstance.setVolume(0f);
		}
		THIS = this;
		lines = 0;
		// StartGame overwrites this with -3, or 17 with a headstart, before play begins.
		walls = -1;
		
		this.world = new GameWorld(spriteBatch);
		// The listener is attached to world.world, so it can only be set once GameWorld exists.
		SetContactListener();

		camera = new OrthographicCamera(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT);
		camera.position.set(MyGame.STAGEWIDTH / 2, 0, 0);
		world.floatingStage.setCamera(camera);
		world.wallsStage.setCamera(camera);
		world.mainStage.setCamera(camera);
		world.secondStage.setCamera(camera);
		world.thirdStage.setCamera(camera);


		// Only pan does anything here; every other gesture returns false.
		GestureDetector.GestureListener gestures = new GestureDetector.GestureListener() {

			@Override
			public boolean zoom(float initialDistance, float distance) {
				return false;
			}

			@Override
			public boolean touchDown(float x, float y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean tap(float x, float y, int count, int button) {
				return false;
			}

			@Override
			public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
					Vector2 pointer2) {
				return false;
			}

			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				// a fast upward swipe with full stamina makes every dwarf jump
				if (stamina == 100 && deltaY < -20) {
					// The upward force goes to each Dwarf on secondStage; dwarfs whose body is
					// null are skipped.
					for (Actor a : THIS.world.secondStage.getActors())
						if (a.getClass() == Dwarf.class) {
							Dwarf d = (Dwarf) a;
							if (d.body != null)
								d.body.applyForceToCenter(new Vector2(0, 25), true);
						}
					stamina = 0;
					return false;
				}

				return false;
			}

			@Override
			public boolean panStop(float x, float y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean longPress(float x, float y) {
				return false;
			}

			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				return false;
			}

		};
		// InputMultiplexer stops at the first processor that handles an event, so UI buttons win
		// over the game stages and the gesture detector, added last, sees only touches nobody
		// earlier claimed.
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(world.UIStage);
		inputMultiplexer.addProcessor(world.floatingStage);
		inputMultiplexer.addProcessor(world.mainStage);
		inputMultiplexer.addProcessor(world.secondStage);
		inputMultiplexer.addProcessor(new GestureDetector(gestures));
		Gdx.input.setInputProcessor(inputMultiplexer);

	}

	/**
	 * Starts a board tilt to +5 or -5 degrees chosen at random, with a 2 s, 15 px shake and the
	 * quake sound; updateBoardTilt then animates it.
	 */
	public void tiltTheBoard(float duration){
		earthquakeTimer = duration;
		if(GameWorld.mainRandom.nextBoolean()){
			earthquakeDestAngle = 5f;
		}
		else{
			earthquakeDestAngle = -5f;
		}
		
		setEarthquake(2, 15);
		MyGame.Assets.get("data/audio/quake.mp3",Sound.class).play(1);
	}
	
	/**
	 * Rotates by the difference from the angle already applied, because rotate adds to the current
	 * rotation; going from 3 to 5 degrees rotates by 2.
	 */
	void setCameraRotation(float angle) {
		if (angle == cameraAngle) {
			return;
		}
		camera.rotate(angle - cameraAngle);
		cameraAngle = angle;
	}
	
	/**
	 * Arms updateEarthquake; both timers get the duration so the shake starts at full power and
	 * decays to zero.
	 */
	public void setEarthquake(float duration, float power){
		cameraPositionVariationTime = duration;
		cameraPositionVariationTimer = duration;
		earthquakePower = power;
	}
	/**
	 * Builds the whole HUD and is called again on resume and after the help pages, which clear the
	 * stage first, so every call adds fresh widgets. It also starts or resumes the music.
	 */
	void PrepareUI(){
		// On resume after pauseGame, play continues the paused track rather than restarting it.
		musicInstance.setLooping(true);

		musicInstance.play();
		messagesList = new LinkedList<Label>();
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = MyGame.Assets.get("data/fonts/num_font.fnt", BitmapFont.class);
		labelStyle.fontColor = Color.WHITE;
		
		TextureAtlas atlas = MyGame.Assets.get("data/textures/gui.pack", TextureAtlas.class);
		
		Preferences prefs = Gdx.app.getPreferences("saved_game");
		// tilt_control defaults to true, so the on-screen buttons appear only after the player
		// picks buttons in settings.
		boolean tiltControl = prefs.getBoolean("tilt_control", true);
		
		if(!tiltControl){
			TextureRegion controlRegion = atlas.findRegion("screenControlBtn");
			
			Image leftControl = new Image(controlRegion);
			leftControl.setPosition(0, 150);
			// touchDown returns true so the stage keeps routing this pointer to the image and
			// touchUp can clear the flag.
			leftControl.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
					controlLeft = true;
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					controlLeft = false;
				}

			});
			
			world.UIStage.addActor(leftControl);
			
			// A copy of the region is flipped, so the atlas region the left button uses stays
			// unflipped.
			TextureRegion controlRegion1 = new TextureRegion(atlas.findRegion("screenControlBtn"));
			controlRegion1.flip(true, false);
			
			Image rightControl = new Image(controlRegion1);
			rightControl.setPosition(595, 150);

			rightControl.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
					controlRight = true;
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					controlRight = false;
				}

			});
			
			world.UIStage.addActor(rightControl);
		}
		Image guiBar = new Image(atlas.findRegion("bar"));
		guiBar.setPosition(-67, 1140);
		guiBar.setColor(1, 1, 1, 0.8f);
		world.UIStage.addActor(guiBar);
		
		Image dwarfCounter = new Image(atlas.findRegion("dwarfHead"));
		Image starCounter = new Image(atlas.findRegion("star"));
		
		
		scoreLabel = new LabelEx("" + realDistance, labelStyle);
		Table UITable = new Table();

		UITable.setPosition(UITable.getX(), UITable.getY() - 25);
		UITable.debug();
		UITable.setWidth(MyGame.STAGEWIDTH);
		UITable.setHeight(MyGame.STAGEHEIGHT);
		UITable.top();
		world.UIStage.addActor(UITable);
		
		Table UITableCounter = new Table();
		Table UITableStars = new Table();
		UITableCounter.left();
		UITableCounter.debug();
		UITableStars.debug();

		UITableCounter.add(dwarfCounter).pad(0, 0, 0, 0).left().bottom();
		ballsLabel = new LabelEx("" + ballsCount, labelStyle);
		ballsLabel.setFontScale(0.9f);
		UITableCounter.add(ballsLabel).left().bottom();
		
		UITable.add(UITableCounter).left().bottom().width(230);
		
		// Initial text from distance; Update overwrites it every frame with realDistance.
		distanceLabel = new LabelEx("" + (int) (this.distance / layersInterval) + "m", labelStyle);
		UITable.add(distanceLabel).center().bottom().expand(true, false);

		UITableStars.right().bottom();
		UITable.add(UITableStars).right().bottom().width(230);
		starsLabel = new LabelEx("" + starsCount, labelStyle);
		starsLabel.setFontScale(0.9f);
		UITableStars.add(starsLabel).right().bottom();
		UITableStars.add(starCounter).bottom().right().maxWidth(96).minWidth(96);

		TextureRegion pauseRegion = atlas.findRegion("pause");
		Image pause = new Image(pauseRegion);
		pause.setPosition(5,5);
		pause.setColor(1, 1, 1, 0.8f);
		
		// Pausing fires on touchUp; touchDown must return true for touchUp to arrive.
		pause.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				pauseGame();
			}
		});

		world.UIStage.addActor(pause);

		
		
		Image help = new Image(atlas.findRegion("help"));
		help.setPosition(715-help.getWidth(),5);
		help.setColor(1, 1, 1, 0.8f);
		
		help.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				// Pauses and stacks the eight tutorial images from tut8 at the bottom to tut1 on
				// top, so tut1 shows first and each tap removes the topmost one.
				PAUSE =true;
				TextureAtlas atlas = MyGame.Assets.get("data/textures/tutorials.pack", TextureAtlas.class);
				
				for(int i=8;i>0;i--){
					final Image img = new Image(atlas.findRegion("tut"+i));
					img.setName("tut"+i);
					img.setPosition(MyGame.STAGEWIDTH/2-img.getWidth()/2,MyGame.STAGEHEIGHT/2-img.getHeight()/2);
					
					img.addListener(new InputListener(){
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
							return true;
						}
						
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button){
							super.touchUp(event, x, y, pointer, button);
							world.UIStage.getRoot().removeActor(img);
							// tut8 is the last page left; the stage is cleared before PrepareUI so
							// the old HUD is not kept under a second one.
							if(event.getListenerActor().getName().equals("tut8")){
								world.UIStage.clear();
								PrepareUI();
								PAUSE = false;
							}
						}
					});
					world.UIStage.addActor(img);
				}
				
			}
		});
		
		world.UIStage.addActor(help);
		
		
		// The bar's x scale mirrors stamina from 0 to 1; Update keeps it in step.
		jumpBar = new Image(atlas.findRegion("jumpBar"));
		jumpBar.setPosition(0,1125);
		jumpBar.setScaleX(stamina/100);
		world.UIStage.addActor(jumpBar);
		
		jumpMessage = new Image(atlas.findRegion("jumpMessage"));
		jumpMessage.setPosition(249,1085);
		jumpMessage.setVisible(false);
		
		
		// Blinks forever, fading out and back in over 0.5 s each; Update shows it only while
		// stamina is 100.
		jumpMessage.addAction(Actions.forever(Actions.sequence(Actions.alpha(0,0.5f),Actions.alpha(1,0.5f))));

		world.UIStage.addActor(jumpMessage);
		
		createBlackCrop();
	}

	static Texture cropTexture;

	/**
	 * Covers the areas beside the stage with two 1000 px black bands stretched from a 1 x 1 black
	 * texture: one starts 40 px right of STAGEWIDTH, the other ends 40 px left of 0.
	 */
	void createBlackCrop() {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(0.f, 0.f, 0.f, 1f);
		pixmap.fillRectangle(0, 0, 1, 1);
		// the bands of the last build left with the stage's clear, or with the last run
		if (cropTexture != null)
			cropTexture.dispose();
		cropTexture = new Texture(pixmap);
		pixmap.dispose();
		// Both bands share this region and the static cropTexture.
		TextureRegion boxRegion = new TextureRegion(cropTexture, 0, 0, 1, 1);
		Image cropBox3 = new Image(boxRegion);
		cropBox3.setSize(1000, MyGame.STAGEHEIGHT);
		cropBox3.setPosition(MyGame.STAGEWIDTH + 40, 0);
		world.UIStage.addActor(cropBox3);
		Image cropBox4 = new Image(boxRegion);
		cropBox4.setSize(1000, MyGame.STAGEHEIGHT);
		cropBox4.setPosition(-1040, 0);
		world.UIStage.addActor(cropBox4);
	}

	/**
	 * Starts a run: on the very first game it pauses and shows the eight tutorial pages, running
	 * the setup when tut8 is tapped; otherwise the setup runs right away.
	 */
	public void StartGame(){
		Preferences prefs = Gdx.app.getPreferences("saved_game");

		boolean firstGame = prefs.getBoolean("first_game", true);

		if(firstGame){
			PAUSE = true;
			TextureAtlas atlas = MyGame.Assets.get("data/textures/tutorials.pack", TextureAtlas.class);
			
			for(int i=8;i>0;i--){
				final Image img = new Image(atlas.findRegion("tut"+i));
				img.setName("tut"+i);
				img.setPosition(MyGame.STAGEWIDTH/2-img.getWidth()/2,MyGame.STAGEHEIGHT/2-img.getHeight()/2);
				
				img.addListener(new InputListener(){
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
						return true;
					}
					
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						super.touchUp(event, x, y, pointer, button);
						world.UIStage.getRoot().removeActor(img);
						if(event.getListenerActor().getName().equals("tut8")){

							// The flag is saved only when the last page is dismissed, so leaving
							// mid-tutorial shows it again next time.
							prefs.putBoolean("first_game", false);
							prefs.flush();
							
							PrepareUI();
							PAUSE = false;
							// Resets the static counters, which outlive the previous Director, and
							// the layer counters; walls -3 makes GenerateLayer add three wall
							// segments over the first frames, at y = +H, 0 and -H in pixels (H =
							// STAGEHEIGHT), before it tracks lines / 5.
							ballsCount = 0;
							starsCount = 0;
							lines = 0;
							walls = -3;
							
							// A headstart jumps to layer 98, the first SAND layer, at distance 256
							// * 96 = 24576; distance + distanceAhead is then 25376, past 98 * 256
							// = 25088, so layer 98 is built on the first frame, and walls 17 gets
							// three segments once lines reaches 100.
							if(bonusManager.oneTimeHeadstart.active){
								distance = layersInterval * 96;
								lines = 98;
								walls = 17;
							}
							
							for (int i = 0; i < 1; i++) {
								// One dwarf at a random x of 3 to 9 world units on the camera
								// line, with the pixel depth converted through worldRatio.y.
								world.AddDwarf(new Vector2(GameWorld.mainRandom.nextFloat() * 6 + 3, (float) -distance / GameWorld.worldRatio.y));
							}
						}
					}
				});
				world.UIStage.addActor(img);
			}
		
		}
		else{
			PrepareUI();
			PAUSE = false;
			ballsCount = 0;
			starsCount = 0;
			lines = 0;
			walls = -3;
			
			if(bonusManager.oneTimeHeadstart.active){
				distance = layersInterval * 96;
				lines = 98;
				walls = 17;
			}
			for (int i = 0; i < 1; i++) {
				world.AddDwarf(new Vector2(GameWorld.mainRandom.nextFloat() * 6 + 3, (float) -distance / GameWorld.worldRatio.y));
			}
		}
	}

	/**
	 * Builds this frame's gravity in world units: y is the downward pull, x the player's steering.
	 * With the speed bonus the pull is gravity + 8 (23 by default) and each steering limit becomes
	 * 19.
	 */
	Vector2 CalcGravity() {
		Vector2 tempVect;
				
		if(bonusManager.speed.active){
			tempVect = new Vector2(0, -(gravity + 8));
		}
		else{
			tempVect = new Vector2(0, -gravity);
		}
		

		// On Android with an accelerometer and tilt control on, steering follows the tilt;
		// otherwise Android uses the on-screen buttons and other platforms the arrow keys.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			Preferences prefs = Gdx.app.getPreferences("saved_game");
			if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer) && prefs.getBoolean("tilt_control", true)) {
				// The reading is negated and scaled by 9, then capped at 12 * speedModifier; a
				// reading of -2 gives 18, and with speedModifier 1.225 the cap trims it to 14.7.
				tempVect.x = -Gdx.input.getAccelerometerX() * 9;

				if (tempVect.x < 0) {
					if(bonusManager.speed.active){
						tempVect.x = Math.max(tempVect.x, -19);
					}
					else{
						tempVect.x = Math.max(tempVect.x, speedModifier * -12);
					}
				} else {
					if(bonusManager.speed.active){
						tempVect.x = Math.min(tempVect.x, 19);
					}
					else{
						tempVect.x = Math.min(tempVect.x, 12 * speedModifier);
					}
				}

				// On this path y scales with speedModifier instead of carrying the bonus's extra
				// 8; at top camera speed that is 15 * 1.75 = 26.25.
				tempVect.y = -gravity * speedModifier;
			} 
			else {
				// Left wins when both buttons are held; with neither, x stays 0.
				if(controlLeft){
					if(bonusManager.speed.active){
						tempVect.x = -19;
					}
					else{
						tempVect.x = -12;
					}
				}else if(controlRight){
					if(bonusManager.speed.active){
						tempVect.x = 19;
					}
					else{
						tempVect.x = 12;
					}
				}

			}
		}
		else {
			// Keyboard steering is fixed at 13, or 19 with the speed bonus; LEFT wins over RIGHT.
			if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
				if(bonusManager.speed.active){
					tempVect.x = -19;
				}
				else{
					tempVect.x = -13;
				}

			} else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
				if(bonusManager.speed.active){
					tempVect.x = 19;
				}
				else{
					tempVect.x = 13;
				}
			}
		}

		
		
		// a tilted board pushes the dwarfs towards the lower side
		if (cameraAngle < 0) {
			tempVect.x += 6;
		} else if (cameraAngle > 0) {
			tempVect.x -= 6;
		}
		return tempVect;
	}

	/**
	 * Drops actors that sit above the camera line by more than a per-stage margin: 1000 px for
	 * thirdStage and wallsStage, 650 for secondStage, 1200 for mainStage, 900 for floatingStage.
	 * The test -y + margin < distance means the actor's depth is under distance - margin; i is
	 * stepped back after each match so the actor sliding into slot i is not skipped.
	 */
	void Clean() {
		for (int i = 0; i < world.thirdStage.getActors().size; i++) {
			if (-world.thirdStage.getActors().get(i).getY() + 1000 < distance) {
				world.thirdStage.getRoot().removeActor(world.thirdStage.getActors().get(i));
				i--;
			}
		}
		for (int i = 0; i < world.secondStage.getActors().size; i++) {
			if (-world.secondStage.getActors().get(i).getY() + 650 < distance) {
				Actor actor = world.secondStage.getActors().get(i);

				// Bombs and spikes have their Box2D bodies destroyed before the actor leaves the
				// stage, so no body is left without its actor.
				if (actor.getClass() == Bomb.class) {
					Bomb b = (Bomb) actor;
					if (b.body != null) {
						b.body.setActive(false);
						b.body.setAwake(true);
						b.body.getWorld().destroyBody(b.body);
					}
					world.secondStage.getRoot().removeActor(actor);
				} else if (actor.getClass() == Dwarf.class) {
					((Dwarf) actor).death();
					// Dwarfs are handed to death() instead of being removed here; the count drops
					// only for those not kidnapped.
					if (!((Dwarf) actor).isKidnaped())
						ballsCount--;
				} else if (actor.getClass() == Spikes.class) {
					Spikes sp = (Spikes) actor;
					if (sp.body != null) {
						sp.body.setActive(false);
						sp.body.setAwake(true);
						sp.body.getWorld().destroyBody(sp.body);
					}
					world.secondStage.getRoot().removeActor(actor);
				} else
					world.secondStage.getRoot().removeActor(actor);
				i--;
			}
		}
		for (int i = 0; i < world.mainStage.getActors().size; i++) {
			if (-world.mainStage.getActors().get(i).getY() + 1200 < distance) {
				Actor actor = world.mainStage.getActors().get(i);
				// Platform bodies are destroyed through the physics world before removal; other
				// mainStage actors are simply removed.
				if (actor.getClass() == Platform.class) {
					world.world.destroyBody(((Platform) actor).body);
				}
				world.mainStage.getRoot().removeActor(world.mainStage.getActors().get(i));
				i--;
			}
		}

		for (int i = 0; i < world.wallsStage.getActors().size; i++) {
			if (-world.wallsStage.getActors().get(i).getY() + 1000 < distance) {
				world.wallsStage.getRoot().removeActor(world.wallsStage.getActors().get(i));
				i--;
			}
		}

		for (int i = 0; i < world.floatingStage.getActors().size; i++) {
			if (-world.floatingStage.getActors().get(i).getY() + 900 < distance) {
				world.floatingStage.getRoot().removeActor(world.floatingStage.getActors().get(i));
				i--;
			}
		}
	}

	/**
	 * Called every frame; it builds at most one layer per call, when distance + distanceAhead
	 * passes lines * layersInterval, and may then add one wall pair, so catching up relies on the
	 * per-frame calls.
	 */
	void GenerateLayer() {
		Random rand = GameWorld.mainRandom;
		PlatformType platformType;
		boolean warning = false;
		// Platform type by layer index: GROUND below 98, SAND from 98, STONE from 198, SLUG from
		// 298, SALT from 398, MAGMA from 498.
		if (lines >= 498) {
			platformType = PlatformType.MAGMA;
		} else if (lines >= 398) {
			platformType = PlatformType.SALT;
		} else if (lines >= 298) {
			platformType = PlatformType.SLUG;
		} else if (lines >= 198) {
			platformType = PlatformType.STONE;
		} else if (lines >= 98) {
			platformType = PlatformType.SAND;
		} else {
			platformType = PlatformType.GROUND;
		}

		if (distance + distanceAhead > lines * layersInterval) {
			// hole marks the one slot of the four that is treated apart and kept clear of pickups
			// below.
			int hole = rand.nextInt(4);


			for (int i = 0; i < 4; i++) {
				int randomNumber = rand.nextInt(100);
				if (i != hole) {
						// Slot i sits at x = (i + 1) * 2.55 - 0.26 world units, giving 2.29, 4.84,
						// 7.39 and 9.94; y turns the layer's pixel depth into world units.
						world.AddPlatform(platformType, new Vector2((i + 1) * 2.55f - 0.26f, -lines * layersInterval
							/ GameWorld.worldRatio.y), 0, false);

				} else if (randomNumber < breakableChance + lines / 100 * 6 & distance > 2000) {
					// The hole slot becomes breakable with a chance of breakableChance plus 6 per
					// full hundred layers, once distance passes 2000; lines / 100 is integer
					// division, so layer 250 gives 15 + 12 = 27 percent.
					world.AddPlatform(platformType, new Vector2((i + 1) * 2.55f - 0.26f, -lines * layersInterval
							/ GameWorld.worldRatio.y), 0, true);
				} else {
					
					world.AddPlatform(platformType, new Vector2((i + 1) * 2.55f - 0.26f, -lines * layersInterval
							/ GameWorld.worldRatio.y), 4, false);
				}
			}

			// A quarter of layers get a decoration at the layer's pixel depth, mirrored at random,
			// with the hole index passed along.
			if (GameWorld.mainRandom.nextFloat()*100 < 25) {
				boolean isMirrored =  GameWorld.mainRandom.nextBoolean();
				world.AddDecoration(new Vector2(0, -lines * layersInterval), platformType, isMirrored, hole);
			}

			// From here lines is already advanced, so the layer just built is lines - 1 in the
			// positions below.
			lines++;
			// Confetti every 100 layers; warning is raised 10 layers earlier, at 90, 190 and so
			// on, and used only if a wall pair is added in this same call.
			if(lines % 100 == 0){
				world.showConfetti(lines);
			}
			if(((lines+10) % 100 ) == 0){
				warning = true;
			}

			float chance = GameWorld.mainRandom.nextFloat() * 100;
			// A clickable pickup drops with dropChance minus 2 per dwarf, so 15 - 3 * 2 = 9
			// percent with three dwarfs, and never once ballsCount reaches maxDwarfs.
			if ((chance < dropChance - ballsCount * 2) & ballsCount < maxDwarfs) {
				 
				int amount = 1;
				for (int i = 0; i < amount; i++)

					while (true) {
						// x is rerolled between 1.5 and 10.5 until it falls outside the hole's
						// band, (hole + 1) * 2.390625 plus or minus 1.1875; hole 0 rules out 1.20
						// to 3.58. The pickup goes 80 px below the layer.
						float positionX = GameWorld.mainRandom.nextFloat() * 9 + 1.5f;
						float min = (hole+1)*2.390625f-1.1875f;
						float max = (hole+1)*2.390625f+1.1875f;
						if (!(positionX > min && positionX < max)) {
							world.AddClickableProfit(new Vector2(
									positionX, 
									(-(lines-1) * layersInterval - 80) / GameWorld.worldRatio.y));
							break;
						}
				}
			}

			chance = GameWorld.mainRandom.nextFloat() * 100;
			// Spikes only roll on layers 100 to 199 and sit at pixel x 60, or 575 when mirrored,
			// 50 px above the layer.
			boolean spikeRolled = chance < spikesChance;
			spikeRolled &= lines >= 100;
			spikeRolled &= lines < 200;
			if (spikeRolled) {

				boolean mirrored =  GameWorld.mainRandom.nextBoolean();
				float posX;

				if (!mirrored) {
					posX = 60;
				} else {
					posX = 575;
				}
				world.AddSpikes(new Vector2(posX, -((lines - 1) * layersInterval - 50)), mirrored);
			}

			chance = GameWorld.mainRandom.nextFloat() * 100;
			// Springs roll once more than 10 layers exist; their band around the hole is widened
			// by one platform width in world units on each side.
			if (chance < springChance & lines > 10) {
				int amount = 1;
				for (int x = 0; x < amount; x++)

					while (true) {
						float positionX = GameWorld.mainRandom.nextFloat() * 9 + 1.5f;
						float min = (hole+1)*2.390625f-1.1875f - Platform.platformSize.x/GameWorld.worldRatio.x;
						float max = (hole+1)*2.390625f+1.1875f + Platform.platformSize.x/GameWorld.worldRatio.x;
						
						
						if (!((positionX > min && positionX < max)
								|| (positionX < Platform.platformSize.x/GameWorld.worldRatio.x && positionX > (12 - Platform.platformSize.x/GameWorld.worldRatio.x)))) {
							world.AddSpring(new Vector2(
									positionX
									, -(lines - 1) * layersInterval / GameWorld.worldRatio.y));
							break;
						}
					}

			}

			chance = GameWorld.mainRandom.nextFloat() * 100;
			// Glue only rolls on SLUG layers, kept off the same widened band as springs, 40 px
			// above the layer.
			if (chance < glueChance & platformType == PlatformType.SLUG) {
				int amount = 1;
				for (int x = 0; x < amount; x++)

					while (true) {
						float positionX = GameWorld.mainRandom.nextFloat() * 9 + 1.5f;
						float min = (hole+1)*2.390625f-1.1875f - Platform.platformSize.x/GameWorld.worldRatio.x;
						float max = (hole+1)*2.390625f+1.1875f + Platform.platformSize.x/GameWorld.worldRatio.x;
						
						
						if (!((positionX > min && positionX < max)
								|| (positionX < Platform.platformSize.x/GameWorld.worldRatio.x && positionX > (12 - Platform.platformSize.x/GameWorld.worldRatio.x)))) {
							// AddGlue takes pixel coordinates, so x is scaled by worldRatio.
							world.AddGlue(new Vector2(positionX * GameWorld.worldRatio.x, 40 - (lines-1) * layersInterval));
							break;
						}
					}

			}
			
			
			chance = GameWorld.mainRandom.nextFloat() * 100;
			int bonusDust = 0;
			if(bonusManager.oneTimeDust.active)
				bonusDust = 20;
			
			// The dust bonus adds 20 to the star chance (75 to 95 percent) and 2 to the count: a
			// row holds 1 to 7 stars without it and 3 to 11 with it.
			if (chance < starChance + bonusDust) {

				int amount = GameWorld.mainRandom.nextInt(bonusDust / 10 + 7) + 1 + bonusDust/10;
				// Stars form a row 0.5 apart from a start x of 0.5 to 12 in half steps; any star
				// in the hole band or outside 2 to 10 is skipped, so a start of 9 with 5 stars
				// keeps only 9 and 9.5. They sit 60 px above the layer.
				float positionX = (GameWorld.mainRandom.nextInt(24)+1) / 2f;
				for (int x = 0; x < amount; x++) {
					float min = (hole+1)*2.390625f-1.1875f;
					float max = (hole+1)*2.390625f+1.1875f;
					if (!(positionX > min && positionX < max)
							&& (positionX > 2 && positionX < 10)) {

					world.AddStar(new Vector2(positionX, 
							(-(lines-1) * layersInterval + 60) / GameWorld.worldRatio.y));
					}
					positionX += 0.5f;
				}
			}
		}
		
		// This runs outside the layer check, so it may add one pair per call until walls reaches
		// lines / 5; each segment is STAGEHEIGHT tall at y = -(walls + 2) * STAGEHEIGHT, left at x
		// 0.625 world units and right mirrored just past STAGEWIDTH.
		if (lines % 5 == 0 && walls < lines / 5) {
			PlatformType tempType = platformType;
			if(lines % 100 == 95){
				tempType =  PlatformType.values()[Math.min(platformType.ordinal()+1, PlatformType.values().length-1)];
			}
			Platform tempPlatform = world.AddWall(tempType, new Vector2( 0.625f, -(walls + 2) * MyGame.STAGEHEIGHT / GameWorld.worldRatio.y), false);
			world.AddWall(tempType, new Vector2((MyGame.STAGEWIDTH+5)/GameWorld.worldRatio.x, -(walls + 2) * MyGame.STAGEHEIGHT / GameWorld.worldRatio.y), true);
			world.AddBackGround(tempType, new Vector2( 0, -(walls + 2) * MyGame.STAGEHEIGHT));
			walls++;
			
			// The bar and a label with the coming milestone (lines + 10, e.g. 100) go 670 px below
			// the left wall on floatingStage, so Clean drops them with the other floats.
			if(warning){
				TextureAtlas atlas = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class);
				
				Image warrningBar = new Image(atlas.findRegion("warningBar"));
				Label.LabelStyle style = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_48.fnt", BitmapFont.class), Color.WHITE);
				Label warningLabel = new Label(""+(lines+10), style);
				warningLabel.setAlignment(Align.center);
				warrningBar.setPosition(-67, tempPlatform.getY() - 670);
				warningLabel.setPosition(325, tempPlatform.getY() - 670);
				world.floatingStage.addActor(warrningBar);
				world.floatingStage.addActor(warningLabel);
							
			}
				
		}
			
		
	}

	/**
	 * Runs every spawnInterval seconds from Update and rolls each spawn on its own; everything
	 * appears at depth distance + distanceAhead, ahead of the camera.
	 */
	void SummonFloats() {
		float chance = GameWorld.mainRandom.nextFloat() * 100;
		int bonus = 0;
		if(bonusManager.oneTimePowerups.active)
			bonus = 20;
		
		// FloatingObject.starFreq throttles these: each spawn adds 5 and each miss takes 1, and
		// the chance is bonusChance + bonus - starFreq clamped to 0 to bonusChance. With starFreq
		// 10 that is 4 percent, or 14 with the powerups bonus, which never lifts it past 14.
		if (chance <= Math.min(Math.max(bonusChance + bonus - FloatingObject.starFreq, 0), bonusChance)) {
			// x keeps 100 px from either side of the stage.
			FloatingObject temp = new FloatingObject(
					GameWorld.mainRandom.nextInt((int) MyGame.STAGEWIDTH - 200) + 100, -(float) (distance + distanceAhead));

			// The object gets a y velocity of 200 to 299.
			temp.setVelocity(new Vector2(0, GameWorld.mainRandom.nextInt(100) + 200));
			THIS.world.floatingStage.addActor(temp);
			FloatingObject.starFreq += 5;
		} else {
			FloatingObject.starFreq--;
		}

		chance = GameWorld.mainRandom.nextFloat() * 100;
		boolean batRolled = chance <= batChance;
		// Bats only between 200 and 299 meters; fireballs from 500 meters at x 40 to 719.
		batRolled &= meters >= 200;
		batRolled &= meters < 300;
		if (batRolled) {
			Bat temp = new Bat(360, -(float) (distance + distanceAhead));
			world.floatingStage.addActor(temp);
		}

		chance = GameWorld.mainRandom.nextFloat() * 100;

		if ((chance <= fireballChance) & meters >= 500) {
			int posX = GameWorld.mainRandom.nextInt(680) + 40;
			world.AddFireball(new Vector2(posX, -(float) (distance + distanceAhead)), new Vector2(0, 4));
		}
		
		chance = GameWorld.mainRandom.nextFloat() * 100;

		// Tilts only on layers 400 to 499 and not while cameraAngle is nonzero.
		if ((chance < tiltBoardChance) & lines >= 400 & lines < 500 & cameraAngle == 0) {
			tiltTheBoard(tiltBoardTime);
		}
	}

	/**
	 * Per-frame driver: shake and tilt run before the camera rotation is applied, and layers are
	 * generated and gravity set before the physics step, with Clean after it.
	 */
	public void Update(float delta) {
		
		if(!PAUSE){
			// With no dwarfs the camera stops and the grace timer runs; otherwise the camera
			// follows distance and stamina refills.
			if(ballsCount == 0){
				timeToEnd-=delta;
			}
			else{
				camera.position.y = (float) -distance;
				CalcDistance(delta);

				if(stamina < 100){
					stamina = Math.min(100, stamina + 10*delta);
					jumpMessage.setVisible(false);
				}
				else{
					jumpMessage.setVisible(true);
				}
				jumpBar.setScaleX(stamina/100);

			}
			
			// endGame sets PAUSE, so this fires once.
			if(timeToEnd <= 0){
				endGame();
			}
			bonusManager.update(delta);

			// i is stepped back after a removal so the next label is not skipped.
			for(int i=0; i<messagesList.size(); i++){
				if(messagesList.get(i).getActions().size == 0){
					world.UIStage.getRoot().removeActor(messagesList.get(i));
					messagesList.remove(i);
					i--;
				}
			}
			elapsedTimeSeconds += delta;
			timer += delta;
			if (timer > spawnInterval) {
				SummonFloats();
				timer = 0;
			}
			updateEarthquake(delta);
			updateBoardTilt(delta);
			setCameraRotation(earthquakeAngle);
			
			GenerateLayer();
			world.world.setGravity(CalcGravity());
				world.act(delta);
				Clean();
			// meters and the HUD labels are refreshed after the physics step.
			meters = (int) (this.distance / layersInterval);
			distanceLabel.setText("" + Math.max(0, realDistance) + "m");

			ballsLabel.setText("" + ballsCount);
			starsLabel.setText("" + starsCount);
			if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
				pauseGame();
			}
			// gravity is made positive each frame and negative only while UP is held, so the
			// upward pull lasts just as long as the key; CalcGravity reads it on the next frame.
			gravity = Math.abs(gravity);
			if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
				gravity = -Math.abs(gravity);
			}
		}
		else{
			// distance does not move while paused, so this holds the camera in place.
			camera.position.y = (float) -distance;
		}
	}
	/**
	 * Three phases while earthquakeDestAngle is set: while earthquakeTimer is positive the angle
	 * moves toward the target at its size per second (about 1 s to 5 degrees) and zoom eases to
	 * 0.9; the tilt then holds until the timer reaches -tiltBoardTime; last the angle eases back,
	 * zoom returns to 1 and the target is cleared. With duration 5 the board is level again about
	 * 11 s after tiltTheBoard.
	 */
	private void updateBoardTilt(float delta) {
		
		if(earthquakeDestAngle != 0){
			float animationTime = 1f;
			if(earthquakeTimer > 0){
				earthquakeTimer -= delta;
				if(Math.abs(earthquakeAngle) < Math.abs(earthquakeDestAngle)){
					earthquakeAngle += earthquakeDestAngle * delta / animationTime;
					// Zoom tracks tilt progress: at 2.5 of 5 degrees it is 0.95.
					camera.zoom = 1.f - Math.abs(earthquakeAngle)/Math.abs(earthquakeDestAngle) * 0.1f;
				}
				else if(Math.abs(earthquakeAngle) > Math.abs(earthquakeDestAngle)){
					// An overshoot from the last step is snapped back to the target.
					earthquakeAngle = earthquakeDestAngle;
				}
			}
			else{
				earthquakeTimer -= delta;
				if(earthquakeTimer <= -tiltBoardTime){
					// tilt back until the angle reaches zero
					if((earthquakeDestAngle/Math.abs(earthquakeDestAngle) > 0  & earthquakeAngle > 0) 
							| (earthquakeDestAngle/Math.abs(earthquakeDestAngle)<0 ? (earthquakeAngle<0):false)){
						earthquakeAngle -= earthquakeDestAngle * delta / animationTime;
						// Mirror of the tilt-in zoom: 0.9 at full angle, 1 when level.
						camera.zoom = 0.9f + Math.abs(earthquakeDestAngle - earthquakeAngle)/Math.abs(earthquakeDestAngle) * 0.1f;
					}
					else{
						earthquakeAngle = 0;
						earthquakeDestAngle = 0;
						camera.zoom = 1;
					}
				}
			}
		}
	}

	/**
	 * Shakes the camera sideways: x jumps between 360 + offset and 360 - offset as
	 * sin(elapsedTimeSeconds * 1000) changes sign, and the offset shrinks linearly, so a 2 s shake
	 * of power 15 is 7.5 px either way with 1 s left. At the end x returns to 360 and both timers
	 * clear.
	 */
	private void updateEarthquake(float delta) {

		if(cameraPositionVariationTime > 0){
			if(cameraPositionVariationTimer > 0){
				cameraPositionVariationTimer -= delta;
				if(Math.sin(elapsedTimeSeconds * 1000) > 0)
					camera.position.x = (cameraPositionVariationTimer/cameraPositionVariationTime) * earthquakePower + 360;
				else
					camera.position.x = (cameraPositionVariationTimer/cameraPositionVariationTime) * -earthquakePower + 360;
			}
			else{
				camera.position.x = 360;
				cameraPositionVariationTime = 0;
				cameraPositionVariationTimer = 0;
			}
		}
	}

	/**
	 * Picks the camera speed, updates realDistance and holds back runaway dwarfs, then advances
	 * distance. Base speed climbs linearly from 1 to 2.5 over the first 500 layers: at layer 250
	 * (distance 64000) it is 1 + 0.5 * 1.5 = 1.75, and 1.3125 with the time bonus.
	 */
	void CalcDistance(float delta) {
		float tempSpeed = minimumCameraSpeed;

		tempSpeed += (distance / layersInterval / 500.0f) * (maximumCameraSpeed - minimumCameraSpeed);

		tempSpeed = Math.max(minimumCameraSpeed, tempSpeed);
		cameraSpeed = Math.min(tempSpeed, maximumCameraSpeed);
		
		// speedModifier uses the speed before the time bonus: 1.75 gives 1.225, and anything up to
		// about 1.43 gives 1.
		speedModifier = Math.max(cameraSpeed * 0.7f, 1);
		
		if(bonusManager.time.active){
			cameraSpeed *= 0.75f;
		}

		// speed the camera up when every dwarf is far below it
		boolean allTrue300 = true;
		boolean allTrue400 = true;
		for (Actor actor : world.secondStage.getActors()) {
			// A Ball or Dwarf counts as far below when its depth is at least distance + 300 (or +
			// 400); with none on the stage both flags stay true and the speed becomes 8.
			if (actor.getClass() == Ball.class | actor.getClass() == Dwarf.class) {
				if (-actor.getY() - 300 < distance) {
					allTrue300 = false;
				}
				if (-actor.getY() - 400 < distance) {
					allTrue400 = false;
				}
			}
		}
		if (allTrue400) {
			cameraSpeed = 8;
		} else if (allTrue300) {
			cameraSpeed = 4;
		}

		// realDistance is the deepest dwarf's layer plus 2, so a dwarf at y -2560 gives 12; with
		// no dwarf it stays -3, which the HUD shows as 0.
		realDistance = -3;
		
		for (Actor actor : world.secondStage.getActors()) {
			if (actor.getClass() == Dwarf.class) {
				
				if ((int) (-actor.getY() / layersInterval) + 2 > realDistance) {
					realDistance = (int) (-actor.getY() / layersInterval) + 2;
				}

				// Dwarfs more than 675 px below the camera line are held back: within the next 10
				// px they sink at 1.5 times cameraSpeed in world units per second, keeping their x
				// speed, and further down they are stopped.
				if (-actor.getY() - 675 > distance) {
					if (-actor.getY() - 675 <= distance + 10)
						((Dwarf) actor).body.setLinearVelocity(((Dwarf) actor).body.getLinearVelocity().x, -cameraSpeed * 1.5f);
					else
						((Dwarf) actor).body.setLinearVelocity(0, 0);
				}
			}
		}
		// At speed 1 and 60 frames per second this is about 1.67 px per frame.
		distance += cameraSpeed * 100 * delta;

	}

	/**
	 * Routes Box2D contacts to game objects through each body's user data, cast to Actor; pairs
	 * where either body has none are ignored.
	 */
	void SetContactListener() {

		world.world.setContactListener(new ContactListener() {

			@Override
			public void beginContact(Contact contact) {

				Actor A = null;
				Actor B = null;

				if (contact.getFixtureA().getBody().getUserData() != null)
					A = (Actor) contact.getFixtureA().getBody().getUserData();

				if (contact.getFixtureB().getBody().getUserData() != null)
					B = (Actor) contact.getFixtureB().getBody().getUserData();

				// Swaps so that a Dwarf, if either side is one, ends up in A, which the platform,
				// spring and star checks below rely on.
				if (B != null && B.getClass() == Dwarf.class) {
					A = (Actor) contact.getFixtureB().getBody().getUserData();
					B = (Actor) contact.getFixtureA().getBody().getUserData();
				}
				if (B == null | A == null)
					return;
				
				if((A.getClass() == Glue.class & B.getClass() == Dwarf.class) | (B.getClass() == Glue.class & A.getClass() == Dwarf.class)){
					
					if(A.getClass() == Glue.class){
						Glue glue = (Glue)A;
						glue.enter((Dwarf) B);
					}
					else{
						Glue glue = (Glue)B;
						glue.enter((Dwarf) A);
					}
				}

				if((A.getClass() == Fireball.class & B.getClass() == Dwarf.class) | (B.getClass() == Fireball.class & A.getClass() == Dwarf.class)){
					
					if(A.getClass() == Fireball.class){
						Fireball fireball = (Fireball)A;
						fireball.killDwarf((Dwarf)B);
					}
					else{
						Fireball fireball = (Fireball)B;
						fireball.killDwarf((Dwarf)A);
					}
				}
				
				if ((A.getClass() == Spikes.class & B.getClass() == Dwarf.class)
						| (B.getClass() == Spikes.class & A.getClass() == Dwarf.class)) {

					Spikes spikes;
					if (A.getClass() == Spikes.class)
						spikes = (Spikes) A;
					else
						spikes = (Spikes) B;

					if (A.getClass() == Dwarf.class) 
						spikes.KillDwarf((Dwarf)A);
					else
						spikes.KillDwarf((Dwarf)B);
				} else if (A.getClass() == Dwarf.class & B.getClass() == Platform.class) {

					// On a horizontal platform a breakable one records the dwarf once in
					// standingDwarfs; a landing faster than 1.4 * gravity (21 world units per
					// second by default) vibrates the device for 30 ms.
					if(((Platform)B).platformKind == PlatformKind.HORIZONTAL){
						if(((Platform)B).breakable){
							if(!(((Platform)B).standingDwarfs.contains((Dwarf) A))){
								((Platform)B).standingDwarfs.add((Dwarf) A);
							}
						}
						if(((Dwarf)A).body.getLinearVelocity().y < -(gravity*1.4f))
						{
							Gdx.input.vibrate(30);
						}
					}
										
				} else if (A.getClass() == Dwarf.class && B.getClass() == Spring.class) {
					// A spring knocks up only when the fixtures really touch and the spring lies
					// below the camera line, its depth -y being greater than distance.
					if(contact.isTouching() && distance-(-B.getY()) < 0){
						((Spring)B).knockUp();
					}
				}
				else if(A.getClass() == Dwarf.class && B.getClass() == StarCollectable.class){
					// collected keeps a second contact from collecting the same star again.
					if(!((StarCollectable) B).collected){
						((StarCollectable) B).collect();
					}
				}
			}

			@Override
			public void endContact(Contact contact) {
				// libGDX 0.9.9 drops a destroyed body's fixtures before its contacts end.
				if (contact.getFixtureA() == null || contact.getFixtureB() == null)
					return;
				Actor A = null;
				Actor B = null;

				if (contact.getFixtureA().getBody().getUserData() != null)
					A = (Actor) contact.getFixtureA().getBody().getUserData();

				if (contact.getFixtureB().getBody().getUserData() != null)
					B = (Actor) contact.getFixtureB().getBody().getUserData();

				// Only a Platform-Dwarf pair is swapped here, so Glue is matched in both orders
				// below.
				if (A != null && B != null && B.getClass() == Dwarf.class && A.getClass() == Platform.class) {
					A = (Actor) contact.getFixtureB().getBody().getUserData();
					B = (Actor) contact.getFixtureA().getBody().getUserData();
				}
				if (A == null | B == null)
					return;
				
				if((A.getClass() == Glue.class & B.getClass() == Dwarf.class) | (B.getClass() == Glue.class & A.getClass() == Dwarf.class)){
					
					if(A.getClass() == Glue.class){
						Glue glue = (Glue)A;
						glue.leave((Dwarf) B);
					}
					else{
						Glue glue = (Glue)B;
						glue.leave((Dwarf) A);
					}
				}
				
				if (A.getClass() == Dwarf.class & B.getClass() == Platform.class) {
				
					if(B.getClass() == Dwarf.class & A.getClass() == Platform.class){
						Gdx.app.error("ERROR", "");
					}
					// Leaving a breakable horizontal platform removes the dwarf from
					// standingDwarfs and stops its digging.
					if(((Platform)B).platformKind == PlatformKind.HORIZONTAL && ((Platform) B).breakable){

						if(((Platform)B).standingDwarfs.contains((Dwarf) A))
							((Platform)B).standingDwarfs.remove((Dwarf) A);
						((Dwarf)A).isDigging(false);
						
					}					

				} 

			}

			// Runs before each solver step for touching pairs; Box2D re-enables a contact every
			// step, so the choice below is made fresh each time.
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {

				Actor A = null;
				Actor B = null;

				if (contact.getFixtureA().getBody().getUserData() != null)
					A = (Actor) contact.getFixtureA().getBody().getUserData();

				if (contact.getFixtureB().getBody().getUserData() != null)
					B = (Actor) contact.getFixtureB().getBody().getUserData();

				if (A != null && B != null && B.getClass() == Dwarf.class && A.getClass() == Platform.class) {
					A = (Actor) contact.getFixtureB().getBody().getUserData();
					B = (Actor) contact.getFixtureA().getBody().getUserData();
				}
				if (A == null | B == null)
					return;
				
				if (A.getClass() == Dwarf.class & B.getClass() == Platform.class) {
					
					if(B.getClass() == Dwarf.class & A.getClass() == Platform.class){
						Gdx.app.error("ERROR", "");
					}
					if(((Platform)B).platformKind == PlatformKind.HORIZONTAL){
					// let the dwarf pass through the platform from below
					float distance = ((Dwarf)A).body.getPosition().y - ((Platform)B).body.getPosition().y;
					// This local distance is in world units and shadows the camera field: a dwarf
					// whose centre is less than half the platform's height plus 0.1 above the
					// platform's centre is not on top of it, so the contact is ignored.
					if (distance < (Platform.platformSize.y / GameWorld.worldRatio.y / 2.0f) + 0.1f) {
							contact.setEnabled(false);
						}
						// Unless the dwarf is marked inside a platform, a sideways offset of at
						// least half of 160 px plus 0.1 re-enables the contact so side hits still
						// collide; once a contact is disabled the dwarf is marked, and while it
						// stays marked later steps skip this check.
						if(!((Dwarf)A).isInPlatform){
							distance = Math.abs(((Dwarf)A).body.getPosition().x -((Platform)B).body.getPosition().x);
							if (distance >= 160f / GameWorld.worldRatio.x / 2.0f + 0.1f) {
								contact.setEnabled(true);
							}
						}
						if(!contact.isEnabled()){
							((Dwarf)A).isInPlatform = true;
						}
					}

				} 

			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

		});
	}
	
	/**
	 * Does nothing once no dwarf remains, so the end countdown cannot be paused. Otherwise it
	 * shows ads through MyGame.handler when present, pauses the music and replaces the whole UI
	 * stage with the pause menu; resuming rebuilds the HUD with PrepareUI.
	 */
	public void pauseGame(){
		if(ballsCount==0){
			return;
		}
		if(MyGame.handler != null)
			MyGame.handler.showAd(EEvents.RM_BANNER);
		if(MyGame.handler != null)
			MyGame.handler.showAd(EEvents.LB_CENTER_BANNER);
		
		TextureAtlas atlas = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		
		PAUSE = true;
		musicInstance.pause();
		world.UIStage.clear();
		
		TextureRegion boxRegion = atlas.findRegion("blank");
		Image box = new Image(boxRegion);
		box.setSize(900, MyGame.STAGEHEIGHT);
		// A 900 px dimming box centred on the stage, overhanging each side by (900 - STAGEWIDTH) /
		// 2.
		box.setPosition(-(900-MyGame.STAGEWIDTH) / 2, 0);
		box.setColor(0, 0, 0, 0.4f);

		world.UIStage.addActor(box);
		
		
		
		Image pauseImg = new Image(atlas.findRegion("pause"));
		pauseImg.setPosition(90, 900);

		world.UIStage.addActor(pauseImg);
		
		Image resumeBtn = new Image(atlas.findRegion("resume_button"));
		resumeBtn.setPosition(138, 271);

		world.UIStage.addActor(resumeBtn);
		

		
		resumeBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				PAUSE = false;
				world.UIStage.clear();
				PrepareUI();
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.RM_BANNER);
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.LB_CENTER_BANNER);
			}
		});
		
		
		Image backBtn = new Image(atlas.findRegion("back_button"));
		backBtn.setPosition(138, 150);

		world.UIStage.addActor(backBtn);

		backBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Leaving stops the music and drops the one-time bonuses before returning to the
				// menu.
				musicInstance.stop();
				bonusManager.resetOneTimes();
				
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.RM_BANNER);
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.LB_CENTER_BANNER);
				
				GameScreen.backToMenu();
			}
		});
		
		Image settingsBtn = new Image(atlas.findRegion("settings2_button"));
		settingsBtn.setPosition(478, 150);
		world.UIStage.addActor(settingsBtn);
		
		settingsBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				showSettings();
			}
		});
	}

	/**
	 * Opens the settings window over the current UI: every actor already on the stage is made
	 * untouchable first and the window is added afterwards, so only it takes input. Choices are
	 * written to saved_game at once.
	 */
	void showSettings() {
		
		if(MyGame.handler != null)
			MyGame.handler.hideAd(EEvents.LB_CENTER_BANNER);
		for(Actor a : world.UIStage.getActors()){
			a.setTouchable(Touchable.disabled);
		}
		TextureAtlas atlas = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		final Preferences prefs = Gdx.app.getPreferences("saved_game");
		final Group settingsWindow = new Group();
		settingsWindow.setSize(854, 440);

		Image back = new Image(atlas.findRegion("blank"));
		back.setSize(settingsWindow.getWidth(), settingsWindow.getHeight());
		back.setColor(0, 0, 0, 0.7f);

		settingsWindow.addActor(back);

		Table mainTable = new Table();
		mainTable.left();
		settingsWindow.addActor(mainTable);
		


		TextureRegionDrawable trdFalse = new TextureRegionDrawable(atlas.findRegion("false_checkbox"));
		TextureRegionDrawable tdrTrue = new TextureRegionDrawable(atlas.findRegion("true_checkbox"));

		// Up and down show the empty box and checked the ticked one; the Button's own click
		// listener was added in its constructor and toggles it before the listeners added below
		// run, so isChecked already holds the new value.
		Button.ButtonStyle bStyle = new Button.ButtonStyle(trdFalse, trdFalse, tdrTrue);

		final Button soundBtn = new Button(bStyle);
		soundBtn.setChecked(prefs.getBoolean("settings_sounds", true));

		
		 mainTable.add(soundBtn).padBottom(30);

		 Label.LabelStyle lStyle = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_48.fnt", BitmapFont.class),Color.WHITE);

		Label soundLabel = new Label("SOUNDS", lStyle);
		
		mainTable.add(soundLabel).padLeft(20).padBottom(30).fillX();
		
		mainTable.row();

		final Button musicBtn = new Button(bStyle);
		musicBtn.setChecked(prefs.getBoolean("settings_music", true));

		mainTable.add(musicBtn);

		 Label musicLabel = new Label("MUSIC", lStyle);

		mainTable.add(musicLabel).padLeft(20).fillX();
		
		
		mainTable.row().padTop(20);
		
		
		
		TextureAtlas atlas2 = MyGame.Assets.get("data/textures/gui.pack", TextureAtlas.class);
		boolean tiltControl = prefs.getBoolean("tilt_control", true);
		
		final Image tiltBtn = new Image(atlas2.findRegion("tiltBtn"));
		mainTable.add(tiltBtn).left().fillX().size(150,150);
		
		final Image touchBtn = new Image(atlas2.findRegion("buttonsBtn"));
		mainTable.add(touchBtn).right().fillX().size(150,150);

		// The unselected mode is dimmed; CalcGravity reads tilt_control every frame and PrepareUI
		// when the HUD is rebuilt.
		if(!tiltControl){
			tiltBtn.setColor(0.8f,0.8f,0.8f,0.7f);
		}else {
			touchBtn.setColor(0.8f,0.8f,0.8f,0.7f);
		}
		
		tiltBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				prefs.putBoolean("tilt_control", true);
				prefs.flush();
				
				tiltBtn.setColor(1,1,1,1);
				touchBtn.setColor(0.8f,0.8f,0.8f,0.7f);
			}
		});
		
		touchBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				prefs.putBoolean("tilt_control", false);
				prefs.flush();
				
				touchBtn.setColor(1,1,1,1);
				tiltBtn.setColor(0.8f,0.8f,0.8f,0.7f);
			}
		});
		

		mainTable.setPosition(settingsWindow.getWidth()/2-190,250);


		Image okBtn = new Image(atlas.findRegion("ok_button"));
		okBtn.setPosition(settingsWindow.getWidth()/2-okBtn.getWidth()/2, 20);
		settingsWindow.addActor(okBtn);
		
		settingsWindow.setPosition(-67, 535);

		world.UIStage.addActor(settingsWindow);


		okBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				
				// OK restores touch to every UI actor and empties the window, leaving the empty
				// group on the stage.
				for(Actor a : world.UIStage.getActors()){
					a.setTouchable(Touchable.enabled);
				}
				settingsWindow.clear();
				if(MyGame.handler != null)
					MyGame.handler.showAd(EEvents.LB_CENTER_BANNER);
			}
		});
		soundBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				prefs.putBoolean("settings_sounds", soundBtn.isChecked());
				prefs.flush();
				MyGame.refreshSettings();
			}
		});
		musicBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				prefs.putBoolean("settings_music", musicBtn.isChecked());
				prefs.flush();
				MyGame.refreshSettings();
				// The volume changes right away; 0.5 matches the constructor's level.
				if(!prefs.getBoolean("settings_music")){
					musicInstance.setVolume(0);
				}
				else{
					musicInstance.setVolume(0.5f);
				}
			}
		});
	}
	
	/**
	 * Shows the game-over screen once: it returns if already paused and sets PAUSE itself. The
	 * run's dust is first added to the saved starsCount total.
	 */
	void endGame(){
		if(PAUSE)
			return;
		
		if(MyGame.handler != null)
			MyGame.handler.showAd(EEvents.RM_BANNER);
		Preferences prefs = Gdx.app.getPreferences("saved_game");
		int stars = prefs.getInteger("starsCount");
		stars += starsCount;
		prefs.putInteger("starsCount", stars);
		prefs.flush();
		
		PAUSE = true;
		world.UIStage.clear();
		
		TextureAtlas atlas = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		
		
		Image back = new Image(atlas.findRegion("blank"));
		back.setSize(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT);
		back.setColor(0, 0, 0, 0.7f);
		
		world.UIStage.addActor(back);
		
		Image pauseImg = new Image(atlas.findRegion("gameover"));
		pauseImg.setPosition(90, 853);
		world.UIStage.addActor(pauseImg);
		
		Image scoreBar = new Image(atlas.findRegion("score_bar"));
		scoreBar.setPosition(-67,410);
		world.UIStage.addActor(scoreBar);
		
		Label.LabelStyle lStyle = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_58.fnt", BitmapFont.class),Color.WHITE);
		Label.LabelStyle lStyle3 = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_100.fnt", BitmapFont.class),Color.WHITE);
		Label yourScore= new Label("YOUR SCORE: "+realDistance+"m", lStyle);
		yourScore.setPosition(MyGame.STAGEWIDTH/2-yourScore.getWidth()/2,760);

		world.UIStage.addActor(yourScore);

		// Asks for a player name, defaulting to the last one saved.
		Gdx.input.getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				String result = "Connection error";
				int tries = 10;
				// Submits up to 10 times, stopping at the exact success message; names longer than
				// 10 characters are cut to their first 10.
				while(!result.equals("The score has been created") && tries > 0){
					if (text.length() > 10) {
						result = ScoreoidHelper.submitScore(text.substring(0, 10), realDistance);
					} else {
						result = ScoreoidHelper.submitScore(text, realDistance);
					}
					--tries;
				}

				if(MyGame.handler != null)
					MyGame.handler.showToast(result, 1);
				prefs.putString("player_name", text);
				prefs.flush();
				
				// keep unsent scores for a later submission
				if(!result.equals("The score has been created")){
					FileHandle file = Gdx.files.local("queuedScores");
					// Each unsent score is appended as name:meters on its own line to the local
					// queuedScores file.
					file.writeString(text+":"+ realDistance +"\n", true);
				}
			}
			@Override
			public void canceled() {
			}}, "Submit your score", prefs.getString("player_name","Player"));
		
		int bestScore = prefs.getInteger("best_score",0);
		Label personalBest;
		
		// A tie keeps the old best; only a greater realDistance is saved as the new best.
		if(bestScore >= realDistance){
			personalBest = new Label("PERSONAL BEST: "+bestScore+"m", lStyle);
		}
		else{
			bestScore = realDistance;
			personalBest = new Label("NEW PERSONAL BEST", lStyle3);
			prefs.putInteger("best_score",bestScore);
			prefs.flush();
		}
		personalBest.setColor(1, 0.8f, 0, 1);
		personalBest.setPosition(MyGame.STAGEWIDTH/2-personalBest.getWidth()/2, 680);
		world.UIStage.addActor(personalBest);
		
		Label dustLabel = new Label("DUST COLLECTED", lStyle);
		dustLabel.setPosition(MyGame.STAGEWIDTH/2-dustLabel.getWidth()/2, 590);
		world.UIStage.addActor(dustLabel);
		
		Label dustScore = new Label(starsCount+"", lStyle);
		dustScore.setPosition(MyGame.STAGEWIDTH/2-dustScore.getWidth()/2, 500);
		world.UIStage.addActor(dustScore);
		
		Image resumeBtn = new Image(atlas.findRegion("digagain_button"));
		resumeBtn.setPosition(138, 271);

		world.UIStage.addActor(resumeBtn);
		
		resumeBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Digging again resets the one-time bonuses before GameScreen.playAgain.
				bonusManager.resetOneTimes();
				GameScreen.playAgain();
				
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.RM_BANNER);
			}
		});

		Image backBtn = new Image(atlas.findRegion("back_button"));
		backBtn.setPosition(138, 120);

		world.UIStage.addActor(backBtn);
		
		backBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				musicInstance.stop();
				bonusManager.resetOneTimes();
				GameScreen.backToMenu();
				
				if(MyGame.handler != null)
					MyGame.handler.hideAd(EEvents.RM_BANNER);
				 // Leaving from the game-over screen asks for a rating while ask_rate is true and
				 // a handler exists.
				 if (prefs.getBoolean("ask_rate", true) && MyGame.handler != null) {
				 	MyGame.handler.showAlert("rate", "");
				 }
			}
		});
		
		Image settingsBtn = new Image(atlas.findRegion("settings2_button"));
		settingsBtn.setPosition(478, 120);
		world.UIStage.addActor(settingsBtn);
		
		settingsBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				showSettings();
			}
		});
	}
}
