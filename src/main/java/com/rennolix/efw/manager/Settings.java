package com.rennolix.efw.manager;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String settings kept in an RMS record store, one "key=value" record each, so that they outlive
 * the MIDlet.
 */
public final class Settings {
	private static final String STORE = "settings";

	/** The stored value, or null when there is none or the store cannot be read. */
	public String getValue(String key) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				int id = find(store, key);
				return id < 0 ? null : new String(store.getRecord(id), "UTF-8").substring(key.length() + 1);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void setValue(String key, String value) throws IOException {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				byte[] data = (key + "=" + value).getBytes("UTF-8");
				int id = find(store, key);
				if (id < 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(id, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	private static int find(RecordStore store, String key) throws RecordStoreException, IOException {
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				if (new String(store.getRecord(id), "UTF-8").startsWith(key + "=")) {
					return id;
				}
			}
			return -1;
		} finally {
			records.destroy();
		}
	}
}
