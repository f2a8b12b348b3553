/* Small replacement for the Leonids particle library (not served here), written from its callers. */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) { return this; }
    public ParticleSystem setScaleRange(float minScale, float maxScale) { return this; }
    public ParticleSystem setRotationSpeed(float rotationSpeed) { return this; }
    public ParticleSystem setAcceleration(float acceleration, int angle) { return this; }
    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) { return this; }
    public void emit(View emitter, int particlesPerSecond, int emittingTime) { }
}
