package com.quatelor.fri;

import com.quatelor.fri.common.FRIConnectionQuality;
import com.quatelor.fri.common.FRISessionState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseTimeStamp;

import java.util.Arrays;

/**
 * Collects the status data of the FRI channel (e.g. temporal
 * information, latency, jitter, etc.) and builds {@link FRIChannelInformation}
 * instances from it.
 */
final class FRIChannelInformationBuilder {

  private int _quality;

  private double _latency;

  private double _jitter;

  private int[] _timeStamp;
  
  private int _friSessionState;

  /**
   * Starts with a two-element {0, 0} time stamp, so getTimeStampMillis works before the first
   * update.
   */
  public FRIChannelInformationBuilder() {
    this(0, 0, 0, 0, new int[2]);
  }
  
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
  private FRIChannelInformationBuilder(final int quality, final int friSessionState, final double latency, final double jitter,
      final int[] timeStamp) {
    this._quality = quality;
    this._friSessionState = friSessionState;
    this._latency = latency;
    this._jitter = jitter;
    this._timeStamp = timeStamp.clone();
  }

  /**
   * Updates the FRIChannelInformation data structure with the given raw
   * values.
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
  /*package*/void updateFRIChannelInformation(final int quality, final int friSessionState, final double latency, final double jitter,
      final int[] timeStamp) {
    setQuality(quality);
    setFRISessionState(friSessionState);
    setLatency(latency);
    setJitter(jitter);
    setTimeStamp(timeStamp);
  }

  /**
   * Returns the FRI Session state in which the connection was, when this
   * status data datagram was sent.
   * 
   * @return FRI Session State {@link FRISessionState}
   */
  /*package*/FRISessionState getFRISessionState() {
    return FRISessionState.intToVal(_friSessionState);
  }
  
  /**
   * Creates a new instance of FRIChannelInformation.
   * 
   * @return {@link FRIChannelInformation}
   */
  /*package*/FRIChannelInformation buildFRIChannelInformation() {
    // Each call yields an independent snapshot. The FRIChannelInformation constructor copies the
    // time stamp, so later updates do not change instances already built.
    return new FRIChannelInformation(_quality, _friSessionState, _latency, _jitter, _timeStamp);
  }
  
  /**
   * Sets the FRI Session State
   * 
   * @param friSessionState {@link FRISessionState}
   */
  private void setFRISessionState(int friSessionState) {
    this._friSessionState = friSessionState;
  }
  
  /**
   * Gets the quality of the FRI connection.
   * 
   * @return connection quality
   */
   /*package*/FRIConnectionQuality getQuality() {
    return FRIConnectionQuality.intToVal(_quality);
  }

  /**
   * Gets the current round trip runtime between Smartpad and network partner.
   * 
   * @return latency [ms]
   */
  /*package*/double getLatency() {
    return _latency;
  }

  /**
   * Gets the current round trip runtime jitter between Smartpad and network
   * partner.
   * 
   * @return jitter [ms]
   */
  /*package*/double getJitter() {
    return _jitter;
  }

  /**
   * Gets the time stamp associated with the FRI connection for the current cycle.
   * 
   * @return time stamp [ms]
   */
  /*package*/long getTimeStampMillis() {
    // Throws ArrayIndexOutOfBoundsException when the stored time stamp has fewer than two
    // elements, for example after a null update.
    return SunriseTimeStamp.toMillis(_timeStamp[0], _timeStamp[1]);
  }


  /**
   * Sets the quality of the FRI connection.
   * 
   * @param quality
   *          connection quality
   */
  private void setQuality(final int quality) {
    this._quality = quality;
  }

  /**
   * Sets the round trip latency between the Smartpad and the network partner.
   * @param latency
   *          the Latency in Milliseconds
   */
  private void setLatency(final double latency) {
    this._latency = latency;
  }

  /**
   * Sets the round trip jitter between the Smartpad and the network partner.
   * @param jitter
   *          the Jitter in Milliseconds
   */
  private void setJitter(final double jitter) {
    this._jitter = jitter;
  }

  /**
   * Sets the time stamp [sec, nanosec] that was received from the network
   * partner as a datagram arrives from the network partner.
   * 
   * @param timeStamp  time stamp [sec, nanosec]
   */
  private void setTimeStamp(final int[] timeStamp) {
    // A null time stamp becomes an empty array, not {0, 0}. Instances built afterwards throw from
    // getTimeStampMillis. The array length is not checked.
    if (timeStamp == null) {
      this._timeStamp = new int[0];
    } else {
      this._timeStamp = Arrays.copyOf(timeStamp, timeStamp.length);
    }
  }

}
