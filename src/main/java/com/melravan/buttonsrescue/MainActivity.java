/*
 * Hosts the game's main menu, drawn by AndEngine on a render surface, alongside a standard Android
 * level-select grid that replaces it. The engine lifecycle runs in order: onCreateEngineOptions
 * sizes the camera from the screen shape, onCreateResources loads saved sound settings, audio and
 * textures, and onCreateScene builds a two-layer scene of background and buttons. The classic
 * button, the back button and the back key call switchScene, which flips visibility between the
 * engine view and the grid on the UI thread, tracked by currentScene. Sound, music, unlocked level
 * and per-level stars persist in the "data" SharedPreferences, which the level grid rereads on
 * each switch and on resume.
 */
package com.melravan.buttonsrescue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvator.util.ButtonSprite;
import com.ralvator.util.MyAnimationListener;
import com.ralvator.util.TransparentBitmapTextureAtlas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.math.MathUtils;

public class MainActivity extends LayoutGameActivity {
	/**
	 * Logical camera size, overwritten by calScreenSize before the camera is built; 480x720
	 * remains when neither aspect threshold is met.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;

	private Camera mCamera;

	public static final int MAIN_SCENE = 1;
	public static final int OPTION_SCENE = 2;
	/**
	 * Starts at 0 until onSetContentView sets MAIN_SCENE, and is -1 while a switch is queued on
	 * the UI thread, so onKeyDown matches neither scene then.
	 */
	private int currentScene = 0;

	private FrameLayout optionView;
	private RenderSurfaceView engineView;
	/**
	 * Static flags loaded from preferences in loadSounds and flipped by the corner toggles; every
	 * click sound checks effectState first.
	 */
	public static boolean effectState;
	public static boolean musicState;
	private ButtonSprite classicButton;

	private Scene mainScene;
	/**
	 * Indices of the two layer entities attached in onCreateScene; LAYER_BACK is attached first,
	 * so it draws beneath LAYER_BUTTON.
	 */
	private static final int LAYER_BACK = 0;
	private static final int LAYER_BUTTON = 1;
	private static final int LAYER_COUNT = 2;
	private BuildableBitmapTextureAtlas mBuildableTexture;

	public TextureRegion bgRegion;

	public TextureRegion titleRegion;
	public TiledTextureRegion classicRegion;
	public TiledTextureRegion moreRegion;
	public TiledTextureRegion helpRegion;

	public TransparentBitmapTextureAtlas musicTexture;
	public TransparentBitmapTextureAtlas effectTexture;
	public TextureRegion musicRegion;

	public TextureRegion effectRegion;
	public static Music backMusic;
	public static Sound buttonSound;
	private ArrayList<LevelInfo> mlevelList;
	/**
	 * Count of unlocked levels read from "toplevel"; grid positions below it are playable.
	 */
	private int topLevel;
	private LevelAdapter arrayAdapter;

