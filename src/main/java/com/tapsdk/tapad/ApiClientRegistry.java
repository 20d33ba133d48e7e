package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The API clients of the component, by name. */
public final class ApiClientRegistry {
    private final Map<String, HttpApiClient> clients = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final ApiClientRegistry INSTANCE = new ApiClientRegistry();
    }

    public HttpApiClient getClient(String name) {
        return clients.get(name);
    }

    public void register(String name, HttpApiClient client) {
        clients.put(name, client);
    }
}
