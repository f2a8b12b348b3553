/*
 * Runs a memory card-matching board as a LinearLayout that hosts a Puzzle_Boxs grid. InitPuzzle
 * must run before Start, because it stores objLevel, builds gv, mSoundPool and the child grid, and
 * creates the click and card-state listeners that generation attaches to each card. Start fills
 * objCards on a background thread, then posts to ProcHandler, which attaches the adapter on the
 * thread that built the view. A click flips a face-down card into alOpenCards. When the group
 * reaches objLevel.Matchs, the flip-end callback compares names and either removes the group,
 * plays the bomb sequence, or flips the group back and costs a life. Dispose saves the speech
 * setting and releases the sound pool.
 */
package my.card.lib.game.memory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.game.memory.LevelData.GameMode;
import my.card.lib.game.memory.Puzzle_MemoryCard2.Card_State;
import my.card.lib.game.memory.Puzzle_MemoryCard2.Card_Type;
import my.card.lib.game.memory.Puzzle_MemoryCard2.OnCardStateChangeListener;
import my.card.lib.ui.AutofitTextView;

public class Puzzle_Memory2 extends LinearLayout
{
	/**
	 * Message codes that the generation thread sends to ProcHandler to report how it finished.
	 */
	private static final int GEN_PUZZLE_FAILED = -1;
	private static final int GEN_PUZZLE_COMPLETE = 0;
	private Context mContext;
	AudioManager mAudioManager;
	SoundPool mSoundPool;

	public boolean isImgReplaceWord = false; //圖片是否替換文字
	/**
	 * Applied as a bitmap color filter to Word cards only when isImgReplaceWord draws their image.
	 */
	public ColorMatrix WordImageColorMatrix = null;
	public boolean isIdReplaceImg = false; //文字是否替換圖片

	/**
	 * When isIdReplaceImg shows text on Normal cards, selects CardName2 instead of CardName.
	 */
	public boolean isShowCardName2 = false;
 
	/**
	 * Passed as the delay to FlipCardClose for each card of a mismatched group.
	 */
	public int  MatchFailDelayRun = 700;
	/**
	 * Start offset of each removal animation; it also feeds the final success delay when the level
	 * has bombs.
	 */
	public int RemoveMatchCardsDelayRun = 400;
	/**
	 * Milliseconds after the removal animation starts before the card view is hidden.
	 */
	public int HideRemoveMatchCardsDelayRun = 250;
	
	/**
	 * Milliseconds after a group is removed before the fall-down icons are refreshed.
	 */
	public int UpdateFallIconDelayRun = 1000;

	public int BombDelayRun = 300;
	
	public int FlipAnimDurationForTimeMode = 100;

	/**
	 * Back-face background; the adapter casts it to a LayerDrawable and looks up an R.id.bg_shape
	 * gradient layer.
	 */
	public int CardBgResId = R.drawable.game_card_bg_yellow;
	public int RemoveCardAnimResID = R.anim.game_remove_match_card;

	public LevelData objLevel;
	private OnPuzzleListener onPuzzleListener;
	private OnPuzzleDataListener onPuzzleDataListener;

	GlobalVariable gv;
	Puzzle_Boxs mPuzzleBoxs;
	/**
	 * Indexed [row][column]; the background thread replaces the array while generating a new
	 * board.
	 */
	public Puzzle_MemoryCard2[][] objCards;
	PuzzleAdapter MemoryPuzzleAdapter;
	LinearLayout LinearLayoutBg;
	
	public String LangPath = "";

	String[] aryCardsData;
	
	/**
	 * Changes only how Speech and Bomb cards are drawn on the next adapter pass.
	 */
	boolean isFail = false;

	/**
	 * Gates both card clicks and match processing; Pause, setPuzzleFail and a cleared board turn
	 * it off.
	 */
	boolean isEnabled = true;
	public boolean isTurnOnSpeech = true;
 
	/**
	 * Set when the open group is full, so clicks are ignored until ProcCardOpenEnd resolves the
	 * group.
	 */
	boolean LockFlag = false;
	
     
	/**
	 * Starts at objLevel.TotalCards and drops by the size of each matched group.
	 */
	int RemainCards = 0;

	public int FlipCardCount_Total = 0;
	public int MatchCount_Success = 0;
	public int MatchCount_Fail = 0;
	public int Stars = 1;
	/**
	 * Starts from aryScoreRanger[2] and loses one per mismatch; at the end it is compared with
	 * aryScoreRanger[0] and [1] to award stars.
	 */
	public int LifeCount = 0;

	/**
	 * Cards face up and awaiting comparison; with start type 1 every non-empty card is added here
	 * during generation.
	 */
	ArrayList<Puzzle_MemoryCard2> alOpenCards = new ArrayList<>();


	public int StartType = 0;

	boolean mIsPlayStartAnim = true;
	public Puzzle_Memory2(Context context)
	{
		super(context);
		mContext = context;
	}
	public Puzzle_Memory2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public Puzzle_Memory2(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
	}



