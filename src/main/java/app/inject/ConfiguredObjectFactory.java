/*
 * Builds ConfiguredObject instances from three providers that supply a Context, a name and a lives
 * count, reading all three again on each get() call. The static create and newInstance helpers let
 * callers build the factory, or one object directly, without going through get().
 */
package app.inject;

import android.content.Context;

import binding.BindingFactory;
import provider.ValueProvider;

public final class ConfiguredObjectFactory implements BindingFactory<ConfiguredObject>{
    private final ValueProvider<Context> contextProvider;
    private final ValueProvider<String> nameProvider;
    private final ValueProvider<Integer> livesProvider;

    public ConfiguredObjectFactory(ValueProvider<Context> contextProvider, ValueProvider<String> nameProvider, ValueProvider<Integer> livesProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.livesProvider = livesProvider;
    }
    
    public static ConfiguredObjectFactory create(ValueProvider<Context> contextProvider, ValueProvider<String> nameProvider, ValueProvider<Integer> livesProvider) {
        return new ConfiguredObjectFactory(contextProvider, nameProvider, livesProvider);    }

    public static ConfiguredObject newInstance(Context context, String name, int lives) {
        return new ConfiguredObject(context, name, lives);
    }
    
    @Override
    public ConfiguredObject get() {
        // Each call makes a new object from fresh provider values. The Integer from livesProvider
        // is unboxed to int here, so a null from that provider throws a NullPointerException.
        ConfiguredObject configuredObject = newInstance(contextProvider.get(),nameProvider.get(), livesProvider.get());
        return  configuredObject;
    }

}
