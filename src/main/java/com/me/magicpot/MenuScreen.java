/*
 * Runs the game's main menu. show first re-submits scores queued in the local file "queuedScores"
 * through ScoreoidHelper and counts launches in the "saved_game" preferences, then asks the
 * platform handler for ads and calls prepareUI to build a new actor tree. prepareUI makes the main
 * buttons, a leaderboard that slides in from the right, a settings window parked 1000 units above
 * its centred spot, a one-time bonus panel parked at y -1400, the shop and two black side bars.
 * Panels open and close by move actions on their groups while mainMenuGroup's touchability is
 * switched off and on, and render hides every panel when Back or Escape is held. show must run
 * before render or resize, because it creates menuStage.
 */
package com.me.magicpot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.me.magicpot.Global.EEvents;
import com.me.magicpot.Objects.Orbs;
import com.me.magicpot.Objects.ShopUI;

import java.util.ArrayList;

/**
 * As a libGDX Screen, the game calls show when this becomes the current screen, then resize and
 * render each frame, and pause or resume with the app.
 */
public class MenuScreen implements Screen{

	/**
	 * Used only to switch to the Splash screen when the bonus panel's play button is pressed.
	 */
	protected MyGame game;
	/**
	 * Made once in the constructor and handed to every Stage that show builds, so the batch
	 * outlives each stage and is freed only through dispose.
	 */
	protected     SpriteBatch   spriteBatch;
	/**
	 * Looping menu track taken from the asset manager; when music is off it keeps playing at
	 * volume 0 rather than stopping, so a toggle only has to change the volume.
	 */
	Music musicInstance;
	public Stage menuStage;
	/**
	 * Bonus purchase panel; it sits at y -1400 until showOneTimes slides it to 0.
	 */
	Group oneTimeBonus;
	/*Check status of ads*/
	public static boolean adsWallActive = false;
	/**
	 * Set by showOneTimes and cleared by hideOneTimes.
	 */
	boolean oneTimesActive = false;
	/**
	 * True from the tap on the leaderboard tab until hideLeaderboard runs.
	 */
	boolean leaderboardActive = false;
	boolean OTOPowerups = false;
	boolean OTODust =false;
	boolean OTOHeadstart = false;
	/**
	 * A new group is made on each show; it slides to x -1100 when the shop or bonus panel opens
	 * and is made untouchable while settings or the leaderboard are open.
	 */
	Group mainMenuGroup;
	Rectangle viewport;
	public ShopUI shop;
	public static MenuScreen THIS;

	/**
	 * 854 by 440 panel centred on the stage but shifted 1000 up; the settings button moves it by
	 * -1000 and OK moves it by +1000, so each opening must be matched by one closing.
	 */
	Group settingsWindow;
	/**
	 * Starts at x 710 and moves to -100 when its tab is tapped; hideLeaderboard sends it to 690.
	 */
	Group leaderboard;
	Camera camera;

