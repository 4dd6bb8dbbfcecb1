package com.quatelor.fri;

import com.quatelor.fri.api.commanding.EClientCommandMode;
import com.quatelor.fri.api.commanding.EFriMachineProtection;
import com.quatelor.fri.api.monitoring.IFriSession;
import com.quatelor.fri.common.ClientCommandMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;

/**
 * A abstract class for the motion overlay
 * 
 */
abstract class AbstractFRIMotionOverlay extends AbstractAppLogger implements IMotionOverlay {

  /**
   * The friSession
   */
  protected FRISession _friSession;

  /**
   * The ClientCommandMode
   */
  protected ClientCommandMode _clientCommandMode;

  /**
   * The default override of the axis accelerations
   */
  private static final double DEFAULT_OVERRIDE = 10.0;

  /**
   * The minimal possible acceleration override
   */
  private static final double MIN_ACC_OVERRIDE = 1.0;

  /**
   * The maximum possible acceleration override
   */
  private static final double MAX_ACC_OVERRIDE = 20.0;

  /**
   * The default selection of the iPO
   */
  private static final EFriMachineProtection DEFAULT_IPO_SELECTOR = EFriMachineProtection.ROBUST;

  /**
   * The used axis acceleration during a motion with an overlay
   */
  private double _accelerationOverride;

  /**
   * The Selection of the iPO (coupled to the available configurations)
   */
  private EFriMachineProtection _friMachineProtection;

  /**
   * Tolerance for comparing acceleration overrides
   */
  private static final double EPSILON = 1e-11;

  /**
   * Initialization
   * 
   * @param friSession the actual friSession information
   * @param commandMode the requested clientCommandMode
   */
  AbstractFRIMotionOverlay(FRISession friSession, ClientCommandMode commandMode) {
    super();

    // Defaults are assigned before the null checks, so they hold for every instance that survives
    // construction.
    this._accelerationOverride = DEFAULT_OVERRIDE;
    this._friMachineProtection = DEFAULT_IPO_SELECTOR;
    if (friSession == null) {
      throw new IllegalArgumentException("Parameter 'friSession' must not be null.");
    }
    if (commandMode == null) {
      throw new IllegalArgumentException("Parameter 'commandMode' must not be null.");
    }

    this._friSession = friSession;
    this._clientCommandMode = commandMode;
  }

  /**
   * @return The clientCommandMode for the motionOverlay
   */
  public ClientCommandMode getFRIClientCommandMode() {
    return _clientCommandMode;
  }

  public EClientCommandMode getFriClientCommandMode() {
    return EClientCommandMode.fromInteger(_clientCommandMode.getId());
  }

  /**
   * @return The session information
   */
  public FRISession getFRISessionInformation() {
    return _friSession;
  }

  public IFriSession getFriSessionInformation() {
    return _friSession;
  }

  /**
   * @return Returns the common axis acceleration override for all axes.
   */
  public double getAccelerationOverride() {
    return _accelerationOverride;
  }

  /**
   * Set the acceleration override for all axes
   * 
   * @param accelerationOverride Acceleration for all axes in percent of the physically possible
   *        maximum acceleration. Input range is [1 - 20].
   */
  public void overrideJointAcceleration(double accelerationOverride) {

    // Bounds are inclusive: 1.0 and 20.0 are accepted, while 0.5 or 20.01 throw and leave the
    // previous value unchanged.
    if (accelerationOverride < MIN_ACC_OVERRIDE || accelerationOverride > MAX_ACC_OVERRIDE) {
      throw new IllegalArgumentException("Acceleration override has to be between " + MIN_ACC_OVERRIDE
          + " and " + MAX_ACC_OVERRIDE);
    }
    this._accelerationOverride = accelerationOverride;
  }

  /**
   * @return Returns the selected MachineProtectionConfiguration.
   */
  public EFriMachineProtection getSelectedFriMachineProtection() {
    return _friMachineProtection;
  }

  /**
   * Set the iPo used by FRI.
   * 
   * @param selectedProtection The protection level which has to be set.
   */
  public void setFriMachineProtection(EFriMachineProtection selectedProtection) {

    // No null check here, so a null protection level reaches the mapper and fails there when it
    // calls getId().
    this._friMachineProtection = selectedProtection;
  }

  /**
   * Set the iPo used by FRI, as the protection of the API with the same name.
   * 
   * @param selectedProtection The protection level which has to be set.
   */
  public void setFriMachineProtection(FRIMachineProtection selectedProtection) {
    setFriMachineProtection(EFriMachineProtection.valueOf(selectedProtection.name()));
  }

  /**
   * Only the UNNECESSARY_COMMANDDATA event is reported, as a warning; every other compound event
   * is ignored.
   */
  @Override
  public void onCompoundEvent(SPRRuntime spr, Message msg) {
    String event = msg.getParamString(1);

    if ("UNNECESSARY_COMMANDDATA".equals(event)) {
      final int clientCommandMode = msg.getParamInt("UsedClientCmdMode");
      final int[] unnecessaryData = msg.getParamIntArray("UnnecessaryData");
      warn("FRIClient send unnecessary command data" + " \"" + getUnnecessaryData(unnecessaryData)
          + "\" for client command mode \"" + ClientCommandMode.intToVal(clientCommandMode) + "\"");
    }
  }

  /**
   * Each index whose flag is exactly 1 is converted to a command mode name. For example, {0,1,0,1}
   * lists modes 1 and 3, each followed by a space. An empty array gives an empty string.
   */
  private static String getUnnecessaryData(int[] unnecessaryData) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < unnecessaryData.length; i++) {
      if (unnecessaryData[i] == 1) {
        sb.append(ClientCommandMode.intToVal(i));
        sb.append(" ");
      }
    }
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    boolean retval = true;

    // The exact-class comparison makes a Cartesian overlay never equal to an overlay of another
    // subclass, even with identical settings.
    if (obj == null || !AbstractFRIMotionOverlay.class.isAssignableFrom(obj.getClass())
        || !getClass().equals(obj.getClass())) {
      retval = false;
    } else {
      final AbstractFRIMotionOverlay other = (AbstractFRIMotionOverlay) obj;
      // Accelerations count as equal when they differ by less than EPSILON. Machine protection is
      // not compared, so overlays that differ only in it are equal.
      if (!(_friSession.equals(other._friSession)
          && getFRIClientCommandMode().getId() == other.getFRIClientCommandMode().getId() && EPSILON > Math
              .abs((getAccelerationOverride() - other.getAccelerationOverride())))) {
        retval = false;
      }
    }

    return retval;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(_accelerationOverride);
    // Hashes the exact bits of the override, so two overlays that are equal within EPSILON but not
    // bit-identical may hash differently.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + (getFRIClientCommandMode().hashCode());
    result = prime * result + (_friSession.hashCode());
    return result;
  }
}
