/*
 * Serves the same role as DataManager, keyed by the string action codes of the JSON path;
 * DataParser reads entries here without clearing them, so an entry stays until it is replaced or
 * cleared.
 */
package com.zalterel.android.game.omok.online.parser;

import com.zalterel.android.game.omok.online.Interaction;

import java.util.HashMap;

public class DataManager2 {

	private DataManager2() {}

    public static DataManager2 getInstance() {
        return SingletonHolder.singleton;
    }

    // Holder
    private static final class SingletonHolder  {
        static final DataManager2 singleton = new DataManager2();
        }
	
	private HashMap<String, Interaction> dataMap = new HashMap<String, Interaction>();

	public void setData(String key, Interaction data) {
		dataMap.put(key, data);
	}

	public boolean isContains(String key) {
		return dataMap.containsKey(key);
	}

	public Interaction getData(String key) {
		return dataMap.get(key);
	}

	public void clearData(String key) {
		dataMap.remove(key);
	}
}