	public MenuScreen(MyGame game){
		this.game = game;		
		spriteBatch = new SpriteBatch();
		// The camera spans the fixed virtual stage size, so all positions in this class are in
		// virtual units whatever the screen size.
		camera = new OrthographicCamera(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT);
		// Static handle to the most recently constructed menu.
		THIS = this;
	}
	@Override
	public void render (float delta) {
		GL10 gl = Gdx.graphics.getGL10();
		// Clears to a dark grey, 26/255 on each colour channel.
		gl.glClearColor(26.0f/255.0f, 26.0f/255.0f, 26.0f/255.0f, 1.000f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Actions advance before drawing, so each frame draws the positions reached this frame.
		menuStage.act(delta);
		menuStage.draw();
		Table.drawDebug(menuStage);	
		
		// The keys are polled rather than received as events, so while one is held this branch
		// runs on every frame and keeps adding the same hide actions.
		if ((Gdx.input.isKeyPressed(Keys.BACK) | Gdx.input.isKeyPressed(Keys.ESCAPE) )){
			if (adsWallActive){
				MyGame.handler.hideAd(EEvents.LB_WEBWALL);			
			}
			else{			
				// Every panel is closed whichever one is open; hideShop reaches ShopUI's static
				// members, so prepareUI must have built the shop before Back is pressed.
				hideShop();
				hideOneTimes();
				hideLeaderboard();
			}
		}
	}

	@Override
	public void resize (int width, int height) {
		// Refits the stage with aspect ratio kept, which gives gutters on one axis; the camera is
		// then shifted by minus those gutter sizes, so these two calls must stay in this order.
		menuStage.setViewport(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true);
		camera.translate(-menuStage.getGutterWidth(), -menuStage.getGutterHeight(), 0);
	}

	@Override
	public void show () {		
		// A fresh stage each time the screen is shown, sharing the one batch; the third argument
		// turns off aspect keeping until resize refits it.
		menuStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, false, spriteBatch);
		Gdx.input.setInputProcessor(menuStage);
		// The stage uses the camera kept across shows, so resize's shift applies to it.
		menuStage.setCamera(camera);
		mainMenuGroup = new Group();

		// Stays true only if every queued line is sent; the toast below appears only then.
		boolean success = true;
		FileHandle file = Gdx.files.local("queuedScores");
		if (file.exists()){
			String allScores = file.readString();
			// The file is read and deleted before sending, and each failed line is appended again,
			// so afterwards it holds only the lines still unsent.
			file.delete();
			if (allScores.length() > 0){
				// Each line is one "name:distance" entry.
				String[] scoresList = allScores.split("\n");
				if (scoresList.length > 0){
					for (int i=0; i < scoresList.length; i++){
						String score[] = scoresList[i].split(":");
						// A line made only of colons splits to an empty array; the loop stops
						// there and no toast is shown.
						if (score.length == 0){
							success = false;
							break;
						}
						String text = "";
						// All parts but the last are joined without their colons, so "a:b:120"
						// gives the name "ab" and distance 120.
						for (int j=0; j < score.length-1; j++){
							text = text + score[j];
						}
						// A last part that is not a whole number makes parseInt throw
						// NumberFormatException.
						int realDistance = Integer.parseInt(score[score.length-1]);
						String result = "Connection error";
						int tries = 10;
						// Tries up to 10 times, stopping as soon as the service answers with
						// exactly this success text.
						while (!result.equals("The score has been created") && tries > 0){						
							// Names longer than 10 characters are cut to their first 10 for
							// sending, but a requeued line keeps the full name.
							if (text.length() > 10){
								result = ScoreoidHelper.submitScore(text.substring(0, 10), realDistance);
							}else{
								result = ScoreoidHelper.submitScore(text, realDistance);
							}
							tries--;
						}
						if (!result.equals("The score has been created")){
							// true appends, so lines requeued earlier in this loop are kept.
							file.writeString((text + ":" + realDistance + "\n"),true);
							success = false;
						}
						
					}
					if (success){
						MyGame.handler.showToast("Outstanding scores sent", 1);
					}					
				}
			}
		}
		Preferences prefs = Gdx.app.getPreferences("saved_game");
		int runs = prefs.getInteger("game_runs", 0);
		// The counter is stored as runs+1 at once, while the ad choice below still uses the old
		// value of runs.
		prefs.putInteger("game_runs", runs+1);
		prefs.flush();
		if (MyGame.handler != null) MyGame.handler.showAd(EEvents.RM_BANNER); 
		// The banner is requested before the menu is built.
		prepareUI();

		if (MyGame.handler != null){
			MyGame.handler.showAd(EEvents.RM_PRELOAD_FULLSCREEN);

			// Six-launch cycle. For example, runs = 3 shows TJ_FULLSCREEN here and stores 4, so exit
			// later shows RM_FULLSCREEN. Launches with runs 1 and 4 get RM_FULLSCREEN at neither point.
			if (runs % 6 == 3){
				MyGame.handler.showAd(EEvents.TJ_FULLSCREEN);
			}else if (runs % 6 == 2 || runs % 6 == 5){
				MyGame.handler.showAd(EEvents.RM_FULLSCREEN);
			}
		}
	}

	@Override
	public void hide () {}

	@Override
	public void pause () {}

	@Override
	public void resume () {
		// On return from the background it asks for TJ_GETPOINTS and hands focus back to the game
		// through the handler.
		if (MyGame.handler != null){
			MyGame.handler.showAd(EEvents.TJ_GETPOINTS);
			MyGame.handler.setGameFocus();
		}
	}

