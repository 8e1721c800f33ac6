/*
 * Keeps one process-wide registry that maps each ComponentAPIKey to one IComponentAPI object. A
 * key must be registered before get can return anything for it, and a registered key stays bound
 * for the life of the process.
 */
package com.brivitra.patientengagement.core.component;

import java.util.HashMap;

public class ComponentAPIProvider {
    private static final ComponentAPIProvider sComponentAPIProvider = new ComponentAPIProvider();

    private HashMap<ComponentAPIKey, IComponentAPI> _components;

    private ComponentAPIProvider() {
        _components = new HashMap<>();
    }

    /**
     * Returns null both when the key was never registered and when the stored object is not an
     * instance of clazz, so a type mismatch looks the same as a missing entry.
     */
    public <T extends IComponentAPI> T get(ComponentAPIKey key, Class<T> clazz) {
        if (_components.containsKey(key)) {
            IComponentAPI component = _components.get(key);
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        return null;
    }

    /**
     * The duplicate check runs before the null check, so registering an already-used key fails
     * even when obj is null, and no key can be rebound.
     */
    public void register(ComponentAPIKey type, IComponentAPI obj) throws Exception {
        if (_components.containsKey(type)) {
            throw new Exception("An object is already registered for type: " + type);
        }

        if (obj == null) {
            throw new Exception("The object is null");
        }
        _components.put(type, obj);
    }

    public static ComponentAPIProvider getComponentAPIProvider() {
        return sComponentAPIProvider;
    }
}
