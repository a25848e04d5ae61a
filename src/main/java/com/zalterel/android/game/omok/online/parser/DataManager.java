/*
 * Holds one pending Interaction per integer message type, so DataParser can match a reply to the
 * request that DataComposer registered; setting a type again replaces the earlier entry.
 */
package com.zalterel.android.game.omok.online.parser;

import com.zalterel.android.game.omok.online.Interaction;

import java.util.HashMap;

public class DataManager {

	private DataManager() {}

    public static DataManager getInstance() {
        return SingletonHolder.singleton;
    }

    // Holder
    private static final class SingletonHolder  {
        static final DataManager singleton = new DataManager();
        }
	
	private HashMap<Integer, Interaction> dataMap = new HashMap<Integer, Interaction>();

	public void setData(int key, Interaction data) {
		dataMap.put(key, data);
	}

	public boolean isContains(int key) {
		return dataMap.containsKey(key);
	}

	public Interaction getData(int key) {
		return dataMap.get(key);
	}

	public void clearData(int key) {
		dataMap.remove(key);
	}
}
