package com.drarefen.chartlib.animation;

/**
 * Implements an algorithm which is used to move a View to a specific position.
 */
public class DynamicsMove implements Dynamics {

    private static final float M_SPRINGINESS = 10;
    private static final float M_DAMPING = 0.5f;
    private static final float TOLERANCE = 1;

    private long last_time;
    private float m_target_position = 0;
    private float m_current_position = 0;
    private float m_velocity;

    /**
     * @param current_position the starting position
     * @param target_position the position to move to
     */
    public DynamicsMove(float current_position, float target_position) {
        m_current_position = current_position;
        m_target_position = target_position;
    }

    /**
     * Modifies the current position to a new position, according to the elapsed time and velocity.
     *
     * @param time current time in ms
     */
    @Override
    public void update(long time) {
        long deltaMillis = Math.min(time - last_time, 50);
        // Spring step: the remaining distance times 10 is added to the velocity, which is then
        // halved. Example: from 0 toward 100, the first update gives a velocity of 500 and moves
        // 500 * 50 / 1000 = 25.
        m_velocity += (m_target_position - m_current_position) * M_SPRINGINESS;
        m_velocity *= M_DAMPING;
        m_current_position += m_velocity * deltaMillis / 1000;

        // Remember the last time we moved
        last_time = time;
    }

    @Override
    public float getCurrentPosition() {
        return m_current_position;
    }

    @Override
    public boolean isAtRest() {
        // Rest requires both the speed and the distance to the target to be under 1.
        return Math.abs(m_velocity) < TOLERANCE && Math.abs(m_target_position - m_current_position) < TOLERANCE;
    }

    @Override
    public void cancel() {
        // Only the position snaps to the target. The velocity is kept, so isAtRest can stay false
        // until later updates damp it.
        m_current_position = m_target_position;
    }
}
