/*
 * A scene2d group that shows one shop entry and runs its purchase when the buy button is released
 * over itself. The entry is a description bar, a product image, a price label with a currency
 * icon, the buy button and, for upgradeable items, four level bars. The constructor lays these out
 * from the menu atlas and attaches the touch listener. buy() reads the star balance and the
 * per-item count from two Preferences stores, charges, updates the visuals by category, flushes
 * both stores and asks ShopUI to refresh the shown money.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.EEvents;
import com.me.magicpot.MyGame;

class ShopProduct extends Group {
	
	Image button;
	Array<Image>upgradeBars;
	int upgrade;
	/**
	 * Starts as the opposite of pBought; buy() does nothing while it is false.
	 */
	boolean isAvaible;
	String name;
	String category;
	Image currencyImg;
	Label price;
	/**
	 * Cost in stars; for upgrades buy() recomputes it after each level.
	 */
	int int_price;
	
	
	public ShopProduct(int pPrice, int pUpgrade, Image pImg, boolean pBought,  String pName, String category,
			String pDesc) {
		isAvaible = !pBought;
		name = pName;
		this.category = category;
		int_price = pPrice;
		TextureAtlas atlas = MyGame.Assets.get( "data/textures/menu_gui.pack" ,TextureAtlas.class);
		setWidth(680);
		setHeight(290);
		TextureRegion region = atlas.findRegion("name_bar");
		TextureRegionDrawable trd = new TextureRegionDrawable(region);
		TextButton.TextButtonStyle tStyle = new TextButton.TextButtonStyle( trd, trd,trd, MyGame.Assets.get( "data/fonts/num_48.fnt" ,BitmapFont.class));
		tStyle.font=MyGame.Assets.get( "data/fonts/num_48.fnt" ,BitmapFont.class);
		tStyle.fontColor=Color.WHITE;
		TextButton bar = new TextButton(pDesc, tStyle);
		bar.setPosition(0, getHeight()-66);
		addActor(bar);
		
		
		// Centres the image in a 200-high band raised by 11, e.g. a 100-high image sits at
		// y=(200-100)/2+11=61.
		pImg.setPosition(30, ((180+20)-pImg.getHeight())/2+11);
		addActor(pImg);
	
		Label.LabelStyle lStyle = new Label.LabelStyle( MyGame.Assets.get( "data/fonts/num_font.fnt" ,BitmapFont.class), Color.WHITE);
		
		
		// A positive price shows as a number; a free item with a non-empty name shows the no-ads
		// text; otherwise price stays null and the check below skips it.
		if(int_price>0) 
			price = new Label(""+int_price, lStyle);
		else if(pName.length()>0)
			price = new Label("With NO ADS!", lStyle);
		
		if(price!=null) {
			if(pBought)
				price.setVisible(false);
			// Right-aligns the label so its right edge sits at x=640 whatever its scaled width.
			price.setPosition(690-(price.getWidth()*price.getFontScaleX()) -50, 130);
			addActor(price);
		}
		currencyImg = new Image( region = atlas.findRegion( "currency" ));
		currencyImg.setPosition(425, 140);
		// The icon is hidden for owned or free items.
		if(pBought | int_price==0)		
			currencyImg.setVisible(false);
		addActor(currencyImg);
		
		if(pBought)
			region = atlas.findRegion("bought_btn");
		else 
			region = atlas.findRegion( "buy_btn" );
		button = new Image(region);
		button.setOrigin(button.getWidth()/2, button.getHeight()/2);
		button.setPosition( 195, 20 );
		addActor(button);
		
		
		
		
		// A negative pUpgrade creates no bars; otherwise the first pUpgrade of four are full, e.g.
		// 2 gives two full and two empty.
		if(pUpgrade>=0) {
			upgradeBars = new Array<Image>();
			for (int i = 0; i < 4; i++) {
					if(i<pUpgrade)
						region = atlas.findRegion("bar_full");
					else 
						region = atlas.findRegion("bar_empty");
				    Image image = new Image(region);
					image.setColor( 1, 0.8f, 0, 1 );
					image.setPosition(i*50+200, 130);
					addActor(image);
					upgradeBars.add(image);
			}
				
		}
		// Final copy so the anonymous listener can reach the button.
		final Image fBtn = button;
		button.addListener( new InputListener() {
			// Returning true keeps this listener receiving touchUp and touchDragged for the same
			// touch.
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
				fBtn.addAction( Actions.scaleTo( 1.05f, 1.05f, 0.1f ) );
				return true;
			}

			public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
				super.touchUp( event, x, y, pointer, button );
				fBtn.addAction( Actions.scaleTo( 1f, 1f, 0.1f ) );
				// Buys only if the release point is still on the button, so dragging off cancels.
				if(fBtn.hit( x, y, true )==fBtn)buy();
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(fBtn.hit( x, y, true )==fBtn)
					fBtn.addAction( Actions.scaleTo( 1.05f, 1.05f, 0.1f ) );
				else fBtn.addAction( Actions.scaleTo( 1f, 1f, 0.1f ) );
			}
			
			
		});
		
	}

	public boolean buy() {
		if(isAvaible) {
			TextureAtlas atlas = MyGame.Assets.get( "data/textures/menu_gui.pack" ,TextureAtlas.class);
			final Preferences pref = Gdx.app.getPreferences("shop");
			// Times this item was bought, keyed by its name; after the increment it is the level
			// this purchase would reach.
			int nUpgrade =pref.getInteger(name, 0);
			nUpgrade++;
			final Preferences gamePref = Gdx.app.getPreferences("saved_game");
			int starsCount = gamePref.getInteger("starsCount");
			// Short of stars: slides the buy-stars window in, hands it touch input, blocks the
			// shop and returns false without charging.
			if(starsCount<int_price) {
				ShopUI.buyStarsWindow.addAction(
						Actions.moveTo(-67, MyGame.STAGEHEIGHT/2-ShopUI.buyStarsWindow.getHeight()/2, 0.4f,Interpolation.swing)	
				);
				ShopUI.buyStarsWindow.setTouchable( Touchable.enabled );
				ShopUI.THIS.setTouchable( Touchable.disabled );
				return false;
			}
			if(MyGame.enableSounds)MyGame.Assets.get( "data/audio/caching.mp3" ,Sound.class).play( 0.5f );
			starsCount-=int_price;
			gamePref.putInteger("starsCount",starsCount);
			// Redraws the bars to the new level and reprices as 1000+1500×level, e.g. level 2
			// makes the next one cost 4000; level 4 locks the item as bought.
			if(category=="upgrades") {
				for (int i = 0; i < 4; i++) {
						if(i<nUpgrade)
							upgradeBars.get(i).setDrawable(
								new TextureRegionDrawable(
										atlas.findRegion("bar_full")));
						else 
							upgradeBars.get(i).setDrawable(
									new TextureRegionDrawable(
											atlas.findRegion("bar_empty")));
						

				}
				int_price = 1000+(nUpgrade*1500);
				price.setText(int_price+"");
				if(nUpgrade==4) {
					button.setDrawable(new TextureRegionDrawable(atlas.findRegion("bought_btn")));
					price.setVisible(false);
					currencyImg.setVisible(false);
					isAvaible = false;
				}
				pref.putInteger(name, nUpgrade);
			}
			// One purchase is enough to mark a decorative as owned.
			if(category=="decoratives") {
				if(nUpgrade>0) {
					button.setDrawable(new TextureRegionDrawable(atlas.findRegion("bought_btn")));
					price.setVisible(false);
					currencyImg.setVisible(false);
					isAvaible = false;					
				}
				pref.putInteger(name, nUpgrade);
				
			}
			// A named item goes to the handler's buyItem; an empty name opens the offerwall ad.
			if(category=="currency") {				
				if(!name.equals(""))MyGame.handler.buyItem( name );
				else if(MyGame.handler!=null)MyGame.handler.showAd( EEvents.TJ_OFFERWALL );
			}
			// Flushes both stores so the new balance and levels persist.
			pref.flush();
			gamePref.flush();
			ShopUI.THIS.refreshMoney();
		}
		// Also returns true when isAvaible was false and nothing happened.
		return true;
	}

}
