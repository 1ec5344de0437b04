package de.zalrarix.mpcore.boot.services;

import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Services {

    /**
     * Loads the implementations listed in META-INF/services and returns the only one that the
     * predicate accepts. None or several throw IllegalStateException.
     */
    public static <T> T loadUniqueImplementation(Class<T> service, Predicate<T> predicate) {
        List<T> implementations = ServiceLoader.load(service).stream().map(ServiceLoader.Provider::get)
                .filter(predicate).collect(Collectors.toList());
        if (implementations.size() != 1)
            throw new IllegalStateException(implementations.size() + " matching implementations of " + service.getName() + ", expected one.");
        return implementations.get(0);
    }
}
