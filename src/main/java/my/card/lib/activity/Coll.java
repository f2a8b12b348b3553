/*
 * Shows every card of the loaded set in a grid, with a count header and, in VisualMemory mode, a
 * finished-over-total count and an animated percentage ring. Init binds the views and the adapter,
 * and ProcEvent then wires the close button, tap, long-press and speech-player listeners, so Init
 * must run first. Each cell's image and background come from gv.objAppData and gv.vm_card when the
 * cell is bound. GoInto either returns the chosen index to the caller or hands a PageNo intent to
 * the StartActivity_Card hook. The MediaPlayer is created in onResume and released in onPause.
 */
package my.card.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.ui.SquareFrameLayout;

public class Coll extends MyActivity {
    public GridView gvCards;

    ImageView ibCollClose;
    TextView tvTitle;
    TextView tvTitle2;
    CircleProgressView cpbCardPer;
    /**
     * Rounded percentage of finished cards, which the delayed ring animation reads; it stays 0
     * outside VisualMemory mode.
     */
    int CardPre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills in the default layout only when no layout id has been set yet.
        if (ContentLayoutId==0)
            ContentLayoutId= R.layout.act_coll3;
        super.onCreate(savedInstanceState);

        // When this flag is set after the base onCreate, view setup and listeners are skipped, so
        // gvCards stays null.
        if (isFroceFinishCardActivty)
            return;

