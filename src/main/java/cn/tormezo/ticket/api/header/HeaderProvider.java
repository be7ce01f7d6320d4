/*
 * Singleton whose buildHeaders returns a new, empty HashMap on each call, without reading the map
 * passed in.
 */
package cn.tormezo.ticket.api.header;

import java.util.HashMap;
import java.util.Map;

public class HeaderProvider {

    private HeaderProvider() {
    }

    /**
     * Returns the one instance, created when InstanceHolder is first used.
     */
    public static HeaderProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final Map<String, String> buildHeaders
            (Map<String, String> original) {
        Map<String, String> result = new HashMap<>();
        return result;
    }

    private static class InstanceHolder {
        private final static HeaderProvider INSTANCE
                = new HeaderProvider();
    }
}
