/*
 * Opens FRISessions on StandInHost's controller and checks what they read from and write to it:
 * channel values, the monitoring SPR's parameters, open and close failures, await, listener
 * delivery, transformation providers and the reaction to a controller error. Controller events are
 * raised by hand through raise or the controller runtime. Listener calls arrive on a worker thread
 * of the executor, so several tests wait with latches, queues or poll timeouts rather than
 * expecting immediate delivery.
 */
package com.quatelor.fri;

import static com.quatelor.fri.StandInHost.param;
import static com.quatelor.fri.StandInHost.rotZ90;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.fri.api.monitoring.EFriConnectionQuality;
import com.quatelor.fri.common.FRISessionState;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.geometry.connections.QueryType;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.ioModel.IODirection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble2DArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.threading.ThreadUtil;
import com.quatelor.util.CommonUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class FRISessionTest
{
    private final StandInHost _host = new StandInHost();

    /** The controller raises an FRI event with the channel values it holds. */
    private void raise(final String eventType)
    {
        _host.controller.getRuntime().raiseCompoundEvent(_host.controller.channelMessage("FRIManager", eventType));
    }

    /** Counts down on a quality event and keeps the thread that delivered it. */
    private static final class QualityProbe implements IFRISessionListener
    {
        /**
         * One count, so the first quality event releases any waiter; later events leave it at
         * zero.
         */
        final CountDownLatch _delivered = new CountDownLatch(1);
        /**
         * Volatile because the delivering worker thread writes it and the test thread reads it.
         */
        volatile Thread _worker;

        @Override
        public void onFRIConnectionQualityChanged(final FRIChannelInformation info)
        {
            _worker = Thread.currentThread();
            _delivered.countDown();
        }

        @Override
        public void onFRISessionStateChanged(final FRIChannelInformation info)
        {
        }
    }

    @Test
    void openSessionAndReadTheChannelValuesOfTheController()
    {
        final FRISession session = new FRISession(_host.configuration());
        // Quality 3 reads as EXCELLENT and state 2 as MONITORING_READY; 12 seconds plus 345000000
        // nanoseconds give 12345 milliseconds.
        _host.controller.setChannel(3, 1.5, 0.25, 12, 345_000_000, 2);

        final FRIChannelInformation info = session.getFRIChannelInformation();
        assertEquals(EFriConnectionQuality.EXCELLENT, info.getQuality());
        assertEquals(1.5, info.getLatency());
        assertEquals(0.25, info.getJitter());
        assertEquals(12_345, info.getTimeStampMillis());
        assertEquals(FRISessionState.MONITORING_READY, info.getFRISessionState());
        session.close();
    }

    @Test
    void openBuildsTheMonitoringSprWithTheConfiguration()
    {
        final FRIConfiguration config = _host.configuration();
        config.setSendPeriodMilliSec(4);
        config.setReceiveMultiplier(3);
        config.setPortOnController(30201);
        config.setTransformationFilter(0.25);
        config.registerIO(FRIConfigurationTest.io("Grp", "Out1", IODirection.OUTPUT));
        final FRISession session = new FRISession(config);

        final FRIManagerModule manager = _host.manager();
        assertEquals("127.0.0.1", param(manager, "RemoteHost"));
        assertEquals(30200, param(manager, "RemotePort"));
        assertEquals(session.getFRISessionId(), param(manager, "SessionId"));
        // The receive period is the send period times the multiplier, 4 × 3 = 12. With no input IO
        // registered, the IOINPUT parameter is absent rather than an empty list.
        assertEquals(4, param(manager, "SendPeriod"));
        assertEquals(12, param(manager, "ReceivePeriod"));
        assertEquals(30201, param(manager, "ControllerPort"));
        assertEquals(0.25, param(manager, "TransformationFilterFactor"));
        assertNull(manager.getParameter("IOINPUT"));
        assertEquals(Collections.singletonList("Grp.Out1"), param(manager, "IOOUTPUT"));
        session.close();
    }

    @Test
    void openFailsForAnUnknownHostOrAControllerThatNeverReportsActive()
    {
        // The .invalid top-level domain is reserved and never resolves, so the host check fails.
        assertThrows(IllegalArgumentException.class, () -> new FRISession(
                FRIConfiguration.createRemoteConfiguration(_host.robot, "no.such.host.invalid")));
        _host.controller.setReportsActive(false);
        // With the controller never reporting active, opening gives up with IllegalStateException
        // only after waiting about a second, checked as at least 900 ms.
        final long start = System.nanoTime();
        assertThrows(IllegalStateException.class, () -> new FRISession(_host.configuration()));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(900));
    }

    @Test
    void awaitReturnsOnGoodQualityOrAQualityEventAndTimesOutOtherwise() throws Exception
    {
        final FRISession session = new FRISession(_host.configuration());
        // A zero timeout is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> session.await(0, TimeUnit.SECONDS));
        // Quality 1 is not good enough, so await runs into its 200 ms timeout.
        _host.controller.setChannel(1, 0, 0, 0, 0, 1);
        assertThrows(TimeoutException.class, () -> session.await(200, TimeUnit.MILLISECONDS));

        // After 100 ms a second thread sets quality 2 and raises the quality event. Await must
        // return on that event well before its 5-second limit, and the later await returns at once
        // because the quality is already good.
        new Thread(() -> {
            ThreadUtil.milliSleep(100);
            _host.controller.setChannel(2, 0, 0, 0, 0, 1);
            raise("FRIQualityChangeEvent");
        }).start();
        final long start = System.nanoTime();
        session.await(5, TimeUnit.SECONDS);
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(4));
        session.await(1, TimeUnit.MILLISECONDS);
        session.close();

        // The quality turns good while await reads it: the event still ends the wait.
        final QualityProbe probe = new QualityProbe();
        // On each synchronous SSR this controller first gets the answer, then turns the quality
        // good, raises the quality event and blocks up to two seconds until the probe has it. The
        // change therefore lands while await's read is still in progress, and await must return
        // within its one second.
        final SunriseController racing = new SunriseController("Racing")
        {
            @Override
            public Message sendSynchronousSSR(final SSR ssr)
            {
                final Message answer = super.sendSynchronousSSR(ssr);
                setChannel(2, 0, 0, 0, 0, 1);
                getRuntime().raiseCompoundEvent(channelMessage("FRIManager", "FRIQualityChangeEvent"));
                CommonUtil.waitOnLatch(probe._delivered, 2, TimeUnit.SECONDS);
                return answer;
            }
        };
        final FRISession raced = new FRISession(
                FRIConfiguration.createRemoteConfiguration(_host.addRobot("Racer", racing), "localhost"));
        raced.addFRISessionListener(probe);
        raced.await(1, TimeUnit.SECONDS);
        raced.close();
    }

    @Test
    void listenersGetEachEventInOrderUntilRemoved() throws Exception
    {
        // A blocking queue collects the events because listeners are called on another thread.
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final IFRISessionListener first = new IFRISessionListener()
        {
            @Override
            public void onFRIConnectionQualityChanged(final FRIChannelInformation info)
            {
                events.add("first quality " + info.getQuality());
            }

            @Override
            public void onFRISessionStateChanged(final FRIChannelInformation info)
            {
                events.add("first state " + info.getFRISessionState());
            }
        };
        // The listener given to the constructor is registered first, so it hears each event before
        // the listener added afterwards.
        final FRISession session = new FRISession(_host.configuration(), first);
        session.addFRISessionListener(new IFRISessionListener()
        {
            @Override
            public void onFRIConnectionQualityChanged(final FRIChannelInformation info)
            {
                events.add("second quality " + info.getQuality());
            }

            @Override
            public void onFRISessionStateChanged(final FRIChannelInformation info)
            {
                events.add("second state " + info.getFRISessionState());
            }
        });
        // The state event carries state 2, which reads as MONITORING_READY, and each event reaches
        // both listeners in registration order.
        _host.controller.setChannel(2, 0, 0, 0, 0, 1);
        raise("FRIQualityChangeEvent");
        _host.controller.setChannel(2, 0, 0, 0, 0, 2);
        raise("FRIStateChangeEvent");
        for (String expected : new String[] { "first quality GOOD", "second quality GOOD",
            "first state MONITORING_READY", "second state MONITORING_READY" })
        {
            assertEquals(expected, events.poll(2, TimeUnit.SECONDS));
        }
        // After removal only the second listener hears the next event, and a 200 ms poll finds
        // nothing further.
        session.removeFRISessionListener(first);
        raise("FRIQualityChangeEvent");
        assertEquals("second quality GOOD", events.poll(2, TimeUnit.SECONDS));
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        session.close();

        // A listener registered after the last one was removed gets a new worker, which close ends.
        final FRIMonitoringExecutor executor = new FRIMonitoringExecutor(_host.robot, null);
        executor.createFRIMonitorSPR("127.0.0.1", "id", _host.configuration());
        final QualityProbe probe = new QualityProbe();
        executor.registerFRISessionListener(probe);
        executor.unregisterFRISessionEventListener(probe);
        executor.registerFRISessionListener(probe);
        raise("FRIQualityChangeEvent");
        assertTrue(probe._delivered.await(2, TimeUnit.SECONDS));
        executor.friClose();
        probe._worker.join(2000);
        // The join waits at most two seconds, so a worker left running fails the test rather than
        // hanging it.
        assertFalse(probe._worker.isAlive());
    }

    @Test
    void closeEndsTheSessionButNotWhileCommanding()
    {
        final FRISession session = new FRISession(_host.configuration());
        final SPRRuntime runtime = _host.controller.getRuntime();
        // State 3 makes close refuse. The channel is read after each setChannel, so the session
        // has seen the new state before close is tried.
        _host.controller.setChannel(2, 0, 0, 0, 0, 3);
        session.getFRIChannelInformation();
        assertThrows(IllegalStateException.class, session::close);

        _host.controller.setChannel(2, 0, 0, 0, 0, 2);
        session.getFRIChannelInformation();
        // A successful close ends the controller runtime, marks the session closed and makes
        // further channel reads throw.
        session.close();
        assertTrue(runtime.isEnded());
        assertFalse(session.isOpened());
        assertThrows(IllegalStateException.class, session::getFRIChannelInformation);
    }

    @Test
    void transformationProviderDrivesItsFrameWhileTheSessionIsOpen() throws Exception
    {
        final ObjectFrame frame = _host.world.getRootFrame().addChildFrame("target",
                new StaticConnection(Transformation.IDENTITY));
        final IFrameConnection original = frame.getConnectionFromParent();
        final FRIConfiguration config = _host.configuration();
        config.registerTransformationProvider("cam", frame);
        final FRISession session = new FRISession(config);

        // While the session is open, the provider replaces the frame's parent connection, and the
        // manager requests it as RequestedTransformation_1 with ports TS_cam and TP_cam.
        final FRITransformationProviderConnection provider = (FRITransformationProviderConnection) frame
                .getConnectionFromParent();
        final FRIManagerModule manager = _host.manager();
        assertEquals("cam", param(manager, "RequestedTransformation_1"));
        assertNotNull(manager.getOutPort("TS_cam"));
        final SerializableDouble2DArray written = new SerializableDouble2DArray(3, 4);
        // The rows hold a 90° turn about z, since x maps to y and y to -x, with the translation
        // (0.1, 0.2, 0.3) in the last column; the current query returns exactly that pose.
        final double[][] rows = { { 0, -1, 0, 0.1 }, { 1, 0, 0, 0.2 }, { 0, 0, 1, 0.3 } };
        for (int r = 0; r < 3; r++)
        {
            for (int c = 0; c < 4; c++)
            {
                written.set(r, c, rows[r][c]);
            }
        }
        manager.getOutPort("TP_cam").setValue(written);

        final List<ITransformation> result = provider.getQueryProcessor().processQuery(
                Collections.singletonList(QueryType.CURRENT), Collections.singletonList(provider), null).get()
                .get(QueryType.CURRENT);
        final XyzAbcTransformation read = XyzAbcTransformation.of((Transformation) result.get(0));
        assertArrayEquals(new double[] { 0.1, 0.2, 0.3, Math.PI / 2, 0, 0 }, new double[] { read.getX(), read.getY(),
            read.getZ(), read.getAlphaRad(), read.getBetaRad(), read.getGammaRad() }, 1e-12);

        session.close();
        // Closing puts the frame's original connection back and deactivates the provider.
        assertSame(original, frame.getConnectionFromParent());
        assertFalse(provider.isActive());
    }

    @Test
    void providerOnTheAttachmentFrameOfAnObjectSwapsTheObjectConnection()
    {
        // For a provider on an object's root frame, the swap happens in the object's connection to
        // its parent object, and close restores that connection too.
        final SpatialObject workpiece = new SpatialObject("workpiece");
        workpiece.attachTo(_host.world.getRootFrame(), new StaticConnection(Transformation.IDENTITY));
        final IFrameConnection original = workpiece.getParentObjectConnection().getConnectionFromParentObject();
        final FRIConfiguration config = _host.configuration();
        config.registerTransformationProvider("part", workpiece.getRootFrame());
        final FRISession session = new FRISession(config);
        assertTrue(workpiece.getParentObjectConnection()
                .getConnectionFromParentObject() instanceof FRITransformationProviderConnection);
        session.close();
        assertSame(original, workpiece.getParentObjectConnection().getConnectionFromParentObject());
    }

    @Test
    void controllerErrorAcknowledgesAndDeactivatesTheSession()
    {
        final ObjectFrame frame = _host.world.getRootFrame().addChildFrame("target", new StaticConnection(rotZ90(0, 0, 0)));
        final FRIConfiguration config = _host.configuration();
        config.registerTransformationProvider("cam", frame);
        final FRISession session = new FRISession(config);
        final FRITransformationProviderConnection provider = (FRITransformationProviderConnection) frame
                .getConnectionFromParent();
        assertTrue(provider.isActive());

        // An INVALID runtime state counts as a controller error without close being called: it is
        // acknowledged once, the provider is deactivated and the session refuses reads.
        _host.controller.getRuntime().setState(SPRState.INVALID);
        assertEquals(1, _host.controller.getAcknowledgedErrors());
        assertFalse(provider.isActive());
        assertThrows(IllegalStateException.class, session::getFRIChannelInformation);
    }
}
