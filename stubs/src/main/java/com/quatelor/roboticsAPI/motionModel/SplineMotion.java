// Stand-in for the robot controller's robotics API: a spline motion.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.params.ParameterSet;

public class SplineMotion implements IAction {
    private final ParameterSet _params = new ParameterSet();
    private final boolean _blendingRel;
    private final boolean _blendingCart;
    private final boolean _blendingOri;

    /** Host side: a spline with or without relative, Cartesian and orientation blending. */
    public SplineMotion(boolean blendingRel, boolean blendingCart, boolean blendingOri) {
        _blendingRel = blendingRel;
        _blendingCart = blendingCart;
        _blendingOri = blendingOri;
    }

    @Override
    public ParameterSet getParams() {
        return _params;
    }

    public boolean hasBlendingRel() {
        return _blendingRel;
    }

    public boolean hasBlendingCart() {
        return _blendingCart;
    }

    public boolean hasBlendingOri() {
        return _blendingOri;
    }
}
