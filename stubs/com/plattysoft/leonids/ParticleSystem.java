/* Small working replacement for the Leonids particle library (not served here), written from its
 * callers: particles of one drawable fly from an emitter view over the activity's content, with
 * random speed, angle, scale and spin, a constant acceleration, and a fade-out at the end. */
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class ParticleSystem {
    Activity mActivity;
    int mMax, mResId;
    long mTimeToLive, mFadeOut;
    float mSpeedMin, mSpeedMax, mScaleMin = 1, mScaleMax = 1, mRotationSpeed, mAccel;
    int mAngleMin, mAngleMax, mAccelAngle;
    Interpolator mFadeInterpolator = new LinearInterpolator();
    Random mRandom = new Random();

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        mActivity = activity;
        mMax = maxParticles;
        mResId = drawableResId;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mAngleMin = minAngle;
        mAngleMax = maxAngle < minAngle ? maxAngle + 360 : maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mScaleMin = minScale;
        mScaleMax = maxScale;
        return this;
    }

    /** Degrees a second. */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        mRotationSpeed = rotationSpeed;
        return this;
    }

    /** Pixels a square millisecond, toward angle (degrees, 90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccel = acceleration;
        mAccelAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        mFadeOut = duration;
        mFadeInterpolator = interpolator;
        return this;
    }

    float rnd(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    /** Sends particlesPerSecond particles (speeds in pixels a millisecond) for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        final ViewGroup parent = mActivity.findViewById(android.R.id.content);
        if (parent == null || emitter == null) return;
        int[] at = new int[2], pt = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(pt);
        final float x0 = at[0] - pt[0] + emitter.getWidth() / 2f, y0 = at[1] - pt[1] + emitter.getHeight() / 2f;
        // Caps the total at maxParticles, and each view is used only once. The library instead
        // recycles particles after their time to live, so a long emission there can send more than
        // maxParticles in all.
        int n = Math.min(mMax, particlesPerSecond * emittingTime / 1000);
        final ArrayList<float[]> ps = new ArrayList<>();
        final ArrayList<ImageView> views = new ArrayList<>();
        final double ax = mAccel * Math.cos(Math.toRadians(mAccelAngle)), ay = mAccel * Math.sin(Math.toRadians(mAccelAngle));
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(rnd(mAngleMin, mAngleMax));
            float v = rnd(mSpeedMin, mSpeedMax);
            // start ms, vx, vy, scale, spin
            ps.add(new float[]{i * 1000f / particlesPerSecond, (float) (v * Math.cos(a)), (float) (v * Math.sin(a)),
                    rnd(mScaleMin, mScaleMax), mRandom.nextBoolean() ? mRotationSpeed : -mRotationSpeed});
            ImageView iv = new ImageView(mActivity);
            iv.setImageResource(mResId);
            iv.setVisibility(View.INVISIBLE);
            parent.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            views.add(iv);
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0, emittingTime + mTimeToLive);
        anim.setDuration(emittingTime + mTimeToLive);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(va -> {
            float now = (float) va.getAnimatedValue();
            for (int i = 0; i < views.size(); i++) {
                float[] p = ps.get(i);
                float t = now - p[0];
                ImageView iv = views.get(i);
                if (t < 0 || t > mTimeToLive) {
                    iv.setVisibility(View.INVISIBLE);
                    continue;
                }
                iv.setVisibility(View.VISIBLE);
                iv.setX((float) (x0 + p[1] * t + ax * t * t / 2) - iv.getWidth() / 2f);
                iv.setY((float) (y0 + p[2] * t + ay * t * t / 2) - iv.getHeight() / 2f);
                iv.setScaleX(p[3]);
                iv.setScaleY(p[3]);
                iv.setRotation(p[4] * t / 1000);
                float left = mTimeToLive - t;
                iv.setAlpha(left < mFadeOut ? 1 - mFadeInterpolator.getInterpolation(1 - left / mFadeOut) : 1);
            }
        });
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                for (ImageView iv : views) parent.removeView(iv);
            }
        });
        anim.start();
    }
}
