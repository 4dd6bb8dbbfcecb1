// Stand-in for the robot controller's robotics API: maps a motion overlay into the motion SPR; the host finds the mappers with java.util.ServiceLoader.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.device.RoboticArm;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

public abstract class AbstractMotionOverlayMapper {
    public abstract Collection<Class<?>> getMappingTypes();

    protected abstract void mapMotionOverlay(SunriseMappingToken info, int instance);

    /**
     * Host side, the mapping step: builds the motion SPR, then hands each overlay of the motion to the
     * registered mapper whose mapping types list its class.
     */
    public static SunriseMappingToken map(RoboticArm robot, MotionInstruction<?> command,
            DeviceMappingSnapshot snapshot) {
        final SunriseMappingToken token = new SunriseMappingToken(robot, command, snapshot);
        final List<IMotionOverlay> overlays = command.getMotion().getParams()
                .optionalValue(MotionOverlayParameter.class, new ArrayList<IMotionOverlay>());
        int instance = 0;
        for (IMotionOverlay overlay : overlays) {
            for (AbstractMotionOverlayMapper mapper : ServiceLoader.load(AbstractMotionOverlayMapper.class)) {
                if (mapper.getMappingTypes().contains(overlay.getClass())) {
                    token.setObjectToMap(overlay);
                    mapper.mapMotionOverlay(token, instance++);
                }
            }
        }
        return token;
    }
}
