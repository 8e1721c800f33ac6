/*
 * Exposes a component's class, an o_2 array and a parent metadata link.
 */
package componentmeta;

import cj.o_2;

public interface ComponentMetadata {
    Class<?> getComponentClass();
    o_2[] getModules();
    ComponentMetadata getParent();
}
