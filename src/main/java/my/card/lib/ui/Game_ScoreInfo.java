/*
 * Shows the user's current score beside a coin icon, reading it from the score manager held by the
 * application object. Construction inflates the layout, applies the custom font, fills in the
 * score once, sets up taps on both children, and hides the whole view when the score feature is
 * off. The text only changes when Refresh is called, and a registered listener is told when either
 * child is tapped.
 */
package my.card.lib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.GlobalVariable;

public class Game_ScoreInfo extends LinearLayout {
    Context mContext;
    public GlobalVariable gv;

    public interface OnScoreInfoListener {
        public void onClick();
    }

    private OnScoreInfoListener onScoreInfoListener;

    ImageView ivCoin;
    TextView tvScore;
    Typeface font;

    public Game_ScoreInfo(Context context) {
        super(context);
        mContext = context;
        Init();
    }

    public Game_ScoreInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Init();
    }

    void Init() {
        // The cast assumes the application class is GlobalVariable and throws ClassCastException
        // otherwise.
        gv = (GlobalVariable) mContext.getApplicationContext();

        // The layout is inflated without a parent, so it gets match-parent params before it is
        // added.
        LinearLayout my_card_view = (LinearLayout) inflate(mContext, R.layout.game_score_info, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        my_card_view.setLayoutParams(layoutParams);
        this.addView(my_card_view);
        ivCoin = (ImageView) my_card_view.findViewById(R.id.ivCoin);
        tvScore = (TextView) my_card_view.findViewById(R.id.tvScore);
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/sunday_comics.otf");
        tvScore.setTypeface(font);

        Refresh();
        ProcEvent();
        // The score text is filled and taps are set up even when the view ends up hidden.
        if (!gv.objAppData.mScoreManager.isScoreFunEnabled()) {
            setVisibility(GONE);
        }
    }

    void ProcEvent() {
        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (onScoreInfoListener != null) {
                    onScoreInfoListener.onClick();
                }
            }
        };
        ivCoin.setOnClickListener(ocl);
        tvScore.setOnClickListener(ocl);
    }

    public void setOnScoreInfoListener(final OnScoreInfoListener listener) {
        onScoreInfoListener = listener;
    }

    public void Refresh() {
        int score = gv.objAppData.mScoreManager.getUserScore();
        // The int becomes text here so that setText does not read it as a string resource id.
        tvScore.setText("" + score);
    }
}
