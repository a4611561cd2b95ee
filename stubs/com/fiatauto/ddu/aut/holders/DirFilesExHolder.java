/*
 * Stand-in of the DDU web service's holder for the files that dduDir lists.
 */
package com.fiatauto.ddu.aut.holders;

import com.fiatauto.ddu.aut.DduFileEx;

import javax.xml.rpc.holders.Holder;

public final class DirFilesExHolder implements Holder {

	public DduFileEx[] value;
}
