package com.quatelor.fri;

import com.quatelor.fri.api.commanding.IFriCartesianOverlay;
import com.quatelor.fri.common.ClientCommandMode;

/**
 * FRI motion overlay with which the client commands Cartesian poses during a motion.
 * 
 */
public final class FRICartesianOverlay extends AbstractFRIMotionOverlay implements IFriCartesianOverlay {

  /**
   * Initialization
   * 
   * @param friSession the actual friSession information
   */
  public FRICartesianOverlay(FRISession friSession) {
    // Fixes the command mode to Cartesian pose; the private constructor prevents callers from
    // choosing any other mode.
    this(friSession, ClientCommandMode.CARTESIAN_POSE);
  }

  private FRICartesianOverlay(FRISession friSession, ClientCommandMode commandMode) {
    super(friSession, commandMode);
  }

}