	/**
	 * Must precede Start: generation reads objLevel, gv and mSoundPool and attaches
	 * CardStateChangeListener.
	 */
	public void InitPuzzle(LevelData obj)
	{
		objLevel = obj;
		Init();
		ProcEvent();
	}

	void Init()
	{
		RestoreData();
		gv = ((GlobalVariable) mContext.getApplicationContext());
		// Speech clips are loaded into this pool during generation and released in Dispose.
		mSoundPool = gv.mSoundManager.CreateSoundPool(60);
		// Lets child animations, such as the rows sliding in from beyond the edge, draw outside
		// this layout's bounds.
		setClipChildren(false);
		//===== Main Game =======
		mPuzzleBoxs = new Puzzle_Boxs(mContext);
		mPuzzleBoxs.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1));
		addView(mPuzzleBoxs);
		//===============================

		//===== Data ====
		RemainCards = objLevel.TotalCards;
		LifeCount = objLevel.aryScoreRanger[2];
		//==============
		mPuzzleBoxs.SetInitValue(mContext, objLevel.Rows,objLevel.Columns,objLevel.VisibleRows);
		// Time mode uses the small top margin for the fall icon.
		if(objLevel.gameMode == LevelData.GameMode.Time) {
			int mt = MyTools.GetPixFromDipResource(mContext,R.dimen.FallIconTopMarginSamll);
			mPuzzleBoxs.SetFallIconTopMargin(mt);
		}


	}

	public void Dispose()
	{
		SaveData();

		if(mSoundPool!=null) {
			mSoundPool.release();
			mSoundPool =null;
		}
	}

	public void setOnPuzzleListener(OnPuzzleListener listener)
	{
		onPuzzleListener = listener;
	}

	public void setOnPuzzleDataListener(OnPuzzleDataListener listener)
	{
		onPuzzleDataListener = listener;
	}

	void ProcEvent()
	{

 

		// The position comes from the tag that getView sets, so clicks only work on views bound by
		// the adapter.
		CardViewOnClick = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(!isEnabled) return;
				int pos = Integer.parseInt(v.getTag(R.id.tag_card_pos).toString());
				Puzzle_MemoryCard2 objCard = getCardObj(pos);
				if(CheckActionRight() && !LockFlag && objCard.CardState == Card_State.Back)
				{
					CardOpen(objCard);
				}
				else if(objCard.CardState == Card_State.Open)
				{ 
					if(isTurnOnSpeech) PlayCardSound(objCard.SoundId);
				}
			}
		};

		CardStateChangeListener = new OnCardStateChangeListener(){ 

			@Override
			public void onOpenStart()
			{  
				 ProcCardOpenStart();
			}

			@Override
			public void onOpenEnd()
			{
				ProcCardOpenEnd();
			}

			@Override
			public void onCloseStart()
			{
				ProcCardCloseStart();
			}

			@Override
			public void onCloseEnd()
			{ 
				ProcCardCloseEnd();
			}
		};

	}

	OnClickListener CardViewOnClick; 
	OnCardStateChangeListener CardStateChangeListener;

	public void RestoreData()
	{
		// If the key is absent, the current field value is kept as the default.
		SharedPreferences sp =  mContext.getSharedPreferences("SP_PUZZLE_PLAY", Context.MODE_PRIVATE);
		isTurnOnSpeech = sp.getBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech);
	}

	
	public void SaveData()
	{ 
		mContext.getSharedPreferences("SP_PUZZLE_PLAY", Context.MODE_PRIVATE).edit().putBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech).apply();
	}

	/**
	 * Returns false only for a null context or null data. A true result means generation was
	 * started; its outcome arrives later through onReady or onInitFail.
	 */
	public boolean Start(String[] cardsData,int startType,boolean isPlayStartAnim)
	{    
		mIsPlayStartAnim = isPlayStartAnim;
		aryCardsData = cardsData;
		if (mContext == null ||aryCardsData ==null) return false;

		StartType = startType;
		// Start type 1 deals the cards face up, any other type face down.
		initCardState = startType == 1 ? Card_State.Open : Card_State.Back;

		GenPuzzleCards();


		return true;
	}

 
 
	/**
	 * Example: TotalCards 20, Matchs 2, BombMatchs 1 gives TypeCount (20 - 2) / 2 = 9 distinct
	 * items. MyTools is asked for 9 random indices into aryCardsData. Any exception, including a
	 * bad asset path or a slot running out of indices, ends in GEN_PUZZLE_FAILED.
	 */
	void GenPuzzleCards()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					HashMap<String, ArrayList<Integer>> hm_RandomTypeMaps = new HashMap<String, ArrayList<Integer>>();
					int TypeCount = (objLevel.TotalCards - objLevel.Matchs * objLevel.BombMatchs) / objLevel.Matchs;
					Integer[] alOytherNum = MyTools.GetRandomArray(0, aryCardsData.length - 1, TypeCount, null);

					//===== Make Item Index Random For Each Card Type =================
					for (int i = 0; i < objLevel.aryCardType.length; i++)
					{
						String cardType = objLevel.aryCardType[i] + i;
						if (hm_RandomTypeMaps.containsKey(cardType))
						{
							hm_RandomTypeMaps.remove(cardType);
							hm_RandomTypeMaps.put(cardType, MyTools.GetRandomArrayList(0, objLevel.TotalCards - 1, objLevel.TotalCards, null, null));
							break;
						}
						hm_RandomTypeMaps.put(cardType, MyTools.GetRandomArrayList(0, TypeCount - 1, TypeCount, null, null));


					}

					//===========================================================================================
					objCards = new Puzzle_MemoryCard2[objLevel.Rows][objLevel.Columns];
					for (int y = 0; y < objLevel.Rows; y++)
					{
						for (int x = 0; x < objLevel.Columns; x++)
						{
							objCards[y][x] = new Puzzle_MemoryCard2(getContext());
							objCards[y][x].setOnCardStateChangeListener(CardStateChangeListener);
							objCards[y][x].X = x;
							objCards[y][x].Y = y;

							// Letters A, B and C stand for slots 0 to 2 of aryCardType; any other
							// code is used as the type itself with slot number 0.
							String cardType = objLevel.CardTypeXY[y][x];

							int cardTypeNum = 0;
							if (cardType.equals("A")) { cardType = objLevel.aryCardType[0]; cardTypeNum = 0; }
							else if (cardType.equals("B")) { cardType = objLevel.aryCardType[1]; cardTypeNum = 1; }
							else if (cardType.equals("C")) { cardType = objLevel.aryCardType[2];  cardTypeNum = 2;}
							
							objCards[y][x].CardType = tranCarType(cardType);
							if(cardType.equals(objLevel.EmptyCardFlag)) {objCards[y][x].CardState = Card_State.Empty;}
							else if (cardType.equals("M")) { objCards[y][x].CardName = "bomb"; objCards[y][x].CardState = initCardState;}
							else
							{
								// Each cell pops the head of its slot's list, so each index is
								// used at most once per slot. The list throws once more cells of
								// that slot exist than TypeCount. For example, a head of 4 selects
								// alOytherNum[4].
								String tmpcardType = cardType + cardTypeNum;
								ArrayList<Integer> list = hm_RandomTypeMaps.get(tmpcardType);
								int listIdx = list.get(0);
								list.remove(0);


								int cardRandom = alOytherNum[listIdx % alOytherNum.length];


								String CardName = GetCardName(cardRandom);
								String cardName2 = GetCardName2(cardRandom);
								String cardThemeId = gv.CateID;

								String ImgPathFile = GetCardImgPathFile(cardRandom,cardType);

								objCards[y][x].CardIdx = cardRandom;
								objCards[y][x].CardName = CardName;
								objCards[y][x].CardName2 = cardName2;
								objCards[y][x].CardThemeID = cardThemeId;
								objCards[y][x].CardImgPathFile = ImgPathFile;

								objCards[y][x].CardState = initCardState;
								// A speech path from the data listener wins; an empty one falls
								// back to the app's speech path for the card name. The descriptor
								// is closed once SoundPool has loaded it.
								if (objLevel.isSpeech ||objCards[y][x].CardType == Card_Type.Speech || objCards[y][x].CardType == Card_Type.Speech1)
								{
									String cs = "";
									if(onPuzzleDataListener !=null) cs = onPuzzleDataListener.onGetCardSpeechPathFile(cardRandom);
									if(cs.isEmpty()) cs =  gv.objAppData.getSpeechFilePath("", LangPath, CardName);

									AssetFileDescriptor afd = mContext.getAssets().openFd(cs);
									int soundId = mSoundPool.load(afd ,1);
									objCards[y][x].SoundId = soundId;
									afd.close();
								}

							}

							// Face-up dealing records every non-empty card as open.
							if(initCardState ==Card_State.Open)
							{
								if (!cardType.equals(objLevel.EmptyCardFlag)) alOpenCards.add(objCards[y][x]);
							}
						}
					}

					// UI work is handed back through the handler, because this runs off the UI
					// thread.
					ProcHandler.sendEmptyMessage(GEN_PUZZLE_COMPLETE);
				}
				catch (Exception e)
				{
					Log.e("GenPuzzleCards",e.toString());
					ProcHandler.sendEmptyMessage(GEN_PUZZLE_FAILED);
				}
			}
		}.start();
	}

	/**
	 * Maps a resolved type code to Card_Type; unknown codes become Empty, which the adapter leaves
	 * unclickable.
	 */
	Card_Type tranCarType(String s)
	{ 
			Card_Type type = Card_Type.Empty;
		if(s.equals("I")){
			 type = Card_Type.Normal;
		}
		else if (s.equals("N")) {
			 type = Card_Type.Normal1;
		}
		else if (s.equals("L")) {
			 type = Card_Type.Normal2;
		}
		else if (s.equals("B"))
		{
			 type = Card_Type.Black;
		}
		else if (s.equals("S"))
		{
			 type = Card_Type.Speech;
		}
		else if (s.equals("S1"))
		{
			 type = Card_Type.Speech1;
		}
		else if (s.equals("W"))
		{
			 type = Card_Type.Word;
		}
		else if (s.equals("M"))
		{
			 type = Card_Type.Bomb;
		}
			return type;

	}

	/**
	 * The data listener is asked first; an empty answer falls back to the app data lookup on
	 * aryCardsData.
	 */
	public String GetCardName(int idx)
	{
		String cn = "";
		if(onPuzzleDataListener !=null) cn = onPuzzleDataListener.onGetCardName(idx);
		if(cn.isEmpty()) cn = gv.objAppData.getCardName(aryCardsData, idx, false);
		return cn;
	}

	public String GetCardName2(int idx)
	{
		String cn = "";
		if(onPuzzleDataListener !=null) cn = onPuzzleDataListener.onGetCardName2(idx);
		if(cn.isEmpty()) cn = gv.objAppData.getPureCardText(LangPath,aryCardsData, idx);
		return cn;
	}

	/**
	 * Without a data listener this is empty, and SetCardImage then looks the bitmap up by card
	 * name.
	 */
	public String GetCardImgPathFile(int idx,String cardType)
	{
		String cn = "";
		if(onPuzzleDataListener !=null) cn = onPuzzleDataListener.onGetCardImgPathFile(idx,cardType);
		return cn;
	}

	Animation animCardRemove;
	 

	public Puzzle_MemoryCard2.Card_State initCardState = Card_State.Back;
	/**
	 * Runs on ProcHandler's thread after generation; onReady fires right after the adapter is set,
	 * even while the start animation plays.
	 */
	void ProcUI()
	{
		mPuzzleBoxs.setAdapter(   new PuzzleAdapter());
		if(mIsPlayStartAnim)PlayStartAnim();
		if(onPuzzleListener != null) onPuzzleListener.onReady();
	}

	/**
	 * Even rows slide in from the left and odd rows from the right, each starting Columns
	 * card-widths away. With 4 columns, fromX is -4 or +4 times the view's own width. Only Open
	 * and Back cards animate. The end of the even-row animation triggers the fall-down button
	 * animation.
	 */
	void PlayStartAnim()
	{
		Animation anim1 = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.000f * objLevel.Columns,
			Animation.RELATIVE_TO_SELF, 0.000f,
			Animation.RELATIVE_TO_SELF, 0.000f,
			Animation.RELATIVE_TO_SELF, 0.000f);
		anim1.setInterpolator( new DecelerateInterpolator());
		anim1.setFillEnabled(true);
		anim1.setFillBefore(false);
		anim1.setFillAfter(true);
		anim1.setDuration(500);

		Animation anim2 = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, objLevel.Columns * 1.000f,
			Animation.RELATIVE_TO_SELF, 0.000f,
			Animation.RELATIVE_TO_SELF, 0.000f,
			Animation.RELATIVE_TO_SELF, 0.000f);
		anim2.setInterpolator( new DecelerateInterpolator());

		anim2.setFillEnabled(true);
		anim2.setFillBefore(false);
		anim2.setFillAfter(true);
		anim2.setDuration(500);

		for(int y =0;y<objLevel.Rows;y++)
		{
			for(int x = 0;x<objLevel.Columns;x++)
			{
				Puzzle_MemoryCard2 obj = objCards[y][x];	 
				if(obj.CardState == Card_State.Open || obj.CardState == Card_State.Back) {
					if(y%2==0) obj.CardView.setAnimation(anim1);
					else obj.CardView.setAnimation(anim2);
				}
			}
		}
		anim1.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation p1)
			{
			}

			@Override
			public void onAnimationEnd(Animation p1)
			{

				mPuzzleBoxs.ShowFallDownBtnAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation p1)
			{
			}
		});

		anim1.start();
		anim2.start();

	}

	public void PlayCardSound(int soundId)
	{
		Log.d("Puzzle_Memory", "PlayCardSound:" + soundId);
		// A SoundId of 0 means no clip was loaded for the card; play errors are ignored.
		if(mSoundPool!=null &&soundId>0) {
		try
		{
			mSoundPool.play(soundId, 1, 1, 1, 0, 1);
		}
		catch (Exception e)
		{
		}
		}
	}

 

	public void setPuzzleFail()
	{
		isFail = true;
		isEnabled = false;
	}

	/**
	 * Ignores cards that are locked out, already listed or not face down. Filling the group to
	 * Matchs sets LockFlag before the flip starts, so faster clicks cannot open extra cards.
	 * Speech cards play their clip even with speech turned off. The match check happens later, in
	 * ProcCardOpenEnd, when the flip ends.
	 */
	void CardOpen(Puzzle_MemoryCard2 objCard)
	{ 

		if (LockFlag) return;
		if (alOpenCards.contains(objCard)) return;
		if (objCard.CardState != Card_State.Back) return;


		alOpenCards.add(objCard);
		if (alOpenCards.size() >= objLevel.Matchs) { LockFlag = true; }

		if (isTurnOnSpeech || objCard.CardType == Card_Type.Speech)
		{
			if (objCard.CardType == Card_Type.Bomb )
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_BOBM);
			}
			else if(objCard.SoundId >0) {PlayCardSound(objCard.SoundId);}
		}
		 objCard.FlipCardOpen(0);
	}

	/**
	 * Flashes the open cards' faces, then after 1200 ms plays the blast sound, swaps in the
	 * exploded image and calls onBomb. alOpenCards and LockFlag are left as they are.
	 */
	public void ProcBombAnim()
	{
		for (int i = 0; i < alOpenCards.size(); i++)
		{
			Puzzle_MemoryCard2 objCard = alOpenCards.get(i);
			ImageView imgView = objCard.getFaceImageView();
			MyTools.addFlashAnimation(mContext,imgView,75,0.5f);
		}
		
		 
		new Handler().postDelayed(new Runnable(){

				@Override
				public void run()
				{
					gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_ONBOBM);

					for (int i = 0; i < alOpenCards.size(); i++)
					{
						Puzzle_MemoryCard2 objCard = alOpenCards.get(i);
						objCard.getFaceImageView().clearAnimation();
					}
					for (int i = 0; i < alOpenCards.size(); i++)
					{ 
						Puzzle_MemoryCard2 objCard = alOpenCards.get(i);
						objCard.getFaceImageView().setImageResource(R.drawable.bomb_b);
					}  
					

					if (onPuzzleListener != null) onPuzzleListener.onBomb();
					}
				}, 1200);
		

	} 

	/**
	 * With includeBack, only face-down cards are turned; without it, every card not Open, Empty
	 * and Removed included, is set Open. States change directly without flip animations, and the
	 * adapter refresh redraws them with fall animations turned off.
	 */
	public void CardsAllOpen(boolean includeBack)
	{
		LockFlag = true;
		for (int y = 0; y < objLevel.Rows; y++)
		{
			for (int x = 0; x < objLevel.Columns; x++)
			{
				if(includeBack && objCards[y][x].CardState == Card_State.Back
					|| (!includeBack && objCards[y][x].CardState != Card_State.Open))
				{
					objCards[y][x].CardState = Card_State.Open;
					if (!alOpenCards.contains(objCards[y][x])) alOpenCards.add(objCards[y][x]);
				}
			}
			}
		mPuzzleBoxs.isFallAnimPlay = false;
		((PuzzleAdapter) mPuzzleBoxs.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * CardClose removes each card from alOpenCards, which is what ends this loop.
	 */
	public void CardsAllClose(long duration,boolean isFail)
	{ 
		while (alOpenCards.size() > 0)
		{
			CardClose(alOpenCards.get(0),duration,isFail);
		} 
		 
	}

	/**
	 * Each card starts its own removal animation; the list is cleared right away, while the fall
	 * icon refresh waits UpdateFallIconDelayRun.
	 */
	void RemoveAllOpenCards()
	{ 
		for(int i =0;i<alOpenCards.size();i++)
		{
			CardRemove(alOpenCards.get(i));
		}
		alOpenCards.clear();
		
		 
		new Handler().postDelayed(new Runnable(){

				@Override
				public void run()
				{
					if( objLevel != null && objLevel.isFallDown) mPuzzleBoxs.UpdateFallIcon(); 
					
					}
				}, UpdateFallIconDelayRun);
	
	}
	/**
	 * Example: TotalCards 20, Matchs 2, BombMatchs 1. The 2 bomb cards never need clearing, so the
	 * board counts as cleared when RemainCards reaches 2 and TmpRemainCards is 0.
	 */
	void ProcMatchCard()
	{ 
		if(!isEnabled) return;

		RemainCards = RemainCards - alOpenCards.size();

		//===== 處理已翻開隱藏(清除或自由模式在移動卡片)=========================
		RemoveAllOpenCards();
		//====================================================================

		//===== 判斷所有卡片是否已被清除=====
		int TmpRemainCards = RemainCards - objLevel.Matchs * objLevel.BombMatchs;
		 

		 
		if (TmpRemainCards == 0 )
		{
			isEnabled = false;
			
			if (onPuzzleListener != null)onPuzzleListener.onSuccess_0();
			
			long delayTime = 1200;
			// With bombs, all face-down cards, which by now are only bombs, are revealed at
			// delayTime + 200 and removed at delayTime + 1000. Taking RemoveMatchCardsDelayRun 400
			// and duration d, onSuccess fires at 400 + d + 1500 + d = 1900 + 2d ms.
			if (objLevel.BombMatchs * objLevel.Matchs > 0)
			{
				int duration = getResources().getInteger(R.integer.AnimationDurationRemoveCard); 
				delayTime = RemoveMatchCardsDelayRun + duration;
				
			    new Handler().postDelayed(new Runnable(){

						@Override
						public void run()
						{
							CardsAllOpen(true);
						}
					}, delayTime+200);
				
				new Handler().postDelayed(new Runnable(){

						@Override
						public void run()
						{
							RemoveAllOpenCards();
						}
					}, delayTime+1000);
				
			  delayTime += 1500+duration;

			}				
				// Example: aryScoreRanger [1, 3, 5]. LifeCount 4 gives 3 stars, 2 gives 2 stars,
				// and 1 or less gives 1 star.
				if (objLevel.gameMode == GameMode.Life)
					{
						Stars = 1;
						if (LifeCount > objLevel.aryScoreRanger[1]) Stars = 3;
						else if (LifeCount > objLevel.aryScoreRanger[0]) Stars = 2;
					}
			if (onPuzzleListener != null)
			{
				final long dt = delayTime;
				new Handler().postDelayed(new Runnable(){

						@Override
						public void run()
						{
							onPuzzleListener.onSuccess();

						}
					}, dt);
			}

		}

	}

 
	/**
	 * In fall-down mode, a card whose view has zero height is closed at once without the flip
	 * animation.
	 */
	void CardClose(Puzzle_MemoryCard2 objCard, long delay, boolean isFail)
	{
		 
		if(objLevel.isFallDown && objCard.CardView.getHeight() == 0)  objCard.CardClose();
		else    objCard.FlipCardClose(delay, isFail);
		alOpenCards.remove(objCard);
	}

	/**
	 * The state is set to Remove first, so any adapter redraw already hides the card. Exceptions
	 * are swallowed so that one bad view does not stop the rest of the group.
	 */
	void CardRemove(final Puzzle_MemoryCard2 objCard)
	{ //==== Animation Basic ========
		try
		{
		if (objCard == null || objCard.CardView ==null) return;

		objCard.CardState = Card_State.Remove;
		animCardRemove = AnimationUtils.loadAnimation(mContext, RemoveCardAnimResID);
		objCard.CardView.clearAnimation();
		animCardRemove.setStartOffset(RemoveMatchCardsDelayRun);
		objCard.CardView.startAnimation(animCardRemove);
		objCard.CardView.setClickable(false);

		new Handler().postDelayed(new Runnable(){

				@Override
				public void run()
				{

					if(objLevel != null && objLevel.isFallDown ) objCard.CardView.setVisibility(View.GONE);
					else objCard.CardView.setVisibility(View.INVISIBLE);
					}
				}, HideRemoveMatchCardsDelayRun);

		}
		catch(Exception ex){}
	}
	public void Pause()
	{
		isEnabled = false;
	}
	public void Conutine()
	{
		isEnabled = true;
	}

	public void SetPuzzleAdapter(PuzzleAdapter adp)
	{
		MemoryPuzzleAdapter = adp;
	}
	/**
	 * The color filter is applied before resizing. A flip code of Y mirrors the image horizontally
	 * through a scaleX of -1.
	 */
	void SetCardImage(ImageView iv,Puzzle_MemoryCard2 card,float img_resize_factor,ColorMatrix cm)
	{ 
		Bitmap bm =null;
		if(card.CardImgPathFile.isEmpty())
				bm = gv.objAppData.getCardBitmap(card.CardName);
		else {
			try
			{
				bm = MyTools.getBitmapFromAsset(getContext(), card.CardImgPathFile);
			}
			catch (IOException e)
			{}
		}

		if(bm!=null)
		{
			if(cm!=null) bm = MyTools.setBitmapColorFilter(bm,cm);
			bm = MyTools.resizeBitmap(bm,img_resize_factor);
			iv.setImageBitmap(bm);
			String FlipCode = gv.objAppData.getCardFlipCode(null,card.CardIdx);
			iv.setScaleX(FlipCode.equalsIgnoreCase("Y")?-1:1);
		}
	}

	/**
	 * Row-major position, with the width taken from the first row of CardTypeXY. For a width of 4,
	 * pos 9 gives Y 2 and X 1.
	 */
	Puzzle_MemoryCard2 getCardObj(int pos)
	{
		 int Y = pos / objLevel.CardTypeXY[0].length;
		 int X = pos % objLevel.CardTypeXY[0].length;
		return objCards[Y][X];
	}

	/**
	 * Counts the non-empty cells up to and including pos, minus one. In a row I, empty, I, pos 2
	 * returns 1. An empty cell at pos returns the index of the previous non-empty cell, and a pos
	 * past the grid returns the last index.
	 */
	int getReadPos( int pos)
	{
		if(objLevel.CardTypeXY == null) return pos;
		int k = -1;
		 for(int i = 0;i<objLevel.CardTypeXY.length;i++)
		 {
			 for(int j = 0;j<objLevel.CardTypeXY[i].length;j++)
			 {
				 String cardType = objLevel.CardTypeXY[i][j];
				 if (!cardType.equals(objLevel.EmptyCardFlag)) k++;
				 pos--;
				 if(pos == -1) return k;
			 }
		 }
		return k;
	}

	public class PuzzleAdapter extends BaseAdapter
	{ 
		float card_radius = 0;
		float card_rds = 0;
		float img_resize_factor = 1;
		float img_resize_factor_min = 0.2f;
		float img_resize_para = 0;

		
		/**
		 * img_resize_para is factor / min(Columns, Rows), floored at the minimum. With factor 1.0
		 * and min 0.2, a 4x5 grid gives 0.25 and a 6x8 grid gives 0.2. The corner radius shrinks
		 * by TotalCards pixels but never goes below 15.
		 */
		public PuzzleAdapter()
		{
			img_resize_factor = getContext().getResources().getFloat(R.dimen.PuzzleImage_Resize_Factor);
			img_resize_factor_min = getContext().getResources().getFloat(R.dimen.PuzzleImage_Resize_Min);
			img_resize_para = 1.0f/Math.min(objLevel.Columns,objLevel.Rows)*img_resize_factor;
			img_resize_para = Math.max(img_resize_para,img_resize_factor_min);

			card_radius = MyTools.GetPixFromDipResource(mContext, R.dimen.Card_Radius);
			card_rds =Math.max(card_radius - objLevel.TotalCards, 15);
		}
		
		/**
		 * Each call rebinds the card's CardView to v, so a recycled view always belongs to the
		 * card it last drew. Both faces must carry LayerDrawable backgrounds for the casts below.
		 */
		@Override
		public View getView(int pos, View v, ViewGroup parent)
		{
 
				if (v == null)
				{
					LayoutInflater li =  LayoutInflater.from(getContext());
					v = li.inflate(R.layout.memory_card, parent, false);
					v.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				}
			View view = ((Activity)mContext).getCurrentFocus();
			if(view !=null) view.clearFocus();
			v.clearAnimation();
			Puzzle_MemoryCard2  objCard = getCardObj(pos);
			objCard.CardView = v;
			if(objLevel.Columns >= 3 || objLevel.Rows >=3) objCard.setSquareCardEnabled(false);

			ImageView iv = objCard.getFaceImageView();
			objCard.pos = pos;
			v.setTag(R.id.tag_card_pos, pos);
			View fv = objCard.getCardFaceView();
			View bv = objCard.getCardBackView();
			AutofitTextView tvInfo =(AutofitTextView) v.findViewById(R.id.tvCardBackInfo);
			if(gv.objAppData.isTestMode() )tvInfo.setVisibility(View.VISIBLE);
			else tvInfo.setVisibility(View.GONE);
			tvInfo.setText(objCard.CardName);
			bv.setBackgroundResource(CardBgResId);
			LayerDrawable ld = (LayerDrawable) bv.getBackground();
			GradientDrawable gdc = (GradientDrawable) ld.findDrawableByLayerId(R.id.bg_shape);
			if(gdc !=null) gdc.setCornerRadius(card_rds);
			
			ld = (LayerDrawable) fv.getBackground();
			 gdc = (GradientDrawable) ld.findDrawableByLayerId(R.id.bg_shape);
			if(gdc !=null) {  gdc.setCornerRadius(card_rds);}


			// Visibility follows CardState; the card type switch below only chooses what the face
			// shows.
			switch (objCard.CardState)
			{
				case Empty:
					v.setVisibility(View.INVISIBLE);
					fv.setVisibility(View.INVISIBLE);
					bv.setVisibility(View.GONE);
					break;
				case Open: 
					fv.setVisibility(View.VISIBLE);
					bv.setVisibility(View.GONE);
					
					break;
				case Back:
					fv.setVisibility(View.GONE);
					bv.setVisibility(View.VISIBLE);
					 
					break;
				case Remove:
					if(objLevel.isFallDown)v.setVisibility(View.GONE);
					else v.setVisibility(View.INVISIBLE);
					break;

			}



			switch (objCard.CardType)
			{
				case Black:
					SetCardImage(iv, objCard,img_resize_para,null);
					// A background code of Y grays the image; any other code darkens it toward
					// black.
					if(gv.objAppData.getCardBgCode(aryCardsData,objCard.CardIdx).equalsIgnoreCase("Y")) MyTools.SetImageViewToGrayscale(iv);
					else  MyTools.SetImageViewToBlack(iv, 0.75f);
					
					break;
				case Word:
					  if(isImgReplaceWord)
					  {
						  iv.setVisibility(View.VISIBLE);
						  ((AutofitTextView) v.findViewById(R.id.tvWordName)).setVisibility(View.GONE);
						 SetCardImage(iv, objCard,img_resize_para,WordImageColorMatrix);
					  }
					  else
					  {
						  iv.setVisibility(View.GONE);
						  AutofitTextView tv = (AutofitTextView) v.findViewById(R.id.tvWordName);
						tv.setText(objCard.CardName2);
							tv.setVisibility(View.VISIBLE);

					  }
					 
					break;
				case Speech1:
				case Speech:
					if(isFail)
					{
						Bitmap bm = gv.objAppData.getCardBitmap(objCard.CardName);
						if(bm!= null)iv.setImageBitmap(bm);

						fv.setBackgroundResource(R.drawable.card_front_bg2_speak);
					}
					else iv.setImageResource(objCard.CardType == Puzzle_MemoryCard2.Card_Type.Speech?R.drawable.speaker_b: R.drawable.speaker);

					break;
				case Bomb:
					if(isFail) iv.setImageResource(R.drawable.bomb_b);
					else iv.setImageResource(R.drawable.bomb_a);
					break;
				case Normal:
				case Normal1:
				case Normal2:
					if(isIdReplaceImg)
					{
						
						iv.setVisibility(View.GONE);
						
						AutofitTextView tv = (AutofitTextView) v.findViewById(R.id.tvWordName);
						String cName = isShowCardName2 ? objCard.CardName2 : objCard.CardName;
						tv.setText(cName);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX  , Puzzle_Memory2.this.getResources().getDimensionPixelSize(R.dimen.MemoryCard_TextSize_Large));
						tv.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, Puzzle_Memory2.this.getResources().getDimensionPixelSize(R.dimen.MemoryCard_TextSize_Large));
						tv.setVisibility(View.VISIBLE);
						tv.setSizeToFit();
						
					}
					else SetCardImage(iv, objCard,img_resize_para,null);
					break;
				case Empty:
					iv.setImageResource(0);
					break;
			}
			if(objCard.CardType != Card_Type.Empty)v.setOnClickListener(CardViewOnClick);
			else v.setOnClickListener(null);
			return v;
		}

		@Override
		public Object getItem(int p1)
		{
			return p1;
		}

		@Override
		public int getCount()
		{
			// Positions go through getCardObj, so TotalBoxs must not exceed Rows times Columns.
			return objLevel.TotalBoxs;
		}

		@Override
		public long getItemId(int p1)
		{
			return p1;
		}

		@Override
		public int getItemViewType(int p1)
		{
			return 0;
		}


	}

	
	boolean CheckActionRight()
	{
		return true;
	}


	/**
	 * Called at the end of every card flip, but it acts only once exactly Matchs cards are listed
	 * and all are Open. A group matches when every CardName equals the first. A bomb match hands
	 * off to ProcBombAnim and keeps LockFlag set. A mismatch costs a life and flips the group back
	 * with the fail flag.
	 */
	public void ProcCardOpenEnd()
	{
		if (alOpenCards.size() == objLevel.Matchs)
		{
			for (int i = 0; i < alOpenCards.size(); i++)
			{
				if (alOpenCards.get(i).CardState != Card_State.Open) return;
			}
		}
		else return;

		FlipCardCount_Total++;

		boolean isMatch = true;
		String cardName = alOpenCards.get(0).CardName;

		for (int i = 1; i < alOpenCards.size(); i++)
		{
			if (!cardName.equals(alOpenCards.get(i).CardName))
			{
				isMatch = false;
				break;
			}
		}
		if (isMatch)
		{
			if (alOpenCards.get(0).CardType == Card_Type.Bomb)
			{
				if(onPuzzleListener!=null) onPuzzleListener.onBomb_0();
				ProcBombAnim();
				return;
			}
			else
			{
				MatchCount_Success++;if(onPuzzleListener!=null) onPuzzleListener.onMatchSuccess(MatchCount_Success);
				
				ProcMatchCard();
				
				LockFlag = false;
			}
		}
		else
		{
			LifeCount--;

			MatchCount_Fail++;
			  
			long animDuration = MatchFailDelayRun; 
			CardsAllClose(animDuration, true);
			LockFlag = false;

			if (onPuzzleListener != null) onPuzzleListener.onMatchFail(MatchCount_Fail);

		}
	}
	
	/**
	 * No-op hooks reached through CardStateChangeListener; only open-end carries game logic here.
	 */
	public void ProcCardCloseEnd()
	{}
	public void ProcCardOpenStart()
	{}
	public void ProcCardCloseStart()
	{}

	/**
	 * In this class, onReady follows adapter setup and onInitFail follows a generation failure.
	 * The match callbacks receive running counts. onBomb_0 and onSuccess_0 fire at once, while
	 * onBomb and onSuccess fire after their delays.
	 */
	public interface OnPuzzleListener
	{
		void onInitFail();
		void onDead();
		void onMatchSuccess(int count);
		void onMatchFail(int count);
		void onSuccess();
		void onReady();
		void onBomb();
		void onBomb_0();
		void onSuccess_0();
	}

	/**
	 * Called from the generation thread. Returning an empty string makes the board fall back to
	 * the app data.
	 */
	public interface OnPuzzleDataListener
	{
		String onGetCardName(int idx);
		String onGetCardName2(int idx);
		String onGetCardImgPathFile(int idx,String cardType);
		String onGetCardSpeechPathFile(int idx);
	}
	
	 /**
	  * Created with the constructing thread's looper, so ProcUI runs there rather than on the
	  * generation thread.
	  */
	 private final Handler ProcHandler = new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message p1)
			{
				switch (p1.what)
				{
					case GEN_PUZZLE_COMPLETE:
						ProcUI();
						break;
					case GEN_PUZZLE_FAILED:
					if(onPuzzleListener != null) onPuzzleListener.onInitFail();
						break;
				}
				return true;
			}
		});
 


};
