package com.drarefen.chartlib.animation;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Runnable which updates a Dynamics every 15 ms on the given View until it comes to rest,
 * notifying the listener on each update and when finished.
 */
public class Animator implements Runnable {

    public interface AnimatorUpdate {
        void onDynamicsUpdate(Dynamics move);
        void onAnimatorFinished(Dynamics move);
    }

    private View m_view = null;
    private Dynamics m_dynamic = null;
    private AnimatorUpdate m_listener;

    public Animator(View view, Dynamics dynamic, AnimatorUpdate listener) {
        m_view = view;
        m_dynamic = dynamic;
        m_listener = listener;
    }

    @Override
    public void run() {
        // Each run advances the dynamics once and reposts itself every 15 ms until it is at rest.
        // A null dynamics finishes at once, and the listener receives null.
        boolean repostponRunning = false;
        long milis = AnimationUtils.currentAnimationTimeMillis();
        if (m_dynamic != null) {
            m_dynamic.update(milis);
            m_listener.onDynamicsUpdate(m_dynamic);
            repostponRunning = !m_dynamic.isAtRest();
        }

        if (repostponRunning) {
            m_view.postDelayed(this, 15);
        } else {
            m_listener.onAnimatorFinished(m_dynamic);
        }
    }

    /**
     * The posted callback is not removed. The loop ends only when a later run finds the dynamics
     * at rest.
     */
    public void cancel() {
        m_dynamic.cancel();
    }

}
