/*
 * JUnit builds one runner per test class, so StandInWebService.start runs once for each class that
 * uses this runner, and runChild reseeds before every test method.
 */
package com.jalvolia.engineer;

import example.homeservice.StandInWebService;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric with the stand-in web service up: started before Robolectric's
 * sandbox (and its TLS provider), shared with the sandbox, and put back to its seed before each run.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // A failed start becomes an InitializationError, so the class reports an error without
            // running its tests.
            StandInWebService.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in example.homeservice stay on the ordinary class loader, so the tests and the
        // app read the same static lists, such as StandInWebService.users.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("example.homeservice")
                .build();
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        try {
            StandInWebService.reseed();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.runChild(method, notifier);
    }
}
