/*
 * A process-wide map from name to object. register(BBModule) stores the module's impl, not the
 * module itself, under the module's name.
 */
package com.ralbetec.jalnoren.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the modules and plug-ins this build holds, by name.
 */
public final class ModuleManager {
    /**
     * ConcurrentHashMap allows use from any thread and rejects null keys and values, so
     * registering either as null throws.
     */
    private static final Map<String, Object> MODULES = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static void register(String name, Object module) {
        // Registering a name again replaces the earlier object.
        MODULES.put(name, module);
    }

    public static void register(BBModule<?> module) {
        register(module.getModuleName(), module.getModuleImpl());
    }

    public static Object getModule(String name) {
        return MODULES.get(name);
    }

    public static boolean contain(String name) {
        return MODULES.containsKey(name);
    }
}
