/*
 * Drives the main menu through taps on its scene. The five buttons on the scene's second layer are
 * play, more, effect, music and help, and the back key opens the exit dialog. The music and effect
 * toggles each flip a saved preference and swap their button's texture pack; music also plays or
 * pauses the shared background music. Other tests cover the store links, pausing the activity and
 * a removed game package.
 */
package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvator.util.ButtonSprite;
import com.ralvator.util.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {
	/**
	 * These are child indices in the button layer, in the order startOpensTheMenu asserts, from
	 * PLAY as child 0 to HELP as child 4.
	 */
	static final int PLAY = 0, MORE = 1, EFFECT = 2, MUSIC = 3, HELP = 4;

	/** Taps a menu button and lets its press animation end. */
	protected static void press(MainActivity m, int button) {
		// Child 1 of the scene is the button layer, and the button constant picks its child there.
		tapEntity(m, R.id.main_surface, m.getEngine().getScene().getChildByIndex(1).getChildByIndex(button));
		run(0.4f);
	}

	@Test
	public void startOpensTheMenu() {
		startMain();
		Scene scene = main.getEngine().getScene();
		IEntity layer = scene.getChildByIndex(1);
		List<IEntity> buttons = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			buttons.add(layer.getChildByIndex(i));
		}
		// Play, more and help are ButtonSprites checked by tiled region, while effect and music
		// are plain Sprites checked by texture region.
		assertEquals(Arrays.asList(main.classicRegion, main.moreRegion, main.effectRegion, main.musicRegion, main.helpRegion),
				Arrays.asList(((ButtonSprite) buttons.get(PLAY)).getTiledTextureRegion(), ((ButtonSprite) buttons.get(MORE)).getTiledTextureRegion(),
						((Sprite) buttons.get(EFFECT)).getTextureRegion(), ((Sprite) buttons.get(MUSIC)).getTextureRegion(),
						((ButtonSprite) buttons.get(HELP)).getTiledTextureRegion()));
		// The scene's touch areas, read from its mTouchAreas field, must be exactly these five
		// buttons in the same order.
		assertEquals(buttons, get(scene, "mTouchAreas"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_surface).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.optionview).getVisibility());
		assertTrue(MainActivity.backMusic.isPlaying());
		// Music is on by default, as the first start played it. Storing false makes the next start
		// stay silent and load the off pack.
		prefs().edit().putBoolean("music", false).commit();
		startMain();
		assertFalse(MainActivity.backMusic.isPlaying());
		assertEquals(List.of("gfx/musicoff.pack"), main.musicTexture.getTextureAtlasSources());
	}

	@Test
	public void moreOpensTheStoreSearch() {
		press(startMain(), MORE);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the prefix is checked, so the publisher name after pub: is free.
		assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void musicToggleFlipsSavesAndPlays() {
		press(startMain(), MUSIC);
		// The read defaults to true, so only a stored false passes. After the second press the
		// default is false for the same reason.
		assertFalse(prefs().getBoolean("music", true));
		assertEquals(List.of("gfx/musicoff.pack"), main.musicTexture.getTextureAtlasSources());
		assertFalse(MainActivity.backMusic.isPlaying());
		press(main, MUSIC);
		assertTrue(prefs().getBoolean("music", false));
		assertEquals(List.of("gfx/musicon.pack"), main.musicTexture.getTextureAtlasSources());
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void effectToggleFlipsAndSaves() {
		press(startMain(), EFFECT);
		// One assertFalse over an or requires both the static effectState and the saved effect to
		// be false.
		assertFalse(MainActivity.effectState || prefs().getBoolean("effect", true));
		assertEquals(List.of("gfx/effectoff.pack"), main.effectTexture.getTextureAtlasSources());
		press(main, EFFECT);
		assertTrue(MainActivity.effectState && prefs().getBoolean("effect", false));
		assertEquals(List.of("gfx/effecton.pack"), main.effectTexture.getTextureAtlasSources());
	}

	@Test
	public void helpOpensAndCloses() {
		press(startMain(), HELP);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HelpDialog && dialog.isShowing());
		dialog.findViewById(R.id.clbutton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backKeyOpensTheExitDialog() {
		backKey(startMain());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
		dialog.findViewById(R.id.cancelbutton).performClick();
		assertFalse(dialog.isShowing() || main.isFinishing());
		backKey(main);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.appview).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The package id left after details?id= must be one of MyApp.intents.
		String app = intent.getDataString().replace("market://details?id=", "");
		assertTrue(app, Arrays.asList(MyApp.intents).contains(app));
		dialog.findViewById(R.id.exitbutton).performClick();
		assertTrue(!dialog.isShowing() && main.isFinishing());
	}

	@Test
	public void musicStopsWhileTheMenuIsAway() {
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		main = menu.get();
		menu.pause();
		assertFalse(MainActivity.backMusic.isPlaying());
		menu.resume();
		assertTrue(MainActivity.backMusic.isPlaying());
		press(main, MUSIC);
		// With music switched off, a pause and resume must not start it again.
		menu.pause().resume();
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void playWithoutTheGameInstalledOpensTheStore() {
		startMain();
		// Removing the app's own package from the shadow package manager makes play open the store
		// search, and the grid stays hidden.
		shadowOf(main.getPackageManager()).removePackage(main.getPackageName());
		press(main, PLAY);
		assertEquals(View.GONE, main.findViewById(R.id.optionview).getVisibility());
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
	}
}
