/*
 * Stand-in of the DDU web service (connect port): opens and closes a session in-process. It is a
 * plain sign-in stand-in: any non-empty user and password are let in.
 */
package com.fiatauto.ddu.connect;

import static com.fiatauto.ddu.aut.DduPortType.response;

import java.util.UUID;

import javax.xml.rpc.holders.StringHolder;

public class DduPortType {

	public void dduConnect(String user, String password, String certificationSystem, StringHolder ticket,
			StringHolder serviceId, StringHolder _return) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			_return.value = response("9", "The user name or password is incorrect.");
			return;
		}
		ticket.value = UUID.randomUUID().toString();
		serviceId.value = UUID.randomUUID().toString();
		_return.value = response(null, null);
	}

	public String dduDisconnect(String ticket, String serviceId, String loginId, String certificationSystem) {
		return response(null, null);
	}
}