        Init();
        ProcEvent();
    }

    public void Init() {
        String cdCount = "";
        String cp="";
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        gvCards = (GridView) findViewById(R.id.gvCards);
        gvCards.setAdapter(new GridViewAdapter(this));
        ibCollClose = (ImageView) findViewById(R.id.ibCollClose);
        cpbCardPer=findViewById(R.id.cpbCardPer);

        cdCount = "x" + gv.objAppData.getTotalCardsCount(null);
        cpbCardPer.setVisibility(View.INVISIBLE);

        if (gv.vm_card.card_mode== VM_Card2.CardMode.VisualMemory)
        {
            cdCount=gv.vm_card.GetVMCardFinishCount() + "/" + gv.objAppData.getTotalCardsCount(null);
            // Multiplying by 100f before dividing keeps the fraction: 3 finished of 8 gives 37.5,
            // which rounds to 38 and shows as "38%".
            CardPre=Math.round(gv.vm_card.GetVMCardFinishCount()*100f / gv.objAppData.getTotalCardsCount(null));
            cp=CardPre+"%";
            cpbCardPer.setVisibility(View.VISIBLE);

        }
        tvTitle.setText(cdCount);
        tvTitle2.setText(cp);

        MyTools.addClickEffectToImageView(ibCollClose);


        // After 500 ms the ring animates from its current value to CardPre over 2000 ms; in normal
        // mode it animates to 0 while hidden.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                cpbCardPer.setMaxValue(100);
                cpbCardPer.setValueAnimated(CardPre, 2000);
            }
        }, 500);
    }

    public void ProcEvent() {
        ibCollClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                finish();
            }
        });

        // Define an OnItemClickListener
        OnCollItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Opens the card in every mode other than Normal, except for VisualMemory cards
                // already in the Org state. Those, and all Normal-mode taps, play the card's
                // speech with a bounce instead. GetCardState is only read when the mode is
                // VisualMemory.
                if (gv.vm_card.card_mode!= VM_Card2.CardMode.Normal && (gv.vm_card.card_mode!= VM_Card2.CardMode.VisualMemory || gv.vm_card.GetCardState(position)!= VM_Card2.CardImageStates.Org))
                    GoInto(position);
                else {

                    String folderPath = GetSpeechFilePath(position);
                    MyTools.PlayRubberBandAnimation2(getContext(), v, 0.5f, 30, 1000, 0);
                    gv.mSoundManager.playSound2(getContext(),folderPath);


                }
            }
        };

        // A long press always opens the card, whatever the mode or card state; returning true
        // consumes the event.
        gvCards.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GoInto(position);
                return(true);
            }
        });

        Speech_CompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting after playback returns the player to the idle state so it can be
                // prepared again.
                mp.reset();
            }
        };
        Speech_ErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The MediaPlayer has moved to the Error state, must be reset!
                ReleaseMediaPlayer();
                // A fresh player with both listeners replaces the failed one; returning true marks
                // the error as handled.
                InitMediaPlayer();
                return true;
            }
        };

        gvCards.setOnItemClickListener(OnCollItemClick);
    }

    public AdapterView.OnItemClickListener OnCollItemClick ;
    MediaPlayer mp;
    MediaPlayer.OnCompletionListener Speech_CompletionListener;
    MediaPlayer.OnErrorListener Speech_ErrorListener;

    void InitMediaPlayer() {
        mp = new MediaPlayer();
        mp.setOnCompletionListener(Speech_CompletionListener);
        mp.setOnErrorListener(Speech_ErrorListener);
    }

    public void ReleaseMediaPlayer() {

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    public String GetSpeechFilePath(int PageNo) {
        return gv.objAppData.getSpeech1FilePath(null, PageNo);
    }


    @Override
    public void onResume() {
        super.onResume();
        InitMediaPlayer();

        // Rebinds every cell so states changed on the card screen show on return; the null check
        // covers the case where Init was skipped.
        if (gvCards!=null)
            ((GridViewAdapter)gvCards.getAdapter()).notifyDataSetChanged();
    }

    public void GoInto(int PageNo)
    {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

        Intent intent = new Intent();
        Bundle bundle=getIntent().getExtras();
        // With no extras the source is treated as an empty string, which selects the card-launch
        // branch.
        String From=(bundle!=null)?bundle.getString("FROM"):"";

        // From the card menu, the index goes back as "CardNo" with RESULT_OK and this screen
        // closes; otherwise the card screen is opened at "PageNo".
        if (From.equals("CARD_MENU"))
        {
            Bundle bundle1=new Bundle();
            bundle1.putInt("CardNo",PageNo);
            intent.putExtras(bundle1);
            setResult(RESULT_OK,intent);
            finish();
        }
        else {
            Bundle bundle1=new Bundle();
            bundle1.putInt("PageNo",PageNo);
            intent.putExtras(bundle1);
            StartActivity_Card(intent);
            overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
        }
    }

    /**
     * Empty hook that subclasses override to choose the card activity; without an override nothing
     * is started, but the slide transition is still applied.
     */
    public void StartActivity_Card(Intent intent)
    {

    }

    @Override
    public void onPause() {
        // The player is released before the base pause runs, and onResume builds a new one.
        ReleaseMediaPlayer();
        super.onPause();
    }

    public class GridViewAdapter extends BaseAdapter {
        public Context mContext;
        public GridViewAdapter(Context mContext) {
            this.mContext=mContext;
        }
        @Override
        public int getCount() {
            // The cell count is read from the app data on each call, so a data change shows after
            // notifyDataSetChanged.
            return gv.objAppData.getTotalCardsCount(null);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.coll_item, null);
            }

            try {
                SquareFrameLayout sflItem=convertView.findViewById(R.id.sflItem);
                // Reset first because recycled cells keep the previous card's background;
                // VisualMemory mode then replaces it by state.
                sflItem.setBackgroundResource(R.drawable.cardslist_item_bg_3);
                String CardName=gv.objAppData.getCardName(null, position,true);

                if (gv.vm_card.card_mode== VM_Card2.CardMode.VisualMemory)
                    switch (gv.vm_card.GetCardState(CardName))
                    {
                        case Org:
                            sflItem.setBackgroundResource(R.drawable.cardslist_item_bg_finish);
                            break;
                        case GrayScale:
                            sflItem.setBackgroundResource(R.drawable.cardslist_item_bg_2);
                            break;
                        case Black:
                            sflItem.setBackgroundResource(R.drawable.cardslist_item_bg);
                            break;
                    }

                setCardContent(convertView, position);
            }
            catch (Exception ex)
            {
                // A failure while binding a cell is only logged, and the cell is still returned
                // with whatever content it already had.
                ex.printStackTrace();
            }

            return convertView;
        }
    }

    public void setCardContent(View convertView, int PageNo) {
        ImageView ivBigImage = (ImageView) convertView
                .findViewById(R.id.ivObjectSamll);

        Bitmap bitmapOrg = gv.objAppData.getCardBitmap(null,PageNo);
        float ResizeWP__Factor=getContext().getResources().getFloat(R.dimen.PuzzleImage_Resize_Factor);
        // Scales by a quarter of the dimension factor; a factor of 2.0 gives 0.5. The full-size
        // bitmap is recycled right after.
        Bitmap bitmap=MyTools.resizeBitmap(bitmapOrg,0.25f*ResizeWP__Factor);
        bitmapOrg.recycle();

        String fp=gv.objAppData.getCardBgCode(null,PageNo);
        // Cards whose background code is "Y" get corners rounded with radius 12, and the unrounded
        // bitmap is recycled.
        if (fp.equalsIgnoreCase("Y"))
        {
            Bitmap bitmap2=MyTools.RoundCornerImage(bitmap, 12);
            bitmap.recycle();
            ivBigImage.setImageBitmap(bitmap2);
        }
        else
            ivBigImage.setImageBitmap(bitmap);

        fp=gv.objAppData.getCardFlipCode(null,PageNo);
        // Mirrors the image horizontally for flip code "Y" and otherwise resets scale to 1, since
        // a recycled cell may still be mirrored.
        if (fp.equalsIgnoreCase("Y"))
            ivBigImage.setScaleX(-1);
        else
            ivBigImage.setScaleX(1);

        if (gv.vm_card.card_mode== VM_Card2.CardMode.VisualMemory)
        {
            String cn=gv.objAppData.getCardName(null, PageNo,true);
            // Lets the visual-memory state adjust the image that was just set, keyed by card name
            // as in the background switch.
            gv.vm_card.SetCardImage(ivBigImage,cn);
        }

    }


}
