/*
 * Custom LinearLayout that inflates the gift layout, animates the gift icon and pops up a floating
 * reward badge. Its handler receives GiftCountdown's STATE_* messages. It switches between the
 * waiting animation with a countdown text and the open animation with the get text, and it shows
 * or hides the whole view. type records the current animation, so countdown updates that arrive
 * after opening keep the open text. forceHidden, set through setCurrentJokes, turns every
 * visibility change into GONE. The badge scales in, then about two seconds later shrinks toward
 * the bottom right and turns invisible.
 */
package com.solrovia.account.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;

/**
 * 礼物布局
 */
public class GiftView extends LinearLayout {

    // 可开启状态
    public static final int STATE_OPEN = 1;
    // 等待状态
    public static final int STATE_WAITING = 2;
    // 刷新倒计时
    public static final int STATE_UPDATE = 3;
    // 显示礼物
    public static final int STATE_SHOW = 4;
    // 隐藏礼物
    public static final int STATE_HIDE = 5;

    /**
     * Only STATE_OPEN or STATE_WAITING are ever stored, by the two play methods or by the handler.
     */
    private int type;
    private ImageView giftImage;
    private TextView giftText;
    private Context context;
    private RelativeLayout rewardLayout;
    private ImageView rewardImage;
    private TextView rewardText;
    /**
     * Badge resting position saved after its first pop-in; 0 means not saved yet. The fly-away
     * moves the badge, so later pop-ins restore it from these values.
     */
    private float rewardX;
    private float rewardY;
    private View contentView;
    /**
     * While true, setVisibility applies GONE whatever value is requested.
     */
    private boolean forceHidden = false;

    public GiftView(Context context) {
        super(context);
        initViews();
    }

    public GiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public GiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public GiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * All four constructors call this. The inflated layout fills this view and the wait animation
     * starts at once, so a new view begins in STATE_WAITING.
     */
    private void initViews() {
        this.context = getContext();
        contentView = View.inflate(context, R.layout.gift_layout, null);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        giftImage = (ImageView) contentView.findViewById(R.id.giftIV);
        giftText = (TextView) contentView.findViewById(R.id.giftTV);
        rewardLayout = (RelativeLayout) contentView.findViewById(R.id.gift_reward_rel);
        rewardImage = (ImageView) contentView.findViewById(R.id.gift_reward_iv);
        rewardText = (TextView) contentView.findViewById(R.id.gift_reward_tv);

        playWaitAnimation();
    }

