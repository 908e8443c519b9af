/*
 * Runs one level of a match-three board. It builds the grid from the activity's level data and
 * advances an integer state machine once per frame through update. The board and the top and
 * bottom bars are drawn into four layer entities of the game scene. Taps, drags and item buttons
 * choose two side-by-side buckles or an item; a swap is kept only if it forms a run of three, and
 * emptied cells are refilled by falling buckles and new ones before the board is scanned again for
 * cascades. The arrays grids, buckleSprites, bubbleSprites and points are indexed [row][column]
 * and must stay in step. Many steps set gameState to -1 so nothing runs until an animation
 * listener or timer sets the next state. Clearing counts down the level targets and fills a
 * three-star progress bar, and a won level with moves left enters a bonus loop that turns the
 * remaining moves into coins; stars, unlocked level and coins are saved to shared preferences.
 */
package com.melravan.buttonsrescue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.melravan.buttonsrescue.util.BuckleSprite;
import com.melravan.buttonsrescue.util.CoinSprite;
import com.melravan.buttonsrescue.util.CombSprite;
import com.melravan.buttonsrescue.util.Constant;
import com.melravan.buttonsrescue.util.MultiSprite;
import com.melravan.buttonsrescue.util.ProgressBar;
import com.melravan.buttonsrescue.util.SingleSprite;
import com.ralvator.util.ButtonSprite;
import com.ralvator.util.MyAnimationListener;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseStrongIn;

public class Game implements Constant{
	public Scene gameScene; //游戏主场景
	private boolean loadComplete=false;//第一次加载结束
	/**
	 * States dispatched by update: 1 entrance, 2 move check, 4 shuffle, 5 swap, 6 check swap, 7
	 * swap back, 8 fall, 9 settle and rescan, 10 win, 11 lose, 12 bonus. 3 has no case in update
	 * and is the idle state in which the item buttons respond; -1 idles until a listener or timer
	 * sets the next state.
	 */
	public int gameState=-1;//游戏数据初始化为-1
	/**
	 * Becomes 12 once the first bonus multiplier lands. While it is 12, cleared target buckles fly
	 * to the coin counter instead of their target slot, and a won rescan goes straight back to
	 * bonus; initLevel sets it back to -1.
	 */
	private int lastGameState=-1;//上一次的游戏数据
	
