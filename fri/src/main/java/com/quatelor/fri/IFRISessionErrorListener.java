package com.quatelor.fri;

/**
 * Interface to handle FRISession errors.
 */
interface IFRISessionErrorListener
{

	/**
	 * Event handler method which is called in case of errors of the FRI channel.
	 */
	void onFRISessionErrorOccurred();
}
