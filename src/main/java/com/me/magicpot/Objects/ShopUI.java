/*
 * Builds and drives the shop panel of the menu screen. It is a scene2d group holding a header with
 * a back button, the Star Dust total and three category buttons, then three stacked scroll panes
 * of products filled from saved preferences, then a footer, plus a separate "not enough Star Dust"
 * popup on the same stage. The constructor must run the loaders in order: the header comes first
 * because loading the content highlights header buttons, and the footer comes last because it adds
 * the panel and then the popup to MenuScreen.THIS.menuStage, so the popup draws on top. show and
 * hide slide the panel sideways, and act uses animTime to make it invisible after sliding out.
 * changeCategory keeps exactly one pane visible and records it in activePane.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.me.magicpot.MenuScreen;
import com.me.magicpot.MyGame;

import java.util.ArrayList;

public class ShopUI extends Group {
	
	/**
	 * Set by every constructor call, so it refers to the most recently built shop.
	 */
	public static ShopUI THIS = null;
	public ScrollPane activePane;
	ScrollPane upgrades;
	ScrollPane decoratives;
	ScrollPane currency;
	MenuScreen menu;	
	/**
	 * Filled in category order (upgrades, dwarfs, dust), so index i belongs to catID i+1 in
	 * changeCategory.
	 */
	ArrayList <Image> headerButtons;
	private boolean showed=false;
	/**
	 * Seconds since hide started, or -1 when no hide is pending. It starts at 0, so a freshly
	 * built panel also turns invisible 0.3 s after construction.
	 */
	private float animTime=0;
	/**
	 * Static, so refreshMoney updates the label made by the latest loadHeader call, and it would
	 * throw NullPointerException if called before any label exists.
	 */
	private static Label moneyLabel;
	/**
	 * Static popup whose resting position is 1000 units above the stage's vertical centre, out of
	 * view.
	 */
	public static Group buyStarsWindow;
	/**
	 * The panel starts at x=800, off to the right, until show slides it to x=0.
	 */
	public ShopUI(MenuScreen m){
		THIS=this;
		menu=m;
		loadHeader();
		loadContent();
		loadFooter();
		setPosition(800, 0);
	}
	
	public void act(float delta) {
		super.act(delta);
		// hide the panel once the slide-out animation has finished
		if(animTime>-1)
		animTime+=delta;
		
		// 0.3 s matches the moveTo duration in hide. Once -1 is stored, the check above stops
		// counting until the next hide.
		if(animTime>=0.3f){
			setVisible(false);
			animTime=-1;
		}
	}
	
	public boolean isShowed(){
		return showed;
	}
	
	/**
	 * Slides in to x=0 over 0.3 s with a decelerating curve.
	 */
	public void show(){
		setVisible(true);
		addAction(Actions.moveTo(0, 0, 0.3f,Interpolation.pow2Out));
		showed=true;
		// a hide timer still running would hide the panel again
		animTime=-1;
	}
	
	public void hide(){
		// Slides out to x=1000 and restarts animTime at 0, so act hides the group when the move
		// ends. The popup is also sent back above the screen over 0.7 s.
		addAction(Actions.moveTo(1000, 0, 0.3f,Interpolation.pow2In));
		showed=false;
		animTime=0;
		buyStarsWindow.addAction(Actions.moveTo(-67,MyGame.STAGEHEIGHT / 2 - buyStarsWindow.getHeight()/2f+1000, 0.7f,Interpolation.swing));
		
	}
	
	public void loadHeader()
	{
		TextureAtlas atlas=MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		TextureRegion region = atlas.findRegion("main_background");
		Image image = new Image(region);
		image.setSize(854,1280);	
		// An x of -67 with a width of 854 is the layout every full-width background here uses,
		// overhanging the 720-wide panes at x=0 by 67 on each side.
		image.setPosition(-67, 0);
		addActor(image);	
		
		region = atlas.findRegion("band_background");
		Image image1 = new Image(region);
		image1.setPosition(-67, 1205);
		image1.setSize(854, 75);
		addActor(image1);
		
		Image backRed=new Image(atlas.findRegion("back_red"));
		backRed.setPosition(10, 1211);
		backRed.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true from touchDown is what makes scene2d deliver the matching touchUp
				// to this listener, so the action runs on release.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				menu.hideShop();
			}});
		
		addActor(backRed);
		
		Table moneyTable = new Table();
		moneyTable.setSize(630, 75);
		moneyTable.setPosition(0, MyGame.STAGEHEIGHT - 75);
		
		Label.LabelStyle lStyle = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_font.fnt", BitmapFont.class),Color.WHITE);
		moneyLabel = new Label("0", lStyle);
		moneyTable.add(moneyLabel);
		// Runs only after moneyLabel is assigned. The 630-wide table is right-aligned, so the
		// number ends just left of the currency icon at x=645.
		refreshMoney();
		moneyTable.center().right();
		addActor(moneyTable);
		
		region = atlas.findRegion("currency");
		Image image2 = new Image(region);	
		image2.setPosition(645, 1220);
		addActor(image2);
		
		region = atlas.findRegion("top_background");
		Image image3 = new Image(region);	
		image3.setPosition(-67, 1007);		
		image3.setSize(854, 198);	
		addActor(image3);
		
		
		headerButtons = new ArrayList<Image>();
		region = atlas.findRegion("upgrades_btn");
		final Image btn1 = new Image(region);	
		btn1.setPosition(31,1020);
		addActor(btn1);
		
		region = atlas.findRegion("dwarfs_btn");
		final Image btn2 = new Image(region);	
		btn2.setPosition(280,1020);
		addActor(btn2);
		
		region = atlas.findRegion("dust_btn");
		final Image btn3 = new Image(region);	
		btn3.setPosition(498,1020);
		addActor(btn3);		
		
		headerButtons.add(btn1);
		headerButtons.add(btn2);
		headerButtons.add(btn3);
		// White marks the selected category and gold marks the others. Upgrades starts selected,
		// matching changeCategory(1) in loadContent.
		btn1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		btn2.setColor(227/255f, 182/255f, 0/255f, 1.0f);
		btn3.setColor(227/255f, 182/255f, 0/255f, 1.0f);		
		btn1.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				// Each button passes its 1-based index, and changeCategory maps it back to
				// headerButtons index catID-1.
				changeCategory(1);
			}});
		
		btn2.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				changeCategory(2);
			}});
		
		btn3.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				changeCategory(3);
			}});
	}
	
	public void loadContent(){


        TextureAtlas atlas=MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);        
        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
                // One style, with the main background as backdrop, is shared by all three panes.
                scrollStyle.background = new TextureRegionDrawable(atlas.findRegion("main_background"));
        
                Table productsTable = new Table();
                productsTable.setWidth(720);
        upgrades = new ScrollPane(productsTable,scrollStyle);
        upgrades.setWidth(720);
        // All three panes cover y 90 to 1007 (90 + 917), between the 90-high footer and the top
        // background that starts at 1007. They lie exactly on top of one another, so only
        // visibility tells them apart.
        upgrades.setHeight(917);
        upgrades.setPosition(0, 90);
        // When a drag turns into scrolling, the panes keep touch focus on their product widgets
        // instead of cancelling it.
        upgrades.setCancelTouchFocus(false);
        upgrades.setScrollbarsOnTop(true);
        upgrades.setFadeScrollBars(true);
        upgrades.setSmoothScrolling(true);
        // Scrollbars fade out over 1 s after 3 s without scrolling.
        upgrades.setupFadeScrollBars(1f, 3f);
        
        Table productsTable1 = new Table();
        productsTable1.setWidth(720);

        decoratives = new ScrollPane(productsTable1,scrollStyle);
        decoratives.setWidth(720);
        decoratives.setHeight(917);
        decoratives.setPosition(0, 90);
        decoratives.setCancelTouchFocus(false);
        decoratives.setScrollbarsOnTop(true);
        decoratives.setFadeScrollBars(true);
        decoratives.setSmoothScrolling(true);
        decoratives.setupFadeScrollBars(1f, 3f);
        
        Table productsTable2 = new Table();
        productsTable2.setWidth(720);
        currency = new ScrollPane(productsTable2,scrollStyle);
        currency.setWidth(720);
        currency.setHeight(917);
        currency.setPosition(0, 90);
        currency.setCancelTouchFocus(false);
        currency.setScrollbarsOnTop(true);
        currency.setFadeScrollBars(true);
        currency.setSmoothScrolling(true);
        currency.setupFadeScrollBars(1f, 3f);
        // This call needs headerButtons from loadHeader and all three panes, so it cannot move
        // earlier. fillProducts then reaches each pane's table as that pane's first child.
        changeCategory(1);
        fillProducts();  
        // The panes are added after the header, so they draw over the header's full-height
        // background.
        addActor(upgrades);
        addActor(decoratives);
        addActor(currency);
        
        TextureRegion region = atlas.findRegion("shadow");
		Image image = new Image(region);	
		image.setPosition(-67, 900);		
		image.setSize(854, 107);	
		// Shadows are drawn over the panes' top and bottom edges but ignore touches, so scrolling
		// underneath them still works.
		image.setTouchable(Touchable.disabled);
		addActor(image);
		
		// A copy is flipped so that the atlas region used for the top shadow stays unflipped.
		TextureRegion region1 = new TextureRegion(atlas.findRegion("shadow"));
		region1.flip(false, true);
		Image image1 = new Image(region1);	
		image1.setPosition(-67, 90);		
		image1.setSize(854, 107);	
		image1.setTouchable(Touchable.disabled);
		addActor(image1);
	}
	
	public void loadFooter(){
		
		TextureAtlas atlas=MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class);
		TextureRegion	region= atlas.findRegion("bottom_background");
		Image image = new Image(region);	
		image.setPosition(-67, 0);		
		image.setSize(854, 90);	
		addActor(image);
		// Puts the panel on the menu stage before the popup is added, so the popup is drawn above
		// it. MenuScreen.THIS and its stage must already exist.
		MenuScreen.THIS.menuStage.addActor(this);
		
		buyStarsWindow = new Group();
		buyStarsWindow.setSize(854, 220);
		// Centred horizontally and shifted 1000 up from the vertical centre, so the popup starts
		// out of view.
		buyStarsWindow.setPosition(MyGame.STAGEWIDTH /2 - buyStarsWindow.getWidth()/2f, MyGame.STAGEHEIGHT / 2 - buyStarsWindow.getHeight()/2f+1000);
		Image back = new Image(atlas.findRegion("blank"));
		back.setSize(buyStarsWindow.getWidth(), buyStarsWindow.getHeight());
		back.setColor(0, 0, 0, 0.7f);
		buyStarsWindow.addActor(back);
		
		Label.LabelStyle lStyle1 = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_58.fnt", BitmapFont.class),Color.WHITE);
		Label label = new Label("Not enough Star Dust.\nBuy some more in our store.", lStyle1);
		label.setFontScale(0.8f);
		// Centres the scaled text by taking half of width times the 0.8 font scale from the
		// centre. The text's top sits 30 below the window's top edge.
		label.setPosition(buyStarsWindow.getWidth()/2f - label.getFontScaleX()*label.getWidth() / 2,buyStarsWindow.getHeight()-label.getFontScaleY()*label.getHeight()-30);
		
		Label.LabelStyle lStyle2 = new Label.LabelStyle(MyGame.Assets.get("data/fonts/num_48.fnt", BitmapFont.class),Color.WHITE);
		Label yes = new Label("BUY ", lStyle2);
		yes.setColor(Color.GREEN);
		Label no = new Label(" No, thanks", lStyle2);
		no.setColor(0.8f, 0.8f, 0.8f, 1);
		
		Table table = new Table();	
		table.setWidth(buyStarsWindow.getWidth());
		table.setPosition(0, 40);
		table.center();
		table.add(yes);
		table.add(no);
		
		InputListener ilYes = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// BUY switches the shop to the Star Dust category before closing the popup.
				changeCategory(3);
				// Both answers send the popup back to its hidden position, stop it taking touches
				// and give touch input back to the shop group.
				buyStarsWindow.addAction(Actions.moveTo(-67,MyGame.STAGEHEIGHT / 2 - buyStarsWindow.getHeight()/2f+1000, 0.7f,Interpolation.swing));
				buyStarsWindow.setTouchable(Touchable.disabled);
				setTouchable(Touchable.enabled);
			}
		};
		InputListener ilNo = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				buyStarsWindow.addAction(Actions.moveTo(-67,MyGame.STAGEHEIGHT / 2 - buyStarsWindow.getHeight()/2f+1000, 0.7f,Interpolation.swing));
				buyStarsWindow.setTouchable(Touchable.disabled);
				setTouchable(Touchable.enabled);
			}
		};
		yes.addListener(ilYes);
		no.addListener(ilNo);
		
		buyStarsWindow.addActor(label);
		buyStarsWindow.addActor(table);
		MenuScreen.THIS.menuStage.addActor(buyStarsWindow);
	}
	
	
	
	
	void fillProducts(){
		
		// Call order fixes row order, because each addProduct appends one row. Decoratives
		// therefore list id 4 ("The Oldest") first, and currency lists the free item first.
		addProduct(1,"upgrades");
		addProduct(2,"upgrades");
		addProduct(3,"upgrades");
		addProduct(4,"upgrades");
		
		addProduct(4,"decoratives");
		addProduct(1,"decoratives");
		addProduct(2,"decoratives");
		addProduct(3,"decoratives");
		addProduct(5,"decoratives");
		addProduct(6,"decoratives");
		
		addProduct(4,"currency");
		addProduct(1,"currency");
		addProduct(2,"currency");
		addProduct(3,"currency");
	}
	
	/**
	 * Ids 2 and 3 select dwarfs and dust. Id 1 and any other value fall to default and show
	 * upgrades. For an id outside 1 to 3, no header button turns white, because i never equals
	 * catID-1.
	 */
	public void changeCategory(int catID){
		switch (catID){
		default: 
				// The newly shown pane is scrolled back to its start on every call.
				upgrades.setScrollPercentY(0);
				upgrades.setVisible(true);
				decoratives.setVisible(false);
				currency.setVisible(false);
				activePane=upgrades;
				break;
		case 2: decoratives.setScrollPercentY(0);
				upgrades.setVisible(false);
		    	decoratives.setVisible(true);
		    	currency.setVisible(false);
		    	activePane=decoratives;
				break;
		case 3: currency.setScrollPercentY(0);
				upgrades.setVisible(false);
		    	decoratives.setVisible(false);
		    	currency.setVisible(true);
		    	activePane=currency;
				break;
		}
		for(int i=0;i<headerButtons.size();i++){
			if(i!=catID-1){
				headerButtons.get(i).setColor(227/255f, 182/255f, 0/255f, 1.0f);
			}
			else{
				headerButtons.get(i).setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}
	
	void addProduct(int productID,String category){
		TextureAtlas atlas=MyGame.Assets.get("data/textures/shop_products.pack", TextureAtlas.class);
		ShopProduct pr;
		Image thumb;
		// Saved state comes from the "shop" preferences: upgrade levels under the upgrade_* keys
		// and bought dwarfs under their own keys, all defaulting to 0.
		Preferences pref = Gdx.app.getPreferences("shop");
		// Compared with ==, which matches only because fillProducts passes string literals, which
		// Java interns. A category string built at run time would add nothing.
		if(category=="upgrades"){
		// A ScrollPane's widget is its first child, so this is the table built in loadContent.
		Table pTable =(Table)upgrades.getChildren().get(0);
		switch(productID){
			case 1:
				thumb=new Image(atlas.findRegion("magnet"));
				int upgrade =pref.getInteger("upgrade_magnet",0);
				boolean isAvaible;
				if (upgrade!=4){
					isAvaible=true;
				}
				else{isAvaible=false;}
					// The price grows by 1000 per stored level: level 0 costs 1000 and level 2
					// costs 3000. The level is passed through, and the fourth argument is true
					// only when the level equals exactly 4.
					pr = new ShopProduct(1000+upgrade*1000, upgrade, thumb, !isAvaible, "upgrade_magnet", category,"Dust magnet");
			break;
			case 4:
				 thumb=new Image(atlas.findRegion("time"));
				 upgrade =pref.getInteger("upgrade_time",0);
				if (upgrade!=4){
					isAvaible=true;
				}
				else{isAvaible=false;}
						pr = new ShopProduct(1000+upgrade*1000, upgrade, thumb, !isAvaible, "upgrade_time", category,"Slowed time");
			break;
			case 2:
				thumb=new Image(atlas.findRegion("shield"));
				 upgrade =pref.getInteger("upgrade_shield",0);
				if (upgrade!=4){
					isAvaible=true;
				}
				else{isAvaible=false;}
						pr = new ShopProduct(1000+upgrade*1000, upgrade, thumb, !isAvaible, "upgrade_shield", category,"Protection shield");
			break;
			case 3:
				 thumb=new Image(atlas.findRegion("speed"));
				 upgrade =pref.getInteger("upgrade_speed",0);
				if (upgrade!=4){
					isAvaible=true;
				}
				else{isAvaible=false;}
						pr = new ShopProduct(1000+upgrade*1000, upgrade, thumb, !isAvaible, "upgrade_speed", category,"Speed-up");
			break;
			// An unknown id adds no product, but row() below still runs and leaves an empty row.
			default: pr=null;
			break;
		}
		if(pr!=null){
			pTable.add(pr).pad(20);
		}
		pTable.row();
		
	}
		if(category=="decoratives"){
			Table pTable =(Table)decoratives.getChildren().get(0);
		switch(productID){
			case 1: 
				thumb=new Image(atlas.findRegion("dwarf_pirate"));
				boolean isAvaible;
				// Any non-zero stored value counts as owned and sets the fourth argument to true.
				// Dwarfs pass -1 where upgrades pass their level.
				if (pref.getInteger("dwarf_pirate",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			// Dwarf prices are fixed, from 1000 for The Oldest to 5000 for Leprechaun and Mole.
			pTable.add(new ShopProduct(3000, -1, thumb, !isAvaible, "dwarf_pirate", category,"Pirate")).pad(20);
			break;
			case 2:
				thumb=new Image(atlas.findRegion("dwarf_disco"));
				if (pref.getInteger("dwarf_disco",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			pTable.add(new ShopProduct(4000, -1, thumb, !isAvaible, "dwarf_disco", category,"Disco-Dwarf")	).pad(20);
			break;
			case 3:
				thumb=new Image(atlas.findRegion("dwarf_wolf"));
				if (pref.getInteger("dwarf_wolf",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			pTable.add(new ShopProduct(3000, -1, thumb, !isAvaible, "dwarf_wolf", category,"Werewolf")		).pad(20);
			break;
			case 4:
				thumb=new Image(atlas.findRegion("dwarf_old"));
				if (pref.getInteger("dwarf_old",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			pTable.add(new ShopProduct(1000, -1, thumb, !isAvaible, "dwarf_old", category,"The Oldest")		).pad(20);
			break;
			case 5:
				thumb=new Image(atlas.findRegion("dwarf_lepri"));
				if (pref.getInteger("dwarf_lepri",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			pTable.add(new ShopProduct(5000, -1, thumb, !isAvaible, "dwarf_lepri", category,"Leprechaun")		).pad(20);
			break;
			case 6:
				thumb=new Image(atlas.findRegion("dwarf_mole"));
				if (pref.getInteger("dwarf_mole",0)==0){
					isAvaible=true;
				}
				else{isAvaible=false;}
			pTable.add(new ShopProduct(5000, -1, thumb, !isAvaible, "dwarf_mole", category,"Mole")		).pad(20);
			break;
		}
		// Runs even for an id without a case, which leaves an empty row.
		pTable.row();
		}
		
		if(category=="currency"){
			Table pTable =(Table)currency.getChildren().get(0);
			switch(productID){
			case 1: 
				thumb=new Image(atlas.findRegion("dust5000"));
				// Currency items are always offered: the fourth argument is always false and the
				// price argument is always 0.
				boolean isAvaible=true;
				pTable.add(new ShopProduct(0, -1, thumb, !isAvaible, "5000sd", category,"5000 Star Dust")).pad(20);
			break;
			case 2: 
				thumb=new Image(atlas.findRegion("dust15000"));
				isAvaible=true;
				pTable.add(new ShopProduct(0, -1, thumb, !isAvaible, "15000sd", category,"15000 Star Dust")).pad(20);
			break;
			case 3: 
				thumb=new Image(atlas.findRegion("dust50000"));
				isAvaible=true;
				pTable.add(new ShopProduct(0, -1, thumb, !isAvaible, "50000sd", category,"50000 Star Dust")).pad(20);
			break;
			case 4: 
				thumb=new Image(atlas.findRegion("dustFree"));
				isAvaible=true;
				pTable.add(new ShopProduct(0, -1, thumb, !isAvaible, "", category,"Free Star Dust")).pad(20);
			break;
		}
		pTable.row();
		}
		
	}
	public void refreshMoney(){
		// getInteger without a default returns 0 when starsCount has not been stored yet, so a new
		// save shows 0.
		int money= Gdx.app.getPreferences("saved_game").getInteger("starsCount");
		moneyLabel.setText(money+"");
	}
	
}
