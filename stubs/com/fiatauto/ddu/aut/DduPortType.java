/*
 * Stand-in of the DDU web service (aut port), which can't be had here. It does the service's work
 * in-process: the files are kept in the folder named by the system property "ddu.store"
 * ("ddu-store" in the current folder by default), each as <id> with its details in
 * <id>.properties, so that they stay from one run to the next.
 */
package com.fiatauto.ddu.aut;

import com.fiatauto.ddu.aut.holders.DirFilesExHolder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import javax.xml.rpc.holders.StringHolder;

public class DduPortType {

	/** The service's answer, URL-encoded: an ERROR element when code is given, else none. */
	public static String response(String code, String desc) {
		String xml = code == null ? "<RESPONSE />"
				: "<RESPONSE><ERROR CODE=\"" + code + "\" DESC=\"" + desc + "\" /></RESPONSE>";
		return URLEncoder.encode(xml, StandardCharsets.UTF_8);
	}

	private static File store() {
		File store = new File(System.getProperty("ddu.store", "ddu-store"));
		store.mkdirs();
		return store;
	}

	public void dduLogin(StringHolder ticket, String serviceId, String market, String application, String brand,
			String sincom, String certificationSystem, StringHolder loginId, StringHolder _return) {
		loginId.value = UUID.randomUUID().toString();
		_return.value = response(null, null);
	}

	public String dduLogout(String ticket, String serviceId, String loginId) {
		return response(null, null);
	}

	public void dduWrite(StringHolder ticket, String serviceId, String loginId, String application, String fileName,
			String sourceName, String encoding, String destMarket, String destUser, String data, StringHolder fileId,
			StringHolder _return) throws RemoteException {
		put(application, fileName, sourceName, encoding, destMarket, destUser, data, fileId, _return);
	}

	public void dduPost(StringHolder ticket, String serviceId, String loginId, String application, String fileName,
			String sourceName, String encoding, String destMarket, String destUser, String data, StringHolder fileId,
			StringHolder _return) throws RemoteException {
		put(application, fileName, sourceName, encoding, destMarket, destUser, data, fileId, _return);
	}

	public void dduPostAttachment(StringHolder ticket, String serviceId, String loginId, String application,
			String fileName, String sourceName, String encoding, String destMarket, String destUser, String data,
			StringHolder fileId, StringHolder _return) throws RemoteException {
		put(application, fileName, sourceName, encoding, destMarket, destUser, data, fileId, _return);
	}

	private void put(String application, String fileName, String sourceName, String encoding, String destMarket,
			String destUser, String data, StringHolder fileId, StringHolder _return) throws RemoteException {
		File store = store();
		long id = 1;
		for (String name : store.list()) {
			if (name.matches("\\d+")) {
				id = Math.max(id, Long.parseLong(name) + 1);
			}
		}
		Properties details = new Properties();
		details.setProperty("application", application);
		details.setProperty("name", fileName);
		details.setProperty("source", sourceName);
		details.setProperty("encoding", encoding);
		details.setProperty("market", Objects.toString(destMarket, ""));
		details.setProperty("user", Objects.toString(destUser, ""));
		try (Writer out = new FileWriter(new File(store, id + ".properties"))) {
			Files.writeString(new File(store, "" + id).toPath(), data);
			details.store(out, null);
		} catch (IOException e) {
			throw new RemoteException("DDU store", e);
		}
		fileId.value = "" + id;
		_return.value = response(null, null);
	}

	public void dduRead(StringHolder ticket, String serviceId, String loginId, String fileId, StringHolder data,
			StringHolder _return) throws RemoteException {
		get(fileId, data, _return);
	}

	public void dduGet(StringHolder ticket, String serviceId, String loginId, String fileId, StringHolder data,
			StringHolder _return) throws RemoteException {
		get(fileId, data, _return);
	}

	public void dduGetAttachment(StringHolder ticket, String serviceId, String loginId, String fileId,
			StringHolder data, StringHolder _return) throws RemoteException {
		get(fileId, data, _return);
	}

	private void get(String fileId, StringHolder data, StringHolder _return) throws RemoteException {
		File file = new File(store(), fileId);
		if (!fileId.matches("\\d+") || !file.isFile()) {
			_return.value = response("4", "Unknown file id " + fileId);
			return;
		}
		try {
			data.value = Files.readString(file.toPath());
		} catch (IOException e) {
			throw new RemoteException("DDU store", e);
		}
		_return.value = response(null, null);
	}

	/**
	 * Lists the stored files named fileName (all when empty) created between dateStart and dateEnd
	 * (no bound when empty), read in dateFormat's layout such as "YYYY/MM/DD HH24:MI:SS".
	 */
	public void dduDir(StringHolder ticket, String serviceId, String loginId, String dirTypes, String fileGroup,
			String fileName, String status, String dateStart, String dateEnd, String dateFormat,
			DirFilesExHolder fileInfos, StringHolder _return) throws RemoteException {
		SimpleDateFormat bounds = new SimpleDateFormat(dateFormat.replace("YYYY", "yyyy").replace("DD", "dd")
				.replace("HH24", "HH").replace("MI", "mm").replace("SS", "ss"));
		SimpleDateFormat created = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		List<DduFileEx> files = new ArrayList<>();
		try {
			for (File file : store().listFiles((dir, name) -> name.matches("\\d+"))) {
				Properties details = new Properties();
				try (Reader in = new FileReader(file.getPath() + ".properties")) {
					details.load(in);
				}
				long time = file.lastModified();
				if (!fileName.isEmpty() && !fileName.equals(details.getProperty("name"))
						|| !dateStart.isEmpty() && time < bounds.parse(dateStart).getTime()
						|| !dateEnd.isEmpty() && time > bounds.parse(dateEnd).getTime()) {
					continue;
				}
				byte[] data = Files.readAllBytes(file.toPath());
				String source = details.getProperty("source");
				files.add(new DduFileEx(file.getName(), details.getProperty("encoding"),
						source.substring(source.lastIndexOf('.') + 1), details.getProperty("name"), source,
						created.format(time), HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data)),
						details.getProperty("market"), details.getProperty("user"), data.length));
			}
		} catch (ParseException e) {
			_return.value = response("5", "Date not in format " + dateFormat);
			return;
		} catch (IOException | GeneralSecurityException e) {
			throw new RemoteException("DDU store", e);
		}
		files.sort(Comparator.comparingLong(file -> Long.parseLong(file.getC_file_id())));
		fileInfos.value = files.toArray(new DduFileEx[0]);
		_return.value = response(null, null);
	}
}
