/*
 * Stand-in of the DDU web service's entry of a dduDir listing.
 */
package com.fiatauto.ddu.aut;

public class DduFileEx {

	private final String c_file_id, c_encoding, c_estensione, c_nomefile, desc_file, d_creazione,
			c_md5_checksum, c_dest_market, c_dest_user;
	private final long n_size;

	DduFileEx(String c_file_id, String c_encoding, String c_estensione, String c_nomefile, String desc_file,
			String d_creazione, String c_md5_checksum, String c_dest_market, String c_dest_user, long n_size) {
		this.c_file_id = c_file_id;
		this.c_encoding = c_encoding;
		this.c_estensione = c_estensione;
		this.c_nomefile = c_nomefile;
		this.desc_file = desc_file;
		this.d_creazione = d_creazione;
		this.c_md5_checksum = c_md5_checksum;
		this.c_dest_market = c_dest_market;
		this.c_dest_user = c_dest_user;
		this.n_size = n_size;
	}

	public String getC_file_id() {
		return c_file_id;
	}

	public String getC_encoding() {
		return c_encoding;
	}

	public String getC_estensione() {
		return c_estensione;
	}

	public String getC_nomefile() {
		return c_nomefile;
	}

	public String getDesc_file() {
		return desc_file;
	}

	public String getD_creazione() {
		return d_creazione;
	}

	public String getC_md5_checksum() {
		return c_md5_checksum;
	}

	public String getC_dest_market() {
		return c_dest_market;
	}

	public String getC_dest_user() {
		return c_dest_user;
	}

	public long getN_size() {
		return n_size;
	}
}
