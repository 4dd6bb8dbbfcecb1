/*
 * Holds and validates the settings of one FRI connection for a robotic arm: remote host and port,
 * controller port, send period and receive multiplier, a Cartesian filter factor, up to ten
 * registered IO names, and base and TCP transformations resolved against the robot's scene graph.
 * Instances come from createRemoteConfiguration or the copy constructor. Setters reject invalid
 * values with IllegalArgumentException and keep the old value, except that setReceiveMultiplier
 * clamps an oversized multiplier. Transformation providers follow a register, activate, remove
 * sequence: registering saves each frame's original connection, activation swaps in the provider
 * connections, and removal restores the originals and clears all registration state.
 */
package com.quatelor.fri;

import com.quatelor.device.RoboticArm;
import com.quatelor.fri.api.monitoring.IFriConfiguration;
import com.quatelor.fri.common.IFRIConfiguration;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.FrameChain;
import com.quatelor.geometry.ObjectFrame;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.geometry.World;
import com.quatelor.geometry.connections.IFrameConnection;
import com.quatelor.io.IIoDefinition;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.roboticsAPI.ioModel.IODirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration parameters for remote communication.<br>
 * <br>
 * Describes the connection parameters for the network communication.<br>
 * <br>
 * The parameter for sending period and port id for controller have limitations. <br>
 * {@linkplain FRIConfiguration#setSendPeriodMilliSec(int)} <br>
 * {@linkplain FRIConfiguration#setPortOnController(int)}.
 *
 */
public final class FRIConfiguration implements IFRIConfiguration, IFriConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(FRIConfiguration.class);

    /**
     * Upper bound in milliseconds for the send period and also for the product of send period and
     * receive multiplier.
     */
    private static final int MAX_CONNECTION_PERIOD_MS = 100;

    /**
     * Joins an IO's group name and name into the key that registerIO stores and checks for
     * duplicates.
     */
    private static final String SEPARATOR = ".";

    /**
     * A constant for the default filter factor for the cartesian transformation update.
     */
    public static final double DEFAULT_CARTESIAN_FILTER_FACTOR = 0.0;

    private static final int DEFAULT_REMOTE_PORT = 30200;

    /**
     * With the default receive multiplier of 1, this gives a 10 ms command cycle, well under
     * MAX_CONNECTION_PERIOD_MS.
     */
    private static final int DEFAULT_SEND_PERIOD = 10;

    private static final int DEFAULT_RECEIVE_MULTIPLIER = 1;

    /**
     * Message shared by the three places that reject a frame which is neither its owner's default
     * attachment frame with a parent object connection nor has a connection from a parent frame.
     */
    private static final String NO_PARENT_EXCEPTION = "frame has no parent ";

    /**
     * The maximum number of IOs (inputs + outputs) allowed in the FRI communication.
     */
    public static final int MAX_NUM_IOS = 10;

    // Host name / IP of the remote system
    private String _hostName;

    // Exposed robotic arm
    private RoboticArm _robot;

    // Send period of network
    private int _sendPeriod;

    // Port Id of the remote system
    private int _remotePort;

    // Receive multiplier
    private int _receiveMultiplier;

    // Port id of the controller
    private int _controllerPort;

    /**
     * Set by registerTransformationProvider and cleared only by
     * removeDynamicTransformationProvider; reported through hasDynamicTransformationProvider.
     */
    private boolean _hasDynamicTransformationProviderConnection;

    /**
     * Kept in [0, 1) by setTransformationFilter; starts at DEFAULT_CARTESIAN_FILTER_FACTOR.
     */
    private double _transformationFilterFactor;

    /**
     * Maps each provider identifier to its frame; used only to reject duplicate identifiers, and
     * cleared on removal.
     */
    private Map<String, ObjectFrame> _identifierFrameMap;

    /**
     * Maps each frame to the connection it had before registration, so that removal can put it
     * back.
     */
    private Map<ObjectFrame, IFrameConnection> _originalConnectionMap;

    /**
     * Maps each frame to the provider connection that activation installs in place of the
     * original.
     */
    private Map<ObjectFrame, FRITransformationProviderConnection> _registeredConnectionMap;

    // Registered Inputs
    private List<String> _registeredInputIOs;
    // Registered Outputs
    private List<String> _registeredOutputIOs;

    /**
     * Null until setBase succeeds; getBaseTransformation reports identity in that case.
     */
    private Transformation _baseTransformation;

    /**
     * Null until setTcp succeeds; getTcpTransformation reports identity in that case.
     */
    private Transformation _tcpTransformation;

    /**
     * Copy constructor.
     *
     * @param rhs
     *            FRIConfiguration to copy
     */
    public FRIConfiguration(final FRIConfiguration rhs)
    {
        // Scalar fields, the robot and both transformations are copied by reference.
        _hostName = rhs._hostName;
        _robot = rhs._robot;
        _sendPeriod = rhs._sendPeriod;
        _remotePort = rhs._remotePort;
        _receiveMultiplier = rhs._receiveMultiplier;
        _controllerPort = rhs._controllerPort;
        _hasDynamicTransformationProviderConnection = rhs._hasDynamicTransformationProviderConnection;
        _transformationFilterFactor = rhs._transformationFilterFactor;
        // The maps and IO lists get new containers, so later registrations on the copy do not
        // change the source's maps or lists, although the frames and connections inside them are
        // still shared.
        _identifierFrameMap = new HashMap<String, ObjectFrame>(rhs._identifierFrameMap);
        _originalConnectionMap = new HashMap<ObjectFrame, IFrameConnection>(rhs._originalConnectionMap);
        _registeredConnectionMap = new HashMap<ObjectFrame, FRITransformationProviderConnection>(
                rhs._registeredConnectionMap);
        _registeredInputIOs = new LinkedList<String>(rhs._registeredInputIOs);
        _registeredOutputIOs = new LinkedList<String>(rhs._registeredOutputIOs);
        _baseTransformation = rhs._baseTransformation;
        _tcpTransformation = rhs._tcpTransformation;
    }

    /**
     * Creates the FRIConfiguration object for the underlying RoboticArm.
     *
     * @param robot
     *            The robot that will be used for FRI communication
     * @param hostName
     *            The hostname or IP-address of the remote system
     */
    private FRIConfiguration(final RoboticArm robot, final String hostName)
    {
        LOG.info("Create a new FRIConfiguration");
        this._hostName = hostName;
        this._robot = robot;
        // Base and TCP transformations are left null here, so both getters report identity until
        // setBase or setTcp is called.
        this._sendPeriod = DEFAULT_SEND_PERIOD;
        this._remotePort = DEFAULT_REMOTE_PORT;
        this._receiveMultiplier = DEFAULT_RECEIVE_MULTIPLIER;
        // -1 means no controller port has been set
        this._controllerPort = -1;
        this._transformationFilterFactor = DEFAULT_CARTESIAN_FILTER_FACTOR;
        this._hasDynamicTransformationProviderConnection = false;
        _registeredConnectionMap = new HashMap<ObjectFrame, FRITransformationProviderConnection>();
        _identifierFrameMap = new HashMap<String, ObjectFrame>();
        _originalConnectionMap = new HashMap<ObjectFrame, IFrameConnection>();
        _registeredInputIOs = new LinkedList<String>();
        _registeredOutputIOs = new LinkedList<String>();
    }

    /**
     * Global factory for the FRIConfiguration object. Creates the new object for the given robot and the host name
     * of the remote system, using the default send period, remote port and receive multiplier.
     *
     * @param robot
     *            the robot
     * @param hostName
     *            the hostName or the IP of the remote system where the FRI client is running
     *
     * @return the FRIConfiguration object for the given robot
     *
     * @throws IllegalArgumentException
     *             if the given host name or robot is <code>null</code>
     */
    public static FRIConfiguration createRemoteConfiguration(final RoboticArm robot, final String hostName)
    {
        // The robot is checked after the host name, so a call with both null reports the host
        // name.
        if (hostName == null)
        {
            throw new IllegalArgumentException("The IP-address cannot be null");
        }
        if (robot == null)
        {
            throw new IllegalArgumentException("RoboticArm is null");
        }

        return new FRIConfiguration(robot, hostName);
    }

    /**
     * Registers a dynamic transformation provider connection for the given frame.
     * <p>
     * The original connection of the frame is saved, the provider connection is bound to the frame when the
     * registered providers are activated.
     * </p>
     *
     * @param identifier
     *            Identifier of the update provider
     * @param dynamicFrame
     *            The {@link ObjectFrame} to register with the identifier.
     */
    public void registerTransformationProvider(final String identifier, final ObjectFrame dynamicFrame)
    {
        if (dynamicFrame == null)
        {
            throw new IllegalArgumentException("dynamicFrame is null ");
        }
        // The identifier must be 1 to 32 characters long; a 33-character identifier fails at the
        // next check.
        if (identifier.isEmpty())
        {
            throw new IllegalArgumentException("identifier is empty ");
        }
        final int maxIdentifierLength = 32;
        if (identifier.length() > maxIdentifierLength)
        {
            throw new IllegalArgumentException("length of identifier has to be less than 33 characters");
        }
        // The frame's root must be a World; a frame in a detached tree is rejected before any
        // state changes.
        if (!(dynamicFrame.findRootObject() instanceof World))
        {
            throw new IllegalArgumentException("dynamicFrame has no connection to the scene graph ");
        }
        // This check and all the checks above, as well as the parent check below, run before any
        // map is written, so a rejected call leaves no partial registration.
        if (_identifierFrameMap.containsKey(identifier))
        {
            throw new IllegalArgumentException("identifier already defined ");
        }

        final SpatialObject object = dynamicFrame.getOwner();
        // When the frame is its owner's default attachment frame and the owner has a parent object
        // connection, the connection lives at object level and is saved from there. Otherwise, the
        // frame's own connection from its parent is saved. Activation and removal repeat this same
        // test, so they write back to the same slot.
        if (object.getDefaultAttachmentFrameToParent().equals(dynamicFrame) && object.getParentObjectConnection() != null)
        {
            // Save the original connection
            _originalConnectionMap.put(dynamicFrame,
                    object.getParentObjectConnection().getConnectionFromParentObject());
        }
        else
        {
            if (dynamicFrame.getConnectionFromParent() == null)
            {
                throw new IllegalArgumentException(NO_PARENT_EXCEPTION);
            }
            // Save the original connection
            _originalConnectionMap.put(dynamicFrame, dynamicFrame.getConnectionFromParent());
        }
        _identifierFrameMap.put(identifier, dynamicFrame);

        // Register the FRITransformationProvider for a given dynamic Frame
        final FRITransformationProviderConnection friTransformationProvider = new FRITransformationProviderConnection(
                identifier);
        // The provider connection is only created and stored here; it is bound to the frame only
        // when activateRegisteredTransformationProviders runs.
        _registeredConnectionMap.put(dynamicFrame, friTransformationProvider);
        _hasDynamicTransformationProviderConnection = true;
    }

    /**
     * Binds each registered provider connection to its frame, using the same object-level or
     * frame-level choice made at registration. It overwrites connections without saving them, so
     * the originals recorded at registration are what removal restores. Frames are processed in
     * HashMap order, so if one frame throws, earlier frames stay switched.
     */
    void activateRegisteredTransformationProviders()
    {
        for (Map.Entry<ObjectFrame, FRITransformationProviderConnection> trafoProvider : _registeredConnectionMap
                .entrySet())
        {
            final ObjectFrame frame = trafoProvider.getKey();
            final IFrameConnection newConnection = trafoProvider.getValue();
            final SpatialObject object = frame.getOwner();
            if (object.getDefaultAttachmentFrameToParent().equals(frame) && object.getParentObjectConnection() != null)
            {
                // Replace the connection with the new connection
                object.getParentObjectConnection().setConnectionFromParentObject(newConnection);
            }
            else
            {
                if (frame.getConnectionFromParent() == null)
                {
                    throw new IllegalArgumentException(NO_PARENT_EXCEPTION);
                }
                // Replace the connection with the new connection
                frame.setConnectionFromParent(newConnection);
            }
        }
    }

    /**
     * Restores every saved original connection, then clears all three maps and the flag.
     * Afterwards no provider is registered, and each provider must be registered again before
     * another activation.
     */
    void removeDynamicTransformationProvider()
    {
        for (Map.Entry<ObjectFrame, IFrameConnection> frameConnection : _originalConnectionMap.entrySet())
        {
            final ObjectFrame frame = frameConnection.getKey();
            final IFrameConnection oldConnection = frameConnection.getValue();
            final SpatialObject object = frame.getOwner();
            if (object.getDefaultAttachmentFrameToParent().equals(frame) && object.getParentObjectConnection() != null)
            {
                // Replace the new connection with the original connection
                object.getParentObjectConnection().setConnectionFromParentObject(oldConnection);
            }
            else
            {
                if (frame.getConnectionFromParent() == null)
                {
                    throw new IllegalArgumentException(NO_PARENT_EXCEPTION);
                }
                // Replace the new connection with the original connection
                frame.setConnectionFromParent(oldConnection);
            }
        }
        _identifierFrameMap.clear();
        _originalConnectionMap.clear();
        _registeredConnectionMap.clear();
        _hasDynamicTransformationProviderConnection = false;
    }

    /**
     * Returns all registered {@link FRITransformationProviderConnection}s.
     * 
     * @return A copy of the registered connections.
     */
    List<FRITransformationProviderConnection> getRegisteredFRITransformationProviders()
    {
        // The order follows HashMap iteration and is not defined; the list is a fresh copy, so
        // changing it does not alter the registrations.
        return new ArrayList<FRITransformationProviderConnection>(_registeredConnectionMap.values());
    }

    /**
     * Accepts values from 0 up to, but excluding, 1: 0.0 and 0.99 pass, while 1.0 and -0.1 throw.
     */
    public void setTransformationFilter(final double factor)
    {
        if (factor < 0 || factor >= 1)
        {
            throw new IllegalArgumentException("Value for the transformation filter factor must be in [0, 1)");
        }
        
        _transformationFilterFactor = factor;
    }

    /**
     * Accepts only -1, the "not set" marker also used by the constructor, or a positive value; 0
     * and -5 are both rejected.
     */
    public void setPortOnController(final int controllerPortID)
    {
        if (controllerPortID <= 0 && controllerPortID != -1)
        {
            throw new IllegalArgumentException(
                    "ControllerPort ID is required to be '-1' or positive (portID > 0)");
        }

        _controllerPort = controllerPortID;
    }

    /**
     * Rejects zero and negative values; a valid call replaces the default port of 30200.
     */
    public void setPortOnRemote(final int portID)
    {
        if (portID <= 0)
        {
            throw new IllegalArgumentException("Port ID is required to be positive (portID > 0)");
        }

        _remotePort = portID;
    }

    /**
     * The range is 1 to 100 ms inclusive. The receive multiplier is not rechecked here, so the 100
     * ms cap on their product holds only if the period is set before the multiplier.
     */
    public void setSendPeriodMilliSec(final int sendPeriod)
    {
        if (sendPeriod <= 0 || sendPeriod > MAX_CONNECTION_PERIOD_MS )
        {
            throw new IllegalArgumentException("The value of the sendPeriod have to be > 0 and <= " + MAX_CONNECTION_PERIOD_MS);
        }

        _sendPeriod = sendPeriod;
    }

    public void setReceiveMultiplier(final int receiveMultiplier)
    {
        if (receiveMultiplier <= 0)
        {
            throw new IllegalArgumentException("The value of the receive multiplier have to be > 0");
        }

        // A multiplier whose product with the current send period exceeds 100 ms is lowered, by
        // integer division, to the largest value that fits. Period 10 with multiplier 15 gives
        // 150, so it becomes 100 / 10 = 10. Period 30 with multiplier 5 gives 150, so it becomes
        // 100 / 30 = 3, a 90 ms product.
        int tempMultiplier = receiveMultiplier;
        if (tempMultiplier * getSendPeriodMilliSec() > MAX_CONNECTION_PERIOD_MS)
        {
            tempMultiplier = MAX_CONNECTION_PERIOD_MS / getSendPeriodMilliSec();
        }
        _receiveMultiplier = tempMultiplier;
    }

    public String getHostName()
    {
        return _hostName;
    }

    public RoboticArm getRobot()
    {
        return _robot;
    }

    public int getSendPeriodMilliSec()
    {
        return _sendPeriod;
    }

    public int getPortOnRemote()
    {
        return _remotePort;
    }

    public int getReceiveMultiplier()
    {
        return _receiveMultiplier;
    }

    public double getTransformationFilter()
    {
        return _transformationFilterFactor;
    }

    public int getPortOnController()
    {
        return _controllerPort;
    }

    boolean hasDynamicTransformationProvider()
    {
        return _hasDynamicTransformationProviderConnection;
    }

    /**
     * Stores the IO as "group.name" in either the input list or the output list; any direction
     * other than OUTPUT is treated as an input.
     */
    public void registerIO(final IIoDefinition theIO)
    {
        final String groupName = theIO.getGroupName();
        final String name = theIO.getName();

        if (name.isEmpty())
        {
            throw new IllegalArgumentException("IO Name can't be empty");
        }

        // For example, group "Gripper" with name "Open" becomes "Gripper.Open". Uniqueness is
        // checked on this joined name within each direction's list only.
        final String fullyQualifiedIOName = groupName + SEPARATOR + name;

        // The combined count of inputs and outputs is capped at MAX_NUM_IOS: with 10 already
        // registered, the 11th throws. This runs before the duplicate check, so a duplicate at the
        // limit reports the limit instead.
        if (_registeredOutputIOs.size() + _registeredInputIOs.size() >= MAX_NUM_IOS)
        {
            throw new IllegalArgumentException("Number of registered IOs exceeds the limit");
        }

        if (theIO.getDirection() == IODirection.OUTPUT)
        {
            if (_registeredOutputIOs.contains(fullyQualifiedIOName))
            {
                throw new IllegalArgumentException("Output " + fullyQualifiedIOName + " has already been registered");
            }
            _registeredOutputIOs.add(fullyQualifiedIOName);
        }
        else
        {
            if (_registeredInputIOs.contains(fullyQualifiedIOName))
            {
                throw new IllegalArgumentException("Input " + fullyQualifiedIOName + " has already been registered");
            }
            _registeredInputIOs.add(fullyQualifiedIOName);
        }
    }

    /**
     * Both IO getters return copies, so callers cannot change the registered lists through them.
     */
    public List<String> getRegisteredInputIOs()
    {
        return new ArrayList<String>(_registeredInputIOs);
    }

    public List<String> getRegisteredOutputIOs()
    {
        return new ArrayList<String>(_registeredOutputIOs);
    }

    /**
     * Resolves and stores the flange-to-TCP transformation now instead of keeping the frame
     * itself.
     */
    public void setTcp(final Frame tcp)
    {
        if (tcp == null)
        {
            throw new IllegalArgumentException("TCP must not be null!");
        }

        _tcpTransformation = getTcpTransformation(tcp);
    }

    /**
     * Because the field is assigned only after validation succeeds, a failed setBase keeps
     * whatever value was returned before.
     */
    public Transformation getBaseTransformation()
    {
        if (_baseTransformation == null)
        {
            return Transformation.IDENTITY;
        }
        return _baseTransformation;
    }

    public Transformation getTcpTransformation()
    {
        if (_tcpTransformation == null)
        {
            return Transformation.IDENTITY;
        }
        return _tcpTransformation;
    }

    public void setBase(final Frame base)
    {
        if (base == null)
        {
            throw new IllegalArgumentException("Base frame must not be null!");
        }

        _baseTransformation = getBaseTransformation(base);
    }

    /**
     * Finds the frame chain from the robot's flange to the TCP. A null chain means the two are not
     * connected. A non-static chain is refused, since only one fixed transformation is kept. A
     * null tcp yields identity.
     */
    private Transformation getTcpTransformation(final Frame tcp)
    {
        Transformation tcpTransformation = Transformation.IDENTITY;

        if (tcp != null)
        {
            final FrameChain flangeToTcp = _robot.getFlange().findFrameChainTo(tcp);

            if (flangeToTcp == null)
            {
                throw new IllegalArgumentException("TCP is not connected to the robot flange.");
            }
            if (!flangeToTcp.isStatic())
            {
                throw new IllegalArgumentException("Transformation between TCP and robot flange must be static!");
            }

            tcpTransformation = flangeToTcp.getTransformation();
        }

        return tcpTransformation;
    }

    private Transformation getBaseTransformation(final Frame base)
    {
        Transformation baseTransformation = Transformation.IDENTITY;

        if (base != null)
        {
            if (!(base.findRootObject() instanceof World))
            {
                throw new IllegalArgumentException("Base frame has no connection to the scene graph ");
            }

            // The chain starts at the root frame of the robot's own root object, so the base must
            // lie in the robot's tree and be fixed relative to that root; the stored result is the
            // root-to-base transformation.
            final FrameChain rootToBase = _robot.findRootObject().getRootFrame().findFrameChainTo(base);
            if (rootToBase == null)
            {
                throw new IllegalArgumentException("Base frame is not connected to the robot root frame.");
            }
            if (!rootToBase.isStatic())
            {
                throw new IllegalArgumentException("Transformation between base and robot root frame must be static!");
            }

            baseTransformation = rootToBase.getTransformation();
        }

        return baseTransformation;
    }
}
