/*
 * Keeps two kinds of shared state. A per-class cache of diagnostic objects is guarded by the class
 * lock through the static synchronized method. A per-source list of problem strings is guarded by
 * the INSTANCE lock. Diagnostics are created lazily on first request and then reused, so every
 * caller asking for one class shares one object.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects integration problems by source, and keeps one diagnostic object per class.
 */
public final class MRGSIntegrationCheck {
    private static final MRGSIntegrationCheck INSTANCE = new MRGSIntegrationCheck();
    private static final Map<Class<?>, Object> DIAGNOSTICS = new HashMap<>();

    private final Map<String, List<String>> problems = new HashMap<>();

    @NonNull
    public static MRGSIntegrationCheck getInstance() {
        return INSTANCE;
    }

    @NonNull
    public static synchronized <T> T getDiagnosticInfo(@NonNull Class<T> diagnosticClass) {
        Object diagnostic = DIAGNOSTICS.get(diagnosticClass);
        // Only a successful construction is cached. When the no-arg constructor is missing or
        // throws, an IllegalArgumentException is raised, and the next call tries again.
        if (diagnostic == null) {
            try {
                final Constructor<T> constructor = diagnosticClass.getDeclaredConstructor();
                // Lets a private no-arg constructor be used as well.
                constructor.setAccessible(true);
                diagnostic = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Can't create " + diagnosticClass.getName(), e);
            }
            DIAGNOSTICS.put(diagnosticClass, diagnostic);
        }
        return diagnosticClass.cast(diagnostic);
    }

    public synchronized void addProblems(@NonNull String source, String problem) {
        List<String> list = problems.get(source);
        if (list == null) {
            list = new ArrayList<>();
            problems.put(source, list);
        }
        list.add(problem);
    }

    @NonNull
    public synchronized List<String> getProblems(@NonNull String source) {
        final List<String> list = problems.get(source);
        // Returns a copy, so callers may iterate or change it without the lock; an unknown source
        // gives an empty list.
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
