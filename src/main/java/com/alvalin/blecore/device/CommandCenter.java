package com.alvalin.blecore.device;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.msgpack.value.Value;

/**
 * The CommandCenter is for registering command.
 */
public class CommandCenter {
    /**
     * Maps numeric command ids sent by the device to names, and tracks which names were enabled
     * through registerCommands.
     */
    private static final String TAG = "AlvalinBand.CommandCenter";
    private static final boolean DEBUG = true;

    private final Map<Integer, String> mCommandNames = new HashMap<>();
    private final Set<Integer> mEnabledCommands = new HashSet<>();

    public CommandCenter() {
        resetCommands();
    }

    /**
     * Parse values.
     *
     * @param map the parsed map sent from device.
     * @return a map of commands.
     */
    public Map<String, Value> parseValues(Value map) {
        Map<String, Value> valueMap = new HashMap<>();
        if (DEBUG) {
            Log.d(TAG, "parsed data: " + map.toString());
        }

        // Each key is read as an int id. An id with no name is stored under the string "null", so
        // two unknown ids share that key and the later one wins.
        for (Map.Entry<Value, Value> entry : map.asMapValue().entrySet()) {
            int commandId = entry.getKey().asIntegerValue().toInt();
            valueMap.put(String.valueOf(mCommandNames.get(commandId)), entry.getValue());
        }

        return valueMap;
    }

    /**
     * Register a command.
     *
     * @param name   the name of the command.
     * @param schema the schema of the command.
     */
    public void registerCommands(String name, Value schema) {
        if (DEBUG) {
            Log.d(TAG, "parsed data: " + schema.toString());
        }

        // The schema is a sequence of id-to-name maps; a repeated id keeps the last name seen.
        for (Value element : schema.asArrayValue()) {
            for (Map.Entry<Value, Value> e : element.asMapValue().entrySet()) {
                int i = e.getKey().asIntegerValue().toInt();
                String s = e.getValue().asStringValue().asString();
                mCommandNames.put(i, s);
            }
        }

        // If name is not in the schema this adds -1 to the enabled set.
        mEnabledCommands.add(getCommandId(name));
    }

    /**
     * Returns the live map, not a copy, so changes by the caller affect later lookups.
     */
    public Map<Integer, String> getCommandNames() {
        return mCommandNames;
    }

    /**
     * Searches by name in HashMap iteration order, so if several ids share a name, which one comes
     * back is not fixed. Null or unknown names give -1.
     */
    public int getCommandId(String name) {
        int defaultCommandId = -1;

        if (name != null) {
            for (Map.Entry<Integer, String> entry : mCommandNames.entrySet()) {
                if (entry.getValue().equals(name)) {
                    return entry.getKey();
                }
            }
        }

        return defaultCommandId;
    }

    /**
     * Has this command.
     *
     * @param name the name of the command.
     * @return true if found, false if not found.
     */
    public boolean hasCommand(String name) {
        return getCommandId(name) != -1;
    }

    /**
     * Is the command enabled.
     *
     * @param name the name of the command.
     * @return true if enabled, false if not enabled.
     */
    public boolean isCommandEnabled(String name) {
        int commandId = getCommandId(name);
        return mEnabledCommands.contains(commandId);
    }

    /**
     *
     * Reset all the commonds, it will remove all commands and add the default one.
     */
    public void resetCommands() {
        mCommandNames.clear();
        mEnabledCommands.clear();
        // Id 0 is always present after a reset, so hasCommand("map_cmd") is true before any
        // registration.
        mCommandNames.put(0, "map_cmd");
    }

}
