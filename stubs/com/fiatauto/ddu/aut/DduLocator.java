/*
 * Stand-in of the DDU web service (aut port), which can't be had here: it hands back a port that
 * does the service's work in-process.
 */
package com.fiatauto.ddu.aut;

import javax.xml.rpc.ServiceException;

public class DduLocator {

	public DduPortType getdduPort() throws ServiceException {
		return new DduPortType();
	}
}
