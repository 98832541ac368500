/*
 * Slows a velocity toward zero by 0.2 per elapsed millisecond from either sign, and reports the
 * velocity itself as the current position.
 */
package com.drarefen.chartlib.animation;

/**
 * Implements an algorithm which is used to decelerate a View, until its speed reaches 0.
 */
public class DynamicsDecelerate implements Dynamics {
    private static final float M_DECELERATE = 0.2f;
    private long last_time;
    private float m_velocity;

    public DynamicsDecelerate(float velocity) {
        m_velocity = velocity;
    }

    @Override
    public void update(long time) {
        // Elapsed time is capped at 50 ms, so one step changes the velocity by at most 10; the
        // first step, with last_time still 0, takes the full cap. E.g. a velocity of 30 reaches 0
        // after three 50 ms steps.
        long deltaMillis = Math.min(time - last_time, 50);
        if (m_velocity > 0.0f) {
            m_velocity -= deltaMillis * M_DECELERATE;
            if (m_velocity < 0.0f) {
                m_velocity = 0.0f;
            }
        } else {
            m_velocity += deltaMillis * M_DECELERATE;
            if (m_velocity > 0.0f) {
                m_velocity = 0.0f;
            }
        }

        // Remember the last time we moved
        last_time = time;
    }

    @Override
    public float getCurrentPosition() {
        return m_velocity;
    }

    @Override
    public boolean isAtRest() {
        return m_velocity == 0;
    }

    @Override
    public void cancel() {
        m_velocity = 0;
    }
}
