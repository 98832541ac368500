/*
 * Pairs an EnOcean device by a chosen profile and type. Callers set the profile, type, timeout and
 * optionally an instruction string on the shared instance, then call startPairing, which finds the
 * gateway's transceiver and starts a learn session whose outcome goes to the registered listener.
 * A successful start reports the created device URLs. A failed start, a timeout and a missing
 * transceiver all report failure with an empty message.
 */
package com.drarefen.app.configurator;

import com.drarefen.epos.configurator.EnoceanConfigurator;
import com.drarefen.epos.device.overkiz.EnOceanTransceiver;
import com.drarefen.epos.listeners.EnoceanConfiguratorListener;

import java.util.List;

/**
 * KizyConfigurator for Enocean profile device
 */
public class KizyEnoceanProfileConfigurator extends KizyEnoceanConfigurator {

    private static KizyEnoceanProfileConfigurator m_instance = null;

    /**
     * These settings stay on the single instance across pairings until changed; profile and type
     * start at 0 and are passed through unchanged.
     */
    private int mTimeOut = 30;
    private int m_profile = 0;
    private int m_type = 0;
    /**
     * -1 means no override, so getInstructionString falls back to the parent's string.
     */
    private int m_instruction_string = -1;

    public static KizyEnoceanProfileConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new KizyEnoceanProfileConfigurator();
        }
        return m_instance;
    }

    public void setProfile(int profile) {
        this.m_profile = profile;
    }

    public void setType(int type) {
        this.m_type = type;
    }

    public void setTimeOut(int timeOut) { mTimeOut = timeOut; }

    @Override
    public void startPairing(String gatewayUrl) {
        // The transceiver comes from KizyEnoceanConfigurator.getInstance() rather than from this
        // object; a null result ends pairing before any learn session starts.
        EnOceanTransceiver transceiver = KizyEnoceanConfigurator.getInstance().getEnOceanTransceiver(gatewayUrl);
        if (transceiver == null) {
            notifyFailedListener("");
            return;
        }
        EnoceanConfigurator.getInstance().startLearnWithProfile(m_profile, m_type, mTimeOut,  transceiver, "Enocean profile pairing", new EnoceanConfiguratorListener() {
                @Override
                public void onEnoceanStartLearnSuccess(List<String> mDeviceUrlArray) {
                    notifyFinishedListener(mDeviceUrlArray);
                }

                @Override
                public void onEnoceanStartLearnFail() {
                    notifyFailedListener("");
                }

                // Stop events are ignored and never reach the listener.
                @Override
                public void onEnoceanStopLearnSuccess() {

                }

                @Override
                public void onEnoceanStopLearnFail() {

                }

                @Override
                public void onEnoceanLearnTimeOut() {
                    notifyFailedListener("");
                }
            }
        );
    }

    public void setInstructionString(int stringId) {
        m_instruction_string = stringId;
    }

    @Override
    public int getInstructionString() {
        if (m_instruction_string == -1) {
            return super.getInstructionString();
        }
        return m_instruction_string;
    }
}