	/**
	 * The batch is freed after this frame, which the exit button still draws.
	 */
	@Override
	public void dispose () {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				spriteBatch.dispose();
			}
		});
	}

	/**
	 * Builds every panel onto menuStage after clearing it; the atlases, fonts and audio must
	 * already be loaded in MyGame.Assets, whose get throws for assets not loaded.
	 */
	void prepareUI(){
		menuStage.clear();
		final Preferences prefs = Gdx.app.getPreferences("saved_game");
		final TextureAtlas atlas = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		musicInstance = MyGame.Assets.get("data/audio/cinemascope.mp3",Music.class);
		if (MyGame.enableMusic){
			musicInstance.setVolume(0.5f);
		}else{
			musicInstance.setVolume(0.0f);
		}
		musicInstance.setLooping(true);
		musicInstance.play();
		// Sixteen tiles "back" 1 to 16 form a 4 by 4 grid: column i%4 gives x = column*225-90 and
		// row i/4 gives y = 960-row*320, so i=5 lands at (135, 640) and the grid spans x -90 to
		// 810.
		for (int i=0; i < 16; i++){
			Image background = new Image(atlas.findRegion("back", (i+1)));
			background.setPosition((i%4)*225-90, 960 - (i/4)*320);
			mainMenuGroup.addActor(background);
		}
		Orbs orbs = new Orbs(new Vector2(0,-50), new Vector2(900,1280));

		/*Draw logo*/
		Image logo = new Image(atlas.findRegion("logo"));
		// The logo starts at y 1280 and, after 0.3 s, eases down to 820.
		logo.setPosition(0, 1280);
		logo.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(0, 820, 0.5f, Interpolation.exp10Out)));		

		final Image playBtn = new Image(atlas.findRegion("play_button"));
		// Rises from y -400 to 450 after 1 s, then squashes and stretches; scaling works from the
		// bottom-left origin, so the x moves re-centre a 363-wide image, for example 179 -
		// 0.3*363/2 = 124.55 at scale 1.3.
		playBtn.setPosition(179, -400);
		playBtn.addAction(Actions.sequence(Actions.delay(1), Actions.moveTo(179, 450, 0.2f),
				Actions.parallel(Actions.scaleTo(1.3f, 0.8f, 0.1f), Actions.moveTo(124.55f, 450f, 0.1f)),
				Actions.parallel(Actions.scaleTo(0.9f, 1.2f, 0.1f), Actions.moveTo(197.15f, 450f, 0.1f)),
				Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179, 450f, 0.1f))));
		playBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Scale 1.1 about the bottom-left corner, offset by half the growth: 179 -
				// 0.1*363/2 = 160.85 and 450 - 0.1*362/2 = 431.9.
				playBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.moveTo(160.85f, 431.9f, 0.1f))));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The release point is hit-tested against the button, so dragging off before
				// letting go skips showOneTimes but still resets the scale.
				if (playBtn.hit(x, y, true) == playBtn){
					playBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179, 450f, 0.1f))));
					showOneTimes();
				}
				playBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179, 450f, 0.1f))));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		final Image moreApsBtn = new Image(atlas.findRegion("getMoreApps"));
		// Centred on x 360, it starts at y 1280 and drops to 1220 after a 4 s delay.
		moreApsBtn.setPosition(360 - moreApsBtn.getWidth()/2, 1280);
		moreApsBtn.setColor(1, 1, 1, 1);
		moreApsBtn.addAction(Actions.delay(4, Actions.moveTo(360 - moreApsBtn.getWidth()/2, 1220, 0.5f, Interpolation.elasticIn)));

		moreApsBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (moreApsBtn.hit(x, y, true) == moreApsBtn){
					if (MyGame.handler != null){
						MyGame.handler.showAd(EEvents.LB_WEBWALL);
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		final Image storeBtn = new Image(atlas.findRegion("store_button"));
		storeBtn.setPosition(179, 260);
		// Starts fully transparent and fades in over 0.3 s after 1.3 s, in step with the exit and
		// settings buttons.
		storeBtn.setColor(1,1,1,0);
		storeBtn.addAction(Actions.sequence(Actions.delay(1.3f), Actions.alpha(1f, 0.3f)));

		storeBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Press offsets keep a 375 by 146 image centred at scale 1.1: 179 - 0.05*375 =
				// 160.25 and 260 - 0.05*146 = 252.7.
				storeBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.moveTo(160.25f, 252.7f, 0.1f))));

				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (storeBtn.hit(x, y, true) == storeBtn){
					showShop();
					storeBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179,260f, 0.1f))));
				}else{
					storeBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179,260f, 0.1f))));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		final Image exitBtn = new Image(atlas.findRegion("exit_button"));
		exitBtn.setPosition(179, 150);
		exitBtn.setColor(1,1,1,0);
		exitBtn.addAction(Actions.sequence(Actions.delay(1.3f), Actions.alpha(1f, 0.3f)));
		exitBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Same centring for a 268 by 90 image: 179 - 0.05*268 = 165.6 and 150 - 0.05*90 =
				// 145.5.
				exitBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.moveTo(165.6f, 145.5f, 0.1f))));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (exitBtn.hit(x, y, true) == exitBtn){
					// This reads the counter already incremented by show, not the runs value used
					// there.
					int runs = Gdx.app.getPreferences("saved_game").getInteger("game_runs", 0);
					if (MyGame.handler != null){						
						if (runs % 6 == 4 || runs % 6 == 1) MyGame.handler.showAd(EEvents.RM_FULLSCREEN);						
					}
					Gdx.app.exit();
					// dispose only posts the batch's release, so the app's last frame can still
					// draw with it.
					dispose();
				}else{
					exitBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(179,150f, 0.1f))));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		final Image settingsBtn = new Image(atlas.findRegion("settings2_button"));
		settingsBtn.setPosition(460, 150);
		// With the size fixed at 94 by 90, the press offsets work out as 460 - 0.05*94 = 455.3 and
		// 150 - 0.05*90 = 145.5.
		settingsBtn.setSize(94,90);
		settingsBtn.setColor(1,1,1,0);
		settingsBtn.addAction(Actions.sequence(Actions.delay(1.3f), Actions.alpha(1f, 0.3f)));
		settingsBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				settingsBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.moveTo(455.3f, 145.5f, 0.1f))));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (settingsBtn.hit(x, y, true) == settingsBtn){
					settingsWindow.addAction(Actions.moveBy(0, -1000, 0.7f, Interpolation.swing));
					// Blocking the main group means this button can't slide the window again
					// before OK moves it back.
					mainMenuGroup.setTouchable(Touchable.disabled);
					settingsWindow.setTouchable(Touchable.enabled);
				}
				settingsBtn.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.1f), Actions.moveTo(460,150, 0.1f))));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		mainMenuGroup.addActor(orbs);
		mainMenuGroup.addActor(logo);
		mainMenuGroup.addActor(playBtn);
		mainMenuGroup.addActor(storeBtn);
		mainMenuGroup.addActor(exitBtn);
		mainMenuGroup.addActor(settingsBtn);
		boolean adverts = prefs.getBoolean("adverts", true);
		// The get-more-apps button appears only when a handler exists, the device is online and
		// the "adverts" preference, true by default, is set.
		if (MyGame.handler != null)	if (MyGame.isOnline() & adverts) mainMenuGroup.addActor(moreApsBtn);

		menuStage.addActor(mainMenuGroup);




		/*Draw the leaderboard*/
		leaderboard = new Group();

		final Image leaderboardButton_BG = new Image(atlas.findRegion("leaderboard"));
		// Placed at (-100, 85) inside a group that starts at x 710, so most of it lies off to the
		// right.
		leaderboardButton_BG.setPosition(-100, 85);
		leaderboardButton_BG.setName("background");
		leaderboardButton_BG.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only a release on the tab opens the leaderboard, and only then is the inherited
				// touchUp called.
				if (leaderboardButton_BG.hit(x, y, true) == leaderboardButton_BG)
					{
					super.touchUp(event, x, y, pointer, button);
					leaderboard.addAction(Actions.moveTo(-100, 85, 0.5f, Interpolation.swingIn));
					// While the board is open the tab ignores touches, so it closes through the
					// back image or the Back key.
					leaderboardButton_BG.setTouchable(Touchable.disabled);
					mainMenuGroup.setTouchable(Touchable.disabled);
					leaderboardActive = true;
				}
			}
		});

		Image backBlue = new Image(atlas.findRegion("back_blue"));
		backBlue.setPosition(130, 1126);
		backBlue.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {							
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// No hit test here, so any release that began on this image closes the board.
				hideLeaderboard();
			}
		});
		leaderboard.addActor(backBlue);
		//Leaderboard scores
		Table scoresList = new Table();		
		scoresList.setWidth(540f);
		scoresList.top().left();
		ScrollPane.ScrollPaneStyle spStyle = new ScrollPane.ScrollPaneStyle();
		ScrollPane leaderboardPane = new ScrollPane(scoresList, spStyle);
		leaderboardPane.setSize(540f, 680f);
		leaderboardPane.setPosition(185f, 220f);
		// Scrolling does not cancel touch focus held by other actors, so a drag inside the pane
		// still lets their touchUp run.
		leaderboardPane.setCancelTouchFocus(false);		
		leaderboardPane.setStyle(spStyle);
		leaderboardPane.setScrollbarsOnTop(true);
		leaderboardPane.setFadeScrollBars(true);	
		leaderboardPane.setSmoothScrolling(true);
		leaderboardPane.setupFadeScrollBars(1f, 3f);
		ArrayList<String> players = new ArrayList<String>();
		ArrayList<Integer> scores = new ArrayList<Integer>();
		// Scores are fetched at build time, up to 50 of them, and only when MyGame.activity is
		// set; with empty lists the board shows a single "Connection error" row.
		if (MyGame.activity != null) ScoreoidHelper.getScores(players, scores, 50);
		BitmapFont font1 = MyGame.Assets.get("data/fonts/num_48.fnt", BitmapFont.class);
		Color clr;
		if (players.size() > 0)
		{		
			for (int i=0; i < players.size(); i++){
				// Ranks 1 to 3 get yellow, light grey and orange; the rest are white.
				switch (i){
				case 0: 
					clr = Color.YELLOW;
					break;
				case 1:
					clr = Color.LIGHT_GRAY;
					break;
				case 2:
					clr = Color.ORANGE;
					break;
				default:
					clr = Color.WHITE;
					break;				
				}
				Label.LabelStyle lbStyle1 = new Label.LabelStyle(font1, clr);
				Table tempTable = new Table();
				tempTable.setSize(540, 76);
				tempTable.top().left();
				// Rank and score in one label, e.g. "1. 1200" for the first entry with score 1200.
				Label no_score =  new Label((i+1) + ". " + scores.get(i), lbStyle1);
				no_score.setAlignment(Align.left, Align.bottom);

				tempTable.add(no_score).expandX().left().fillX();			
				Label username = new Label(players.get(i), lbStyle1);
				username.setAlignment(Align.right, Align.bottom);
				// The name column is fixed at 300 wide and right-aligned, and the rank column
				// takes the rest of the 540 width.
				tempTable.add(username).right().width(300);
				scoresList.add(tempTable).expandX().left().fillX().padBottom(10);
				scoresList.row();
			}	
		}else{
			clr = Color.WHITE;
			Label.LabelStyle lbStyle1 = new Label.LabelStyle(font1, clr);
			Table tempTable = new Table();
			tempTable.setSize(540, 76);
			tempTable.top().left();
			Label message =  new Label("Connection error", lbStyle1);
			message.setAlignment(Align.left, Align.bottom);

			tempTable.add(message).expandX().center().fillX();	
			scoresList.add(tempTable).expandX().left().fillX().padBottom(10);
			scoresList.row();
		}

		clr = Color.WHITE;
		Label.LabelStyle lbStyle1 = new Label.LabelStyle(font1, clr);
		// The best score comes from local preferences and defaults to 0.
		int bestScore = prefs.getInteger("best_score", 0);
		Table bestTable = new Table().center();
		bestTable.setSize(540f, 70f);
		Label personalScore = new Label("My best score: " + bestScore, lbStyle1);
		bestTable.add(personalScore).expandX().fillX().center().width(540);
		bestTable.setPosition(185f, 100f);

		leaderboard.addActor(leaderboardButton_BG);
		leaderboard.addActor(leaderboardPane);
		leaderboard.addActor(bestTable);

		leaderboard.setPosition(710, 85);

		menuStage.addActor(leaderboard);


		shop = new ShopUI(this);	
		shop.setVisible(false);

		//Settings window
		settingsWindow = new Group();		
		settingsWindow.setSize(854, 440);		
		Image back = new Image(atlas.findRegion("blank"));
		// A black image at 70% alpha covers the whole window as its backdrop.
		back.setSize(settingsWindow.getWidth(), settingsWindow.getHeight());
		back.setColor(0, 0, 0, 0.7f);
		settingsWindow.addActor(back);
		Table mainTable = new Table();
		mainTable.left();
		settingsWindow.addActor(mainTable);

		TextureRegionDrawable trdFalse = new TextureRegionDrawable(atlas.findRegion("false_checkbox"));
		TextureRegionDrawable tdrTrue = new TextureRegionDrawable(atlas.findRegion("true_checkbox"));
		// The up and down looks show the empty box and the checked look shows the ticked one, so
		// the drawing follows isChecked.
		Button.ButtonStyle bStyle = new Button.ButtonStyle(trdFalse, trdFalse, tdrTrue);
		final Button soundBtn = new Button(bStyle);
		// Both toggles default to on when the preference is missing.
		soundBtn.setChecked(prefs.getBoolean("settings_sounds", true));		
		mainTable.add(soundBtn).padBottom(30);
		Label.LabelStyle lStyle = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_48.fnt", BitmapFont.class), Color.WHITE);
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
		// Read once while building; the option not chosen is dimmed below, and each tap recolours
		// the pair.
		final boolean _tiltControl = prefs.getBoolean("tilt_control", true);

		final Image tiltBtn = new Image(atlas2.findRegion("tiltBtn"));
		mainTable.add(tiltBtn).left().fillX().size(150, 150);
		final Image touchBtn = new Image(atlas2.findRegion("buttonsBtn"));
		mainTable.add(touchBtn).right().fillX().size(150, 150);
		if (!_tiltControl){
			tiltBtn.setColor(0.8f, 0.8f, 0.8f, 0.7f);
		}else{
			touchBtn.setColor(0.8f, 0.8f, 0.8f, 0.7f);
		}
		tiltBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {				
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// No hit test: any release that began on the image selects tilt and saves it at
				// once.
				prefs.putBoolean("tilt_control", true);
				prefs.flush();
				tiltBtn.setColor(1,1,1,1);
				touchBtn.setColor(0.8f, 0.8f, 0.8f, 0.7f);
			}			
		});
		touchBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				prefs.putBoolean("tilt_control", false);
				prefs.flush();
				touchBtn.setColor(1,1,1,1);
				tiltBtn.setColor(0.8f, 0.8f, 0.8f, 0.7f);
			}			
		});

		mainTable.setPosition(settingsWindow.getWidth()/2-190, 250);

		Image okBtn = new Image(atlas.findRegion("ok_button"));
		okBtn.setPosition(settingsWindow.getWidth()/2 - okBtn.getWidth()/2, 20);
		settingsWindow.addActor(okBtn);
		// Centred on the stage, then moved 1000 up and out of view.
		settingsWindow.setPosition(MyGame.STAGEWIDTH/2-settingsWindow.getWidth()/2, MyGame.STAGEHEIGHT/2-settingsWindow.getHeight()/2+1000);
		menuStage.addActor(settingsWindow);
		// Kept untouchable until the settings button opens it.
		settingsWindow.setTouchable(Touchable.disabled);

		okBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				settingsWindow.addAction(Actions.moveBy(0, 1000, 0.7f, Interpolation.swing));
				settingsWindow.setTouchable(Touchable.disabled);
				mainMenuGroup.setTouchable(Touchable.enabled);				
			}			
		});
		soundBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				// Button's own click listener, added in its constructor, runs before this one and
				// flips the state, so isChecked is the new value here.
				prefs.putBoolean("settings_sounds", soundBtn.isChecked());
				prefs.flush();
				MyGame.refreshSettings();
			}			
		});	
		musicBtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				prefs.putBoolean("settings_music", musicBtn.isChecked());
				prefs.flush();
				MyGame.refreshSettings();
				// The track is stopped and started again with the new volume, so it restarts from
				// the beginning.
				musicInstance.stop();
				if (!prefs.getBoolean("settings_music")){
					musicInstance.setVolume(0.0f);
				} else {
					musicInstance.setVolume(0.5f);
				}
				musicInstance.play();
			}			
		});	









		//==============SHOWING ONE_TIME_PLAY FRAME===========
		oneTimeBonus = new Group();

		TextureRegion region = atlas.findRegion("wannabuy");
		Image wannabuy = new Image(region);			
		wannabuy.setPosition(-67,1119);
		oneTimeBonus.addActor(wannabuy);
		//Price to buy powerups
		BitmapFont font2 = MyGame.Assets.get("data/fonts/num_70.fnt", BitmapFont.class);
		Label.LabelStyle style = new Label.LabelStyle(font2, Color.WHITE);
		// The price shown is fixed text that matches the 500 deducted on purchase.
		Label powerups_cost = new Label("500", style);
		powerups_cost.setAlignment(Align.center);
		powerups_cost.setPosition(15, 1000);
		powerups_cost.setWidth(208);
		oneTimeBonus.addActor(powerups_cost);
		
		region = atlas.findRegion("powerups_icon");	
		final Image powerups = new Image(region);
		powerups.setPosition(15,766);
		powerups.setOrigin(powerups.getWidth()/2, powerups.getHeight()/2);
		oneTimeBonus.addActor(powerups);
		region = atlas.findRegion("powerups_label");
		final Image powerupsL = new Image(region);
		powerupsL.setPosition(15,665);
		powerupsL.setOrigin(powerupsL.getWidth()/2, powerupsL.getHeight()/2);
		oneTimeBonus.addActor(powerupsL);
		// An item already bought gets a gold label and no listener, so tapping it does nothing.
		if (prefs.getBoolean("OTO_powerups")){
			powerupsL.setColor(1,0.8f,0,1);
		}else{
			// One listener serves both icon and label, so either one buys the item.
			InputListener powerupsI = new InputListener(){

				@Override
				public boolean touchDown (InputEvent event, float x, float y,
						int pointer, int button) {
					powerups.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					powerupsL.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					return true;
				}

				@Override
				public void touchUp (InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					// Missing stars read as 0; with 700 stars a purchase stores 200, while below
					// 500 nothing changes apart from the scale reset.
					int currency = prefs.getInteger("starsCount");
					if (currency >= 500){
						currency -= 500;
						MyGame.Assets.get("data/audio/caching.mp3", Sound.class).play();
						prefs.putInteger("starsCount", currency);
						prefs.putBoolean("OTO_powerups", true);
						prefs.flush();
						powerupsL.setColor(1,0.8f,0,1);
						// Both parts stop taking touches after a purchase, so this panel can't
						// charge again until it is rebuilt.
						powerupsL.setTouchable(Touchable.disabled);
						powerups.setTouchable(Touchable.disabled);
					}
					powerups.addAction(Actions.scaleTo(1f, 1f, 0.1f));
					powerupsL.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				}			
			};
			powerups.addListener(powerupsI);
			powerupsL.addListener(powerupsI);			
		}
		Label dust_cost = new Label("500", style);
		dust_cost.setAlignment(Align.center);
		dust_cost.setPosition(256, 1000);
		dust_cost.setWidth(208);
		oneTimeBonus.addActor(dust_cost);
		
		region = atlas.findRegion("dust_icon");
		final Image dust = new Image(region);
		dust.setPosition(256,766);
		dust.setOrigin(dust.getWidth()/2, dust.getHeight()/2);
		oneTimeBonus.addActor(dust);
		region = atlas.findRegion("dust_label");
		final Image dustL = new Image(region);
		dustL.setPosition(256,665);
		dustL.setOrigin(dustL.getWidth()/2, dustL.getHeight()/2);
		oneTimeBonus.addActor(dustL);


		if (prefs.getBoolean("OTO_dust")){
			dustL.setColor(1f,0.8f,0f,1);
		}else{
			InputListener dustI = new InputListener(){

				@Override
				public boolean touchDown (InputEvent event, float x, float y,
						int pointer, int button) {
					dust.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					dustL.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					return true;
				}

				@Override
				public void touchUp (InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					int currency = prefs.getInteger("starsCount");
					if (currency >= 500){
						currency -= 500;
						MyGame.Assets.get("data/audio/caching.mp3", Sound.class).play();
						prefs.putInteger("starsCount", currency);
						prefs.putBoolean("OTO_dust", true);
						prefs.flush();
						dustL.setColor(1f,0.8f,0f,1);
						dustL.setTouchable(Touchable.disabled);
						dust.setTouchable(Touchable.disabled);
					}
					dust.addAction(Actions.scaleTo(1f, 1f, 0.1f));
					dustL.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				}			
			};
			dust.addListener(dustI);
			dustL.addListener(dustI);
		}

		Label headstart_cost = new Label("500", style);
		headstart_cost.setAlignment(Align.center);
		headstart_cost.setPosition(498, 1000);
		headstart_cost.setWidth(208);
		oneTimeBonus.addActor(headstart_cost);
		
		region = atlas.findRegion("headstart_icon");
		final Image headstart = new Image(region);
		headstart.setPosition(498,766);
		headstart.setOrigin(headstart.getWidth()/2, headstart.getHeight()/2);
		oneTimeBonus.addActor(headstart);
		region = atlas.findRegion("headstart_label");
		final Image headstartL = new Image(region);
		headstartL.setPosition(498,665);
		headstartL.setOrigin(headstartL.getWidth()/2, headstartL.getHeight()/2);
		oneTimeBonus.addActor(headstartL);

		if (prefs.getBoolean("OTO_headstart")){
			headstartL.setColor(1,0.8f,0,1);
		}else{
			InputListener headstartI = new InputListener(){

				@Override
				public boolean touchDown (InputEvent event, float x, float y,
						int pointer, int button) {
					headstart.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					headstartL.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
					return true;
				}

				@Override
				public void touchUp (InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					int currency = prefs.getInteger("starsCount");
					if (currency >= 500){
						currency -= 500;
						MyGame.Assets.get("data/audio/caching.mp3", Sound.class).play();
						prefs.putInteger("starsCount", currency);
						prefs.putBoolean("OTO_headstart", true);
						prefs.flush();
						headstartL.setColor(1,0.8f,0,1);
						headstartL.setTouchable(Touchable.disabled);
						headstart.setTouchable(Touchable.disabled);
					}
					headstart.addAction(Actions.scaleTo(1f, 1f, 0.1f));
					headstartL.addAction(Actions.scaleTo(1f, 1f, 0.1f));					
				}			
			};
			headstart.addListener(headstartI);
			headstartL.addListener(headstartI);
		}
		
		region = atlas.findRegion("play_button");
		final Image play = new Image(region);
		// The enlarged play image has its origin at the centre, so the press scaling grows it
		// evenly on all sides.
		play.setSize(502, 502);
		play.setPosition(120,120);
		play.setOrigin(play.getWidth()/2, play.getHeight()/2);
		oneTimeBonus.addActor(play);

		play.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				play.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (play.hit(x, y, true) == play){
					play.addAction(Actions.scaleTo(1f, 1f, 0.1f));
					OTOPowerups = true;
					if (MyGame.handler != null) MyGame.handler.hideAd(EEvents.RM_BANNER);
					musicInstance.stop();
					// MyGame.GAME_SCREEN is cleared before the splash screen is set. The ad shown
					// as RM_BANNER in show is hidden here.
					MyGame.GAME_SCREEN =  null;
					// The new screen replaces this one; dispose then only posts the batch's
					// release for after the frame.
					game.setScreen(new Splash(game, 1));
					dispose();
				}else{
					play.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Parked below the stage until showOneTimes.
		oneTimeBonus.setPosition(0, -1400);
		menuStage.addActor(oneTimeBonus);

		// The bars are added last, so they draw over every panel.
		createBlackCrop(menuStage);
	}

	/**
	 * Static, so one texture serves all instances; each call to createBlackCrop releases the
	 * previous one.
	 */
	static Texture cropTexture;

	void createBlackCrop(Stage stage){
		// A single black pixel stretched into both side bars.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(0, 0, 0, 1);
		pixmap.fillRectangle(0, 0, 1, 1);			
		// the bars of the last show left with its stage
		if (cropTexture != null)
			cropTexture.dispose();
		cropTexture = new Texture(pixmap);
		pixmap.dispose();
		TextureRegion boxRegion = new TextureRegion(cropTexture, 0, 0, 1, 1);

		final Image cropBox3 = new Image(boxRegion);
		cropBox3.setSize(1000, MyGame.STAGEHEIGHT);
		// With stage width w, the right bar starts at w + (900 - w)/2 and runs 1000 wide.
		cropBox3.setPosition(MyGame.STAGEWIDTH + (900-MyGame.STAGEWIDTH)/2, 0);
		stage.addActor(cropBox3);
		final Image cropBox4 = new Image(boxRegion);
		cropBox4.setSize(933, MyGame.STAGEHEIGHT);
		// The left bar runs from x -1000 to -67.
		cropBox4.setPosition(-1000, 0);
		stage.addActor(cropBox4);
	}
	void showShop(){
		// Slides the main group off to the left, blocks the leaderboard, asks for TJ_GETPOINTS and
		// then lets the shop show itself.
		mainMenuGroup.addAction(Actions.moveTo(-1100, 0 , 0.3f, Interpolation.pow2Out));
		leaderboard.setTouchable(Touchable.disabled);
		if (MyGame.handler != null) MyGame.handler.showAd(EEvents.TJ_GETPOINTS);
		this.shop.show();
	}
	public void hideShop(){
		mainMenuGroup.addAction(Actions.moveTo(0, 0 , 0.3f, Interpolation.pow2In));
		// Relies on ShopUI's static window and instance, which exist only once a shop has been
		// built.
		ShopUI.buyStarsWindow.setTouchable(Touchable.disabled);
		ShopUI.THIS.setTouchable(Touchable.enabled);
		leaderboard.setTouchable(Touchable.enabled);
		shop.hide();	
	}
	void showOneTimes(){	
		mainMenuGroup.addAction(Actions.moveTo(-1100, 0 , 0.3f, Interpolation.pow2Out));
		// The panel waits 0.3 s, the length of the main group's slide, before moving in.
		oneTimeBonus.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(0, 0 , 0.3f, Interpolation.pow2Out)));
		leaderboard.setTouchable(Touchable.disabled);
		// The leaderboard is hidden as well as blocked while the bonus panel is open.
		leaderboard.setVisible(false);
		oneTimesActive = true;
	}
	void hideOneTimes(){
		mainMenuGroup.addAction(Actions.moveTo(0, 0 , 0.3f, Interpolation.pow2In));
		oneTimeBonus.addAction(Actions.moveTo(0, -1400 , 0.3f, Interpolation.pow2Out));
		leaderboard.setTouchable(Touchable.enabled);
		leaderboard.setVisible(true);
		oneTimesActive = false;
	}
	private void hideLeaderboard(){
			// Closes to x 690 rather than the starting 710.
			leaderboard.addAction(Actions.moveTo(690, 85, 0.5f, Interpolation.swingIn));
			// Finds the tab through the name given to it in prepareUI.
			leaderboard.findActor("background").setTouchable(Touchable.enabled);
			mainMenuGroup.setTouchable(Touchable.enabled);
			leaderboardActive = false;
	}
	public static void addCurrency(int ammount){
		// Adds to the stored star count, where a missing value counts as 0, flushes it, and then
		// asks ShopUI's static instance to redraw the money, so a shop must already exist.
		Preferences prefs = Gdx.app.getPreferences("saved_game");		
		int stars = prefs.getInteger("starsCount");
		stars += ammount;
		prefs.putInteger("starsCount", stars);		
		prefs.flush();
		ShopUI.THIS.refreshMoney();
	}
}
