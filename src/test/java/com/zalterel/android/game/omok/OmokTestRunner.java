package com.zalterel.android.game.omok;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Leaves org.apache.http to httpclient's own classes instead of the stale copies inside android-all,
 * and runs the game-server stand-in outside the Android sandbox, as the separate program it is.
 */
public class OmokTestRunner extends RobolectricTestRunner {
    public OmokTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("gameserver.")
                .build();
    }
}
