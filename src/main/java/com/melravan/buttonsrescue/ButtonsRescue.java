/*
 * Runs one level of a grid puzzle on AndEngine. The engine calls onCreateEngineOptions, then
 * onCreateResources, then onCreateScene. Resources load one texture atlas, the sound effects and a
 * level XML, whose attributes land in fields that the Game object reads through getLevel,
 * getBubbleArray and the other getters. The scene forwards each frame and each grid touch to Game
 * and keeps win, lose and pause overlay scenes ready. Game draws sprites from pools whose entries
 * are reused once their in-use flag is false, and ad calls go through a Handler bound to the main
 * thread.
 */
package com.melravan.buttonsrescue;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.buttonsrescue.util.BuckleSprite;
import com.melravan.buttonsrescue.util.MultiSprite;
import com.melravan.buttonsrescue.util.SingleSprite;
import com.ralvator.util.MyAnimationListener;
import com.ralvator.util.ShakeCamera;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class ButtonsRescue extends LayoutGameActivity implements IOnSceneTouchListener {
	/**
	 * Taken from the "level" intent extra, default 1. The next button raises it and wraps back to
	 * 1 after 188.
	 */
	public int currLevel;
	/**
	 * These defaults are overwritten with MainActivity's sizes in onCreateEngineOptions. AndEngine
	 * calls that method from inside super.onCreate, so the height check in onCreate already sees
	 * the copied value.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;

	public TextureRegion bgRegion;
	public TextureRegion topRegion;
	public TextureRegion downRegion;
	public TextureRegion bottomRegion;
	public TextureRegion[] backRegions;
	public TiledTextureRegion buckleRegion;
	
	public TextureRegion selectedRegion;
	
	public TiledTextureRegion[] fontRegions;
	public TextureRegion targetOkRegion;
	
	public TiledTextureRegion multipleRegion;
	public TiledTextureRegion crossHRegion;
	public TiledTextureRegion crossVRegion;
	
	public TextureRegion bonusMultipleRegion;
	public TextureRegion tipRegion;
	public TextureRegion goalRegion;
	public TextureRegion goalCompleteRegion;
	public TiledTextureRegion coinRegion;
	
	public TextureRegion smallStarRegion;
	public TextureRegion progressRegion;
	public TextureRegion progressBgRegion;
	public TextureRegion noMovesRegion;
	public TextureRegion[] comboRegions;
	
	public TextureRegion notEnoughRegion;
	public TiledTextureRegion effectRegion;
	public TextureRegion bubbleRegion;
	public TiledTextureRegion glassBreakRegion;
	
	public TiledTextureRegion pauseRegion;
	public TiledTextureRegion nextRegion;
	public TiledTextureRegion resetRegion;
	
	public TiledTextureRegion backRegion;
	public TiledTextureRegion menuRegion;
	public TiledTextureRegion resumeRegion;
	
	public ITextureRegion[] starRegions;
	public TextureRegion pauseBgRegion;
	public TextureRegion winBgRegion;
	public TextureRegion loseBgRegion;
	
	public Sound swapSound;
	public Sound swapBackSound;
	public Sound iceBreakSound;
	public Sound mudSound;
	public Sound bubbleSound;
	public Sound shuffleSound;
	public Sound winSound;
	public Sound loseSound;
	public Sound crossSound;
	public Sound[] starOKSounds;
	public Sound itemSound;
	public Sound buttonDisSound;
	public Sound[] buckleSounds;
	
	/**
	 * Filled by the "Label" entity loader each time loadLevel parses a file. Each keeps the last
	 * parsed value until the next parse.
	 */
	private int levelRow;
	private int levelColumn;
	private int moveNum;
	private String buckleTypes;
	
	/**
	 * Both grids are fixed at 8x8, so Game's ROWS and COLUMNS must not exceed 8. getLevel fills
	 * levelArray, and getBubbleArray derives from it, so getLevel must run first.
	 */
	private int[][] levelArray;
	private int[][] bubbleArray;
	private LevelLoader levelLoader;
	/**
	 * The level's cell values as space-separated integers in row-major order, read by getLevel.
	 */
	private String dataArray;
	private String targetArray;
	
	public Sprite winSprite;
	public Sprite loseSprite;
	public MenuScene winScene;
	public MenuScene pauseScene;
	public MenuScene loseScene;
	public AnimatedSprite menuButton;
	public AnimatedSprite resetButton;
	public AnimatedSprite nextButton;
	
	public MultiSprite star1Effect;
	public Sprite star1Sprite;
	public MultiSprite star2Effect;
	public Sprite star2Sprite;
	public MultiSprite star3Effect;
	public Sprite star3Sprite;
	public TextSprite coinString;
	public TextSprite loseCoinString;
	
	public Game game;
	public ShakeCamera mCamera;
	
	/**
	 * Read from the "data" preferences in loadSounds, defaulting to true when the key is absent.
	 */
	public boolean musicState;
	public boolean effectState;
	
	/**
	 * One 2048x2048 atlas holds every region below. It is built and loaded once at the end of
	 * loadTextures.
	 */
	private BuildableBitmapTextureAtlas mBuildableTexture;
	
	/**
	 * Sprite pools. Each entry is reused by the matching get method once its in-use flag is false.
	 */
	private ArrayList<BuckleSprite> buckles;
	private ArrayList<MultiSprite> crossHs;
	private ArrayList<MultiSprite> crossVs;
	
	private ArrayList<SingleSprite> bonusMultiples;
	private ArrayList<SingleSprite> bubbles;
	
	private ArrayList<BuckleSprite> mudSprites;
	private ArrayList<MultiSprite> glassBreaks;
	private ArrayList<MultiSprite> bombs;
	
	private AdView adView;
	private AdRequest interAdRequest;
	private InterstitialAd interstitial;
	
	/**
	 * Created during construction on the main thread, so it runs messages on the main thread
	 * whichever thread posts them. A what of 0 shows the interstitial only if a load has finished;
	 * any other value starts a new load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(interstitial.isLoaded())
					interstitial.show();
			} else {
				interstitial.loadAd(interAdRequest);
			}
		};
	};

	/**
	 * Nothing is added here because onCreateScene already built the full scene.
	 */
	@Override
	public void onPopulateScene(Scene pScene,OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Copied before the camera is created so the camera, the overlays and the touch mapping
		// all use the launcher's screen size.
		ButtonsRescue.CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
		ButtonsRescue.CAMERA_HEIGHT = MainActivity.CAMERA_HEIGHT;
		mCamera = new ShakeCamera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fixed portrait; FillResolutionPolicy stretches the camera area to fill the whole
		// surface.
		final EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED,new FillResolutionPolicy(),mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// Collections are created before anything is loaded, because the pool methods and level
		// getters assume they exist.
		levelArray = new int[8][8];
		bubbleArray = new int[8][8];
		
		buckles = new ArrayList<BuckleSprite>();
		crossHs = new ArrayList<MultiSprite>();
		crossVs = new ArrayList<MultiSprite>();
		
		bonusMultiples = new ArrayList<SingleSprite>();
		bubbles = new ArrayList<SingleSprite>();
		
		mudSprites = new ArrayList<BuckleSprite>();
		glassBreaks = new ArrayList<MultiSprite>();
		bombs = new ArrayList<MultiSprite>();
		
		// Order matters only in that all three must finish before the callback, since
		// onCreateScene builds sprites from these regions and sounds.
		loadTextures();
		
		
		
		loadSounds();
		
		loadLevels();
		
		
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	private void loadSounds() {
		SharedPreferences sharedPre = ButtonsRescue.this.getSharedPreferences("data", MODE_APPEND);
		
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);
		// One exception aborts the rest of the block, so the failing sound and every sound after
		// it stay null.
		try {
			SoundFactory.setAssetBasePath("audio/");
			buckleSounds = new Sound[6];
			for (int i = 0; i < buckleSounds.length; i++) {
				// Loads buckle0.ogg through buckle5.ogg into indices 0 to 5.
				buckleSounds[i] = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "buckle"+i+".ogg");
			}
			buttonDisSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "buttoninvalid.ogg");
			itemSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "item.ogg");
			starOKSounds = new Sound[3];
			for (int i = 0; i < starOKSounds.length; i++) {
				starOKSounds[i] = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "star"+i+".ogg");
			}
			crossSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "cross.ogg");
			loseSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "lose.ogg");
			winSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "win.ogg");
			shuffleSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "shuffle.ogg");
			bubbleSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "bubbleblast.ogg");
			mudSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "mud.ogg");
			iceBreakSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this, "icebreak.ogg");
			swapBackSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "swapback.ogg");
			swapSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "swap.ogg");
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadTextures() {
		mBuildableTexture = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 2048,2048,TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// Regions are only reserved here; they get atlas positions when build runs at the end.
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this,"gamebg.pack");
		topRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "top.pack");
		downRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "down.pack");
		bottomRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bottom.pack");
		
		backRegions = new TextureRegion[2];
		for (int i = 0; i < backRegions.length; i++) {
			backRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this,"back"+i+".pack");
		}
		// Split into 6 columns by 3 rows, giving 18 tiles with indices 0 to 17.
		buckleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this,"buttons.pack", 6, 3);
		selectedRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this,"selected.pack");
		fontRegions = new TiledTextureRegion[4];
		for (int i = 0; i < fontRegions.length; i++) {
			// Each font strip is cut into 10 tiles in a single row.
			fontRegions[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "font"+i+".pack", 10, 1);
		}
		
		targetOkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "targetok.pack");
		multipleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "multiple.pack", 10,2);
		// The horizontal strip is 1 column by 7 rows and the vertical one 7 columns by 1 row, each
		// giving 7 frames.
		crossHRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "crossh.pack", 1	,7);
		crossVRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "crossv.pack", 7	,1);
		bonusMultipleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bonusmultiple.pack");
		tipRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "tip.pack");
		goalRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "goal.pack");
		goalCompleteRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "goalcomplete.pack");
		// 8 by 6 tiles give 48 frames.
		coinRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "coin.pack",8	,6);
		
		smallStarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "smallstar.pack");
		progressRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "progress.pack");
		progressBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "progressbg.pack");
		noMovesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "nomove.pack");
		comboRegions = new TextureRegion[5];
		for (int i = 0; i < comboRegions.length; i++) {
			comboRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "combo"+i+".pack");
		}
		
		notEnoughRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "notenough.pack");
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "effect.pack",5,4);
		bubbleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bubble.pack");
		glassBreakRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "glassbreak.pack",4,5);
		
		pauseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "pausebg.pack");
		resumeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "resume.pack", 2,1);
		pauseRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "pause.pack", 2,1);
		backRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this,"back.pack", 2, 1);
		winBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "winbg.pack");
		menuRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "menu.pack",2,1);
		resetRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "reset.pack",2,1);
		nextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "next.pack",2,1);
		
		starRegions = new ITextureRegion[3];
		for (int i = 0; i < starRegions.length; i++) {
			starRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "star"+i+".pack");
		}
		
		loseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "losebg.pack");
		
		
		try {
			// The arguments give border spacing 0, spacing 1 between sources and padding 1 around
			// each source. If the build throws, the exception is only printed and load still runs
			// with regions that were never placed.
			this.mBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1	,1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		this.mBuildableTexture.load();
	}
	
	private void loadLevels() {
		// Runs during resource loading; the level file itself is parsed later through loadLevel.
		currLevel = getIntent().getIntExtra("level", 1);
		levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath("level/");
		// The root element yields no entity. The loader is used only to harvest the Label
		// attributes into fields.
		levelLoader.registerEntityLoader("level",new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(String pEntityName, Attributes pAttributes) {
				return null;
			}
		});
		levelLoader.registerEntityLoader("Label",new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(String pEntityName, Attributes pAttributes) {
				// Missing attributes default to empty strings or 0. An empty data string makes
				// getLevel fail on Integer.parseInt("").
				dataArray = SAXUtils.getAttribute(pAttributes,"data","");
				targetArray = SAXUtils.getAttribute(pAttributes, "target", "");
				levelRow = SAXUtils.getIntAttribute(pAttributes, "r", 0);
				levelColumn = SAXUtils.getIntAttribute(pAttributes, "c", 0);
				moveNum = SAXUtils.getIntAttribute(pAttributes, "m", 0);
				
				buckleTypes = SAXUtils.getAttribute(pAttributes, "fruit", "");
				return null;
			}
		});
	}
	/**
	 * Parsing is synchronous, so the Label loader has overwritten the level fields by the time
	 * this returns. On IOException the fields keep the previous level's values.
	 */
	public void loadLevel(int currLevel) {
		try {
			levelLoader.loadLevelFromAsset(getAssets(), "advanlevel"+currLevel+".db");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int getLevelRow(){
		return levelRow;
	}
	public int getLevelColumn(){
		return levelColumn;
	}
	
	public int getMoveNum(){
		return moveNum;
	}
	public String getBuckleTypes(){
		return buckleTypes;
	}
	public String getTargetArray(){
		return targetArray;
	}
	/**
	 * Marks a cell 1 when levelArray holds 5 or 6, which after getLevel's shift are raw values 6
	 * and 7. For example, a raw 7 becomes 6 and gets a 1, while a raw 5 becomes 4 and gets a 0. It
	 * reuses and returns the same array on every call.
	 */
	public int[][] getBubbleArray(){
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < game.COLUMNS; j++) {
				if(levelArray[i][j] == 5 || levelArray[i][j] == 6){
					bubbleArray[i][j] = 1;
				} else{
					bubbleArray[i][j] = 0;
				}
			}
		}
		return bubbleArray;
	}
	
	/**
	 * Token i*COLUMNS+j feeds cell (i, j); with 8 columns, cell (2,3) reads token 19. Raw 0
	 * becomes -1 and any other value drops by one, so a raw 4 is stored as 3. dataArray needs at
	 * least ROWS*COLUMNS tokens.
	 */
	public int[][] getLevel(int level){
		String [] arrayRCS = dataArray.split(" ");
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < game.COLUMNS; j++) {
				levelArray[i][j] = Integer.parseInt(arrayRCS[i*game.COLUMNS+j]);
				levelArray[i][j] = levelArray[i][j] == 0 ? -1 : levelArray[i][j]-1; 
			}
		}
		
		return levelArray;
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		Scene scene = new Scene();
		// Game is created and initialised before the update handler is registered, so the first
		// onUpdate already finds it ready.
		game = new Game(scene,this);
		game.init();
		
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
				
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
		});
		// The overlays are built after Game because their buttons call game methods and attach as
		// child scenes of its scene.
		this.initWinScene();
		this.initLoseScene();
		this.initPauseScene();
		
		scene.setOnSceneTouchListener(this);
		// A button that took ACTION_DOWN keeps receiving the rest of that gesture even if the
		// finger slides off it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	private void initWinScene() {
		winScene = new MenuScene(mCamera);
		winScene.setBackgroundEnabled(false);
		
		// A full-screen black rectangle at alpha 0.6 dims the board behind the overlay.
		Rectangle grayBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		grayBg.setPosition(0 , 0);
		winScene.attachChild(grayBg);
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);
		
		winSprite = new Sprite(0, 0, ButtonsRescue.this.winBgRegion,this.getVertexBufferObjectManager());
		// Centered horizontally and vertically within a 464-pixel band starting at y=120, shifted
		// down 27 on 854-pixel-high screens. For example, a 400-pixel-high sprite on a 720 screen
		// lands at y = 120 + 0 + 32 = 152.
		winSprite.setPosition((CAMERA_WIDTH-winSprite.getWidthScaled())/2, 120+(CAMERA_HEIGHT==854 ? 27 : 0)+(464-winSprite.getHeightScaled())/2);
		winScene.attachChild(winSprite);
		
		// Each star effect gets its own copy of the region so the three can show different frames
		// at once.
		star1Effect = new MultiSprite(0, 0, effectRegion.deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star1Effect);
		star1Effect.setPosition(1, 51);
		star1Effect.setScale(2);
		
		star1Sprite = new Sprite(0, 0, starRegions[0].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star1Sprite);
		star1Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Positions are in winSprite's local space, and each star sits 70,60 from its effect's
		// top-left corner.
		star1Sprite.setPosition(star1Effect.getX()+70, star1Effect.getY()+60);
		
		star2Effect = new MultiSprite(0, 0, effectRegion.deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star2Effect);
		star2Effect.setPosition(85, 30);
		star2Effect.setScale(2);
		
		star2Sprite = new Sprite(0, 0, starRegions[1].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star2Sprite);
		star2Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star2Sprite.setPosition(star2Effect.getX()+70, star2Effect.getY()+60);
		
		star3Effect = new MultiSprite(0, 0, effectRegion.deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star3Effect);
		star3Effect.setPosition(181, 49);
		star3Effect.setScale(2);
		
		star3Sprite = new Sprite(0, 0, starRegions[2].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star3Sprite);
		star3Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star3Sprite.setPosition(star3Effect.getX()+70, star3Effect.getY()+60);
		
		menuButton = initBackMenuButton(menuRegion);
		// Centered horizontally, with y placed so half the button hangs below the panel's bottom
		// edge, less 10 pixels.
		menuButton.setPosition((winSprite.getWidthScaled()-menuButton.getWidthScaled())/2, winSprite.getHeightScaled()-menuButton.getHeightScaled()/2-10);
		winSprite.attachChild(menuButton);
		winScene.registerTouchArea(menuButton);
		
		resetButton = initResetButton();
		// Reset and next sit 20 pixels to the left and right of the menu button, on the same row.
		resetButton.setPosition(menuButton.getX()-resetButton.getWidthScaled()-20, menuButton.getY());
		winSprite.attachChild(resetButton);
		winScene.registerTouchArea(resetButton);
		
		nextButton = initNextButton();
		nextButton.setPosition(menuButton.getX()+menuButton.getWidthScaled()+20, menuButton.getY());
		winSprite.attachChild(nextButton);
		winScene.registerTouchArea(nextButton);
		
		coinString = new TextSprite(6, 96, 20, true, ButtonsRescue.this.fontRegions[0],winScene,this);
		coinString.attach(winSprite);
		coinString.setPosition(158, 200);
	}

	private void initLoseScene() {
		loseScene = new MenuScene(mCamera);
		loseScene.setBackgroundEnabled(false);
		
		Rectangle grayBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		grayBg.setPosition(0 , 0);
		loseScene.attachChild(grayBg);
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);
		
		loseSprite = new Sprite(0, 0, ButtonsRescue.this.loseBgRegion,this.getVertexBufferObjectManager());
		loseSprite.setPosition((CAMERA_WIDTH-winSprite.getWidthScaled())/2, 120+(CAMERA_HEIGHT==854 ? 27 : 0)+(464-loseSprite.getHeightScaled())/2);
		loseScene.attachChild(loseSprite);
		
		
		// The reset button's right edge sits 20 pixels left of the panel's center, and the menu
		// button starts 20 pixels right of it.
		AnimatedSprite loseResetButton = initResetButton();
		loseResetButton.setPosition(loseSprite.getWidthScaled()/2-loseResetButton.getWidthScaled()-20, loseSprite.getHeightScaled()-loseResetButton.getHeightScaled()/2-10);
		loseSprite.attachChild(loseResetButton);
		loseScene.registerTouchArea(loseResetButton);
		
		AnimatedSprite loseMenuButton = initBackMenuButton(menuRegion);
		loseMenuButton.setPosition(loseSprite.getWidthScaled()/2+20, loseResetButton.getY());
		loseSprite.attachChild(loseMenuButton);
		loseScene.registerTouchArea(loseMenuButton);
		
		loseCoinString = new TextSprite(6, 96, 20, true, ButtonsRescue.this.fontRegions[0],loseScene,this);
		loseCoinString.attach(loseSprite);
		loseCoinString.setPosition(158, 200);
	}

	private void initPauseScene() {
		pauseScene = new MenuScene(mCamera);
		pauseScene.setBackgroundEnabled(false);
		Rectangle pauseBg= new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		pauseBg.setPosition(0 , 0);
		pauseScene.attachChild(pauseBg);
		pauseBg.setColor(0, 0, 0);
		pauseBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		pauseBg.setAlpha(0.6f);
		
		Sprite backBg = new Sprite(0, 0, this.pauseBgRegion,this.getVertexBufferObjectManager());
		backBg.setPosition((CAMERA_WIDTH-backBg.getWidthScaled())/2, 120+(CAMERA_HEIGHT==854 ? 27 : 0)+(464-backBg.getHeightScaled())/2);
		pauseScene.attachChild(backBg);
		
		AnimatedSprite resumeButton = initResumeButton();
		AnimatedSprite menuButton = initBackMenuButton(backRegion);
		backBg.attachChild(resumeButton);
		backBg.attachChild(menuButton);
		
		// The menu button's x is computed from the resume button's width. Resume sits 20 pixels
		// below it in the same column.
		menuButton.setPosition((backBg.getWidthScaled()-resumeButton.getWidthScaled())/2, 116);
		resumeButton.setPosition(menuButton.getX(), menuButton.getY()+menuButton.getHeightScaled()+20);
		
		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(menuButton);
	}

	private AnimatedSprite initResumeButton() {
		// Acts on ACTION_DOWN only. It plays the click, then plays frames 0,1,0 for 50, 100 and 50
		// ms with loop count 0, so they play once. It resumes only when that animation finishes,
		// and returns true so the touch is always consumed.
		AnimatedSprite resumeButton = new AnimatedSprite(0, 0, resumeRegion.deepCopy(), this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN) {
					if(MainActivity.effectState){
						MainActivity.buttonSound.play();
					}
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0,new MyAnimationListener() {
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							resumeGame();
						}
					});
				}
				return true;
			}
		};
		return resumeButton;
	}

	private void resumeGame() {
		// Posted to the update thread so Game's state changes never race with game.update from the
		// engine loop.
		ButtonsRescue.this.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				game.resumeGame();
			}
		});
	}

	private AnimatedSprite initBackMenuButton(TiledTextureRegion backRegion) {
		// Used by the win and lose panels with menuRegion and by the pause panel with backRegion.
		// The isVisible check lets a hidden button ignore touches. Once the press animation ends,
		// background music restarts if it is enabled, then the activity closes.
		AnimatedSprite backMenuButton = new AnimatedSprite(0, 0, backRegion.deepCopy(), getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN && this.isVisible()) {
					if(MainActivity.effectState){
						MainActivity.buttonSound.play();
					}
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0,new MyAnimationListener() {
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							if (MainActivity.musicState && MainActivity.backMusic!=null && !MainActivity.backMusic.isPlaying()) {
								MainActivity.backMusic.play();
							}
							ButtonsRescue.this.finish();
						}
					});
				}
				return true;
			}
		};
		return backMenuButton;
	}
	
	private AnimatedSprite initResetButton() {
		// Replays the current level: gotoLevel runs on the update thread with currLevel unchanged.
		AnimatedSprite resetButton = new AnimatedSprite(0, 0, resetRegion.deepCopy(), getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN && this.isVisible()) {
					if(MainActivity.effectState){
						MainActivity.buttonSound.play();
					}
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0,new MyAnimationListener() {
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									game.gotoLevel();
								}
							});
						}
					});
				}
				return true;
			}
		};
		return resetButton;
	}
	
	private AnimatedSprite initNextButton() {
		AnimatedSprite nextButton = new AnimatedSprite(0, 0, nextRegion.deepCopy(), getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN && this.isVisible()) {
					if(MainActivity.effectState){
						MainActivity.buttonSound.play();
					}
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0,new MyAnimationListener() {
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									// Example: from level 188 the increment gives 189, which
									// exceeds 188 and wraps to 1 before gotoLevel.
									currLevel++;
									if(currLevel>188){
										currLevel = 1;
									}
									game.gotoLevel();
								}
							});
						}
					});
				}
				return true;
			}
		};
		return nextButton;
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Grid input counts only while gameState is 3 and no overlay is attached. Otherwise the
		// event is swallowed.
		if(game.gameState != 3 || game.gameScene.hasChildScene())
			return true;
		
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			int x = (int) pSceneTouchEvent.getX();
			int y = (int) pSceneTouchEvent.getY();
			
			// The press point is stored before the bounds checks, so later move events measure
			// from where the finger actually went down.
			game.downX = x;
			game.downY = y;
			
			// Needed because integer division truncates toward zero. A press 30 pixels left of the
			// grid would give -30/58 = 0 and wrongly hit column 0.
			if(x<game.offsetX || y<game.offsetY){
				return true;
			}
			// Cells are 58 pixels square. For example, with offsetX 8, x = 130 gives (130-8)/58 =
			// 2, the third column.
			int row = (y-game.offsetY)/58;//行
			int column = (x-game.offsetX)/58;//列
			
			if(row<0 || row>=game.ROWS || column<0 || column>=game.COLUMNS){
				return true;
			}
			game.touchDownRowColumn(row,column);
		} else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_MOVE){
			// Move events go to Game as raw float scene coordinates; Game works out any swap from
			// them and downX/downY.
			game.touchMoveXY(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		} else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
			
		}
		
		return true;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}
	
	public void hideLoadingImage(){
		// Views may only change on the UI thread. The Thread object serves only as a Runnable and
		// is never started.
		runOnUiThread(new Thread(){
			@Override
			public void run() {
				ImageView loadingImage = ButtonsRescue.this.findViewById(R.id.loadingImage);
				loadingImage.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Resumes the shared background music only when it is enabled, exists and is not already
		// playing.
		if (MainActivity.musicState && MainActivity.backMusic!=null && !MainActivity.backMusic.isPlaying()) {
			MainActivity.backMusic.play();
		}
	}
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (MainActivity.musicState && MainActivity.backMusic!=null && MainActivity.backMusic.isPlaying()) {
			MainActivity.backMusic.pause();
		}
	}
	
	/**
	 * Returns the first idle pooled buckle after clearing modifiers and resetting alpha, scale,
	 * state, type, multiple and category. If none is idle, it creates a 56x56 one. New sprites
	 * start with inUse false, so the caller must mark them in use or the next call hands out the
	 * same sprite.
	 */
	public BuckleSprite getBuckleSprite(int type){
		BuckleSprite buckleSprite;
		for (int i = 0; i < buckles.size(); i++) {
			buckleSprite = buckles.get(i);
			if(!buckleSprite.isInUse()){
				buckleSprite.clearEntityModifiers();
				buckleSprite.setAlpha(1);
				buckleSprite.setScale(1);
				buckleSprite.setBuckleState(BuckleSprite.BUCKLE_NORMAL);
				buckleSprite.setType(type);
				buckleSprite.setMultiple(0);
				buckleSprite.setBuckleCate(-1);
				return buckleSprite;
			}
		}
		buckleSprite = new BuckleSprite(0, 0, 56, 56, buckleRegion.deepCopy(),multipleRegion, this.getVertexBufferObjectManager());
		buckleSprite.setType(type);
		buckleSprite.setInUse(false);
		buckles.add(buckleSprite);
		buckleSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		buckleSprite.setBuckleState(BuckleSprite.BUCKLE_NORMAL);
		buckleSprite.setMultiple(0);
		buckleSprite.setBuckleCate(-1);
		return buckleSprite;
	}
	/**
	 * Idle mud sprites come back with no state reset. New ones are 58x58, a full cell, and created
	 * with type 17.
	 */
	public BuckleSprite getMudSprite(){
		BuckleSprite mudSprite;
		for (int i = 0; i < mudSprites.size(); i++) {
			mudSprite = mudSprites.get(i);
			if(!mudSprite.isInUse()){
				return mudSprite;
			}
		}
		mudSprite = new BuckleSprite(0, 0, 58, 58, buckleRegion.deepCopy(),multipleRegion, this.getVertexBufferObjectManager());
		mudSprite.setType(17);
		mudSprite.setInUse(false);
		mudSprites.add(mudSprite);
		mudSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		return mudSprite;
	}
	
	/**
	 * Like the other effect pools, a reused sprite comes back as last left. Only new ones get
	 * their in-use flag cleared here.
	 */
	public MultiSprite getCrossV(){
		MultiSprite crossV;
		for (int i = 0; i < crossVs.size(); i++) {
			crossV = crossVs.get(i);
			if(!crossV.isInUse()){
				return crossV;
			}
		}
		crossV = new MultiSprite(0, 0, crossVRegion.deepCopy(), this.getVertexBufferObjectManager());
		crossV.setInUse(false);
		crossVs.add(crossV);
		return crossV;
	}

	public MultiSprite getCrossH(){
		MultiSprite crossH;
		for (int i = 0; i < crossHs.size(); i++) {
			crossH = crossHs.get(i);
			if(!crossH.isInUse()){
				return crossH;
			}
		}
		crossH = new MultiSprite(0, 0, crossHRegion.deepCopy(), this.getVertexBufferObjectManager());
		crossH.setInUse(false);
		crossHs.add(crossH);
		return crossH;
	}

	public SingleSprite getBonusMultiple(){
		SingleSprite bm;
		for (int i = 0; i < bonusMultiples.size(); i++) {
			bm = bonusMultiples.get(i);
			if(!bm.isInUse()){
				return bm;
			}
		}
		bm = new SingleSprite(0, 0, bonusMultipleRegion.deepCopy(),this.getVertexBufferObjectManager());
		bm.setInUse(false);
		bonusMultiples.add(bm);
		// Scale 0.6 is set only when a sprite is created; reused ones keep whatever scale they
		// were last given.
		bm.setScale(0.6f);
		return bm;
	}

	public SingleSprite getBubbleSprite(){
		SingleSprite bubble;
		for (int i = 0; i < bubbles.size(); i++) {
			bubble = bubbles.get(i);
			if(!bubble.isInUse()){
				// Bubbles are the one simple pool whose scale is reset on reuse.
				bubble.setScale(1);
				return bubble;
			}
		}
		bubble = new SingleSprite(0, 0, bubbleRegion.deepCopy(),this.getVertexBufferObjectManager());
		bubble.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bubble.setInUse(false);
		bubbles.add(bubble);
		return bubble;
	}
	public MultiSprite getGlassBreak(){
		MultiSprite glassbreak;
		for (int i = 0; i < glassBreaks.size(); i++) {
			glassbreak = glassBreaks.get(i);
			if(!glassbreak.isInUse()){
				return glassbreak;
			}
		}
		glassbreak = new MultiSprite(0, 0, glassBreakRegion.deepCopy(),this.getVertexBufferObjectManager());
		glassbreak.setInUse(false);
		glassBreaks.add(glassbreak);
		return glassbreak;
	}
	public MultiSprite getBombs(){
		MultiSprite bomb;
		for (int i = 0; i < bombs.size(); i++) {
			bomb = bombs.get(i);
			if(!bomb.isInUse()){
				return bomb;
			}
		}
		// Bombs share the burst frames used by the win-screen star effects.
		bomb = new MultiSprite(0, 0, effectRegion.deepCopy(),this.getVertexBufferObjectManager());
		bomb.setInUse(false);
		bombs.add(bomb);
		return bomb;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// While the level is still loading, or a win, lose or pause menu is showing, the back
			// key is swallowed without opening another menu.
			if(game == null || game.gameScene.hasChildScene())
				return true;
			// Game is flagged paused before the overlay is attached. The resume button and Game's
			// resumeGame undo this.
			game.gamePaused = true;
			if(MainActivity.musicState && MainActivity.backMusic!=null){
				MainActivity.backMusic.pause();
			}
			game.gameScene.setChildScene(pauseScene);
			return true;
		} else {
			return super.onKeyDown(keyCode,event);
		}
	}
	
	@Override
	public void onPause() {
		// The banner exists only on some screens, hence the null checks. It pauses before
		// super.onPause and resumes after super.onResume.
		if(adView != null)
			adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(adView != null)
			adView.resume();
	}
	
	@Override
	protected void onDestroy() {
		if(adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The banner is added only when the screen height is not 720. It sits bottom-centered over
		// the game surface because addContentView layers it on top of the existing layout.
		if(CAMERA_HEIGHT != 720){
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			addContentView(adView, params);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
		// The interstitial is created here but is not loaded until loadAd is called.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		interAdRequest = new AdRequest.Builder().build();
	}
	
	/**
	 * Both methods only post a message, so Game may call them from engine threads. Showing does
	 * nothing until a load requested through loadAd has completed.
	 */
	public void showIMAd(){
		handler.sendEmptyMessage(0);
	}
	public void loadAd(){
		handler.sendEmptyMessage(1);
	}

}
