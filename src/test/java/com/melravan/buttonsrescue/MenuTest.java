package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.andengine.entity.scene.Scene;
import org.junit.Test;

public class MenuTest extends AppTest {
	@Test
	public void startOpensTheMenu() {
		startMain();
		Scene scene = main.getEngine().getScene();
		assertEquals(5, scene.getChildByIndex(1).getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_surface).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.optionview).getVisibility());
		assertTrue(MainActivity.backMusic.isPlaying());
	}
}
