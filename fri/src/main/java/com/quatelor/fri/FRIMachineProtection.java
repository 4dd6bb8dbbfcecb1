package com.quatelor.fri;

/**
 * Defines the interpolation error criterium of the KUKA Sunrise FRI interface.
 */
public enum FRIMachineProtection
{
    /**
     * Default FRI interpolator with machine protection.
     */
    ROBUST(1, "Default FRI interpolator with machine protection"),
    /**
     * An FRI interpolator not affecting the tracking performance but enforcing machine limits more strictly.
     */
    STRICT(5, "An FRI interpolator not affecting the tracking performance but enforcing machine limits more strictly.");
    
    /**
     * Integer code for the interpolator; fromInteger maps it back, so each code must stay unique.
     */
    private int _machineProtection;
    private String _description;
    
    private FRIMachineProtection(final int protection, final String description)
    {
        _machineProtection = protection;
        _description = description;
    }
    
    /**
     * Only the codes 1 and 5 are accepted; any other value throws.
     */
    public static FRIMachineProtection fromInteger(final int protectionValue)
    {
        for (FRIMachineProtection currentValue : FRIMachineProtection.values())
        {
            if (protectionValue == currentValue.toInt())
            {
                return currentValue;
            }
        }
        throw new IllegalArgumentException("Invalid interpolator.");
    }
    
    public int toInt()
    {
        return _machineProtection;
    }
    
    /**
     * Description of the interpolator
     * 
     * @return description
     */
    @Override
    public String toString()
    {
        // Returns the description, not the constant name, so valueOf(toString()) does not
        // round-trip.
        return _description;
    }
}
