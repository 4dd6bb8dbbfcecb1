package com.quatelor.fri;

import com.quatelor.fri.api.monitoring.EFriConnectionQuality;
import com.quatelor.fri.api.monitoring.EFriSessionState;
import com.quatelor.fri.api.monitoring.IFriChannelInformation;
import com.quatelor.fri.common.FRISessionState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseTimeStamp;

/**
 * This class contains the status data of the FRI channel (e.g. temporal
 * information, latency, jitter, etc.).
 */
public final class FRIChannelInformation implements IFriChannelInformation {

  private final int _quality;

  private final double _latency;

  private final double _jitter;

  /**
   * Expected as {seconds, nanoseconds}. getTimeStampMillis reads indices 0 and 1, so a shorter
   * array throws ArrayIndexOutOfBoundsException there.
   */
  private final int[] _timeStamp;
  
  private final int _friSessionState;

  /**
   * Constructor: sets raw data values.
   * 
   * @param quality
   *          connection quality
   * @param friSessionState 
   *          Current FRI session state
   * @param latency
   *          round trip time
   * @param jitter
   *          round trip jitter time
   * @param timeStamp  
   *          SunriseTimeStamp in the format {seconds, nanoseconds}
   */
  /*package*/ FRIChannelInformation(final int quality, final int friSessionState, final double latency, final double jitter,
      final int[] timeStamp) {
    this._quality = quality;
    this._friSessionState = friSessionState;
    this._latency = latency;
    this._jitter = jitter;
    // Copied so that later changes to the caller's array do not alter this snapshot. A null
    // timeStamp throws NullPointerException here.
    this._timeStamp = timeStamp.clone();
  }
  
  /**
   * Returns the FRI Session state in which the connection was, when this
   * status data datagram was sent.
   * 
   * @return FRI Session State {@link FRISessionState}
   */
  public FRISessionState getFRISessionState() {
    // Kept as an int and converted on every call.
    return FRISessionState.intToVal(_friSessionState);
  }

  @Override
  public EFriSessionState getFriSessionState() {
    return EFriSessionState.fromInteger(_friSessionState);
  }

  /**
   * Gets the quality of the FRI connection.
   * 
   * @return connection quality
   */
  @Override
  public EFriConnectionQuality getQuality() {
    return EFriConnectionQuality.fromInteger(_quality);
  }

  /**
   * Gets the current round trip runtime between Smartpad and network partner.
   * 
   * @return latency [ms]
   */
  public double getLatency() {
    return _latency;
  }

  /**
   * Gets the current round trip runtime jitter between Smartpad and network
   * partner.
   * 
   * @return jitter [ms]
   */
  public double getJitter() {
    return _jitter;
  }


  /**
   * Gets the time stamp associated with the FRI connection for the current cycle.
   * 
   * @return time stamp [ms]
   */
  public long getTimeStampMillis() {
    return SunriseTimeStamp.toMillis(_timeStamp[0], _timeStamp[1]);
  }

}
