package com.drarefen.chartlib.animation;

/**
 * A motion driven by time: {@link Animator} updates it until it comes to rest.
 */
public interface Dynamics {

    /**
     * Advances the motion to the given time.
     *
     * @param time current time in ms
     */
    void update(long time);

    float getCurrentPosition();

    boolean isAtRest();

    /**
     * Stops the motion.
     */
    void cancel();
}
