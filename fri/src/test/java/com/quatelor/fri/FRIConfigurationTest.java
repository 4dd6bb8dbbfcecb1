/*
 * Checks FRIConfiguration's defaults and range checks, the IO registration limit, how TCP and base
 * frames become static transformations, and which transformation-provider identifiers and frames
 * are accepted. Each test starts from a fresh StandInHost and configuration, because JUnit Jupiter
 * creates a new test instance per test method.
 */
package com.quatelor.fri;

import static com.quatelor.fri.StandInHost.rotZ90;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.geometry.ObjectFrame;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.geometry.connections.StaticConnection;
import com.quatelor.io.IIoDefinition;
import com.quatelor.math.geometry.MatrixTransformation;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.ioModel.IODirection;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FRIConfigurationTest
{
    private final StandInHost _host = new StandInHost();
    private final FRIConfiguration _config = _host.configuration();

    /**
     * Builds a minimal IIoDefinition from fixed values; it is package-private and static so
     * FRISessionTest reuses it.
     */
    static IIoDefinition io(final String group, final String name, final IODirection direction)
    {
        return new IIoDefinition()
        {
            @Override
            public String getGroupName()
            {
                return group;
            }

            @Override
            public String getName()
            {
                return name;
            }

            @Override
            public IODirection getDirection()
            {
                return direction;
            }
        };
    }

    @Test
    void defaultsAndSetterRanges()
    {
        assertEquals(10, _config.getSendPeriodMilliSec());
        assertEquals(30200, _config.getPortOnRemote());
        assertEquals(1, _config.getReceiveMultiplier());
        // The default controller port -1 is also accepted by its setter below, while 0 is not.
        assertEquals(-1, _config.getPortOnController());
        assertEquals(0.0, _config.getTransformationFilter());

        assertThrows(IllegalArgumentException.class, () -> _config.setSendPeriodMilliSec(0));
        assertThrows(IllegalArgumentException.class, () -> _config.setSendPeriodMilliSec(101));
        _config.setSendPeriodMilliSec(30);
        _config.setReceiveMultiplier(5);
        // With a 30 ms send period the multiplier 5 comes back as 3: 3 × 30 = 90 stays below the
        // 101 ms that the send-period check rejects, whereas 4 × 30 = 120 would not.
        assertEquals(3, _config.getReceiveMultiplier());
        assertThrows(IllegalArgumentException.class, () -> _config.setReceiveMultiplier(0));
        assertThrows(IllegalArgumentException.class, () -> _config.setPortOnRemote(0));
        assertThrows(IllegalArgumentException.class, () -> _config.setPortOnController(0));
        _config.setPortOnController(-1);
        // 1.0 is rejected while 0.5 and the default 0.0 are valid, so as far as these values show,
        // the range includes 0 and excludes 1.
        assertThrows(IllegalArgumentException.class, () -> _config.setTransformationFilter(1.0));
        assertThrows(IllegalArgumentException.class, () -> _config.setTransformationFilter(-0.1));
        _config.setTransformationFilter(0.5);
        assertEquals(0.5, _config.getTransformationFilter());
    }

    @Test
    void registerIOStoresGroupAndNameByDirectionUpToTen()
    {
        _config.registerIO(io("Grp", "In1", IODirection.INPUT));
        _config.registerIO(io("Grp", "Out1", IODirection.OUTPUT));
        assertEquals(Arrays.asList("Grp.In1"), _config.getRegisteredInputIOs());
        assertEquals(Arrays.asList("Grp.Out1"), _config.getRegisteredOutputIOs());
        // A repeated group and name is rejected, and so is an empty name.
        assertThrows(IllegalArgumentException.class, () -> _config.registerIO(io("Grp", "In1", IODirection.INPUT)));
        assertThrows(IllegalArgumentException.class, () -> _config.registerIO(io("Grp", "", IODirection.INPUT)));
        // In2 to In9, together with In1 and Out1, make ten IOs, so In10, the eleventh, is
        // rejected.
        for (int i = 2; i <= 9; i++)
        {
            _config.registerIO(io("Grp", "In" + i, IODirection.INPUT));
        }
        assertThrows(IllegalArgumentException.class, () -> _config.registerIO(io("Grp", "In10", IODirection.INPUT)));
    }

    @Test
    void setTcpAndBaseStoreTheStaticTransformation()
    {
        // rotZ90(0, 0, 0.1) reads back as z = 0.1 with a 90° rotation about z, so the TCP
        // transformation is the frame's pose relative to the flange it hangs on.
        _config.setTcp(_host.robot.getFlange().addChildFrame("tcp", new StaticConnection(rotZ90(0, 0, 0.1))));
        final XyzAbcTransformation tcp = XyzAbcTransformation.of(_config.getTcpTransformation());
        assertArrayEquals(new double[] { 0, 0, 0.1, Math.PI / 2 },
                new double[] { tcp.getX(), tcp.getY(), tcp.getZ(), tcp.getAlphaRad() }, 1e-12);

        final ObjectFrame table = _host.world.getRootFrame().addChildFrame("table", new StaticConnection(rotZ90(1, 0, 0)));
        _config.setBase(table.addChildFrame("base", new StaticConnection(rotZ90(0, 2, 0))));
        // The base is composed from the world root: the table turns 90° about z and moves 1 in x,
        // and the base's 2 in y turns with it to -2 in x. That gives position (-1, 0, 0) and a
        // 180° turn about z, with rotation rows (-1, 0, 0), (0, -1, 0), (0, 0, 1).
        assertArrayEquals(new double[] { -1, 0, 0, -1, 0, -1, 0, 0, 0, 0, 1, 0 },
                MatrixTransformation.of(_config.getBaseTransformation()).toRowFirstArray(), 1e-12);
    }

    @Test
    void setTcpAndBaseRejectFramesNotConnectedOrNotStatic()
    {
        // Rejected for both TCP and base: a frame of an object never attached to the world, and a
        // frame hung on a connection that is not a StaticConnection.
        final ObjectFrame loose = new SpatialObject("loose").getRootFrame();
        final IFrameConnection moving = new IFrameConnection()
        {
        };
        assertThrows(IllegalArgumentException.class, () -> _config.setTcp(loose));
        assertThrows(IllegalArgumentException.class,
                () -> _config.setTcp(_host.robot.getFlange().addChildFrame("tool", moving)));
        assertThrows(IllegalArgumentException.class, () -> _config.setBase(loose));
        assertThrows(IllegalArgumentException.class,
                () -> _config.setBase(_host.world.getRootFrame().addChildFrame("conveyor", moving)));
    }

    @Test
    void registerTransformationProviderChecksIdentifierAndFrame()
    {
        final ObjectFrame frame = _host.world.getRootFrame().addChildFrame("target", new StaticConnection(rotZ90(0, 0, 0)));
        // The 26 letters and 6 digits make a 32-character identifier, which is accepted; one more
        // character is rejected, as are an empty identifier, a repeated one and a frame not
        // attached to the world.
        final String max = "abcdefghijklmnopqrstuvwxyz012345";
        _config.registerTransformationProvider(max, frame);
        assertThrows(IllegalArgumentException.class, () -> _config.registerTransformationProvider(max, frame));
        assertThrows(IllegalArgumentException.class, () -> _config.registerTransformationProvider("", frame));
        assertThrows(IllegalArgumentException.class, () -> _config.registerTransformationProvider(max + "6", frame));
        assertThrows(IllegalArgumentException.class,
                () -> _config.registerTransformationProvider("loose", new SpatialObject("loose").getRootFrame()));
    }
}