	//BUCKLE信息
	public int COLUMNS;
	/**
	 * Board size of the current level as read in initLevel. Every board loop stays below these
	 * bounds while the arrays are always 8 by 8, so both must be at most 8.
	 */
	public int ROWS;
	private final ButtonsRescue gameActivity;//获取ButtonsRescue资源管理对象
	/**
	 * Values as used here: -1 no cell; 1, 4 and 6 put mud under the buckle; 3 and 4 start as glass
	 * ice; values above 6 start a special buckle whose type is the value plus one. Any other value
	 * gets a random normal buckle.
	 */
	private int[][] blocks;//存储各个格子的数据(棋盘的设计)
	/**
	 * Only the first buckleMaxNum entries are filled. Random picks use MathUtils.random(1,
	 * buckleMaxNum)-1, which covers index 0 to buckleMaxNum-1 because AndEngine's random is
	 * inclusive at both ends.
	 */
	private int[] buckleTypes;//存放游戏中用到的Buckle的类型，根据不同的关卡来定
	private int buckleMaxNum;//当前关卡buckle的个数
	/**
	 * Per-cell type kept in step with the sprites: -1 no cell, 0 empty and waiting to be filled, 1
	 * to 6 normal buckles that match and fall, and 16 glass ice or other values above 6 for
	 * special buckles that neither match nor fall.
	 */
	private int[][] grids;//存放各个格子的buckle信息
	public int offsetX;//背景的偏移位置
	public int offsetY;//
	/**
	 * Top-left pixel of each cell's buckle, one pixel inside the 58-pixel cell; background tiles,
	 * mud and bubbles are placed one pixel up and to the left of it.
	 */
	private Point [][] points;//存放各个buckle的位置数据信息
	private int bombY;//buckle爆炸精灵所在的Y位置
	private Sprite[][] backBlocks;//存放背景精灵Sprite
	private BuckleSprite[][] buckleSprites;//二维数组所有的BuckleSprite对象都在这里,负责Buckle的管理
	private SingleSprite[][] bubbleSprites;//二维数组BubbleSprite对象负责bubble的管理
	/**
	 * Shared results of downPath, leftPath and rightPath for the buckle being planned: the last
	 * cell reached and the path length in cells. findBucklePath and fallBuckleByPath read them for
	 * one buckle at a time.
	 */
	private int finalRow;//buckle下落存放的行
	private int finalColumn;//buckle下落存放的列
	private float fallDistance;//下落距离
	private Rectangle grayBg;//演示目标时灰色的背景
	//目标
	private TextSprite moveString;//Moves精灵
	private Sprite targetSprite;//目标精灵
	private BuckleSprite[] targetBuckles;//目标的显示Buckle
	private TextSprite[] targetNeeds;//目标的需求数量
	private Sprite[] targetOks;//目标完成提示(√)
	private Sprite noMoveSprite;//没有可移动的Move精灵
	private Sprite targetCompleteSprite;//完成目标演示精灵
	private BuckleSprite[] readyTargets;//准备时显示目标
	private TextSprite[] readyNeeds;//准备时显示目标数量
	//道具
	public boolean gamePaused;//是否暂停
	private CoinSprite coinSprite;//金币精灵
	private TextSprite coinString;//金币数字
	private TextSprite levelString;//关卡数
	private CombSprite comboSprite;//组合精灵
	private Sprite notEnoughSprite;//金币不足精灵
	//游戏辅助内容
	private Sprite selectedSprite;//选中的精灵
	private BuckleSprite firstBuckle;//选择的第一个Buckle
	public int downX;//点击时的坐标XY
	public int downY;//
	private BuckleSprite secondBuckle;//选择的第2个Buckle
	/**
	 * Keyed by getKey, so a buckle found in both a horizontal and a vertical run is queued once;
	 * buckleClearBombs empties it after each clear.
	 */
	private HashMap<String,BuckleSprite> buckleClears;//需要移除全部Buckle
	/**
	 * Scratch results of checkHorizontal and checkVertical. Each call clears its list, so read the
	 * size before the next check call.
	 */
	private ArrayList<BuckleSprite> horiList;//横向可以移除的Buckle队列
	private ArrayList<BuckleSprite> vertList;//纵向可以移除的Buckle队列
	/**
	 * Waypoints for the buckle being planned; fallBuckleByPath drains it into a PathModifier path.
	 */
	private Queue<Point> bucklePath;//Buckle移动路径
	/**
	 * Buckles whose multiplier is currently raised. buckleTmpleMultiples collects candidates
	 * during one clear and is merged into this map by reCalclulateBuckleMultiple.
	 */
	private HashMap<String,BuckleSprite> buckleMultiples;//倍数buckle列表
	private HashMap<String,BuckleSprite> buckleTmpleMultiples;//将要倍数buckle列表
	/**
	 * Lists used only by logicRearrange. The same index in both holds one sprite and its grid
	 * type, so the two are removed together.
	 */
	private ArrayList<BuckleSprite> buckleArranges;//重新排列buckle坐标
	private ArrayList<Integer> gridArranges;//重新排列buckle方格
	/**
	 * Special buckles beside a directly cleared cell, collected by addAroundBuckle and handled by
	 * clearSpecialBuckle after the main clear loop.
	 */
	private HashMap<String,BuckleSprite> specialBuckleClears;//特殊Buckle
	/**
	 * Mud sprite under each muddy cell, keyed by getKey. An entry is removed when the buckle above
	 * it is cleared.
	 */
	private HashMap<String,BuckleSprite> mudBlocks;
	//方块反转变量
	private float waitTime=0.0f;//等待时间
	private float waitInterval=0.4f;//等待间隔
	/**
	 * logicCheckFall waits this long after every buckle has stopped before it scans the board
	 * again.
	 */
	private float waitCheckTime=0.0f;//检测等待时间
	private float waitCheckInterval=0.26f;//检测等待间隔
	//初始化游戏场景各层及界面元素
	public Game(Scene scene, ButtonsRescue cntx) {
		// Layer 0 holds the full-screen background, 1 the board tiles and mud, 2 buckles and
		// bubbles, and 3 the bars, overlays, banners and flying effects. Later code reaches the
		// layers only through these indexes, so the four entities are attached before anything
		// else.
		this.gameScene=scene;
		this.gameActivity=cntx;
		//在scene中建立空实体,用来添加各场景具体对象
		for(int i=0;i<4;i++){//使用4个Entity来分层
			this.gameScene.attachChild(new Entity());
		}
		//背景
		this.gameScene.setBackgroundEnabled(false);//关闭场景默认背景
		// The background reaches 3 pixels past every screen edge.
		this.gameScene.getChildByIndex(0).attachChild(
				new Sprite(-3, -3, ButtonsRescue.CAMERA_WIDTH+6, ButtonsRescue.CAMERA_HEIGHT+6, this.gameActivity.bgRegion, this.gameActivity.getVertexBufferObjectManager()));
		
		initTop();
		initBottom();
		
		// Pulses between scale 0.98 and 1.1, 0.8 s each way, looping forever; a deep copy is
		// registered, so the template itself is never run.
		LoopEntityModifier selectBoxAnimate=new LoopEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.8f, 0.98f, 1.1f),
				new ScaleModifier(0.8f, 1.1f, 0.98f)));

		selectedSprite=new Sprite(0, 0, this.gameActivity.selectedRegion, this.gameActivity.getVertexBufferObjectManager());//选中框
		this.gameScene.getChildByIndex(3).attachChild(this.selectedSprite);
		this.selectedSprite.registerEntityModifier(selectBoxAnimate.deepCopy());
		
		// These work collections are created once and reused for every level; initLevel and each
		// clear only empty them.
		this.buckleClears=new HashMap<String,BuckleSprite>();
		this.horiList=new ArrayList<BuckleSprite>();
		this.vertList=new ArrayList<BuckleSprite>();
		this.bucklePath=new LinkedList<Point>();
		this.buckleMultiples=new HashMap<String,BuckleSprite>();
		this.buckleTmpleMultiples=new HashMap<String,BuckleSprite>();
		this.buckleArranges=new ArrayList<BuckleSprite>();
		this.gridArranges=new ArrayList<Integer>();
		this.specialBuckleClears=new HashMap<String,BuckleSprite>();
		
		this.mudBlocks=new HashMap<String,BuckleSprite>();
	}

	/**
	 * Builds the top bar: the pause button, the move counter, and the progress bar with three star
	 * markers.
	 */
	private void initTop(){
		Sprite top=new Sprite(0, 0, this.gameActivity.topRegion, this.gameActivity.getVertexBufferObjectManager());//头部
		this.gameScene.getChildByIndex(3).attachChild(top);
		
		ButtonSprite pauseButton=new ButtonSprite(0, 0, this.gameActivity.pauseRegion, 
				this.gameActivity.getVertexBufferObjectManager()){
			@Override
			public void buttonAction() {
				// Ignored while any child scene such as pause, win or lose is open. gamePaused is
				// set at once, so update stops advancing, but the pause scene opens only after the
				// three-frame press animation of 50 ms per frame.
				if(!gameScene.hasChildScene()){
					if(MainActivity.effectState)MainActivity.buttonSound.play();
					gamePaused=true;
					if(MainActivity.musicState&&MainActivity.backMusic!=null){
						MainActivity.backMusic.pause();
					}
					long[] delays={50,50,50};
					int[] mframes={0,1,0};
					animate(delays, mframes,0, new MyAnimationListener(){
						@Override
						public void onAnimationFinished(AnimatedSprite animatedSprite) {
							gameScene.setChildScene(gameActivity.pauseScene);
						}});
				}
			}
		};
		pauseButton.setPosition(ButtonsRescue.CAMERA_WIDTH-pauseButton.getWidthScaled()-12, 10);
		top.attachChild(pauseButton);//进入头部场景
		// Without this registration the scene would not pass touches to the button.
		this.gameScene.registerTouchArea(pauseButton);//响应触摸
		
		moveString=new TextSprite(3, 54, 22, true, this.gameActivity.fontRegions[2], this.gameScene, this.gameActivity);
		moveString.attach(top);//贴附到头部
		moveString.setPosition(28, 40);
		
		Sprite progressBg=new Sprite(0, 0, this.gameActivity.progressBgRegion, this.gameActivity.getVertexBufferObjectManager());
		top.attachChild(progressBg);//进入top场景
		progressBg.setPosition(108, 70);
		
		progressSprite=new ProgressBar(0, 0, this.gameActivity.progressRegion, this.gameActivity.getVertexBufferObjectManager());
		progressBg.attachChild(progressSprite);
		progressSprite.setPosition(0, 0);
		// Places the markers at 4/10, 7/10 and 10/10 of the bar width, each centred on its point.
		// The 7/10 and 10/10 markers line up with the two- and three-star thresholds from
		// showTargets, sum/4*7 and sum/4*10, against a bar maximum of the latter.
		for(int i=0;i<3;i++){
			Sprite smallStar=new Sprite(0, 0, this.gameActivity.smallStarRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
			progressBg.attachChild(smallStar);
			smallStar.setPosition(progressSprite.getX()+progressSprite.getWidthScaled()/10*(4+i*3)-smallStar.getWidthScaled()/2, 
					progressSprite.getY()+(progressSprite.getHeightScaled()-smallStar.getHeightScaled())/2);
		}
	}
	/**
	 * Builds the bottom bar with the level number, coin count and five item buttons, and schedules
	 * a one-time package check.
	 */
	private void initBottom(){//底部
		//-----------------------防盗版验证  ----------------------- 
		this.gameScene.registerUpdateHandler(new TimerHandler(MathUtils.random(15,25),new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				// Runs once, 15 to 25 seconds after setup, because the handler unregisters itself.
				// It reads the CRC that the installed package's zip directory records for
				// classes.dex and compares it with the number in the R.string.str_str resource.
				// When they differ and the current level is 4 or higher, the process exits; an
				// IOException while opening the package is only printed.
				gameScene.unregisterUpdateHandler(timerHandler);
				String apkPath=gameActivity.getPackageCodePath();		
				Long dexCrc=Long.parseLong(gameActivity.getString(R.string.str_str));//原程序的CRC值
				try {
					ZipFile zipfile = new ZipFile(apkPath);
					ZipEntry dexentry=zipfile.getEntry("classes.dex");
					Log.i("verification", "classes.dexcrc="+dexentry.getCrc());
					if(dexentry.getCrc()!=dexCrc.longValue()&&gameActivity.currLevel>=4)System.exit(0);//现在程序的CRC
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}));
		
		
		Sprite down=new Sprite(0, 0, this.gameActivity.downRegion, this.gameActivity.getVertexBufferObjectManager());
		// On 854-pixel-tall screens the bar's bottom edge sits at 774, otherwise at 720;
		// calculatePoints makes the same screen test for the board offset.
		if(ButtonsRescue.CAMERA_HEIGHT==854){
			down.setPosition((ButtonsRescue.CAMERA_WIDTH-down.getWidthScaled())/2, 774-down.getHeightScaled());
		}else{
			down.setPosition((ButtonsRescue.CAMERA_WIDTH-down.getWidthScaled())/2, 720-down.getHeightScaled());
		}
		this.gameScene.getChildByIndex(3).attachChild(down);
		
		levelString=new TextSprite(3, 48, 20, true, this.gameActivity.fontRegions[0], this.gameScene, this.gameActivity);
		levelString.attach(down);//贴附方法
		levelString.setPosition(400, 0);//set方法是负责定位位置
		
		coinSprite=new CoinSprite(0, 0, this.gameActivity.coinRegion, this.gameActivity.getVertexBufferObjectManager());
		this.gameScene.getChildByIndex(3).attachChild(coinSprite);//进入Entity[3]
		coinSprite.setPosition(down.getX()+58, down.getY()+3);
		coinString=new TextSprite(6, 78, 16, true, this.gameActivity.fontRegions[1], this.gameScene, this.gameActivity);
		coinString.attach(down);//贴附方法
		coinString.setPosition(86, 10);
		
		CombSprite[] combos=new CombSprite[5];//道具精灵
		TextSprite[] coinNeeds=new TextSprite[5];//道具精灵所需金币
		// Each button is an anonymous CombSprite whose press handler reads and changes the shared
		// comboSprite and firstBuckle fields.
		for(int i=0;i<combos.length;i++){//五种道具
			combos[i]=new CombSprite(0, 0, this.gameActivity.comboRegions[i], this.gameActivity.getVertexBufferObjectManager()){
				@Override
				public void buttonAction() {
					// Any half-made selection is dropped first, restoring the first buckle's
					// resting frame, type - 1. Tapping the armed item disarms it. Tapping another
					// item disarms the old one and arms the new one only if the coin count covers
					// its price. No coins are taken here; comboBuckle deducts them when the item
					// is used.
					if(!gameScene.hasChildScene()){
						if(gameState==3){//等待玩家操作时才有响应
							if(firstBuckle!=null){
								firstBuckle.setCurrentTileIndex(firstBuckle.getType()-1);
								selectedSprite.setVisible(false);
								firstBuckle=null;
							}
							if(comboSprite==this){//再次点击取消道具
								comboSprite.stopAnimated();
								comboSprite=null;
							}else{
								if(comboSprite!=null){
									comboSprite.stopAnimated();
									comboSprite=null;
								}
								if(coinString.getNumber()<getCoinNeed()){
									showCoinNotEnough();
									if(gameActivity.effectState)
										gameActivity.buttonDisSound.play();
								}else{
									if(gameActivity.effectState)gameActivity.itemSound.play();
									comboSprite=this;
									comboSprite.comboAnimated();
								}
							}
						}
					}
				}
			};
			// The index set here is the item kind that comboBuckle switches on: 0 the single
			// tapped buckle, 1 its row, 2 the three-by-three square, 3 row and column, 4 every
			// buckle of the tapped type.
			combos[i].setType(i);//道具类型
			down.attachChild(combos[i]);
			this.gameScene.registerTouchArea(combos[i]);//注册触摸
			coinNeeds[i]=new TextSprite(4, 52, 16, true, this.gameActivity.fontRegions[3], this.gameScene, this.gameActivity);
			coinNeeds[i].attach(down);
		}
		combos[0].setPosition(30, 40);
		combos[1].setPosition(116, 40);
		combos[2].setPosition(193, 40);
		combos[3].setPosition(280, 40);
		combos[4].setPosition(365, 40);
		coinNeeds[0].setPosition(combos[0].getX()-4, combos[0].getY()+56);
		coinNeeds[1].setPosition(combos[1].getX()-6, combos[1].getY()+56);
		coinNeeds[2].setPosition(combos[2].getX(), combos[2].getY()+56);
		coinNeeds[3].setPosition(combos[3].getX()-2, combos[3].getY()+56);
		coinNeeds[4].setPosition(combos[4].getX()-8, combos[4].getY()+56);
		
		// Prices are set on the labels and then copied into each button, so the shown price and
		// the amount comboBuckle deducts are the same number.
		coinNeeds[0].setNumber(200);
		coinNeeds[1].setNumber(500);
		coinNeeds[2].setNumber(1000);
		coinNeeds[3].setNumber(1500);
		coinNeeds[4].setNumber(2000);
		
		combos[0].setCoinNeed(coinNeeds[0].getNumber());
		combos[1].setCoinNeed(coinNeeds[1].getNumber());
		combos[2].setCoinNeed(coinNeeds[2].getNumber());
		combos[3].setCoinNeed(coinNeeds[3].getNumber());
		combos[4].setCoinNeed(coinNeeds[4].getNumber());
	}
	
	private ProgressBar progressSprite;//进度条精灵
	/**
	 * Number of buckles removed this level. Each removed normal buckle adds one, and logicShowWin
	 * compares the total with threeStars.
	 */
	private int starProgress;//星级显示位置
	/**
	 * Number of target pairs in the level data. Many loops use it as the count of valid target
	 * slots, and the last slot also receives cleared mud.
	 */
	private int targetNum;//目标个数
	/**
	 * threeStars[0] is the sum of all target counts, and [1] and [2] are the two- and three-star
	 * thresholds; [2] is also the progress bar's maximum.
	 */
	private int[] threeStars;//三星数所对的坐标(取整不准确)
	/**
	 * Creates the fixed 8 by 8 tile, position and sprite arrays, the target slots and the banner
	 * sprites, then loads the current level. gotoLevel loads later levels by calling initLevel
	 * again without repeating this setup.
	 */
	public void init(){
		backBlocks = new Sprite[8][8];//背景带纹理的格子精灵,格子带颜色样式创建背景,数组大小8*8的格子
		points = new Point[8][8];//存储各个(图块)buckle格子的坐标
		blocks = new int[8][8];//存储各个格子的数据
		grids = new int[8][8];//存储buckle类型的数组
		buckleSprites = new BuckleSprite[8][8];//所有的BuckleSprite,负责Buckle的管理
		bubbleSprites= new SingleSprite[8][8];//所有的BubbleSprite,负责气泡Bubble的管理
		
		buckleTypes=new int[6];
		
		for(int i=0;i<points.length;i++){
			for(int j=0;j<points[i].length;j++){
				points[i][j] = new Point();//存储8*8数组的坐标空间
			}
		}
		
		// Alternates the two tile images: a cell uses image 0 when its row and column are both
		// even or both odd, and image 1 otherwise.
		for(int i=0;i<8;i++){//创建8*8的背景格子
			for(int j=0;j<8;j++){
				if(i%2==0){
					backBlocks[i][j]=new Sprite(0, 0, this.gameActivity.backRegions[(j%2)==0?0:1], this.gameActivity.getVertexBufferObjectManager());
				}else{
					backBlocks[i][j]=new Sprite(0, 0, this.gameActivity.backRegions[(j%2)==0?1:0], this.gameActivity.getVertexBufferObjectManager());
				}
				backBlocks[i][j].setVisible(false);//初始不显示
				this.gameScene.getChildByIndex(1).attachChild(backBlocks[i][j]);
			}
		}
		//最多显示四个目标
		targetBuckles=new BuckleSprite[4];//目标buckle
		targetNeeds=new TextSprite[4];//目标的数字精灵
		targetOks=new Sprite[4];
		readyTargets=new BuckleSprite[4];
		readyNeeds=new TextSprite[4];
		// Banner sprites start at y -130, above the screen, and move modifiers slide them in when
		// they are shown.
		targetSprite=new Sprite(0, -130, this.gameActivity.tipRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		for(int i=0;i<4;i++){
			targetBuckles[i]=this.gameActivity.getBuckleSprite(1);//目标图片精灵
			targetBuckles[i].setInUse(true);
			this.gameScene.getChildByIndex(3).attachChild(targetBuckles[i]);//进入Entity[3]
			targetBuckles[i].setScale(0.6f);
			targetBuckles[i].setVisible(false);

			targetNeeds[i]=new TextSprite(3, 39, 16, true, this.gameActivity.fontRegions[1], this.gameScene, this.gameActivity);
			targetNeeds[i].attach(3);//贴附方法
			targetNeeds[i].setVisible(false);
			
			targetOks[i]=new Sprite(0, 0, this.gameActivity.targetOkRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
			this.gameScene.getChildByIndex(3).attachChild(targetOks[i]);
			targetOks[i].setVisible(false);
			
			readyTargets[i]=this.gameActivity.getBuckleSprite(1);
			readyTargets[i].setInUse(true);
			targetSprite.attachChild(readyTargets[i]);
			readyTargets[i].setScale(0.8f);
			readyTargets[i].setVisible(false);
			
			readyNeeds[i]=new TextSprite(3, 54, 22, true, this.gameActivity.fontRegions[2], this.gameScene, this.gameActivity);
			readyNeeds[i].attach(targetSprite);
			readyNeeds[i].setVisible(false);
		}
		// Black full-screen overlay controlled only by alpha. It starts transparent, and banners
		// fade it up to 0.6 while they show.
		grayBg=new Rectangle(0, 0, ButtonsRescue.CAMERA_WIDTH, ButtonsRescue.CAMERA_HEIGHT, this.gameActivity.getVertexBufferObjectManager());
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.gameScene.getChildByIndex(3).attachChild(grayBg);
		grayBg.setAlpha(0);
		
		Sprite goal=new Sprite(0, 0, this.gameActivity.goalRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		targetSprite.attachChild(goal);
		goal.setPosition((targetSprite.getWidthScaled()-goal.getWidthScaled())/2, 8);
		this.gameScene.getChildByIndex(3).attachChild(targetSprite);
		
		targetCompleteSprite=new Sprite(0, -130, this.gameActivity.tipRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		Sprite goalCom=new Sprite(0, 0, this.gameActivity.goalCompleteRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		targetCompleteSprite.attachChild(goalCom);
		goalCom.setPosition((targetCompleteSprite.getWidthScaled()-goalCom.getWidthScaled())/2, (targetCompleteSprite.getHeightScaled()-goalCom.getHeightScaled())/2);
		this.gameScene.getChildByIndex(3).attachChild(targetCompleteSprite);
		
		threeStars=new int[3];
		noMoveSprite=new Sprite(0, 0, this.gameActivity.noMovesRegion, this.gameActivity.getVertexBufferObjectManager());
		// Centred over the board area, which spans 464 pixels (8 cells of 58) downward from y 120.
		noMoveSprite.setPosition((ButtonsRescue.CAMERA_WIDTH-noMoveSprite.getWidthScaled())/2, 120+(464-noMoveSprite.getHeightScaled())/2);
		this.gameScene.getChildByIndex(3).attachChild(noMoveSprite);
		
		notEnoughSprite=new Sprite(0, -130, this.gameActivity.tipRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		Sprite coinNotEnough=new Sprite(0, 0, this.gameActivity.notEnoughRegion.deepCopy(), this.gameActivity.getVertexBufferObjectManager());
		notEnoughSprite.attachChild(coinNotEnough);
		coinNotEnough.setPosition((notEnoughSprite.getWidthScaled()-coinNotEnough.getWidthScaled())/2, (notEnoughSprite.getHeightScaled()-coinNotEnough.getHeightScaled())/2);
		this.gameScene.getChildByIndex(3).attachChild(notEnoughSprite);
		
		initLevel();
	}
	
	/**
	 * Centres the used rows and columns inside the 8 by 8 area of 58-pixel cells. For example, 6
	 * columns give offsetX = (8-6)*58/2+8 = 66, so column 2 starts at x = 66+116+1 = 183. On
	 * 854-pixel-tall screens the board and the start of the vertical blast move down 27 pixels.
	 */
	private void calculatePoints() {//计算视图上格子位置
		offsetX=(8-COLUMNS)*58/2+8;
		if(ButtonsRescue.CAMERA_HEIGHT==854){
			offsetY=(8-ROWS)*58/2+120+27;					
			bombY=147;
		}else{
			offsetY=(8-ROWS)*58/2+120;					
			bombY=120;
		}
		for(int i=0;i<points.length;i++){
			for(int j=0;j<points[i].length;j++){
				points[i][j].x=offsetX+j*58+1;
				points[i][j].y=offsetY+i*58+1;
			}
		}
	}
	//以下是方块bucle和气泡的生成
	private void getGridsNum(int row,int column){//重要方法(生成随机的buckle)
		// Cells are filled row by row, left to right, so only the two cells above and the two to
		// the left already have types. A normal cell is drawn again until it does not complete a
		// run of three with them, so a new board starts with no matches. The checks that need two
		// earlier neighbours are skipped near the top and left edges.
		if(blocks[row][column]==3||blocks[row][column]==4){//玻璃冰
			grids[row][column]=16;
		}else if(blocks[row][column]>6){
			//特殊格子, 类型加1
			grids[row][column]=blocks[row][column]+1;
		}else{
			grids[row][column]=buckleTypes[MathUtils.random(1, buckleMaxNum)-1];//随机类型
			if(row>=2&&column>=2){
				while((grids[row][column]==grids[row-1][column]&&grids[row][column]==
						grids[row-2][column])||(grids[row][column]==grids[row][column-1]&&
								grids[row][column]==grids[row][column-2])){//规则向左向上
					grids[row][column]=buckleTypes[MathUtils.random(1, buckleMaxNum)-1];//重新随机,避免三连
				}
			}else if(row>=2&&column<2){
				while(grids[row][column]==grids[row-1][column]&&grids[row][column]==grids[row-2][column]){
					grids[row][column]=buckleTypes[MathUtils.random(1, buckleMaxNum)-1];//重新随机,避免三连
				}
			}else if(row<2&&column>=2){
				while(grids[row][column]==grids[row][column-1]&&grids[row][column]==grids[row][column-2]){
					grids[row][column]=buckleTypes[MathUtils.random(1, buckleMaxNum)-1];//重新随机,避免三连
				}
			}
		}
		
		
	}
	/**
	 * Shows the cell's tile, fixes its type and attaches a fresh buckle at alpha 0, which
	 * logicReady fades in. A mud sprite goes on layer 1, below the buckle layer, and is recorded
	 * in mudBlocks.
	 */
	private void initBlocks(int row,int column){//生成位置
		backBlocks[row][column].setVisible(true);
		backBlocks[row][column].setPosition(this.points[row][column].x-1, this.points[row][column].y-1);
		getGridsNum(row,column);//生成格子的buckle类型
		buckleSprites[row][column]=this.gameActivity.getBuckleSprite(grids[row][column]);//获得图片
		buckleSprites[row][column].setPosition(this.points[row][column].x, this.points[row][column].y);
		buckleSprites[row][column].setInUse(true);
		buckleSprites[row][column].setRowColumn(row, column);//设置表格位置(行和列)
		this.gameScene.getChildByIndex(2).attachChild(buckleSprites[row][column]);
		buckleSprites[row][column].setAlpha(0);//初始透明, 稍后淡入
		if(blocks[row][column]==1||blocks[row][column]==4||blocks[row][column]==6){
			BuckleSprite mud=this.gameActivity.getMudSprite();
			mud.setInUse(true);
			mud.setRowColumn(row, column);
			mud.setPosition(this.points[row][column].x-1, this.points[row][column].y-1);
			this.gameScene.getChildByIndex(1).attachChild(mud);//放在背景层
			mudBlocks.put(getKey(row, column), mud);
		}
	}
	/**
	 * 获取本关用到的buckle类型
	 */
	private void getBuckleType(){
		// Reads a space-separated list of type numbers such as "1 3 5". buckleMaxNum becomes the
		// count, and buckleTypes has room for 6 entries.
		String[] types=this.gameActivity.getBuckleTypes().split(" ");
		buckleMaxNum=types.length;
		for(int i=0;i<buckleMaxNum;i++){
			buckleTypes[i]=Integer.parseInt(types[i]);
		}
	}
	//初始化关卡
	private void initLevel(){
		// Loads the current level into the board and resets selection, multipliers, the armed item
		// and the banners. The board's layer 1 is parked two screen widths to the left and the
		// overlay made transparent, so logicReady can slide and fade them in. The saved coin count
		// is read, with 4000 when none is stored.
		System.gc();
		this.gameActivity.loadLevel(this.gameActivity.currLevel);//读关卡文件		
		ROWS=this.gameActivity.getLevelRow();//获取表格的行数
		COLUMNS=this.gameActivity.getLevelColumn();//获取表格的列数
		blocks=this.gameActivity.getLevel(this.gameActivity.currLevel);//获得到各个格子的数据
		getBuckleType();//读取本关用到的buckle类型
		int[][] bubbleGrids=this.gameActivity.getBubbleArray();//各格子是否有气泡
		calculatePoints();
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				// A hole has no tile, no buckle and grid value -1, so matching, falling and swaps
				// all pass over it.
				if(blocks[i][j]!=-1){
					initBlocks(i, j);
				}else{
					grids[i][j]=-1;//-1表示没有格子
					backBlocks[i][j].setVisible(false);
				}
				// A bubble covers the buckle in its cell. That buckle cannot be swapped or fall,
				// and a clear that reaches it pops the bubble and leaves the buckle.
				if(bubbleGrids[i][j]!=0){
					bubbleSprites[i][j]=this.gameActivity.getBubbleSprite();//获得到bubble
					bubbleSprites[i][j].setInUse(true);//标识正在用, 释放要用到
					bubbleSprites[i][j].setPosition(this.points[i][j].x-1, this.points[i][j].y-1);
					this.gameScene.getChildByIndex(2).attachChild(bubbleSprites[i][j]);//Entity[2]图形层
					bubbleSprites[i][j].clearEntityModifiers();
					bubbleSprites[i][j].setAlpha(0);//alpha显示的是淡化效果
				}else{
					bubbleSprites[i][j]=null;
				}
			}
		}
		this.gameScene.getChildByIndex(1).setPosition(-ButtonsRescue.CAMERA_WIDTH*2, 0);//背景层移到屏幕外, 稍后移入
		grayBg.setVisible(true);
		grayBg.setAlpha(0);
		showTargets();//演示目标
		this.gamePaused=false;
		this.selectedSprite.setVisible(false);
		this.firstBuckle=null;
		levelString.setNumber(this.gameActivity.currLevel);//设置关卡和步数
		moveString.setNumber(this.gameActivity.getMoveNum());
		this.buckleMultiples.clear();//倍数
		this.buckleTmpleMultiples.clear();
		this.specialBuckleClears.clear();//清除特殊Buckle
		lastGameState=-1;
		noMoveSprite.setVisible(false);
		if(comboSprite!=null){
			comboSprite.stopAnimated();
			comboSprite=null;
		}
		targetSprite.setVisible(false);
		targetCompleteSprite.setVisible(false);
		notEnoughSprite.setVisible(false);
		// Coins are stored under "coin" in the "data" preferences; 4000 is used when nothing has
		// been saved yet.
		SharedPreferences sharedPre=this.gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		coinString.setNumber(sharedPre.getInt("coin", 4000));
		this.gameActivity.loadAd();//加载广告
	}
	/**
	 * 根据关卡目标设置目标buckle、需求数量及其位置, 并计算三星所需进度
	 */
	private void showTargets(){
		threeStars[0]=0;
		// Targets arrive as comma-separated "type count" pairs; only four display slots exist.
		String[] targets=this.gameActivity.getTargetArray().split(",");
		targetNum=targets.length;
		for(int i=0;i<4;i++){
			if(i<targetNum){//只显示targetNum个目标
				targetBuckles[i].setVisible(true);
				targetNeeds[i].setVisible(true);
				targetOks[i].setVisible(false);//√
				readyTargets[i].setVisible(true);
				readyNeeds[i].setVisible(true);
			}else{
				targetBuckles[i].setVisible(false);
				targetNeeds[i].setVisible(false);
				targetOks[i].setVisible(false);
				readyTargets[i].setVisible(false);
				readyNeeds[i].setVisible(false);
			}
		}
		// The four branches differ only in layout: fewer targets start further right so the group
		// stays centred, for example slot 0 at x 140 with four targets and x 232 with one. Type 7
		// in the level data is shown and matched as type 17, the sprite type that
		// removeMudBellowBuckle flies for cleared mud.
		if(targetNum==4){
			for(int i=0;i<targetNum;i++){
				String[] tars=targets[i].split(" ");//类型 数量
				int type=Integer.parseInt(tars[0]);
				targetBuckles[i].setPosition(140+i*60, 2);
				targetBuckles[i].setType(type==7?17:type);
				targetNeeds[i].setPosition(140+i*60+8, 46);
				targetNeeds[i].setNumber(Integer.parseInt(tars[1]));
				targetOks[i].setPosition(160+i*60+8, 28);
				readyTargets[i].setType(targetBuckles[i].getType());
				readyTargets[i].setPosition(50+i*96, 46);
				readyNeeds[i].setNumber(targetNeeds[i].getNumber());
				readyNeeds[i].setPosition(50+i*96+40, 64);
				threeStars[0]+=targetNeeds[i].getNumber();
			}
		}else if(targetNum==3){
			for(int i=0;i<targetNum;i++){
				String[] tars=targets[i].split(" ");
				int type=Integer.parseInt(tars[0]);
				targetBuckles[i].setPosition(160+i*76, 2);
				targetBuckles[i].setType(type==7?17:type);
				targetNeeds[i].setPosition(160+i*76+8, 46);
				targetNeeds[i].setNumber(Integer.parseInt(tars[1]));
				targetOks[i].setPosition(180+i*76+8, 28);
				readyTargets[i].setType(targetBuckles[i].getType());
				readyTargets[i].setPosition(50+i*96+50, 46);
				readyNeeds[i].setNumber(targetNeeds[i].getNumber());
				readyNeeds[i].setPosition(50+i*96+90, 64);
				threeStars[0]+=targetNeeds[i].getNumber();
			}
		}else if(targetNum==2){
			for(int i=0;i<targetNum;i++){
				String[] tars=targets[i].split(" ");
				int type=Integer.parseInt(tars[0]);
				targetBuckles[i].setPosition(200+i*76, 2);
				targetBuckles[i].setType(type==7?17:type);
				targetNeeds[i].setPosition(200+i*76+8, 46);
				targetNeeds[i].setNumber(Integer.parseInt(tars[1]));
				targetOks[i].setPosition(220+i*76+8, 28);
				readyTargets[i].setType(targetBuckles[i].getType());
				readyTargets[i].setPosition(50+i*96+100, 46);
				readyNeeds[i].setNumber(targetNeeds[i].getNumber());
				readyNeeds[i].setPosition(50+i*96+140, 64);
				threeStars[0]+=targetNeeds[i].getNumber();
			}
		}else{
			for(int i=0;i<targetNum;i++){
				String[] tars=targets[i].split(" ");
				int type=Integer.parseInt(tars[0]);
				targetBuckles[i].setPosition(232+i*76, 2);
				targetBuckles[i].setType(type==7?17:type);
				targetNeeds[i].setPosition(232+i*76+8, 46);
				targetNeeds[i].setNumber(Integer.parseInt(tars[1]));
				targetOks[i].setPosition(252+i*76+8, 28);
				readyTargets[i].setType(targetBuckles[i].getType());
				readyTargets[i].setPosition(50+i*96+150, 46);
				readyNeeds[i].setNumber(targetNeeds[i].getNumber());
				readyNeeds[i].setPosition(50+i*96+190, 64);
				threeStars[0]+=targetNeeds[i].getNumber();
			}
		}
		// Integer division happens first. A sum of 30 gives 30/4 = 7, so two stars need 49 and
		// three need 70. When two thresholds would come out equal, the later one is set one
		// higher.
		threeStars[1]=threeStars[0]/4*7;//总和取整
		if(threeStars[0]==threeStars[1])threeStars[1]=threeStars[0]+1;
		threeStars[2]=threeStars[0]/4*10;
		if(threeStars[1]==threeStars[2])threeStars[2]=threeStars[1]+1;
		// The bar fills toward the three-star threshold, so a full bar means three stars.
		progressSprite.setTotalMax(threeStars[2]);//设置进度条
		starProgress=0;
		progressSprite.setProgress(starProgress);
	}
	/**
	 * Called every frame with the elapsed seconds. The first call hides the loading image and
	 * starts state 1. Nothing advances while paused, and states with no case, including -1 and 3,
	 * do nothing here.
	 */
	public void update(final float secondsElapsed){
		if(loadComplete==false){
			loadComplete=true;
			this.gameActivity.hideLoadingImage();
			gameState=1;
		}
		if(gamePaused==false){
			switch(gameState){
			case 1://Buckle和气泡入场
				logicReady();
				break;
			case 2://检测是否有可移动的buckle
				logicCheck();
				break;
			case 4://buckle重新排列
				logicRearrange();
				break;
			case 5://交换buckle
				logicSwap();
				break;
			case 6://检测交换的buckle
				logicCheckSwap();
				break;
			case 7://交换回来
				logicSwapBack();
				break;
			case 8://让buckle自由落体
				logicFall(secondsElapsed);
				break;
			case 9://检测下落过程中所有可以移除的Buckle
				logicCheckFall(secondsElapsed);
				break;
			case 10://赢
				logicShowWin();
				break;
			case 11://输
				logicShowLose();
				break;
			case 12://Bonus时间
				logicBonusTime();
				break;
			}
		}
	}
	/**
	 * Plays the level entrance, with every step keyed to time 0.9 s. The board tiles slide in from
	 * the left. After that delay, buckles pop in: alpha rises to 1 in 0.26 s while they scale from
	 * 0.2 to 1.14 in 0.3 s, then settle to 1.0 in 0.11 s. Bubbles fade in over 0.4 s after the
	 * same delay.
	 */
	private void logicReady(){
		// Set to -1 at once so the entrance starts only once; the target banner's listener later
		// sets state 2.
		gameState=-1;
		this.gameScene.getChildByIndex(1).clearEntityModifiers();
		float time=0.9f;
		this.gameScene.getChildByIndex(1).registerEntityModifier(
				new MoveModifier(time, -ButtonsRescue.CAMERA_WIDTH*2, 0, 0, 0));//背景层移入
		SequenceEntityModifier buckleIn=new SequenceEntityModifier(
				new DelayModifier(time// time是等待时间
						),
				new ParallelEntityModifier(//效果和透明度
						new AlphaModifier(0.26f, 0, 1),//透明度
				new ScaleModifier(0.3f, 0.2f, 1.14f)),//强制缩放
				new ScaleModifier(0.11f, 1.14f, 1.0f));
		SequenceEntityModifier bubbleIn=new SequenceEntityModifier(
				new DelayModifier(time),
				new AlphaModifier(0.4f, 0, 1));
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(buckleSprites[i][j]!=null){
					buckleSprites[i][j].clearEntityModifiers();
					buckleSprites[i][j].setScaleCenterY(buckleSprites[i][j].getHeightScaled()/2);
					buckleSprites[i][j].registerEntityModifier(buckleIn.deepCopy());//每个方块都有等待效果
				}
				if(bubbleSprites[i][j]!=null){
					bubbleSprites[i][j].clearEntityModifiers();
					bubbleSprites[i][j].registerEntityModifier(bubbleIn.deepCopy());//bubble都有等待
				}
			}
		}
		grayBg.clearEntityModifiers();
		grayBg.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(time),
				new AlphaModifier(0.8f, 0, 0.6f)));
		targetSprite.setVisible(true);
		targetSprite.clearEntityModifiers();
		// Centres the banner in the board area from y 120 to 584; for example, a banner 100 pixels
		// tall stops at 120+(464-100)/2 = 302.
		float centerY=120+(464-targetSprite.getHeightScaled())/2;
		// The banner waits 1.3 s (0.4 plus the 0.9 s entrance), drops in over 0.6 s, holds for 0.5
		// s and leaves below the screen over 0.6 s. Play begins only when this sequence ends,
		// about 3 s after the level starts.
		targetSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,
					IEntity item) {
				grayBg.setVisible(false);
				targetSprite.setVisible(false);//target变的不可见
				gameState=2;
			}}, new DelayModifier(0.4f+time),//目标提示移入、停留、移出
				
				new MoveModifier(0.6f, targetSprite.getX(), targetSprite.getX(), -targetSprite.getHeightScaled(), centerY,
				EaseStrongIn.getInstance()),
				
				new DelayModifier(0.5f),
				
				new MoveModifier(0.6f, targetSprite.getX(), targetSprite.getX(), centerY, ButtonsRescue.CAMERA_HEIGHT,
				EaseStrongIn.getInstance())));
		
		//隐藏结算界面的星星和按钮
		this.gameActivity.star1Sprite.setVisible(false);
		this.gameActivity.star2Sprite.setVisible(false);
		this.gameActivity.star3Sprite.setVisible(false);
		this.gameActivity.star1Sprite.setAlpha(0);
		this.gameActivity.star2Sprite.setAlpha(0);
		this.gameActivity.star3Sprite.setAlpha(0);
		this.gameActivity.menuButton.setVisible(false);
		this.gameActivity.resetButton.setVisible(false);
		this.gameActivity.nextButton.setVisible(false);
		this.gameActivity.star1Effect.setVisible(false);
		this.gameActivity.star2Effect.setVisible(false);
		this.gameActivity.star3Effect.setVisible(false);
	}
	private void logicCheck(){//检测棋盘中是否有可移动的buckle, 没有就提示并重新排列
		if(checkMove()){
			gameState=3;
		}else{
			// State -1 keeps frame logic idle while the prompt plays; the prompt's listener then
			// asks for a shuffle with state 4.
			gameState=-1;//改变为-1
			showNoMoveSprite();
		}
	}
	/**
	 * Grows the prompt from 0.6 to 1.2 with an elastic ease over 1.2 s and shrinks it back over
	 * 0.4 s, then hides it and sets state 4. Both callers set state -1 before calling it.
	 */
	private void showNoMoveSprite(){
		noMoveSprite.setScale(0.6f);
		noMoveSprite.setVisible(true);
		noMoveSprite.clearEntityModifiers();
		noMoveSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				noMoveSprite.setVisible(false);
				gameState=4;//重新排列
			}}, 
				new ScaleModifier(1.2f, 0.6f, 1.2f, EaseElasticOut.getInstance()),
				new ScaleModifier(0.4f, 1.2f, 0.6f)));			
	}
	/**
	 * True when at least one swap would make a run of three. Only right and down swaps are tried
	 * from each cell, because every left or up swap is the same pair seen from the other cell.
	 */
	private boolean checkMove(){
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(testRowColumn(i, j))return true;
			}
		}
		return false;
	}
	/**
	 * Swaps only the grid types with the right neighbour, then with the lower one, checks both
	 * cells for a run of three in either direction, and swaps the types back before returning, so
	 * grids ends unchanged. Sprites are never moved, so the lists it fills hold sprites from the
	 * unswapped cells and only their sizes are used. A pair is never tried if either cell is
	 * empty, a hole, special or under a bubble.
	 */
	private boolean testRowColumn(int row,int column){
		if(this.buckleSprites[row][column]==null)return false;
		if(this.buckleSprites[row][column].getType()>6)return false;
		if(this.bubbleSprites[row][column]!=null)return false;
		
		// grids > 0 rules out holes and empty cells, so the neighbour's sprite exists before its
		// type is read.
		if(column+1<COLUMNS&&this.grids[row][column+1]>0){//与右侧buckle交换
			if(this.bubbleSprites[row][column+1]==null
					&&this.buckleSprites[row][column+1].getType()<=6){
				int tempType=this.grids[row][column];
				boolean canSwap=false;
				this.grids[row][column]=this.grids[row][column+1];
				this.grids[row][column+1]=tempType;
				checkHorizontal(row, column);
				if(horiList.size()>=3)canSwap=true;
				if(canSwap==false){
					checkVertical(row, column);
					if(vertList.size()>=3)canSwap=true;
				}
				if(canSwap==false){
					checkHorizontal(row, column+1);
					if(horiList.size()>=3)canSwap=true;
				}
				if(canSwap==false){
					checkVertical(row, column+1);
					if(vertList.size()>=3)canSwap=true;
				}
				tempType=this.grids[row][column];
				this.grids[row][column]=this.grids[row][column+1];
				this.grids[row][column+1]=tempType;
				if(canSwap){
					return true;
				}
			}
		}
		
		if(row+1<ROWS&&this.grids[row+1][column]>0){//与下方buckle交换
			if(this.bubbleSprites[row+1][column]==null
					&&this.buckleSprites[row+1][column].getType()<=6){
				int tempType=this.grids[row][column];
				boolean canSwap=false;
				this.grids[row][column]=this.grids[row+1][column];
				this.grids[row+1][column]=tempType;
				checkHorizontal(row, column);
				if(horiList.size()>=3)canSwap=true;
				if(canSwap==false){
					checkVertical(row, column);
					if(vertList.size()>=3)canSwap=true;
				}
				if(canSwap==false){
					checkHorizontal(row+1, column);
					if(horiList.size()>=3)canSwap=true;
				}
				if(canSwap==false){
					checkVertical(row+1, column);
					if(vertList.size()>=3)canSwap=true;
				}
				tempType=this.grids[row][column];
				this.grids[row][column]=this.grids[row+1][column];
				this.grids[row+1][column]=tempType;
				if(canSwap){
					return true;
				}
			}
		}
		
		return false;
	}
	/**
	 * Fills horiList with the cell and each connected cell in its row that holds the same grid
	 * value, scanning right and then left until the first different value. For grids 2 2 2 5 in
	 * columns 0 to 3, checking column 1 adds column 2, stops at the 5, adds column 0 and then the
	 * cell itself, giving size 3. Empty cells, holes and special buckles leave the list empty.
	 */
	private void checkHorizontal(int row,int column){
		this.horiList.clear();
		if(this.grids[row][column]>0){
			if(this.buckleSprites[row][column].getType()>6)return;
			for(int i=column+1;i<COLUMNS;i++){
				if(this.grids[row][column]==this.grids[row][i]){
					horiList.add(this.buckleSprites[row][i]);
				}else{
					i=COLUMNS;
				}
			}
			for(int i=column-1;i>=0;i--){
				if(this.grids[row][column]==this.grids[row][i]){
					horiList.add(this.buckleSprites[row][i]);
				}else{
					i=0;
				}
			}
			horiList.add(this.buckleSprites[row][column]);
		}
	}
	/**
	 * Column counterpart of checkHorizontal: fills vertList downward and then upward with the same
	 * stopping and exclusion rules.
	 */
	private void checkVertical(int row,int column){
		this.vertList.clear();
		if(this.grids[row][column]>0){
			if(this.buckleSprites[row][column].getType()>6)return;
			for(int i=row+1;i<ROWS;i++){
				if(this.grids[row][column]==this.grids[i][column]){
					vertList.add(this.buckleSprites[i][column]);
				}else{
					i=ROWS;
				}
			}
			for(int i=row-1;i>=0;i--){
				if(this.grids[row][column]==this.grids[i][column]){
					vertList.add(this.buckleSprites[i][column]);
				}else{
					i=0;
				}
			}
			vertList.add(this.buckleSprites[row][column]);
		}
	}
	/**
	 * The detach is queued to the engine's update thread instead of done in place, because
	 * AndEngine can fail when a child is detached while its parent's children are being iterated,
	 * as during modifier callbacks. The in-use flag set when the sprite was taken is cleared at
	 * the same time.
	 */
	private void removeBuckleSprite(final BuckleSprite buckle){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				buckle.detachSelf();//detachSelf移除自己进入buckle回收池
				buckle.setInUse(false);
			}
		});
	}
	/**
	 * Replaces the first buckle with a new sprite of the same grid type in the same cell, keeping
	 * its multiplier, and starts the swap animation. The new sprite's tile index is raised by 6
	 * for the length of the swap; logicCheckSwap sets it back to type - 1.
	 */
	private void logicSwap(){
		gameState=-1;
		int row=firstBuckle.getRow();
		int column=firstBuckle.getColumn();
		buckleSprites[row][column]=this.gameActivity.getBuckleSprite(grids[row][column]);//新的BuckleSprite对象,buckleSprites成员变量更新
		buckleSprites[row][column].setPosition(this.points[row][column].x, this.points[row][column].y);
		buckleSprites[row][column].setInUse(true);
		buckleSprites[row][column].setRowColumn(row, column);
		buckleSprites[row][column].setMultiple(firstBuckle.getMultiple());//保留倍数
		this.gameScene.getChildByIndex(2).attachChild(buckleSprites[row][column]);//放回entity2
		removeBuckleSprite(firstBuckle);//移除原来的buckle
		firstBuckle=buckleSprites[row][column];//firstBuckle就是新加上去的对象
		firstBuckle.setCurrentTileIndex(firstBuckle.getCurrentTileIndex()+6);//方块切面，加6
		swapFirstAndSecondBuckle(true);
		if(this.gameActivity.effectState)this.gameActivity.swapSound.play();//交换音效
	}
	private void logicSwapBack(){
		gameState=-1;
		swapFirstAndSecondBuckle(false);
		if(this.gameActivity.effectState)this.gameActivity.swapBackSound.play();
	}
	/**
	 * Moves the two buckles into each other's places in 0.2 s, the first with a 1.5x pulse. Both
	 * start positions are read while the modifiers are built, before either moves. Only the second
	 * modifier has a listener, and it fires once both moves end because they last equally long. It
	 * calls swapBuckleGrid, then goes to state 6 after a forward swap, or to state 3 with the
	 * selection cleared after a swap back.
	 */
	private void swapFirstAndSecondBuckle(final boolean swap){
		SequenceEntityModifier firstModifier=
				new SequenceEntityModifier(new ParallelEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.1f, 1.0f, 1.5f),
								new ScaleModifier(0.1f, 1.5f, 1.0f)),
								new MoveModifier(0.2f, firstBuckle.getX(), secondBuckle.getX(), firstBuckle.getY(), secondBuckle.getY())));
		SequenceEntityModifier secondModifier=
				new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
						swapBuckleGrid();
						if(swap){
							gameState=6;
						}else{
							firstBuckle.swapBackAnimated();
							secondBuckle.swapBackAnimated();
							firstBuckle=null;
							secondBuckle=null;
							gameState=3;
						}
					}}, new MoveModifier(0.2f, secondBuckle.getX(), firstBuckle.getX(), secondBuckle.getY(), firstBuckle.getY()));

		firstBuckle.clearEntityModifiers();//清除效果
		firstBuckle.registerEntityModifier(firstModifier);//用效果进入
		firstModifier.setAutoUnregisterWhenFinished(true);

		secondBuckle.clearEntityModifiers();
		secondBuckle.registerEntityModifier(secondModifier);
		secondModifier.setAutoUnregisterWhenFinished(true);
	}
	/**
	 * Snaps both sprites to exact cell points, swaps their entries in buckleSprites and grids, and
	 * gives each sprite its new row and column. Calling it a second time restores the original
	 * layout, which the swap back depends on.
	 */
	private void swapBuckleGrid(){
		int firstRow=firstBuckle.getRow();
		int firstColumn=firstBuckle.getColumn();
		
		int secondRow=secondBuckle.getRow();
		int secondColumn=secondBuckle.getColumn();
		
		firstBuckle.setPosition(this.points[secondRow][secondColumn].x, this.points[secondRow][secondColumn].y);
		secondBuckle.setPosition(this.points[firstRow][firstColumn].x, this.points[firstRow][firstColumn].y);
		
		buckleSprites[firstRow][firstColumn]=secondBuckle;
		buckleSprites[secondRow][secondColumn]=firstBuckle;

		buckleSprites[firstRow][firstColumn].setRowColumn(firstRow, firstColumn);
		buckleSprites[secondRow][secondColumn].setRowColumn(secondRow, secondColumn);
		
		int type=grids[firstRow][firstColumn];
		grids[firstRow][firstColumn]=grids[secondRow][secondColumn];
		grids[secondRow][secondColumn]=type;
	}
	/**
	 * Joins row and column as decimal text. Both are below 8, so each key is two digits and
	 * unique; for example, row 1, column 2 gives "12".
	 */
	private String getKey(int row,int column){
		return row+""+column;
	}
	/**
	 * Runs after a forward swap. Runs of three or more through either moved buckle are queued in
	 * buckleClears, and the moved buckle may get a category: runs in both directions give
	 * BUCKLE_CROSS, a run of five gives BUCKLE_ALL, a horizontal four gives BUCKLE_V and a
	 * vertical four gives BUCKLE_H. With nothing to clear, state 7 reverses the swap; otherwise
	 * the clear starts, one move is spent and the selection is dropped.
	 */
	private void logicCheckSwap(){
		// The swap raised the first buckle's tile index by 6; both go back to their resting frame,
		// type - 1.
		firstBuckle.setCurrentTileIndex(firstBuckle.getType()-1);//切图片
		secondBuckle.setCurrentTileIndex(secondBuckle.getType()-1);
		this.buckleClears.clear();//清消除队列
		checkHorizontal(firstBuckle.getRow(), firstBuckle.getColumn());
		checkVertical(firstBuckle.getRow(), firstBuckle.getColumn());
		
		if(this.horiList.size()>=3){
			for(int i=0;i<horiList.size();i++){
				BuckleSprite buckle=horiList.get(i);
				buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
			}
		}
		if(this.vertList.size()>=3){
			for(int i=0;i<vertList.size();i++){
				BuckleSprite buckle=vertList.get(i);
				buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
			}
		}
		if(horiList.size()>=3&&vertList.size()>=3){
			this.firstBuckle.setBuckleCate(BuckleSprite.BUCKLE_CROSS);
		}else if(horiList.size()>=5||vertList.size()>=5){
			this.firstBuckle.setBuckleCate(BuckleSprite.BUCKLE_ALL);
		}else if(horiList.size()>=4){
			this.firstBuckle.setBuckleCate(BuckleSprite.BUCKLE_V);
		}else if(vertList.size()>=4){
			this.firstBuckle.setBuckleCate(BuckleSprite.BUCKLE_H);
		}
		
		checkHorizontal(secondBuckle.getRow(), secondBuckle.getColumn());
		checkVertical(secondBuckle.getRow(), secondBuckle.getColumn());
		
		if(this.horiList.size()>=3){
			for(int i=0;i<horiList.size();i++){
				BuckleSprite buckle=horiList.get(i);
				buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
			}
		}
		if(this.vertList.size()>=3){
			for(int i=0;i<vertList.size();i++){
				BuckleSprite buckle=vertList.get(i);
				buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
			}
		}
		if(horiList.size()>=3&&vertList.size()>=3){
			this.secondBuckle.setBuckleCate(BuckleSprite.BUCKLE_CROSS);
		}else if(horiList.size()>=5||vertList.size()>=5){
			this.secondBuckle.setBuckleCate(BuckleSprite.BUCKLE_ALL);
		}else if(horiList.size()>=4){
			this.secondBuckle.setBuckleCate(BuckleSprite.BUCKLE_V);
		}else if(vertList.size()>=4){
			this.secondBuckle.setBuckleCate(BuckleSprite.BUCKLE_H);
		}
		
		if(this.buckleClears.size()==0){//没得消
			gameState=7;//交换回来
		}else{
			// A moved buckle that is not part of any run gets swapBackAnimated before the clear
			// begins.
			if(!buckleClears.containsKey(getKey(this.firstBuckle.getRow(), this.firstBuckle.getColumn())))
				this.firstBuckle.swapBackAnimated();//没得消要复位
			if(!buckleClears.containsKey(getKey(this.secondBuckle.getRow(), this.secondBuckle.getColumn())))
				secondBuckle.swapBackAnimated();
			buckleClearBombs(true);//执行buckle爆炸
			moveString.setNumber(moveString.getNumber()-1);
			firstBuckle=null;
			secondBuckle=null;
		}
	}
	/**
	 * Called for each buckle removed by a direct clear. It drops the removed cell from both
	 * multiplier maps, then offers its four side neighbours to addAroundBuckle; for a clear at
	 * (3,3) these are (4,3), (2,3), (3,4) and (3,2).
	 */
	private void addAroundBuckleMultiple(int row,int column,boolean reCalulate){
		this.buckleMultiples.remove(getKey(row, column));
		this.buckleTmpleMultiples.remove(getKey(row, column));
		addAroundBuckle(row+1, column);
		addAroundBuckle(row-1, column);
		addAroundBuckle(row, column+1);
		addAroundBuckle(row, column-1);
	}
	/**
	 * Skips cells that are off the board, empty, under a bubble or already being cleared. A
	 * special neighbour is queued for clearSpecialBuckle. A normal neighbour is queued for a
	 * multiplier only if its type matches a target, so only buckles that count toward targets gain
	 * multipliers.
	 */
	private void addAroundBuckle(int row,int column){
		if(row>=ROWS||row<0||column>=COLUMNS||column<0)return;
		if(this.buckleSprites[row][column]==null)return;
		if(this.bubbleSprites[row][column]!=null)return;
		if(this.buckleClears.containsKey(getKey(row, column)))return;
		if(this.buckleSprites[row][column].getType()>6){
			this.specialBuckleClears.put(getKey(row, column), buckleSprites[row][column]);
			return;
		}
		for(int i=0;i<targetNum;i++){
			if(this.targetBuckles[i].getType()==this.buckleSprites[row][column].getType()){
				this.buckleTmpleMultiples.put(getKey(row, column), buckleSprites[row][column]);
				break;
			}
		}
		
	}
	/**
	 * With reCalulate true (after a swap, an item or a bonus step), every buckle holding a
	 * multiplier that is neither queued again nor being cleared drops back to 0, and the held set
	 * is emptied. Each queued buckle that is not being cleared then gains one level and joins the
	 * held set. In cascades reCalulate is false, so multipliers keep growing: a buckle beside
	 * clears in three cascades reaches 3.
	 */
	private void reCalclulateBuckleMultiple(boolean reCalulate){
		//重置不再保留的倍数, 再为将要倍数的buckle加倍
		Iterator<Map.Entry<String, BuckleSprite>> iter=this.buckleMultiples.entrySet().iterator();
		if(reCalulate){
			while(iter.hasNext()){
				Map.Entry<String, BuckleSprite> entry=iter.next();
				BuckleSprite buckle=this.buckleMultiples.get(entry.getKey());
				if(buckle==null)continue;
				int row=buckle.getRow();
				int column=buckle.getColumn();
				if(!this.buckleTmpleMultiples.containsKey(getKey(row, column))&&
						!this.buckleClears.containsKey(getKey(row, column))){
					buckle.setMultiple(0);
				}
			}
			buckleMultiples.clear();
		}
		Iterator<Map.Entry<String, BuckleSprite>> iter1=this.buckleTmpleMultiples.entrySet().iterator();
		while(iter1.hasNext()){
			Map.Entry<String, BuckleSprite> entry=iter1.next();
			BuckleSprite buckle=this.buckleTmpleMultiples.get(entry.getKey());
			int row=buckle.getRow();
			int column=buckle.getColumn();
			if(!this.buckleClears.containsKey(getKey(row, column))){
				buckle.setMultiple(buckle.getMultiple()+1);
				buckle.multipleAnimated();
				this.buckleMultiples.put(getKey(row, column), buckle);
			}
		}
		this.buckleTmpleMultiples.clear();
	}
	/**
	 * Carries out one clear of everything in buckleClears. Special buckles in the set are skipped,
	 * and a categorised buckle fires its effect first. A bubbled cell only loses its bubble; any
	 * other cell loses its buckle, mud, grid value and sprite reference and adds one to
	 * starProgress. Multipliers and the special neighbours are handled after the loop, and state 8
	 * starts the fall.
	 */
	private void buckleClearBombs(boolean reCalulate){//移除该爆炸的buckle(bubble)
		this.buckleTmpleMultiples.clear();
		this.specialBuckleClears.clear();
		Iterator<Map.Entry<String, BuckleSprite>> iter=this.buckleClears.entrySet().iterator();
		// Reset here so the wait reflects only the animations started by this clear.
		waitInterval=0;//如果有其它元素存在, 增加此时间
		while(iter.hasNext()){//遍历 
			Map.Entry<String, BuckleSprite> entry=iter.next();
			BuckleSprite buckle=this.buckleClears.get(entry.getKey());
			int row=buckle.getRow();
			int column=buckle.getColumn();
			float time=0;
			if(buckle.getType()>6)continue;
			if(buckle.getBuckleCate()==BuckleSprite.BUCKLE_CROSS){//十字buckle
				crossBuckle(buckle);
			}else if(buckle.getBuckleCate()==BuckleSprite.BUCKLE_ALL){//同色buckle
				spatterBuckle(buckle);
			}else if(buckle.getBuckleCate()==BuckleSprite.BUCKLE_H){
				spatterBuckleHorizen(buckle);
			}else if(buckle.getBuckleCate()==BuckleSprite.BUCKLE_V){
				spatterBuckleVerticl(buckle);
			}
			// The copy takes the bubble's scale and plays the 0.5 s pop on layer 3 while the
			// original is released; the buckle under it stays and counts nothing.
			if(this.bubbleSprites[row][column]!=null){
				if(this.gameActivity.effectState){
					this.gameActivity.bubbleSound.stop();
					this.gameActivity.bubbleSound.play();
				}
				SingleSprite temSingle=this.gameActivity.getBubbleSprite();
				temSingle.setInUse(true);
				temSingle.setPosition(this.points[row][column].x-1, this.points[row][column].y-1);
				temSingle.setScale(this.bubbleSprites[row][column].getScaleX(), this.bubbleSprites[row][column].getScaleY());
				this.gameScene.getChildByIndex(3).attachChild(temSingle);
				time=removeBubbleSpriteAnimated(temSingle);
				removeBubbleSprite(this.bubbleSprites[row][column]);
				this.bubbleSprites[row][column]=null;
			}else{
				if(this.gameActivity.effectState){
					// Sound index is type - 1, so types 1 to 6 use buckleSounds[0] to [5].
					this.gameActivity.buckleSounds[buckle.getType()-1].stop();
					this.gameActivity.buckleSounds[buckle.getType()-1].play();
				}
				addAroundBuckleMultiple(row, column, reCalulate);
					// removeBuckleSpriteAnimated reads this cell's grid value to build its flying
					// copy, so the grid is set to 0 only after that call.
					time=removeBuckleSpriteAnimated(buckle);
					removeMudBellowBuckle(row, column);
					this.grids[row][column]=0;
					this.buckleSprites[row][column]=null;
					starProgress++;
					this.progressSprite.setProgress(starProgress);
			}
			if(waitInterval<time){//取最长的动画时间作为等待时间
				waitInterval=time;//等待物体各种动画完成后, 下落
			}
		}
		// Multipliers are settled after the loop while buckleClears is still full, so a neighbour
		// cleared later in the same loop is not given a multiplier.
		reCalclulateBuckleMultiple(reCalulate);
		clearSpecialBuckle();
		buckleClears.clear();
		// State 8 adds frame time to waitTime until it reaches waitInterval before anything moves.
		waitTime=0.0f;
		gameState=8;
	}
	/**
	 * Clearing a cell also clears mud under it. A type-17 sprite flies to the last target slot and
	 * counts there, so a level with mud must list the mud target last. It also needs at least one
	 * target. As with a target buckle, the fall waits for the flight.
	 */
	private void removeMudBellowBuckle(int row,int column){
		if(mudBlocks.containsKey(getKey(row, column))){
			if(this.gameActivity.effectState){
				this.gameActivity.mudSound.stop();
				this.gameActivity.mudSound.play();
			}
			final BuckleSprite mud=this.mudBlocks.remove(getKey(row, column));
			removeBuckleSprite(mud);
			final BuckleSprite mudTemp=this.gameActivity.getBuckleSprite(17);
			mudTemp.setPosition(this.points[row][column].x, this.points[row][column].y);
			mudTemp.setInUse(true);
			mudTemp.setRowColumn(row, column);
			this.gameScene.getChildByIndex(3).attachChild(mudTemp);
			
			mudTemp.setScaleCenterY(mudTemp.getHeightScaled()/2);
			mudTemp.clearEntityModifiers();
			//泥飞向最后一个目标
			final float moveTime=MathUtils.distance(mudTemp.getX(), mudTemp.getY(), 
					targetBuckles[targetNum-1].getX(), targetBuckles[targetNum-1].getY())/800f;
			// Flight time is distance divided by 800 pixels per second: 400 pixels take 0.5 s, so
			// with the 0.2 s delay the fall waits at least 0.7 s.
			if(waitInterval<0.2f+moveTime)waitInterval=0.2f+moveTime;
			mudTemp.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> modifier,
						IEntity item) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> modifier,
						IEntity item) {
					recalculateTarget(targetNum-1, mudTemp.getMultiple());
					removeBuckleSprite(mudTemp);
				}}, new DelayModifier(0.2f),
					new ScaleModifier(0.08f, 1.0f, 1.4f),
					new ParallelEntityModifier(new ScaleModifier(moveTime, 1.4f, 0.6f),
							new MoveModifier(moveTime, mudTemp.getX(), targetBuckles[targetNum-1].getX(), mudTemp.getY(), targetBuckles[targetNum-1].getY()))));
		}
	}
	/**
	 * Clears the buckle's whole row and column through processBuckle and plays a horizontal and a
	 * vertical blast. Cells already in buckleClears, including this buckle, are left to the
	 * caller, and special buckles are skipped. The category is reset to -1 so the effect fires
	 * only once.
	 */
	private void crossBuckle(BuckleSprite buckle){//十字消除
		final MultiSprite crossH=this.gameActivity.getCrossH();//调用gif图
		// The horizontal blast starts at x 8 and is centred on the row's 56-pixel buckle height.
		crossH.setPosition(8, this.points[buckle.getRow()][0].y+(56-crossH.getHeightScaled())/2);
		crossH.setInUse(true);
		this.gameScene.getChildByIndex(3).attachChild(crossH);
		crossH.animate(60, false, new MyAnimationListener(){
			@Override
			public void onAnimationFinished(AnimatedSprite animatedSprite) {
				removeMultipSprite(crossH);
			}});
		for(int i=0;i<COLUMNS;i++){//横向删除
			int row=buckle.getRow();
			if(this.buckleSprites[row][i]!=null&&!this.buckleClears.containsKey(getKey(row, i))){
				if(this.buckleSprites[row][i].getType()>6)continue;
				processBuckle(this.buckleSprites[row][i]);
			}
		}		
		final MultiSprite crossV=this.gameActivity.getCrossV();
		// bombY is the top of the full 8-row area, so the vertical blast starts there whatever the
		// level's row count.
		crossV.setPosition(this.points[0][buckle.getColumn()].x+(56-crossV.getWidthScaled())/2, bombY);
		crossV.setInUse(true);
		this.gameScene.getChildByIndex(3).attachChild(crossV);
		crossV.animate(60, false, new MyAnimationListener(){
			@Override
			public void onAnimationFinished(AnimatedSprite animatedSprite) {
				removeMultipSprite(crossV);
			}});
		for(int i=0;i<ROWS;i++){//竖纵向删除
			int column=buckle.getColumn();
			if(this.buckleSprites[i][column]!=null&&!this.buckleClears.containsKey(getKey(i, column))){
				if(this.buckleSprites[i][column].getType()>6)continue;
				processBuckle(this.buckleSprites[i][column]);
			}
		}
		buckle.setBuckleCate(-1);
		if(this.gameActivity.effectState){
			this.gameActivity.crossSound.play();
		}
	}
	private void removeSingleSprite(final SingleSprite sprite){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				sprite.detachSelf();
				sprite.setInUse(false);
			}
		});
	}
	/**
	 * Removes one buckle hit by an effect, with the same bubble rule as the main clear. Unlike the
	 * main loop, it plays no buckle sound, gives neighbours no multipliers or special hits, and
	 * does not fire the hit buckle's own category.
	 */
	private void processBuckle(BuckleSprite buckle){//消除单个buckle或气泡
		int row=buckle.getRow();
		int column=buckle.getColumn();
		float time;
		if(this.bubbleSprites[row][column]!=null){//如果泡泡存在
			if(this.gameActivity.effectState){
				this.gameActivity.bubbleSound.stop();
				this.gameActivity.bubbleSound.play();//音效
			}
			SingleSprite temSingle=this.gameActivity.getBubbleSprite();
			temSingle.setInUse(true);
			temSingle.setPosition(this.points[row][column].x-1, this.points[row][column].y-1);
			temSingle.setScale(bubbleSprites[row][column].getScaleX(), bubbleSprites[row][column].getScaleY());
			this.gameScene.getChildByIndex(3).attachChild(temSingle);
			time=removeBubbleSpriteAnimated(temSingle);
			removeBubbleSprite(bubbleSprites[row][column]);
			bubbleSprites[row][column]=null;
		}else{//反之,没有气泡
			time=removeBuckleSpriteAnimated(buckleSprites[row][column]);
			removeMudBellowBuckle(row, column);
			this.grids[row][column]=0;
			buckleSprites[row][column]=null;
			starProgress++;
			this.progressSprite.setProgress(starProgress);
		}
		if(waitInterval<time){
			waitInterval=time;
		}
	}
	/**
	 * Removes every buckle on the board of the same type as this one that is not already queued,
	 * and sends a multiplier sprite from this buckle to each. A bubbled buckle of that type only
	 * loses its bubble.
	 */
	private void spatterBuckle(BuckleSprite buckle){
		int type=buckle.getType();//同色方块
		if(type>6)return;
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(this.buckleSprites[i][j]!=null&&this.buckleSprites[i][j].getType()==type
						&&!this.buckleClears.containsKey(getKey(i, j))){
					processBuckle(buckleSprites[i][j]);//爆炸
					spatterMultiple(buckle.getRow(), buckle.getColumn(), i, j);
				}
			}
		}
		buckle.setBuckleCate(-1);//同色的消完之后重置buckle
	}
	/**
	 * Clears nothing. Each normal, unbubbled, unqueued buckle in this buckle's row whose type is a
	 * target type is queued for a multiplier, and a flying sprite is drawn to it; the queued
	 * buckles gain their level in reCalclulateBuckleMultiple at the end of the clear.
	 */
	private void spatterBuckleHorizen(BuckleSprite buckle){
		int row=buckle.getRow();
		for(int i=0;i<COLUMNS;i++){
			if(this.buckleSprites[row][i]==null||this.buckleClears.containsKey(getKey(row, i))
					||this.buckleSprites[row][i].getType()>6||this.bubbleSprites[row][i]!=null){
				continue;
			}
			for(int j=0;j<targetNum;j++){
				if(this.targetBuckles[j].getType()==this.buckleSprites[row][i].getType()){
					this.buckleTmpleMultiples.put(getKey(row, i), this.buckleSprites[row][i]);
					spatterMultiple(buckle.getRow(), buckle.getColumn(), row, i);
					break;
				}
			}
		}
		buckle.setBuckleCate(-1);
	}
	/**
	 * Column counterpart of spatterBuckleHorizen.
	 */
	private void spatterBuckleVerticl(BuckleSprite buckle){
		int column=buckle.getColumn();
		for(int i=0;i<ROWS;i++){
			if(this.buckleSprites[i][column]==null||this.buckleClears.containsKey(getKey(i, column))
					||this.buckleSprites[i][column].getType()>6||this.bubbleSprites[i][column]!=null){
				continue;
			}
			for(int j=0;j<targetNum;j++){
				if(this.targetBuckles[j].getType()==this.buckleSprites[i][column].getType()){
					this.buckleTmpleMultiples.put(getKey(i, column), this.buckleSprites[i][column]);
					spatterMultiple(buckle.getRow(), buckle.getColumn(), i, column);
					break;
				}
			}
		}
		buckle.setBuckleCate(-1);
	}
	/**
	 * Flies a multiplier sprite in a straight line from the centre of cell (row, column) to the
	 * centre of the destination cell over 0.24 s while it grows from 0.4 to 0.7, then releases it.
	 * It changes no game state. Centring uses the 56-pixel buckle size: (56 - width)/2.
	 */
	private void spatterMultiple(int row,int column,int finalRow,int finalColumn){
		final SingleSprite bonusMultiple=this.gameActivity.getBonusMultiple();
		bonusMultiple.setPosition(this.points[row][column].x+(56-bonusMultiple.getWidthScaled())/2, 
				this.points[row][column].y+(56-bonusMultiple.getHeightScaled())/2);
		bonusMultiple.setInUse(true);
		this.gameScene.getChildByIndex(3).attachChild(bonusMultiple);
		final PathModifier.Path path=new PathModifier.Path(2);//Path是基于两点做直线效果
		path.to(bonusMultiple.getX(), bonusMultiple.getY());
		path.to(this.points[finalRow][finalColumn].x+(56-bonusMultiple.getWidthScaled())/2, 
				this.points[finalRow][finalColumn].y+(56-bonusMultiple.getHeightScaled())/2);
		bonusMultiple.clearEntityModifiers();
		bonusMultiple.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier,	IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,
					IEntity item) {
				
				removeSingleSprite(bonusMultiple);
			}},new ScaleModifier(0.24f, 0.4f, 0.7f),//（时长、起始缩放、结束缩放）
				new PathModifier(0.24f, path)));//前面是时间0.24、路径path（）
	}
	/**
	 * Returns the first target slot whose type equals the buckle's, or -1 when none does.
	 */
	private int compareWithTarget(BuckleSprite buckle){
		for(int i=0;i<targetNum;i++){
			if(targetBuckles[i].getType()==buckle.getType()){
				return i;
			}
		}
		return -1;
		
	}
	/**
	 * Animates a buckle's removal and returns how long the board should wait. A type no target
	 * uses pops in place. A target type is replaced by a copy on layer 3, above the board, which
	 * flies to its target slot, or to the coin counter during bonus, and counts there when it
	 * arrives. The copy is built from grids, so callers zero the cell only after this call. The
	 * wait returned is 0.2 s plus the flight time at 800 pixels per second.
	 */
	private float removeBuckleSpriteAnimated(final BuckleSprite buckle){
		final int targetIndex=compareWithTarget(buckle);
		float time;
		if(targetIndex==-1){
			buckle.setType(buckle.getType()+6);//切换为消除图块
			buckle.setScaleCenterY(buckle.getHeightScaled()/2);
			buckle.clearEntityModifiers();
			buckle.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
				}
				@Override
				public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
					removeBuckleSprite(buckle);
				}}, new DelayModifier(0.2f),
				new ScaleModifier(0.08f, 1.0f, 1.4f),
				new ScaleModifier(0.14f, 1.4f, 0.3f)));
			// Delay 0.2 plus scale steps 0.08 and 0.14 is 0.42 s; the 0.04 s more leaves a small
			// margin after the sprite is gone.
			time=0.42f+0.04f;//延迟与缩放时长之和
		}else{
			int row=buckle.getRow();
			int column=buckle.getColumn();
			buckleSprites[row][column]=this.gameActivity.getBuckleSprite(grids[row][column]);
			buckleSprites[row][column].setPosition(this.points[row][column].x, this.points[row][column].y);
			buckleSprites[row][column].setInUse(true);
			buckleSprites[row][column].setRowColumn(row, column);
			buckleSprites[row][column].setMultiple(buckle.getMultiple());
			this.gameScene.getChildByIndex(3).attachChild(buckleSprites[row][column]);
			removeBuckleSprite(buckle);
			final BuckleSprite tempBuckle=buckleSprites[row][column];
			// Special buckles that count as targets keep their type; only normal types switch to
			// the +6 image.
			if(tempBuckle.getType()<=6){
				tempBuckle.setType(tempBuckle.getType()+6);
			}
			tempBuckle.setScaleCenterY(tempBuckle.getHeightScaled()/2);//从方块Y轴中心缩放消失
			tempBuckle.clearEntityModifiers();
			float moveTime;
			if(lastGameState==12){
				moveTime=MathUtils.distance(tempBuckle.getX(), tempBuckle.getY(), 
						coinSprite.getX(), coinSprite.getY())/800f;
				tempBuckle.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
						recalculateCoin(tempBuckle.getMultiple());
						removeBuckleSprite(tempBuckle);
					}
				}, new DelayModifier(0.2f),
					new ScaleModifier(0.08f, 1.0f, 1.4f),
					new ParallelEntityModifier(new ScaleModifier(moveTime, 1.4f, 0.6f),
							new MoveModifier(moveTime, tempBuckle.getX(), coinSprite.getX()-14, tempBuckle.getY(), coinSprite.getY()-14))));
			}else{
				moveTime=MathUtils.distance(tempBuckle.getX(), tempBuckle.getY(), 
						targetBuckles[targetIndex].getX(), targetBuckles[targetIndex].getY())/800f;
				tempBuckle.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
						recalculateTarget(targetIndex, tempBuckle.getMultiple());
						removeBuckleSprite(tempBuckle);
					}
				}, new DelayModifier(0.2f),
					new ScaleModifier(0.08f, 1.0f, 1.4f),
					new ParallelEntityModifier(new ScaleModifier(moveTime, 1.4f, 0.6f),
							new MoveModifier(moveTime, tempBuckle.getX(), targetBuckles[targetIndex].getX(), tempBuckle.getY(), targetBuckles[targetIndex].getY()))));
			}
			time=0.2f+moveTime;
		}
		return time;
	}
	/**
	 * Lowers the slot's remaining count by 1 plus the multiplier: a count of 10 hit by a buckle
	 * with multiplier 2 becomes 7. The check mark appears when the count reaches exactly 0 and is
	 * not already shown, and the slot icon pulses on every hit.
	 */
	private void recalculateTarget(int index,int multiple){
		synchronized (this) {
			targetNeeds[index].setNumber(targetNeeds[index].getNumber()-1-multiple);
			if(targetNeeds[index].getNumber()==0&&!targetOks[index].isVisible()){
				targetOks[index].setVisible(true);
				targetOks[index].clearEntityModifiers();
				targetOks[index].registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.8f),new ScaleModifier(0.1f, 1.8f, 1.0f)));
			}
			targetBuckles[index].clearEntityModifiers();
			targetBuckles[index].registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 0.6f, 0.8f),new ScaleModifier(0.1f, 0.8f, 0.6f)));
		}
	}
	/**
	 * Each buckle that reaches the coin counter adds 1 plus its multiplier.
	 */
	private void recalculateCoin(int multiple){
		synchronized (this) {
			coinSprite.animate();
			coinString.setNumber(coinString.getNumber()+multiple+1);
		}
	}
	/**
	 * Grows the bubble sixfold while fading it out over 0.5 s, then releases it; the returned 0.5
	 * matches that length.
	 */
	private float removeBubbleSpriteAnimated(final SingleSprite bubbleSprite){
		bubbleSprite.clearEntityModifiers();
		bubbleSprite.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
				removeBubbleSprite(bubbleSprite);
			}
		}, new ScaleModifier(0.5f, bubbleSprite.getScaleX(), bubbleSprite.getScaleX()*6, bubbleSprite.getScaleY(), bubbleSprite.getScaleY()*6),
				new AlphaModifier(0.5f, 1.0f, 0.0f)));
		return 0.5f;
	}
	private void removeBubbleSprite(final SingleSprite bubbleSprite){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				bubbleSprite.detachSelf();
				bubbleSprite.setInUse(false);
			}
		});
	}
	/**
	 * Releases the ice buckle at once and plays a breaking animation on layer 3 at 20 ms per
	 * frame; the fixed 0.4 s return is the wait used for it.
	 */
	private float removeGlassIce(final BuckleSprite glassIce,final int row,final int column){
		removeBuckleSprite(glassIce);//玻璃片
		final MultiSprite glassBreak=this.gameActivity.getGlassBreak();//玻璃冰精灵
		glassBreak.setPosition(this.points[row][column].x+(56-glassBreak.getWidthScaled())/2,
				this.points[row][column].y+(56-glassBreak.getHeightScaled())/2);
		glassBreak.setInUse(true);
		this.gameScene.getChildByIndex(3).attachChild(glassBreak);
		glassBreak.animate(20, false, new MyAnimationListener(){
					@Override
					public void onAnimationFinished(AnimatedSprite animatedSprite) {
						removeMultipSprite(glassBreak);
					}
				});
		return 0.4f;
	}
	private void removeMultipSprite(final MultiSprite sprite){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				sprite.detachSelf();
				sprite.setInUse(false);
			}
		});
		
	}
	/**
	 * Hits each special buckle beside a direct clear once. Glass ice (16) breaks and leaves an
	 * empty cell. Any other special type that no target uses moves up one type in both sprite and
	 * grid, so repeated hits step it through successive types. One that a target uses is removed
	 * and flown to its slot like a normal target buckle.
	 */
	private void clearSpecialBuckle(){
		Iterator<Map.Entry<String, BuckleSprite>> iter=this.specialBuckleClears.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, BuckleSprite> entry=iter.next();
			BuckleSprite buckle=this.specialBuckleClears.get(entry.getKey());
			int row=buckle.getRow();
			int column=buckle.getColumn();
			if(buckle.getType()==16){//玻璃冰
				float time=removeGlassIce(buckle, row, column);
				if(this.gameActivity.effectState){
					this.gameActivity.iceBreakSound.stop();
					this.gameActivity.iceBreakSound.play();
				}
				if(waitInterval<time)waitInterval=time;
				this.grids[row][column]=0;
				this.buckleSprites[row][column]=null;
			}else{
				if(compareWithTarget(buckle)==-1){
					buckle.multipleAnimated();
					this.grids[row][column]=this.grids[row][column]+1;
					buckle.setType(buckle.getType()+1);
				}else{
					float time=removeBuckleSpriteAnimated(buckle);
					if(waitInterval<time){
						waitInterval=time;
					}
					this.grids[row][column]=0;
					this.buckleSprites[row][column]=null;
				}
			}
		}
		specialBuckleClears.clear();
	}
	/**
	 * Runs once the clear animations are over. Two identical bottom-up passes move each buckle as
	 * far as it can go; the second catches buckles whose way opened only after a buckle visited
	 * later in the first pass had moved. Then each column whose top cell is empty is refilled from
	 * above, and state 9 waits for everything to land.
	 */
	private void logicFall(float secondsElapsed){
		waitTime+=secondsElapsed;
		if(waitTime<waitInterval)return;
		waitTime=0.0f;
		for(int i=ROWS-1;i>=0;i--){//行逆向循环
			for(int j=0;j<COLUMNS;j++){//水平排列
				fallBuckleSprite(buckleSprites[i][j], false);//下落动作
			}
		}
		for(int i=ROWS-1;i>=0;i--){//行逆向循环
			for(int j=0;j<COLUMNS;j++){//水平排列
				fallBuckleSprite(buckleSprites[i][j], false);//下落动作
			}
		}
		for(int i=0;i<COLUMNS;i++){
			int num=0;
			// New buckles in one column spawn two cells (116 pixels) apart above row 0: the first
			// 116 pixels up, the second 232, so several new buckles fall as a stack. The loop ends
			// when a new buckle cannot leave row 0. A column whose top cell is a hole or a special
			// buckle never refills from the top.
			while(this.grids[0][i]==0){//第一行为空就重新产生
				num++;
				this.grids[0][i]=this.buckleTypes[MathUtils.random(1, buckleMaxNum)-1];//重新生成
				BuckleSprite newBuckle=this.gameActivity.getBuckleSprite(this.grids[0][i]);//生成方块的图片
				newBuckle.setPosition(this.points[0][i].x, this.points[0][i].y-num*58*2);//借助于竖直方向Y方向进行定位
				newBuckle.setInUse(true);
				newBuckle.setRowColumn(0, i);
				this.gameScene.getChildByIndex(2).attachChild(newBuckle);
				buckleSprites[0][i]=newBuckle;
				buckleSprites[0][i].clearEntityModifiers();
				fallBuckleSprite(buckleSprites[0][i], true);
			}
		}
		waitCheckTime=0.0f;
		gameState=9;
	}
	/**
	 * Plans and starts the fall of one buckle; special and bubbled buckles never move. A new
	 * buckle first gets row 0 as a waypoint plus extra distance for the drop from its spawn
	 * height, (row 0 y - spawn y + 10)/58 cells, which is about 2.2 cells for a buckle spawned 116
	 * pixels up.
	 */
	private void fallBuckleSprite(BuckleSprite buckle,boolean isNewBuckle){//下落动画
		if(buckle==null)return;
		if(buckle.getType()>6)return;
		if(this.bubbleSprites[buckle.getRow()][buckle.getColumn()]!=null)return;
		bucklePath.clear();//查找路线
		fallDistance=0.0f;
		if(isNewBuckle){
			bucklePath.add(points[0][buckle.getColumn()]);//bucklePath, 存路径点
			finalRow=0;
			finalColumn=buckle.getColumn();
			fallDistance+=(points[0][buckle.getColumn()].y-buckle.getY()+10)/58.0f;//新生成的buckle先落到第一行
		}
		findBucklePath(buckle.getRow(), buckle.getColumn());
		fallBuckleByPath(buckle, isNewBuckle);
	}
	/**
	 * Greedy search: from the current cell it falls straight down as far as possible, otherwise
	 * slides one step diagonally down-left, otherwise down-right, and repeats from the new cell
	 * until no step works. Each step adds a waypoint and updates finalRow, finalColumn and
	 * fallDistance.
	 */
	private void findBucklePath(int row,int column){
		if(downPath(row, column)){//查找可以下落的路径
			findBucklePath(finalRow, finalColumn);
		}else if(leftPath(row, column)){//查找可以左方下落的路径
			findBucklePath(finalRow, finalColumn);
		}else if(rightPath(row, column)){//查找可以右方下落的路径
			findBucklePath(finalRow, finalColumn);	
		}
	}
	/**
	 * Walks down through empty cells and stops before the first filled one, or at the first empty
	 * cell covered by a bubble, then adds the rows travelled to fallDistance. Starting at row 2
	 * with rows 3 and 4 empty and row 5 filled, the buckle reaches row 4 and fallDistance grows by
	 * 2.
	 */
	private boolean downPath(int rowNow,int columnNow){
		boolean blank=false;
		int row=rowNow;
		int column=columnNow;
		while((row+1)<ROWS&&grids[row+1][column]==0){
			row++;
			blank=true;
			if(bubbleSprites[row][column]!=null)break;//向row+1的位置移动,碰到气泡时break;起到了垂直方向检测前进的作用
		}
		if(blank){
			bucklePath.add(points[row][column]);
			finalRow=row;
			finalColumn=column;
			fallDistance+=(finalRow-rowNow);//finalRow, 最终的目标ROW
		}
		return blank;
	}
	/**
	 * A diagonal slide into an empty cell is allowed only when nothing above it in the same column
	 * can fill it. The scan goes up from the cell: a special buckle, a bubble or a hole cuts off
	 * supply, so the slide is allowed. A normal buckle would fall straight in, and an empty column
	 * up to row 0 will be refilled, so both refuse the slide.
	 */
	private boolean isBlankNoTop(int row,int column){
		boolean blank=false;
		int temRow;
		if(grids[row][column]==0){
			for(temRow=row;temRow>=0;temRow--){
				if(grids[temRow][column]>6){
					blank=true;
					break;
				}else if(bubbleSprites[temRow][column]!=null){
					blank=true;
					break;
				}else if(grids[temRow][column]>0){
					break;
				}else if(grids[temRow][column]<0){
					blank=true;//没有背景的的方块
					break;
				}else if(grids[temRow][column]==0&&temRow==0){
					blank=false;
					break;
				}
			}
		}
		return blank;
	}
	/**
	 * One diagonal step down-left adds one cell to the fall distance.
	 */
	private boolean leftPath(int rowNow,int columnNow){
		boolean blank=false;
		int row=rowNow+1;
		int column=columnNow-1;
		if(row<ROWS&&column>=0){
			if(isBlankNoTop(row, column)){
				bucklePath.add(points[row][column]);
				finalRow=row;
				finalColumn=column;
				fallDistance++;
				blank=true;
			}
		}
		return blank;
	}
	/**
	 * Mirror of leftPath, tried only after the down-left slide fails.
	 */
	private boolean rightPath(int rowNow,int columnNow){
		boolean blank=false;
		int row=rowNow+1;
		int column=columnNow+1;
		if(row<ROWS&&column<COLUMNS){
			if(isBlankNoTop(row, column)){
				bucklePath.add(points[row][column]);
				finalRow=row;
				finalColumn=column;
				fallDistance++;
				blank=true;
			}
		}
		return blank;
	}
	/**
	 * Does nothing when no waypoint was found. Otherwise it moves the sprite from its current
	 * position through the waypoints at 0.08 s per cell of fallDistance, so 3 cells take 0.24 s,
	 * and marks it moving until it arrives. The grid value and sprite reference move to the
	 * destination at once, ahead of the animation, so later planning in the same pass sees the new
	 * layout.
	 */
	private void fallBuckleByPath(final BuckleSprite buckle,boolean isNewBuckle){
		if(bucklePath.size()==0)return;
		int row=buckle.getRow();
		int column=buckle.getColumn();
		PathModifier.Path path=new PathModifier.Path(bucklePath.size()+1);
		path.to(buckle.getX(), buckle.getY());
		while(bucklePath.size()!=0){
			Point point=bucklePath.remove();//站点remove掉
			path.to(point.x, point.y);
		}
		buckle.clearEntityModifiers();
		buckle.setBuckleState(BuckleSprite.BUCKLE_MOVING);//设置为下落状态
		buckle.registerEntityModifier(new PathModifier(0.08f*fallDistance, path, new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
				buckle.fallAnimated();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
				buckle.setBuckleState(BuckleSprite.BUCKLE_NORMAL);
				buckle.fallDownAnimated();
			}}));
		// Swaps with whatever is at the destination, normally grid 0 and a null sprite.
		int type=grids[finalRow][finalColumn];//交换行列值
		grids[finalRow][finalColumn]=grids[row][column];
		grids[row][column]=type;
		BuckleSprite tempBuckle=buckleSprites[finalRow][finalColumn];//交换对象
		buckleSprites[finalRow][finalColumn]=buckleSprites[row][column];
		if(buckleSprites[finalRow][finalColumn]!=null)
			buckleSprites[finalRow][finalColumn].setRowColumn(finalRow, finalColumn);//改变对象的行列值，确保行列一一对应
		buckleSprites[row][column]=tempBuckle;
		if(buckleSprites[row][column]!=null)
			buckleSprites[row][column].setRowColumn(row, column);
	}
	private boolean isAllNormal(){//是否所有buckle都已停止移动
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(buckleSprites[i][j]!=null){
					if(buckleSprites[i][j].getBuckleState()==BuckleSprite.BUCKLE_MOVING){
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * Scans the whole board for runs of three or more and queues every member. A cell with runs
	 * both ways becomes BUCKLE_CROSS. For runs of five or four, only the first cell of the run,
	 * the one with no same-type buckle to its left or above, gets BUCKLE_ALL, BUCKLE_V for a
	 * horizontal four or BUCKLE_H for a vertical four, so each run yields one special. In a
	 * horizontal run of five in columns 2 to 6, only column 2 qualifies.
	 */
	private void getAllCanRemoveBuckle(){
		buckleClears.clear();
		for(int i=0;i<ROWS;i++){//行数
			for(int j=0;j<COLUMNS;j++){//列数
				checkHorizontal(i, j);
				checkVertical(i, j);
				if(horiList.size()>=3){
					for(int k=0;k<horiList.size();k++){
						BuckleSprite buckle=horiList.get(k);
						buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
					}
				}
				if(vertList.size()>=3){
					for(int k=0;k<vertList.size();k++){
						BuckleSprite buckle=vertList.get(k);
						buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
					}
				}
				
				if(horiList.size()>=3&&vertList.size()>=3){
					this.buckleSprites[i][j].setBuckleCate(BuckleSprite.BUCKLE_CROSS);
				}else if(horiList.size()>=5){//设置属性
					if(j==0||(j>0&&(buckleSprites[i][j-1]==null||
							(buckleSprites[i][j-1]!=null&&buckleSprites[i][j-1].getType()!=buckleSprites[i][j].getType())))){
						this.buckleSprites[i][j].setBuckleCate(BuckleSprite.BUCKLE_ALL);
					}
				}else if(vertList.size()>=5){
					if(i==0||(i>0&&(buckleSprites[i-1][j]==null||
							(buckleSprites[i-1][j]!=null&&buckleSprites[i-1][j].getType()!=buckleSprites[i][j].getType())))){
						this.buckleSprites[i][j].setBuckleCate(BuckleSprite.BUCKLE_ALL);
					}
				}else if(horiList.size()>=4){
					if(j==0||(j>0&&(buckleSprites[i][j-1]==null||
							(buckleSprites[i][j-1]!=null&&buckleSprites[i][j-1].getType()!=buckleSprites[i][j].getType())))){
						this.buckleSprites[i][j].setBuckleCate(BuckleSprite.BUCKLE_V);
					}
				}else if(vertList.size()>=4){
					if(i==0||(i>0&&(buckleSprites[i-1][j]==null||
							(buckleSprites[i-1][j]!=null&&buckleSprites[i-1][j].getType()!=buckleSprites[i][j].getType())))){
						this.buckleSprites[i][j].setBuckleCate(BuckleSprite.BUCKLE_H);
					}
				}
			}
		}
	}
	/**
	 * True only when every target count is exactly 0.
	 */
	private boolean winGame(){
		for(int i=0;i<targetNum;i++){
			if(targetNeeds[i].getNumber()!=0)return false;
		}
		return true;
	}
	/**
	 * Waits until no buckle is moving plus 0.26 s, then decides what follows the fall. New runs
	 * are cleared as a cascade that keeps multipliers. When all targets are met: with no moves
	 * left the level is won at once; during bonus another bonus step runs; the first time, a win
	 * sound, a wave of buckle animations delayed 0.06 s per row and a completion banner play
	 * before bonus. Otherwise, moves at 0 or below lose, a board with no valid swap is shuffled,
	 * and in any other case the player moves.
	 */
	private void logicCheckFall(float secondsElapsed) {
		if(isAllNormal()){
			waitCheckTime+=secondsElapsed;
			if(waitCheckTime<waitCheckInterval)return;
			waitCheckTime=0.0f;
			getAllCanRemoveBuckle();
			if(this.buckleClears.size()!=0){//执行消除动作
				buckleClearBombs(false);
			}else if(winGame()){
				if(moveString.getNumber()==0){
					gameState=10;
				}else{
					if(lastGameState==12){
						gameState=12;
					}else{
						if(this.gameActivity.effectState){
							this.gameActivity.winSound.play();
						}
						// State -1 holds play while the completion banner runs; its listener then
						// starts bonus with state 12.
						gameState=-1;
						for(int i=0;i<ROWS;i++){
							for(int j=0;j<COLUMNS;j++){
								if(buckleSprites[i][j]!=null){
									buckleSprites[i][j].showAnimated(0.06f*i);
								}
							}
						}
						grayBg.clearEntityModifiers();
						grayBg.setAlpha(0);
						grayBg.setVisible(true);
						grayBg.registerEntityModifier(new AlphaModifier(0.8f, 0, 0.6f));
						targetCompleteSprite.setVisible(true);
						targetCompleteSprite.clearEntityModifiers();
						float centerY=120+(464-targetCompleteSprite.getHeightScaled())/2;
						targetCompleteSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier,
									IEntity item) {
								grayBg.setVisible(false);
								targetCompleteSprite.setVisible(false);
								gameState=12;
							}}, 
								new MoveModifier(0.6f, targetCompleteSprite.getX(), targetCompleteSprite.getX(), -targetCompleteSprite.getHeightScaled(), centerY,
								EaseStrongIn.getInstance()),
								
								new DelayModifier(0.5f),
								
								new MoveModifier(0.6f, targetCompleteSprite.getX(), targetCompleteSprite.getX(), centerY, ButtonsRescue.CAMERA_HEIGHT,
								EaseStrongIn.getInstance())));
					}
				}
			}else if(moveString.getNumber()<=0){
				// Reached only when targets are unmet, so meeting them on the last move is a win.
				gameState=11;
			}else if(!checkMove()){
				gameState=-1;
				showNoMoveSprite();
			}else{
				gameState=3;
			}
		}
	}
	/**
	 * One bonus step: it spends a move, picks a random normal buckle and flies a multiplier sprite
	 * from (14, 20) to it over 0.3 s. On arrival lastGameState becomes 12, so target buckles
	 * cleared from then on fly to the coin counter, and bonusBuckle clears lines through the
	 * chosen buckle. Fall and rescan lead back to state 12 until the moves run out.
	 */
	private void logicBonusTime(){
		gameState=-1;
		moveString.setNumber(moveString.getNumber()-1);
		int totalBuckle=getBuckleNum();
		// MathUtils.random(1, n) is inclusive, so each normal buckle has an equal chance.
		final BuckleSprite buckle=getBuckleByIndex(MathUtils.random(1, totalBuckle));
		final SingleSprite bonusMultiple=this.gameActivity.getBonusMultiple();
		bonusMultiple.setPosition(14, 20);
		bonusMultiple.setInUse(true);
		this.gameScene.getChildByIndex(3).attachChild(bonusMultiple);
		final PathModifier.Path path=new PathModifier.Path(2);
		path.to(bonusMultiple.getX(), bonusMultiple.getY());
		path.to(this.points[buckle.getRow()][buckle.getColumn()].x+(56-bonusMultiple.getWidthScaled())/2, 
				this.points[buckle.getRow()][buckle.getColumn()].y+(56-bonusMultiple.getHeightScaled())/2);
		bonusMultiple.clearEntityModifiers();
		bonusMultiple.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier,	IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,
					IEntity item) {
				lastGameState=12;
				bonusBuckle(buckle);
				removeSingleSprite(bonusMultiple);
			}},new ScaleModifier(0.24f, 0.6f, 1.0f),
				new PathModifier(0.3f, path)));
	}
	/**
	 * Queues every normal buckle on the chosen line or lines, including bubbled ones, which only
	 * lose their bubble, then clears them with multipliers recalculated.
	 */
	private void bonusBuckle(BuckleSprite buckle){
		//随机横向、纵向或十字消除
		if(this.gameActivity.effectState){
			this.gameActivity.crossSound.stop();
			this.gameActivity.crossSound.play();
		}
		int type=MathUtils.random(1, 3);//1水平;2竖直;3都有
		if(type==1||type==3){
			final MultiSprite crossH=this.gameActivity.getCrossH();//调用gif图
			crossH.setPosition(8, this.points[buckle.getRow()][0].y+(56-crossH.getHeightScaled())/2);
			crossH.setInUse(true);
			this.gameScene.getChildByIndex(3).attachChild(crossH);
			crossH.animate(60, false, new MyAnimationListener(){
				@Override
				public void onAnimationFinished(AnimatedSprite animatedSprite) {
					removeMultipSprite(crossH);
				}});
			for(int i=0;i<COLUMNS;i++){
				int row=buckle.getRow();
				if(this.buckleSprites[row][i]!=null&&this.buckleSprites[row][i].getType()<=6){
					this.buckleClears.put(getKey(row, i), this.buckleSprites[row][i]);
				}
			}
		}
		
		if(type==2||type==3){
			final MultiSprite crossV=this.gameActivity.getCrossV();//调用gif图
			crossV.setPosition(this.points[0][buckle.getColumn()].x+(56-crossV.getWidthScaled())/2, bombY);
			crossV.setInUse(true);
			this.gameScene.getChildByIndex(3).attachChild(crossV);
			crossV.animate(60, false, new MyAnimationListener(){
				@Override
				public void onAnimationFinished(AnimatedSprite animatedSprite) {
					removeMultipSprite(crossV);
				}});
			for(int i=0;i<ROWS;i++){//竖纵向删除
				int column=buckle.getColumn();
				if(this.buckleSprites[i][column]!=null&&this.buckleSprites[i][column].getType()<=6){
					this.buckleClears.put(getKey(i, column), this.buckleSprites[i][column]);
				}
			}
		}
		buckleClearBombs(true);
	}
	/**
	 * Counts buckles of types 1 to 6, the ones a bonus step can pick.
	 */
	private int getBuckleNum(){
		int num=0;
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(this.buckleSprites[i][j]==null)continue;
				if(this.buckleSprites[i][j].getType()<=6)num++;
			}
		}
		return num;
	}
	/**
	 * 根据索引,找到buckle
	 */
	private BuckleSprite getBuckleByIndex(int index){
		// Counts normal buckles in row-major order and returns the index-th, counting from 1. With
		// normal buckles at (0,1), (0,4) and (2,2), index 3 returns (2,2). An index past the count
		// returns the last one found, or null when there is none.
		int num=0;
		BuckleSprite buckle=null;
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(this.buckleSprites[i][j]==null)continue;
				if(this.buckleSprites[i][j].getType()<=6){
					num++;
					buckle=this.buckleSprites[i][j];
					if(num==index){
						return buckle;
					}
				}
			}
		}
		return buckle;
	}
	/**
	 * Opens the win scene, copies the coin count to it and saves results. The next level is
	 * unlocked when this one is the highest reached, the star count is stored only if it beats the
	 * saved one, and coins are always written. One star is always granted, two when starProgress
	 * reaches threeStars[1] and three at threeStars[2].
	 */
	private void logicShowWin(){
		
		gameState=-1;
		this.gameActivity.showIMAd();
		this.gameActivity.winSprite.setScale(0.4f);
		this.gameActivity.winSprite.clearEntityModifiers();
		this.gameActivity.winSprite.registerEntityModifier(new ScaleModifier(0.2f, 0.4f, 1.0f));
		this.gameScene.setChildScene(this.gameActivity.winScene);
		this.gameActivity.coinString.setNumber(coinString.getNumber());
		int star_num;
		//在运行过程中,三个星内容转换成progress数据,假如当前进度大于其中之一,就得到了对应的等级
		if(starProgress>=threeStars[2]){
			star_num=3;
		}else if(starProgress>=threeStars[1]){
			star_num=2;
		}else{
			star_num=1;
		}
		SharedPreferences sharedPre=this.gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		SharedPreferences.Editor edit=sharedPre.edit();
		// toplevel defaults to 1. Winning level 5 with toplevel 5 stores 6; replaying level 3
		// leaves it unchanged.
		if(this.gameActivity.currLevel>=sharedPre.getInt("toplevel", 1)){
			edit.putInt("toplevel", this.gameActivity.currLevel+1);
		}
		int stars=sharedPre.getInt("starnum"+this.gameActivity.currLevel, 0);
		if(star_num>stars){
			edit.putInt("starnum"+this.gameActivity.currLevel, star_num);
		}
		edit.putInt("coin", coinString.getNumber());
		edit.commit();
		showStar(star_num, 1);
		if(star_num>=2){
			showStar(star_num, 2);
		}
		if(star_num>=3){
			showStar(star_num, 3);
		}
		if(MainActivity.musicState&&MainActivity.backMusic!=null){
			MainActivity.backMusic.pause();
		}
	}
	/**
	 * Brings star index (1 to 3) in from 20x scale while fading it in over 0.6 s, after 0.2, 0.8
	 * or 1.4 s so the stars land in order. When the last earned star lands, where index equals
	 * starNum, the result buttons appear; each star then plays its own sound and effect.
	 */
	private void showStar(final int starNum,final int index){
		Sprite starSprite;
		MultiSprite starEffect;
		float delayTime;
		if(index==1){
			starSprite=this.gameActivity.star1Sprite;
			starEffect=this.gameActivity.star1Effect;
			delayTime=0.2f;
		}else if(index==2){
			starSprite=this.gameActivity.star2Sprite;
			starEffect=this.gameActivity.star2Effect;
			delayTime=0.8f;
		}else{
			starSprite=this.gameActivity.star3Sprite;
			starEffect=this.gameActivity.star3Effect;
			delayTime=1.4f;
		}
		final MultiSprite temp=starEffect;
		starSprite.clearEntityModifiers();
		starSprite.setVisible(true);
		starSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier,IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,IEntity item) {
				if(index==starNum){
					gameActivity.menuButton.setVisible(true);
					gameActivity.resetButton.setVisible(true);
					gameActivity.nextButton.setVisible(true);
				}
				if(gameActivity.effectState)
					gameActivity.starOKSounds[index-1].play();
				temp.setVisible(true);
				temp.effectAnimated(50);
			}}, new DelayModifier(delayTime),//先执行delayModifier, 再执行modifier
				new ParallelEntityModifier(
				new ScaleModifier(0.6f, 20.0f, 1.0f),
				new AlphaModifier(0.6f, 0.0f, 1.0f))));
	}
	/**
	 * Opens the lose scene and saves the coin count, so coins earned or spent this level are kept
	 * after a loss.
	 */
	private void logicShowLose(){
		gameState=-1;
		this.gameActivity.showIMAd();
		this.gameActivity.loseSprite.setScale(0.4f);
		this.gameActivity.loseSprite.clearEntityModifiers();
		this.gameActivity.loseSprite.registerEntityModifier(new ScaleModifier(0.2f, 0.4f, 1.0f));
		this.gameScene.setChildScene(this.gameActivity.loseScene);
		this.gameActivity.loseCoinString.setNumber(coinString.getNumber());
		SharedPreferences sharedPre=this.gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		SharedPreferences.Editor edit=sharedPre.edit();
		edit.putInt("coin", coinString.getNumber());
		edit.commit();
		if(this.gameActivity.effectState){
			this.gameActivity.loseSound.play();
		}
		if(MainActivity.musicState&&MainActivity.backMusic!=null){
			MainActivity.backMusic.pause();
		}
	}
	/**
	 * Shuffles every normal, unbubbled buckle among the same cells. Both loops skip exactly the
	 * same cells, so each cell draws one random entry without replacement and the lists are empty
	 * at the end; sprite and grid type come from one index and stay paired. Sprites glide to their
	 * new cells over 1 s, then a one-time 1 s timer enters state 9, where any runs made by the
	 * shuffle are cleared and a board still without a valid swap is shuffled again.
	 */
	private void logicRearrange(){
		gameState=-1;
		this.buckleArranges.clear();
		this.gridArranges.clear();
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(this.buckleSprites[i][j]==null)continue;
				if(this.buckleSprites[i][j].getType()>6)continue;//特殊buckle
				if(this.bubbleSprites[i][j]!=null)continue;//气泡
				buckleArranges.add(buckleSprites[i][j]);//添加方块
				gridArranges.add(this.grids[i][j]);//方格类型
			}
		}
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				if(this.buckleSprites[i][j]==null)continue;
				if(this.buckleSprites[i][j].getType()>6)continue;
				if(this.bubbleSprites[i][j]!=null)continue;
				int index=MathUtils.random(0, buckleArranges.size()-1);
				this.buckleSprites[i][j]=buckleArranges.remove(index);
				this.grids[i][j]=gridArranges.remove(index);
				this.buckleSprites[i][j].setRowColumn(i, j);
				this.buckleSprites[i][j].clearEntityModifiers();
				this.buckleSprites[i][j].registerEntityModifier(new MoveModifier(1, this.buckleSprites[i][j].getX(),
						this.points[i][j].x, this.buckleSprites[i][j].getY(), this.points[i][j].y));
			}
		}
		this.gameScene.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				gameScene.unregisterUpdateHandler(timerHandler);
				gameState=9;
			}}));
		if(this.gameActivity.effectState){
			this.gameActivity.shuffleSound.play();
		}
	}
	
	/*
	 * 触摸事项
	 */
	public void touchDownRowColumn(final int row,final int column){
		// Handles a tap on cell (row, column); empty cells and special buckles ignore taps. With
		// an item armed, the item is used here, even on a bubbled buckle; otherwise a bubbled
		// buckle ignores the tap. The first tap selects a buckle. A second tap on a side neighbour
		// starts the swap in state 5, and any other tap, including one on the same buckle, moves
		// the selection there.
		if(this.buckleSprites[row][column]==null)return;
		if(this.buckleSprites[row][column].getType()>6)return;
		if(this.comboSprite!=null){//道具方块
			comboBuckle(this.buckleSprites[row][column]);
		}else{
			if(this.bubbleSprites[row][column]!=null)return;//气泡
			if(this.firstBuckle==null){//点击方块
				firstBuckle=this.buckleSprites[row][column];
				selectedSprite.setVisible(true);
				selectedSprite.setScale(1.0f);
				selectedSprite.setPosition(firstBuckle.getX()+(firstBuckle.getWidthScaled()-selectedSprite.getWidthScaled())/2, 
						firstBuckle.getY()+(firstBuckle.getHeightScaled()-selectedSprite.getHeightScaled())/2);
				firstBuckle.touchAnimated();
				
			}else{
				secondBuckle=this.buckleSprites[row][column];//secondBuckle即BuckleSprites[i][j]
				int firstRow=firstBuckle.getRow();
				int firstColumn=firstBuckle.getColumn();
				int secondRow=secondBuckle.getRow();
				int secondColumn=secondBuckle.getColumn();
				selectedSprite.setVisible(false);//特效
				if(firstRow==secondRow&&(firstColumn==secondColumn+1||firstColumn==secondColumn-1)){//横向相邻
						gameState=5;//交换方块
				}else if(firstColumn==secondColumn&&(firstRow==secondRow+1||firstRow==secondRow-1)){//纵向相邻
					gameState=5;
				}else{//不相邻则重新选择
					// Restores the old selection's resting frame, type - 1, before the selection
					// moves.
					firstBuckle.setCurrentTileIndex(firstBuckle.getType()-1);
					firstBuckle=buckleSprites[row][column];
					selectedSprite.setVisible(true);
					selectedSprite.setScale(1.0f);
					selectedSprite.setPosition(firstBuckle.getX()+(firstBuckle.getWidthScaled()-selectedSprite.getWidthScaled())/2, 
							firstBuckle.getY()+(firstBuckle.getHeightScaled()-selectedSprite.getHeightScaled())/2);
					secondBuckle=null;
					firstBuckle.touchAnimated();
				}
			}
		}
	}
	/**
	 * Applies the armed item to the tapped buckle and deducts its price. Kinds: 0 the tapped
	 * buckle only; 1 its row; 3 its row and column; 4 every buckle of its type; any other kind,
	 * which is 2, the 3 by 3 square around it. Bubbled buckles in the area only lose their bubble,
	 * as in every clear.
	 */
	private void comboBuckle(final BuckleSprite buckle){
		gameState=-1;
		if(comboSprite.getType()==0){//单个消除
			this.buckleClears.put(getKey(buckle.getRow(), buckle.getColumn()), buckle);
		}else if(comboSprite.getType()==1){
			for(int i=0;i<COLUMNS;i++){
				int row=buckle.getRow();
				if(this.buckleSprites[row][i]!=null&&this.buckleSprites[row][i].getType()<=6){
					this.buckleClears.put(getKey(row, i), this.buckleSprites[row][i]);
				}
			}
			this.comoboH(buckle);
			if(this.gameActivity.effectState){
				this.gameActivity.crossSound.stop();
				this.gameActivity.crossSound.play();
			}
		}else if(comboSprite.getType()==4){
			for(int i=0;i<ROWS;i++){
				for(int j=0;j<COLUMNS;j++){
					if(this.buckleSprites[i][j]!=null&&this.buckleSprites[i][j].getType()==buckle.getType()){
						this.buckleClears.put(getKey(i, j), this.buckleSprites[i][j]);
					}
				}
			}
		}else if(comboSprite.getType()==3){
			for(int i=0;i<COLUMNS;i++){
				int row=buckle.getRow();
				if(this.buckleSprites[row][i]!=null&&this.buckleSprites[row][i].getType()<=6){
					this.buckleClears.put(getKey(row, i), this.buckleSprites[row][i]);
				}
			}
			for(int i=0;i<ROWS;i++){
				int column=buckle.getColumn();
				if(this.buckleSprites[i][column]!=null&&this.buckleSprites[i][column].getType()<=6){
					this.buckleClears.put(getKey(i, column), this.buckleSprites[i][column]);
				}
			}
			this.comoboH(buckle);
			this.comoboV(buckle);
			if(this.gameActivity.effectState){
				this.gameActivity.crossSound.stop();
				this.gameActivity.crossSound.play();
			}
		}else{
			int row=buckle.getRow();
			int column=buckle.getColumn();
			addBombBuckle(row, column+1);
			addBombBuckle(row, column);
			addBombBuckle(row, column-1);
			
			addBombBuckle(row+1, column+1);
			addBombBuckle(row+1, column);
			addBombBuckle(row+1, column-1);
			
			addBombBuckle(row-1, column+1);
			addBombBuckle(row-1, column);
			addBombBuckle(row-1, column-1);
			
			addBombSprite(row, column);
		}
		// The clear runs before the deduction, while comboSprite still points at the item used.
		buckleClearBombs(true);
		//扣除道具所需金币
		coinString.setNumber(coinString.getNumber()-comboSprite.getCoinNeed());
		comboSprite.stopAnimated();
		comboSprite=null;
	}
	/**
	 * Queues one normal buckle of the 3 by 3 area. Cells off the board, empty or special are
	 * ignored, so an item used near an edge covers fewer cells.
	 */
	private void addBombBuckle(int row,int column){//加爆炸符
		if(row<ROWS&&row>=0&&column>=0&&column<COLUMNS){
			if(this.buckleSprites[row][column]==null)return;
			if(this.buckleSprites[row][column].getType()<=6){
				this.buckleClears.put(getKey(row, column), this.buckleSprites[row][column]);
			}
		}
	}
	/**
	 * The explosion sprite is fetched and attached inside a runnable on the update thread, then
	 * released when its animation of 40 ms per frame ends.
	 */
	private void addBombSprite(final int row,final int column){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				final MultiSprite bombSprite=gameActivity.getBombs();//调用gif图
				bombSprite.setPosition(points[row][column].x+(56-bombSprite.getWidthScaled())/2, 
						points[row][column].y+(56-bombSprite.getHeightScaled())/2);
				bombSprite.setInUse(true);
				gameScene.getChildByIndex(3).attachChild(bombSprite);
				bombSprite.animate(40, false, new MyAnimationListener(){
					@Override
					public void onAnimationFinished(AnimatedSprite animatedSprite) {
						removeMultipSprite(bombSprite);
					}});
			}
		});
		
	}
	/**
	 * Same horizontal blast as crossBuckle, created on the update thread when an item is used.
	 */
	private void comoboH(final BuckleSprite buckle){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				final MultiSprite crossH=gameActivity.getCrossH();//调用gif图
				crossH.setPosition(8, points[buckle.getRow()][0].y+(56-crossH.getHeightScaled())/2);
				crossH.setInUse(true);
				gameScene.getChildByIndex(3).attachChild(crossH);
				crossH.animate(60, false, new MyAnimationListener(){
					@Override
					public void onAnimationFinished(AnimatedSprite animatedSprite) {
						removeMultipSprite(crossH);
					}});
			}
		});
	}
	/**
	 * Vertical counterpart of comoboH, starting at bombY.
	 */
	private void comoboV(final BuckleSprite buckle){
		this.gameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				final MultiSprite crossV=gameActivity.getCrossV();//调用gif图
				crossV.setPosition(points[0][buckle.getColumn()].x+(56-crossV.getWidthScaled())/2, bombY);
				crossV.setInUse(true);
				gameScene.getChildByIndex(3).attachChild(crossV);
				crossV.animate(60, false, new MyAnimationListener(){
					@Override
					public void onAnimationFinished(AnimatedSprite animatedSprite) {
						removeMultipSprite(crossV);
					}});
			}
		});
	}
	/**
	 * Holds play with state -1 while the overlay fades in and the banner drops in over 0.6 s,
	 * holds for 0.6 s and leaves over 0.6 s; the listener then hides both and returns to state 3.
	 */
	private void showCoinNotEnough(){
		gameState=-1;
		grayBg.clearEntityModifiers();
		grayBg.setAlpha(0);
		grayBg.setVisible(true);
		grayBg.registerEntityModifier(new AlphaModifier(0.8f, 0, 0.6f));
		notEnoughSprite.setVisible(true);
		notEnoughSprite.clearEntityModifiers();
		float centerY=120+(464-notEnoughSprite.getHeightScaled())/2;
		notEnoughSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier,
					IEntity item) {
				grayBg.setVisible(false);
				notEnoughSprite.setVisible(false);
				gameState=3;
			}}, 
				new MoveModifier(0.6f, notEnoughSprite.getX(), notEnoughSprite.getX(), -notEnoughSprite.getHeightScaled(), centerY,
				EaseStrongIn.getInstance()),
				
				new DelayModifier(0.6f),
				
				new MoveModifier(0.6f, notEnoughSprite.getX(), notEnoughSprite.getX(), centerY, ButtonsRescue.CAMERA_HEIGHT,
				EaseStrongIn.getInstance())));
	}
	/**
	 * Turns a drag that began on the selected buckle into a swap; downX and downY must hold the
	 * press point. A move of more than 10 pixels on either axis chooses the axis with the larger
	 * distance, and its sign chooses the neighbour. For example, pressed at (100, 200) and dragged
	 * to (118, 205): dx 18 beats dy 5 and x grew, so the right neighbour is tried. It must hold a
	 * normal buckle with no bubble.
	 */
	public void touchMoveXY(float x,float y){//拖动交换
		if(firstBuckle==null)return;
		if(!firstBuckle.contains(downX, downY))return;
		int dx=(int) Math.abs(x-downX);
		int dy=(int) Math.abs(y-downY);
		if(dx>10||dy>10){
			int row=firstBuckle.getRow();
			int column=firstBuckle.getColumn();
			if(dx>dy){
				if(x<downX){//move to left
					if(column>0){
						if(grids[row][column-1]>0&&bubbleSprites[row][column-1]==null){
							secondBuckle=buckleSprites[row][column-1];
							if(secondBuckle.getType()>6){
								return;
							}
							selectedSprite.setVisible(false);
							gameState=5;
						}
					}
				}else{
					if(column<(COLUMNS-1)){
						if(grids[row][column+1]>0&&bubbleSprites[row][column+1]==null){
							secondBuckle=buckleSprites[row][column+1];
							if(secondBuckle.getType()>6){
								return;
							}
							selectedSprite.setVisible(false);
							gameState=5;
						}
					}
				}
			}else{
				if(y<downY){//move to up
					if(row>0){
						if(grids[row-1][column]>0&&bubbleSprites[row-1][column]==null){
							secondBuckle=buckleSprites[row-1][column];
							if(secondBuckle.getType()>6){
								return;
							}
							selectedSprite.setVisible(false);
							gameState=5;
						}
					}
				}else{
					if(row<(ROWS-1)){
						if(grids[row+1][column]>0&&bubbleSprites[row+1][column]==null){
							secondBuckle=buckleSprites[row+1][column];
							if(secondBuckle.getType()>6){
								return;
							}
							selectedSprite.setVisible(false);
							gameState=5;
						}
					}
				}
			}
		}
	}
	/**
	 * Closes the pause scene, resumes music when it is enabled, and lets update run again.
	 */
	public void resumeGame(){
		this.gameScene.clearChildScene();
		if(MainActivity.musicState&&MainActivity.backMusic!=null){
			MainActivity.backMusic.play();
		}
		gamePaused=false;
	}
	/**
	 * Detaches every remaining mud sprite directly and empties the map before the level reloads.
	 */
	private void removeAllMudSprites(){
		Iterator<Map.Entry<String, BuckleSprite>> iter=this.mudBlocks.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, BuckleSprite> entry=iter.next();
			BuckleSprite mud=this.mudBlocks.get(entry.getKey());
			if(mud==null)return;
			mud.detachSelf();
			mud.setInUse(false);
		}
		mudBlocks.clear();
	}
	/**
	 * 重新开始下一关时,之前所有的数据要清除掉
	 */
	public void gotoLevel(){
		// Releases every buckle and bubble and hides the tiles within the old level's bounds,
		// while ROWS and COLUMNS still hold the old size. It then loads the current level, closes
		// any win, lose or pause scene, and restarts the entrance with state 1. Music starts again
		// only when it is enabled and not already playing.
		for(int i=0;i<ROWS;i++){
			for(int j=0;j<COLUMNS;j++){
				this.backBlocks[i][j].setVisible(false);
				if(this.buckleSprites[i][j]!=null){
					this.buckleSprites[i][j].detachSelf();
					this.buckleSprites[i][j].setInUse(false);
					this.buckleSprites[i][j]=null;
				}
				if(this.bubbleSprites[i][j]!=null){
					this.bubbleSprites[i][j].detachSelf();
					this.bubbleSprites[i][j].setInUse(false);
					this.bubbleSprites[i][j]=null;
				}
			}
		}
		removeAllMudSprites();
		initLevel();
		this.gameScene.clearChildScene();
		gameState=1;
		if(MainActivity.musicState&&MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying()){
			MainActivity.backMusic.play();
		}
	}
}