    /**
     * 播放开启动画
     */
    public void playOpenAnimation() {
        type = STATE_OPEN;
        // The drawable is cast to AnimationDrawable, so R.drawable.open_gift must be an animation
        // list; the same holds for wait_gift.
        giftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.open_gift));
        ((AnimationDrawable) giftImage.getDrawable()).start();
        giftText.setText(context.getResources().getString(R.string.gift_get));
    }

    /**
     * 播放等待动画
     */
    public void playWaitAnimation() {
        // Unlike playOpenAnimation, this leaves the text alone; the handler's STATE_WAITING branch
        // sets the countdown text.
        type = STATE_WAITING;
        giftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wait_gift));
        ((AnimationDrawable) giftImage.getDrawable()).start();
    }

    /**
     * 礼物点击事件
     */
    public void setGiftOnClick(OnClickListener l) {
        giftImage.setOnClickListener(l);
    }

    /**
     * 显示摩豆浮层
     */
    public void showModoReward(String amount) {
        // The badge text is the amount followed by the unit string, e.g. amount 50 gives 50 plus
        // the modo unit text.
        rewardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_modo));
        rewardText.setText(amount + context.getResources().getString(R.string.gift_modo));
        playRewardAnimation();
    }

    /**
     * 显示积分浮层
     */
    public void showIntegralReward(String amount) {
        rewardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_integral));
        rewardText.setText(amount + context.getResources().getString(R.string.gift_integral));
        playRewardAnimation();
    }

    /**
     * 播放浮层动画
     */
    public void playRewardAnimation() {
        // Phase one scales the badge from 0 to 1 over 500 ms with deceleration. On start it is
        // moved back to any saved position and made visible. On end its first resting position is
        // saved.
        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(rewardLayout, "scaleX",
                new float[]{0.0f, 1f});
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(rewardLayout, "scaleY",
                new float[]{0.0f, 1f});
        animatorSet1.setDuration(500);
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (rewardX != 0) {
                    rewardLayout.setX(rewardX);
                }
                if (rewardY != 0) {
                    rewardLayout.setY(rewardY);
                }
                rewardLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rewardX == 0) {
                    rewardX = rewardLayout.getX();
                }
                if (rewardY == 0) {
                    rewardY = rewardLayout.getY();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet1.setInterpolator(new DecelerateInterpolator());
        animatorSet1.play(scaleX1).with(scaleY1);
        animatorSet1.start();


        // Phase two is posted 2000 ms after phase one starts, about 1.5 s after it ends. It is
        // scheduled independently, so it runs even if phase one is cut short.
        rewardLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 移动位置
                float x = getWidth() - getWidth() / 8;
                float y = getHeight();

                AnimatorSet animatorSet2 = new AnimatorSet();
                ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(rewardLayout, "scaleX",
                        new float[]{1f, 0.0f});
                ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(rewardLayout, "scaleY",
                        new float[]{1f, 0.0f});
                ObjectAnimator translateX = ObjectAnimator.ofFloat(rewardLayout, "X",
                        new float[]{rewardLayout.getX(), x});
                ObjectAnimator translateY = ObjectAnimator.ofFloat(rewardLayout, "Y",
                        new float[]{rewardLayout.getY(), y});
                animatorSet2.setDuration(500);
                animatorSet2.setInterpolator(new DecelerateInterpolator());
                animatorSet2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rewardLayout.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The scale pair and the translate pair all start together over 500 ms. Afterwards
                // the badge stays shrunk and moved, only made invisible; the next pop-in scales
                // from 0 and restores rewardX/rewardY.
                animatorSet2.play(scaleX2).with(scaleY2);
                animatorSet2.play(translateX).with(translateY);
                animatorSet2.start();
            }
        }, 2000);
    }

    public int getType() {
        return type;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including those from the handler, passes through this override.
        if (forceHidden) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Created by the no-argument constructor while the view is built, so it is bound to that
     * thread's Looper; messages sent from GiftCountdown's timer thread are handled on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_OPEN:
                    // STATE_OPEN ignores msg.obj and shows the get text.
                    type = msg.what;
                    playOpenAnimation();
                    setVisibility(View.VISIBLE);
                    break;
                case STATE_WAITING:
                    type = msg.what;
                    giftText.setText("" + msg.obj);
                    playWaitAnimation();
                    setVisibility(View.VISIBLE);
                    break;
                case STATE_UPDATE:
                    // Once open, updates keep the get text; otherwise obj, the mm:ss string such
                    // as 00:42, is shown. Every state except STATE_HIDE requests VISIBLE, which
                    // forceHidden can still override.
                    if (type == STATE_OPEN) {
                        giftText.setText(context.getResources().getString(R.string.gift_get));
                    } else {
                        giftText.setText("" + msg.obj);
                    }
                    setVisibility(View.VISIBLE);
                    break;
                case STATE_HIDE:
                    setVisibility(View.GONE);
                    break;
                case STATE_SHOW:
                    setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public Handler getHandler() {
        return handler;
    }

    public boolean isForceHidden() {
        return forceHidden;
    }

    public void setCurrentJokes(boolean currentJokes) {
        // Only sets the flag; the current visibility is unchanged until the next setVisibility
        // call.
        this.forceHidden = currentJokes;
    }
}