	/**
	 * Picks a taller camera for long screens, testing both ratios so the result is the same in
	 * either orientation. Example: 1080x1920 gives 1.78, so 480x854; 800x1280 gives 1.6, so
	 * 480x800; 768x1024 gives 1.33 and keeps 480x720.
	 */
	private void calScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if ((float) dm.widthPixels / dm.heightPixels >= 1.7f
				|| (float) dm.heightPixels / dm.widthPixels >= 1.7f) {
			CAMERA_WIDTH = 480;
			CAMERA_HEIGHT = 854;

		} else if ((float) dm.widthPixels / dm.heightPixels >= 1.6f
				|| (float) dm.heightPixels / dm.widthPixels >= 1.6f) {
			CAMERA_WIDTH = 480;
			CAMERA_HEIGHT = 800;

		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Must run before the camera is created, because the camera and every later layout
		// position read CAMERA_WIDTH and CAMERA_HEIGHT.
		calScreenSize();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Sounds load first because loadTextures reads effectState and musicState, which
		// loadSounds sets, to choose the on or off icons.
		loadSounds();
		loadTextures();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	private void loadSounds() {
		// 读取数据
		SharedPreferences sharedPre = getSharedPreferences("data",
				Context.MODE_APPEND);
		// Both settings default to true when never saved.
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);
		try {
			// 载入游戏中的音效
			MusicFactory.setAssetBasePath("audio/");
			// The background track's file name takes a random number from MathUtils.random(0, 2);
			// it loops until paused. Any failure here is only printed, leaving the static field as
			// it was.
			backMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "back"
							+ MathUtils.random(0, 2) + ".ogg");
			backMusic.setLooping(true);

			SoundFactory.setAssetBasePath("audio/");
			buttonSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "button.ogg");

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private void loadTextures() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Menu images share one 1024x1024 buildable atlas whose placement is computed in build
		// below; the tiled regions are split into 2 columns by 1 row, giving frame 0 and frame 1
		// for the press animation.
		mBuildableTexture = new BuildableBitmapTextureAtlas(
				mEngine.getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR);
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "mainbg.pack");
		titleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "title.pack");
		classicRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "classic.pack",
						2, 1);
		moreRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				mBuildableTexture, this, "more.pack", 2, 1);
		helpRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				mBuildableTexture, this, "help.pack", 2, 1);

		// The music and effect icons each get their own 128x128 atlas with the image at 0,0, so a
		// toggle can clear that atlas and put the other image in the same spot without touching
		// the shared atlas.
		musicTexture = new TransparentBitmapTextureAtlas(getTextureManager(),
				128, 128, TextureOptions.BILINEAR);
		musicRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				musicTexture, this,
				musicState ? "musicon.pack" : "musicoff.pack", 0, 0);
		musicTexture.load();
		effectTexture = new TransparentBitmapTextureAtlas(getTextureManager(),
				128, 128, TextureOptions.BILINEAR);
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				effectTexture, this,
				effectState ? "effecton.pack" : "effectoff.pack", 0, 0);
		effectTexture.load();

		// Build must come before load so the black-pawn packer has placed each source; a packing
		// failure is printed and loading continues.
		try {
			this.mBuildableTexture
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 1, 1));
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		this.mBuildableTexture.load();

	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		mainScene = new Scene();
		// Creates the empty layer entities that getChildByIndex(LAYER_BACK) and
		// getChildByIndex(LAYER_BUTTON) rely on below.
		for (int i = 0; i < LAYER_COUNT; i++) {
			mainScene.attachChild(new Entity());
		}
		// The full-size background sprite covers the whole camera, so clearing the background is
		// not needed.
		this.mainScene.setBackgroundEnabled(false);

		mainScene.getChildByIndex(LAYER_BACK).attachChild(
				new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, bgRegion,
						getVertexBufferObjectManager()));

		initButton();
		initMusicButton();
		// Keeps a touch bound to the area that received ACTION_DOWN, so move and up events reach
		// that same button.
		mainScene.setTouchAreaBindingOnActionDownEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(this.mainScene);

	}

	/**
	 * Returns true when PackageManager finds the named package, false when it throws
	 * NameNotFoundException, which is printed.
	 */
	private boolean isAvailabel(String pkgName) {
		PackageManager packageManager = null;

		packageManager = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = packageManager.getPackageInfo(pkgName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi == null) {
			return false;
		}
		return true;

	}

	private void switchScene() {
		// The old scene is captured before currentScene goes to -1, so the posted runnable decides
		// by the state at call time; any value other than MAIN_SCENE leads back to the menu.
		final int curr = currentScene;
		currentScene = -1;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curr == MAIN_SCENE) {
					// Levels are reloaded before showing the grid so stars and unlocks saved since
					// the last view appear.
					getLevelInfos();
					arrayAdapter.notifyDataSetChanged();
					engineView.setVisibility(View.GONE);
					optionView.setVisibility(View.VISIBLE);
					currentScene = OPTION_SCENE;
				} else {
					engineView.setVisibility(View.VISIBLE);
					optionView.setVisibility(View.GONE);
					currentScene = MAIN_SCENE;
				}
			}
		});
	}

	private void initButton() {
		Sprite title = new Sprite(0, 0, titleRegion,
				getVertexBufferObjectManager());
		mainScene.getChildByIndex(LAYER_BACK).attachChild(title);
		// Centres the title horizontally 26 units from the top; its size is known only after the
		// sprite exists, hence positioning after creation.
		title.setPosition((CAMERA_WIDTH - title.getWidthScaled()) / 2, 26);

		classicButton = new ButtonSprite(0, 0, classicRegion,
				getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				// Plays frame 0 for 50 ms, frame 1 for 200 ms, then frame 0 for 50 ms, so the
				// action runs only after a visible press.
				long[] timers = new long[] { 50, 200, 50 };
				int[] indexs = new int[] { 0, 1, 0 };

				animate(timers, indexs, 0, new MyAnimationListener() {
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						// If the package named here is installed, the level grid opens; otherwise
						// the store search opens instead.
						if (isAvailabel("com.melravan.buttonsrescue")) {
							switchScene();
						} else {
							showMoreApp();
						}
					}
				});
			}
		};
		// Placed 140 units under the title, plus 27 more on the 854-tall camera to use the extra
		// height.
		classicButton.setPosition(
				(CAMERA_WIDTH - classicButton.getWidthScaled()) / 2,
				title.getY() + title.getHeightScaled() + 140
						+ (CAMERA_HEIGHT == 854 ? 27 : 0));
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(classicButton);
		mainScene.registerTouchArea(classicButton);

		ButtonSprite moreButton = new ButtonSprite(0, 0, moreRegion,
				getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				long[] timers = new long[] { 50, 200, 50 };
				int[] indexs = new int[] { 0, 1, 0 };

				animate(timers, indexs, 0, new MyAnimationListener() {
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						showMoreApp();
					}
				});
			}
		};
		// Aligned with the classic button's left edge, 60 units below it.
		moreButton.setPosition(classicButton.getX(),
				classicButton.getY() + classicButton.getHeightScaled() + 60);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(moreButton);
		mainScene.registerTouchArea(moreButton);

	}

	public void showMoreApp() {
		// Opens a store search by publisher, choosing one of two query strings at random; it
		// starts an activity directly, so a device without a handler for market links will fail
		// here.
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:"
						+ (MathUtils.random(0, 1) == 0 ? "exampleStudio"
								: "ExampleStudio")));
		startActivity(intent);
	}

	private void showHelpDialog() {
		// Dialogs must be built on the UI thread because button callbacks arrive on the engine's
		// update thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final HelpDialog dialog = new HelpDialog(MainActivity.this,
						R.style.customdialog);
				dialog.show();
				Button close = dialog.findViewById(R.id.clbutton);
				close.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (effectState) {
							buttonSound.play();
						}
					}
				});
			}
		});
	}

	private void initMusicButton() {

		Sprite effectButton = new Sprite(0, 0, effectRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN toggles, so one tap flips the setting once even though move and
				// up events also arrive.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {

					// The click sounds before the flip, so switching effects off clicks and
					// switching them on is silent.
					if (effectState) {
						buttonSound.play();
					}
					effectState = !effectState;
					// Swaps the atlas source rather than the region, so the sprite keeps its
					// region and shows the other image once the atlas reloads.
					effectTexture.clearTextureAtlasSources();
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							effectTexture, MainActivity.this,
							effectState ? "effecton.pack" : "effectoff.pack",
							0, 0);
					// 存储数据
					SharedPreferences sharedPre = getSharedPreferences(
							"data", Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("effect", effectState);
					// commit writes synchronously, so the new setting is stored before the next
					// touch is handled.
					edit.commit();
				}
				// Returns true for every action, consuming all touches on the icon.
				return true;
			}
		};
		// The effect icon sits in the bottom-right corner; the music icon is placed 4 units above
		// it.
		effectButton.setPosition(CAMERA_WIDTH
				- effectButton.getWidthScaled(), CAMERA_HEIGHT
				- effectButton.getHeightScaled());
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(effectButton);
		mainScene.registerTouchArea(effectButton);

		Sprite musicButton = new Sprite(0, 0, musicRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {

					if (effectState) {
						buttonSound.play();
					}
					musicState = !musicState;
					musicTexture.clearTextureAtlasSources();
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							musicTexture, MainActivity.this,
							musicState ? "musicon.pack" : "musicoff.pack", 0, 0);
					// 存储数据
					SharedPreferences sharedPre = getSharedPreferences(
							"data", Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("music", musicState);
					edit.commit();
					// Music follows the new state at once, resuming the same looping track rather
					// than restarting a new one.
					if (musicState) {
						backMusic.play();
					} else {
						backMusic.pause();
					}
				}
				return true;
			}
		};
		musicButton.setPosition(CAMERA_WIDTH
				- musicButton.getWidthScaled(),
				effectButton.getY() - musicButton.getHeightScaled() - 4);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(musicButton);
		mainScene.registerTouchArea(musicButton);

		ButtonSprite helpButton = new ButtonSprite(0, 0, helpRegion, getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				long[] timers = new long[] { 50, 200, 50 };
				int[] indexs = new int[] { 0, 1, 0 };

				animate(timers, indexs, 0, new MyAnimationListener() {
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						showHelpDialog();
					}
				});
			}
		};
		// The help button sits in the bottom-left corner.
		helpButton
				.setPosition(0, CAMERA_HEIGHT - helpButton.getHeightScaled());
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(helpButton);
		mainScene.registerTouchArea(helpButton);

	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		// Music starts only after scene population is reported, and only if it was left on.
		if (musicState) {
			backMusic.play();
		}

	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.main_surface;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获back键的按下状态标志
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on the level grid returns to the menu; back on the menu asks to exit; while
			// currentScene is -1 the key falls through to the default handling.
			if (currentScene == OPTION_SCENE) {
				if (effectState) {
					buttonSound.play();
				}
				switchScene();
				return true;
			}
			if (currentScene == MAIN_SCENE) {
				// 系统退出
				showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ExitDialog dialog = new ExitDialog(MainActivity.this,
						R.style.customdialog);
				dialog.show();
			}
		});
	}

	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		// Runs before the engine scene exists, so the menu is marked current here and the grid
		// starts hidden.
		currentScene = MAIN_SCENE;
		engineView = findViewById(R.id.main_surface);
		optionView = findViewById(R.id.optionview);
		engineView.setVisibility(View.VISIBLE);
		optionView.setVisibility(View.GONE);
		// The grid's background is decoded once from the asset gfx/levelbg.pack.
		optionView.setBackgroundDrawable(new BitmapDrawable(getBitmap()));

		mlevelList = new ArrayList<LevelInfo>();
		getLevelInfos();
		GridView levelLayout = findViewById(R.id.gridview);
		levelLayout.setAdapter(new LevelAdapter());
		arrayAdapter = ((LevelAdapter) levelLayout.getAdapter());
		levelLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only unlocked levels respond; with topLevel 3, positions 0 to 2 open, and the
				// activity receives the 1-based level, so position 2 sends 3.
				if (position < topLevel) {
					if (effectState) {
						buttonSound.play();
					}
					Intent intent = new Intent();
					intent.putExtra("level", position + 1);
					intent.setClass(getApplicationContext(),
							ButtonsRescue.class);
					startActivity(intent);
				}
			}

		});

		ImageButton back = findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (effectState) {
					buttonSound.play();
				}
				switchScene();
			}
		});

	}

	/**
	 * Fills the 188 entries on first use only, then refreshes each one's stars from "starnum" plus
	 * its level; a missing key gives 0 stars, and a missing "toplevel" leaves only level 1
	 * unlocked.
	 */
	private void getLevelInfos() {
		SharedPreferences sharedPre = getSharedPreferences("data",
				Context.MODE_APPEND);
		if (mlevelList.size() == 0) {
			for (int i = 0; i < 188; i++) {
				mlevelList.add(new LevelInfo());
			}
		}
		for (int i = 0; i < 188; i++) {
			LevelInfo levelInfo = mlevelList.get(i);
			levelInfo.level = i + 1;
			levelInfo.starNum = sharedPre
					.getInt("starnum" + levelInfo.level, 0);
		}
		topLevel = sharedPre.getInt("toplevel", 1);
	}

	/**
	 * Caches the three child views of one grid cell so recycled cells skip findViewById.
	 */
	private class LevelHolder {
		ImageView image;
		TextView levelView;
		ImageView starImage;
	}

	class LevelAdapter extends BaseAdapter {
		/**
		 * Indexed directly by starNum, so saved star counts must stay within 0 to 3.
		 */
		private int imageIds[] = { R.drawable.star0, R.drawable.star1,
				R.drawable.star2, R.drawable.star3 };
		private LayoutInflater flater;
		Typeface typeFace;

		public LevelAdapter() {
			flater = LayoutInflater.from(getApplicationContext());
			// The typeface is loaded once per adapter and shared by every cell.
			typeFace = Typeface.createFromAsset(MainActivity.this.getAssets(),
					"level.ttf");

		}

		@Override
		public int getCount() {
			// Fixed at 188 to match the list filled by getLevelInfos.
			return 188;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LevelInfo levelInfo = mlevelList.get(position);

			LevelHolder holder;
			// A recycled view already holds its LevelHolder in the tag, so only new views are
			// inflated and looked up.
			if (view == null) {
				holder = new LevelHolder();
				view = flater.inflate(R.layout.levelitem, parent, false);
				holder.image = view.findViewById(R.id.levelimage);
				holder.levelView = view.findViewById(R.id.level);
				holder.levelView.setTypeface(typeFace);
				holder.starImage = view.findViewById(R.id.starimage);
				view.setTag(holder);
			} else {
				holder = (LevelHolder) view.getTag();
			}
			// Both branches set every child's visibility, so a recycled cell never keeps a locked
			// or unlocked look from its previous position.
			if (position >= topLevel) {
				holder.image.setBackgroundResource(R.drawable.lock);
				holder.levelView.setVisibility(View.GONE);
				holder.starImage.setVisibility(View.GONE);
			} else {
				holder.image.setBackgroundResource(R.drawable.unlock);
				holder.levelView.setVisibility(View.VISIBLE);
				holder.levelView.setText("" + levelInfo.level);
				holder.starImage.setVisibility(View.VISIBLE);
				holder.starImage
						.setBackgroundResource(imageIds[levelInfo.starNum]);
			}

			return view;
		}
	}

	/**
	 * Opens the asset and decodes it; if opening fails the error is printed and the null stream is
	 * passed on to decodeStream, and the stream is closed only when it was opened.
	 */
	private Bitmap getBitmap() {
		InputStream in = null;
		AssetManager am = getAssets();
		try {
			in = am.open("gfx/levelbg.pack");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * One grid entry: level is the 1-based number shown and starNum the saved star count.
	 */
	private class LevelInfo {
		int level;
		int starNum;
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Refreshes the grid when returning to it, such as after a level activity has saved new
		// stars.
		if (currentScene == OPTION_SCENE) {
			getLevelInfos();
			arrayAdapter.notifyDataSetChanged();
		}
		if (musicState) {
			// Resumes only if the music is enabled, loaded and not already playing.
			if (backMusic != null && !backMusic.isPlaying()) {
				backMusic.play();
			}
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		// Pausing here, and resuming in onResumeGame, keeps music silent while the activity is in
		// the background without changing the saved setting.
		if (musicState) {
			if (backMusic != null && backMusic.isPlaying()) {
				backMusic.pause();
			}
		}
	}
}
