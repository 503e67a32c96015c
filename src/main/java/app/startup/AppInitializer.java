/*
 * Discovers initializers listed in the manifest metadata of the androidx.startup
 * InitializationProvider and creates each one after its dependencies, depth first. One
 * process-wide instance maps each Initializer class to the value its create returned, so a class
 * already in the map is served from it instead of running again. A single static lock guards both
 * lazy singleton creation and every doInitialize call. A set of classes in progress travels
 * through the recursion to catch dependency cycles.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;
import androidx.startup.InitializationProvider;
import androidx.startup.R;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {

    /**
     * Java monitors are reentrant, so the recursive doInitialize calls take this lock again on the
     * same thread without deadlocking.
     */
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed object from
     * another thread.
     */
    public static volatile AppInitializer instance;

    @NonNull
    public final Context context;
    @NonNull
    public final Set<Class<? extends Initializer<?>>> discoveredInitializers;
    /**
     * Keyed by Initializer class. A null result is still cached, because lookups use containsKey
     * rather than a null check.
     */
    @NonNull
    public final Map<Class<?>, Object> initialized;

    public AppInitializer(@NonNull Context context) {
        // Keeps the application context rather than the caller's context, which may be an
        // Activity.
        this.context = context.getApplicationContext();
        this.discoveredInitializers = new HashSet<>();
        this.initialized = new HashMap<>();
    }

    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // The first check skips locking once the instance exists. The second check, under the
        // lock, stops two threads that both saw null from building two instances. Contexts passed
        // to later calls are ignored.
        if (instance == null) {
            synchronized (AppInitializer.lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Discovers all initializers marked in the {@link androidx.startup.InitializationProvider}'s
     * metadata with the value of the {@code androidx_startup} string resource.
     */
    public void discoverInitializers() {
        try {
            Trace.beginSection("Startup");
            ComponentName provider = new ComponentName(context.getPackageName(),
                    InitializationProvider.class.getName());
            // Throws NameNotFoundException when the provider component is not found, which is
            // rethrown below as StartupException.
            ProviderInfo providerInfo = context.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            String startup = context.getString(R.string.androidx_startup);
            if (metadata != null) {
                // One in-progress set serves the whole pass. Each successful doInitialize removes
                // its own entry, so the set is empty again before the next key.
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    // Entries whose value is not the startup string are skipped. A listed class
                    // that does not implement Initializer is skipped silently, while a missing
                    // class aborts the pass with StartupException.
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            @SuppressWarnings("unchecked")
                            Class<? extends Initializer<?>> component =
                                    (Class<? extends Initializer<?>>) clazz;
                            discoveredInitializers.add(component);
                            doInitialize(component, initializing);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Initialize {@link Initializer} and its dependencies.
     *
     * @param component The class of {@link Initializer} to initialize.
     * @param initializing The set of {@link Initializer} that are called initialize in the chain.
     * This is to detect cycles in {@link Initializer} dependencies.
     * @param <T> The return type for the given {@link Initializer}.
     *
     * @throws IllegalStateException When there is a cycle in {@link Initializer} dependencies
     * @throws StartupException When an {@link Initializer} cannot be instantiated or created
     */
    @NonNull
    public <T> T doInitialize(
            @NonNull Class<? extends Initializer<?>> component,
            @NonNull Set<Class<?>> initializing) {
        synchronized (AppInitializer.lock) {
            boolean tracingEnabled = Trace.isEnabled();
            try {
                if (tracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }
                // Example: A depends on B and B depends on A. The set holds A, then B, and the
                // nested call for A finds A and throws here. The catch in B's frame wraps it, and
                // A's frame wraps it again, so the top caller receives a StartupException with
                // this exception deeper in its cause chain.
                if (initializing.contains(component)) {
                    String message = String.format(
                            "Cannot initialize %s. Cycle detected.", component.getName()
                    );
                    throw new IllegalStateException(message);
                }
                Object result;
                if (!initialized.containsKey(component)) {
                    initializing.add(component);
                    try {
                        // Needs a no-argument constructor. Reflection errors, like any failure in
                        // dependencies or create, are caught below and rethrown as
                        // StartupException.
                        Object instance = component.getDeclaredConstructor().newInstance();
                        Initializer<?> initializer = (Initializer<?>) instance;
                        List<Class<? extends Initializer<?>>> dependencies =
                                initializer.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                // Only dependencies not yet created are visited. Their results are
                                // not passed to create, which receives just the context.
                                if (!initialized.containsKey(clazz)) {
                                    doInitialize(clazz, initializing);
                                }
                            }
                        }
                        // Runs only after every dependency has been created.
                        result = initializer.create(context);
                        initializing.remove(component);
                        initialized.put(component, result);
                    }  catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    result = initialized.get(component);
                }
                @SuppressWarnings("unchecked")
                T typedResult = (T) result;
                return typedResult;
            } finally {
                Trace.endSection();
            }
        }
    }

}
