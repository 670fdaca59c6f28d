/*
 * Serial port contract: send or receive up to a given byte count, clear buffers, close.
 */
package com.solbelix.devices.serialport;

/***************************************************************************************
 *	串口接口
 **************************************************************************************/

public interface DataTransInterface {
	public void sendData( byte[] ucSendBuf, int iLength );
	/**
	 * Returns an int count for the read into the caller's buffer.
	 */
	public int recvData( byte[] ucRecvBuf, int iLength );
	public void  clear();
	public void  close();
}
