package com.quatelor.fri;

import com.quatelor.device.RoboticArm;
import com.quatelor.fri.api.monitoring.IFriConfiguration;
import com.quatelor.fri.api.monitoring.IFriMonitoring;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.fri.api.monitoring.IFriSessionListener;

/**
 * Creates FRI configurations and sessions for applications that use the API.
 */
public class FRIMonitoring implements IFriMonitoring
{
    @Override
    public IFriConfiguration createFriConfiguration(final RoboticArm robot, final String friServerAddress)
    {
        // This returns an FRIConfiguration, which is the type both createFriSession overloads cast
        // to.
        return FRIConfiguration.createRemoteConfiguration(robot, friServerAddress);
    }

    /**
     * @throws ClassCastException if the configuration was not created by {@link #createFriConfiguration}
     */
    @Override
    public IFriSession createFriSession(final IFriConfiguration friConfiguration)
    {
        return new FRISession((FRIConfiguration) friConfiguration);
    }

    /**
     * The listener is registered before the session opens.
     */
    @Override
    public IFriSession createFriSession(final IFriConfiguration friConfiguration,
            final IFriSessionListener friSessionListener)
    {
        // The listener is wrapped by the adapter. The same cast rule as the single-argument
        // overload applies.
        return new FRISession((FRIConfiguration) friConfiguration,
                FRISession.FriSessionListenerAdapter.adapt(friSessionListener));
    }
}
